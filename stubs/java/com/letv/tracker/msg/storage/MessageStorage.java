/*
 * Stand-in for the tracker SDK's local message storage (also named LocalStorage there): the root is
 * the app's files folder, unsent messages wait in <cache folder>/unsent, one file each.
 */
package com.letv.tracker.msg.storage;

import com.letv.tracker.msg.common.MessageSettings;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class MessageStorage {

    private MessageStorage() {
    }

    public static String getRootPath() {
        return MessageSettings.getAppKey();
    }

    public static String getCachePath() {
        return MessageSettings.getUserId();
    }

    public static String getDirectory() {
        return getCachePath() + "/unsent";
    }

    /** Makes the folder the file goes in and gives back its path. */
    public static String toFilePath(String path) {
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        return path;
    }

    /** Reads the 4-byte big-endian length that comes before each record of the old log files. */
    public static int readLength(InputStream in) throws IOException {
        int length = 0;
        for (int i = 0; i < 4; i++) {
            int b = in.read();
            if (b < 0) {
                throw new EOFException("record length cut short");
            }
            length = (length << 8) | b;
        }
        return length;
    }
}
