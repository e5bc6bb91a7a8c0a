/*
 * Pager adapter holding an ordered, duplicate-free list of fragments for the box tabs. Page titles
 * depend on the page count: two pages use the download and finished titles, any other count uses
 * upload, download and finished. getItemPosition returns POSITION_NONE, so every
 * notifyDataSetChanged makes the pager rebuild all pages, which lets inserts and removals show at
 * once.
 */
package com.le.mobile.lebox.ui.download;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.le.mobile.lebox.AppContext;
import com.le.mobile.lebox.R;

import java.util.ArrayList;

/**
 * 盒子分类切换的adapter
 */
public class LeboxTabPagerAdapter extends FragmentStatePagerAdapter {

	private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Titles are resolved once, when the adapter is built, from the application context.
	 */
	private final String upTitles[] = {
			getLocalizedString(R.string.lebox_file_up_text),
			getLocalizedString(R.string.lebox_file_down_text),
			getLocalizedString(R.string.lebox_file_down_finish_text) };
	private final String downloadTitles[] = {
			getLocalizedString(R.string.lebox_file_down_text),
			getLocalizedString(R.string.lebox_file_down_finish_text) };

	public LeboxTabPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Unlike the other mutators, this does not notify, so it suits filling the adapter before it
	 * is attached.
	 */
	public void addFragment(Fragment fragment) {
		if (!fragments.contains(fragment)) {
			fragments.add(fragment);
		}
	}

	public void addFragment(Fragment fragment, int position) {
		if (!fragments.contains(fragment)) {
			// position must be between 0 and the current size, or the list throws.
			fragments.add(position, fragment);
			notifyDataSetChanged();
		}
	}
	
	@Override 
	public CharSequence getPageTitle(int position) {
		if (getCount() == 2) {
			// The modulo wraps positions past the array; with 4 pages, position 3 gets
			// upTitles[0].
			return downloadTitles[position % downloadTitles.length].toUpperCase();
		}
		return upTitles[position % upTitles.length].toUpperCase();
	}

	public void removeFragment(Fragment fragment) {
		if (fragments.contains(fragment)) {
			fragments.remove(fragment);
			notifyDataSetChanged();
		}
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	private String getLocalizedString(int resId) {
		return AppContext.getApplication().getString(resId);
	}
}
