// Stand-in for the maker's HTTP library (not available): network availability and change listeners.
package com.letv.mobile.http.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class NetworkUtil {
    public interface OnNetworkChangeListener {
        void onNetworkChanged();
    }

    private static final List<OnNetworkChangeListener> listeners = new ArrayList<>();
    private static BroadcastReceiver receiver;

    public static boolean isNetAvailable() {
        Context context = ContextProvider.getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static synchronized void registerNetworkChangeListener(OnNetworkChangeListener listener) {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    for (OnNetworkChangeListener l : new ArrayList<>(listeners)) {
                        l.onNetworkChanged();
                    }
                }
            };
            ContextProvider.getApplicationContext().registerReceiver(receiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        listeners.add(listener);
    }

    public static synchronized void unregisterNetworkChangeListener(OnNetworkChangeListener listener) {
        listeners.remove(listener);
    }
}
