/*
 * One year of the album and its months; the month list starts empty for the parser to fill.
 */
package com.le.mobile.lebox.ui.album;

import com.letv.mobile.http.model.LetvHttpBaseModel;

import java.util.ArrayList;

public class YearGroup implements LetvHttpBaseModel {
    public String               year;
    public ArrayList<MonthItem> months;

    public YearGroup() {
        months = new ArrayList<MonthItem>();
    }

}
