/*
 * Keeps news items in a local SQLite table, each tagged with a personnel_id and a cnt number.
 * addNews inserts an item only if idExist finds its id absent; idExist uses its own connection,
 * which it closes before the insert reopens the database. Readers return items by descending cnt,
 * either all of them or those of one personnel_id. getLatestCron reports the highest cnt stored,
 * overall or for one personnel_id, and dropTable empties the table.
 */
package com.garnoto.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garnoto.personnel.PersonnelNews;

import java.util.ArrayList;

public class PersonnelNewsDB extends SQLiteOpenHelper {
	
	private static String dBName = "ytu_personnel_news";
    private static String tableName = "personnel_news";
	/**
	 * Increasing this makes onUpgrade run, which discards every stored news row.
	 */
	private static int dbVersion = 1;
	
	private String cnt, id, personnel_id, pubdate, title, content,url;
	
	
	public PersonnelNewsDB(Context context) {
		super(context, dBName, null, dbVersion);
		
		cnt="cnt";
		id="id";
		personnel_id="personnel_id";
		pubdate="pubdate";
		title="title";
		content="content";
		url="url";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// This column order fixes the indexes 0 to 6 that getAllNews and getPersonnelNews read
		// through SELECT *; id is the primary key that idExist guards.
		String CREATE_DATA_TABLE = "CREATE TABLE " + tableName + " (" + cnt
				+ " INTEGER," + id + " TEXT PRIMARY KEY," + personnel_id
				+ " TEXT," + pubdate + " TEXT," + title + " TEXT," + content
				+ " TEXT," + url + " TEXT)";

		db.execSQL(CREATE_DATA_TABLE);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS '" + tableName + "'");
       onCreate(db);
		
	}
	
	
	
	public void addNews(PersonnelNews personnelNews) {
		// An item whose id is already stored is skipped, not updated.
		if (!idExist(personnelNews.getId())) {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(cnt, personnelNews.getCnt());
			values.put(id, personnelNews.getId());
			values.put(personnel_id, personnelNews.getPersonnel_id());
			values.put(pubdate, personnelNews.getPubdate());
			values.put(title, personnelNews.getTitle());
			values.put(content, personnelNews.getContent());
			values.put(url, personnelNews.getUrl());

			db.insert(tableName, null, values);
			db.close();
		} else {
			System.out.println("DB de bu varr");
		}

	}

	private boolean idExist(String id) {
		Cursor c = null;
		SQLiteDatabase db = null;
		boolean bRet = false;
		try {
			db = getReadableDatabase();
			String query = "select count(*) from " + tableName
					+ " where id = ?";
			c = db.rawQuery(query, new String[] { String.valueOf(id) });
			// count(*) yields exactly one row, so the answer depends only on whether that count is
			// nonzero.
			if (c.moveToFirst()) {
				if (c.getInt(0) != 0)
					bRet = true;
			}
		} finally {
			if (c != null)
				c.close();
			if (db != null)
				db.close();
		}
		return bRet;
	}

	
	public ArrayList<PersonnelNews> getAllNews() {
		ArrayList<PersonnelNews> PersonnelList = new ArrayList<PersonnelNews>();
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM " + tableName + " ORDER BY cnt DESC";

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(selectQuery, null);

			while (cursor.moveToNext()) {
				PersonnelNews personnelNews = new PersonnelNews();
				personnelNews.setCnt(cursor.getInt(0));
				personnelNews.setId(cursor.getString(1));
				personnelNews.setPersonnel_id(cursor.getString(2));
				personnelNews.setPubdate(cursor.getString(3));
				personnelNews.setTitle(cursor.getString(4));
				personnelNews.setContent(cursor.getString(5));
				personnelNews.setUrl(cursor.getString(6));
				PersonnelList.add(personnelNews);
			}
		} finally {
			
			cursor.close();
		}

		return PersonnelList;
	}
	
	
	
	public ArrayList<PersonnelNews> getPersonnelNews(String personnel_id) {
		ArrayList<PersonnelNews> PersonnelList = new ArrayList<PersonnelNews>();
		SQLiteDatabase db = this.getWritableDatabase();
		// personnel_id is compared exactly as text; an id with no news gives an empty list.
		String selectQuery = "SELECT * FROM " + tableName + " WHERE personnel_id =? ORDER BY cnt DESC";

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(personnel_id) });

			while (cursor.moveToNext()) {
				PersonnelNews personnelNews = new PersonnelNews();
				personnelNews.setCnt(cursor.getInt(0));
				personnelNews.setId(cursor.getString(1));
				personnelNews.setPersonnel_id(cursor.getString(2));
				personnelNews.setPubdate(cursor.getString(3));
				personnelNews.setTitle(cursor.getString(4));
				personnelNews.setContent(cursor.getString(5));
				personnelNews.setUrl(cursor.getString(6));
				PersonnelList.add(personnelNews);
			}
		} finally {
			
			cursor.close();
		}

		return PersonnelList;
	}
	
	
	public int getLatestCron(String personnel_id){
		int cnt=0;
		SQLiteDatabase db = this.getWritableDatabase();
	    // An aggregate query returns one row even when nothing matches, so getCount is 1 and MAX
	    // is NULL, which getInt reads as 0. For example, news with cnt 3, 7 and 5 for this id
	    // gives 7, and no news gives 0.
	    String selectQuery ="SELECT MAX(cnt) FROM "+tableName+" WHERE personnel_id =?";
 
	    Cursor cursor = null;
	    try{
	    	cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(personnel_id) });
	    	if(cursor.getCount()>0){
	    		cursor.moveToFirst();
	    		cnt = cursor.getInt(0);
	    		
	    	}
	    }
	        finally{
	        			cursor.close();
	        		
	       	}
		return cnt;
	}
	
	
	
	/**
	 * Same as the overload above but across all personnel_id values, so the result is at least as
	 * large as any per-personnel result.
	 */
	public int getLatestCron(){
		int cnt=0;
		SQLiteDatabase db = this.getWritableDatabase();
	    String selectQuery ="SELECT MAX(cnt) FROM "+tableName;
 
	    Cursor cursor = null;
	    try{
	    	cursor = db.rawQuery(selectQuery, null);
	    	if(cursor.getCount()>0){
	    		cursor.moveToFirst();
	    		cnt = cursor.getInt(0);
	    		
	    	}
	    }
	        finally{
	        			cursor.close();
	        		
	       	}
		return cnt;
	}
	
	
	public void dropTable() {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			// Removes all rows but keeps the table and its schema.
			db.execSQL("DELETE FROM " + tableName);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

}
