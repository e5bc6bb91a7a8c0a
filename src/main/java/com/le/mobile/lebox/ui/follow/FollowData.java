/*
 * Plain holder for one followed entry's type, name, picture URL, description and id, each read and
 * written through its own getter and setter. The three-argument constructor fills only name,
 * picUrl and desc, so type and id stay null until their setters run.
 */
package com.le.mobile.lebox.ui.follow;

public class FollowData<T> {

    private String type;
    private String name;
    private String picUrl;
    private String desc;

    private String id;

    public FollowData() {}

    public FollowData(String name, String picUrl, String desc) {
        this.name = name;
        this.picUrl = picUrl;
        this.desc = desc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
