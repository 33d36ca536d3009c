/*
 * Stores personnel records in a local SQLite table and maps rows to and from Personnel objects.
 * Column names are held in instance fields filled by the constructor and shared by onCreate and
 * addPersonnel, while several queries spell the same names as literals. No single record is
 * deleted: dropPersonnel sets state to "0", and getAllPersonnels lists only rows whose state is
 * "1". addPersonnel first calls idExist, which opens and closes its own connection, so the insert
 * then reopens the database.
 */
package com.garnoto.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garnoto.personnel.Personnel;

import java.util.ArrayList;

public class PersonnelDB extends SQLiteOpenHelper {

	private static String dBName = "ytu_personnel";
    private static String tableName = "personnel_list";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which drops and
	 * recreates the table, so every stored row is lost.
	 */
	private static int dbVersion = 2;
 
	/**
	 * The order in which onCreate declares these columns fixes the cursor positions 0 to 8 that
	 * getAllPersonnels and getPersonnel read after SELECT *, so reordering columns breaks those
	 * readers.
	 */
	private String sequence,id,name,rank,branch,state,position,mail,url;
	
	
	public PersonnelDB(Context context) {
		super(context, dBName, null, dbVersion);
		
		sequence="cnt";
		state="state";
		id="id";
		name="name";
		rank="rank";
		branch="branch";
		position="position";
		mail="mail";
		url="url";
	}

	
	@Override
    public void onCreate(SQLiteDatabase db) {

		// id is the primary key, so a second row with the same id cannot be inserted, and
		// addPersonnel checks idExist before inserting.
		String  CREATE_DATA_TABLE = "CREATE TABLE " + tableName + " ("+
				 sequence + " INTEGER ,"+				 
				 state + " TEXT,"+
				 id + " TEXT PRIMARY KEY,"+				 
				 name + " TEXT ,"+				 
				 rank+ " TEXT,"+				
				 branch+ " TEXT,"+
				 position + " TEXT,"+
				 mail + " TEXT,"+
				 url + " TEXT)";
		  
		  db.execSQL(CREATE_DATA_TABLE);
    }

