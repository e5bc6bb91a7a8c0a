/*
 * Runs a hand-driven test screen for device HTTP calls. Each button in the layout goes to one
 * click handler. The handler reads the edit fields, builds a parameter object from a request class
 * or factory, and passes its combineParams() result to execute. The callback unwraps the
 * CommonResponse payload into the expected bean, and showResult writes it to responseText and the
 * debug log. A few buttons act locally instead: they start another activity, build a file-download
 * URL, load pages into the shared WebView, or save an SSID and password through QrCodeSettings.
 * onCreate must bind every view field before any click arrives, because onClick dereferences those
 * fields without null checks.
 */
package com.le.mobile.lebox.ui.testapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.le.mobile.lebox.R;
import com.le.mobile.lebox.config.AppConfig;
import com.le.mobile.lebox.http.lebox.BaseHttpRequest;
import com.le.mobile.lebox.http.lebox.LeboxUrlBuilder;
import com.le.mobile.lebox.http.lebox.request.AlbumGetRequests;
import com.le.mobile.lebox.http.lebox.request.TaskVersionRequests;
import com.le.mobile.lebox.http.lebox.request.TaskWaitRequests;
import com.le.mobile.lebox.http.lebox.request.WanConnectRequests;
import com.le.mobile.lebox.http.lebox.request.WanGetRequests;
import com.le.mobile.lebox.http.lebox.request.WanMgrWebRequests;
import com.le.mobile.lebox.http.lebox.request.WanSearchRequestFactory;
import com.le.mobile.lebox.http.lebox.request.WanSetRequestFactory;
import com.le.mobile.lebox.http.lebox.request.WanStatusRequestFactory;
import com.le.mobile.lebox.http.lebox.request.WanSwitchRequestFactory;
import com.le.mobile.lebox.http.lebox.request.WifiGetRequestFactory;
import com.le.mobile.lebox.http.lebox.request.WifiNameGetRequestFactory;
import com.le.mobile.lebox.http.lebox.request.WifiNameSetRequestFactory;
import com.le.mobile.lebox.http.lebox.request.WifiSetRequestFactory;
import com.le.mobile.lebox.http.lebox.request.FollowAddRequestFactory;
import com.le.mobile.lebox.http.lebox.request.FollowGetAllRequest;
import com.le.mobile.lebox.http.lebox.request.KeyClearRequests;
import com.le.mobile.lebox.http.lebox.request.KeyLoginRequests;
import com.le.mobile.lebox.http.lebox.request.OtaUpgradeRequests;
import com.le.mobile.lebox.http.lebox.request.OtaVersionRequests;
import com.le.mobile.lebox.http.lebox.request.StorageInfoRequest;
import com.le.mobile.lebox.http.lebox.request.StorageOnlineRequest;
import com.le.mobile.lebox.http.lebox.request.StoragePowerRequest;
import com.le.mobile.lebox.http.lebox.request.TaskAddRequest;
import com.le.mobile.lebox.http.lebox.request.TaskGetAllRequest;
import com.le.mobile.lebox.http.lebox.request.TaskNowProcessRequest;
import com.le.mobile.lebox.http.lebox.request.TaskStateRequest;
import com.le.mobile.lebox.http.lebox.request.TaskVideoInfoRequest;
import com.le.mobile.lebox.http.lebox.request.TaskPauseRequest;
import com.le.mobile.lebox.http.lebox.request.TaskRemoveRequestFactory;
import com.le.mobile.lebox.http.lebox.request.TaskStartRequestFactory;
import com.le.mobile.lebox.http.lebox.request.FollowDelRequests;
import com.le.mobile.lebox.http.lebox.bean.AlbumGetBean;
import com.le.mobile.lebox.http.lebox.bean.FollowGetAllListBean;
import com.le.mobile.lebox.http.lebox.bean.KeyLoginBean;
import com.le.mobile.lebox.http.lebox.bean.OtaVersionBean;
import com.le.mobile.lebox.http.lebox.bean.StorageGetInfoBean;
import com.le.mobile.lebox.http.lebox.bean.StorageOnlineBean;
import com.le.mobile.lebox.http.lebox.bean.StoragePowerBean;
import com.le.mobile.lebox.http.lebox.bean.TaskAllListBean;
import com.le.mobile.lebox.http.lebox.bean.TaskGetByTaskStatusBean;
import com.le.mobile.lebox.http.lebox.bean.TaskNowProcessBean;
import com.le.mobile.lebox.http.lebox.bean.TaskVersionBean;
import com.le.mobile.lebox.http.lebox.bean.TaskVideoInfoListBean;
import com.le.mobile.lebox.http.lebox.bean.WanGetBean;
import com.le.mobile.lebox.http.lebox.bean.WanSearchBean;
import com.le.mobile.lebox.http.lebox.bean.WanStatusBean;
import com.le.mobile.lebox.http.lebox.bean.WifiGetBean;
import com.le.mobile.lebox.http.lebox.bean.WifiNameGetBean;
import com.le.mobile.lebox.ui.album.AlbumUrls;
import com.le.mobile.lebox.ui.qrcode.QrCodeSettings;
import com.le.mobile.lebox.utils.DeviceIdUtils;
import com.le.mobile.lebox.utils.LogUtils;
import com.le.mobile.lebox.utils.imagecache.ImageLoader;
import com.le.mobile.lebox.api.ApiClient;
import com.letv.mobile.async.TaskCallBack;
import com.letv.mobile.http.bean.CommonResponse;
import com.letv.mobile.http.bean.LetvBaseBean;
import com.letv.mobile.http.builder.DynamicUrlBuilder;
import com.letv.mobile.http.builder.LetvHttpBaseUrlBuilder;
import com.letv.mobile.http.model.LetvHttpBaseModel;
import com.letv.mobile.http.parameter.LetvBaseParameter;

/**
 * Implements View.OnClickListener itself, so every button registered in onCreate goes through the
 * single onClick method and is told apart only by its view id.
 */
public class WelcomeLeBoxActiviy extends Activity implements View.OnClickListener {

    /**
     * Single output area for the whole screen. showResult replaces its text on each callback, so
     * only the latest result stays visible. The file-download and web-page branches also write
     * their URL here before acting.
     */
    TextView responseText;

    /**
     * Raw text, never parsed or trimmed. Read by the get-all, task-add, album-get, follow-add,
     * follow-del and HTTP example branches. Only task add, album get, follow add and follow del
     * refuse to send when it is empty.
     */
    EditText pidEdit;

