package com.le.mobile.lebox.api;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.le.mobile.lebox.config.AppConfig;
import com.le.mobile.lebox.http.lebox.BaseHttpRequest;
import com.le.mobile.lebox.http.lebox.bean.FileNumBean;
import com.le.mobile.lebox.http.lebox.bean.FollowAddExtBean;
import com.le.mobile.lebox.http.lebox.bean.FollowAlbumBean;
import com.le.mobile.lebox.http.lebox.bean.FollowAlbumTagBean;
import com.le.mobile.lebox.http.lebox.bean.FollowGetAllListBean;
import com.le.mobile.lebox.http.lebox.bean.Info;
import com.le.mobile.lebox.http.lebox.bean.KeyLogin2Bean;
import com.le.mobile.lebox.http.lebox.bean.OtaVersionBean;
import com.le.mobile.lebox.http.lebox.bean.SmbBean;
import com.le.mobile.lebox.http.lebox.bean.TaskAllListBean;
import com.le.mobile.lebox.http.lebox.bean.TaskVersionBean;
import com.le.mobile.lebox.http.lebox.bean.TaskVideoBean;
import com.le.mobile.lebox.http.lebox.bean.WifiNameGetBean;
import com.le.mobile.lebox.http.lebox.request.FileNumRequestFactory;
import com.le.mobile.lebox.http.lebox.request.FollowAddRequestFactory;
import com.le.mobile.lebox.http.lebox.request.FollowDelRequests;
import com.le.mobile.lebox.http.lebox.request.FollowGetAllRequest;
import com.le.mobile.lebox.http.lebox.request.KeyLogin2Requests;
import com.le.mobile.lebox.http.lebox.request.OtaUpgradeRequests;
import com.le.mobile.lebox.http.lebox.request.OtaVersionRequests;
import com.le.mobile.lebox.http.lebox.request.SmbGetRequests;
import com.le.mobile.lebox.http.lebox.request.SmbSetRequests;
import com.le.mobile.lebox.http.lebox.request.SyncTimeRequest;
import com.le.mobile.lebox.http.lebox.request.TaskAddRequest;
import com.le.mobile.lebox.http.lebox.request.TaskGetAllRequest;
import com.le.mobile.lebox.http.lebox.request.TaskPauseRequest;
import com.le.mobile.lebox.http.lebox.request.TaskRemoveRequestFactory;
import com.le.mobile.lebox.http.lebox.request.TaskStartRequestFactory;
import com.le.mobile.lebox.http.lebox.request.TaskUpdateTagRequest;
import com.le.mobile.lebox.http.lebox.request.TaskVersionRequests;
import com.le.mobile.lebox.http.lebox.request.WanSwitchRequestFactory;
import com.le.mobile.lebox.http.lebox.request.WifiNameGetRequestFactory;
import com.le.mobile.lebox.http.lebox.request.WifiNameSetRequestFactory;
import com.le.mobile.lebox.manager.AccountManager2;
import com.le.mobile.lebox.ui.download.DownloadAlbum;
import com.le.mobile.lebox.ui.qrcode.QrCodeSettings;
import com.le.mobile.lebox.utils.LogUtils;
import com.le.mobile.lebox.utils.SharedPrefsUtils;
import com.le.mobile.lebox.wifi.ConnectionMonitor;
import com.letv.mobile.async.TaskCallBack;
import com.letv.mobile.http.bean.CommonResponse;
import com.letv.mobile.http.model.LetvHttpBaseModel;
import com.letv.mobile.http.utils.ContextProvider;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's calls to the box, over the request factories of http/lebox/request. Every callback
 * comes on the main thread with (code, msg, errorCode, result) as BaseHttpRequest gives them:
 * code 0 and errorCode "0" when the box did it, 1 with the box's error code, other when it did
 * not answer. What the box answers about this phone, its tasks and follows is kept in
 * AccountManager2. Task lists are fetched whole and filtered here: type "0" all, "1" finished,
 * "2" not finished.
 */
