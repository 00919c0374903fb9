/*
 * Keeps notification records, keyed by category and child id, in an SQLite file at a fixed path,
 * with insert, read-all, lookup, update and delete. The constructor opens the file once to make
 * sure the file and its table exist, then closes it. Each later method opens its own connection
 * through getReadableDatabase or getWritableDatabase and closes it before returning. Both of those
 * overwrite the shared database field, so it holds whichever connection was opened last.
 */
package com.brirovo.coolgurukul.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DatabaseUtils {
	/**
	 * The path used by every open call is this directory, then File.separator, then DATABASE_NAME
	 * plus ".db".
	 */
	private static final String DATABASE_PATH = "//data//data//com.brirovo.coolgurukul//app_database//";
	private final static String DATABASE_NAME="NotificationDB";			
    private static final String TABLE_NOTIFICATION= "notification";
    private static final String KEY_CHILD_NID = "child_nid";
    private static final String KEY_CHILD_NAME = "child_name";
    private static final String KEY_NOT_ID = "not_id";
    private static final String KEY_CATEGORY = "category";
    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";  
    private static final String KEY_MESSAGECOUNT = "messagecount";
    private SQLiteDatabase database;
    
    public DatabaseUtils(Context context){
    	try{
    	    // Opening read-write without create throws SQLiteException when the file is absent,
    	    // which sends control to the catch block to build the directory, file and table.
    	    database = SQLiteDatabase.openDatabase(DATABASE_PATH+File.separator+DATABASE_NAME+".db", null, SQLiteDatabase.OPEN_READWRITE);
    	} catch(SQLiteException SQLEx){
    		// The directory has to exist before openOrCreateDatabase can create the file inside
    		// it.
    		new File(DATABASE_PATH).mkdirs();
    		database = SQLiteDatabase.openOrCreateDatabase(DATABASE_PATH+File.separator+DATABASE_NAME+".db", null);
    		createTables();
    	} finally{
            // Runs on both paths, so the constructor leaves no connection open and every later
            // method must reopen the file.
            database.close();
    	}
    }
    
    /**
     * Runs on the field database, which the constructor's catch block has just opened; IF NOT
     * EXISTS makes the statement do nothing when the table is already there.
     */
    public void createTables(){
    	// This column order fixes the cursor indexes 0 to 7 read back below, since SELECT *
    	// returns columns in declaration order; id is INTEGER PRIMARY KEY, so SQLite fills it with
    	// the rowid when an insert leaves it out.
    	String CREATE_NOTIFICATION_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NOTIFICATION +" ("
                + "id INTEGER PRIMARY KEY , "
    			+ KEY_NOT_ID + " TEXT , " 
                + KEY_CATEGORY + " TEXT, " 
        		+ KEY_TITLE + " TEXT, " 
                + KEY_MESSAGE + " TEXT, " 
        		+ KEY_CHILD_NID + " TEXT, " 
                + KEY_CHILD_NAME + " TEXT, " 
        		+ KEY_MESSAGECOUNT + " INTEGER )";
    	
    	database.execSQL(CREATE_NOTIFICATION_TABLE);    	
    }
    /**
     * Opens a new read-only connection on each call and stores it in database; each caller here
     * closes it when done.
     */
    public SQLiteDatabase getReadableDatabase(){
    		    	
    	database = SQLiteDatabase.openDatabase(DATABASE_PATH+File.separator+DATABASE_NAME+".db", null, SQLiteDatabase.OPEN_READONLY);
    	return database;
    	
    }
    /**
     * Read-write counterpart, used by the insert, update and delete methods.
     */
    public SQLiteDatabase getWritableDatabase(){
    	
    	database = SQLiteDatabase.openDatabase(DATABASE_PATH+File.separator+DATABASE_NAME+".db", null, SQLiteDatabase.OPEN_READWRITE);
    	return database;
    	
    }
    
    // Adding new Information
    public void addnotification(String NI,String cat, String title, String child_nid, String child_name, String msg, String msg_count) {
        SQLiteDatabase db = getWritableDatabase();
     
        // No id is put, so the row gets a fresh rowid; msg_count arrives as text, and the INTEGER
        // column stores numeric text such as "3" as the integer 3.
        ContentValues values = new ContentValues();
        values.put(KEY_CATEGORY, cat); 
        values.put(KEY_TITLE, title); 
        values.put(KEY_CHILD_NID, child_nid);
        values.put(KEY_CHILD_NAME, child_name); 
        values.put(KEY_MESSAGE, msg); 
        values.put(KEY_MESSAGECOUNT, msg_count); 
        values.put(KEY_NOT_ID, NI); 
        
        // Inserting Row
        db.insert(TABLE_NOTIFICATION, null, values);
        db.close(); // Closing database connection
    }
    
    // Getting All Information from DB
    public List<Information> getAllNotificationsFromDB() {
        List<Information> notificationList = new ArrayList<Information>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + DatabaseUtils.TABLE_NOTIFICATION;
     
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
     
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
            	Information information = new Information();
                // Indexes follow the CREATE TABLE order, so id is 0 and messagecount is 7.
                information.setId(Integer.parseInt(cursor.getString(0)));
                information.setNot_id(cursor.getString(1));
                information.setCategory(cursor.getString(2));
                information.setTitle(cursor.getString(3));
                information.setMessage(cursor.getString(4));
                information.setChild_nid(cursor.getString(5));
                information.setChild_name(cursor.getString(6));
                // A NULL or non-numeric messagecount makes parseInt throw NumberFormatException.
                information.setMessageCount(Integer.parseInt(cursor.getString(7)));
                // Adding information to list
                notificationList.add(information);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
     
        // return Information list
        return notificationList;
    }
    
    // Getting a special Information 
    public Information getInformationObjectForCategoryAndChildnid(String category, String child_nid) {
    String sQuery = "SELECT * FROM " + TABLE_NOTIFICATION + " WHERE " + KEY_CATEGORY + " = ?"
                + " AND " + KEY_CHILD_NID	 + " = ?";
      
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sQuery, new String[] {category, child_nid });
        
        // When several rows share category and child_nid, only the first is returned; with none,
        // null is.
        if (!cursor.moveToFirst()) {
            cursor.close();
            db.close();
            return null;
        }
         
        Information information = new Information();
        // Same column-to-field mapping as getAllNotificationsFromDB; both must change together if
        // the table does.
        information.setId(Integer.parseInt(cursor.getString(0)));
        information.setNot_id(cursor.getString(1));
        information.setCategory(cursor.getString(2));
        information.setTitle(cursor.getString(3));
        information.setMessage(cursor.getString(4));
        information.setChild_nid(cursor.getString(5));
        information.setChild_name(cursor.getString(6));
        information.setMessageCount(Integer.parseInt(cursor.getString(7)));
        cursor.close();
        db.close();
        
        return information;
    }
 
    // Updating a single Information
    public void updateInformationObjectForCategoryAndChildnid(String category, String child_nid,int messagecount, int not_id) {
        SQLiteDatabase db = getWritableDatabase();
        
        ContentValues values = new ContentValues();   
        // Only not_id and messagecount change; the int not_id lands in a TEXT column, so 7 is kept
        // as "7", and every row matching both keys is updated.
        values.put(KEY_NOT_ID, not_id);
        values.put(KEY_MESSAGECOUNT, messagecount);
        
        // It's a good practice to use parameter ?, instead of concatenate string
        db.update(TABLE_NOTIFICATION, values, KEY_CATEGORY + "=?" + " and " + KEY_CHILD_NID
            	+ "=?", new String[] { category, child_nid });
        db.close();
    }
 
    // Deleting a single Information
    public void deleteInformationObjectForCategoryAndChildnid(String category, String child_nid) {
        SQLiteDatabase db = getWritableDatabase();
        // Removes every row with this category and child_nid; if none match, nothing changes.
        db.delete(TABLE_NOTIFICATION, KEY_CATEGORY + "=?" + " AND "
                + KEY_CHILD_NID	 + "=?", new String[] { category, child_nid });
        db.close();
    }
    
  
}