    /**
     * Shared by every task operation that targets one video (add, remove, pause, wait, start,
     * state, video info) and by the file-download URL. Each of those except file download requires
     * it to be non-empty.
     */
    EditText vidEdit;

    /**
     * Read by two branches with different rules. Get-all keeps only "0", "1" or "2" and replaces
     * anything else with "0". Follow get-all replaces only an empty value and passes any other
     * text through.
     */
    EditText getAllTypeEdit;

    /**
     * New device Wi-Fi name for the name-set branch, which sends nothing while it is empty.
     */
    EditText wifiNameEdit;

    /**
     * Shared by the WAN set, WAN connect and Wi-Fi set branches, so one SSID typed here feeds all
     * three requests.
     */
    EditText wanSsidEdit;

    /**
     * Paired with wanSsidEdit. Every branch that reads it logs only "***" or an empty string,
     * never the typed value.
     */
    EditText wanPasswordEdit;

    /**
     * Sent unchanged as the WAN switch mode. The only check is that it is not empty.
     */
    EditText wanSwitchModeEdit;

    /**
     * Decides what file download does with the built URL. "0" hands it to a video viewer, "1" or
     * "2" loads it as an image, and any other non-empty value only shows the URL.
     */
    EditText fileDownloadTypeEdit;

    /**
     * Optional extra JSON text for task add and follow add. Each of those branches substitutes its
     * own default string when this is empty.
     */
    EditText extEdit;

    /**
     * Optional tag JSON text. It gets the same empty-means-default treatment as extEdit, again
     * with a separate default per branch.
     */
    EditText tagEdit;

    /**
     * Device SSID and password pair saved by the set-lebox button. Nothing is saved unless both
     * fields are non-empty.
     */
    EditText leboxSsidEdit;
    EditText leboxPasswordEdit;

    /**
     * Target view for file-download types "1" and "2", filled through the shared ImageLoader
     * instance.
     */
    ImageView fileDownloadImage;

    /**
     * Shared by the two web-page buttons. JavaScript is switched on only in the dev-manager
     * branch, but WebSettings belong to this WebView, so the setting stays on for any page loaded
     * after that.
     */
    WebView webView;

    /**
     * Tag given to every LogUtils.debug call in the class, including the calls inside the
     * anonymous callbacks.
     */
    String logTag = "WelcomeLeBoxActiviy";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run before anything else touches the window, and setContentView must
        // come before the lookups below.
        super.onCreate(savedInstanceState);
        // Inflates the layout that holds every id looked up below. If this layout lacks an id,
        // findViewById returns null for it and the later setOnClickListener call on that field
        // throws.
        setContentView(R.layout.le_box_outine);
        // Each lookup casts to the type the layout is expected to hold. A mismatched widget type
        // would fail here with a ClassCastException, during onCreate rather than on click.
        responseText = (TextView) findViewById(R.id.test_response);
        getAllButton = (Button) findViewById(R.id.btn_get_All);
        wifiNameGetButton = (Button) findViewById(R.id.btn_wifi_nameget);
        functionPageButton = (Button) findViewById(R.id.btn_to_function_page);
        keyClearButton = (Button) findViewById(R.id.btn_key_clear);
        keyLoginButton = (Button) findViewById(R.id.btn_key_login);
        taskAddButton = (Button) findViewById(R.id.btn_task_add);
        taskRemoveButton = (Button) findViewById(R.id.btn_task_remove);
        taskPauseButton = (Button) findViewById(R.id.btn_task_pause);
        taskWaitButton = (Button) findViewById(R.id.btn_task_toWait);
        taskStartButton = (Button) findViewById(R.id.btn_task_start);
        taskStateButton = (Button) findViewById(R.id.btn_task_getByTaskState);
        taskProgressButton = (Button) findViewById(R.id.btn_task_getTaskNowPro);
        taskVersionButton = (Button) findViewById(R.id.btn_version);
        storageInfoButton = (Button) findViewById(R.id.btn_storage_getInfo);
        videoInfoButton = (Button) findViewById(R.id.btn_get_VideoInfo);
        albumGetButton = (Button) findViewById(R.id.btn_album_get);
        pidEdit = (EditText) findViewById(R.id.test_pid);
        vidEdit = (EditText) findViewById(R.id.test_vid);
        getAllTypeEdit = (EditText) findViewById(R.id.test_getall_type);
        otaVersionButton = (Button) findViewById(R.id.btn_ota_version);
        otaUpgradeButton = (Button) findViewById(R.id.btn_ota_upgrade);
        followAddButton = (Button) findViewById(R.id.btn_follow_add);
        followDelButton = (Button) findViewById(R.id.btn_follow_del);
        followGetAllButton = (Button) findViewById(R.id.btn_follow_getAll);
        wifiGetButton = (Button) findViewById(R.id.btn_wifi_get);
        wifiNameSetButton = (Button) findViewById(R.id.btn_wifi_nameset);
        wifiNameEdit = (EditText) findViewById(R.id.test_lebox_name);
        wanMgrWebButton = (Button) findViewById(R.id.btn_wan_mgrWeb);
        wanSearchButton = (Button) findViewById(R.id.btn_wan_search);
        wanGetButton = (Button) findViewById(R.id.btn_wan_get);
        wanSetButton = (Button) findViewById(R.id.btn_wan_set);
        wanConnectButton = (Button) findViewById(R.id.btn_wan_connect);
        wanStatusButton = (Button) findViewById(R.id.btn_wan_status);
        wanSwitchButton = (Button) findViewById(R.id.btn_wan_switch);
        wanSsidEdit = (EditText) findViewById(R.id.test_wan_ssid);
        wanPasswordEdit = (EditText) findViewById(R.id.test_wan_password);
        wanSwitchModeEdit = (EditText) findViewById(R.id.test_wan_wifi_switch);
        storagePowerButton = (Button) findViewById(R.id.btn_storage_getPower);
        storageOnlineButton = (Button) findViewById(R.id.btn_storage_getOnline);
        fileDownloadTypeEdit = (EditText) findViewById(R.id.test_file_download_type);
        fileDownloadImage = (ImageView) findViewById(R.id.file_download_iv);
        fileDownloadButton = (Button) findViewById(R.id.btn_file_download);

        // The two web-page buttons and the WebView they share are bound together, because those
        // branches load URLs straight into webView.
        devMgrButton = (Button) findViewById(R.id.btn_webs_devmgr);
        wifiMgrButton = (Button) findViewById(R.id.btn_webs_wifimgr);
        webView = (WebView) findViewById(R.id.web_view);

        extEdit = (EditText) findViewById(R.id.test_ext);

