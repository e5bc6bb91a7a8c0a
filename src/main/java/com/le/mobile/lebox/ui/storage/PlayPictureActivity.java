/*
 * Opens a full-screen picture viewer. launch stores the picture list in a static field and starts
 * the activity with the chosen item's URL and index. onCreate passes the list, URL and index to a
 * new PicViewerFragment. launch must therefore run before onCreate. An activity recreated in a new
 * process sees only the initial empty list.
 */
package com.le.mobile.lebox.ui.storage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.le.mobile.lebox.R;

import java.util.ArrayList;

public class PlayPictureActivity extends FragmentActivity {
    private String picName;
    private int position;

    /**
     * The list travels through this static field rather than the intent. It is shared between
     * launch and onCreate, and each launch replaces it.
     */
    private static ArrayList<StorageItem> pictureList = new ArrayList<StorageItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);

        picName = getIntent().getStringExtra("pic_name");
        position = getIntent().getIntExtra("position", 0);

        PicViewerFragment picViewerFragment = new PicViewerFragment();
        picViewerFragment.setItems(pictureList);
        picViewerFragment.setFileName(picName);
        picViewerFragment.setCurrentIndex(position);

        // replace, so a viewer restored after a rotation gives way to this one
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.picLayout, picViewerFragment)
                .commit();
    }

    public static void launch(Context context, ArrayList<StorageItem> items, int position) {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets the caller pass a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, PlayPictureActivity.class);

        pictureList = items;
        // ArrayList.get throws IndexOutOfBoundsException when position is outside items.
        intent.putExtra("pic_name", items.get(position).getUrl());
        intent.putExtra("position", position);
        context.startActivity(intent);
    }
}
