package com.le.mobile.lebox.ui.album;

/**
 * Addresses of the video site's album service.
 */
public class AlbumUrls {
    public static final String STATIC_HOST = "http://static.example";

    /** The album detail page of album pid. */
    public static String buildAlbumUrl(String pid) {
        return STATIC_HOST + "/android/mod/mob/ctl/album/id/" + pid
                + "/act/detail/pcode/010110000/version/1.0/region/CN/lang/chs.mindex.html";
    }
}
