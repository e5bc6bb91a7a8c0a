/*
 * Serves play history from a SQLite database holding two tables with the same columns, one for
 * local records and one for online records. Incoming URIs are matched to codes: 1 for record or
 * record/#, 2 for recordol, 3 for recordupdate and 4 for recorddelete. Query and insert accept
 * codes 1 and 2, update accepts only 3 and delete only 4, and update and delete work only on the
 * local table. Any URI without an accepted code raises SQLException.
 */
package com.le.mobile.lebox.player.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class LeboxRecordProvider extends ContentProvider{

	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI("com.lebox.player.record.history", "record", 1);
        uriMatcher.addURI("com.lebox.player.record.history", "recordupdate", 3);
        uriMatcher.addURI("com.lebox.player.record.history", "recorddelete", 4);
        // An id-suffixed URI, such as the one insert returns, gets the same code as the bare
        // record path, and the id is not added to the selection.
        uriMatcher.addURI("com.lebox.player.record.history", "record/#", 1);
        uriMatcher.addURI("com.lebox.player.record.history", "recordol", 2);
    }
	private RecordDatabaseHelper dbHelper;	
	@Override
	public boolean onCreate() {
		dbHelper = new RecordDatabaseHelper(getContext());
        return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		SQLiteDatabase  sQLiteDatabase = dbHelper.getReadableDatabase();
		
		switch (uriMatcher.match(uri)) {
		case 1:
			// media_location is aliased as _id because Android cursor adapters require an _id
			// column; "*" still returns every real column.
			cursor = sQLiteDatabase.query("media_table_name", new String[] {"MEDIA_LOCATION as _id", "*"}, selection, selectionArgs, null, null, sortOrder);
			break;
		case 2:
			cursor = sQLiteDatabase.query("media_table_name_online", new String[] {"MEDIA_LOCATION as _id", "*"}, selection, selectionArgs, null, null, sortOrder);
			break;
		default:
			throw new SQLException(uri.toString() + " not match content uri!!!");
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// Only the two list paths have a MIME type; the update and delete paths throw.
		String type = "";
        switch (uriMatcher.match(uri)) {
        case 1:
            type = "vnd.android.cursor.dir/record";
            break;
        case 2:
			type = "vnd.android.cursor.dir/recordol";
			break;
		default:
            throw new SQLException("can not get mime type!!!");
        }
        return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String tablename = null;
		ContentValues initialValues;
		Uri url = null;
		if (values != null) {
			// Works on a copy, and a null values argument becomes an empty set.
			initialValues = new ContentValues(values);
		} else {
			initialValues = new ContentValues();
		}
		switch (uriMatcher.match(uri)) {
		case 1:
			tablename = "media_table_name";
			url = Uri.parse("content://com.lebox.player.record.history/record");
			break;
		case 2:
			tablename = "media_table_name_online";
			url = Uri.parse("content://com.lebox.player.record.history/recordol");
			break;
		default:
			throw new SQLException("unknow uri :" + uri);
		}
		SQLiteDatabase  sQLiteDatabase = dbHelper.getWritableDatabase();
		long num = sQLiteDatabase.insert(tablename, null, initialValues);
        if (num > 0) {
        	Uri adduri = ContentUris.withAppendedId(url, num);
            getContext().getContentResolver().notifyChange(adduri, null);
            return adduri;
        }
        throw new SQLException("failed insert com.lebox.player.record.history/record");
	}


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase  sQLiteDatabase = dbHelper.getWritableDatabase();
        switch(uriMatcher.match(uri)){
        case 4:
        	int num2 = sQLiteDatabase.delete("media_table_name", selection, selectionArgs);
        	// Observers are notified only when at least one row was removed, and only for the
        	// recorddelete URI.
        	if(num2 > 0)
        		getContext().getContentResolver().notifyChange(uri, null);
        	return num2;
        default : 
        	throw new SQLException("execute sql " + uri.toString() + " error");
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    	SQLiteDatabase  sQLiteDatabase = dbHelper.getWritableDatabase();
    	switch(uriMatcher.match(uri)){
    	case 3:
    		// The change notification is sent for the recordupdate URI that was passed in.
    		int num = sQLiteDatabase.update("media_table_name", values, selection, selectionArgs);
    		if(num > 0 ){
    			System.out.println("RecordProvider.update() 更新成功");
    			getContext().getContentResolver().notifyChange(uri, null);
    		}
    		return num;
    	default: 
    		throw new SQLException("faild to update info " + uri.toString());
    	}
    }
	
    /***
     * 
     * recordhistory.db 数据库
     *
     */
	private class RecordDatabaseHelper extends SQLiteOpenHelper {
		public RecordDatabaseHelper(Context context) {
			// Database version 3; opening a file with a lower version triggers onUpgrade.
			super(context, "recordhistory.db", null, 3);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
            // media_location is the primary key, so each location has at most one row per table.
            db.execSQL("CREATE TABLE IF NOT EXISTS media_table_name ("
            		+ "media_location TEXT PRIMARY KEY NOT NULL, "
            		+ "media_time INTEGER, "
            		+ "media_length INTEGER, "
            		+ "media_vid INTEGER, "
            		+ "media_type INTEGER, "
            		+ "media_picture BLOB, "
					+ "media_record_time LONG, "
					+ "media_title VARCHAR(200), "
					+ "media_bflv INTEGER "
            		+ ");");
            db.execSQL("CREATE TABLE IF NOT EXISTS media_table_name_online ("
            		+ "media_location TEXT PRIMARY KEY NOT NULL, "
            		+ "media_time INTEGER, "
            		+ "media_vid INTEGER, "
            		+ "media_length INTEGER, "
            		+ "media_type INTEGER, "
            		+ "media_picture BLOB, "
					+ "media_record_time LONG, "
					+ "media_title VARCHAR(200), "
					+ "media_bflv INTEGER "
            		+ ");");
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Upgrading drops both tables with all their history and then recreates them empty.
			db.execSQL("DROP TABLE IF EXISTS media_table_name");
			db.execSQL("DROP TABLE IF EXISTS media_table_name_online");
			onCreate(db);
		}

	}
	
}
