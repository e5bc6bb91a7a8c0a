/*
 * Shows the user's follow list in a ListView backed by FollowAdapter2, with a tip layout for the
 * empty case. onCreateView builds the views through initView. loadFollowList is then called from
 * onStart and again whenever the adapter reports a data change. It shows the loading indicator,
 * fetches the list from ApiClient, and on success fills the adapter and asks refreshListener to
 * refresh page 0. initView must have run before any fetch result arrives, because the result
 * handler uses adapter and nullTipLayout.
 */
package com.le.mobile.lebox.ui.follow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.le.mobile.lebox.AppContext;
import com.le.mobile.lebox.R;
import com.le.mobile.lebox.api.ApiClient;
import com.le.mobile.lebox.http.lebox.bean.FollowAlbumBean;
import com.le.mobile.lebox.utils.LogUtils;

import java.util.List;

public class FollowFragment extends FollowLoadingFragment {
    private static final String TAG = FollowFragment.class.getSimpleName();

    private View rootView;
    private ListView listView;
    private LinearLayout nullTipLayout;

    public FollowAdapter2 adapter;

    /**
     * Any change the adapter reports triggers a full re-fetch from the server instead of a local
     * update.
     */
    FollowAdapter2.FollowCallback listener = new FollowAdapter2.FollowCallback() {
        @Override
        public void onDataChanged() {
            loadFollowList();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned by super.onCreateView is discarded; the fragment returns the rootView
        // built in initView instead.
        super.onCreateView(inflater, container, savedInstanceState);
        LogUtils.debug(TAG,"MyFollowFragment onCreateView");
        initView();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.debug(TAG,"MyFollowFragment onStart");
        loadFollowList();
    }

    private void initView(){
        // Falls back to the application context's inflater when getActivity() returns null, so the view can
        // still be built.
        if (getActivity() == null) {
            rootView = LayoutInflater.from(AppContext.getApplication()).inflate(R.layout.fragment_lebox_follow_template, null);
        } else {
            rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_lebox_follow_template, null);
        }

        listView = (ListView)rootView.findViewById(R.id.follow_list);
        adapter = new FollowAdapter2(getActivity(), listener);
        listView.setAdapter(adapter);
        nullTipLayout = (LinearLayout)rootView.findViewById(R.id.linearlayout_null_tip_follow);

    }

    public void loadFollowList() {
        toggleLoading();
        ApiClient.getInstance().getFollowList(new ApiClient.TaskCallback<List<FollowAlbumBean>>() {
            @Override
            public void onResult(int what, String message, String dataErrorMessage, List<FollowAlbumBean> list) {
                // A result counts as success only when what is 0 and the list is non-null. Any
                // other result just logs, leaving the adapter data and tip visibility as they
                // were.
                if(what == 0 && list != null) {
                    LogUtils.debug(TAG, "---------list size=" + list.size());
                    // A successful but empty list shows the tip, while one or more entries hide
                    // it.
                    if (list.size() > 0) {
                        nullTipLayout.setVisibility(View.GONE);
                    } else {
                        nullTipLayout.setVisibility(View.VISIBLE);
                    }
                    adapter.setData(list);
                    // refreshListener is not declared in this class, so it comes from
                    // FollowLoadingFragment; page 0 is requested after every successful load.
                    refreshListener.refreshPage(0);
                } else {
                    LogUtils.debug(TAG, "----获取追剧列表失败-----");
                }
                // Both branches reach this line, so the indicator turned on by toggleLoading is
                // cleared whether the fetch succeeds or fails.
                hideLoading();
            }
        });
    }
}
