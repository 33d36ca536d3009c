/*
 * Stand-in for the table library (com.inqbarna.tablefixheaders), which no registry serves: the
 * adapter's cells as a table that scrolls both ways, header row and header column included.
 */
package com.inqbarna.tablefixheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

public class TableFixHeaders extends ScrollView {

	private final TableLayout table;

	public TableFixHeaders(Context context, AttributeSet attrs) {
		super(context, attrs);
		table = new TableLayout(context);
		HorizontalScrollView horizontal = new HorizontalScrollView(context);
		horizontal.addView(table);
		addView(horizontal);
	}

	public void setAdapter(BaseTableAdapter adapter) {
		table.removeAllViews();
		// Here the header row and the header column scroll away with the cells; the library keeps
		// them fixed on screen.
		for (int row = -1; row < adapter.getRowCount(); row++) {
			TableRow tableRow = new TableRow(getContext());
			for (int column = -1; column < adapter.getColumnCount(); column++)
				tableRow.addView(adapter.getView(row, column, null, tableRow));
			table.addView(tableRow);
		}
	}
}
