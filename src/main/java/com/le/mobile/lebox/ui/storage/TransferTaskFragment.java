/*
 * Hosts the transfer screen as a ViewPager with a tab indicator over up to three child fragments:
 * an upload tab, shown only to an admin or to a guest whose "lebox_guest_right" preference is
 * true, followed by the downloading and finished tabs. currentPage, which the page change listener
 * keeps up to date, selects which child receives every batch-delete call the host activity makes
 * on this fragment. When the fragment becomes visible again, onHiddenChanged() adds or removes the
 * upload tab to match the current rights, chooses a page and pushes the empty state to the host
 * activity. batchDelActivity is public so the upload rows can reach the batch activity through
 * this parent.
 */
package com.le.mobile.lebox.ui.storage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.le.mobile.lebox.R;
import com.le.mobile.lebox.manager.AccountManager2;
import com.le.mobile.lebox.smb.lebox.download.DownloadManager;
import com.le.mobile.lebox.smb.lebox.download.UploadManager;
import com.le.mobile.lebox.ui.DelWrapActivity;
import com.le.mobile.lebox.ui.download.BaseBatchDelActivity;
import com.le.mobile.lebox.ui.download.LeboxTabPagerAdapter;
import com.le.mobile.lebox.ui.video_cache.BaseVideoCacheFragment;
import com.le.mobile.lebox.ui.video_cache.EmptyStateListener;
import com.le.mobile.lebox.utils.LogUtils;
import com.le.mobile.lebox.utils.SharedPrefsUtils;
import com.le.mobile.lebox.view.TabPageIndicator;

import java.util.Map;

public class TransferTaskFragment extends BaseVideoCacheFragment implements DelWrapActivity.BatchDelCallback {
    private static final String logTag = TransferTaskFragment.class.getSimpleName();
    /**
     * Read by TransferFileUpFragment's rows; taken from getBatchActivity() in onCreateView()
     * before the child tabs are built.
     */
    public BaseBatchDelActivity batchDelActivity;

    private View rootView;
    private LeboxTabPagerAdapter pagerAdapter;
    private TabPageIndicator tabIndicator;
    private ViewPager viewPager;
    private TransferFileUpFragment uploadFragment;
    private EmptyStateListener hostActivity;
    /**
     * Index of the tab that batch calls go to; updated only by initViews() and onPageSelected().
     */
    private int currentPage = 0;
    private int initialPage;

    private void initViews() {
        // Inflated through the activity's inflater with no parent; onCreateView() returns it.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_lebox_tranfer_template, null);
        hostActivity = (EmptyStateListener) getActivity();

        tabIndicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

        pagerAdapter = new LeboxTabPagerAdapter(getChildFragmentManager());

        tabIndicator.setVisibility(View.VISIBLE);
        // The upload tab goes first, ahead of the two tabs that are always added, so its presence
        // is what makes the page count 3 instead of 2.
        if (AccountManager2.getInstance().isAdmin() ||
                (AccountManager2.getInstance().isGuest() && SharedPrefsUtils.getBoolean("lebox_guest_right", false))) {
            uploadFragment = new TransferFileUpFragment();
            pagerAdapter.addFragment(uploadFragment);
        }
        pagerAdapter.addFragment(new DownloadingTaskFragment());
        pagerAdapter.addFragment(new TransferFinishFragment());
        // The offscreen limit equals the tab count, so the ViewPager keeps every tab's page alive
        // instead of destroying distant ones.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.setAdapter(pagerAdapter);

        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(pageChangeListener);
        // Moves to the start page without animation and sets currentPage directly, so forwarding
        // targets that page even if no page change event fires.
        viewPager.setCurrentItem(initialPage, false);
        currentPage = initialPage;
    }

    @Override
    public void hideSelectionViews() {
    }

    @Override
    public void enterEditMode() {
    }

    @Override
    public void showSelectionViews() {
        getCurrentBatchDelFragment().showSelectionViews();
    }

    @Override
    public void onEditingCancelled() {
        getCurrentBatchDelFragment().onEditingCancelled();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LogUtils.debug(logTag, "TransferTaskFragment onCreateView");
        batchDelActivity = getBatchActivity();
        initViews();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.verbose(logTag, "setUserVisibleHint isVisibleToUser : " + isVisibleToUser + " getCurrentActivity : " + getBatchActivity());
    }

    @Override
    public void deleteSelected() {
        getCurrentBatchDelFragment().deleteSelected();
    }

