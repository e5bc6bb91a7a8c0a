/* Stand-in for the maker's HTTP library MD5 helper: lowercase hex MD5 of a string's UTF-8 bytes. */
package com.letv.mobile.letvhttplib.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class MD5 {
    public static String toMd5(String s) {
        try {
            byte[] md = MessageDigest.getInstance("MD5").digest(s.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(md.length * 2);
            for (byte b : md) {
                sb.append(Character.forDigit(b >>> 4 & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
