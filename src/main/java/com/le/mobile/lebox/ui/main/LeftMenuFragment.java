/*
 * Drives a side menu that shows whether the phone is linked to the box, who the user is, and the
 * box's storage, battery and share figures, and lets an admin switch between pattern "0" and
 * pattern "1". initViews binds widgets from the host activity. refreshMenu or initData then either
 * fetches the user's permission, from cache or from the network, or starts a reconnect and shows
 * the connecting layout. onPermissionResult always ends in refreshState, which picks the admin,
 * guest or bare layout. The connection listener registered in onStart feeds progress text into the
 * same views and calls refreshState once a connection finishes. The modeSwitching flag makes
 * refreshState do nothing from the moment a pattern switch is confirmed until
 * setModeSwitching(false) is called.
 */
package com.le.mobile.lebox.ui.main;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.le.mobile.lebox.R;
import com.le.mobile.lebox.analytics.StatisticsReporter;
import com.le.mobile.lebox.config.AppConfig;
import com.le.mobile.lebox.manager.AccountManager2;
import com.le.mobile.lebox.api.ApiClient;
import com.le.mobile.lebox.heartbeat.HeartbeatManager;
import com.le.mobile.lebox.http.lebox.bean.LeboxWifiBean;
import com.le.mobile.lebox.http.lebox.bean.OtaVersionBean;
import com.le.mobile.lebox.http.lebox.bean.StorageGetInfoBean;
import com.le.mobile.lebox.http.lebox.request.StorageInfoRequest;
import com.le.mobile.lebox.navigation.ActivityLauncher;
import com.le.mobile.lebox.steps.DeviceConnection;
import com.le.mobile.lebox.sweep.SweepActivity;
import com.le.mobile.lebox.ui.qrcode.QrCodeSettings;
import com.le.mobile.lebox.utils.DialogUtils;
import com.le.mobile.lebox.utils.LogUtils;
import com.le.mobile.lebox.utils.PopupWindowUtils;
import com.le.mobile.lebox.utils.ToastUtil;
import com.le.mobile.lebox.player.view.BatteryView;
import com.le.mobile.lebox.view.CirclePercentView;
import com.le.mobile.lebox.wifi.ConnectionMonitor;
import com.le.mobile.lebox.wifi.WifiAccessPoint;
import com.le.mobile.lebox.wifi.WifiHelper;
import com.letv.mobile.async.TaskCallBack;
import com.letv.mobile.http.bean.CommonResponse;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment that also serves as the click listener for every clickable menu view. It needs a
 * MainActivity host whose layout already holds all the menu views, because they are found through
 * the activity rather than through rootView.
 */
