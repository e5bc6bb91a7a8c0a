package com.le.mobile.lebox.heartbeat;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.le.mobile.lebox.R;
import com.le.mobile.lebox.api.ApiClient;
import com.le.mobile.lebox.http.lebox.bean.HeartBeatBean;
import com.le.mobile.lebox.http.lebox.bean.TaskVideoBean;
import com.le.mobile.lebox.http.lebox.request.HeartBeatRequests;
import com.le.mobile.lebox.manager.AccountManager2;
import com.le.mobile.lebox.steps.DeviceConnection;
import com.le.mobile.lebox.utils.LogUtils;
import com.le.mobile.lebox.wifi.ConnectionMonitor;
import com.letv.mobile.async.TaskCallBack;
import com.letv.mobile.http.bean.CommonResponse;
import com.letv.mobile.http.utils.ContextProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 心跳管理：asks the box letv/heartBeat every interval while it runs, compares the answer with
 * the last one and tells the observers, on the main thread, what changed: 0 finished tasks or
 * files, 1 unfinished tasks, 2 download progress, 9 rights, 14 the box's internet, 15 the box's
 * upstream Wi-Fi, 16 the mode it has switched to (not 2 or 3, still switching). ConnectionMonitor
 * adds 4 (phone network) and 6 (Wi-Fi Direct); sendCommand any other (8 rights known, 7 refresh).
 * Task changes reload the task list first, so observers read it from AccountManager2.
 */
public class HeartbeatManager {
    private static final String TAG = HeartbeatManager.class.getSimpleName();
    private static final long DEFAULT_INTERVAL_MS = 7000;

    /** False in outdoor mode: the ticks then ask nothing. */
    public static boolean enabled = true;

    private static HeartbeatManager instance;

