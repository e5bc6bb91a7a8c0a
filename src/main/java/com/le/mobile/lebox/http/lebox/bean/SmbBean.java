/*
 * Holds three string settings, a right value and guest and admin passwords, which are read and
 * written only through their accessors.
 */
package com.le.mobile.lebox.http.lebox.bean;

import com.letv.mobile.http.model.LetvHttpBaseModel;

/**
 * Declares no toString, so printing an instance, as KeyLogin2Bean.toString does, gives the default
 * class name and hash code.
 */
public class SmbBean implements LetvHttpBaseModel {
    private String right;
    private String guestPwd;
    private String adminPwd;

    public String getAdminPwd() {
        return adminPwd;
    }

    public void setAdminPwd(String adminPwd) {
        this.adminPwd = adminPwd;
    }

    public String getGuestPwd() {
        return guestPwd;
    }

    public void setGuestPwd(String guestPwd) {
        this.guestPwd = guestPwd;
    }

    public String getRight() {
        return right;
    }

    public void setRight(String right) {
        this.right = right;
    }
}
