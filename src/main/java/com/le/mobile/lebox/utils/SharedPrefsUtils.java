/*
 * Reads and writes string and boolean settings in one private SharedPreferences file, opened
 * lazily from the application context on first use. Every public accessor is static and
 * synchronized on the class, so the lazy open and the read-then-write checks do not interleave.
 * Writes are skipped when the stored value would not change. writeDebugFile separately writes
 * three strings to a text file in the external storage root.
 */
package com.le.mobile.lebox.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;

import com.le.mobile.lebox.AppContext;

/**
 * 应用内保存数据的工具类
 */
public class SharedPrefsUtils {
    /**
     * Null until the first accessor call, and every accessor opens it before use.
     */
    private static SharedPreferences prefs;

    public static Context getAppContext() {
        return AppContext.getApplication();
    }

    //向应用保存数据
    public static synchronized void putString(String key, String value) {
        if (prefs == null) {
            prefs = getAppContext().getSharedPreferences("lebox_table", Context.MODE_PRIVATE);
        }
        // Commits only non-empty values that differ from what is stored. For example, putting "a"
        // over "a" writes nothing, and an empty or null value is never written, so it cannot clear
        // a key.
        if (isChanged(key, value)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    //向应用保存数据
    public static synchronized void putBoolean(String key, boolean value) {
        if (prefs == null) {
            prefs = getAppContext().getSharedPreferences("lebox_table", Context.MODE_PRIVATE);
        }
        // Writes when the key is missing or holds the other value. The contains check makes sure
        // false is still stored for a missing key, even though getBoolean's default is also false.
        if (isBooleanChanged(key, value)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    // 从应用中拿数据
    public static synchronized String getString(String key, String defaultValue) {
        if (prefs == null) {
            prefs = getAppContext().getSharedPreferences("lebox_table", Context.MODE_PRIVATE);
        }
        return prefs.getString(key, defaultValue);
    }

    // 从应用中拿数据
    public static synchronized boolean getBoolean(String key, boolean defaultValue) {
        if (prefs == null) {
            prefs = getAppContext().getSharedPreferences("lebox_table", Context.MODE_PRIVATE);
        }
        return prefs.getBoolean(key, defaultValue);
    }

    private static boolean isChanged(String key, String value) {
        // Uses prefs directly, so it depends on the caller having opened it first.
        return !TextUtils.isEmpty(value) && !value.equals(prefs.getString(key, null));
    }

    private static boolean isBooleanChanged(String key, boolean value) {
        return !prefs.contains(key) || prefs.getBoolean(key, false) != value;
    }

    public static boolean writeDebugFile(String string, String string2,
                                         String PACKGE_NAME) {
        boolean res = false;
        try {
            // Overwrites the file on each call. The content is "first##second##package", encoded
            // with the platform default charset. Any exception gives false.
            File f = new File(
                    Environment.getExternalStorageDirectory(), "lebox.txt");
            FileOutputStream fos = new FileOutputStream(f);
            try {
                StringBuffer str = new StringBuffer();
                str.append(string).append("##").append(string2).append("##")
                        .append(PACKGE_NAME);
                fos.write(str.toString().getBytes());
            } finally {
                fos.close();
            }
            res = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
}
