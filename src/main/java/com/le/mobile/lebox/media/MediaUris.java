package com.le.mobile.lebox.media;

import android.net.Uri;

import com.le.mobile.lebox.config.AppConfig;

/**
 * Turns a path on the box's share into its plain HTTP address on the box.
 */
public final class MediaUris {

    private MediaUris() {
    }

    /**
     * "\\host\public\图片\a.jpg" or "smb://user:pwd@host/public/图片/a.jpg" gives
     * "http://<box>/public/%E5%9B%BE%E7%89%87/a.jpg": the host part is dropped, the box address
     * comes from AppConfig and every segment is percent-encoded.
     */
    public static String fromPath(String path) {
        String p = path.replace('\\', '/');
        if (p.startsWith("smb://")) {
            p = p.substring("smb://".length());
        }
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        int slash = p.indexOf('/');
        p = slash < 0 ? "" : p.substring(slash + 1);
        StringBuilder url = new StringBuilder("http://").append(AppConfig.getHostAddress());
        for (String segment : p.split("/", -1)) {
            url.append('/').append(Uri.encode(segment));
        }
        return url.toString();
    }
}
