/*
 * Drives the app's home screen: a sliding left menu over a page of tiles, a banner, file counts
 * and a tip popup, all redrawn to match the box connection and the account's role. onCreate builds
 * the menu and views, subscribes to HeartbeatManager and connectivity broadcasts, and reloads
 * saved transfers, and onDestroy undoes each of these. refreshState is the shared redraw step,
 * called from onStart, from menu close and from most heartbeat events; it also calls
 * loadFileCounts, which stores netVideoCount for the cache tile's click. The banner shows
 * followList, which is filled from a response cached in ConfigStore under "str1" or from a
 * built-in image, and replaced whenever loadBlockData fetches fresh data.
 */
package com.le.mobile.lebox.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.le.mobile.lebox.R;
import com.le.mobile.lebox.analytics.StatisticsReporter;
import com.le.mobile.lebox.manager.AccountManager2;
import com.le.mobile.lebox.api.ApiClient;
import com.le.mobile.lebox.heartbeat.HeartbeatManager;
import com.le.mobile.lebox.heartbeat.HeartbeatObserver;
import com.le.mobile.lebox.http.lebox.bean.FileNumBean;
import com.le.mobile.lebox.navigation.ActivityLauncher;
import com.le.mobile.lebox.wifi.ConnectionMonitor;
import com.le.mobile.lebox.slidingmenu.SlidingMenu;
import com.le.mobile.lebox.smb.lebox.download.DownloadManager;
import com.le.mobile.lebox.smb.lebox.download.UploadManager;
import com.le.mobile.lebox.steps.DeviceConnection;
import com.le.mobile.lebox.ui.follow.FollowData;
import com.le.mobile.lebox.ui.qrcode.QrCodeSettings;
import com.le.mobile.lebox.update.AppUpdateTask;
import com.le.mobile.lebox.update.UpdateChecker;
import com.le.mobile.lebox.utils.ConfigStore;
import com.le.mobile.lebox.utils.LogUtils;
import com.le.mobile.lebox.utils.NetworkUtils;
import com.le.mobile.lebox.utils.ToastUtil;
import com.le.mobile.lebox.view.LeMainModuleView;
import com.le.mobile.lebox.view.LeMainVideoView;
import com.le.mobile.lebox.view.banner.Banner;
import com.le.mobile.lebox.view.banner.BannerAdapter;
import com.le.mobile.lebox.view.waterdrop.WaterDrop;
import com.le.mobile.lebox.view.waterdrop.WaterDropManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Holds the cached banner response under the key "str1", written by loadBlockData and read
     * back in onCreate.
     */
    ConfigStore prefs;
    private SlidingMenu slidingMenu;
    private LeftMenuFragment leftMenuFragment;
    private LeMainVideoView cacheVideoView;
    private LeMainVideoView leVideoView;
    private LeMainVideoView le2VideoView;
    private LeMainVideoView followVideoView;
    private LeMainModuleView videoModuleView;
    private LeMainModuleView picModuleView;
    private LeMainModuleView allModuleView;
    private ImageView navLeftButton;
    private ImageView navRightButton;
    private LinearLayout navRightLayout;
    private TextView statusBarView, titleText;
    private LinearLayout adminLayout;
    private LinearLayout guestLayout;
    private WaterDrop moduleUpdateBadge;
    private Banner bannerView;
    /**
     * Backing list for the banner adapter; the adapter and the banner click listener read it by
     * position, so it must be filled before bannerView.refresh() is called.
     */
    private List<FollowData> followList = new ArrayList<>();
    /**
     * Created in onStart and dropped in onStop, so it is non-null only while the activity is
     * started.
     */
    private InnerRecevier closeDialogReceiver;
    private PopupWindow popWindow;
    private TextView popText;
    private ImageView popImage;
    private Handler handler;
    private View popView;
    /**
     * Set once the user taps the popup's image; the polling runnable in showPopWindow will not
     * show the popup while this is true, and only initPopWindow resets it.
     */
    private boolean popDismissed;
    /**
     * Mode recorded by the last showPopWindow that passed its connection check; heartbeat event 16
     * compares it with the account's current mode to decide whether to re-show the popup.
     */
    private String currentMode;

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        com.le.mobile.lebox.utils.LogUtils.debug(TAG, "------------MainActivity----------------onCreate--------------------------");
        setContentView(R.layout.slidingmenu_main);
        prefs = ConfigStore.getInstance(this);

        if (UpdateChecker.shouldCheckUpdate(MainActivity.this)) {
            new AppUpdateTask(MainActivity.this).execute();
        }

        // The order matters: handleIntent needs slidingMenu and leftMenuFragment from
        // initSlidingMenu, and registerListeners comes after initViews because heartbeat and
        // broadcast callbacks touch those views.
        initSlidingMenu();
        initViews();
        registerListeners();
        handleIntent(getIntent());
        // transfers saved when an earlier main screen ended go on while this phone is still logged in
        if (AccountManager2.getInstance().isInitialized()) {
            DownloadManager.getInstance().loadTasks();
            UploadManager.getInstance().startUploading();
        }

        // The adapter keeps a reference to followList, so later additions to that list appear
        // after a bannerView.refresh() without building a new adapter.
        BannerAdapter bannerAdapter = new BannerAdapter<FollowData>(followList) {

            @Override
            protected void bindTitle(TextView desc, FollowData data) {
                desc.setText(data.getDesc());
            }

            @Override
            public void bindImage(ImageView iv, FollowData data) {
                Glide.with(MainActivity.this).load(data.getPicUrl()).placeholder(R.mipmap.banner_loading)
                        .error(R.mipmap.banner_loading).centerCrop().into(iv);
            }
        };
        bannerView.setBannerAdapter(bannerAdapter);
        String localSaveStr = prefs.getString("str1", "");
        if (localSaveStr == null || localSaveStr.equals("")) {
            Uri uri = Uri.parse("android.resource://"
                    + getResources().getResourcePackageName(R.mipmap.banner_default) + "/"
                    + getResources().getResourceTypeName(R.mipmap.banner_default)
                    + "/"
                    + getResources().getResourceEntryName(R.mipmap.banner_default));
            followList.add(new FollowData("10022479", uri.toString(), "海底总动员2：多莉去哪儿"));
        } else {
            ToastUtil.parseBannerData(localSaveStr, followList);
        }
        bannerView.refresh();
    }


    /**
     * Puts LeftMenuFragment into its container and configures the SlidingMenu with a separately
     * inflated menu view; the open and close listeners keep the popup out of the way of the menu.
     */
    private void initSlidingMenu() {
        leftMenuFragment = new LeftMenuFragment();
        View view = getLayoutInflater().inflate(R.layout.fragment_lebox_left_menu, null, false);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_left_menu, leftMenuFragment).commit();

        slidingMenu = (SlidingMenu) findViewById(R.id.slidingmenulayout);
        slidingMenu.setMode(0);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The menu takes 80% of the screen width; on a 1080-pixel-wide display that is 1080 * 8 /
        // 10 = 864 pixels.
        slidingMenu.setBehindWidth(dm.widthPixels * 8 / 10);
        slidingMenu.setAboveFadeDegree(0.4f);
        slidingMenu.setMenu(view);

        slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {
                StatisticsReporter.getInstance().reportExpose();
                leftMenuFragment.refreshMenu();
                if (popWindow != null) {
                    // Hides the tip popup while the menu covers the page.
                    popWindow.dismiss();
                }
            }
        });

        slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
            @Override
            public void onClose() {
                // Closing the menu redraws the page; since popWindow is set by initViews before
                // any close can happen, the popup is always re-offered through showPopWindow here.
                refreshState();
                if (popWindow != null) {
                    showPopWindow();
                }

            }
        });
    }

    @Override
    public void onStart() {
        // Runs on every return to the foreground, so the title, layout and menu contents are
        // rebuilt after other screens may have changed the account or connection.
        super.onStart();
        loadTitle();
        refreshState();
        leftMenuFragment.setNeedRefresh(true);

        //监听关闭系统弹框的广播
        closeDialogReceiver = new InnerRecevier();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        registerReceiver(closeDialogReceiver, intentFilter);

    }

    /**
     * Asks ApiClient for the box name; the name is shown only when the callback's time argument is
     * "0" and ConnectionMonitor reports a connection, otherwise the title shows a connecting
     * placeholder text.
     */
    private void loadTitle() {
        ApiClient.getInstance().getLeboxName(new ApiClient.Callback<String>() {
            @Override
            public void onResult(int count, String timestamp, String time, String data) {
                boolean isConnection = ConnectionMonitor.getInstance().isConnected();
                if ("0".equals(time) && isConnection) {
                    titleText.setText(data);
                } else {
                    titleText.setText("正在连接");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsReporter.getInstance().onPageStart("AppleboxMainActivity");

        // File counts are fetched only with a live connection; refreshState applies the same check
        // on its own path.
        if (ConnectionMonitor.getInstance().isConnected()) {
            loadFileCounts();
        }
        showPopWindow();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsReporter.getInstance().onPageEnd("AppleboxMainActivity");
    }

    /**
     * Fetches counts from the box and writes them into the four tiles; netVideoCount keeps the
     * cached-video number so a later click on the cache tile can pass it to
     * ActivityLauncher.openVideoCache. A null result leaves the previous counts on screen.
     */
    private void loadFileCounts() {
        ApiClient.getInstance().getFileNum(new ApiClient.Callback<FileNumBean>() {
            @Override
            public void onResult(int count, String s, String timestamp, FileNumBean fileNumBean) {
                if (fileNumBean != null) {
                    netVideoCount = Integer.parseInt(fileNumBean.getLetvVideoNum());
                    cacheVideoView.setModuleCount(fileNumBean.getLetvVideoNum() + "个视频");
                    videoModuleView.setModuleCount(fileNumBean.getPublicVideoNum() + "个");
                    picModuleView.setModuleCount(fileNumBean.getPublicImageNum() + "个");
                    allModuleView.setModuleCount(fileNumBean.getPublicTotalNum() + "个");
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Checking for null lets onStop run safely even if onStart never registered a receiver.
        if (closeDialogReceiver != null) {
            unregisterReceiver(closeDialogReceiver);
            closeDialogReceiver = null;
        }
    }

    /**
     * Undoes registerListeners; called from onDestroy.
     */
    private void unregisterListeners() {
        com.le.mobile.lebox.heartbeat.HeartbeatManager.getInstance().removeListener(heartbeatListener);
        unregisterReceiver(connectivityReceiver);
    }

    private void initViews() {
        statusBarView = (TextView) findViewById(R.id.status_bar);
        // From API 19 the status bar is translucent and the content draws beneath it, so the
        // status_bar view is sized to the status bar height to push the page down; on older
        // versions the view is removed from layout.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            statusBarView.setHeight(ToastUtil.getStatusBarHeight(this));
        } else {
            statusBarView.setVisibility(View.GONE);
        }

        navLeftButton = (ImageView) findViewById(R.id.common_nav_left);
        navRightButton = (ImageView) findViewById(R.id.common_nav_right);
        navRightLayout = (LinearLayout) findViewById(R.id.common_nav_right_ll);
        adminLayout = (LinearLayout) findViewById(R.id.lebox_main_admin_ll);
        guestLayout = (LinearLayout) findViewById(R.id.lebox_main_gust_ll);
        bannerView = (Banner) findViewById(R.id.id_banner);
        cacheVideoView = (LeMainVideoView) findViewById(R.id.lebox_main_video_cache);
        leVideoView = (LeMainVideoView) findViewById(R.id.lebox_main_le_video);
        le2VideoView = (LeMainVideoView) findViewById(R.id.lebox_main_le2_video);
        followVideoView = (LeMainVideoView) findViewById(R.id.lebox_main_video_follow);
        videoModuleView = (LeMainModuleView) findViewById(R.id.lebox_main_stroage_video);
        picModuleView = (LeMainModuleView) findViewById(R.id.lebox_main_stroage_pic);
        allModuleView = (LeMainModuleView) findViewById(R.id.lebox_main_stroage_all);
        // Drag and explosion settings apply to the shared WaterDropManager, which the cache tile's
        // update badge uses.
        WaterDropManager.getInstance().init(this);
        WaterDropManager.getInstance().setDragDistance(250);
        WaterDropManager.getInstance().setExplosionDuration(250);
        moduleUpdateBadge = cacheVideoView.getModuleUpdateNum();
        moduleUpdateBadge.setEffectResource(R.mipmap.explosion1);
        // Dragging the badge away records in AccountManager2 that it should no longer be shown;
        // refreshState and heartbeat event 1 read that flag before showing it again.
        moduleUpdateBadge.setOnDragCompeteListener(new WaterDropManager.OnDragCompleteListener() {
            @Override
            public void onDragComplete() {
                AccountManager2.getInstance().setShowUpdateBadge(false);
                moduleUpdateBadge.setVisibility(View.GONE);
            }
        });

        titleText = (TextView) findViewById(R.id.common_nav_title);
        navRightButton.setImageResource(R.mipmap.ic_look_navigationbar_scan);
        navRightLayout.setVisibility(View.VISIBLE);
        navRightLayout.setOnClickListener(this);
        navLeftButton.setOnClickListener(this);
        cacheVideoView.setOnClickListener(this);
        leVideoView.setOnClickListener(this);
        le2VideoView.setOnClickListener(this);
        allModuleView.setOnClickListener(this);
        followVideoView.setOnClickListener(this);
        videoModuleView.setOnClickListener(this);
        picModuleView.setOnClickListener(this);

        ArrayList<ImageView> options = new ArrayList<>();
        ImageView option1 = new ImageView(this);
        option1.setImageResource(R.mipmap.arrow_down_new);
        options.add(option1);
        ImageView option2 = new ImageView(this);
        option2.setImageResource(R.mipmap.back_h);
        options.add(option2);
        ImageView option3 = new ImageView(this);
        option3.setImageResource(R.mipmap.back_n);
        options.add(option3);
        ImageView option4 = new ImageView(this);
        option4.setImageResource(R.mipmap.comment_switch_bg);
        options.add(option4);

        // Each banner click opens the content named by the clicked FollowData, looked up by its
        // position in followList.
        bannerView.setOnBannerItemClickListener(new Banner.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                StatisticsReporter.getInstance().reportClick1_1();
                ActivityLauncher.openClientVideoOrUrl(MainActivity.this, followList.get(position).getName(), followList.get(position).getType());
            }
        });

        // One Handler on the main thread carries the popup's polling runnable; onDestroy clears it
        // with removeCallbacksAndMessages.
        handler = new Handler();
        initPopWindow();
    }

    /**
     * Subscribes for the activity's whole lifetime, from onCreate to onDestroy. Because the
     * connectivity broadcast is sticky, the receiver gets the current state right after
     * registering, so loadBlockData can run soon after start when a network is up.
     */
    private void registerListeners() {
        com.le.mobile.lebox.heartbeat.HeartbeatManager.getInstance().addListener(heartbeatListener);
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, intentFilter);
    }

    /**
     * Chooses one of three page layouts. Connected admin: admin tiles, follow tile and update
     * badge as allowed. Connected non-admin: guest tiles, and for a permission other than
     * PERMISSION_GUEST the title is also set from QrCodeSettings. Not connected: guest tiles with
     * the follow tile hidden and the badge left as it was.
     */
    private void refreshState() {
        boolean isConnection = ConnectionMonitor.getInstance().isConnected();
        com.le.mobile.lebox.utils.LogUtils.debug(TAG, "--isConnection=" + isConnection);
        if (isConnection) {
            loadFileCounts();

            if (AccountManager2.getInstance().isAdmin()) {
                if (AccountManager2.getInstance().isShowUpdateBadge()) {
                    // The badge caps at two digits: 12 pending updates show "12", while 150 show
                    // "99+".
                    moduleUpdateBadge.setText(AccountManager2.getInstance().getUpdateList().size() > 99 ? "99+"
                            : AccountManager2.getInstance().getUpdateList().size() + "");
                    moduleUpdateBadge.setVisibility(View.VISIBLE);
                } else {
                    moduleUpdateBadge.setVisibility(View.GONE);
                }
                adminLayout.setVisibility(View.VISIBLE);
                guestLayout.setVisibility(View.GONE);
                followVideoView.setVisibility(View.VISIBLE);
            } else {
                if (AccountManager2.getInstance().getPermission() == AccountManager2.PERMISSION_GUEST) {
                    adminLayout.setVisibility(View.GONE);
                    guestLayout.setVisibility(View.VISIBLE);
                    followVideoView.setVisibility(View.GONE);
                } else {
                    String leboxName = QrCodeSettings.getLeboxName();
                    titleText.setText(leboxName);
                    adminLayout.setVisibility(View.GONE);
                    guestLayout.setVisibility(View.VISIBLE);
                    followVideoView.setVisibility(View.GONE);
                }
            }
        } else {
            adminLayout.setVisibility(View.GONE);
            guestLayout.setVisibility(View.VISIBLE);
            followVideoView.setVisibility(View.GONE);
        }
    }

    /**
     * Last cached-video count reported by loadFileCounts; stays 0 until the first result arrives.
     */
    int netVideoCount = 0;

    /**
     * getIntent() still returns the first intent because setIntent is not called, so only the
     * intent passed here is acted on.
     */
    @Override
    public void onNewIntent(Intent intent) {
        handleIntent(intent);
    }


    private void handleIntent(Intent intent) {
        // With isOpenLeftMenu set, the menu is opened 100 ms later and the optional leboxName
        // extra goes to the menu fragment; any other intent returns the page to its content view.
        if (intent.getBooleanExtra("isOpenLeftMenu", false)) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    slidingMenu.showMenu();
                }
            }, 100);
            if (intent.hasExtra("leboxName")) {
                leftMenuFragment.setWifiName(intent.getStringExtra("leboxName"));
            }
        } else {
            slidingMenu.showContent();
        }
    }

    @Override
    public void onClick(View v) {
        // Each tile sends its own statistics event before opening its screen; the two video tiles
        // share one action.
        switch (v.getId()) {
            case R.id.lebox_main_video_cache:
                StatisticsReporter.getInstance().reportClick1_3();
                ActivityLauncher.openVideoCache(MainActivity.this, netVideoCount);
                break;
            case R.id.lebox_main_le_video:
            case R.id.lebox_main_le2_video:
                StatisticsReporter.getInstance().reportClick1_4();
                ActivityLauncher.openClientVideo(MainActivity.this, "");
                break;
            case R.id.lebox_main_video_follow:
                StatisticsReporter.getInstance().reportClick1_2();
                ActivityLauncher.openMyFollow(MainActivity.this);
                break;
            case R.id.lebox_main_stroage_video:
                StatisticsReporter.getInstance().reportClick1_6();
                ActivityLauncher.openStorageVideo(MainActivity.this);
                break;
            case R.id.lebox_main_stroage_pic:
                StatisticsReporter.getInstance().reportClick1_5();
                ActivityLauncher.openStoragePicture(MainActivity.this);
                break;
            case R.id.lebox_main_stroage_all:
                StatisticsReporter.getInstance().reportClick1_7();
                ActivityLauncher.openStorageAll(MainActivity.this);
                break;
            case R.id.common_nav_left:
                // The left navigation button toggles the menu open or closed.
                if (!slidingMenu.isMenuShowing()) {
                    slidingMenu.showMenu();
                } else {
                    slidingMenu.showContent();
                }
                break;
            case R.id.common_nav_right_ll:
                StatisticsReporter.getInstance().reportClick1_8();
                ActivityLauncher.openChooseTime(this);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // Removing all handler callbacks stops the popup's polling runnable, and dismissing the
        // popup first avoids leaking its window after the activity goes away.
        handler.removeCallbacksAndMessages(null);
        if (popWindow != null) {
            popWindow.dismiss();
        }
        super.onDestroy();
        // Saves the transfer lists that onCreate reloads, under the same isInitialized check.
        if (AccountManager2.getInstance().isInitialized()) {
            DownloadManager.getInstance().saveTasks();
            UploadManager.getInstance().saveUploadList();
        }
        unregisterListeners();
        DeviceConnection.release();
    }

    /**
     * Reacts to HeartbeatManager commands by number. Most commands just call refreshState; 8 also
     * reloads the title; 14 and 15 only update the menu's connection status; 1 redraws the update
     * badge; 0 reloads file counts; 16 ends the menu's mode switch and re-shows the popup if the
     * mode has changed.
     */
    HeartbeatObserver heartbeatListener = new HeartbeatObserver() {

        @Override
        public void onHeartbeat(int cmd) {
            switch (cmd) {
                case 4:
                    LogUtils.debug(TAG, "----------------main ui receive net state change----------------");
                    if (!ConnectionMonitor.getInstance().isWifiEnabled()) {
                        ToastUtil.show(R.string.wifi_disable);
                    } else if (ConnectionMonitor.getInstance().isLanConnected()) {
                    }
                    refreshState();
                    break;
                case 6:
                    LogUtils.debug(TAG, "----------------main ui receive p2p connect change-------------------------");
                    if (ConnectionMonitor.getInstance().isP2pConnected()) {
                    }
                    refreshState();
                    break;
                case 7:
                    refreshState();
                    break;
                case 8:
                    LogUtils.debug(TAG, "----------------main ui receive init user permission success-------------------------");
                    loadTitle();
                    refreshState();
                    break;
                case 9:
                    LogUtils.debug(TAG, "---------------receive permission change-------------------------");
                    refreshState();
                    break;
                case 14:
                    LogUtils.debug(TAG, "---------------receive lebox internet change-------------------------");
                    leftMenuFragment.updateConnectStatus();
                    break;
                case 15:
                    LogUtils.debug(TAG, "---------------receive lebox connect ssid change-------------------------");
                    leftMenuFragment.updateConnectStatus();
                    break;
                case 1:
                    LogUtils.debug(TAG, "---------------receive unfinish version update-------------------------");
                    // Same badge rule as refreshState, with an extra isInitialized check, and it
                    // leaves the rest of the layout untouched.
                    if (AccountManager2.getInstance().isInitialized()
                            && AccountManager2.getInstance().isAdmin()
                            && AccountManager2.getInstance().isShowUpdateBadge()) {
                        moduleUpdateBadge.setText(AccountManager2.getInstance().getUpdateList().size() > 99 ? "99+"
                                : AccountManager2.getInstance().getUpdateList().size() + "");
                        moduleUpdateBadge.setVisibility(View.VISIBLE);
                    } else {
                        moduleUpdateBadge.setVisibility(View.GONE);
                    }
                    break;
                case 0:
                    loadFileCounts();
                    break;
                case 16:
                    leftMenuFragment.setModeSwitching(false);
                    leftMenuFragment.refreshMenu();
                    // currentMode is null until showPopWindow has run with a connection, and in
                    // that case nothing is re-shown.
                    if (currentMode != null && !currentMode.equals(AccountManager2.getInstance().getMode())) {

                        if (popWindow != null) {
                            popWindow.dismiss();
                            LogUtils.debug(TAG, "----------------showpop mode change----");
                            showPopWindow();
                        }
                    }
                    break;
            }
        }
    };
    ConnectivityReceiver connectivityReceiver;

    /**
     * Reloads banner data each time a connectivity broadcast reports an available network.
     */
    class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    loadBlockData();
                }
            }
        }
    }

    /**
     * Fetches banner data over HTTP; a response is cached under "str1" for the next onCreate,
     * parsed into followList, and the banner is redrawn. Nothing changes when the request fails.
     */
    private void loadBlockData() {
        Log.d(TAG, "getNetData: ");
        OkHttpUtils.get().url("https://static.api.video.example/blockNew/get?id=7818").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                prefs.putString("str1", response);
                ToastUtil.parseBannerData(response, followList);
                bannerView.refresh();
            }
        });
    }

    /**
     * Sizes the popup to the full screen width and a sixth of its height, for example 1080 by 1920
     * / 6 = 320 pixels; it is only built here and shown later by showPopWindow.
     */
    private void initPopWindow() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        popView = getLayoutInflater().inflate(R.layout.activity_main_tip_pop, null);
        popImage = (ImageView) popView.findViewById(R.id.img);
        popText = (TextView) popView.findViewById(R.id.pop_textView);
        popWindow = new PopupWindow(popView, width, height / 6);
        popWindow.setOutsideTouchable(true);
        popDismissed = false;

    }


    /**
     * Does nothing while the heartbeat has an error message or there is no connection. Otherwise
     * it records currentMode and sets the tip text for mode "0" or "1"; any other mode keeps the
     * previous text.
     */
    private void showPopWindow() {

        boolean isConnection = ConnectionMonitor.getInstance().isConnected();
        if (TextUtils.isEmpty(com.le.mobile.lebox.heartbeat.HeartbeatManager.getInstance().getErrorMessage()) && isConnection) {
            String mode = AccountManager2.getInstance().getMode();
            currentMode = mode;
            LogUtils.debug(TAG, "--showPopWindow: mode=" + mode);
            if (mode.equals("0")) {
                popText.setText(R.string.lebox_route_pop_text);
            } else if (mode.equals("1")) {
                popText.setText(R.string.lebox_outdoor_pop_text);
            }
            //轮询判断是否显示提示框
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    boolean isShow = ConnectionMonitor.getInstance().isShowPopTip();
                    LogUtils.debug(TAG, "--showPopWindow== " + isShow + "--isMenuShowing:" + slidingMenu.isMenuShowing());
                    // Polls every 5 ms until the title has been laid out, ConnectionMonitor asks
                    // for the tip, the menu is closed and the user has not dismissed it. It then
                    // shows the popup 40 pixels right of and below the title and clears the tip
                    // flag so later polls wait again. Each showPopWindow call posts its own
                    // runnable.
                    if (titleText != null && titleText.getHeight() > 0 && titleText.getWidth() > 0 && isShow && !slidingMenu.isMenuShowing() && !popDismissed) {
                        popWindow.showAsDropDown(titleText, 40, 40);
                        handler.removeCallbacks(this);
                        ConnectionMonitor.getInstance().setShowPopTip(false);
                    } else {
                        handler.postDelayed(this, 5);
                    }
                }
            };
            handler.post(runnable);
            // Tapping the popup's image closes it, clears the tip flag and sets popDismissed,
            // which blocks every later poll from showing it.
            popImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popWindow.dismiss();
                    ConnectionMonitor.getInstance().setShowPopTip(false);
                    popDismissed = true;
                }
            });
        }

    }


    //监听Home键的广播
    public class InnerRecevier extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Close-system-dialogs is broadcast when, among other things, the Home key is pressed;
            // each such broadcast shows a short toast.
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                Toast.makeText(context, R.string.app_home, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
