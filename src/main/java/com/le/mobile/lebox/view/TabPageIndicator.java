/*
 * Draws a horizontally scrolling row of text tabs, one per page of a ViewPager, and keeps the row
 * and the pager on the same page. setViewPager registers this view as the pager's page listener,
 * populateTabs builds one TabView per adapter page, and setCurrentItem marks the selected tab and
 * centres it with a posted scroll. Page events are passed on to an optional second listener. Tab
 * clicks move the pager, and a click on the tab already shown is reported as a reselect. Tab
 * widths are either fixed or split from the shorter screen side, and onMeasure caps each tab when
 * there are two or more.
 */
package com.le.mobile.lebox.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.le.mobile.lebox.R;
import com.le.mobile.lebox.ui.download.PositionMapper;
import com.le.mobile.lebox.utils.ToastUtil;

public class TabPageIndicator extends HorizontalScrollView implements
        PageChangeListener {

    /**
     * 标签重选及滚动事件监听器
     *
     */
    public interface OnTabReselectedListener {
        void onTabReselected(int position);

        /**
         * TabPageIndicator滚动时回调
         */
        void onScrolled();
    }

    private Runnable pendingScroll;
    private static final CharSequence EMPTY_TITLE = "";

    private final Context context;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageListener;
    private int maxTabWidth;
    private int selectedIndex;

    private final IcsLinearLayout tabLayout;

    private OnTabReselectedListener reselectListener;


    /**
     * The old page is read before setCurrentItem, so a click on the tab already shown can be told
     * apart and reported as a reselect.
     */
    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            TabView tabView = (TabView) view;
            final int oldSelected = viewPager.getCurrentItem();
            final int newSelected = tabView.getTabIndex();
            viewPager.setCurrentItem(newSelected);
            if (oldSelected == newSelected && reselectListener != null) {
                reselectListener.onTabReselected(newSelected);
            }
        }
    };

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setHorizontalScrollBarEnabled(false);
        // The shorter of the two screen sides is the total width that auto-width tabs share.
        tabWidth = Math.min(ToastUtil.getScreenWidth(), ToastUtil.getScreenHeight());
        tabLayout = new IcsLinearLayout(context,
                R.attr.vpiTabPageIndicatorStyle);
        addView(tabLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        reselectListener = listener;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an exact width the tab row is stretched to fill the viewport.
        final boolean empty = widthMode == MeasureSpec.EXACTLY;
        setFillViewport(empty);

        final int childCount = tabLayout.getChildCount();
        // A cap applies only when the width is known and there are at least two tabs. It is 40% of
        // that width for three or more tabs and half for exactly two, e.g. 1080 px gives 432 px or
        // 540 px. Otherwise -1 turns the cap off in TabView.onMeasure.
        if (childCount > 1
                && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                maxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.40f);
            } else {
                maxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            maxTabWidth = -1;
        }

        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        // When the exact width changes the tab positions move, so the selected tab is set again to
        // re-centre it.
        if (empty && oldWidth != newWidth) {
            setCurrentItem(selectedIndex);
        }
    }

    /**
     * The scroll runs in a posted Runnable so the tab has been laid out when its left edge and
     * width are read. Any earlier pending scroll is cancelled, so only the latest request runs.
     */
    private void scrollToTab(final int tabIndex) {
        final View tabView = tabLayout.getChildAt(tabIndex);
        if (pendingScroll != null) {
            removeCallbacks(pendingScroll);
        }
        pendingScroll = new Runnable() {
            public void run() {
                // Centres the tab, e.g. a 200 px tab at left 600 in a 1000 px view scrolls to 600
                // - 400 = 200.
                final int scrollPos = tabView.getLeft()
                        - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                pendingScroll = null;
            }
        };
        post(pendingScroll);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A scroll requested while the view was detached is posted again once it returns to a
        // window.
        if (pendingScroll != null) {
            post(pendingScroll);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The Runnable is unposted but kept, so onAttachedToWindow can post it again.
        if (pendingScroll != null) {
            removeCallbacks(pendingScroll);
        }
    }

    private void addTab(int index, CharSequence text, int iconResId) {
        final TabView tabView = new TabView(getContext());

        tabView.tabIndex = index;
        tabView.setFocusable(true);
        tabView.setOnClickListener(tabClickListener);

        tabView.setText(text);
        if (iconResId != 0) {
            tabView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        }

        // Auto width divides the shared total by the page count, e.g. 1080 px over 4 pages gives
        // 270 px each; otherwise each tab is 68 dp. The flag is read here, so setAutoWidth must be
        // called before the tabs are built.
        final int width = autoWidth ? tabWidth / viewPager.getAdapter().getCount() : ToastUtil.dipToPx(68.0F);
        tabLayout.addView(tabView, new LinearLayout.LayoutParams(width,
                LayoutParams.MATCH_PARENT, 1));
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(i);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        if (pageListener != null) {
            pageListener.onPageScrolled(position, positionOffset,
                    positionOffsetPixels);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Fires on every scroll change of this row, including the smooth scrolls that scrollToTab
        // starts.
        if (reselectListener != null) {
            reselectListener.onScrolled();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The tabs are updated before the outside listener hears of the page change.
        setCurrentItem(position);
        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
    }

    /**
     * A null pager clears the tabs, and passing the same pager again does nothing. A new pager
     * takes over from the old one, whose page listener is removed; it must already have an adapter
     * or an IllegalStateException is thrown.
     */
    public void setViewPager(ViewPager view) {
        if (view == null) {
            tabLayout.removeAllViews();
            viewPager = null;
        } else if (viewPager != view) {
            if (viewPager != null) {
                viewPager.setOnPageChangeListener(null);
            }
            PagerAdapter adapter = view.getAdapter();
            if (adapter == null) {
                throw new IllegalStateException(
                        "ViewPager does not have adapter instance.");
            }
            viewPager = view;
            view.setOnPageChangeListener(this);
            populateTabs();
        }
    }

    /**
     * 只设置ViewPager，不注册页面切换监听
     */
    public void setViewPagerOnly(ViewPager view) {
        // Unlike setViewPager, this neither listens to page changes nor clears the tabs for null,
        // so swipes update the tabs only if the caller forwards them, e.g. through onPageSelected.
        if (view == null) {
            viewPager = null;
        } else if (viewPager != view) {
            viewPager = view;
            populateTabs();
        }
    }

    /**
     * Needs a pager with an adapter. Each page title becomes a tab, with an empty title for null;
     * icons come from the adapter only when it implements PositionMapper.
     */
    public void populateTabs() {
        tabLayout.removeAllViews();

        final PagerAdapter adapter = viewPager.getAdapter();
        final PositionMapper mapper = adapter instanceof PositionMapper ? (PositionMapper) adapter
                : null;
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            if (title == null) {
                title = EMPTY_TITLE;
            }
            addTab(i, title, mapper != null ? mapper.getIconResId(i) : 0);
        }
        // The remembered index is clamped to the last page so a shrunk adapter still selects a
        // real tab, e.g. index 5 with 3 pages becomes 2.
        if (selectedIndex >= count) {
            selectedIndex = count - 1;
        }
        setCurrentItem(selectedIndex);
        requestLayout();
    }

    /**
     * Does nothing without a pager. Otherwise it stores the index for later re-centring, moves the
     * pager and repaints the tabs, giving only the selected tab the indicator background and a
     * centring scroll.
     */
    public void setCurrentItem(int i) {
        if (viewPager == null) {
            return;
        }
        selectedIndex = i;
        viewPager.setCurrentItem(i);

        final int tabCount = tabLayout.getChildCount();
        for (int j = 0; j < tabCount; j++) {
            final View child = tabLayout.getChildAt(j);
            final boolean isSelected = (j == i);
            child.setSelected(isSelected);
            if (isSelected) {
                scrollToTab(i);
                child.setBackgroundResource(R.drawable.tab_indicator_bg_playerlibs);
            } else {
                child.setBackgroundDrawable(null);
            }
            // If the first tab is a FrameLayout, its first child's background is cleared as well.
            if (j == 0 && child instanceof FrameLayout) {
                ((FrameLayout) child).getChildAt(0).setBackgroundDrawable(null);
            }
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageListener = listener;
    }

    /**
     * A single-line, centred text tab that remembers its page index for the click listener.
     */
    private class TabView extends TextView {
        private int tabIndex;

        public TabView(Context context) {
            super(context, null, R.attr.vpiTabPageIndicatorStyle);
            setGravity(Gravity.CENTER);
            setSingleLine();
            setTextAppearance(getContext(), R.style.TabPageIndicatorTextAppearance);
            setBackgroundDrawable(null);
        }


        /**
         * After a normal measure, a tab wider than maxTabWidth is measured again at exactly that
         * width, so long titles are held to the cap.
         */
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            if (maxTabWidth > 0 && getMeasuredWidth() > maxTabWidth) {
                super.onMeasure(
                        MeasureSpec.makeMeasureSpec(maxTabWidth,
                                MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }

        public int getTabIndex() {
            return this.tabIndex;
        }
    }

    private boolean autoWidth = false;

    public void setAutoWidth(boolean autoWidth) {
        this.autoWidth = autoWidth;
    }

    /**
     * Field initialisers run before the constructor body, so the constructor's screen-based value
     * replaces this 0.
     */
    private int tabWidth = 0;

}
