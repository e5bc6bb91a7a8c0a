/*
 * Stand-in for the tracker SDK's environment bean: the active network. The type is a
 * ConnectivityManager type, -1 while no network is known to be connected.
 */
package com.letv.tracker.env;

import android.net.ConnectivityManager;

public class Network {

    private volatile int type = -1;
    private String mac;
    private String ip;
    private String ssid;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isConnected() {
        return type >= 0;
    }

    public boolean isWifi() {
        return type == ConnectivityManager.TYPE_WIFI;
    }

    public boolean isEthernet() {
        return type == ConnectivityManager.TYPE_ETHERNET;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
