/* Stand-in for the maker's HTTP library BaseTypeUtils. */
package com.letv.mobile.letvhttplib.utils;

import java.util.List;

public class BaseTypeUtils {
    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static String ensureStringValidate(String s) {
        return s == null ? "" : s;
    }
}
