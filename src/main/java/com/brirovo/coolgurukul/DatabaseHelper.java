/*
 * Stores push notification records in a local SQLite table through a private SQLiteOpenHelper
 * subclass. The constructor opens a writable database once and keeps it in a field, so each
 * saveRecord call inserts one row through that same connection; the inner helper creates the table
 * on first open and drops and recreates it when the version constant changes.
 */
package com.brirovo.coolgurukul;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper {
	private static final String KEY_NOT_ID = "not_id";
	private static final String KEY_CATEGORY = "category";
	private static final String KEY_TITLE = "title";
	private static final String KEY_MESSAGE = "message";
	private static final String KEY_CHILD_NID = "child_nid";
	private static final String KEY_CHILD_NAME = "child_name";
	private static final String KEY_MESSAGECOUNT = "messagecount";	
	private static final String TABLE_NAME = "notificationtable";
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "Notification_db";
	private DatabaseOpenHelper openHelper;
	private SQLiteDatabase database;

	/**
	 * Opening the writable database here runs onCreate on the first use on a device, so the table
	 * exists before any saveRecord call.
	 */
	public DatabaseHelper(Context context) {
		openHelper = new DatabaseOpenHelper(context);
		this.database = openHelper.getWritableDatabase();
	}

	/**
	 * Every argument is stored as given; the id column is left out, so SQLite assigns it as the
	 * integer primary key.
	 */
	public void saveRecord(String NI,String cat,String title,String child_nid,String child_name,String msg,String msg_count) {
		// Create a container for the data.
		ContentValues values = new ContentValues();
		values.put(KEY_CATEGORY, cat);
		values.put(KEY_TITLE, title);
		values.put(KEY_CHILD_NID, child_nid);
		values.put(KEY_CHILD_NAME, child_name);
		values.put(KEY_MESSAGE, msg);
		values.put(KEY_MESSAGECOUNT, msg_count);		
		values.put(KEY_NOT_ID, NI);
		// Insert the new row.
		database.insert(TABLE_NAME, null, values);
	}
	private class DatabaseOpenHelper extends SQLiteOpenHelper {
		DatabaseOpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE notificationtable( id INTEGER PRIMARY KEY , not_id TEXT , category TEXT, title TEXT, message TEXT, child_nid TEXT, child_name TEXT, messagecount INTEGER )");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade discards all stored rows rather than migrating them.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}
}
