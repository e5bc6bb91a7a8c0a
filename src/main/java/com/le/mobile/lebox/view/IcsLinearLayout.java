package com.le.mobile.lebox.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Tab row of TabPageIndicator, styled from the given theme attribute (dividers come from
 * LinearLayout itself).
 */
public class IcsLinearLayout extends LinearLayout {

    public IcsLinearLayout(Context context, int themeAttr) {
        super(context, null, themeAttr);
    }
}
