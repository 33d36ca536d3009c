/*
 * Caches news items in a local SQLite table keyed by item id, each carrying a cnt number used for
 * ordering. addNews skips items whose id idExist already finds, using a connection that idExist
 * opens and closes itself. getAllNews returns every item by descending cnt, getLatestCron returns
 * the highest cnt, and dropTable deletes all rows.
 */
package com.garnoto.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garnoto.ytu.YTUNews;

import java.util.ArrayList;

public class YTUNewsDB extends SQLiteOpenHelper {
	
	
	private static String dBName = "ytu_main_news";
    private static String tableName = "ytu_news";
	private static int dbVersion = 1;
	
	private String cnt, id, pubdate, title, content,url;
	
	
	public YTUNewsDB(Context context) {
		super(context, dBName, null, dbVersion);
		
		cnt="cnt";
		id="id";
		pubdate="pubdate";
		title="title";
		content="content";
		url="url";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// Columns 0 to 5 in this order are what getAllNews reads by index after SELECT *.
		String CREATE_DATA_TABLE = "CREATE TABLE " + tableName + " (" + cnt
				+ " INTEGER," + id + " TEXT PRIMARY KEY,"
				+ pubdate + " TEXT," + title + " TEXT," +content
				+ " TEXT," + url + " TEXT)";

		db.execSQL(CREATE_DATA_TABLE);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the cached news and starts again with an empty table.
		db.execSQL("DROP TABLE IF EXISTS '" + tableName + "'");
       onCreate(db);
		
	}
	
	
	
	public void addNews(YTUNews ytunews) {
		// An id already stored is skipped, so a changed item with a known id keeps its old title,
		// content and url.
		if (!idExist(ytunews.getId())) {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(cnt, ytunews.getCnt());
			values.put(id, ytunews.getId());
			values.put(pubdate, ytunews.getPubdate());
			values.put(title, ytunews.getTitle());
			values.put(content, ytunews.getContent());
			values.put(url, ytunews.getUrl());

			db.insert(tableName, null, values);
			db.close();
		} else {
			System.out.println("DB de bu varr");
		}

	}

	/**
	 * 
	 * @param id
	 * @return true eger veri varsa
	 */
	private boolean idExist(String id) {
		Cursor c = null;
		SQLiteDatabase db = null;
		boolean bRet = false;
		try {
			db = getReadableDatabase();
			String query = "select count(*) from " + tableName
					+ " where id = ?";
			c = db.rawQuery(query, new String[] { String.valueOf(id) });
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

	
	public ArrayList<YTUNews> getAllNews() {
		ArrayList<YTUNews> newslist = new ArrayList<YTUNews>();
		SQLiteDatabase db = this.getWritableDatabase();
		// Sorting by cnt descending puts the item with the highest cnt first; ties come in no
		// fixed order.
		String selectQuery = "SELECT * FROM " + tableName + " ORDER BY cnt DESC";

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(selectQuery, null);

			while (cursor.moveToNext()) {
				YTUNews ytunews = new YTUNews();
				ytunews.setCnt(cursor.getInt(0));
				ytunews.setId(cursor.getString(1));
				ytunews.setPubdate(cursor.getString(2));
				ytunews.setTitle(cursor.getString(3));
				ytunews.setContent(cursor.getString(4));
				ytunews.setUrl(cursor.getString(5));
				newslist.add(ytunews);
			}
		} finally {
			
			cursor.close();
		}

		return newslist;
	}
	
	
	
	public int getLatestCron(){
		int cnt=0;
		SQLiteDatabase db = this.getWritableDatabase();
	    // An empty table still yields one row whose MAX is NULL, which getInt reads as 0; rows
	    // with cnt 2 and 9 give 9.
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
			db.execSQL("DELETE FROM " + tableName);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

}
