/* Stand-in for the tracker SDK's MAC helper: a TV has no IMEI, so its MAC (12 hex digits) read as a number, in 15 decimal digits, stands for one. */
package com.letv.tracker.util;

public final class MacUtil {

    private MacUtil() {
    }

    public static String toImei(String macHex) {
        try {
            return String.format("%015d", Long.parseLong(macHex, 16));
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
