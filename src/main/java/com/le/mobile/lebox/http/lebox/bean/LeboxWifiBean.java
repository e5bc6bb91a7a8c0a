package com.le.mobile.lebox.http.lebox.bean;

import org.litepal.crud.DataSupport;

/**
 * A box the phone has joined, kept in LitePal so the scan screen can reconnect to it: its name,
 * Wi-Fi SSID and password, and its code.
 */
public class LeboxWifiBean extends DataSupport {
    private String leboxName;
    private String leboxSsid;
    private String password;
    private String code;

    public String getLeboxName() {
        return leboxName;
    }

    public void setLeboxName(String leboxName) {
        this.leboxName = leboxName;
    }

    public String getLeboxSsid() {
        return leboxSsid;
    }

    public void setLeboxSsid(String leboxSsid) {
        this.leboxSsid = leboxSsid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
