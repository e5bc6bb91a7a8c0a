/*
 * Holds a key-login result as five string fields plus nested beans for OTA version, storage info,
 * login info and SMB settings. Every field is read and written only through plain getters and
 * setters.
 */
package com.le.mobile.lebox.http.lebox.bean;

import com.letv.mobile.http.model.LetvHttpBaseModel;

/**
 * Shares isAdmin and info with KeyLoginBean and adds seven more fields, but it does not extend
 * that class, so the two beans are separate types.
 */
public class KeyLogin2Bean implements LetvHttpBaseModel {
    private String isAdmin;
    private String name;
    private String power;
    private String ssid;
    private String count;
    private OtaVersionBean ota;
    private StorageGetInfoBean storage;
    private KeyLoginInfoBean info;
    private SmbBean smb;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public OtaVersionBean getOta() {
        return ota;
    }

    public void setOta(OtaVersionBean ota) {
        this.ota = ota;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public StorageGetInfoBean getStorage() {
        return storage;
    }

    public void setStorage(StorageGetInfoBean storage) {
        this.storage = storage;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public SmbBean getSmb() {
        return smb;
    }

    public void setSmb(SmbBean smb) {
        this.smb = smb;
    }

    public String getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }

    public KeyLoginInfoBean getInfo() {
        return info;
    }

    public void setInfo(KeyLoginInfoBean info) {
        this.info = info;
    }

    @Override
    public String toString() {
        // Labels itself KeyLoginBean and prints only isAdmin, info and smb, leaving out the other
        // six fields. Because SmbBean declares no toString, smb prints as its class name and hash
        // code.
        return "KeyLoginBean [isAdmin=" + isAdmin + ", info=" + info + ",smb=" + smb + "]";
    }

}
