/*
 * Turns a millisecond count into a clock-style string of hours, minutes and seconds. formatTime
 * always uses the colon form, never the abbreviated one.
 */
package com.le.mobile.lebox.player;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class TimeFormatter {
    /**
     * 格式化时间
     */
    public static String formatTime(long time) {
        return formatDuration(time, false);
    }

    /**
     * 以时间格式显示，1:02:03
     */
    private static String formatDuration(long duration, boolean abbr) {
        boolean isNegative = false;
        // The sign is remembered, the maths runs on the absolute value, and a "-" is put back in
        // front at the end.
        if (duration < 0) {
            isNegative = true;
        }
        duration = Math.abs(duration);
        // Truncates to whole seconds; 3723500 ms becomes 3723 s, which splits into hour 1, minute
        // 2, second 3 and gives "1:02:03".
        duration /= 1000;
        int second = (int) (duration % 60);
        duration /= 60;
        int minute = (int) (duration % 60);
        duration /= 60;
        int hour = (int) (duration);
        // Locale.US keeps the "00" pattern using ASCII digits whatever the device locale.
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        df.applyPattern("00");
        String back = "";
        if (abbr) {
            // duration now holds whole hours; in the abbreviated form 5400000 ms gives "1h30min".
            if (duration > 0) {
                back = (isNegative ? "-" : "") + hour + "h" + df.format(minute) + "min";
            } else if (minute > 0) {
                back = (isNegative ? "-" : "") + minute + "min";
            } else {
                back = (isNegative ? "-" : "") + second + "s";
            }
        } else {
            if (duration > 0) {
                back = (isNegative ? "-" : "") + hour + ":" + df.format(minute) + ":"
                        + df.format(second);
            } else {
                // Under an hour the minutes are not padded: 125000 ms gives "2:05", 59999 ms gives
                // "0:59" and -61000 ms gives "-1:01".
                back = (isNegative ? "-" : "") + minute + ":" + df.format(second);
            }

        }
        return back;
    }
}
