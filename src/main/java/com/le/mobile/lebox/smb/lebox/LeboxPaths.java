/*
 * Builds the locations the app works with: a download folder on external storage, a cache path
 * under the app's external or internal cache, and the SMB base URL. That URL carries the admin or
 * guest password for the current login type, and each password character is first percent-encoded
 * through encodePwd.
 */
package com.le.mobile.lebox.smb.lebox;

import android.content.Context;
import android.os.Environment;

import com.le.mobile.lebox.manager.AccountManager2;
import com.le.mobile.lebox.config.AppConfig;

import java.io.File;
import java.net.URLEncoder;

public class LeboxPaths {
    /**
     * URLEncoder.encode(String) encodes the folder name with the platform default charset.
     */
    public static final String PICTURE_URL = ("http://10.10.10.254/public/" + URLEncoder.encode("图片") + "/");
    public static final String VIDEO_URL = ("http://10.10.10.254/public/" + URLEncoder.encode("视频") + "/");

    public static String getStorageDir() {
        // When storage is not mounted, the method returns an empty string.
        if (Environment.getExternalStorageState().equals("mounted")) {
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/lebox/");
            if (!file.exists()) {
                file.mkdirs();
            }
            // The returned path ends in "/", so callers such as DownloadManager append file names
            // to it directly.
            return Environment.getExternalStorageDirectory().getPath() + "/lebox/";
        }
        return "";
    }

    public static String getCachePath(Context context, String path) {
        StringBuilder cachePath = new StringBuilder();

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cachePath.append(context.getExternalCacheDir().getPath());
        } else {
            cachePath.append(context.getCacheDir().getPath());
        }
        // An empty path yields the cache root alone. A null path throws NullPointerException here.
        if (!path.equals("")) {
            cachePath.append("/").append(path);
        }
        return cachePath.toString();
    }

    // Returns null when no box info is available
    public static String getSmbBaseUrl() {
        StringBuilder baseUrl = new StringBuilder();
        baseUrl.append("smb://");
        if(AccountManager2.getInstance().getBoxInfo() != null) {
            switch (AccountManager2.getInstance().getLoginType()) {
                case 1:
                    baseUrl.append("admin:");
                    baseUrl.append(encodePwd(AccountManager2.getInstance().getBoxInfo().getAdminPwd()));
                    break;
                case 2:
                    baseUrl.append("guest:");
                    baseUrl.append(encodePwd(AccountManager2.getInstance().getBoxInfo().getGuestPwd()));
                    break;
            }
            baseUrl.append("@" + AppConfig.getHostAddress() + "/public/");
            return baseUrl.toString();
        }
        return null;
    }

    // Percent-encodes the ASCII signs of a password for the user-info part of the SMB URL; jcifs
    // turns each %XX back into one char, so other chars stay as they are
    private static String encodePwd(String pwd) {
        // A null password comes back null, and StringBuilder.append then writes the four letters
        // null into the URL.
        if (pwd == null) {
            return null;
        }
        StringBuilder encoded = new StringBuilder();
        for (char c : pwd.toCharArray()) {
            // For "p@ss!" the result is "p%40ss%21": '@' is 0x40 and '!' is 0x21, while letters
            // pass through unchanged.
            if (c < 0x80 && !Character.isLetterOrDigit(c)) {
                encoded.append(String.format("%%%02X", (int) c));
            } else {
                encoded.append(c);
            }
        }
        return encoded.toString();
    }
}
