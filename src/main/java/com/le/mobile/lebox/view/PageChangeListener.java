package com.le.mobile.lebox.view;

import android.support.v4.view.ViewPager;

/**
 * ViewPager的监听接口
 */
public interface PageChangeListener  extends ViewPager.OnPageChangeListener {
}
