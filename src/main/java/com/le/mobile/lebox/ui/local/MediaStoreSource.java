/*
 * Reads local videos and images from the device's MediaStore, skips any file whose path contains
 * "lebox", and turns each row into a bean. Each getter runs one query, walks the cursor row by
 * row, then closes it. The returned list is null when there is no context or the provider returns
 * no cursor, and empty when no row matches.
 */
package com.le.mobile.lebox.ui.local;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.le.mobile.lebox.http.lebox.bean.LocalImageBean;
import com.le.mobile.lebox.http.lebox.bean.LocalVideoBean;

import java.util.ArrayList;
import java.util.List;

public class MediaStoreSource implements MediaSource {
    /**
     * When this is null, both getters return null without querying.
     */
    private Context context = null;

    public MediaStoreSource(Context context) {
        super();
        this.context = context;
    }

    @Override
    public List<LocalVideoBean> getVideos() {
        List<LocalVideoBean> videoList = null;
        if (context != null) {
            // A null projection asks for all columns, and a null sort order leaves video rows in
            // the provider's default order.
            String[] projection = null;
            String sortOrder = null;
            // With % on both sides, LIKE matches the text anywhere in the path, so NOT LIKE drops
            // every file whose path contains lebox at any point. SQLite compares ASCII letters
            // case-insensitively here.
            String selection = MediaStore.Video.Media.DATA + " NOT LIKE ?";
            String[] selectionArgs = {"%" + "lebox" + "%"};
            Cursor cursor = context.getContentResolver()
                    .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);
            if (cursor != null) {
                videoList = new ArrayList<LocalVideoBean>();
                while (cursor.moveToNext()) {
                    // getColumnIndexOrThrow throws IllegalArgumentException if a column is absent,
                    // which ends the scan.
                    int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                    String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                    String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM));
                    String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST));
                    String url = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    // The duration column is read as an int and then widened to long.
                    long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                    long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                    // DATE_ADDED holds seconds since the epoch; it is kept as milliseconds, in a string.
                    String act_time = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED)) * 1000 + "";
                    LocalVideoBean videoBean = new LocalVideoBean(id, title, album, artist, url,
                            size, duration, act_time);
                    videoList.add(videoBean);
                }
                // The cursor is closed only after every row has been read.
                cursor.close();
            }
        }
        return videoList;
    }

    @Override
    public List<LocalImageBean> getImages() {
        List<LocalImageBean> imageList = null;
        String selection = MediaStore.Images.Media.DATA + " NOT LIKE ?";
        String[] selectionArgs = {"%" + "lebox" + "%"};
        if (context != null) {
            String[] projection = null;
            // Images come back ordered by their folder's display name, so pictures from one folder
            // sit next to each other.
            String sortOrder = "bucket_display_name";
            Cursor cursor = context.getContentResolver()
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);
            if (cursor != null) {
                imageList = new ArrayList<LocalImageBean>();
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    String url = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                    long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                    // This uses the same conversion as for videos: a DATE_ADDED of 1500000000
                    // seconds becomes the string "1500000000000".
                    String act_time = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)) * 1000 + "";
                    LocalImageBean imageBean = new LocalImageBean(id, url, title, size, act_time);
                    imageList.add(imageBean);
                }
                cursor.close();
            }
        }
        return imageList;

    }


}
