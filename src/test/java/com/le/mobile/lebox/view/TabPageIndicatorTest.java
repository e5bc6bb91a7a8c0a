/*
 * Checks TabPageIndicator against a ViewPager whose adapter reads its page count from the pages
 * field, so the test can shrink the pager partway through. The indicator is bound to the pager, a
 * listener stores each selected page in selected, and the indicator's first child is read as the
 * row of tab views.
 */
package com.le.mobile.lebox.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tab strip follows the pager's page and keeps a highlighted tab when pages go away. */
@RunWith(RobolectricTestRunner.class)
public class TabPageIndicatorTest {
    /**
     * getCount reads this on each call, so changing it and notifying the adapter changes the
     * pager's page count.
     */
    private int pages = 3;
    /**
     * Stays -1 until onPageSelected runs.
     */
    private int selected = -1;

    @Test
    public void followsPagerAndKeepsAHighlightWhenPagesShrink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            public int getCount() { return pages; }
            public boolean isViewFromObject(View view, Object o) { return view == o; }
            public CharSequence getPageTitle(int position) { return "tab" + position; }
            public Object instantiateItem(ViewGroup container, int position) {
                View v = new View(container.getContext());
                container.addView(v);
                return v;
            }
            public void destroyItem(ViewGroup container, int position, Object o) { container.removeView((View) o); }
        });
        TabPageIndicator indicator = new TabPageIndicator(activity);
        LinearLayout root = new LinearLayout(activity);
        root.addView(indicator);
        root.addView(pager);
        activity.setContentView(root);
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public void onPageSelected(int position) { selected = position; }
        });

        pager.setCurrentItem(2);
        // Idling the main looper delivers the page change to the indicator and the listener.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup tabs = (ViewGroup) indicator.getChildAt(0);
        assertEquals(2, selected);
        assertTrue(tabs.getChildAt(2).isSelected());

        pages = 2;
        pager.getAdapter().notifyDataSetChanged();
        indicator.populateTabs();
        // The tabs group was captured before the shrink, so populateTabs must rebuild inside that
        // same group; with tab 2 gone, the last remaining tab, index 1, is highlighted.
        assertTrue(tabs.getChildAt(1).isSelected());
    }
}