        wifiSetButton = (Button) findViewById(R.id.btn_wifi_set);

        tagEdit = (EditText) findViewById(R.id.test_tag);

        letvHttpApiButton = (Button) findViewById(R.id.btn_letv_http_api);

        leboxSsidEdit = (EditText) findViewById(R.id.test_lebox_ssid);
        leboxPasswordEdit = (EditText) findViewById(R.id.test_lebox_password);
        // Last binding. Every Button field must be assigned before the registration block below,
        // since that block calls setOnClickListener on each one.
        setLeboxButton = (Button) findViewById(R.id.btn_set_lebox);
        
        // Registers this activity for every button bound above. A button that is bound but not
        // registered here would show on screen and do nothing when tapped.
        getAllButton.setOnClickListener(this);
        wifiNameGetButton.setOnClickListener(this);
        functionPageButton.setOnClickListener(this);
        keyClearButton.setOnClickListener(this);
        keyLoginButton.setOnClickListener(this);
        taskAddButton.setOnClickListener(this);
        taskRemoveButton.setOnClickListener(this);
        taskPauseButton.setOnClickListener(this);
        taskWaitButton.setOnClickListener(this);
        taskStartButton.setOnClickListener(this);
        taskStateButton.setOnClickListener(this);
        taskProgressButton.setOnClickListener(this);
        taskVersionButton.setOnClickListener(this);
        storageInfoButton.setOnClickListener(this);
        videoInfoButton.setOnClickListener(this);
        albumGetButton.setOnClickListener(this);
        otaVersionButton.setOnClickListener(this);
        otaUpgradeButton.setOnClickListener(this);
        followAddButton.setOnClickListener(this);
        followDelButton.setOnClickListener(this);
        followGetAllButton.setOnClickListener(this);
        wifiGetButton.setOnClickListener(this);
        wifiNameSetButton.setOnClickListener(this);
        wanMgrWebButton.setOnClickListener(this);
        wanSearchButton.setOnClickListener(this);
        wanGetButton.setOnClickListener(this);
        wanSetButton.setOnClickListener(this);
        wanConnectButton.setOnClickListener(this);
        wanStatusButton.setOnClickListener(this);
        wanSwitchButton.setOnClickListener(this);
        storagePowerButton.setOnClickListener(this);
        storageOnlineButton.setOnClickListener(this);
        fileDownloadButton.setOnClickListener(this);
        devMgrButton.setOnClickListener(this);
        wifiMgrButton.setOnClickListener(this);
        wifiSetButton.setOnClickListener(this);
        letvHttpApiButton.setOnClickListener(this);
        setLeboxButton.setOnClickListener(this);
    }

    /**
     * Only delegates to super. No field or request is refreshed when the screen comes back, so
     * responseText still shows the last result.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds one string and sends it to both the debug log and responseText. Callers pass the
     * callback's errorProvider as msg and its errorType as errorCode. String concatenation prints
     * nulls as "null". For example, a key-clear callback with code 200 and no data shows
     * "--KeyClearHttpRequest-code=200-msg=null-errorCode=null-object=null".
     */
    private void showResult(String tag, int code, String msg, String errorCode, String objectKey,
            Object objectExtra) {
        LogUtils.debug(logTag, "--" + tag + "-code=" + code + "-msg=" + msg + "-errorCode="
                + errorCode + "-" + objectKey + "=" + objectExtra);
        responseText.setText("--" + tag + "-code=" + code + "-msg=" + msg + "-errorCode="
                + errorCode + "-" + objectKey + "=" + objectExtra);
    }

    /**
     * Declared between methods, though Java allows fields anywhere in a class body. Like the other
     * Button fields, these are assigned only in onCreate.
     */
    Button wanGetButton;

    Button wanSetButton;

    Button wanConnectButton;

    Button wanStatusButton;

    Button wanSwitchButton;

    Button storagePowerButton;

    Button storageOnlineButton;

    Button fileDownloadButton;

    Button devMgrButton;

    Button wifiMgrButton;

    Button wifiSetButton;

    // Http请求示例
    Button letvHttpApiButton;

    Button setLeboxButton;

    /**
     * The lint suppression covers the setJavaScriptEnabled call in the dev-manager branch.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onClick(View v) {
        // Walks one if/else chain comparing this id against the R.id constants. The first match
        // runs and the rest are skipped. An id with no branch does nothing.
        int viewId = v.getId();
        // Lists tasks. The pid field is passed through even when empty, unlike the branches that
        // refuse to send without it.
        if (R.id.btn_get_All == viewId) {
            String getAllType = getAllTypeEdit.getText().toString();
            String pid = pidEdit.getText().toString();
            LogUtils.debug(logTag, "--TaskGetAllHttpRequest--getEditText-type=" + getAllType);
            // Whitelist check on the type. For example, "5" or "" becomes "0", while "2" is kept.
            // The second log line shows the value actually sent.
            if (!"0".equals(getAllType) && !"1".equals(getAllType) && !"2".equals(getAllType)) {
                getAllType = "0";
            }
            LogUtils.debug(logTag, "--TaskGetAllHttpRequest---type=" + getAllType);
            // Common pattern for most buttons: a factory binds this activity and an anonymous
            // callback into a request, a separate factory builds the parameter object, and its
            // combineParams() result goes to execute. The result then comes back through
            // callback().
            TaskGetAllRequest.createTaskGetAllRequest(this, new TaskCallBack() {
                @Override
                public void callback(int statusCode, String errorProvider, String errorType,
                        Object data) {
                    TaskAllListBean allListBean = null;
                    // A null data object means there is no parsed response to unwrap, so status
                    // and error strings are shown with the generic key "object".
                    if (data == null) {
                        showResult("TaskGetAllHttpRequest", statusCode, errorProvider, errorType,
                                "object", data);
                    } else {
                        // Assumes data is a CommonResponse whose getData() holds a
                        // TaskAllListBean. Any other payload type throws a ClassCastException
                        // inside the callback.
                        allListBean = (TaskAllListBean) ((CommonResponse) data).getData();
                        showResult("TaskGetAllHttpRequest", statusCode, errorProvider, errorType,
                                "allListBean", allListBean);
                        // Logs the entry count only when a bean came back, relying on the bean's
                        // list being set whenever the bean itself is.
                        if (allListBean != null) {
                            LogUtils.debug(logTag,
                                    "---list.size=" + allListBean.getList().size());
                        }
                    }
                }
            }).execute(TaskGetAllRequest.createTaskGetAllParams(getAllType, pid, "1")
                    .combineParams());
        } else if (R.id.btn_wifi_nameget == viewId) {
            // Reads the device Wi-Fi name. It takes no input and unwraps a WifiNameGetBean the
            // same way get-all unwraps its list bean.
            WifiNameGetRequestFactory.createWifiNameGetRequest(this, new TaskCallBack() {
                @Override
                public void callback(int statusCode, String errorProvider, String errorType,
                        Object data) {
                    WifiNameGetBean bean = null;
                    if (data == null) {
                        showResult("WifiNameGetHttpRequest", statusCode, errorProvider, errorType,
                                "object", data);
                    } else {
                        bean = (WifiNameGetBean) ((CommonResponse) data).getData();
                        showResult("WifiNameGetHttpRequest", statusCode, errorProvider, errorType,
                                "bean", bean);
                    }
                }
            }).execute(WifiNameGetRequestFactory.createWifiNameGetParams().combineParams());
        } else if (R.id.btn_to_function_page == viewId) {
            // Starts whatever activity answers this custom implicit action. The catch absorbs the
            // exception thrown when nothing on the device matches, so the tap then only prints a
            // stack trace.
            try {
                Intent intent = new Intent("android.intent.action.le.LeboxFunctionPage");
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (R.id.btn_key_clear == viewId) {
            // Key clear takes no input, and its callback shows the raw data object without
            // unwrapping a bean.
            KeyClearRequests.newRequest(this, new TaskCallBack() {
                @Override
                public void callback(int statusCode, String errorProvider, String errorType,
                        Object data) {
                    showResult("KeyClearHttpRequest", statusCode, errorProvider, errorType,
                            "object", data);
                }
            }).execute(KeyClearRequests.newParams().combineParams());
        } else if (R.id.btn_key_login == viewId) {
            // Key login takes no input. On success it unwraps a KeyLoginBean from the response.
            KeyLoginRequests.newRequest(this, new TaskCallBack() {
                @Override
                public void callback(int statusCode, String errorProvider, String errorType,
                        Object data) {
                    KeyLoginBean bean = null;
                    if (data == null) {
                        showResult("KeyLoginHttpRequest", statusCode, errorProvider, errorType,
                                "object", data);
                    } else {
                        bean = (KeyLoginBean) ((CommonResponse) data).getData();
                        showResult("KeyLoginHttpRequest", statusCode, errorProvider, errorType,
                                "KeyLoginBean", bean);
                    }
                }
            }).execute(KeyLoginRequests.newParams().combineParams());
        } else if (R.id.btn_task_add == viewId) {
            // Task add reads all four fields. Only pid and vid are mandatory, and if either is
            // empty nothing is sent and the log line is the only trace.
            String pid = pidEdit.getText().toString();
            String vid = vidEdit.getText().toString();
            String ext = extEdit.getText().toString();
            String tag = tagEdit.getText().toString();
            LogUtils.debug(logTag, "--TaskAddHttpRequest--getEditText-pid=" + pid + "-vid=" + vid
                    + "-ext=" + ext + "-tag=" + tag);
            if (!TextUtils.isEmpty(pid) && !TextUtils.isEmpty(vid)) {
                // Empty ext and tag get fixed JSON defaults here, after the log line, so the log
                // shows what was typed rather than what is sent.
                if (TextUtils.isEmpty(ext)) {
                    ext = "{\"stream\":\"51\"}";
                }
                if (TextUtils.isEmpty(tag)) {
                    tag = "{\"title\":\"aaa\",\"album\":\"bbb\"}";
                }
                TaskAddRequest.newTaskAddRequest(this, new TaskCallBack() {
                    @Override
                    public void callback(int statusCode, String errorProvider, String errorType,
                            Object data) {
                        showResult("TaskAddHttpRequest", statusCode, errorProvider, errorType,
                                "object", data);
                    }
                }).execute(TaskAddRequest.newTaskAddParams(vid, pid, ext, tag).combineParams());
            }
        } else if (R.id.btn_task_remove == viewId) {
            // Remove, pause, wait, start, video info and state all follow this shape: read vid,
            // log it, and send only when it is non-empty.
            String vid = vidEdit.getText().toString();
            LogUtils.debug(logTag, "--TaskRemoveHttpRequest--getEditText--vid=" + vid);
            if (!TextUtils.isEmpty(vid)) {
                // Remove result is shown raw, with no bean unwrapping.
                TaskRemoveRequestFactory.newRemoveRequest(this, new TaskCallBack() {
                    @Override
                    public void callback(int statusCode, String errorProvider, String errorType,
                            Object data) {
                        showResult("TaskRemoveHttpRequest", statusCode, errorProvider, errorType,
                                "object", data);
                    }
                }).execute(TaskRemoveRequestFactory.newVidParameter(vid).combineParams());
            }
        } else if (R.id.btn_task_pause == viewId) {
            // Pause uses the same vid-only parameters as remove, built through its own request
            // class.
            String vid = vidEdit.getText().toString();
            LogUtils.debug(logTag, "--TaskPauseHttpRequest--getEditText--vid=" + vid);
            if (!TextUtils.isEmpty(vid)) {
                TaskPauseRequest.newTaskPauseRequest(this, new TaskCallBack() {
                    @Override
                    public void callback(int statusCode, String errorProvider, String errorType,
                            Object data) {
                        showResult("TaskPauseHttpRequest", statusCode, errorProvider, errorType,
                                "object", data);
                    }
                }).execute(TaskPauseRequest.newTaskPauseParams(vid).combineParams());
            }
        } else if (R.id.btn_task_toWait == viewId) {
            // Wait moves the vid's task to a waiting state through its own request class. The raw
            // result is shown.
            String vid = vidEdit.getText().toString();
            LogUtils.debug(logTag, "--TaskWaitHttpRequest--getEditText--vid=" + vid);
            if (!TextUtils.isEmpty(vid)) {
                TaskWaitRequests.createTaskWaitRequest(this, new TaskCallBack() {
                    @Override
                    public void callback(int statusCode, String errorProvider, String errorType,
                            Object data) {
                        showResult("TaskWaitHttpRequest", statusCode, errorProvider, errorType,
                                "object", data);
                    }
                }).execute(TaskWaitRequests.createTaskWaitParameters(vid).combineParams());
            }
        } else if (R.id.btn_task_start == viewId) {
            // Start resumes the vid's task and mirrors remove, using the same newVidParameter
            // helper name on its own factory.
            String vid = vidEdit.getText().toString();
            LogUtils.debug(logTag, "--TaskStartHttpRequest--getEditText--vid=" + vid);
            if (!TextUtils.isEmpty(vid)) {
                TaskStartRequestFactory.newStartRequest(this, new TaskCallBack() {
                    @Override
                    public void callback(int statusCode, String errorProvider, String errorType,
                            Object data) {
                        showResult("TaskStartHttpRequest", statusCode, errorProvider, errorType,
                                "object", data);
                    }
                }).execute(TaskStartRequestFactory.newVidParameter(vid).combineParams());
            }
        } else if (R.id.btn_get_VideoInfo == viewId) {
            // Video info unwraps a TaskVideoInfoListBean for the typed vid.
            String vid = vidEdit.getText().toString();
            LogUtils.debug(logTag, "--TaskGetVideoInfoHttpRequest--getEditText--vid=" + vid);
            if (!TextUtils.isEmpty(vid)) {
                TaskVideoInfoRequest.newTaskVideoInfoRequest(this, new TaskCallBack() {
                    @Override
                    public void callback(int statusCode, String errorProvider, String errorType,
                            Object data) {
                        TaskVideoInfoListBean infoListBean = null;
                        if (data == null) {
                            showResult("TaskGetVideoInfoHttpRequest", statusCode, errorProvider,
                                    errorType, "object", data);
                        } else {
                            infoListBean = (TaskVideoInfoListBean) ((CommonResponse) data)
                                    .getData();
                            showResult("TaskGetVideoInfoHttpRequest", statusCode, errorProvider,
                                    errorType, "TaskVideoInfoListBean", infoListBean);
                        }
                    }
                }).execute(TaskVideoInfoRequest.newTaskVideoInfoParams(vid).combineParams());
            }
        } else if (R.id.btn_task_getByTaskState == viewId) {
            // Task state unwraps a TaskGetByTaskStatusBean. The local name infoListBean is reused
            // from the video-info branch.
            String vid = vidEdit.getText().toString();
            LogUtils.debug(logTag, "--TaskGetStateHttpRequest--getEditText--vid=" + vid);
            if (!TextUtils.isEmpty(vid)) {
                TaskStateRequest.newTaskStateRequest(this, new TaskCallBack() {
                    @Override
                    public void callback(int statusCode, String errorProvider, String errorType,
                            Object data) {
                        TaskGetByTaskStatusBean infoListBean = null;
                        if (data == null) {
                            showResult("TaskGetStateHttpRequest", statusCode, errorProvider,
                                    errorType, "object", data);
                        } else {
                            infoListBean = (TaskGetByTaskStatusBean) ((CommonResponse) data)
                                    .getData();
                            showResult("TaskGetStateHttpRequest", statusCode, errorProvider,
                                    errorType, "TaskStatusBean", infoListBean);
                        }
                    }
                }).execute(TaskStateRequest.newTaskStateParams(vid).combineParams());
            }
        } else if (R.id.btn_task_getTaskNowPro == viewId) {
            // Current progress needs no input and unwraps a TaskNowProcessBean.
            TaskNowProcessRequest.newTaskNowProcessRequest(this, new TaskCallBack() {
                @Override
                public void callback(int statusCode, String errorProvider, String errorType,
                        Object data) {
                    TaskNowProcessBean infoListBean = null;
                    if (data == null) {
                        showResult("TaskGetNowProHttpRequest", statusCode, errorProvider,
                                errorType, "object", data);
                    } else {
                        infoListBean = (TaskNowProcessBean) ((CommonResponse) data).getData();
                        showResult("TaskGetNowProHttpRequest", statusCode, errorProvider,
                                errorType, "TaskNowProcessBean", infoListBean);
                    }
                }
            }).execute(TaskNowProcessRequest.newTaskNowProcessParams().combineParams());
        } else if (R.id.btn_version == viewId) {
            // Task version takes no input and unwraps a TaskVersionBean.
            TaskVersionRequests.createTaskVersionRequest(this, new TaskCallBack() {
                @Override
                public void callback(int statusCode, String errorProvider, String errorType,
                        Object data) {
                    TaskVersionBean bean = null;
                    if (data == null) {
                        showResult("TaskVersionHttpRequest", statusCode, errorProvider, errorType,
                                "object", data);
                    } else {
                        bean = (TaskVersionBean) ((CommonResponse) data).getData();
                        showResult("TaskVersionHttpRequest", statusCode, errorProvider, errorType,
                                "TaskVersionBean", bean);
                    }
                }
            }).execute(TaskVersionRequests.createTaskVersionParameters().combineParams());
        } else if (R.id.btn_storage_getInfo == viewId) {
            // Storage info takes no input and unwraps a StorageGetInfoBean.
            StorageInfoRequest.newStorageInfoRequest(this, new TaskCallBack() {
                @Override
                public void callback(int statusCode, String errorProvider, String errorType,
                        Object data) {
                    StorageGetInfoBean bean = null;
                    if (data == null) {
                        showResult("StorageGetInfoHttpRequest", statusCode, errorProvider,
                                errorType, "object", data);
                    } else {
                        bean = (StorageGetInfoBean) ((CommonResponse) data).getData();
                        showResult("StorageGetInfoHttpRequest", statusCode, errorProvider,
                                errorType, "StorageGetInfoBean", bean);
                    }
                }
            }).execute(StorageInfoRequest.newStorageInfoParams().combineParams());
        } else if (R.id.btn_album_get == viewId) {
            // Album lookup needs a non-empty pid and unwraps an AlbumGetBean.
            String pid = pidEdit.getText().toString();
            LogUtils.debug(logTag, "--AlbumGetHttpRequest--getEditText--pid=" + pid);
            if (!TextUtils.isEmpty(pid)) {
                AlbumGetRequests.createAlbumGetRequest(this, new TaskCallBack() {
                    @Override
                    public void callback(int statusCode, String errorProvider, String errorType,
                            Object data) {
                        AlbumGetBean bean = null;
                        if (data == null) {
                            showResult("AlbumGetHttpRequest", statusCode, errorProvider, errorType,
                                    "object", data);
                        } else {
                            bean = (AlbumGetBean) ((CommonResponse) data).getData();
                            showResult("AlbumGetHttpRequest", statusCode, errorProvider, errorType,
                                    "AlbumGetBean", bean);
                        }
                    }
                }).execute(AlbumGetRequests.createAlbumGetParameters(pid).combineParams());
            }
        } else if (R.id.btn_ota_version == viewId) {
            // OTA version query takes no input and unwraps an OtaVersionBean.
            OtaVersionRequests.newRequest(this, new TaskCallBack() {
                @Override
                public void callback(int statusCode, String errorProvider, String errorType,
                        Object data) {
                    OtaVersionBean bean = null;
                    if (data == null) {
                        showResult("OtaVersionHttpRequest", statusCode, errorProvider, errorType,
                                "object", data);
                    } else {
                        bean = (OtaVersionBean) ((CommonResponse) data).getData();
                        showResult("OtaVersionHttpRequest", statusCode, errorProvider, errorType,
                                "OtaVersionBean", bean);
                    }
                }
            }).execute(OtaVersionRequests.newParams().combineParams());
        } else if (R.id.btn_ota_upgrade == viewId) {
            // OTA upgrade fires on a single tap with no confirmation step, and shows the raw
            // response.
            OtaUpgradeRequests.newRequest(this, new TaskCallBack() {
                @Override
                public void callback(int statusCode, String errorProvider, String errorType,
                        Object data) {
                    showResult("OtaUpgradeHttpRequest", statusCode, errorProvider, errorType,
                            "object", data);
                }
            }).execute(OtaUpgradeRequests.newParams().combineParams());
        } else if (R.id.btn_follow_add == viewId) {
            // Follow add reads pid, ext and tag. Unlike task add, it substitutes the defaults
            // before logging, so the log shows the values that will be sent.
            String pid = pidEdit.getText().toString();
            String ext = extEdit.getText().toString();
            String tag = tagEdit.getText().toString();
            if (TextUtils.isEmpty(ext)) {
                ext = "{\"startIgnoreEpisodeNum\":\"0\",\"stream\":51}";
            }
            if (TextUtils.isEmpty(tag)) {
                tag = "{\"albumCover\":\" \",\"albumTitle\":\"bbb\"}";
            }
            LogUtils.debug(logTag, "--FollowAddHttpRequest--getEditText--pid=" + pid + "-ext=" + ext
                    + "-tag=" + tag);
            // Only pid gates the request here, because ext and tag are already filled by this
            // point.
            if (!TextUtils.isEmpty(pid)) {
                FollowAddRequestFactory.createFollowAddRequest(this, new TaskCallBack() {
                    @Override
                    public void callback(int statusCode, String errorProvider, String errorType,
                            Object data) {
                        showResult("FollowAddHttpRequest", statusCode, errorProvider, errorType,
                                "object", data);
                    }
                }).execute(FollowAddRequestFactory.createFollowAddParams(pid, ext, tag)
                        .combineParams());
            }
        } else if (R.id.btn_follow_del == viewId) {
            // Follow delete needs a non-empty pid and shows the raw result.
            String pid = pidEdit.getText().toString();
            LogUtils.debug(logTag, "--FollowDelHttpRequest--getEditText--pid=" + pid);
            if (!TextUtils.isEmpty(pid)) {
                FollowDelRequests.newRequest(this, new TaskCallBack() {
                    @Override
                    public void callback(int statusCode, String errorProvider, String errorType,
                            Object data) {
                        showResult("FollowDelHttpRequest", statusCode, errorProvider, errorType,
                                "object", data);
                    }
                }).execute(FollowDelRequests.newParams(pid).combineParams());
            }
        } else if (R.id.btn_follow_getAll == viewId) {
            // Follow get-all replaces only an empty type. Any other text, for example "7", is sent
            // unchanged, unlike the get-all branch's whitelist.
            String getAllType = getAllTypeEdit.getText().toString();
            if (TextUtils.isEmpty(getAllType)) {
                getAllType = "0";
            }
            FollowGetAllRequest.createFollowGetAllRequest(this, new TaskCallBack() {
                @Override
                public void callback(int statusCode, String errorProvider, String errorType,
                        Object data) {
                    FollowGetAllListBean bean = null;
                    if (data == null) {
                        showResult("FollowGetAllHttpRequest", statusCode, errorProvider, errorType,
                                "object", data);
                    } else {
                        bean = (FollowGetAllListBean) ((CommonResponse) data).getData();
                        showResult("FollowGetAllHttpRequest", statusCode, errorProvider, errorType,
                                "FollowGetAllListBean", bean);
                    }
                }
            }).execute(
                    FollowGetAllRequest.createFollowGetAllParams(null, getAllType, "1", "0", "1",
                            "1").combineParams());
        } else if (R.id.btn_wifi_get == viewId) {
            // Wi-Fi settings read takes no input and unwraps a WifiGetBean.
            WifiGetRequestFactory.createWifiGetRequest(this, new TaskCallBack() {
                @Override
                public void callback(int statusCode, String errorProvider, String errorType,
                        Object data) {
                    WifiGetBean bean = null;
                    if (data == null) {
                        showResult("WifiGetHttpRequest", statusCode, errorProvider, errorType,
                                "object", data);
                    } else {
                        bean = (WifiGetBean) ((CommonResponse) data).getData();
                        showResult("WifiGetHttpRequest", statusCode, errorProvider, errorType,
                                "WifiGetBean", bean);
                    }
                }
            }).execute(WifiGetRequestFactory.createWifiGetParams().combineParams());
        } else if (R.id.btn_wifi_nameset == viewId) {
            // Wi-Fi name set sends the typed name only when it is non-empty.
            String name = wifiNameEdit.getText().toString();
            LogUtils.debug(logTag, "--WifiNameSetHttpRequest--getEditText--name=" + name);
            if (!TextUtils.isEmpty(name)) {
                WifiNameSetRequestFactory.createWifiNameSetRequest(this, new TaskCallBack() {
                    @Override
                    public void callback(int statusCode, String errorProvider, String errorType,
                            Object data) {
                        showResult("WifiNameSetHttpRequest", statusCode, errorProvider, errorType,
                                "object", data);
                    }
                }).execute(WifiNameSetRequestFactory.createWifiNameSetParams(name).combineParams());
            }
        } else if (R.id.btn_wan_mgrWeb == viewId) {
            // WAN management web request takes no input and shows the raw data object.
            WanMgrWebRequests.createWanMgrWebRequest(this, new TaskCallBack() {
                @Override
                public void callback(int statusCode, String errorProvider, String errorType,
                        Object data) {
                    showResult("WanMgrWebHttpRequest", statusCode, errorProvider, errorType,
                            "object", data);
                }
            }).execute(WanMgrWebRequests.createWanMgrWebParameters().combineParams());
        } else if (R.id.btn_wan_search == viewId) {
            // WAN search takes no input and unwraps a WanSearchBean.
            WanSearchRequestFactory.createWanSearchRequest(this, new TaskCallBack() {
                @Override
                public void callback(int statusCode, String errorProvider, String errorType,
                        Object data) {
                    WanSearchBean bean = null;
                    if (data == null) {
                        showResult("WanSearchHttpRequest", statusCode, errorProvider, errorType,
                                "object", data);
                    } else {
                        bean = (WanSearchBean) ((CommonResponse) data).getData();
                        showResult("WanSearchHttpRequest", statusCode, errorProvider, errorType,
                                "WanSearchBean", bean);
                    }
                }
            }).execute(WanSearchRequestFactory.createWanSearchParams().combineParams());
        } else if (R.id.btn_wan_get == viewId) {
            // WAN settings read takes no input and unwraps a WanGetBean.
            WanGetRequests.createWanGetRequest(this, new TaskCallBack() {
                @Override
                public void callback(int statusCode, String errorProvider, String errorType,
                        Object data) {
                    WanGetBean bean = null;
                    if (data == null) {
                        showResult("WanGetHttpRequest", statusCode, errorProvider, errorType,
                                "object", data);
                    } else {
                        bean = (WanGetBean) ((CommonResponse) data).getData();
                        showResult("WanGetHttpRequest", statusCode, errorProvider, errorType,
                                "WanGetBean", bean);
                    }
                }
            }).execute(WanGetRequests.createWanGetParameters().combineParams());
        } else if (R.id.btn_wan_set == viewId) {
            // WAN set requires the SSID only. An empty password is still sent, as an empty string.
            String ssid = wanSsidEdit.getText().toString();
            String password = wanPasswordEdit.getText().toString();
            // the password itself is kept out of the log
            LogUtils.debug(logTag, "--WanSetHttpRequest--getEditText--ssid=" + ssid + "-password="
                    + (TextUtils.isEmpty(password) ? "" : "***"));
            if (!TextUtils.isEmpty(ssid)) {
                WanSetRequestFactory.createWanSetRequest(this, new TaskCallBack() {
                    @Override
                    public void callback(int statusCode, String errorProvider, String errorType,
                            Object data) {
                        showResult("WanSetHttpRequest", statusCode, errorProvider, errorType,
                                "object", data);
                    }
                }).execute(WanSetRequestFactory.createWanSetParams(ssid, password).combineParams());
            }
        } else if (R.id.btn_wan_connect == viewId) {
            // WAN connect uses the same fields and the same SSID-only rule as WAN set, but a
            // different request class.
            String ssid = wanSsidEdit.getText().toString();
            String password = wanPasswordEdit.getText().toString();
            LogUtils.debug(logTag, "--WanConnectHttpRequest--getEditText--ssid=" + ssid
                    + "-password=" + (TextUtils.isEmpty(password) ? "" : "***"));
            if (!TextUtils.isEmpty(ssid)) {
                WanConnectRequests.createWanConnectRequest(this, new TaskCallBack() {
                    @Override
                    public void callback(int statusCode, String errorProvider, String errorType,
                            Object data) {
                        showResult("WanConnectHttpRequest", statusCode, errorProvider, errorType,
                                "object", data);
                    }
                }).execute(
                        WanConnectRequests.createWanConnectParameters(ssid, password)
                                .combineParams());
            }
        } else if (R.id.btn_wan_status == viewId) {
            // WAN status takes no input and unwraps a WanStatusBean.
            WanStatusRequestFactory.createWanStatusRequest(this, new TaskCallBack() {
                @Override
                public void callback(int statusCode, String errorProvider, String errorType,
                        Object data) {
                    WanStatusBean bean = null;
                    if (data == null) {
                        showResult("WanStatusHttpRequest", statusCode, errorProvider, errorType,
                                "object", data);
                    } else {
                        bean = (WanStatusBean) ((CommonResponse) data).getData();
                        showResult("WanStatusHttpRequest", statusCode, errorProvider, errorType,
                                "WanStatusBean", bean);
                    }
                }
            }).execute(WanStatusRequestFactory.createWanStatusParams().combineParams());
        } else if (R.id.btn_wan_switch == viewId) {
            // WAN switch sends the mode text only when it is non-empty.
            String mode = wanSwitchModeEdit.getText().toString();
            LogUtils.debug(logTag, "--WanSwitchHttpRequest--getEditText--mode=" + mode);
            if (!TextUtils.isEmpty(mode)) {
                WanSwitchRequestFactory.createWanSwitchRequest(this, new TaskCallBack() {
                    @Override
                    public void callback(int statusCode, String errorProvider, String errorType,
                            Object data) {
                        showResult("WanSwitchHttpRequest", statusCode, errorProvider, errorType,
                                "object", data);
                    }
                }).execute(WanSwitchRequestFactory.createWanSwitchParams(mode).combineParams());
            }
        } else if (R.id.btn_storage_getPower == viewId) {
            // Storage power takes no input and unwraps a StoragePowerBean.
            StoragePowerRequest.newStoragePowerRequest(this, new TaskCallBack() {
                @Override
                public void callback(int statusCode, String errorProvider, String errorType,
                        Object data) {
                    StoragePowerBean bean = null;
                    if (data == null) {
                        showResult("StorageGetPowerHttpRequest", statusCode, errorProvider,
                                errorType, "object", data);
                    } else {
                        bean = (StoragePowerBean) ((CommonResponse) data).getData();
                        showResult("StorageGetPowerHttpRequest", statusCode, errorProvider,
                                errorType, "StoragePowerBean", bean);
                    }
                }
            }).execute(StoragePowerRequest.newStoragePowerParams().combineParams());
        } else if (R.id.btn_storage_getOnline == viewId) {
            // Storage online state takes no input and unwraps a StorageOnlineBean.
            StorageOnlineRequest.newStorageOnlineRequest(this, new TaskCallBack() {
                @Override
                public void callback(int statusCode, String errorProvider, String errorType,
                        Object data) {
                    StorageOnlineBean bean = null;
                    if (data == null) {
                        showResult("StorageGetOnlineHttpRequest", statusCode, errorProvider,
                                errorType, "object", data);
                    } else {
                        bean = (StorageOnlineBean) ((CommonResponse) data).getData();
                        showResult("StorageGetOnlineHttpRequest", statusCode, errorProvider,
                                errorType, "StorageOnlineBean", bean);
                    }
                }
            }).execute(StorageOnlineRequest.newStorageOnlineParams().combineParams());
        } else if (R.id.btn_file_download == viewId) {
            // File download only needs the type. vid may be empty, which leaves "&vid=" with no
            // value at the end of the URL.
            String type = fileDownloadTypeEdit.getText().toString();
            String vid = vidEdit.getText().toString();
            LogUtils.debug(logTag, "--file_download--getEditText--type=" + type + "-vid=" + vid);
            if (!TextUtils.isEmpty(type)) {
                // The device's unique id becomes the sid query value, next to the code read from
                // QrCodeSettings.
                String sid = DeviceIdUtils.getUniqueId();
                // Built by plain concatenation with no encoding. With type "1" and vid "123" the
                // URL ends in "&type=1&vid=123" after the base URL, the path and the code and sid
                // pairs.
                String url = AppConfig.getBaseUrl() + "/letv/file/download?code=" + QrCodeSettings.getCode() + "&sid="
                        + sid + "&type=" + type + "&vid=" + vid;
                LogUtils.debug(logTag, "--file_download--url=" + url);
                // The URL is shown before any viewer is involved, so it stays visible even for
                // types that trigger no further action.
                responseText.setText(url);
                // Type "0" asks the system to open the URL as an MP4 stream through ACTION_VIEW.
                if ("0".equals(type)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(url), "video/mp4");
                    startActivity(intent);
                } else if ("1".equals(type) || "2".equals(type)) {
                    // Types "1" and "2" load the URL into the image view through the ImageLoader
                    // singleton. Other values stop after showing the URL.
                    ImageLoader.getInstance().displayImage(url, fileDownloadImage);
                }
            }
        } else if (R.id.btn_webs_devmgr == viewId) {
            // The dev-manager page URL comes from ApiClient. JavaScript is enabled on the shared
            // WebView before loading.
            String url = ApiClient.getDevMgrUrl();
            LogUtils.debug(logTag, "--webs_devmgr--url=" + url);
            responseText.setText(url);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(url);
        } else if (R.id.btn_webs_wifimgr == viewId) {
            // Leaves JavaScript untouched, so this page runs with whatever the dev-manager branch
            // last set on the same WebView.
            String url = ApiClient.getWifiMgrUrl();
            LogUtils.debug(logTag, "--webs_wifimgr--url=" + url);
            responseText.setText(url);
            webView.loadUrl(url);
        } else if (R.id.btn_wifi_set == viewId) {
            // Reuses the WAN SSID and password fields for the device's own Wi-Fi settings.
            String ssid = wanSsidEdit.getText().toString();
            String key = wanPasswordEdit.getText().toString();
            LogUtils.debug(logTag, "--wifi_set--getEditText--ssid=" + ssid + "-key="
                    + (TextUtils.isEmpty(key) ? "" : "***"));
            // Sends when either field is non-empty, unlike WAN set's SSID requirement. For
            // example, an empty SSID with key "abc" still goes out with ssid "".
            if (!TextUtils.isEmpty(ssid) || !TextUtils.isEmpty(key)) {
                WifiSetRequestFactory.createWifiSetRequest(this, new TaskCallBack() {
                    @Override
                    public void callback(int statusCode, String errorProvider, String errorType,
                            Object data) {
                        showResult("WifiSetHttpRequest", statusCode, errorProvider, errorType,
                                "object", data);
                    }
                }).execute(WifiSetRequestFactory.createWifiSetParams(ssid, key).combineParams());

            }
        } else if (R.id.btn_letv_http_api == viewId) {
            // Http请求示例
            String pid = pidEdit.getText().toString();
            // The album URL built here is only logged. The request itself uses the address from
            // getRequestUrl below.
            LogUtils.debug(logTag, "----letv http api pid = " + pid);
            String url = AlbumUrls.buildAlbumUrl(String.valueOf(pid));
            LogUtils.debug(logTag, "-------test url =" + url);
            // Anonymous BaseHttpRequest that supplies its own parsing and URL. Its callback only
            // logs, so responseText keeps its previous contents.
            new BaseHttpRequest<LetvHttpBaseModel>(this, new TaskCallBack() {
                @Override
                public void callback(int statusCode, String errorProvider, String errorType,
                        Object data) {
                    LogUtils.debug(logTag, "------- code =" + statusCode + " msg=" + errorProvider
                            + " errorCode:" + errorType + " object=" + data);
                }
            }) {
                @Override
                protected LetvBaseBean<LetvHttpBaseModel> parseResponse(String result) {
                    LogUtils.debug(logTag, "--parse--sourceData=" + result);
                    CommonResponse<LetvHttpBaseModel> response = JSON.parseObject(result,
                            new TypeReference<CommonResponse<LetvHttpBaseModel>>() {
                            });
                    return response;
                }

                @Override
                public LetvHttpBaseUrlBuilder getRequestUrl(LetvBaseParameter params) {
                    LogUtils.debug(logTag, "--getRequestUrl--params=" + params);
                    DynamicUrlBuilder urlBuilder = new LeboxUrlBuilder(
                            "http://static.example",
                            "/android/mod/mob/ctl/album/id/10014342/act/detail/pcode/010110000/version/1.0/region/CN/lang/chs.mindex.html",
                            params, 8194);
                    LogUtils.debug(logTag, "--getRequestUrl--url=" + urlBuilder.buildUrl());
                    return urlBuilder;
                }
            }.execute(new LetvBaseParameter() {
                @Override
                public LetvBaseParameter combineParams() {
                    return null;
                }
            }.combineParams());
        } else if (R.id.btn_set_lebox == viewId) {
            // Saves the device SSID and password through QrCodeSettings only when both are
            // non-empty. Otherwise nothing is stored and no message appears.
            String ssid = leboxSsidEdit.getText().toString();
            String pwd = leboxPasswordEdit.getText().toString();
            if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(pwd)) {
                QrCodeSettings.saveLeboxSsid(ssid);
                QrCodeSettings.saveLeboxPassword(pwd);
                // The long toast is shown only after both values have been handed to
                // QrCodeSettings.
                Toast.makeText(this, "设置随身看设备成功", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The remaining Button fields are declared after onClick. They are still assigned in onCreate
     * and registered with this listener there.
     */
    Button getAllButton;

    Button wifiNameGetButton;

    Button functionPageButton;

    Button keyClearButton;

    Button keyLoginButton;

    Button taskAddButton;

    Button taskRemoveButton;

    Button taskPauseButton;

    Button taskWaitButton;

    Button taskStartButton;

    Button taskStateButton;

    Button taskProgressButton;

    Button taskVersionButton;

    Button storageInfoButton;

    Button videoInfoButton;

    Button albumGetButton;

    Button otaVersionButton;

    Button otaUpgradeButton;

    Button followAddButton;

    Button followDelButton;

    Button followGetAllButton;

    Button wifiGetButton;

    Button wifiNameSetButton;

    Button wanMgrWebButton;

    Button wanSearchButton;
}
