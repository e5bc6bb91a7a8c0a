/*
 * Turns a JSON object keyed by year into an AlbumData tree; each year holds month keys, and each
 * month key maps to an array of video records. Both parse overloads delegate to parseAlbum, which
 * walks years, then months, then videos, and builds a YearGroup per year, a MonthItem per month
 * and a VideoBean per array element. It also records the last month it visits that has at least
 * one video as the album's selected month. A missing field or a non-numeric number aborts the
 * whole parse with an exception instead of skipping the record.
 */
package com.le.mobile.lebox.ui.album;

import android.util.Log;

import com.letv.mobile.letvhttplib.bean.LetvBaseBean;
import com.letv.mobile.letvhttplib.bean.VideoBean;
import com.letv.mobile.letvhttplib.parser.LetvMobileParser;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumParser extends LetvMobileParser {
    /**
     * The raw object is cast to JSONObject, so any other type fails with ClassCastException before
     * parsing starts.
     */
    @Override
    public LetvBaseBean parse(Object obj) throws JSONException {
        return parseAlbum((JSONObject) obj);
    }

    @Override
    public LetvBaseBean parse(JSONObject json) throws JSONException {
        return parseAlbum(json);
    }

    /**
     * Years and months are visited in the order json.keys() and yearJsonObject.keys() return them,
     * so the list order and the chosen selected month both follow that iteration order.
     */
    public AlbumData parseAlbum(JSONObject json) throws JSONException {
        AlbumData album = new AlbumData();
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            String year = it.next();
            JSONObject yearJsonObject = getJSONObject(json, year);
            Iterator<String> yearIt = yearJsonObject.keys();
            YearGroup yearGroup = new YearGroup();
            yearGroup.year = year;
            while (yearIt.hasNext()) {
                String month = yearIt.next();
                MonthItem monthItem = new MonthItem();
                monthItem.month = month;
                monthItem.year = year;
                JSONArray monthJsonObject = getJSONArray(yearJsonObject, month);
                monthItem.title = MonthItem.formatMonthTitle(month, year);
                for (int i = 0; i < monthJsonObject.length(); i++) {
                    JSONObject melonVideoInfoJsonObject = monthJsonObject
                            .getJSONObject(i);
                    final VideoBean item = new VideoBean();
                    // Numeric fields arrive as strings and are converted here; getString throws
                    // JSONException when the key is absent, and parseLong or parseInt throw
                    // NumberFormatException on non-numeric text, ending the whole parse.
                    item.vid = Long.parseLong(melonVideoInfoJsonObject
                            .getString("id"));
                    item.cid = Integer.parseInt(melonVideoInfoJsonObject
                            .getString("cid"));
                    item.nameCn = melonVideoInfoJsonObject.getString("nameCn");
                    item.subTitle = melonVideoInfoJsonObject
                            .getString("subTitle");
                    item.singer = melonVideoInfoJsonObject.getString("singer");
                    item.guest = melonVideoInfoJsonObject.getString("guest");
                    item.type = Integer.parseInt(melonVideoInfoJsonObject
                            .getString("type"));
                    item.btime = Long.parseLong(melonVideoInfoJsonObject
                            .getString("btime"));
                    item.etime = Long.parseLong(melonVideoInfoJsonObject
                            .getString("etime"));
                    item.duration = Long.parseLong(melonVideoInfoJsonObject
                            .getString("duration"));
                    item.mid = melonVideoInfoJsonObject.getString("mid");
                    item.episode = melonVideoInfoJsonObject
                            .getString("episode");
                    item.porder = melonVideoInfoJsonObject.getString("porder");
                    item.pay = Integer.parseInt(melonVideoInfoJsonObject
                            .getString("pay"));
                    // Only album_pay is read through the parser's getInt helper instead of
                    // getString followed by parseInt.
                    item.albumPay = getInt(melonVideoInfoJsonObject, "album_pay");
                    item.play = Integer.parseInt(melonVideoInfoJsonObject
                            .getString("play"));
                    item.jump = Integer.parseInt(melonVideoInfoJsonObject
                            .getString("jump"));
                    item.videoType = melonVideoInfoJsonObject
                            .getString("videoType");
                    item.videoTypeKey = melonVideoInfoJsonObject
                            .getString("videoTypeKey");
                    item.controlAreas = melonVideoInfoJsonObject
                            .getString("controlAreas");
                    item.disableType = Integer.parseInt(melonVideoInfoJsonObject
                            .getString("disableType"));
                    item.download = Integer.parseInt(melonVideoInfoJsonObject
                            .getString("download"));

                    // 选集Item的图片链接。
                    JSONObject picAll = melonVideoInfoJsonObject
                            .getJSONObject("picAll");
                    if (picAll != null) {
                        // Only the 120*90 entry of picAll is kept on the bean.
                        item.pic120_90 = picAll.getString("120*90");
                    }

                    // The brList entries are joined with no separator, so ["a","b"] becomes "ab";
                    // each entry is also logged at verbose level.
                    final JSONArray brListObject = getJSONArray(
                            melonVideoInfoJsonObject, "brList");
                    StringBuffer sb = new StringBuffer();
                    for (int j = 0; j < brListObject.length(); j++) {
                        final String string = brListObject.getString(j);
                        Log.v("brlistkey", "brlistkey : " + string);
                        sb.append(string);
                    }
                    item.brList = sb.toString();

                    Log.v("month", "month : " + month + " year : " + year);
                    monthItem.videos.add(item);
                }
                
                // This is overwritten for every non-empty month, so after the loops selectedMonth
                // is the last non-empty month visited, or stays null if every month is empty.
                if (monthItem.videos.size() > 0) {
                    album.selectedMonth = monthItem;
                }
                
                Log.v("month", "add time : " + monthItem.title + " isExpanded : " + monthItem.expanded);
                // Months are added even when they hold no videos, so empty months still appear in
                // the year's list.
                yearGroup.months.add(monthItem);
            }
            Log.v("month", "add time year: " + yearGroup.year);
            if (yearGroup != null) {
                album.years.add(yearGroup);
            }
        }
        return album;
    }
}
