package com.le.mobile.lebox.player;

import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels and the root of the phone's external storage.
 */
public class StoragePaths {

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * The external storage directory with a trailing "/".
     */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getPath() + "/";
    }
}