	@Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS '" + tableName + "'");
        onCreate(db);
    }
	
	
	public void addPersonnel(Personnel personnel){
		// A known id is skipped with a console message rather than updated, so a changed record
		// with an existing id keeps its old values.
		if(!idExist(personnel.getId())){

			SQLiteDatabase db = this.getWritableDatabase();
		    ContentValues values = new ContentValues();
		    values.put(sequence, personnel.getSequence());
		    values.put(state, personnel.getState());
		    values.put(id, personnel.getId());
		    values.put(name, personnel.getName());
		    values.put(rank, personnel.getRank());
		    values.put(branch, personnel.getBranch());
		    values.put(position, personnel.getPosition());
		    values.put(mail, personnel.getMail());
		    values.put(url,personnel.getUrl());	  
		    db.insert(tableName, null, values);
		    db.close();
		}
		else {
			System.out.println("DB de bu varr");
		}
	}
	
	/**
	 * count(*) always returns exactly one row, so moveToFirst succeeds and a count of 0 means the
	 * id is absent. The finally block closes the cursor and the database even if the query throws.
	 */
	private boolean idExist(String id){
        Cursor c = null;
        SQLiteDatabase db = null;
        boolean bRet = false;
        try {
               db = getReadableDatabase();
               String query = "select count(*) from " + tableName + " where id = ?";
               c = db.rawQuery(query, new String[] { String.valueOf(id) });
               if (c.moveToFirst()) {
                       if (c.getInt(0) != 0) bRet = true;
               }
        } finally {
               if (c != null) c.close();
               if (db != null) db.close();
        }
        return bRet;
 }
	
	public ArrayList<Personnel> getAllPersonnels() {
		ArrayList<Personnel> PersonnelList = new ArrayList<Personnel>();
		SQLiteDatabase db = this.getWritableDatabase();
	    // Lists only active rows, ascending by cnt; the literals state and cnt must match the
	    // strings set in the constructor.
	    String selectQuery = "SELECT * FROM " + tableName+" WHERE state='1' ORDER BY cnt ASC" ;
 
	    Cursor cursor = null;
	    try{
	    	cursor = db.rawQuery(selectQuery, null);
	 
	    	while (cursor.moveToNext()) {
	    		Personnel personnel = new Personnel();
	    		personnel.setSequnece(cursor.getInt(0));
	    		personnel.setState(cursor.getString(1));
	    		personnel.setId(cursor.getString(2));
	    		personnel.setName(cursor.getString(3));
	    		personnel.setRank(cursor.getString(4));
	    		personnel.setBranch(cursor.getString(5));
	    		personnel.setPosition(cursor.getString(6));
	    		personnel.setMail(cursor.getString(7));
	    		personnel.setUrl(cursor.getString(8));
	    		PersonnelList.add(personnel);
	    	}
	    }
	        finally{
	        		if( cursor != null){
	        			cursor.close();
	        		}
	       	}
	    
	    return PersonnelList;
	}
	
	
	public boolean isEmpty(){

        // Every row is counted, active or not, so a table holding only rows with state "0" is not
        // reported as empty.
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "SELECT * FROM "+tableName;

        Cursor c = null;
        try {
               c = db.rawQuery(sql, null);

               if (null != c) {
                      if (c.getCount() <= 0) {
                             return true;//is empty
                      
                      }
               } else{
            	   return true;
               }
        } finally {
               if (c != null) {
                       c.close();
               }
               if (db != null) {
                        db.close();
               }
        }

        return false;
	}
	
	
	
	public Personnel getPersonnel(String id) {

		// If no row matches, this freshly built Personnel is returned unfilled rather than null.
		// Rows are not filtered by state, so deactivated records are still found.
		Personnel personnel = new Personnel();
		SQLiteDatabase db = this.getWritableDatabase();
	    String selectQuery = "SELECT * FROM " + tableName+" WHERE id=?" ;
		    Cursor cursor = null;
		    try{
		    	cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(id) });
		      	while (cursor.moveToNext()) {
		    		personnel.setSequnece(cursor.getInt(0));
		    		personnel.setState(cursor.getString(1));
		    		personnel.setId(cursor.getString(2));
		    		personnel.setName(cursor.getString(3));
		    		personnel.setRank(cursor.getString(4));
		    		personnel.setBranch(cursor.getString(5));
		    		personnel.setPosition(cursor.getString(6));
		    		personnel.setMail(cursor.getString(7));
		    		personnel.setUrl(cursor.getString(8));
		    			    		
		    	}
		    }
		    finally{
		        		if( cursor != null){
		        			cursor.close();
		        		}
		       	}
		     return personnel;
	}
	
	
	
	public void dropPersonnel(String personnel_id){
		SQLiteDatabase db = null;
		try {
	        db = getWritableDatabase();
	        ContentValues data = new ContentValues();
	        //delete olayı pasif etme isleminle yapılabılır ayrıca tekrar buna geri donulebılır
	        data.put(state,"0");
	        // Only the state column changes and the row stays, so idExist still sees the id and
	        // addPersonnel will not insert it again.
	        db.update(tableName,data,"id"+"=?",new String[] { String.valueOf(personnel_id) });
		} finally {
           if (db != null) {
                    db.close();
           }
		}
	}
	
	
	public String getPersonnelID(String name){
		// Returned unchanged when no stored name matches.
		String id="ytu";
		SQLiteDatabase db = this.getWritableDatabase();
	    String selectQuery = "SELECT id FROM "+tableName+ " where name like ?" ;
 
	    Cursor cursor = null;
	    try{
	    	// Wrapping the name in % matches any stored name containing it, and SQLite LIKE
	    	// ignores case only for ASCII letters. With several matches, the first row returned is
	    	// used.
	    	cursor = db.rawQuery(selectQuery, new String[] { "%" + name + "%" });
	    	if(cursor.getCount()>0){
	    		cursor.moveToFirst();
	    		id = cursor.getString(0);
	    		
	    	}
	    }
	        finally{
	        		if( cursor != null){
	        			cursor.close();
	        		}
	       	}
		return id;
		
	}
	
	
	public void dropTable() {
        SQLiteDatabase db = null;
        try {
               db = getWritableDatabase();
               // Deletes every row but keeps the table, so later inserts need no new onCreate.
               db.execSQL("DELETE FROM " + tableName);
        } finally {
               if (db != null) {
                       db.close();
               }
        }
	}

}
