/*
 * Derives a device identifier. It uses the telephony device id when one can be read, otherwise an
 * MD5 of the MAC address from NetworkUtils, otherwise an empty string. getImei makes sure
 * ContextProvider has an application context before reading. readDeviceId turns a missing service
 * or a refused permission into null, and getImei maps that to an empty string.
 */
package com.le.mobile.lebox.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.le.mobile.lebox.AppContext;
import com.letv.mobile.http.utils.ContextProvider;
import com.letv.mobile.http.utils.MD5Util;
import com.letv.mobile.http.utils.StringUtils;

public class DeviceIdUtils {
    /**
     * The telephony id is returned as it is; only the MAC fallback is hashed.
     */
    public static String getUniqueId() {
        String newDeviceId = getImei();
        if (StringUtils.equalsNull(newDeviceId)) {
            newDeviceId = NetworkUtils.getMacAddress();
            if (StringUtils.equalsNull(newDeviceId)) {
                newDeviceId = "";
            } else {
                newDeviceId = MD5Util.MD5(newDeviceId);
            }
        }
        return newDeviceId;
    }

    public static String getImei() {
        // Initialises ContextProvider from the application when it has no context yet, so the read
        // below has a context to use.
        if (ContextProvider.getApplicationContext() == null) {
            ContextProvider.initIfNotInited(AppContext.getApplication());
        }
        String imei = "";
        Context context = ContextProvider.getApplicationContext();
        if (context == null) {
            imei = "";
        } else {
            String deviceId = readDeviceId(context);
            if (deviceId != null && deviceId.length() > 0) {
                imei = deviceId;
            } else {
                imei = "";
            }
        }
        return imei;
    }

    /** The telephony device id, or null when the device has none or withholds it. */
    public static String readDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // tm.getDeviceId() throws SecurityException when the phone-state permission is not
            // granted; that case also yields null.
            return tm == null ? null : tm.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }
}
