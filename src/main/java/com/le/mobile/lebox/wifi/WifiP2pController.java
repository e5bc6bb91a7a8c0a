/*
 * Lazily created singleton that wraps WifiP2pManager and one Channel, initialised on the
 * application context's main looper. Discovery, peer requests and connect pass straight through
 * with the caller's listeners. connect remembers the target device. updateConnectionInfo stores
 * the latest WifiP2pInfo and, once a device has been set, saves the group owner address in shared
 * preferences, so getGatewayAddress can return it before any fresh info arrives.
 */
package com.le.mobile.lebox.wifi;

import android.content.Context;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.WifiP2pManager.ActionListener;
import android.net.wifi.p2p.WifiP2pManager.Channel;
import android.net.wifi.p2p.WifiP2pManager.PeerListListener;

import com.le.mobile.lebox.utils.LogUtils;
import com.le.mobile.lebox.utils.SharedPrefsUtils;
import com.letv.mobile.http.utils.ContextProvider;

class WifiP2pController {
    private static WifiP2pController instance = null;
    static final String TAG = WifiP2pController.class
            .getSimpleName();
    private final WifiP2pManager manager;
    private final Channel channel;
    private WifiP2pInfo connectionInfo;
    private WifiP2pDevice device;

    /**
     * Uses double-checked creation: the unsynchronized read serves the common case, and the
     * re-check inside the lock stops two threads from each building an instance.
     */
    static WifiP2pController getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (WifiHelper.class) {
            if (instance == null) {
                instance = new WifiP2pController();
            }
            return instance;
        }
    }

    private WifiP2pController() {
        Context context = ContextProvider.getApplicationContext();
        manager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
        // A null channel listener means loss of the channel is not reported.
        channel = manager.initialize(context, context.getMainLooper(), null);
        LogUtils.debug(TAG, "init ...");
    }

    void discoverPeers(ActionListener actionListener) {
        LogUtils.debug(TAG, "discoverPeers");
        manager.discoverPeers(channel, actionListener);
    }

    void requestPeers(PeerListListener listener) {
        manager.requestPeers(channel, listener);
    }

    void connect(WifiP2pDevice d, ActionListener listener) {
        device = d;
        WifiP2pConfig config = new WifiP2pConfig();
        config.deviceAddress = d.deviceAddress;
        // PBC selects push-button WPS, so no PIN is exchanged.
        config.wps.setup = WpsInfo.PBC;
        manager.connect(channel, config, listener);
    }

    /**
     * 尚无连接信息时返回上次保存的网关地址
     */
    String getGatewayAddress() {
        if (connectionInfo == null) {
            // Returns an empty string when no address has ever been saved.
            return SharedPrefsUtils.getString("lebox_p2p_gateway_key", "");
        }
        return connectionInfo.groupOwnerAddress.getHostAddress();
    }

    void updateConnectionInfo(WifiP2pInfo info) {
        connectionInfo = info;
        // The address is saved only after connect has run on this instance, because before that
        // device is still null.
        if (device != null) {
            SharedPrefsUtils.putString("lebox_p2p_gateway_key", info.groupOwnerAddress.getHostAddress());
        }
    }
}
