// Stand-in for the maker's HTTP library (not available): string checks.
package com.letv.mobile.http.utils;

public class StringUtils {
    /** True for null, "" and the text "null". */
    public static boolean equalsNull(String text) {
        return text == null || text.length() == 0 || "null".equalsIgnoreCase(text);
    }
}
