/*
 * Logging helpers over android.util.Log. Each level method goes through a lazily created instance
 * whose final flags choose the outputs. With the flags as set, every message goes to Logcat once,
 * under the shared TAG, with "tag:msg" as its text. The per-class-tag output and the file buffer
 * are both switched off. appendLog can also collect timestamped lines in a buffer and post the
 * whole buffer to a Handler.
 */
package com.le.mobile.lebox.utils;

import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;

/**
 * 日志打印工具类
 */
public class LogUtils {
    private final String TAG = "lebox"; //log前缀
    /**
     * Turning this off also turns off tagLogEnabled, which copies its value.
     */
    private final boolean debugEnabled = true; //调试log开关
    /**
     * When true, messages are also logged under the caller's own tag, not just TAG.
     */
    private final boolean logcatEnabled = false; //类名前缀打印log开关
    private final boolean tagLogEnabled = debugEnabled; //tag前缀打印调试log开关
    /**
     * The constant false makes this false whatever debugEnabled is, so logBuffer is never
     * allocated and appendLog does nothing.
     */
    private final boolean fileLogEnabled = false && debugEnabled; //写log到文件开关
    private static LogUtils instance;
    private StringBuilder logBuffer;
    private Handler handler;

    /**
     * The buffer exists only when file logging is on, and appendLog checks for it before writing.
     */
    private LogUtils() {
        if (fileLogEnabled) {
            logBuffer = new StringBuilder();
        }
    }

    /**
     * info类型log打印
     *
     * @param tag 类名标签
     * @param msg 需打印的log内容
     */
    public static void info(String tag, String msg) {
        if (getInstance().logcatEnabled) {
            Log.i(tag, msg);
        }
        if (getInstance().tagLogEnabled) {
            Log.i(getInstance().TAG, tag + ":" + msg);
        }
        getInstance().appendLog("I", tag, msg);
    }

    /**
     * verbose类型log打印
     *
     * @param tag 类名标签
     * @param msg 需打印的log内容
     */
    public static void verbose(String tag, String msg) {
        if (getInstance().logcatEnabled) {
            Log.v(tag, msg);
        }
        if (getInstance().tagLogEnabled) {
            Log.v(getInstance().TAG, tag + ":" + msg);
        }
        getInstance().appendLog("V", tag, msg);
    }

    /**
     * debug类型log打印
     *
     * @param tag 类名标签
     * @param msg 需打印的log内容
     */
    public static void debug(String tag, String msg) {
        if (getInstance().logcatEnabled) {
            Log.d(tag, msg);
        }
        if (getInstance().tagLogEnabled) {
            Log.d(getInstance().TAG, tag + ":" + msg);
        }
        getInstance().appendLog("D", tag, msg);
    }

    /**
     * warn类型log打印
     *
     * @param tag 类名标签
     * @param msg 需打印的log内容
     */
    public static void warn(String tag, String msg) {
        // Same as warnWithThrowable with no throwable, so no stack trace is added.
        warnWithThrowable(tag, msg, null);
    }

    /**
     * warn类型log打印
     *
     * @param tag 类名标签
     * @param msg 需打印的log内容
     * @param tr  异常信息
     */
    public static void warnWithThrowable(String tag, String msg, Throwable tr) {
        if (getInstance().logcatEnabled) {
            Log.w(tag, msg, tr);
        }
        if (getInstance().tagLogEnabled) {
            Log.w(getInstance().TAG, tag + ":" + msg, tr);
        }
        String log = msg;
        if (tr != null) {
            // Only the buffered copy gets the stack trace as text; the Logcat calls receive tr
            // directly.
            log = msg + "\n" + Log.getStackTraceString(tr);
        }
        getInstance().appendLog("W", tag, log);
    }

    /**
     * error类型log打印
     *
     * @param tag 类名标签
     * @param msg 需打印的log内容
     */
    public static void error(String tag, String msg) {
        if (getInstance().logcatEnabled) {
            Log.e(tag, msg);
        }
        if (getInstance().tagLogEnabled) {
            Log.e(getInstance().TAG, tag + ":" + msg);
        }
        getInstance().appendLog("E", tag, msg);
    }

    /**
     * 获得实例
     */
    private static LogUtils getInstance() {
        // Creates the instance on the first call and returns the stored one afterwards.
        if (instance == null) {
            synchronized (LogUtils.class) {
                instance = new LogUtils();
            }
        }
        return instance;
    }

    private void appendLog(String action, String tag, String msg) {
        // Example line: appendLog("W", "Net", "timeout") at 14:03:09 adds "W
        // 14:03:09:Net:timeout" and a newline.
        if (fileLogEnabled && logBuffer != null) {
            logBuffer.append(action);
            logBuffer.append("   ");
            logBuffer.append(formatTime());
            logBuffer.append(":");
            logBuffer.append(tag);
            logBuffer.append(":");
            logBuffer.append(msg);
            logBuffer.append("\n");
            if (handler != null && logBuffer != null) {
                // Each message posts the whole accumulated buffer, not just the new line, as
                // message what 0. Nothing is posted while handler is null.
                handler.sendMessage(handler.obtainMessage(0, logBuffer.toString()));
            }
        }
    }

    private String formatTime() {
        // Time of day only, in 24-hour form.
        return DateFormat.format("HH:mm:ss", System.currentTimeMillis()).toString();
    }
}
