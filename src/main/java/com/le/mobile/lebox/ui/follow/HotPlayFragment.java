/*
 * Builds the hot-play tab: a two-column grid whose first row is a banner spanning both columns,
 * followed by hot-play items shown through FollowAdapter. Both lists are first filled from raw
 * responses cached in ConfigStore, so content appears at once. Two network requests then cache and
 * parse fresh responses. bannerItems is shared with the banner adapter and hotPlayItems with
 * FollowAdapter, so each response is parsed in place and followed by banner.refresh or
 * adapter.refreshFollowed. Follow changes in the grid go to the host as a request to refresh page
 * 1, the followed list.
 */
package com.le.mobile.lebox.ui.follow;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.le.mobile.lebox.R;
import com.le.mobile.lebox.navigation.ActivityLauncher;
import com.le.mobile.lebox.utils.ConfigStore;
import com.le.mobile.lebox.utils.ToastUtil;
import com.le.mobile.lebox.view.banner.Banner;
import com.le.mobile.lebox.view.banner.BannerAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class HotPlayFragment extends FollowLoadingFragment {

    private static final String TAG = HotPlayFragment.class.getSimpleName();
    private Banner banner;
    /**
     * Shared by reference with the BannerAdapter, and read by position in the banner click
     * listener.
     */
    private List<FollowData> bannerItems = new ArrayList<>();
    /**
     * The same list instance FollowAdapter reads, so parsing into it and then notifying updates
     * the grid without a new adapter.
     */
    private List<FollowData> hotPlayItems = new ArrayList<>();

    FollowAdapter adapter;

    /**
     * Keeps the last raw responses under "str2" (banner) and "str3" (hot play).
     */
    ConfigStore cacheStore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        cacheStore = ConfigStore.getInstance(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.lebox_hot_play, null);
        RecyclerView hotPlayRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        hotPlayRecyclerView.setHasFixedSize(true);

        // Two spans per row and one span per ordinary item, so items sit in pairs below the
        // banner.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        hotPlayRecyclerView.setLayoutManager(layoutManager);
        hotPlayRecyclerView.setItemAnimator(new DefaultItemAnimator());
        hotPlayRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Inflated with the RecyclerView as parent for its layout params but not attached; the
        // adapter supplies it as row 0.
        View bannerHeader = LayoutInflater.from(getActivity()).inflate(R.layout.lebox_banner, hotPlayRecyclerView, false);
        banner = (Banner) bannerHeader.findViewById(R.id.id_banner);
        banner.setOnBannerItemClickListener(new Banner.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Passes the clicked item's name and type. The position indexes bannerItems
                // directly, since the banner has no header.
                ActivityLauncher.openClientVideoOrUrl(HotPlayFragment.this.getActivity(), bannerItems.get(position).getName(), bannerItems.get(position).getType());
            }
        });

        // adapterListener is a field initializer, so it already exists here.
        adapter = new FollowAdapter(getActivity(), bannerHeader, hotPlayItems, adapterListener);
        hotPlayRecyclerView.setAdapter(adapter);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // banner 头部占满整行
                return adapter.isHeaderPosition(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        //banner赋值
        BannerAdapter<FollowData> bannerAdapter = new BannerAdapter<FollowData>(bannerItems) {
            @Override
            protected void bindTitle(TextView textView, FollowData dataEntity) {
                textView.setText(dataEntity.getDesc());
            }


            @Override
            public void bindImage(ImageView imageView, FollowData dataEntity) {
                Glide.with(HotPlayFragment.this.getActivity())
                        .load(dataEntity.getPicUrl())
                        .placeholder(R.mipmap.banner_loading)
                        .error(R.mipmap.banner_loading)
                        .crossFade()
                        .into(imageView);
            }
        };
        // The banner reads bannerItems through this adapter, so every later change to the list
        // needs banner.refresh.
        banner.setBannerAdapter(bannerAdapter);

        // 读取缓存数据
        String cacheBanner = cacheStore.getString("str2", "");
        if (cacheBanner != null && !cacheBanner.equals("")) {
            ToastUtil.parseFollowData(cacheBanner, bannerItems);
        } else {
            Uri uri = Uri.parse("android.resource://" + getResources().getResourcePackageName(R.mipmap.banner_default)
                    + "/" + getResources().getResourceTypeName(R.mipmap.banner_default) + "/"
                    + getResources().getResourceEntryName(R.mipmap.banner_default));
            bannerItems.add(new FollowData("10022479", uri.toString(),
                    "海底总动员2：多莉去哪儿"));
        }
        // Redraws the banner from whichever source filled bannerItems.
        banner.refresh();
        String cacheHotPlay = cacheStore.getString("str3", "");
        // Hot play has no placeholder, so the grid shows only the banner until data arrives.
        if (cacheHotPlay != null && !cacheHotPlay.equals("")) {
            ToastUtil.parseFollowData(cacheHotPlay, hotPlayItems);
        }
        // Both requests start after the adapters are attached, so their callbacks can refresh the
        // views.
        loadHotPlay();
        loadBanner();
        return view;
    }

    /**
     * refreshListener is set in onAttach, which runs before any click can happen; page 1 is the
     * followed-list tab.
     */
    FollowAdapter.FollowChangeListener adapterListener = new FollowAdapter.FollowChangeListener() {
        @Override
        public void onFollowChanged() {
            // 追剧状态改变，刷新“我的追剧”页
            refreshListener.refreshPage(1);
        }
    };


    private void loadBanner() {
        String url = "http://static.api.example/blockNew/get?id=8106";
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }


            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }


            public void handleResponse(String response) {
                // The raw response is cached before parsing, so the next onCreateView can show it
                // before the network answers.
                cacheStore.putString("str2", response);
                ToastUtil.parseFollowData(response, bannerItems);
                banner.refresh();
            }
        });
    }

    private void loadHotPlay() {
        Log.d(TAG, "getNetData: ");
        String url = "http://static.api.example/blockNew/get?id=7826";
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }


            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }


            public void handleResponse(String response) {
                cacheStore.putString("str3", response);
                ToastUtil.parseFollowData(response, hotPlayItems);
                // refreshFollowed both rereads followed albums and notifies, so new items and
                // their follow states appear together.
                adapter.refreshFollowed();
            }
        });
    }

    /**
     * Called by FollowPagerAdapter.refreshPage(0); it rebinds the rows so follow buttons match the
     * current list from AccountManager2.
     */
    public void refresh() {
        adapter.refreshFollowed();
    }
}
