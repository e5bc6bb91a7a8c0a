/*
 * Carries one string, the box's name, with a getter, a setter and a toString that wraps it as
 * WifiNameGetBean [name=...].
 */
package com.le.mobile.lebox.http.lebox.bean;

import com.letv.mobile.http.model.LetvHttpBaseModel;

/**
 * The box's device name.
 */
public class WifiNameGetBean implements LetvHttpBaseModel {
    private static final long serialVersionUID = 1L;
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "WifiNameGetBean [name=" + name + "]";
    }
}
