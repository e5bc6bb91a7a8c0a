package com.le.mobile.lebox.config;

import android.os.Build;
import android.provider.Settings;

import com.letv.mobile.http.utils.ContextProvider;

/**
 * App identity for the HTTP library and the box's address. The box address is a setting: the
 * system property "lebox.host" (default the box's own address) with an optional "lebox.port";
 * both are read on every call.
 */
public class AppConfig {
    public static final String BOX_ADDRESS = "10.10.10.254";

    public static String getHostAddress() {
        return System.getProperty("lebox.host", BOX_ADDRESS);
    }

    /** The box's web address without a trailing slash, e.g. http://10.10.10.254 */
    public static String getBaseUrl() {
        String port = System.getProperty("lebox.port", "");
        return "http://" + getHostAddress() + (port.isEmpty() ? "" : ":" + port);
    }

    public static String getHostUrl() {
        return getBaseUrl() + "/";
    }

    /** The box's host name; empty would mean no box is known. */
    public static String getDomain() {
        return getHostAddress();
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(ContextProvider.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAppId() {
        return "lebox";
    }

    public static String getAppKey() {
        return "Lehe";
    }

    public static String getChannel() {
        return "default";
    }

    public static String getVersion() {
        return "1.0";
    }

    public static String getSecret() {
        return "";
    }

    public static String getMarket() {
        return "default";
    }

    public static String getDeviceType() {
        return "phone";
    }

    public static String getBrand() {
        return Build.BRAND;
    }
}
