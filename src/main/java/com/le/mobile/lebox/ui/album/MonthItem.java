/*
 * One month's entry in the album: its year, its month, a display title, an expansion flag and the
 * videos parsed for it.
 */
package com.le.mobile.lebox.ui.album;

import com.le.mobile.lebox.R;
import com.le.mobile.lebox.utils.ToastUtil;
import com.letv.mobile.http.model.LetvHttpBaseModel;
import com.letv.mobile.letvhttplib.bean.VideoBean;

import java.util.ArrayList;

public class MonthItem implements LetvHttpBaseModel {
    public String               title;
    public String               year;
    public String               month;
    public ArrayList<VideoBean> videos;

    public boolean              expanded = false;

    /**
     * The videos list starts empty, so the parser can add to it directly.
     */
    public MonthItem() {
        videos = new ArrayList<VideoBean>();
        expanded = false;
    }

    /**
     * Joins year, the localized year suffix, month and the localized month suffix with no spaces
     * between them.
     */
    public static String formatMonthTitle(String month, String year) {
        StringBuffer sb = new StringBuffer();
        sb.append(year)
                .append(ToastUtil.getString(R.string.year))
                .append(month)
                .append(ToastUtil.getString(R.string.month));
        return sb.toString();
    }
}
