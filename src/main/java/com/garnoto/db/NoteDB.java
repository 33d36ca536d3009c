/*
 * Saves personal notes in the "note" table of the "ytu_note" database, where cnt is an INTEGER
 * PRIMARY KEY that SQLite fills in on insert. addNote leaves cnt unset so each new note gets its
 * own key, dropNote deletes one note by that key, and getAllNotes returns the notes of one
 * personnel_id with the highest key first. getLatestCron returns the largest key, dropTable
 * removes all notes, and onUpgrade recreates the table empty.
 */
package com.garnoto.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garnoto.note.Note;

import java.util.ArrayList;

public class NoteDB extends SQLiteOpenHelper {
	private static String dBName = "ytu_note";
	private static String tableName = "note";
	private static int dbVersion = 1;

	private String cnt = "cnt";
	private String id = "id";
	private String personnel_id = "personnel_id";
	private String pubdate = "pubdate";
	private String header = "header";
	private String content = "content";

	public NoteDB(Context context) {
		super(context, dBName, null, dbVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Unlike the other tables, id here is plain TEXT with no uniqueness, so several notes may
		// share it; cnt is the SQLite rowid alias.
		String sql = "CREATE TABLE " + tableName + " (" + cnt
				+ " INTEGER PRIMARY KEY," + id + " TEXT, " + personnel_id
				+ " TEXT," + pubdate + " DATETIME," + header + " TEXT," + content + " TEXT)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS '" + tableName + "'");
		onCreate(db);
	}

	public void addNote(Note note) {
		// No cnt is put, so SQLite assigns the key, normally one above the largest stored, e.g. 4
		// after keys 1 to 3.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(id, note.getId());
		values.put(personnel_id, note.getPersonnnel_id());
		values.put(pubdate, note.getPubdate());
		values.put(header, note.getHeader());
		values.put(content, note.getContent());

		db.insert(tableName, null, values);
		db.close();
	}
	
	public void dropNote(int note_id){
		SQLiteDatabase db = null;
		try{
			db = this.getWritableDatabase();
			// The key is an int, so concatenation yields a clause such as "cnt=12"; a key with no
			// matching row deletes nothing.
			db.delete(tableName, cnt + "=" + note_id,  null);
		}finally{
			if (db != null){
				db.close();
			}
		}
	}

	public ArrayList<Note> getAllNotes(String note_personnel_id) {
		ArrayList<Note> notes = new ArrayList<Note>();
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM " + tableName
				+ " WHERE personnel_id=?"
				+ " ORDER BY " + cnt + " DESC";

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(note_personnel_id) });
			while (cursor.moveToNext()) {
				Note note = new Note();
				note.setCnt(cursor.getInt(0));
				note.setId(cursor.getString(1));
				note.setPersonnnel_id(cursor.getString(2));
				note.setPubdate(cursor.getString(3));
				note.setHeader(cursor.getString(4));
				note.setContent(cursor.getString(5));
				notes.add(note);
			}
		} finally {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}

		return notes;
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
			db.execSQL("DELETE FROM " + tableName);
		}finally{
			if (db != null){
				db.close();
			}
		}
	}
}
