/*
 * Carries a snapshot of the box's current download as five strings with plain accessors. It holds
 * no logic, so any arithmetic on sizes, percent or speed happens in its readers after parsing.
 */
package com.le.mobile.lebox.http.lebox.bean;

import com.letv.mobile.http.model.LetvHttpBaseModel;

/**
 * The task the box is downloading now: vid, bytes done, total bytes, percent and bytes per second.
 */
public class TaskNowProcessBean implements LetvHttpBaseModel {
    private static final long serialVersionUID = 1L;
    private String vid;
    /**
     * Bytes done so far: with totalSize 1024 and progress 512, the matching pr would be 50.
     */
    private String progress;
    private String totalSize;
    /**
     * Percent as text, held apart from progress and totalSize, so nothing here keeps the three
     * consistent.
     */
    private String pr;
    private String speed;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(String totalSize) {
        this.totalSize = totalSize;
    }

    public String getPr() {
        return pr;
    }

    public void setPr(String pr) {
        this.pr = pr;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    @Override
    public String toString() {
        return "TaskNowProcessBean [vid=" + vid + ", progress=" + progress + ", totalSize=" + totalSize + ", pr=" + pr + ", speed=" + speed + "]";
    }
}
