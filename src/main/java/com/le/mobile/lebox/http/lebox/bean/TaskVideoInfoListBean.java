package com.le.mobile.lebox.http.lebox.bean;

import com.letv.mobile.http.model.LetvHttpBaseModel;

import java.util.List;

/**
 * The video and album details the box holds for a vid.
 */
public class TaskVideoInfoListBean implements LetvHttpBaseModel {
    private static final long serialVersionUID = 1L;
    private List<Info> list;

    public List<Info> getList() {
        return list;
    }

    public void setList(List<Info> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "TaskVideoInfoListBean [list=" + list + "]";
    }
}
