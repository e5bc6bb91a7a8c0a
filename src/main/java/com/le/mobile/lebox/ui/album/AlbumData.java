/*
 * Holds parsed album data as a list of year groups plus one selected month; getMonths flattens
 * every year's months into a new list, keeping year order, then month order.
 */
package com.le.mobile.lebox.ui.album;

import com.letv.mobile.letvhttplib.bean.LetvBaseBean;

import java.util.ArrayList;

public class AlbumData implements LetvBaseBean {
    public ArrayList<YearGroup> years = new ArrayList<YearGroup>();
    public MonthItem            selectedMonth;

    public ArrayList<MonthItem> getMonths() {
        ArrayList<MonthItem> monthItems = new ArrayList<MonthItem>();
        for (YearGroup year : years) {
            monthItems.addAll(year.months);
        }
        return monthItems;
    }
}
