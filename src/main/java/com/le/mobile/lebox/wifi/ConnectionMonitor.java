package com.le.mobile.lebox.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;

import com.le.mobile.lebox.heartbeat.HeartbeatManager;
import com.le.mobile.lebox.utils.LogUtils;
import com.letv.mobile.http.utils.ContextProvider;

/**
 * How the phone reaches the box. The phone's own links come from the system (Wi-Fi, LAN, Wi-Fi
 * Direct); whether the box answers comes from registration and the heartbeat. Link changes go to
 * the heartbeat observers as code 4 (network) and 6 (Wi-Fi Direct).
 */
public class ConnectionMonitor {
    private static final String TAG = ConnectionMonitor.class.getSimpleName();

    private static ConnectionMonitor instance;

    private Context context;
    private volatile boolean boxReachable;
    private volatile boolean p2pConnected;
    private volatile boolean showPopTip;
    private volatile boolean wifiReady;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.debug(TAG, "--onReceive--" + action);
            if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
                NetworkInfo info = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
                boolean connected = info != null && info.isConnected();
                if (connected != p2pConnected) {
                    p2pConnected = connected;
                    HeartbeatManager.getInstance().sendCommand(6);
                }
            } else {
                if (!isNetworkAvailable()) {
                    setBoxReachable(false);
                }
                HeartbeatManager.getInstance().sendCommand(4);
            }
        }
    };

    private ConnectionMonitor() {
    }

    public static synchronized ConnectionMonitor getInstance() {
        if (instance == null) {
            instance = new ConnectionMonitor();
        }
        return instance;
    }

    /** Starts listening to the phone's network changes; once per application. */
    public synchronized void init(Context context) {
        if (this.context == context.getApplicationContext()) {
            return;
        }
        this.context = context.getApplicationContext();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        this.context.registerReceiver(receiver, filter);
    }

    private Context context() {
        return context != null ? context : ContextProvider.getApplicationContext();
    }

    private NetworkInfo activeNetwork() {
        Context ctx = context();
        if (ctx == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public boolean isWifiEnabled() {
        Context ctx = context();
        WifiManager wifi = ctx == null ? null : (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi != null && wifi.isWifiEnabled();
    }

    public boolean isWifiConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** On a local network through Wi-Fi or Ethernet. */
    public boolean isLanConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected()
                && (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET);
    }

    public boolean isP2pConnected() {
        return p2pConnected;
    }

    public boolean isLocalNetwork() {
        return isLanConnected() || isP2pConnected();
    }

    /** Any link the box could be reached over. */
    public boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return (info != null && info.isConnected()) || p2pConnected;
    }

    /** The box answered the last time it was asked. */
    public boolean isBoxConnected() {
        return boxReachable;
    }

    public boolean isConnected() {
        return boxReachable && isNetworkAvailable();
    }

    /**
     * Registration and the heartbeat report here whether the box answers. When it starts to
     * answer again, the main screen may show its mode tip once more.
     */
    public void setBoxReachable(boolean reachable) {
        if (reachable && !boxReachable) {
            showPopTip = true;
        }
        boxReachable = reachable;
    }

    public boolean isShowPopTip() {
        return showPopTip;
    }

    public void setShowPopTip(boolean showPopTip) {
        this.showPopTip = showPopTip;
    }

    public void setWifiReady(boolean wifiReady) {
        this.wifiReady = wifiReady;
    }
}
