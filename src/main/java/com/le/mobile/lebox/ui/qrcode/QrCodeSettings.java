/*
 * Static accessors over one private preferences file: each getter reads its key with "" as
 * default, so a value never stored reads as an empty string rather than null, and each setter
 * writes with apply. Several methods are aliases: getWifiName, getUserId and saveLeboxSsid go
 * through "ssid", getWifiPassword, getAccessToken and saveLeboxPassword through "password", so
 * writing through one name changes what the others return.
 */
package com.le.mobile.lebox.ui.qrcode;

import android.content.Context;
import android.content.SharedPreferences;

import com.letv.mobile.http.utils.ContextProvider;

/**
 * What the box's QR code gave (its Wi-Fi SSID and password, its code, name and MAC) and this
 * phone's QR id, kept in preferences. The box's Wi-Fi is the user's login: the Wi-Fi name and
 * password double as user id and access token.
 */
public class QrCodeSettings {
    private static final String PREFS = "qrcode_settings";

    /**
     * Each call fetches the preferences through ContextProvider's application context, so callers
     * need no Context of their own.
     */
    private static SharedPreferences prefs() {
        return ContextProvider.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        return prefs().getString(key, "");
    }

    private static void put(String key, String value) {
        // apply returns at once and writes to disk in the background, while a later get in this
        // process already sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public static String getQrCodeId() {
        return get("qrCodeId");
    }

    public static void setQrCodeId(String id) {
        put("qrCodeId", id);
    }

    public static String getSsid() {
        return get("ssid");
    }

    public static void setSsid(String ssid) {
        put("ssid", ssid);
    }

    public static String getPassword() {
        return get("password");
    }

    public static void setPassword(String password) {
        put("password", password);
    }

    public static String getCode() {
        return get("code");
    }

    public static void setCode(String code) {
        put("code", code);
    }

    public static String getLeboxName() {
        return get("leboxName");
    }

    public static void setLeboxName(String name) {
        put("leboxName", name);
    }

    public static String getWifiMac() {
        return get("wifiMac");
    }

    public static void setWifiMac(String mac) {
        put("wifiMac", mac);
    }

    public static void saveLeboxSsid(String ssid) {
        setSsid(ssid);
    }

    public static void saveLeboxPassword(String password) {
        setPassword(password);
    }

    public static String getWifiName() {
        return getSsid();
    }

    public static String getWifiPassword() {
        return getPassword();
    }

    public static String getUserId() {
        return getSsid();
    }

    public static String getAccessToken() {
        return getPassword();
    }

    public static String getDeviceName() {
        return getLeboxName();
    }

    /**
     * getDeviceName and getHardwareCode are likewise aliases of "leboxName" and "code".
     */
    public static String getHardwareCode() {
        return getCode();
    }
}
