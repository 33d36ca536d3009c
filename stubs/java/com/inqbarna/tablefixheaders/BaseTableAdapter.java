/*
 * Stand-in for the table library (com.inqbarna.tablefixheaders), which no registry serves: the
 * cells TableFixHeaders lays out. Row -1 is the header row and column -1 the header column.
 */
package com.inqbarna.tablefixheaders;

import android.view.View;
import android.view.ViewGroup;

public abstract class BaseTableAdapter {

	public abstract int getRowCount();

	public abstract int getColumnCount();

	public abstract View getView(int row, int column, View convertView, ViewGroup parent);
}
