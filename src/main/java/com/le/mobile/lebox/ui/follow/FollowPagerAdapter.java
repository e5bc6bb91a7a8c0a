/*
 * Pages a fixed list of fragments, titled from two string resources, and records the
 * FragmentManager tag of each page as it is instantiated. refreshPage uses that tag to find the
 * live fragment and calls a reload method chosen by index. Page 0 must therefore be a
 * HotPlayFragment and page 1 a FollowFragment.
 */
package com.le.mobile.lebox.ui.follow;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.le.mobile.lebox.AppContext;
import com.le.mobile.lebox.R;

import java.util.ArrayList;
import java.util.List;

public class FollowPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Read through AppContext while the field initializer runs, so the application must exist
     * before the adapter is built.
     */
    private final String[] titles = {getTitleText(R.string.lebox_follow_hot_play_text),
            getTitleText(R.string.lebox_follow_myfollow_text)
    };
    private List<String> fragmentTags = new ArrayList<String>();
    FragmentManager fragmentManager;

    public FollowPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
    }

    /**
     * Duplicates are ignored; Fragment.equals is identity, so only the same instance counts as a
     * duplicate.
     */
    public void addFragment(Fragment mFragment) {
        if (!fragments.contains(mFragment)) {
            fragments.add(mFragment);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Wraps around the title count: with two titles, position 2 would get the first title.
        return titles[position % titles.length].toUpperCase();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    private String getTitleText(int resourceId) {
        return AppContext.getApplication().getString(resourceId);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Records the tag FragmentPagerAdapter gives the fragment, stored at its position.
        // refreshPage indexes this list by position.
        while (fragmentTags.size() <= position) {
            fragmentTags.add(null);
        }
        fragmentTags.set(position, makeFragmentTag(container.getId(), getItemId(position)));
        return super.instantiateItem(container, position);
    }


    private String makeFragmentTag(int viewPagerId, long position) {
        // Uses the same format as FragmentPagerAdapter. getItemId returns the position by default,
        // so a pager with id 7 gets the tag android:switcher:7:1 at index 1.
        return "android:switcher:" + viewPagerId + ":" + position;
    }


    /**
     * The position must already have been instantiated, or fragmentTags.get throws. A fragment not
     * found by its tag is skipped silently, and positions other than 0 and 1 do nothing.
     */
    public void refreshPage(int position) {
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTags.get(position));
        if (fragment != null) {
            switch (position) {
                case 0:
                    ((HotPlayFragment) fragment).refresh();
                    break;
                case 1:
                    ((FollowFragment) fragment).loadFollowList();
                    break;
            }
        }
    }
}
