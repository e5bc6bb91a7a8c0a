/*
 * Opens a full-screen pager of SMB pictures. start stores the picture list in a static field and
 * passes the file name and start position as extras, and onCreate hands all three to a new
 * PictureFragment. start must therefore run before the activity is created, or the fragment gets
 * whatever list was stored last.
 */
package com.le.mobile.lebox.smb.lebox.pic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.le.mobile.lebox.R;

import java.util.ArrayList;

import jcifs.smb.SmbFile;

public class PictureActivity extends FragmentActivity {

    /**
     * Held statically because the SmbFile list is not put into the intent. The fragment gets this
     * same list object, not a copy.
     */
    private static ArrayList<SmbFile> pictures = new ArrayList<SmbFile>();
    private String picName;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);
        picName = getIntent().getStringExtra("pic_name");
        // The position defaults to 0 when the extra is absent.
        position = getIntent().getIntExtra("position", 0);
        PictureFragment fragment = new PictureFragment();
        fragment.setPictures(pictures);
        fragment.setFileName(picName);
        fragment.setPosition(position);
        // replace, so a viewer restored after a rotation gives way to this one
        getSupportFragmentManager().beginTransaction().replace(R.id.picLayout, fragment).commit();
    }

    public static void start(Context context, ArrayList<SmbFile> pictures1, String fileName, int position) {
        Intent intent = new Intent();
        intent.addFlags(268435456);
        intent.setClass(context, PictureActivity.class);
        // Set before startActivity, so onCreate reads this list.
        pictures = pictures1;
        intent.putExtra("pic_name", fileName);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }
}
