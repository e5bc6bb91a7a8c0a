/*
 * Stand-in for the tracker SDK's system info: the build properties the environment reads, taken from
 * android.os.SystemProperties (hidden, so through reflection); absent ones are left out.
 */
package com.letv.tracker.util;

import android.os.Build;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.TreeMap;

public final class SystemInfo {

    private static final String[] KEYS = {
            "ro.build.id", "ro.build.version.release", "ro.letv.release.branch", "gsm.version.baseband"
    };

    private SystemInfo() {
    }

    public static Map<String, String> getSystemProperties() {
        Map<String, String> props = new TreeMap<String, String>();
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            for (String key : KEYS) {
                String value = (String) get.invoke(null, key);
                if (value != null && !value.isEmpty()) {
                    props.put(key, value);
                }
            }
        } catch (Exception e) {
            android.util.Log.w("AgnesTracker_SystemInfo", "system properties unavailable: " + e);
        }
        return props;
    }

    public static String getBuildInfo() {
        return Build.FINGERPRINT;
    }
}
