/*
 * Supplies the canteen table to the TableFixHeaders view. The row count is the number of days and
 * the column count is the number of menu labels. getView builds every cell: row -1 is the header
 * row and column -1 is the header column. So the corner cell reads "Tarih", the top cells name the
 * menus, the left cells show each day's date, and the inner cells join that menu's four dishes.
 */
package com.garnoto.yemekhane;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.BaseTableAdapter;

import edu.pelratro.cemobil.R;

import java.util.ArrayList;

/**
 * The canteen table: one row a day with its date as the row header, and the four menus as
 * columns, each cell holding that menu's four dishes one a line.
 */
public class FamilyAdapter extends BaseTableAdapter {

	/**
	 * The column count and the header labels both come from this array, so adding a label also
	 * adds a column, and that column reaches dishes.
	 */
	private static final String[] MENUS = { "Öğle Menü 1", "Öğle Menü 2", "Akşam Menü 1", "Akşam Menü 2" };

	private Context context;
	private ArrayList<Yemek> yemeks;
	private Typeface font;

	public FamilyAdapter(Context context, ArrayList<Yemek> yemeks) {
		this.context = context;
		this.yemeks = yemeks;
		// The font is loaded once here and reused for every cell. If the asset is missing, the
		// constructor throws.
		font = Typeface.createFromAsset(context.getAssets(), "helvatica_light.otf");
	}

	@Override
	public int getRowCount() {
		return yemeks.size();
	}

	@Override
	public int getColumnCount() {
		return MENUS.length;
	}

	@Override
	public View getView(int row, int column, View convertView, ViewGroup parent) {
		TextView cell = new TextView(context);
		cell.setTypeface(font);
		cell.setPadding(10, 10, 10, 10);
		cell.setTextColor(Color.BLACK);
		// Header cells use white text on the theme colour instead of the black text set above.
		if (row == -1) {
			cell.setText(column == -1 ? "Tarih" : MENUS[column]);
			cell.setTextColor(Color.WHITE);
			cell.setBackgroundResource(R.color.theme_bottom);
		} else if (column == -1) {
			cell.setText(yemeks.get(row).getTime());
		} else {
			cell.setText(dishes(yemeks.get(row), column));
		}
		return cell;
	}

	private String dishes(Yemek yemek, int column) {
		// Column 0 maps to the getLaunch1x getters, 1 to getLaunch2x, 2 to getDinner1x, and every
		// other column to getDinner2x.
		switch (column) {
		case 0:
			return yemek.getLaunch10() + "\n" + yemek.getLaunch11() + "\n" + yemek.getLaunch12() + "\n" + yemek.getLaunch13();
		case 1:
			return yemek.getLaunch20() + "\n" + yemek.getLaunch21() + "\n" + yemek.getLaunch22() + "\n" + yemek.getLaunch23();
		case 2:
			return yemek.getDinner10() + "\n" + yemek.getDinner11() + "\n" + yemek.getDinner12() + "\n" + yemek.getDinner13();
		default:
			return yemek.getDinner20() + "\n" + yemek.getDinner21() + "\n" + yemek.getDinner22() + "\n" + yemek.getDinner23();
		}
	}
}
