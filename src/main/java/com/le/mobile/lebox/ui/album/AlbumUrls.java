package com.le.mobile.lebox.ui.album;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Addresses of the internet album service: "/key/value" URLs built by UrlBuilder, which also
 * appends region and language.
 */
public class AlbumUrls {
    private static final String HOST = "http://album.api.example";

    /**
     * Episodes of an album by year and month. Without year and month the service lists every
     * month and fills the newest one; playDate (yyyyMMdd) asks for the month of that day.
     */
    public static String buildUrl(String year, String month, String albumId, String playDate) {
        List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("id", albumId));
        pairs.add(new BasicNameValuePair("year", year));
        pairs.add(new BasicNameValuePair("month", month));
        pairs.add(new BasicNameValuePair("date", playDate));
        return UrlBuilder.buildUrl(pairs, HOST + "/mms/album/videos", null);
    }

    /** The album's own details. */
    public static String buildAlbumUrl(String pid) {
        List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("id", pid));
        return UrlBuilder.buildUrl(pairs, HOST + "/mms/album/info", null);
    }
}
