/*
 * Wraps the Android WifiManager as a process-wide singleton for scanning access points, reading
 * the current connection and joining a WPA network by SSID and password. Scan results are folded
 * into WifiAccessPoint objects by getAccessPoints, which connectWifi and hasTargetSsid search by
 * exact SSID. connectWifi builds a quoted WPA configuration and hands it to connectConfiguration,
 * which may drop the current network, adds the new one and enables it. If the add is refused, it
 * falls back to a hidden connect method called through reflection. connectionInfo and
 * currentConfig are shared instance state overwritten by these calls, and startScan must run
 * before scan results are fresh.
 */
package com.le.mobile.lebox.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.le.mobile.lebox.AppContext;
import com.le.mobile.lebox.R;
import com.le.mobile.lebox.ui.qrcode.QrCodeSettings;
import com.le.mobile.lebox.utils.LogUtils;
import com.le.mobile.lebox.utils.ToastUtil;
import com.le.mobile.lebox.wifi.WifiAccessPoint.SecurityType;
import com.letv.mobile.http.utils.ContextProvider;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class WifiHelper {
    private static final String TAG = WifiHelper.class.getSimpleName();
    /**
     * Static and reassigned to the application on every getInstance call; getAccessPoints passes
     * it to each WifiAccessPoint it builds.
     */
    private static Context context;
    private final WifiManager wifiManager;
    private static volatile WifiHelper instance = null;
    /**
     * Read once in the constructor, then refreshed by each getConnectedSsid call.
     */
    private WifiInfo connectionInfo = null;
    /**
     * Holds the configuration most recently made by buildConfig, which connectWithReflection
     * overwrites on each attempt.
     */
    private WifiConfiguration currentConfig = null;

    /**
     * Groups scanned access points by SSID so one network name can map to several entries.
     */
    private class MultiValueMap<K, V> {
        private final HashMap<K, List<V>> map = new HashMap<K, List<V>>();

        /**
         * Returns an immutable empty list for an unknown key, so callers may only read the result,
         * never add to it.
         */
        List<V> getValues(K key) {
            List<V> values = map.get(key);
            if (values == null) {
                return Collections.emptyList();
            }
            return values;
        }

        void addValue(K key, V value) {
            List<V> values = map.get(key);
            if (values == null) {
                values = new ArrayList<V>(3);
                map.put(key, values);
            }
            values.add(value);
        }
    }

    private WifiHelper() {
        wifiManager = (WifiManager) ContextProvider.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        connectionInfo = wifiManager.getConnectionInfo();
    }

    /**
     * Double-checked locking on the volatile field builds the instance once. The early return
     * skips the context assignment, so context is set only on calls that reach the lock.
     */
    public static WifiHelper getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (WifiHelper.class) {
            if (instance == null) {
                instance = new WifiHelper();
            }
            context = AppContext.getApplication();
            return instance;
        }
    }

    /**
     * Chooses a single protocol bit from the type: WPA sets 0 and WPA2 sets 1, while any other
     * type sets none. SSID and key are quoted as the platform expects.
     */
    WifiConfiguration buildConfig(String ssid, String pwd, SecurityType type) {
        this.currentConfig = new WifiConfiguration();
        this.currentConfig.SSID = WifiAccessPoint.quote(ssid);
        if (type == SecurityType.WPA) {
            this.currentConfig.allowedProtocols.set(0);
        } else if (type == SecurityType.WPA2) {
            this.currentConfig.allowedProtocols.set(1);
        }
        this.currentConfig.status = 2;
        this.currentConfig.preSharedKey = WifiAccessPoint.quote(pwd);
        return this.currentConfig;
    }

    /**
     * Strips at most one leading and one trailing quote, so the platform value "\"Home\"" becomes
     * Home. It returns an empty string when the manager, the connection info or the SSID is null.
     */
    String getConnectedSsid() {
        LogUtils.debug(TAG, "-------getConnWifiSSID-----");
        String ssid = "";
        if (this.wifiManager == null) {
            return ssid;
        }
        this.connectionInfo = this.wifiManager.getConnectionInfo();
        if (this.connectionInfo == null) {
            return ssid;
        }
        ssid = this.connectionInfo.getSSID();
        if (ssid == null) {
            return "";
        }
        if (ssid.startsWith("\"")) {
            ssid = ssid.substring(1, ssid.length());
        }
        if (ssid.endsWith("\"")) {
            ssid = ssid.substring(0, ssid.length() - 1);
        }
        LogUtils.debug(TAG, "-------getConnWifiSSID-----ssid=" + ssid);
        return ssid;
    }

    /**
     * Matches against the quoted form because stored SSIDs carry quotes. The first match is
     * returned, and null is returned when nothing matches or the list is null.
     */
    WifiConfiguration findConfiguredNetwork(String networkName) {
        List<WifiConfiguration> configuredNetworks = this.wifiManager.getConfiguredNetworks();
        if (configuredNetworks != null) {
            for (WifiConfiguration config : configuredNetworks) {
                if (config.SSID.equals(WifiAccessPoint.quote(networkName))) {
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * Looks up the non-public WifiManager.connect(WifiConfiguration, ActionListener) and calls it
     * with a null listener. It returns true once the call returns, not once the device connects,
     * and false on any reflection failure.
     */
    boolean connectWithReflection(String ssid, String pwd) {
        Class wifiManagerClass = this.wifiManager.getClass();
        try {
            Class ActionListenerClass = Class.forName("android.net.wifi.WifiManager$ActionListener");
            // getDeclaredMethod searches only the runtime class itself, so a connect declared in a
            // superclass would not be found.
            Method connect = wifiManagerClass.getDeclaredMethod("connect", new Class[]{WifiConfiguration.class, ActionListenerClass});
            WifiConfiguration existsConfig = findConfiguredNetwork(ssid);
            int netId = -1;
            if (existsConfig != null) {
                netId = existsConfig.networkId;
            }
            // Only valid ids (0 and above) are removed. The existing entry is replaced rather than
            // reused, so the new password takes effect.
            if (netId >= 0) {
                this.wifiManager.removeNetwork(netId);
            }
            LogUtils.debug(TAG, "exists  ssid = " + ssid);
            this.currentConfig = buildConfig(ssid, pwd, SecurityType.WPA2);
            connect.invoke(this.wifiManager, new Object[]{this.currentConfig, null});
            return true;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        } catch (IllegalArgumentException e3) {
            e3.printStackTrace();
        } catch (InvocationTargetException e4) {
            e4.printStackTrace();
        } catch (ClassNotFoundException e5) {
            e5.printStackTrace();
        }
        return false;
    }

    boolean isWifiEnabled() {
        return this.wifiManager != null ? this.wifiManager.isWifiEnabled() : false;
    }

    /**
     * Returns true without acting when Wi-Fi is already on or its state is 2, which is
     * WIFI_STATE_ENABLING. Otherwise it returns the result of setWifiEnabled(true).
     */
    boolean enableWifi() {
        return (!this.wifiManager.isWifiEnabled() && this.wifiManager.getWifiState() != 2) ? this.wifiManager.setWifiEnabled(true) : true;
    }

    String getGatewayIp() {

        if(wifiManager!=null) {
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            // formatIpAddress reads the int as little-endian bytes, so 0x0101A8C0 becomes
            // 192.168.1.1.
            return intToIp(dhcpInfo.gateway);
        }

        return null;
    }

    String intToIp(int i) {
        return Formatter.formatIpAddress(i);
    }

    /**
     * The scan runs asynchronously, so getAccessPoints only sees its results once the platform has
     * updated them.
     */
    public void startScan() {
        LogUtils.debug(TAG, "----调用 wifi ap 扫描----");
        this.wifiManager.startScan();
    }

    /* 判断扫描到的热点中是否有目标 SSID */
    boolean hasTargetSsid(String targetSsid) {
        boolean isHave = false;
        List<WifiAccessPoint> accessPoints = getAccessPoints();
        Iterator<WifiAccessPoint> ap = accessPoints.iterator();
        while (ap.hasNext()) {
            if (ap.next().getSsid().equals(targetSsid)) {
                isHave = true;
                break;
            }
        }
        LogUtils.debug(TAG, "----isHasTargetSsid------isHave=" + isHave);
        return isHave;
    }

    /**
     * The SSID must equal a scanned entry exactly. Returning true only means a connection attempt
     * was started; when no entry matches, a toast is shown and false is returned.
     */
    public boolean connectWifi(String ssid, String pwd) {
        boolean isHaveApSsid = false;
        List<WifiAccessPoint> accessPoints = getAccessPoints();
        WifiAccessPoint accessPoint = null;
        Iterator<WifiAccessPoint> ap = accessPoints.iterator();
        while (ap.hasNext()) {
            accessPoint = ap.next();
            if (accessPoint.getSsid().equals(ssid)) {
                isHaveApSsid = true;
                break;
            }
        }
        if (isHaveApSsid) {
            WifiConfiguration configuration = createWpaConfig(accessPoint.ssid, pwd);
            LogUtils.debug(TAG, "----connectWifi--------configuration=" + configuration);
            connectConfiguration(configuration);
            return true;
        }
        ToastUtil.showToast(R.string.wifi_connect_error);
        return false;
    }

    /**
     * Type 1 is ConnectivityManager.TYPE_WIFI. The comparison is against the SSID from
     * QrCodeSettings, not the SSID of mWifiConfig.
     */
    void connectConfiguration(final WifiConfiguration mWifiConfig) {
        ConnectivityManager cManager = (ConnectivityManager) AppContext.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetInfo = cManager.getNetworkInfo(1);
        LogUtils.debug(TAG, "--go to connect wifi-------------------------------mWifiConfig=" + mWifiConfig.SSID + "-----isConnected=" + wifiNetInfo.isConnected());
        // Already connected to the QR-code SSID, so nothing is changed.
        if (wifiNetInfo.isConnected() && getConnectedSsid().equals(QrCodeSettings.getSsid())) {
            return;
        }
        // This is true only when connected to some other SSID. That network is disabled and
        // removed so it cannot compete with the new one.
        if (!(!wifiNetInfo.isConnected() || getConnectedSsid().equals(QrCodeSettings.getSsid()))) {
            LogUtils.debug(TAG, "-----------------disconnect current connected -----------------------------");
            WifiInfo wifiInfo = this.wifiManager.getConnectionInfo();
            this.wifiManager.disableNetwork(wifiInfo.getNetworkId());
            this.wifiManager.removeNetwork(wifiInfo.getNetworkId());
        }
        LogUtils.debug(TAG, "------connectWifi()-------------------------------mWifiConfig=" + mWifiConfig);
        int networkid = this.wifiManager.addNetwork(mWifiConfig);
        LogUtils.debug(TAG, ".....connectWifi()..networkid==" + networkid);
        // addNetwork returns -1 when the platform refuses the configuration.
        if (networkid != -1) {
            mWifiConfig.networkId = networkid;
            this.wifiManager.enableNetwork(networkid, true);
            // Enabling with true disables other networks, and saving plus reconnecting makes the
            // new network the active target.
            this.wifiManager.saveConfiguration();
            this.wifiManager.reconnect();
        } else {
            // Strips the first and last characters, the quotes added by createWpaConfig.
            // connectWithReflection adds them back through buildConfig.
            connectWithReflection(mWifiConfig.SSID.substring(1, mWifiConfig.SSID.length() - 1),
                    mWifiConfig.preSharedKey.substring(1, mWifiConfig.preSharedKey.length() - 1));
        }
    }

    /**
     * Builds a WPA-PSK configuration that allows both TKIP and CCMP ciphers. It marks the SSID as
     * hidden so the network can be joined even when it does not broadcast.
     */
    private WifiConfiguration createWpaConfig(String ssid, String pwd) {
        WifiConfiguration config = new WifiConfiguration();
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        config.SSID = "\"" + ssid + "\"";
        config.preSharedKey = "\"" + pwd + "\"";
        config.hiddenSSID = true;
        config.allowedAuthAlgorithms.set(0);
        config.allowedGroupCiphers.set(2);
        config.allowedKeyManagement.set(1);
        config.allowedPairwiseCiphers.set(1);
        config.allowedProtocols.set(0);
        config.allowedGroupCiphers.set(3);
        config.allowedPairwiseCiphers.set(2);
        config.status = 2;
        return config;
    }

    /**
     * Skips results with a null or empty SSID and ad hoc [IBSS] cells. For two results named Lab,
     * the second is offered to every existing Lab entry through updateIfMatch, and a new entry is
     * added only if none accepts it. So one SSID can appear more than once.
     */
    public List<WifiAccessPoint> getAccessPoints() {
        List<WifiAccessPoint> accessPoints = new ArrayList();
        MultiValueMap<String, WifiAccessPoint> apMap = new MultiValueMap();
        List<ScanResult> ScanResultList = this.wifiManager.getScanResults();
        if (ScanResultList != null) {
            LogUtils.debug(TAG, "--constructAccessPoints--ScanResultList size=" + ScanResultList.size());
            for (ScanResult result : ScanResultList) {
                if (!(result.SSID == null || result.SSID.length() == 0 || result.capabilities.contains("[IBSS]"))) {
                    boolean found = false;
                    for (WifiAccessPoint existing : apMap.getValues(result.SSID)) {
                        // updateIfMatch runs on every entry even after one has matched, because it
                        // is evaluated before the found check.
                        if (existing.updateIfMatch(result) && !found) {
                            found = true;
                        }
                    }
                    if (!found) {
                        WifiAccessPoint wifiAp = new WifiAccessPoint(context, result);
                        accessPoints.add(wifiAp);
                        apMap.addValue(wifiAp.getSsid(), wifiAp);
                    }
                }
            }
            return accessPoints;
        }
        // A null scan list is logged and an empty list is returned, so callers never receive null.
        LogUtils.error(TAG, "--constructAccessPoints--ScanResultList=" + ScanResultList);
        return accessPoints;
    }
}