    private final HeartbeatSubject subject = new HeartbeatSubject();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Application application;
    private volatile long interval = DEFAULT_INTERVAL_MS;
    private volatile boolean running;
    private boolean requesting;
    private volatile int generation;
    private HeartBeatBean last;
    private String errorMessage = "";
    private String statusText = "";
    private int status;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            beat(false);
            handler.postDelayed(this, interval);
        }
    };

    private final Runnable once = new Runnable() {
        @Override
        public void run() {
            beat(true);
        }
    };

    private HeartbeatManager() {
    }

    public static synchronized HeartbeatManager getInstance() {
        if (instance == null) {
            instance = new HeartbeatManager();
        }
        return instance;
    }

    /**
     * The app's start: watches the phone's network and connects to the box. The heartbeat itself
     * starts once the box has given this phone its rights (UserPermissionInit).
     */
    public void start(Application application) {
        this.application = application;
        ContextProvider.initIfNotInited(application);
        ConnectionMonitor.getInstance().init(application);
        DeviceConnection.getInstance().reconnect();
    }

    public Application getApplication() {
        return application;
    }

    /** Starts the periodic heartbeat; the first one goes out now. */
    public void start() {
        running = true;
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void startHeartbeat() {
        start();
    }

    /** Stops the heartbeat; the next start compares with nothing old. */
    public void stop() {
        running = false;
        requesting = false;
        generation++;
        last = null;
        handler.removeCallbacks(tick);
        handler.removeCallbacks(once);
    }

    public boolean isRunning() {
        return running;
    }

    public void setInterval(long intervalMs) {
        interval = intervalMs;
    }

    public void setPeriod(int seconds) {
        setInterval(seconds * 1000L);
    }

    public void addObserver(HeartbeatObserver observer) {
        subject.addObserver(observer);
    }

    public void register(HeartbeatObserver observer) {
        addObserver(observer);
    }

    public void addListener(HeartbeatObserver observer) {
        addObserver(observer);
    }

    public void removeObserver(HeartbeatObserver observer) {
        subject.deleteObserver(observer);
    }

    public void unregister(HeartbeatObserver observer) {
        removeObserver(observer);
    }

    public void removeListener(HeartbeatObserver observer) {
        removeObserver(observer);
    }

    /** Tells the observers code, on the main thread. */
    public void sendCommand(final int code) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            subject.notifyHeartbeat(code);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    subject.notifyHeartbeat(code);
                }
            });
        }
    }

    /** The box's error text of the last heartbeat, "" when it answered well. */
    public String getErrorMessage() {
        return errorMessage;
    }

    /** Why the box is not online, "" when it is. */
    public String getStatusText() {
        return statusText;
    }

    /** The token of the box's last answer, "" before one came. */
    public String getToken() {
        HeartBeatBean bean = last;
        return bean == null || bean.getToken() == null ? "" : bean.getToken();
    }

    /** What the screen in front shows (0 nothing of the box's files). */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setState(int state) {
        setStatus(state);
    }

    public int getStatus() {
        return status;
    }

    /** One heartbeat now, also in outdoor mode: the box back after a mode switch tells its mode. */
    public void beatOnce() {
        handler.post(once);
    }

    private void beat(boolean always) {
        if ((!enabled && !always) || requesting || application == null) {
            return;
        }
        requesting = true;
        final int requestGeneration = generation;
        HeartBeatRequests.newRequest(application, new TaskCallBack() {
            @Override
            public void callback(int code, String msg, String errorCode, Object object) {
                if (requestGeneration != generation) {
                    return;
                }
                requesting = false;
                onAnswer(code, msg, errorCode, object);
            }
        }).execute(HeartBeatRequests.newParams().combineParams());
    }

    private void onAnswer(int code, String msg, String errorCode, Object object) {
        LogUtils.debug(TAG, "--heartbeat--code=" + code + "--errorCode=" + errorCode);
        boolean wasConnected = ConnectionMonitor.getInstance().isBoxConnected();
        if (code != 0 && code != 1) {
            errorMessage = application.getString(R.string.heartbeat_box_unreachable);
            ConnectionMonitor.getInstance().setBoxReachable(false);
            if (wasConnected) {
                sendCommand(4);
            }
            return;
        }
        ConnectionMonitor.getInstance().setBoxReachable(true);
        if (!wasConnected) {
            sendCommand(4);
        }
        if (code == 1) {
            errorMessage = msg == null ? "" : msg;
            if ("1".equals(errorCode) && AccountManager2.getInstance().isLoggedIn()) {
                AccountManager2.getInstance().setNoPermission();
                sendCommand(9);
            }
            return;
        }
        errorMessage = "";
        HeartBeatBean bean = object instanceof CommonResponse
                ? (HeartBeatBean) ((CommonResponse) object).getData() : null;
        if (bean == null) {
            return;
        }
        HeartBeatBean previous = last;
        last = bean;
        statusText = "1".equals(bean.getInternet()) ? "" : application.getString(R.string.heartbeat_box_offline);
        boolean switching = "2".equals(bean.getMode()) || "3".equals(bean.getMode());
        if (bean.getMode() != null && !bean.getMode().equals(AccountManager2.getInstance().getMode())) {
            AccountManager2.getInstance().setMode(bean.getMode());
            if (previous != null && !switching) {
                sendCommand(16);
            }
        }
        if (switching && !enabled) {
            // the box is still changing its mode: asked again until it tells the mode it switched to
            handler.postDelayed(once, interval);
        }
        if (previous == null) {
            return;
        }
        if (changed(previous.getPermissionVersion(), bean.getPermissionVersion())) {
            ApiClient.getInstance().getUserPermission(new ApiClient.TaskCallback<String>() {
                @Override
                public void onResult(int code, String msg, String errorCode, String object) {
                    sendCommand(9);
                }
            });
        }
        if (changed(previous.getInternet(), bean.getInternet())) {
            sendCommand(14);
        }
        if (changed(previous.getSsid(), bean.getSsid())) {
            sendCommand(15);
        }
        final List<Integer> taskCodes = new ArrayList<Integer>();
        if (changed(previous.getCompleteVersion(), bean.getCompleteVersion())
                || changed(previous.getFileVersion(), bean.getFileVersion())) {
            taskCodes.add(0);
        }
        if (changed(previous.getUncompleteVersion(), bean.getUncompleteVersion())) {
            taskCodes.add(1);
        }
        if (changed(previous.getProgressVersion(), bean.getProgressVersion())) {
            taskCodes.add(2);
        }
        if (!taskCodes.isEmpty()) {
            ApiClient.getInstance().loadTaskList(new ApiClient.TaskCallback<List<TaskVideoBean>>() {
                @Override
                public void onResult(int code, String msg, String errorCode, List<TaskVideoBean> object) {
                    for (int taskCode : taskCodes) {
                        sendCommand(taskCode);
                    }
                }
            }, "0");
        }
    }

    private static boolean changed(String before, String now) {
        return before == null ? now != null : !before.equals(now);
    }
}
