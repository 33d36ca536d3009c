/*
 * Keeps department news rows in one SQLite table of the "ytu_dept" database, keyed by a text id
 * and carrying a numeric cnt used for ordering. addNews checks idExist before inserting, so a row
 * whose id is already stored is skipped with a console message instead of being written twice.
 * getAllNews returns every row with the highest cnt first, getLatestCron returns the largest cnt,
 * and dropTable empties the table while keeping its schema. Raising dbVersion makes onUpgrade drop
 * and recreate the table, discarding all stored rows.
 */
package com.garnoto.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garnoto.department.DeptNews;

import java.util.ArrayList;

public class DeptNewsDB extends SQLiteOpenHelper {

	private static String dBName = "ytu_dept";
	private static String tableName = "dept_news";
	private static int dbVersion = 1;

	private String cnt = "cnt";
	private String id = "id";
	private String owner = "owner";
	private String pubdate = "pubdate";
	private String header = "header";
	private String content = "content";
	private String url = "url";

	public DeptNewsDB(Context context) {
		super(context, dBName, null, dbVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// getAllNews reads columns by index 0 to 6 in this order, so adding or moving a column
		// means updating those indexes.
		String sql = "CREATE TABLE " + tableName + " (" + cnt
				+ " INTEGER," + id + " TEXT PRIMARY KEY," + owner
				+ " TEXT," + pubdate + " TEXT," + header + " TEXT," + content + " TEXT," + url + " TEXT)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS '" + tableName + "'");
		onCreate(db);
	}

	public void addNews(DeptNews deptNewsRow) {

		// The lookup opens and closes its own database handle before this method opens a writable
		// one.
		if (!idExist(deptNewsRow.getId())) {
			SQLiteDatabase db = this.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(cnt, deptNewsRow.getCnt());
			values.put(id, deptNewsRow.getId());
			values.put(owner, deptNewsRow.getOwner());
			values.put(pubdate, deptNewsRow.getPubdate());
			values.put(header, deptNewsRow.getHeader());
			values.put(content, deptNewsRow.getContent());
			values.put(url, deptNewsRow.getUrl());

			db.insert(tableName, null, values);
			db.close();
		} else
			System.out.println("DB de bu varr");
	}

	private boolean idExist(String id) {
		boolean result = false;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getReadableDatabase();
			
			// count(*) yields one row here, so a zero count, not a missing row, is what marks the
			// id as absent.
			String sql = "select count(*) from " + tableName + " where id = ?";

			cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });

			if (!cursor.moveToFirst())
				return false;

			if (cursor.getInt(0) == 0)
				return false;
					
			result = true;

		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	
	public ArrayList<DeptNews> getAllNews() {

		ArrayList<DeptNews> arrays = new ArrayList<DeptNews>();
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM " + tableName + " ORDER BY "
				+ cnt + " DESC";

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(selectQuery, null);

			// moveToNext starts before the first row, so every row is visited once and an empty
			// table gives an empty list.
			while (cursor.moveToNext()) {
				DeptNews deptNewsRow = new DeptNews();
				deptNewsRow.setCnt(cursor.getInt(0));
				deptNewsRow.setId(cursor.getString(1));
				deptNewsRow.setOwner(cursor.getString(2));
				deptNewsRow.setPubdate(cursor.getString(3));
				deptNewsRow.setHeader(cursor.getString(4));
				deptNewsRow.setContent(cursor.getString(5));
				deptNewsRow.setUrl(cursor.getString(6));

				arrays.add(deptNewsRow);
			}
		} finally {
			if (cursor != null){
				cursor.close();
			}
		}

		return arrays;
	}
	
	public int getLatestCron() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = null;
		int IDofCurrentCron = 0;
		String sql = "SELECT MAX(" + cnt + ") FROM " + tableName;
		try {
			cursor = db.rawQuery(sql, null);
			
			if (cursor.getCount() > 0){
				cursor.moveToFirst();
				IDofCurrentCron = cursor.getInt(0);
			}
		}finally{
			cursor.close();
		}
		return IDofCurrentCron;

	}
	
	public void dropTable() {
		SQLiteDatabase db = null;
		try{
			db = this.getWritableDatabase();
			// DELETE removes rows only; the table stays, so addNews works afterwards without
			// onCreate.
			db.execSQL("DELETE FROM " + tableName);
		}finally{
			if (db != null){
				db.close();
			}
		}
	}
}