public class LeftMenuFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = LeftMenuFragment.class.getSimpleName();
    private MainActivity activity;
    private FrameLayout headLayout;
    private RelativeLayout wifiLayout, shareQrLayout, settingLayout, introduceLayout, buyLayout, otherLayout, connectingLayout;
    private LinearLayout shareLayout, powerLayout, spaceLayout, linkPatternLayout, patternSwitchLayout;
    private ProgressBar rotateCircle;
    private ImageView headLoadIcon;
    private ImageView headCircleIcon;
    private ImageView connectHistoryIcon;
    private CirclePercentView spaceCircle;
    private BatteryView powerBattery;
    private TextView deviceNameText, linkingText;
    private TextView shareNumText, powerScaleText, spaceScaleText, switchingText, routePattern, outdoorPattern, linkPatternName, validWifiName;
    private RelativeLayout deviceNameLayout;
    private TextView userStatusText;
    private LinearLayout bottomMenu, guestMenu, adminMenu;
    private View rootView, lineView;
    private Animation buttonAnimation, headAnimation;
    private ImageButton linkHelpButton;
    /**
     * Stored Wi-Fi records, reloaded from the LitePal table on each refreshState that is not
     * suppressed. The admin layout shows the history icon only when more than one record exists.
     */
    private List<LeboxWifiBean> wifiBeans;
    /**
     * Set only when initData falls back to a reconnect. The listener measures connection time from
     * this point.
     */
    private long connectStartMillis;
    /**
     * The time of the latest long-connect state, compared against connectStartMillis for the
     * 120000 ms check.
     */
    private long connectNowMillis;
    private Button handleConnectButton;
    private TextView tipText, tipSmallText1, tipSmallText2, positiveText, cancelText;
    private LinearLayout noPopLayout;
    private PopupWindow popupWindow;
    private View popupView;
    /**
     * Makes sure the brand-specific connect-failure toast appears at most once per view lifetime.
     * onDestroyView clears it again.
     */
    private Boolean samsungConnectFailed = false;
    /**
     * modeKeys[i] pairs with modePercents[i] in updatePowerLevel. For example, a level of "3" is
     * shown as "50%".
     */
    private static String[] modeKeys = new String[]{"0", "1", "2", "3", "4", "5"};
    private static String[] modePercents = new String[]{"0", "10", "25", "50", "75", "100"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LogUtils.debug(TAG, "LeftMenuFragment onCreateView");
        // The cast assumes the host is a MainActivity. Any other host throws ClassCastException
        // here.
        activity = (MainActivity) getActivity();
        // initViews must run before any other method, because every view field is assigned there.
        initViews();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers for connection state changes each time the fragment starts, so progress text
        // and the finished state reach this menu.
        DeviceConnection.getInstance().addListener(connectionListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Allows the brand-specific long-connect toast to appear again after the view is
        // recreated.
        samsungConnectFailed = false;
    }

    private void initViews() {
        // rootView is inflated only so that onCreateView has a view to return. All widgets below
        // are looked up on the activity, so they must already exist in the activity's view tree
        // when this runs.
        rootView = activity.getLayoutInflater().inflate(R.layout.fragment_lebox_left_menu, null);
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        // buttonAnimation and headAnimation are loaded once and reused. The rotate_circle click
        // changes their duration in place, which affects every later start.
        buttonAnimation = AnimationUtils.loadAnimation(activity, R.anim.rotate_circle_connectbotton);
        headAnimation = AnimationUtils.loadAnimation(activity, R.anim.rotate_circle_connecthead);
        rotateCircle = (ProgressBar) activity.findViewById(R.id.rotate_circle);
        rotateCircle.setOnClickListener(this);

        // 顶部
        headLayout = (FrameLayout) activity.findViewById(R.id.lebox_leftmenu_head);
        headCircleIcon = (ImageView) activity.findViewById(R.id.lebox_leftmenu_circle);
        headLoadIcon = (ImageView) activity.findViewById(R.id.lebox_leftmenu_head_load);

        // 左侧菜单
        wifiLayout = (RelativeLayout) activity.findViewById(R.id.lebox_leftmenu_wifi);
        wifiLayout.setOnClickListener(this);
        shareQrLayout = (RelativeLayout) activity.findViewById(R.id.lebox_leftmenu_shareqrcode);
        shareQrLayout.setOnClickListener(this);
        settingLayout = (RelativeLayout) activity.findViewById(R.id.lebox_leftmenu_setting);
        settingLayout.setOnClickListener(this);
        introduceLayout = (RelativeLayout) activity.findViewById(R.id.lebox_leftmenu_introduce);
        introduceLayout.setOnClickListener(this);
        buyLayout = (RelativeLayout) activity.findViewById(R.id.lebox_leftmenu_buy);
        buyLayout.setOnClickListener(this);
        bottomMenu = (LinearLayout) activity.findViewById(R.id.lebox_leftmenu_bottom_menu);
        shareLayout = (LinearLayout) activity.findViewById(R.id.lebox_leftmenu_share);
        shareNumText = (TextView) activity.findViewById(R.id.lebox_leftmenu_share_num);
        powerLayout = (LinearLayout) activity.findViewById(R.id.lebox_leftmenu_power);
        powerScaleText = (TextView) activity.findViewById(R.id.lebox_leftmenu_power_scale);
        powerBattery = (BatteryView) activity.findViewById(R.id.lebox_leftmenu_power_img);
        spaceLayout = (LinearLayout) activity.findViewById(R.id.lebox_leftmenu_space);
        spaceScaleText = (TextView) activity.findViewById(R.id.lebox_leftmenu_space_scale);
        spaceCircle = (CirclePercentView) activity.findViewById(R.id.lebox_leftmenu_space_img);

        // 管理员和访客模式
        // 用户身份
        guestMenu = (LinearLayout) activity.findViewById(R.id.lebox_leftmenu_guest_menu);
        userStatusText = (TextView) activity.findViewById(R.id.lebox_leftmenu_user_status_text);
        // 连接设备状态
        deviceNameLayout = (RelativeLayout) activity.findViewById(R.id.lebox_leftmenu_device_name);
        deviceNameText = (TextView) activity.findViewById(R.id.lebox_leftmenu_device_name_text);
        connectHistoryIcon = (ImageView) activity.findViewById(R.id.lebox_leftmenu_connect_history);
        deviceNameLayout.setOnClickListener(this);
        switchingText = (TextView) activity.findViewById(R.id.lebox_leftmenu_switching);
        // 当前连接模式名称
        linkPatternName = (TextView) activity.findViewById(R.id.lebox_leftmenu_link_patternname);
        // 底部菜单
        adminMenu = (LinearLayout) activity.findViewById(R.id.lebox_leftmenu_admin_menu);
        linkPatternLayout = (LinearLayout) activity.findViewById(R.id.lebox_leftmenu_link_pattern);
        linkHelpButton = (ImageButton) activity.findViewById(R.id.lebox_leftmenu_link_help);
        linkHelpButton.setOnClickListener(this);
        lineView = activity.findViewById(R.id.lebox_leftmenu_line);

        patternSwitchLayout = (LinearLayout) activity.findViewById(R.id.ll_pattern_switch_layout);
        // The switch row starts visible. Later, showAdminState keeps it shown and showGuestState
        // hides it.
        patternSwitchLayout.setVisibility(View.VISIBLE);
        routePattern = (TextView) activity.findViewById(R.id.route_pattern);
        outdoorPattern = (TextView) activity.findViewById(R.id.outdoor_pattern);
        routePattern.setOnClickListener(this);
        outdoorPattern.setOnClickListener(this);

        validWifiName = (TextView) activity.findViewById(R.id.lebox_leftmenu_valid_wifi_name);

        // 切换连接状态和搜索网络中显示布局
        connectingLayout = (RelativeLayout) activity.findViewById(R.id.lebox_leftmenu_connecting);
        linkingText = (TextView) activity.findViewById(R.id.lebox_leftmenu_linking);
        otherLayout = (RelativeLayout) activity.findViewById(R.id.lebox_leftmenu_other_ll);
        handleConnectButton = (Button) activity.findViewById(R.id.handleConnect);
        handleConnectButton.setOnClickListener(this);
    }

    /**
     * Chooses between two paths. With a live connection and a non-empty domain, it goes on to the
     * permission check. Otherwise it starts a reconnect, records the start time for the listener's
     * 120000 ms check, and shows the spinning connecting header.
     */
    public void initData(boolean isReadCache) {
        String domain = AppConfig.getDomain();
        LogUtils.debug(TAG, "---initData--isReadCache=" + isReadCache + "---domain=" + domain);
        if (ConnectionMonitor.getInstance().isConnected() && !TextUtils.isEmpty(domain)) {
            fetchPermission(isReadCache);
        } else {
            DeviceConnection.getInstance().reconnect();
            connectStartMillis = System.currentTimeMillis();
            showConnecting();
        }
    }

    /**
     * Both branches funnel into onPermissionResult. isReadCache only decides whether the
     * permission comes from ApiClient's cache or from a fresh request.
     */
    private void fetchPermission(boolean isReadCache) {
        if (isReadCache) {
            ApiClient.getInstance().getUserPermissionFromCache(new ApiClient.TaskCallback<String>() {
                @Override
                public void onResult(int code, String msg, String errorCode, String object) {
                    LogUtils.debug(TAG, "--getUserPermissionFormCache--code=" + code + "--errorCode=" + errorCode + "--msg=" + msg + "--object=" + object);
                    onPermissionResult(code, msg, errorCode, object);
                }
            });
        } else {
            ApiClient.getInstance().getUserPermission(new ApiClient.TaskCallback<String>() {
                @Override
                public void onResult(int code, String msg, String errorCode, String object) {
                    LogUtils.debug(TAG, "--getUserPermission--code=" + code + "--errorCode=" + errorCode + "--msg=" + msg + "--object=" + object);
                    onPermissionResult(code, msg, errorCode, object);
                }
            });
        }

    }

    /**
     * Asks the box for its storage figures and, on code 0, writes "used of total" text and a
     * used-space percentage into the space widgets. Failures are only logged, so the widgets keep
     * whatever they showed before.
     */
    public void refreshStorageInfo() {
        StorageInfoRequest.newStorageInfoRequest(activity, new TaskCallBack() {
            @Override
            public void callback(int code, String msg, String errorCode, Object object) {
                if (code == 0) {
                    if (object != null && object instanceof CommonResponse) {
                        // Assumes the response data is a StorageGetInfoBean. A different payload
                        // type would throw ClassCastException inside the callback.
                        StorageGetInfoBean data = (StorageGetInfoBean) ((CommonResponse) object).getData();
                        String used = data.getUsed();
                        String total = data.getTotal();
                        LogUtils.debug(TAG, "--used :" + used + "\n --total：" + total);
                        // Both used and total must be decimal integer strings, since
                        // Long.parseLong throws on anything else.
                        long totalSize = Long.parseLong(total);
                        long usedSize = Long.parseLong(used);
                        long availableSize = totalSize - usedSize;
                        // The template receives both sizes formatted with one decimal place, used
                        // first and total second.
                        String space = String.format(activity.getResources().getString(R.string.lebox_storage_space_text), ToastUtil.formatSize(usedSize, 1), ToastUtil.formatSize(totalSize, 1));
                        spaceScaleText.setText(space);
                        // Removes any compound drawable from the text once real figures are shown.
                        spaceScaleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        int progress = 0;
                        if (totalSize != 0) {
                            // The used percentage is derived from free space and truncated to an
                            // int. For example, total 1000 and used 250 give available 750, then
                            // 750/1000*100 = 75, then 100 - 75 = 25. A zero total leaves progress
                            // at 0 and avoids the division.
                            progress = (int) (100 - availableSize / (float) totalSize * 100);
                        }
                        LogUtils.debug(TAG, "--availableSize :" + availableSize + "\n --totalSize：" + totalSize + "\n --progress :" + progress);
                        spaceCircle.setPercent(progress);
                    } else {
                        LogUtils.error(TAG, " --StorageGetInfoHttpRequest  error object : " + object);
                    }
                } else {
                    LogUtils.error(TAG, " --StorageGetInfoHttpRequest  errorCode : " + errorCode + "  msg :" + msg);
                }
            }
        }).execute(StorageInfoRequest.newStorageInfoParams().combineParams());
    }

    /**
     * Shows the cached battery level. Which path is taken depends on the first letter of the
     * cached current version string.
     */
    public void updatePowerLevel() {
        AccountManager2 cacheAssistant = AccountManager2.getInstance();
        System.out.println("mHttpCacheAssistant1111==" + cacheAssistant);
        String powerLevel = cacheAssistant.getPowerLevel();
        LogUtils.debug(TAG, "--updateStorePower :" + powerLevel);
        OtaVersionBean mOtaVersion = cacheAssistant.getOtaVersion();
        String curVersion = null;
        if (mOtaVersion != null) {
            curVersion = mOtaVersion.getCurVersion();
            if (curVersion != null) {
                // Keeps only the first character in lower case, so "T123" becomes "t". Only "t"
                // selects the lookup table below.
                curVersion = curVersion.substring(0, 1).toLowerCase();
            }
        }
        LogUtils.debug(TAG, "-- mOtaVersion updateStorePower :" + curVersion);
        // For "t", the level is a key from "0" to "4" mapped through modePercents. Any other
        // value, including null, falls through to "100". For example, "2" gives "25%" and power
        // 25.
        if ("t".equals(curVersion)) {
            if (modeKeys[0].equals(powerLevel)) {
                powerScaleText.setText(modePercents[0] + "%");
                powerBattery.setPower(Float.parseFloat(modePercents[0]));
            } else if (modeKeys[1].equals(powerLevel)) {
                powerScaleText.setText(modePercents[1] + "%");
                powerBattery.setPower(Float.parseFloat(modePercents[1]));
            } else if (modeKeys[2].equals(powerLevel)) {
                powerScaleText.setText(modePercents[2] + "%");
                powerBattery.setPower(Float.parseFloat(modePercents[2]));
            } else if (modeKeys[3].equals(powerLevel)) {
                powerScaleText.setText(modePercents[3] + "%");
                powerBattery.setPower(Float.parseFloat(modePercents[3]));
            } else if (modeKeys[4].equals(powerLevel)) {
                powerScaleText.setText(modePercents[4] + "%");
                powerBattery.setPower(Float.parseFloat(modePercents[4]));
            } else {
                powerScaleText.setText(modePercents[5] + "%");
                powerBattery.setPower(Float.parseFloat(modePercents[5]));
            }
        } else {
            // For other versions the cached level is shown as a percentage directly. The battery
            // icon is updated only when the level is not null.
            powerScaleText.setText(powerLevel + "%");
            if(powerLevel!=null ){
                powerBattery.setPower(Float.parseFloat(powerLevel));
            }
        }
        powerScaleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * Appends a people-count suffix to the cached share count and removes any compound drawable
     * from the label.
     */
    public void updateShareCount() {
        shareNumText.setText(AccountManager2.getInstance().getShareCount() + "人");
        shareNumText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lebox_leftmenu_device_name:
                // The history icon doubles as a guard. The sweep screen opens only when
                // showAdminState has made the icon visible, which needs more than one stored Wi-Fi
                // record.
                if (connectHistoryIcon.getVisibility() == View.VISIBLE) {
                    SweepActivity.start(activity);
                }
                break;
            case R.id.route_pattern:
                // Pattern "0" is requested from the route button and pattern "1" from the outdoor
                // button. The same codes are used in applyPattern, getPatternName and
                // updateConnectStatus.
                showSwitchPatternDialog("0");
                break;
            case R.id.outdoor_pattern:
                showSwitchPatternDialog("1");
                break;
            case R.id.lebox_leftmenu_link_help:
                ActivityLauncher.openHelp(activity, 0);
                break;
            case R.id.lebox_leftmenu_wifi:
                StatisticsReporter.getInstance().reportClick2_2();
                ActivityLauncher.openWifiManagerPage(activity);
                break;
            case R.id.lebox_leftmenu_shareqrcode:
                StatisticsReporter.getInstance().reportClick2_3();
                ActivityLauncher.openQrCodeShare(activity);
                break;
            case R.id.lebox_leftmenu_setting:
                StatisticsReporter.getInstance().reportClick2_4();
                ActivityLauncher.openSettings(activity);
                break;
            case R.id.lebox_leftmenu_introduce:
                ActivityLauncher.openIntroduce(activity);
                break;
            case R.id.lebox_leftmenu_buy:
                ActivityLauncher.openBuyPage(activity);
                break;
            case R.id.rotate_circle:
                StatisticsReporter.getInstance().reportClick2_6();
                // Changes the shared animation objects to 700, then replays the head rotation.
                // Later showConnecting or mode-switch spins keep this duration.
                buttonAnimation.setDuration(700);
                headAnimation.setDuration(700);
                headLoadIcon.startAnimation(headAnimation);
                break;
            case R.id.handleConnect:
                StatisticsReporter.getInstance().reportClick2_5();
                showHandConnectPopup();
                break;
            default:
                break;
        }
    }

    /**
     * Asks for confirmation before switching to the given pattern. On confirm, both pattern
     * buttons are locked first so a second switch cannot be started. Then the request is sent, the
     * button of the pattern being left gets the disabled background, and the switching layout
     * takes over. Cancel only dismisses the dialog.
     */
    public void showSwitchPatternDialog(final String pattern) {
        TextView textView = new TextView(activity);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setText(R.string.lebox_pattern_switch_tip);
        textView.setTextAppearance(activity, R.style.letv_text_15_444444);
        DialogUtils.showBottomDialogWithView(activity, 10, 15, R.string.dialog_default_ok, R.string.dialog_default_no, textView, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                StatisticsReporter.getInstance().reportClick2_1();
                routePattern.setClickable(false);
                outdoorPattern.setClickable(false);
                switchPattern(pattern);
                // The target pattern "1" greys out the route button, and any other target greys
                // out the outdoor button.
                if (pattern.equals("1")) {
                    routePattern.setBackgroundResource(R.mipmap.btn_look_sidebar_disable);
                } else {
                    outdoorPattern.setBackgroundResource(R.mipmap.btn_look_sidebar_disable);
                }
                showModeSwitchingView();
            }
        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * onResult ignores the result code, so the following steps run whether the switch succeeded or
     * not. For pattern "1" the heartbeat's enabled flag is turned off, and for any other pattern
     * it is turned on. Then DeviceConnection is told to wait for the connection with 15000.
     */
    private void switchPattern(final String pattern) {
        ApiClient.getInstance().switchPattern(new ApiClient.TaskCallback<Object>() {
            @Override
            public void onResult(int code, String msg, String errorCode, Object object) {
                LogUtils.debug(TAG, "-----switchModesuccess---------" + pattern);
                if (pattern.equals("1")) {
                    HeartbeatManager.enabled = false;
                } else {
                    HeartbeatManager.enabled = true;
                }
                DeviceConnection.getInstance().waitForConnection(15000);
            }
        }, pattern);
    }

    /**
     * Setting modeSwitching first makes every later refreshState return at once. This keeps the
     * switching layout on screen until someone calls setModeSwitching(false).
     */
    private void showModeSwitchingView() {
        modeSwitching = true;
        lineView.setVisibility(View.GONE);
        headLoadIcon.setVisibility(View.VISIBLE);
        // Enlarges the header to 122 by 122 dp and centres the circle, the same geometry
        // showConnecting uses, so the spinning load icon sits around it.
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ToastUtil.dpToPx(122), ToastUtil.dpToPx(122));
        layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        headLayout.setLayoutParams(layoutParams1);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) headCircleIcon.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        headCircleIcon.setLayoutParams(layoutParams);
        headAnimation.setInterpolator(interpolator);
        headLoadIcon.startAnimation(headAnimation);
        // 切换显示模式状态
        userStatusText.setVisibility(View.GONE);
        connectHistoryIcon.setVisibility(View.GONE);
        switchingText.setVisibility(View.VISIBLE);
        switchingText.setText(R.string.lebox_left_menu_modeing);
        linkPatternLayout.setVisibility(View.VISIBLE);
        guestMenu.setVisibility(View.GONE);
        connectingLayout.setVisibility(View.GONE);
        otherLayout.setVisibility(View.VISIBLE);
        adminMenu.setVisibility(View.GONE);
        guestMenu.setVisibility(View.GONE);
    }

    /**
     * Package-private so code in the same package can read it. It is written by
     * showModeSwitchingView and setModeSwitching.
     */
    boolean modeSwitching = false;
    private boolean needRefresh;

    /** The next refreshMenu asks the box afresh instead of reading the cached permission. */
    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /**
     * needRefresh is inverted into isReadCache. For example, after setNeedRefresh(true) this call
     * reads from the network, and it then resets the flag so the following call goes back to the
     * cache.
     */
    public void refreshMenu() {
        initData(!needRefresh);
        needRefresh = false;
    }

    /**
     * The only way to clear the flag set by showModeSwitchingView, which lets refreshState update
     * the layout again.
     */
    public void setModeSwitching(boolean modeSwitching) {
        this.modeSwitching = modeSwitching;
    }

    /**
     * 根据当前模式显示切换按钮的选中状态
     */
    public void applyPattern(final String pattern) {
        // Re-enables the heartbeat flag for every pattern, undoing the change that switchPattern
        // makes for "1". pattern must be non-null. "2" and "3" are only logged and leave the
        // button styling as it was, and any other value changes nothing beyond the flag.
        HeartbeatManager.enabled = true;
        if (pattern.equals("0")) {
            showRouteSelected();
        } else if (pattern.equals("1")) {
            showOutdoorSelected();
        } else if (pattern.equals("2")) {
            LogUtils.error(TAG, "路由转室外");
        } else if (pattern.equals("3")) {
            LogUtils.error(TAG, "室外转路由");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A code of 0 with a non-null permission string starts the heartbeat. errorCode "1" shows a
     * permission toast instead. Every outcome, including other failures, still goes through
     * refreshState.
     */
    private void onPermissionResult(int code, String msg, String errorCode, String object) {
        if (code == 0 && object != null) {
            HeartbeatManager.getInstance().startHeartbeat();
        } else if ("1".equals(errorCode)) {
            ToastUtil.showToast(R.string.toast_msg_http_error_login_permission);
        }
        refreshState();
    }

    // 设备切换连接过程中
    private void showConnecting() {
        String SSID = QrCodeSettings.getWifiName();
        deviceNameText.setText(SSID);
        fetchWifiName();
        linkingText.setText(R.string.lebox_left_menu_connectting);
        lineView.setVisibility(View.GONE);
        headLoadIcon.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ToastUtil.dpToPx(122), ToastUtil.dpToPx(122));
        layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        headLayout.setLayoutParams(layoutParams1);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) headCircleIcon.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        headCircleIcon.setLayoutParams(layoutParams);
        // Uses the shared linear interpolator so the load icon turns at a constant rate while
        // connecting.
        headAnimation.setInterpolator(interpolator);
        headLoadIcon.startAnimation(headAnimation);
        userStatusText.setVisibility(View.GONE);
        connectHistoryIcon.setVisibility(View.GONE);
        linkPatternLayout.setVisibility(View.GONE);
        switchingText.setVisibility(View.GONE);
        otherLayout.setVisibility(View.GONE);
        connectingLayout.setVisibility(View.VISIBLE);
    }

    // 更新连接状态
    public void refreshState() {
        if (!modeSwitching) {
            wifiBeans = DataSupport.findAll(LeboxWifiBean.class);
            fetchWifiName();
            boolean isConnected = ConnectionMonitor.getInstance().isConnected();
            // clearAnimation is needed because the load icon's rotation, started by showConnecting
            // or showModeSwitchingView, would otherwise keep running while hidden.
            headLoadIcon.clearAnimation();
            headLoadIcon.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ToastUtil.dpToPx(114), ToastUtil.dpToPx(120));
            layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
            headLayout.setLayoutParams(layoutParams1);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) headCircleIcon.getLayoutParams();
            layoutParams.gravity = Gravity.LEFT;
            headCircleIcon.setLayoutParams(layoutParams);
            switchingText.setVisibility(View.GONE);
            connectingLayout.setVisibility(View.GONE);
            otherLayout.setVisibility(View.VISIBLE);
            if (isConnected) {
                if (AccountManager2.getInstance().hasPermission()) {
                    // Admins and guests both refresh storage, share count and power before their
                    // layout is applied. Only the layout methods differ.
                    refreshStorageInfo();
                    updateShareCount();
                    updatePowerLevel();
                    showAdminState();
                } else if (AccountManager2.getInstance().getUserType() == 2) {
                    refreshStorageInfo();
                    updateShareCount();
                    updatePowerLevel();
                    showGuestState();
                } else {
                    // Covers a connected phone whose user is neither admin nor type 2. Only the
                    // badge and device name change here, and the menus keep their previous
                    // visibility.
                    userStatusText.setBackgroundResource(R.mipmap.ic_look_sidebar_notconnected_bg);
                    String SSID = QrCodeSettings.getWifiName();
                    deviceNameText.setText(SSID);
                    deviceNameText.setVisibility(View.VISIBLE);
                }
            } else {
                showConnecting();
            }
        }
    }

    // 室外模式
    private void showOutdoorSelected() {
        outdoorPattern.setClickable(false);
        routePattern.setClickable(true);
        outdoorPattern.setTextColor(activity.getResources().getColor(R.color.letv_color_ffffff));
        routePattern.setTextColor(activity.getResources().getColor(R.color.letv_color_99000000));
        outdoorPattern.setBackgroundResource(R.mipmap.btn_look_sidebar);
        routePattern.setBackgroundResource(R.mipmap.bg_transparent);
    }

    /**
     * The device name is replaced only when the box reports errorCode "0" and the permission is
     * ready. In every other case the current text, such as the QrCodeSettings SSID, is left in
     * place.
     */
    private void fetchWifiName() {
        ApiClient.getInstance().getWifiName(new ApiClient.TaskCallback<String>() {
            @Override
            public void onResult(int code, String msg, String errorCode, String object) {
                if ("0".equals(errorCode) && AccountManager2.getInstance().isPermissionReady()) {
                    deviceNameText.setText(object);
                }
            }
        });
    }

    /**
     * The null check allows this to be called before initViews has bound the text view, in which
     * case it does nothing.
     */
    public void setWifiName(String SSID) {
        if (deviceNameText != null) {
            deviceNameText.setText(SSID);
        }
    }

    /**
     * Shows the connection-history icon only when more than one Wi-Fi record is stored, and never
     * hides it here. The pattern row is anchored below the device name with 16 dp top padding, the
     * status line and pattern switcher are refreshed, and the admin menu replaces the guest menu.
     */
    private void showAdminState() {
        if (wifiBeans != null && wifiBeans.size() > 1) {
            connectHistoryIcon.setVisibility(View.VISIBLE);
        }
        lineView.setVisibility(View.GONE);
        linkPatternName.setVisibility(View.GONE);
        patternSwitchLayout.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) linkPatternLayout.getLayoutParams();
        layoutParams2.addRule(RelativeLayout.BELOW, R.id.lebox_leftmenu_device_name);
        linkPatternLayout.setLayoutParams(layoutParams2);
        linkPatternLayout.setPadding(0, ToastUtil.dpToPx(16), 0, 0);

        updateConnectStatus();
        userStatusText.setVisibility(View.VISIBLE);
        // View.setBackground exists only from API 16, so older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            userStatusText.setBackground(ContextCompat.getDrawable(activity, R.mipmap.ic_look_sidebar_administrator_bg));
        } else {
            userStatusText.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.mipmap.ic_look_sidebar_administrator_bg));
        }
        userStatusText.setText(activity.getResources().getString(R.string.lebox_main_text_admin));
        switchingText.setVisibility(View.GONE);
        linkPatternLayout.setVisibility(View.VISIBLE);

        // Styles the route and outdoor buttons from the cached route type. This also sets the
        // heartbeat flag back to enabled.
        applyPattern(AccountManager2.getInstance().getRouteType());
        adminMenu.setVisibility(View.VISIBLE);
        guestMenu.setVisibility(View.GONE);
    }

    /**
     * Maps "1" to the outdoor label and "0" to the route label. Any other code gives an empty
     * string, and mode must be non-null.
     */
    public String getPatternName(String mode) {
        String patternName = "";
        if (mode.equals("1")) {
            patternName = activity.getResources().getString(R.string.le_box_pattern_switch_outdoor);
        } else if (mode.equals("0")) {
            patternName = activity.getResources().getString(R.string.le_box_pattern_switch_route);
        }
        return patternName;
    }

    /**
     * The guest view of the same area. The divider and a read-only pattern name are shown instead
     * of the switcher. The pattern row is anchored below the divider with 10 dp padding, the
     * history icon is hidden, and the guest menu replaces the admin menu.
     */
    private void showGuestState() {
        lineView.setVisibility(View.VISIBLE);
        linkPatternName.setVisibility(View.VISIBLE);
        patternSwitchLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) linkPatternLayout.getLayoutParams();
        layoutParams2.addRule(RelativeLayout.BELOW, R.id.lebox_leftmenu_line);
        linkPatternLayout.setLayoutParams(layoutParams2);
        linkPatternLayout.setPadding(0, ToastUtil.dpToPx(10), 0, 0);

        userStatusText.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            userStatusText.setBackground(ContextCompat.getDrawable(activity, R.mipmap.ic_look_sidebar_visitor_bg));
        } else {
            userStatusText.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.mipmap.ic_look_sidebar_visitor_bg));
        }
        userStatusText.setText(activity.getResources().getString(R.string.lebox_main_text_guest));
        connectHistoryIcon.setVisibility(View.GONE);
        switchingText.setVisibility(View.GONE);
        // Guests see the current pattern as text only. A route type other than "0" or "1" leaves
        // the label empty.
        linkPatternName.setText(getPatternName(AccountManager2.getInstance().getRouteType()));
        linkPatternLayout.setVisibility(View.VISIBLE);
        patternSwitchLayout.setVisibility(View.GONE);
        guestMenu.setVisibility(View.VISIBLE);
        adminMenu.setVisibility(View.GONE);
    }

    /**
     * Returns true when at least one network in the current scan results is also saved on the
     * phone. The box's own networks, whose SSIDs start with the two excluded prefixes, do not
     * count. For example, a saved "\"Home\"" becomes Home, and a scanned Home then makes the
     * result true.
     */
    public boolean hasConfiguredWifi() {
        WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> configurationList = wifiManager.getConfiguredNetworks();
        List<String> ssidList = new ArrayList<String>();
        for (WifiConfiguration cfg : configurationList) {
            // Saved SSIDs shorter than two characters are skipped before the quote stripping, so
            // empty entries never reach the list.
            if (cfg.SSID.length() >= 2) {
                String SSID = cfg.SSID.replaceAll("\"", "");
                if (!SSID.startsWith("LEHE") && !SSID.startsWith("DIRECT-LEHE") && !ssidList.contains(SSID)) {
                    ssidList.add(SSID);
                }
            }
        }
        List<WifiAccessPoint> list = WifiHelper.getInstance().getAccessPoints();
        List<String> ssidStrList = new ArrayList<String>();
        for (WifiAccessPoint ssid : list) {
            ssidStrList.add(ssid.getSsid());
        }
        // retainAll keeps only the scanned SSIDs that also appear in the saved list, so any
        // remaining element means a usable network is in range.
        ssidStrList.retainAll(ssidList);
        return !(ssidStrList.size() == 0);
    }

    /**
     * Fills the status line under the pattern row. A non-empty heartbeat status text takes
     * priority and is shown in its own colour. Without it, pattern "0" shows the connect-IP
     * message. Any other pattern shows "available" or "not connected" depending on
     * hasConfiguredWifi. A missing connection or missing permission always shows "not connected".
     */
    public void updateConnectStatus() {
        if (ConnectionMonitor.getInstance().isConnected() && AccountManager2.getInstance().hasPermission()) {
            String statusText = HeartbeatManager.getInstance().getStatusText();
            if (TextUtils.isEmpty(statusText)) {
                String curMode = AccountManager2.getInstance().getRouteType();
                // The route type must be non-null, because equals is called on it directly.
                if (curMode.equals("0")) {
                    validWifiName.setText(R.string.le_box_connect_status_connectip);
                    validWifiName.setTextColor(activity.getResources().getColor(R.color.letv_color_f84855));
                    validWifiName.setVisibility(View.VISIBLE);
                    ConnectionMonitor.getInstance().setWifiReady(true);
                } else {
                    if (hasConfiguredWifi()) {
                        validWifiName.setText(R.string.le_box_connect_status_avalible);
                        validWifiName.setTextColor(activity.getResources().getColor(R.color.letv_color_f84855));
                        validWifiName.setVisibility(View.VISIBLE);
                        ConnectionMonitor.getInstance().setWifiReady(true);
                    } else {
                        validWifiName.setText(R.string.le_box_connect_status_un_connect);
                        validWifiName.setTextColor(activity.getResources().getColor(R.color.letv_color_f84855));
                        validWifiName.setVisibility(View.VISIBLE);
                        ConnectionMonitor.getInstance().setWifiReady(true);
                    }
                }
            } else {
                validWifiName.setText(HeartbeatManager.getInstance().getStatusText());
                validWifiName.setTextColor(activity.getResources().getColor(R.color.letv_color_80000000));
                validWifiName.setVisibility(View.VISIBLE);
            }
        } else {
            validWifiName.setText(R.string.le_box_connect_status_un_connect);
            validWifiName.setTextColor(activity.getResources().getColor(R.color.letv_color_f84855));
            validWifiName.setVisibility(View.VISIBLE);
        }
    }

    // 路由模式
    private void showRouteSelected() {
        outdoorPattern.setClickable(true);
        routePattern.setClickable(false);
        routePattern.setTextColor(activity.getResources().getColor(R.color.letv_color_ffffff));
        outdoorPattern.setTextColor(activity.getResources().getColor(R.color.letv_color_99000000));
        routePattern.setBackgroundResource(R.mipmap.btn_look_sidebar);
        outdoorPattern.setBackgroundResource(R.mipmap.bg_transparent);
    }

    /**
     * Helps with a manual connection. The box's Wi-Fi password, trimmed, is copied to the
     * clipboard so it can be pasted in the system Wi-Fi screen. A full-screen popup then explains
     * which SSID to join.
     */
    private void showHandConnectPopup() {
        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setText(QrCodeSettings.getWifiPassword().trim());
        popupView = activity.getLayoutInflater().inflate(R.layout.lebox_hand_connect_popupwindow, null);
        // 创建PopupWindow对象
        popupWindow = PopupWindowUtils.createPopupWindow(popupView, R.style.SwitchPatternPopBottom, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tipText = (TextView) popupView.findViewById(R.id.tip_text);
        tipSmallText1 = (TextView) popupView.findViewById(R.id.tip_small_text1);
        tipSmallText2 = (TextView) popupView.findViewById(R.id.tip_small_text2);
        positiveText = (TextView) popupView.findViewById(R.id.lebox_setting_deviceupdate_positive);
        cancelText = (TextView) popupView.findViewById(R.id.lebox_setting_deviceupdate_cancle);
        noPopLayout = (LinearLayout) popupView.findViewById(R.id.no_pop_layout);
        // Shown against the activity's decor view so the popup covers the whole window from the
        // bottom.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Tapping the area outside the dialog body dismisses the popup, the same as Cancel.
        noPopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        String ssid = QrCodeSettings.getWifiName();
        String message1 = String.format(getResources().getString(R.string.connect_message1), ssid);
        tipSmallText1.setText(message1);
        String message2 = String.format(getResources().getString(R.string.connect_message2), ssid);
        tipSmallText2.setText(message2);
        // Opens the system Wi-Fi settings, then dismisses the popup so it is gone when the user
        // returns.
        positiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(it);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * A single shared instance, used by both spinning header states.
     */
    LinearInterpolator interpolator = new LinearInterpolator();

    /**
     * Handles connection states delivered through DeviceConnection, the listener registered in
     * onStart. A long connect starts the brand-specific timeout check, a finished state either
     * refreshes the menu or retries, and codes 10 to 26 become progress text.
     */
    DeviceConnection.DeviceConnectionListener connectionListener = new DeviceConnection.DeviceConnectionListener() {
        @Override
        public void onStateChanged(int state) {
            switch (state) {
                case DeviceConnection.STATE_LONG_CONNECT:
                    connectNowMillis = System.currentTimeMillis();
                    // Shows the toast only for that phone brand, only once per view lifetime, and
                    // only after more than 120000 ms since the reconnect recorded in initData. For
                    // example, a start at 0 and a long-connect state at 130000 trigger it.
                    if ("samsung".equals(ToastUtil.getPhoneBrand()) && !samsungConnectFailed && (connectNowMillis - connectStartMillis) > 120000) {
                        Toast.makeText(getContext(), R.string.lebox_samsung_connect_fail, Toast.LENGTH_LONG).show();
                        samsungConnectFailed = true;
                    }
                    break;
                case DeviceConnection.STATE_FINISHED:
                    // The finished state refreshes the menu only when the link is up and permission
                    // is ready; otherwise it starts another reconnect.
                    if (ConnectionMonitor.getInstance().isConnected() && AccountManager2.getInstance().isPermissionReady()) {
                        refreshState();
                    } else {
                        DeviceConnection.getInstance().reconnect();
                    }
                    break;
                default:
                    // 连接过程中的状态码
                    if (10 <= state && state < 27) {
                        String statusText = ToastUtil.getConnectStatus(state);
                        LogUtils.debug("连接过程", statusText + state);
                        if (!TextUtils.isEmpty(statusText)) {
                            linkingText.setText(statusText);
                            switchingText.setText(statusText);
                        }
                    }
            }
        }
    };
}
