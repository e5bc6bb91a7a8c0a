package com.le.mobile.lebox.ui.album;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Addresses of the video site's album service.
 */
public class AlbumUrls {
    public static final String STATIC_HOST = "http://static.example";
    private static final String ALBUM_HOST = "http://album.api.example";

    /** The album detail page of album pid. */
    public static String buildAlbumUrl(String pid) {
        return STATIC_HOST + "/android/mod/mob/ctl/album/id/" + pid
                + "/act/detail/pcode/010110000/version/1.0/region/CN/lang/chs.mindex.html";
    }

    /**
     * Episodes of an album by year and month, a "/key/value" URL built by UrlBuilder (which adds
     * region and language). Without year and month the service lists every month and fills the
     * newest one; playDate (yyyyMMdd) asks for the month of that day.
     */
    public static String buildUrl(String year, String month, String albumId, String playDate) {
        List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("id", albumId));
        pairs.add(new BasicNameValuePair("year", year));
        pairs.add(new BasicNameValuePair("month", month));
        pairs.add(new BasicNameValuePair("date", playDate));
        return UrlBuilder.buildUrl(pairs, ALBUM_HOST + "/mms/album/videos", null);
    }
}
