/*
 * Hosts the follow screen: a title bar with back and help buttons, and a ViewPager with two tabs,
 * hot play at index 0 and the followed list at index 1. Setup runs as a fixed chain, onCreate to
 * initNavBar to initPager, so the pager exists before onNewIntent or refreshPage touch it. Child
 * fragments reach this activity through FollowLoadingFragment.RefreshListener. refreshPage hands
 * the index to the pager adapter, which finds the live fragment and reloads it.
 */
package com.le.mobile.lebox.ui.follow;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.le.mobile.lebox.R;
import com.le.mobile.lebox.navigation.ActivityLauncher;
import com.le.mobile.lebox.utils.LogUtils;
import com.le.mobile.lebox.view.TabPageIndicator;

/**
 * 追剧列表页
 */
public class FollowMainActivity extends FragmentActivity implements View.OnClickListener, FollowLoadingFragment.RefreshListener {
    private static final String TAG = FollowMainActivity.class.getSimpleName();
    private LinearLayout navLeft;
    private LinearLayout navRightContainer;
    private ImageView navRightIcon;
    private TextView titleView;

    /**
     * Index of the selected page, updated from the page-change callback set on the tab indicator.
     */
    private int currentPage = 0;
    private ViewPager viewPager;
    public FollowPagerAdapter pagerAdapter;
    /**
     * Never assigned in this class, so it keeps its default 0, and every start or new intent
     * selects the hot-play tab.
     */
    private int initialPage;
    private TabPageIndicator tabIndicator;

    /**
     * Set on the tab indicator in initPager; it only logs and records the selected index.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            LogUtils.debug(TAG, "onPageSelected arg0 : " + position);
            currentPage = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            LogUtils.debug(TAG, "---onPageScrollStateChanged---" + state);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lebox_follow_main);
        // Sets the title and buttons, then builds the pager.
        initNavBar();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initNavBar() {
        titleView = (TextView) findViewById(R.id.common_nav_title);
        titleView.setText(R.string.lebox_follow_title_text);
        navLeft = (LinearLayout) findViewById(R.id.common_nav_left);
        navLeft.setOnClickListener(this);

        navRightContainer = (LinearLayout) findViewById(R.id.common_nav_right_ll);
        navRightIcon = (ImageView) findViewById(R.id.common_nav_right);
        navRightIcon.setImageResource(R.mipmap.ic_look_navigationbar_query);
        navRightContainer.setVisibility(View.VISIBLE);
        navRightContainer.setOnClickListener(this);
        initPager();
    }

    /**
     * 初始化适配器
     */
    private void initPager() {

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new FollowPagerAdapter(getSupportFragmentManager());
        // Order matters: index 0 must be HotPlayFragment and index 1 FollowFragment, because
        // FollowPagerAdapter.refreshPage casts by index.
        pagerAdapter.addFragment(new HotPlayFragment());
        pagerAdapter.addFragment(new FollowFragment());
        // The limit equals the page count (2), so both fragments stay created and refreshPage can
        // find either one by tag while it is off screen.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.setAdapter(pagerAdapter);
        tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(pageChangeListener);
        // Passing false jumps to the page without a scroll animation.
        viewPager.setCurrentItem(initialPage, false);
        currentPage = initialPage;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it, then resets the tab to
        // initialPage as on first start.
        setIntent(intent);
        viewPager.setCurrentItem(initialPage, false);
        currentPage = initialPage;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 返回按钮
        if (R.id.common_nav_left == id) {
            finish();
        } else if (R.id.common_nav_right_ll == id) {
            // Opens the help screen with argument 1.
            ActivityLauncher.openHelp(this, 1);
        }
    }


    @Override
    public void refreshPage(int position) {
        System.out.println("name===== " + position);
        pagerAdapter.refreshPage(position);

    }
}
