/*
 * A main-thread singleton drives the phone's link to the box. Each entry point (reconnect,
 * startWithDelay, waitForConnection) first calls stop, so at most one runnable and one queue are
 * live, then posts work to the main looper. connect either retries while the phone has no network
 * or starts a fresh StepQueue. updateState may run on any thread; it stores the state and forwards
 * it to the listeners on the main thread.
 */
package com.le.mobile.lebox.steps;

import android.os.Handler;
import android.os.Looper;

import com.le.mobile.lebox.chain.FollowAlbumInit;
import com.le.mobile.lebox.chain.FollowStatusCheck;
import com.le.mobile.lebox.chain.InitChain;
import com.le.mobile.lebox.chain.InitRecorder;
import com.le.mobile.lebox.chain.UserPermissionInit;
import com.le.mobile.lebox.chain.VideoInfoInit;
import com.le.mobile.lebox.chain.VideoIsEndCheck;
import com.le.mobile.lebox.chain.VideoVersionInit;
import com.le.mobile.lebox.heartbeat.HeartbeatManager;
import com.le.mobile.lebox.utils.LogUtils;
import com.le.mobile.lebox.wifi.ConnectionMonitor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 设备连接：runs the StepQueue (RegisterStep) once the phone has a network, and the InitChain once
 * the box has registered this phone (state 26). States go to the listeners on the main thread:
 * 15 checking the link, 20 waiting for a network (repeated), 23-26 registration (RegisterStep),
 * 27 the queue has ended. The box back after waitForConnection is asked one heartbeat for its mode.
 */
public class DeviceConnection {
    private static final String TAG = DeviceConnection.class.getSimpleName();
    public static final int STATE_CHECKING = 15;
    public static final int STATE_LONG_CONNECT = 20;
    public static final int STATE_REGISTERED = 26;
    public static final int STATE_FINISHED = 27;
    /**
     * Poll interval of waitRunnable: with waitForConnection(10000) the network is checked at about
     * 1 s, 2 s and so on, until it is up or 10 s have passed.
     */
    private static final int WAIT_STEP_MS = 1000;
    /**
     * Delay before connect tries again after finding no network; each try reports 15 then 20,
     * which is why 20 repeats.
     */
    private static final int RETRY_MS = 3000;

    public interface DeviceConnectionListener {
        void onStateChanged(int state);
    }

    private static DeviceConnection instance;

    /**
     * connect and every listener call run on the main thread through this handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write so a listener may add or remove listeners inside onStateChanged; the loop in
     * notifyListeners sees the list as it was when it began.
     */
    private final List<DeviceConnectionListener> listeners = new CopyOnWriteArrayList<DeviceConnectionListener>();
    private StepQueue queue;
    private InitChain chain;
    /**
     * Volatile because updateState may be called from a worker thread while getState is read on
     * another.
     */
    private volatile int state;
    private long waitDeadline;
    /**
     * Set by waitForConnection and cleared only by the next registration (26), which then asks for
     * one heartbeat; stop leaves it set, so a reconnect after a wait still gets that heartbeat.
     */
    private volatile boolean awaited;

    private final Runnable connectRunnable = new Runnable() {
        @Override
        public void run() {
            connect();
        }
    };

    private final Runnable waitRunnable = new Runnable() {
        @Override
        public void run() {
            // The deadline check uses >=, so once timeoutMs has passed connect runs even without a
            // network and falls back to its own three-second retries.
            if (ConnectionMonitor.getInstance().isNetworkAvailable()
                    || System.currentTimeMillis() >= waitDeadline) {
                connect();
            } else {
                handler.postDelayed(this, WAIT_STEP_MS);
            }
        }
    };

    private DeviceConnection() {
    }

    public static synchronized DeviceConnection getInstance() {
        if (instance == null) {
            instance = new DeviceConnection();
        }
        return instance;
    }

    /** Stops the connection and forgets its listeners. */
    public static synchronized void release() {
        // Stopping before dropping the instance removes its pending callbacks, which would
        // otherwise still fire on the old object.
        if (instance != null) {
            instance.stop();
            instance.listeners.clear();
            instance = null;
        }
    }

    public void addListener(DeviceConnectionListener listener) {
        // Null and duplicate registrations are ignored, so a listener is told of each state once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void registerListener(DeviceConnectionListener listener) {
        addListener(listener);
    }

    public void removeListener(DeviceConnectionListener listener) {
        listeners.remove(listener);
    }

    public int getState() {
        return state;
    }

    /** Connects again now (on the main thread). */
    public void reconnect() {
        // stop drops the earlier attempt's pending callbacks and queue before the new attempt is
        // posted.
        stop();
        handler.post(connectRunnable);
    }

    public void startWithDelay(int delayMs) {
        stop();
        handler.postDelayed(connectRunnable, delayMs);
    }

    /**
     * After the box changed its network (mode switch) it is away for a while: connects again once
     * the phone has a network, at the latest after timeoutMs.
     */
    public void waitForConnection(int timeoutMs) {
        stop();
        ConnectionMonitor.getInstance().setBoxReachable(false);
        awaited = true;
        waitDeadline = System.currentTimeMillis() + timeoutMs;
        // The first check comes one WAIT_STEP_MS later, not at once.
        handler.postDelayed(waitRunnable, WAIT_STEP_MS);
    }

    public void stop() {
        handler.removeCallbacks(connectRunnable);
        handler.removeCallbacks(waitRunnable);
        // Clearing and dropping the queue means a later connect starts from a new StepQueue.
        if (queue != null) {
            queue.clear();
            queue = null;
        }
    }

    private void connect() {
        updateState(STATE_CHECKING);
        if (!ConnectionMonitor.getInstance().isNetworkAvailable()) {
            updateState(STATE_LONG_CONNECT);
            handler.postDelayed(connectRunnable, RETRY_MS);
            return;
        }
        queue = new StepQueue();
        queue.add(new RegisterStep());
        queue.start();
    }

    /**
     * Tells the listeners, on the main thread. A registration (26) starts the init chain.
     */
    public void updateState(final int newState) {
        LogUtils.debug(TAG, "--updateState--" + newState);
        state = newState;
        // Registration does two things before the listeners hear of it: the init chain starts and,
        // after a waitForConnection, one heartbeat is asked for.
        if (newState == STATE_REGISTERED) {
            startInitChain();
            if (awaited) {
                awaited = false;
                HeartbeatManager.getInstance().beatOnce();
            }
        }
        // Called on the main thread, the listeners are told at once; from any other thread the
        // call is posted, so listeners may hear of a state after getState already shows a later
        // one.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyListeners(newState);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyListeners(newState);
                }
            });
        }
    }

    private void notifyListeners(int newState) {
        for (DeviceConnectionListener listener : listeners) {
            listener.onStateChanged(newState);
        }
    }

    private void startInitChain() {
        // A chain with steps left keeps running; a second 26 does not start another one.
        if (chain != null && chain.hasPending()) {
            return;
        }
        InitRecorder.getInstance().clear();
        chain = new InitChain();
        chain.add(new UserPermissionInit());
        chain.add(new VideoVersionInit());
        chain.add(new VideoInfoInit());
        chain.add(new FollowAlbumInit());
        chain.add(new FollowStatusCheck());
        chain.add(new VideoIsEndCheck());
        chain.start();
    }
}
