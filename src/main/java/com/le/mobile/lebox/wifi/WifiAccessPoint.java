/*
 * Holds one scanned Wi-Fi network, taken from a ScanResult: its SSID, BSSID and raw signal level,
 * plus an encryption code derived from the capabilities string. The constructor fills the fields
 * through updateFrom. Later scans of the same network are merged in with updateIfMatch, which
 * keeps the strongest level seen and refreshes the PSK sub-type.
 */
package com.le.mobile.lebox.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

public class WifiAccessPoint {
    String bssid;
    int encryption;
    int networkId;
    boolean wps = false;
    private int level;
    ScanResult scanResult;
    String ssid;
    SecurityType security = SecurityType.UNKNOWN;

    enum SecurityType {
        UNKNOWN,
        WPA,
        WPA2,
        WPA_WPA2
    }

    WifiAccessPoint(Context context, ScanResult result) {
        updateFrom(result);
    }

    /**
     * Both tokens present gives WPA_WPA2; for example, "[WPA-PSK-CCMP][WPA2-PSK-CCMP]" maps to
     * WPA_WPA2.
     */
    private static SecurityType detectSecurity(ScanResult result) {
        boolean WPA = result.capabilities.contains("WPA-PSK");
        boolean WPA2 = result.capabilities.contains("WPA2-PSK");
        if (WPA2 && WPA) {
            return SecurityType.WPA_WPA2;
        }
        if (WPA2) {
            return SecurityType.WPA2;
        }
        if (WPA) {
            return SecurityType.WPA;
        }
        return SecurityType.UNKNOWN;
    }

    private void updateFrom(ScanResult result) {
        this.ssid = result.SSID;
        this.bssid = result.BSSID;
        this.encryption = encryptionOf(result);
        // WPS is flagged only for networks whose code is not EAP (3).
        this.wps = this.encryption != 3 && result.capabilities.contains("WPS");
        if (this.encryption == 2) {
            this.security = detectSecurity(result);
        }
        this.networkId = -1;
        this.level = result.level;
        this.scanResult = result;
    }

    // 0: open, 1: WEP, 2: PSK, 3: EAP
    private static int encryptionOf(ScanResult result) {
        // Check order decides ties: WEP wins first, then PSK, then EAP, so a string containing
        // both PSK and EAP yields 2.
        if (result.capabilities.contains("WEP")) {
            return 1;
        }
        if (result.capabilities.contains("PSK")) {
            return 2;
        }
        if (result.capabilities.contains("EAP")) {
            return 3;
        }
        return 0;
    }

    /**
     * A match needs an equal SSID and an equal encryption code, and BSSID is not compared. The
     * level is replaced only when the new reading is stronger according to compareSignalLevel.
     */
    boolean updateIfMatch(ScanResult result) {
        boolean equals = this.ssid.equals(result.SSID);
        if (equals) {
            equals = this.encryption == encryptionOf(result);
        }
        if (!equals) {
            return false;
        }
        if (WifiManager.compareSignalLevel(result.level, this.level) > 0) {
            int oldLevel = getSignalLevel();
            this.level = result.level;
            if (getSignalLevel() != oldLevel) {
            }
        }
        if (this.encryption == 2) {
            this.security = detectSecurity(result);
        }
        return true;
    }

    static String quote(String s) {
        return "\"" + s + "\"";
    }

    /**
     * Integer.MAX_VALUE marks an unknown level and returns -1. Any other level maps to a bucket
     * from 0 to 3.
     */
    int getSignalLevel() {
        if (this.level == Integer.MAX_VALUE) {
            return -1;
        }
        return WifiManager.calculateSignalLevel(this.level, 4);
    }

    public String getSsid() {
        return this.ssid;
    }
}
