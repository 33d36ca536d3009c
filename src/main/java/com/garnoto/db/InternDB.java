/*
 * Stores Intern records in one SQLite table of the "ytu_intern" database, using the text id as
 * primary key and cnt as a sort value. addIntern first asks idExist whether the id is present and
 * inserts only when it is not, so adding the same record again leaves one row. getAllIntern reads
 * every row back into Intern objects sorted by cnt descending, getLatestCron reports the highest
 * cnt, and dropTable deletes all rows. onUpgrade drops the table and rebuilds it, so a version
 * bump loses the stored data.
 */
package com.garnoto.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garnoto.intern.Intern;

import java.util.ArrayList;

public class InternDB extends SQLiteOpenHelper {
	
	private static String dBName = "ytu_intern";
	private static String tableName = "intern_news";
	private static int dbVersion = 1;

	private String cnt = "cnt";
	private String id = "id";
	private String name = "name";
	private String type = "type";
	private String detail = "detail";
	private String pubdate = "pubdate";
	private String size = "size";
	private String url = "url";

	public InternDB(Context context) {
		super(context, dBName, null, dbVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// getAllIntern maps cursor indexes 0 to 7 onto these columns in this order, so the two
		// must change together.
		String sql = "CREATE TABLE " + tableName + " (" + cnt
				+ " INTEGER," + id + " TEXT PRIMARY KEY," + name
				+ " TEXT," + type + " TEXT," + detail + " TEXT," + pubdate + " TEXT," + size + " TEXT," + url + " TEXT)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS '" + tableName + "'");
		onCreate(db);
	}

	public void addIntern(Intern intern) {
		
		// Duplicate ids are filtered here; without the check the primary key would reject the
		// insert anyway, and insert reports that by returning -1 instead of throwing.
		if (!idExist(intern.getId())) {
			SQLiteDatabase db = this.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(cnt, intern.getCnt());
			values.put(id, intern.getId());
			values.put(name, intern.getName());
			values.put(type, intern.getType());
			values.put(detail, intern.getDetail());
			values.put(pubdate, intern.getPubdate());
			values.put(size, intern.getSize());
			values.put(url, intern.getUrl());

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
			
			String sql = "select count(*) from " + tableName + " where id = ?";

			// The id is bound as a parameter instead of concatenated, so quotes in it do not alter
			// the SQL text.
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

	
	public ArrayList<Intern> getAllIntern() {

		ArrayList<Intern> arrays = new ArrayList<Intern>();
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM " + tableName + " ORDER BY "
				+ cnt + " DESC";

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(selectQuery, null);

			while (cursor.moveToNext()) {
				Intern intern = new Intern();
				intern.setCnt(cursor.getInt(0));
				intern.setId(cursor.getString(1));
				intern.setName(cursor.getString(2));
				intern.setType(cursor.getString(3));
				intern.setDetail(cursor.getString(4));
				intern.setPubdate(cursor.getString(5));
				intern.setSize(cursor.getString(6));
				intern.setUrl(cursor.getString(7));

				arrays.add(intern);
			}
		} finally {
			cursor.close();
		}

		return arrays;
	}
	
	public int getLatestCron() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = null;
		int IDofCurrentCron = 0;
		// Example: rows with cnt 3, 7 and 5 give one result row holding 7, which is returned.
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
			db.execSQL("DELETE FROM " + tableName);
		}finally{
			if (db != null){
				db.close();
			}
		}
	}
}
