/*
 * Three static readers that each turn the absent cases they test for into a plain fallback (false,
 * an empty string or 0); isNetworkAvailable is one half of UpdateChecker's test, next to
 * NetworkHelper's mobile-data check.
 */
package com.le.mobile.lebox.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.letv.mobile.http.utils.ContextProvider;

/**
 * The phone's network state, its Wi-Fi MAC and the app's version code.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both end as false; a network that exists but is
        // still connecting also counts as unavailable, because isConnected must be true.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getMacAddress() {
        Context context = ContextProvider.getApplicationContext();
        // The context comes from ContextProvider, not from a parameter, so until it holds one the
        // MAC is empty.
        if (context == null) {
            return "";
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
