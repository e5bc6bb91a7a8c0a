/*
 * Saves and loads play-history rows through the record-history content provider, mapping PlayItem
 * fields to media_* columns. Inserts and queries use the record path, while updates and deletes go
 * through the separate recordupdate and recorddelete paths that the provider accepts for those
 * operations. Rows are found by media_location, except deletion, which matches on media_title.
 * Most methods synchronize on the DAO instance.
 */
package com.le.mobile.lebox.player;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class MediaRecordDao {
    private ContentResolver contentResolver = null;
    public MediaRecordDao(Context context){
        contentResolver = context.getContentResolver();
    }

    /**
     * Returns null for a null item; media_record_time is stamped with the current time and the
     * boolean bflv flag is stored as 1 or 0.
     */
    public Uri insertRecord(PlayItem playItem) {
        Uri uri = null;
        if (playItem == null){
            return uri;
        }else {
			ContentValues contentValues = new  ContentValues();
			contentValues.put("media_location", playItem.getLocation());
			contentValues.put("media_time", playItem.getTime());
			contentValues.put("media_length", playItem.getLength());
			contentValues.put("media_record_time", System.currentTimeMillis());
			contentValues.put("media_title", playItem.getTitle());
			contentValues.put("media_vid", playItem.getVid());
			contentValues.put("media_bflv", playItem.isBflv() ? 1 : 0);
			uri = contentResolver.insert(Uri.parse("content://com.lebox.player.record.history/record"), contentValues);
		}
		return uri;
    }

    public PlayItem getRecord(String location) {
        PlayItem playitem = null;
        if (TextUtils.isEmpty(location)){
            return playitem;
        }else {
			// A null projection asks for every column.
			Cursor cursor = contentResolver.query(Uri.parse("content://com.lebox.player.record.history/record"), null, "media_location = ?", new String[]{location}, null);
			// Only the first matching row is used, and the provider's table makes media_location
			// the primary key, so at most one row matches.
			if (cursor.moveToFirst()) {
				if (cursor.moveToFirst()) {
					// The fifth constructor argument is always null here, so the record's picture
					// column is never read back.
					playitem = new PlayItem(location, cursor.getInt(cursor.getColumnIndex("media_time")), cursor.getInt(cursor.getColumnIndex("media_length")), cursor.getInt(cursor.getColumnIndex("media_type")), null, cursor.getLong(cursor.getColumnIndex("media_record_time")), cursor.getString(cursor.getColumnIndex("media_title")), cursor.getInt(cursor.getColumnIndex("media_bflv")) == 1, cursor.getString(cursor.getColumnIndex("media_vid")));
				}
			}
			cursor.close();
			return playitem;
		}
    }

    public synchronized boolean hasRecord(String location){
    	boolean hasRecord = false;
    	if(!TextUtils.isEmpty(location)){
            Cursor cursor = contentResolver.query(Uri.parse("content://com.lebox.player.record.history/record"), null, "media_location = ?", new String[]{location}, null);
            // True as soon as one matching row exists; an empty location skips the query and gives
            // false.
            hasRecord = (cursor.moveToFirst());
            cursor.close();
        }
    	
		return hasRecord;
	}
    public synchronized List<PlayItem> getAllRecords(){
    	List<PlayItem> list = new ArrayList<PlayItem>();
    	// Rows come back oldest first, and each one is inserted at index 0, so the list ends
    	// newest first: record times 10, 20, 30 give items in the order 30, 20, 10.
    	Cursor cursor = contentResolver.query(Uri.parse("content://com.lebox.player.record.history/record"), null, null, null, "media_record_time asc");
    	while(cursor.moveToNext()){
            list.add(0, new PlayItem(cursor.getString(cursor.getColumnIndex("media_location")), cursor.getInt(cursor.getColumnIndex("media_time")), cursor.getInt(cursor.getColumnIndex("media_length")), cursor.getInt(cursor.getColumnIndex("media_type")), null, cursor.getLong(cursor.getColumnIndex("media_record_time")), cursor.getString(cursor.getColumnIndex("media_title")), cursor.getInt(cursor.getColumnIndex("media_bflv")) == 1, cursor.getString(cursor.getColumnIndex("media_vid"))));
    	}
    	
    	cursor.close();

		return list;
	}


    
    public synchronized void updateRecord(PlayItem playItem) {
		// Existing rows are updated only; an item without a stored row is ignored. hasRecord is
		// also synchronized, and re-entering the same monitor is allowed.
		if(playItem!= null && hasRecord(playItem.getLocation())){
			Uri uri = Uri.parse("content://com.lebox.player.record.history/recordupdate");
			ContentValues contentValues = new ContentValues();
			// Only the play position and record time change; length, title and other columns keep
			// their stored values.
			contentValues.put("media_time", playItem.getTime());
			contentValues.put("media_record_time", System.currentTimeMillis());
            contentResolver.update(uri, contentValues, "media_location = ?", new String[]{playItem.getLocation()});
        }
	}
    
    public synchronized void deleteRecord(String mediaTitle ) {
    	// Every row with this title is removed, even if it spans several locations.
    	if(mediaTitle!= null) {
			Uri uri = Uri.parse("content://com.lebox.player.record.history/recorddelete");
	        contentResolver.delete(uri, "media_title = ?", new String[]{mediaTitle});
        }
	}
}
