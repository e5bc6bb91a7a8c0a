/*
 * Builds request signatures and file checksums for the update check. sign URL-encodes each
 * parameter value together with _time and _ak, sorts the resulting key=value strings with a
 * TreeSet, joins them with "&", appends the secret key and returns the lowercase hex MD5 of the
 * result. fileMd5 streams a file through MD5 and returns the same hex form. It returns null
 * instead of throwing, which AppUpdateTask treats as a mismatch.
 */
package com.le.mobile.lebox.update;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class SignUtils {
    public static final String AK = "YOUR_ACCESS_KEY";
    public static final String SK = "YOUR_SECRET_KEY";

    /**
     * Lowercase digits, so every digest this class returns is lowercase hex.
     */
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Example: params {b="2", a="x y"}, time 100 and ak "k" give the sorted strings "_ak=k",
     * "_time=100", "a=x+y" and "b=2". '_' sorts before lowercase letters, and URLEncoder turns the
     * space into '+'. The digest input is then "_ak=k&_time=100&a=x+y&b=2" followed by sk. Keys
     * are not encoded; only values are.
     */
    public static String sign(String ak, String sk, Map<String, String> params, long requestTime) {
        if (isBlank(ak) || isBlank(sk)) {
            throw new IllegalArgumentException("You MUST set access key and secret key for the request!");
        }
        SortedSet<String> ss = new TreeSet<String>();

        try {
            ss.add("_time=" + URLEncoder.encode(String.valueOf(requestTime), "UTF-8"));
            ss.add("_ak=" + URLEncoder.encode(ak, "UTF-8"));
            if (params != null && params.size() > 0) {
                for (String key : params.keySet()) {
                    // Null or empty values are left out of the signed string completely.
                    if (!TextUtils.isEmpty(params.get(key))) {
                        ss.add(key + "=" + URLEncoder.encode(params.get(key), "UTF-8"));
                    }

                }
            }
            String str2Sign = join(ss, "&") + sk;

            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str2Sign.getBytes("UTF-8"));

            return toHex(digest.digest());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when UTF-8 or MD5 is unavailable; the signature is then an empty string.
        return "";
    }

    private static String toHex(byte[] bytes) {
        StringBuilder ret = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask stops the signed byte from sign-extending. For example, byte 0xA5 (-91)
            // gives (0xA0 >>> 4) = 10, which is 'a', then 5, so the pair is "a5".
            ret.append(HEX_DIGITS[(b & 0xf0) >>> 4]);
            ret.append(HEX_DIGITS[b & 0x0f]);
        }
        return ret.toString();
    }

    private static String join(Iterable<String> list, String separator) {
        StringBuilder ret = new StringBuilder();
        boolean first = true;
        for (String l : list) {
            if (first) {
                first = false;
            } else {
                ret.append(separator);
            }
            ret.append(l);
        }
        return ret.toString();
    }

    /**
     * Whether a string is blank: null, empty or whitespace only.
     */
    private static boolean isBlank(CharSequence str) {
        return str == null || str.toString().trim().length() == 0;
    }

    public static String fileMd5(File apkFile) {
        MessageDigest messagedigest = null;
        InputStream in = null;
        byte[] buffer = new byte[1024];
        int len;
        try {
            in = new FileInputStream(apkFile);
            messagedigest = MessageDigest.getInstance("MD5");
            // Reads 1 KB at a time until read returns -1. A zero-length file produces the MD5 of
            // no bytes.
            while ((len = in.read(buffer)) > 0) {
                messagedigest.update(buffer, 0, len);
            }
            in.close();
            return toHex(messagedigest.digest());
        } catch (Exception e) {
            System.out.println("error");
            // Any failure, such as a missing or unreadable file, turns into null.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