    /**
     * Returns null when there are no tabs or the child at currentPage does not implement
     * BatchDelCallback; some callers here check for null, others use the result at once.
     */
    private DelWrapActivity.BatchDelCallback getCurrentBatchDelFragment() {
        Fragment fragment = null;
        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            fragment = pagerAdapter.getItem(currentPage);
        }
        LogUtils.debug(logTag, "getCurrentBatchDelFragment currentPostion : " + currentPage + " fragment : " + fragment);
        return (fragment != null && fragment instanceof DelWrapActivity.BatchDelCallback) ? (DelWrapActivity.BatchDelCallback) fragment : null;
    }

    @Override
    public void onHiddenChanged(boolean swipeBackEnabled) {
        super.onHiddenChanged(swipeBackEnabled);
        // Going hidden only clears StorageState.enabled; all the other work is done when the
        // fragment is shown again.
        if (swipeBackEnabled) {
            StorageState.enabled = false;
        } else {
            if (uploadFragment == null) {

            }
            // A count of 2 means the upload tab is absent, so it is inserted at index 0 when
            // rights now allow it; a count of 3 with a guest who lost the right removes it. The
            // offscreen limit and the tab strip are rebuilt after each change.
            if ((AccountManager2.getInstance().isAdmin() ||
                    (AccountManager2.getInstance().isGuest() && SharedPrefsUtils.getBoolean("lebox_guest_right", false))) && pagerAdapter.getCount() == 2) {
                uploadFragment = new TransferFileUpFragment();
                pagerAdapter.addFragment(uploadFragment, 0);
                viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
                tabIndicator.populateTabs();
            } else if (uploadFragment != null && AccountManager2.getInstance().isGuest() &&
                    !SharedPrefsUtils.getBoolean("lebox_guest_right", false) && pagerAdapter.getCount() == 3) {
                pagerAdapter.removeFragment(uploadFragment);
                viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
                tabIndicator.populateTabs();
            }

            int downloadSize=DownloadManager.getInstance().loadDownloadList().size();
            // With StorageState.enabled set, the downloading tab is shown (index 1 when the upload
            // tab exists, 0 otherwise) and the host is told it is not empty.
            if (downloadSize>=0 && StorageState.enabled){
                if (pagerAdapter.getCount() == 3){
                    viewPager.setCurrentItem(1,false);
                }else{
                    viewPager.setCurrentItem(0,false);
                }
                hostActivity.setEmpty(false);

            } else {
                // Otherwise the host's empty state follows the upload count alone, and the first
                // tab is shown.
                if (UploadManager.getInstance().loadUploads().size()>0){
                    hostActivity.setEmpty(false);
                } else {
                    hostActivity.setEmpty(true);
                }
                viewPager.setCurrentItem(0, false);
            }
        }
    }

    @Override
    public boolean isListEmpty() {
        boolean isEmpty = true;
        if (getCurrentBatchDelFragment() != null){
            isEmpty = getCurrentBatchDelFragment().isListEmpty();
        }
        LogUtils.debug(logTag, "onIsAdapterEmpty" + isEmpty);
        return isEmpty;
    }

    @Override
    public void clearSelection() {
        if (getCurrentBatchDelFragment() != null){
            getCurrentBatchDelFragment().clearSelection();
        }
    }

    @Override
    public void selectAll() {
        if (getCurrentBatchDelFragment() != null){
            getCurrentBatchDelFragment().selectAll();
        }
    }

    @Override
    public int getSelectedCount() {
        return getCurrentBatchDelFragment().getSelectedCount();
    }

    @Override
    public void onRefreshData() {
        DelWrapActivity.BatchDelCallback fragment;
        if (getCurrentBatchDelFragment() != null) {
            fragment = getCurrentBatchDelFragment();
            fragment.onRefreshData();
        }
    }

    @Override
    public void onSelectionChanged(Map<String, Object> params) {

    }

    @Override
    public void downloadSelected() {

    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            LogUtils.debug(logTag, "onPageSelected arg0 : " + position);
            // Set before onPageChanged() so isListEmpty() there already reads the newly selected
            // tab.
            currentPage = position;
            onPageChanged(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            LogUtils.debug(logTag, "---onPageScrollStateChanged---" + state);

        }
    };

    private void onPageChanged(int position) {
        if (pagerAdapter.getItem(position) != null) {
            // Switching tabs ends any edit mode from the previous tab, then the host's empty state
            // is set from the new tab's list.
            getBatchActivity().exitEditing();
            hostActivity.setEmpty(isListEmpty());
        }
    }
}
