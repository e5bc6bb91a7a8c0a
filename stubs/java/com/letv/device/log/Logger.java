/*
 * Stand-in for the tracker SDK's logger, the one class behind com.letv.device.log.Logger,
 * com.letv.analytics.log.Logger and com.letv.analytics.util.Logger: lines go to android.util.Log.
 */
package com.letv.device.log;

import android.util.Log;

public final class Logger {

    private static volatile boolean enabled = false;
    private static String version = "";

    private Logger() {
    }

    public static void init(String sdkVersion) {
        version = sdkVersion;
    }

    /** Debug and info lines are written only when enabled; warnings and errors always. */
    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void debug(String tag, String sub, String msg) {
        if (enabled) {
            Log.d(tag, line(sub, msg));
        }
    }

    public static void info(String tag, String sub, String msg) {
        if (enabled) {
            Log.i(tag, line(sub, msg));
        }
    }

    public static void warn(String tag, String sub, String msg) {
        Log.w(tag, line(sub, msg));
    }

    public static void error(String tag, String sub, String msg) {
        Log.e(tag, line(sub, msg));
    }

    public static void error(String tag, String sub, String msg, Throwable t) {
        Log.e(tag, line(sub, msg), t);
    }

    private static String line(String sub, String msg) {
        return "[" + version + "]" + (sub == null || sub.isEmpty() ? " " : " " + sub + ": ") + msg;
    }
}
