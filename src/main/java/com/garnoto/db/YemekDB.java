/*
 * Stores rows of text values in a local SQLite table: a time column plus sixteen text columns,
 * eight named launch and eight named dinner, each ending in two digits. addYemek inserts a Yemek
 * only when dateExist finds no row with the same time, and getYemeks rebuilds Yemek objects from
 * every row by column position. The table has no primary key, so that check in addYemek is what
 * keeps time values from repeating. dropTable removes all rows.
 */
package com.garnoto.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garnoto.yemekhane.Yemek;

import java.util.ArrayList;

public class YemekDB extends SQLiteOpenHelper{
	
	private static String dBName = "ytu_yemek";
	private static String tableName = "yemekhane";
	private static int dbVersion = 1;
	
	/**
	 * These strings are the actual column names, so their spelling is part of the schema, and
	 * their order in onCreate gives the indexes 0 (time) to 16 (dinner23) read in getYemeks.
	 */
	private String time, launch10,launch11,launch12,launch13,launch20,launch21,launch22,launch23,dinner10,dinner11,dinner12,dinner13,dinner20,dinner21,dinner22,dinner23;	

	
	public YemekDB(Context context) {
		super(context, dBName, null, dbVersion);
			time="time";
			launch10="launch10";
			launch11="launch11";
			launch12="launch12";
			launch13="launch13";
			launch20="launch20";
			launch21="launch21";
			launch22="launch22";
			launch23="launch23";
			dinner10="dinner10";
			dinner11="dinner11";
			dinner12="dinner12";
			dinner13="dinner13";
			dinner20="dinner20";
			dinner21="dinner21";
			dinner22="dinner22";
			dinner23="dinner23";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// No column is declared unique, so SQLite itself does not stop two rows from sharing a
		// time value.
		String  CREATE_DATA_TABLE = "CREATE TABLE " + tableName + " ("+
				 time + " TEXT,"+
				 launch10 + " TEXT,"+
				 launch11 + " TEXT,"+
				 launch12 + " TEXT,"+
				 launch13 + " TEXT,"+
				 launch20 + " TEXT,"+
				 launch21 + " TEXT,"+
				 launch22 + " TEXT,"+
				 launch23 + " TEXT,"+
				 dinner10 + " TEXT,"+
				 dinner11 + " TEXT,"+
				 dinner12 + " TEXT,"+
				 dinner13 + " TEXT,"+
				 dinner20 + " TEXT,"+
				 dinner21 + " TEXT,"+
				 dinner22 + " TEXT,"+
				 dinner23 + " TEXT)";
		  
		  db.execSQL(CREATE_DATA_TABLE);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade discards every stored row instead of migrating it.
		db.execSQL("DROP TABLE IF EXISTS '" + tableName + "'");
        onCreate(db);
		
	}
		
	public void addYemek(Yemek yemek){
		// A row with an existing time is skipped, not replaced, so new values for a known time are
		// ignored until dropTable clears the table.
		if(!dateExist(yemek.getTime())){
			SQLiteDatabase db = this.getWritableDatabase();
		    ContentValues values = new ContentValues();
		    values.put(time, yemek.getTime());
		    values.put(launch10, yemek.getLaunch10());
		    values.put(launch11, yemek.getLaunch11());
		    values.put(launch12, yemek.getLaunch12());
		    values.put(launch13, yemek.getLaunch13());
		    values.put(launch20, yemek.getLaunch20());
		    values.put(launch21, yemek.getLaunch21());
		    values.put(launch22, yemek.getLaunch22());
		    values.put(launch23,yemek.getLaunch23());
		    values.put(dinner10,yemek.getDinner10());	    
		    values.put(dinner11, yemek.getDinner11());
		    values.put(dinner12, yemek.getDinner12());
		    values.put(dinner13, yemek.getDinner13());
		    values.put(dinner20, yemek.getDinner20());
		    values.put(dinner21, yemek.getDinner21());
		    values.put(dinner22,yemek.getDinner22());	    
		    values.put(dinner23, yemek.getDinner23());
		   
			db.insert(tableName, null, values);
		    db.close();
		}
		
		else{
			 System.out.println("db de var");
		}
	}
	
	
	public ArrayList<Yemek> getYemeks(){
	
		ArrayList<Yemek> yemeks = new ArrayList<Yemek>();
		SQLiteDatabase db = this.getWritableDatabase();
	    // With no ORDER BY, rows come back in whatever order SQLite returns them.
	    String selectQuery = "SELECT * FROM " + tableName;
 
	    Cursor cursor = null;
	    try{
	    	cursor = db.rawQuery(selectQuery, null);
	 
	    	while (cursor.moveToNext()) {
	    		Yemek yemek = new Yemek();
	    		// Indexes follow onCreate: 0 is time, 1 to 8 are the launch columns, and 9 to 16
	    		// are the dinner columns.
	    		yemek.setTime(cursor.getString(0));
	    		yemek.setLaunch10(cursor.getString(1));
	    		yemek.setLaunch11(cursor.getString(2));
	    		yemek.setLaunch12(cursor.getString(3));
	    		yemek.setLaunch13(cursor.getString(4));
	    		yemek.setLaunch20(cursor.getString(5));
	    		yemek.setLaunch21(cursor.getString(6));
	    		yemek.setLaunch22(cursor.getString(7));	    		
	    		yemek.setLaunch23(cursor.getString(8));
	    		yemek.setDinner10(cursor.getString(9));	    		
	    		yemek.setDinner11(cursor.getString(10));	    		
	    		yemek.setDinner12(cursor.getString(11));	    		
	    		yemek.setDinner13(cursor.getString(12));
	    		yemek.setDinner20(cursor.getString(13));
	    		yemek.setDinner21(cursor.getString(14));
	    		yemek.setDinner22(cursor.getString(15));	    		
	    		yemek.setDinner23(cursor.getString(16));
	    		yemeks.add(yemek);
	    	}
	    }
	        finally{
	        			cursor.close();
	        		
	       	}
	    
	    return yemeks;
	}
	
	
	private boolean dateExist(String date){
        Cursor c = null;
        SQLiteDatabase db = null;
        boolean bRet = false;
        try {
               db = getReadableDatabase();
               // The match is exact text equality on time, so the same date written in another
               // format counts as a different value.
               String query = "select count(*) from " + tableName + " where "+time+" = ?";
               c = db.rawQuery(query, new String[] { String.valueOf(date) });
               if (c.moveToFirst()) {
                       if (c.getInt(0) != 0) bRet = true;
               }
        } finally {
               if (c != null) c.close();
               if (db != null) db.close();
        }
        return bRet;
	}
	
	public void dropTable() {
        SQLiteDatabase db = null;
        try {
               db = getWritableDatabase();
               // Clearing all rows is the only way a time value can be stored again with new
               // contents.
               db.execSQL("DELETE FROM " + tableName);
        } finally {
               if (db != null) {
                       db.close();
               }
        }
}
	

}
