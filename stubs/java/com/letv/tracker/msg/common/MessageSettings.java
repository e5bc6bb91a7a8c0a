/*
 * Stand-in for the tracker SDK's process-wide message settings. Tracker.attachContext hands in the
 * app's files and cache directory paths under the names "app key" and "user id"; storage reads them here.
 */
package com.letv.tracker.msg.common;

public final class MessageSettings {

    private static volatile String appKey;
    private static volatile String userId;

    private MessageSettings() {
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String id) {
        userId = id;
    }
}