public class ApiClient {
    private static final String TAG = ApiClient.class.getSimpleName();
    private static final String TYPE_ALL = "0";
    private static final String TYPE_FINISHED = "1";
    private static final String TYPE_UNFINISHED = "2";

    public interface Callback<T> {
        void onResult(int code, String msg, String errorCode, T obj);
    }

    public interface TaskCallback<T> extends Callback<T> {
    }

    private static ApiClient instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private ApiClient() {
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    private static Context context() {
        return ContextProvider.getApplicationContext();
    }

    /** Reads the data of a box reply and notes when the box did not answer at all. */
    private abstract static class Reply implements TaskCallBack {
        @Override
        public void callback(int code, String msg, String errorCode, Object object) {
            if (code == BaseHttpRequest.CODE_NETWORK_ERROR) {
                ConnectionMonitor.getInstance().setBoxReachable(false);
            }
            Object data = object instanceof CommonResponse ? ((CommonResponse<?>) object).getData() : null;
            onReply(code, msg, errorCode, data);
        }

        abstract void onReply(int code, String msg, String errorCode, Object data);
    }

    private static <T> void deliver(Callback<T> callback, int code, String msg, String errorCode, T object) {
        if (callback != null) {
            callback.onResult(code, msg, errorCode, object);
        }
    }

    /** For answers known without asking the box: still on the main thread, after the call. */
    private <T> void post(final Callback<T> callback, final int code, final String errorCode, final T object) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver(callback, code, null, errorCode, object);
            }
        });
    }

    /**
     * The box's http address of a file of its share: "smb://user:pwd@host/public/a b.jpg",
     * "//host/public/a%20b.jpg" or "public/a b.jpg" give http://box/public/a%20b.jpg.
     */
    public static String getFileUrl(String smbPath) {
        if (smbPath == null) {
            return null;
        }
        String path = smbPath.replace('\\', '/');
        if (path.startsWith("smb:")) {
            path = path.substring(4);
        }
        if (path.startsWith("//")) {
            int slash = path.indexOf('/', 2);
            path = slash < 0 ? "" : path.substring(slash);
        }
        StringBuilder url = new StringBuilder(AppConfig.getBaseUrl());
        for (String segment : path.split("/")) {
            if (segment.length() > 0) {
                url.append('/').append(Uri.encode(Uri.decode(segment)));
            }
        }
        if (path.endsWith("/")) {
            url.append('/');
        }
        return url.toString();
    }

    public static String buildUrl(String smbPath) {
        return getFileUrl(smbPath);
    }

    public static String buildFileUrl(String smbPath) {
        return getFileUrl(smbPath);
    }

    public static String getThumbnailPath(String smbPath) {
        return getFileUrl(smbPath);
    }

    /** The box's device page. */
    public static String getDevMgrUrl() {
        return AppConfig.getHostUrl() + "webs/devmgr.html";
    }

    /** The box's Wi-Fi page. */
    public static String getWifiMgrUrl() {
        return AppConfig.getHostUrl() + "webs/wifimgr.html";
    }

    /** The box's page of the networks it can join. */
    public static String getValidWifiUrl() {
        return AppConfig.getHostUrl() + "webs/validwifi.html";
    }

    /**
     * Groups tasks by album in the order they come; a task without an album is an album of its
     * own (albumId 0).
     */
    public static List<DownloadAlbum> groupByAlbum(List<TaskVideoBean> tasks) {
        List<DownloadAlbum> albums = new ArrayList<DownloadAlbum>();
        if (tasks == null) {
            return albums;
        }
        Map<String, DownloadAlbum> byPid = new LinkedHashMap<String, DownloadAlbum>();
        for (TaskVideoBean task : tasks) {
            long albumId = parseId(task.getPid());
            DownloadAlbum album = albumId > 0 ? byPid.get(task.getPid()) : null;
            if (album == null) {
                album = new DownloadAlbum();
                album.albumId = albumId;
                Info info = task.getInfo();
                Info.AlbumInfo albumInfo = info == null ? null : info.getAlbumInfo();
                TaskVideoBean.Tag tag = task.getTag();
                album.albumType = albumInfo == null ? null : albumInfo.getType();
                album.albumTitle = tag != null && !TextUtils.isEmpty(tag.getAlbumName()) ? tag.getAlbumName()
                        : albumInfo == null ? null : albumInfo.getNameCn();
                album.albumName = album.albumTitle;
                album.albumCover = tag != null && !TextUtils.isEmpty(tag.getAlbumCover()) ? tag.getAlbumCover()
                        : task.getLeboxVideoFilePath("1");
                album.coverUrl = album.albumCover;
                albums.add(album);
                if (albumId > 0) {
                    byPid.put(task.getPid(), album);
                }
            }
            album.videos.add(task);
            album.videoCount = album.videos.size();
            album.totalSize += parseId(task.getTotalSize());
        }
        return albums;
    }

    public static List<DownloadAlbum> parseAlbums(List<TaskVideoBean> tasks) {
        return groupByAlbum(tasks);
    }

    public static List<DownloadAlbum> toAlbums(List<TaskVideoBean> tasks) {
        return groupByAlbum(tasks);
    }

    private static long parseId(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * key/login: the box registers this phone and says its rights. object is "1" for the admin,
     * "0" for a guest.
     */
    public void getUserPermission(final Callback<String> callback) {
        KeyLogin2Requests.newRequest(context(), new Reply() {
            @Override
            void onReply(int code, String msg, String errorCode, Object data) {
                String isAdmin = null;
                if (code == 0 && data instanceof KeyLogin2Bean) {
                    KeyLogin2Bean bean = (KeyLogin2Bean) data;
                    ConnectionMonitor.getInstance().setBoxReachable(true);
                    AccountManager2.getInstance().setLogin(bean);
                    if (!TextUtils.isEmpty(bean.getName())) {
                        QrCodeSettings.setLeboxName(bean.getName());
                    }
                    isAdmin = AccountManager2.getInstance().isAdmin() ? "1" : "0";
                } else if (code == 1 && "1".equals(errorCode)) {
                    AccountManager2.getInstance().setNoPermission();
                }
                deliver(callback, code, msg, errorCode, isAdmin);
            }
        }).execute(KeyLogin2Requests.newParams().combineParams());
    }

    public void registerBox(Callback<String> callback) {
        getUserPermission(callback);
    }

    public void checkPermission(Callback<String> callback) {
        getUserPermission(callback);
    }

    /** The rights already known, else asks the box. */
    public void getUserPermissionFromCache(Callback<String> callback) {
        if (AccountManager2.getInstance().isLoggedIn()) {
            post(callback, 0, "0", AccountManager2.getInstance().isAdmin() ? "1" : "0");
        } else {
            getUserPermission(callback);
        }
    }

    public void getDeviceName(final Callback<String> callback) {
        WifiNameGetRequestFactory.createWifiNameGetRequest(context(), new Reply() {
            @Override
            void onReply(int code, String msg, String errorCode, Object data) {
                String name = data instanceof WifiNameGetBean ? ((WifiNameGetBean) data).getName() : null;
                if (code == 0 && name != null) {
                    AccountManager2.getInstance().setName(name);
                    QrCodeSettings.setLeboxName(name);
                }
                deliver(callback, code, msg, errorCode, name);
            }
        }).execute(WifiNameGetRequestFactory.createWifiNameGetParams().combineParams());
    }

    public void getWifiName(Callback<String> callback) {
        getDeviceName(callback);
    }

    public void getLeboxName(Callback<String> callback) {
        getDeviceName(callback);
    }

    public void setDeviceName(final Callback<String> callback, final String name) {
        WifiNameSetRequestFactory.createWifiNameSetRequest(context(), new Reply() {
            @Override
            void onReply(int code, String msg, String errorCode, Object data) {
                if (code == 0) {
                    AccountManager2.getInstance().setName(name);
                    QrCodeSettings.setLeboxName(name);
                }
                deliver(callback, code, msg, errorCode, name);
            }
        }).execute(WifiNameSetRequestFactory.createWifiNameSetParams(name).combineParams());
    }

    public void getFileNum(final Callback<FileNumBean> callback) {
        FileNumRequestFactory.createFileNumRequest(context(), new Reply() {
            @Override
            void onReply(int code, String msg, String errorCode, Object data) {
                deliver(callback, code, msg, errorCode, data instanceof FileNumBean ? (FileNumBean) data : null);
            }
        }).execute(FileNumRequestFactory.createFileNumParams().combineParams());
    }

    /** mode "0" route, "1" outdoor. */
    public void switchPattern(final Callback<Object> callback, final String mode) {
        WanSwitchRequestFactory.createWanSwitchRequest(context(), new Reply() {
            @Override
            void onReply(int code, String msg, String errorCode, Object data) {
                deliver(callback, code, msg, errorCode, data);
            }
        }).execute(WanSwitchRequestFactory.createWanSwitchParams(mode).combineParams());
    }

    /** The box's firmware versions; the last known ones unless refresh. */
    public void getOtaVersion(final Callback<OtaVersionBean> callback, boolean refresh) {
        OtaVersionBean cached = AccountManager2.getInstance().getOtaVersion();
        if (!refresh && cached != null) {
            post(callback, 0, "0", cached);
            return;
        }
        OtaVersionRequests.newRequest(context(), new Reply() {
            @Override
            void onReply(int code, String msg, String errorCode, Object data) {
                OtaVersionBean bean = data instanceof OtaVersionBean ? (OtaVersionBean) data : null;
                if (code == 0 && bean != null) {
                    AccountManager2.getInstance().setOtaVersion(bean);
                }
                deliver(callback, code, msg, errorCode, bean);
            }
        }).execute(OtaVersionRequests.newParams().combineParams());
    }

    public void requestOtaVersion(Callback<OtaVersionBean> callback, boolean refresh) {
        getOtaVersion(callback, refresh);
    }

    public void startUpgrade(final Callback<Object> callback) {
        OtaUpgradeRequests.newRequest(context(), new Reply() {
            @Override
            void onReply(int code, String msg, String errorCode, Object data) {
                deliver(callback, code, msg, errorCode, data);
            }
        }).execute(OtaUpgradeRequests.newParams().combineParams());
    }

    /** The share's passwords and the guest's right ("rw" or "ro"). */
    public void getSmbRight(final Callback<SmbBean> callback) {
        SmbGetRequests.newRequest(context(), new Reply() {
            @Override
            void onReply(int code, String msg, String errorCode, Object data) {
                SmbBean bean = data instanceof SmbBean ? (SmbBean) data : null;
                if (code == 0 && bean != null) {
                    AccountManager2.getInstance().setBoxInfo(bean);
                    SharedPrefsUtils.putBoolean("lebox_guest_right", "rw".equals(bean.getRight()));
                }
                deliver(callback, code, msg, errorCode, bean);
            }
        }).execute(SmbGetRequests.newParams().combineParams());
    }

    public void requestSmbInfo(Callback<SmbBean> callback) {
        getSmbRight(callback);
    }

    public void setSmbRight(final String adminPwd, final String guestPwd, final String right,
                            final Callback<Object> callback) {
        SmbSetRequests.newRequest(context(), new Reply() {
            @Override
            void onReply(int code, String msg, String errorCode, Object data) {
                SmbBean info = AccountManager2.getInstance().getBoxInfo();
                if (code == 0 && info != null && !TextUtils.isEmpty(right)) {
                    info.setRight(right);
                }
                if (code == 0 && !TextUtils.isEmpty(right)) {
                    SharedPrefsUtils.putBoolean("lebox_guest_right", "rw".equals(right));
                }
                deliver(callback, code, msg, errorCode, data);
            }
        }).execute(SmbSetRequests.newParams(adminPwd, guestPwd, right).combineParams());
    }

    /** Sets the box's clock to this phone's (seconds since 1970). */
    public void syncTime(final Callback<LetvHttpBaseModel> callback) {
        SyncTimeRequest.newSyncTimeRequest(context(), new Reply() {
            @Override
            void onReply(int code, String msg, String errorCode, Object data) {
                deliver(callback, code, msg, errorCode, data instanceof LetvHttpBaseModel ? (LetvHttpBaseModel) data : null);
            }
        }).execute(SyncTimeRequest.newSyncTimeParams(String.valueOf(System.currentTimeMillis() / 1000)).combineParams());
    }

    /**
     * Whether the box's finished (type 0) or unfinished (other) task list changed since the last
     * call.
     */
    public void loadCompleteVersion(final Callback<Boolean> callback, final int type) {
        TaskVersionRequests.createTaskVersionRequest(context(), new Reply() {
            @Override
            void onReply(int code, String msg, String errorCode, Object data) {
                Boolean changed = null;
                if (code == 0 && data instanceof TaskVersionBean) {
                    TaskVersionBean bean = (TaskVersionBean) data;
                    AccountManager2 account = AccountManager2.getInstance();
                    String before = type == 0 ? account.getCompleteVersion() : account.getUncompleteVersion();
                    String now = type == 0 ? bean.getCompleteVersion() : bean.getUncompleteVersion();
                    changed = before == null ? now != null : !before.equals(now);
                    // Only the checked list's version is stored, so the other list's next check
                    // still sees its change.
                    account.setTaskVersions(type == 0 ? now : account.getCompleteVersion(),
                            type == 0 ? account.getUncompleteVersion() : now);
                }
                deliver(callback, code, msg, errorCode, changed);
            }
        }).execute(TaskVersionRequests.createTaskVersionParameters().combineParams());
    }

    /** Fetches every task into AccountManager2 and gives those of type. */
    public void loadTaskList(final Callback<List<TaskVideoBean>> callback, final String type) {
        TaskGetAllRequest.createTaskGetAllRequest(context(), new Reply() {
            @Override
            void onReply(int code, String msg, String errorCode, Object data) {
                List<TaskVideoBean> list = null;
                if (code == 0 && data instanceof TaskAllListBean) {
                    AccountManager2.getInstance().setTaskList(((TaskAllListBean) data).getList());
                    list = filter(AccountManager2.getInstance().getTaskList(), type);
                }
                deliver(callback, code, msg, errorCode, list);
            }
        }).execute(TaskGetAllRequest.createTaskGetAllParams(TYPE_ALL, null, "1").combineParams());
    }

    private static List<TaskVideoBean> filter(List<TaskVideoBean> tasks, String type) {
        List<TaskVideoBean> list = new ArrayList<TaskVideoBean>();
        for (TaskVideoBean task : tasks) {
            boolean finished = "2".equals(task.getStatus());
            if (TYPE_FINISHED.equals(type) ? finished : !TYPE_UNFINISHED.equals(type) || !finished) {
                list.add(task);
            }
        }
        return list;
    }

    public void fetchTasks(Callback<List<TaskVideoBean>> callback) {
        loadTaskList(callback, TYPE_FINISHED);
    }

    public void loadTasks(Callback<List<TaskVideoBean>> callback) {
        loadTaskList(callback, TYPE_UNFINISHED);
    }

    public TaskVideoBean getTaskVideoBean(String vid) {
        return AccountManager2.getInstance().getTask(vid);
    }

    public TaskVideoBean getTaskInfo(String vid) {
        return getTaskVideoBean(vid);
    }

    private static final int REMOVE = 0;
    private static final int PAUSE = 1;
    private static final int START = 2;

    /**
     * Sends action for each vid in turn, then gives the new list of listType. code, msg and
     * errorCode are the first failure's, if any.
     */
    private void eachTask(final int action, final List<String> vids, final int index, final int[] failure,
                          final String[] failureText, final Callback<List<TaskVideoBean>> callback,
                          final String listType) {
        if (vids == null || index >= vids.size()) {
            loadTaskList(new Callback<List<TaskVideoBean>>() {
                @Override
                public void onResult(int code, String msg, String errorCode, List<TaskVideoBean> list) {
                    if (failure[0] != 0) {
                        deliver(callback, failure[0], failureText[0], failureText[1], list);
                    } else {
                        deliver(callback, code, msg, errorCode, list);
                    }
                }
            }, listType);
            return;
        }
        String vid = vids.get(index);
        Reply next = new Reply() {
            @Override
            void onReply(int code, String msg, String errorCode, Object data) {
                if (code != 0 && failure[0] == 0) {
                    failure[0] = code;
                    failureText[0] = msg;
                    failureText[1] = errorCode;
                }
                eachTask(action, vids, index + 1, failure, failureText, callback, listType);
            }
        };
        if (action == REMOVE) {
            TaskRemoveRequestFactory.newRemoveRequest(context(), next)
                    .execute(TaskRemoveRequestFactory.newVidParameter(vid).combineParams());
        } else if (action == PAUSE) {
            TaskPauseRequest.newTaskPauseRequest(context(), next)
                    .execute(TaskPauseRequest.newTaskPauseParams(vid).combineParams());
        } else {
            TaskStartRequestFactory.newStartRequest(context(), next)
                    .execute(TaskStartRequestFactory.newVidParameter(vid).combineParams());
        }
    }

    /** Removes the tasks, then gives the list of type ("1" finished, "2" unfinished). */
    public void deleteTasks(List<String> vids, Callback<List<TaskVideoBean>> callback, String type) {
        eachTask(REMOVE, vids, 0, new int[1], new String[2], callback, type);
    }

    public void pauseTasks(List<String> vids, Callback<List<TaskVideoBean>> callback) {
        eachTask(PAUSE, vids, 0, new int[1], new String[2], callback, TYPE_UNFINISHED);
    }

    public void startTasks(List<String> vids, Callback<List<TaskVideoBean>> callback) {
        eachTask(START, vids, 0, new int[1], new String[2], callback, TYPE_UNFINISHED);
    }

    public void pauseTask(String vid, Callback<List<TaskVideoBean>> callback) {
        List<String> vids = new ArrayList<String>();
        vids.add(vid);
        pauseTasks(vids, callback);
    }

    public void startTask(String vid, Callback<List<TaskVideoBean>> callback) {
        List<String> vids = new ArrayList<String>();
        vids.add(vid);
        startTasks(vids, callback);
    }

    /** Stores a new tag with the task vid. */
    public void updateVideoTag(String vid, String videoName, String videoCover, String albumName,
                               String albumCover, String isEnd, String isWatch, final Callback<Object> callback) {
        TaskVideoBean.Tag tag = new TaskVideoBean.Tag();
        tag.setVideoName(videoName);
        tag.setVideoCover(videoCover);
        tag.setAlbumName(albumName);
        tag.setAlbumCover(albumCover);
        tag.setIsEnd(isEnd);
        tag.setIsWatch(isWatch);
        TaskUpdateTagRequest.createTaskUpdateTagRequest(context(), new Reply() {
            @Override
            void onReply(int code, String msg, String errorCode, Object data) {
                deliver(callback, code, msg, errorCode, data);
            }
        }).execute(TaskUpdateTagRequest.createTaskUpdateTagParams(vid, JSON.toJSONString(tag)).combineParams());
    }

    /** The box's follows; the whole list (no pid) is kept in AccountManager2. */
    public void loadFollowAlbums(final Callback<List<FollowAlbumBean>> callback, final String pid,
                                 String type, String ext, String tag, String info, String sort) {
        FollowGetAllRequest.createFollowGetAllRequest(context(), new Reply() {
            @Override
            void onReply(int code, String msg, String errorCode, Object data) {
                List<FollowAlbumBean> list = null;
                if (code == 0 && data instanceof FollowGetAllListBean) {
                    list = ((FollowGetAllListBean) data).getList();
                    if (list == null) {
                        list = new ArrayList<FollowAlbumBean>();
                    }
                    if (TextUtils.isEmpty(pid)) {
                        AccountManager2.getInstance().setFollowList(list);
                    }
                }
                deliver(callback, code, msg, errorCode, list);
            }
        }).execute(FollowGetAllRequest.createFollowGetAllParams(pid, type, ext, tag, info, sort).combineParams());
    }

    public void getFollowList(Callback<List<FollowAlbumBean>> callback) {
        loadFollowAlbums(callback, null, "1", "1", "0", "0", "1");
    }

    /** Follows album pid, then gives the new follow list. */
    public void addFollow(final Callback<List<FollowAlbumBean>> callback, String pid,
                          FollowAddExtBean ext, FollowAlbumTagBean tag) {
        FollowAddRequestFactory.createFollowAddRequest(context(), new Reply() {
            @Override
            void onReply(final int code, final String msg, final String errorCode, Object data) {
                afterFollowChange(callback, code, msg, errorCode);
            }
        }).execute(FollowAddRequestFactory.createFollowAddParams(pid,
                ext == null ? null : JSON.toJSONString(ext), tag == null ? null : JSON.toJSONString(tag)).combineParams());
    }

    public void addFollowAlbum(Callback<List<FollowAlbumBean>> callback, String pid,
                               FollowAddExtBean ext, FollowAlbumTagBean tag) {
        addFollow(callback, pid, ext, tag);
    }

    /** Stops following album pid; callback may be null. */
    public void cancelFollow(final Callback<Object> callback, String pid) {
        FollowDelRequests.newRequest(context(), new Reply() {
            @Override
            void onReply(final int code, final String msg, final String errorCode, final Object data) {
                afterFollowChange(new Callback<List<FollowAlbumBean>>() {
                    @Override
                    public void onResult(int listCode, String listMsg, String listErrorCode, List<FollowAlbumBean> list) {
                        deliver(callback, code, msg, errorCode, data);
                    }
                }, code, msg, errorCode);
            }
        }).execute(FollowDelRequests.newParams(pid).combineParams());
    }

    public void deleteFollowAlbum(Callback<Object> callback, String pid) {
        cancelFollow(callback, pid);
    }

    public void unfollowAlbum(Callback<Object> callback, String pid) {
        cancelFollow(callback, pid);
    }

    private void afterFollowChange(final Callback<List<FollowAlbumBean>> callback, final int code,
                                   final String msg, final String errorCode) {
        if (code != 0) {
            deliver(callback, code, msg, errorCode, null);
            return;
        }
        getFollowList(new Callback<List<FollowAlbumBean>>() {
            @Override
            public void onResult(int listCode, String listMsg, String listErrorCode, List<FollowAlbumBean> list) {
                LogUtils.debug(TAG, "--follows now--" + list);
                deliver(callback, code, msg, errorCode, list);
            }
        });
    }

    /** Adds a download task for video vid of album pid; ext and tag are JSON text kept with it. */
    public void addTask(final Callback<Object> callback, String vid, String pid, String ext, String tag) {
        TaskAddRequest.newTaskAddRequest(context(), new Reply() {
            @Override
            void onReply(int code, String msg, String errorCode, Object data) {
                deliver(callback, code, msg, errorCode, data);
            }
        }).execute(TaskAddRequest.newTaskAddParams(vid, pid, ext, tag).combineParams());
    }
}
