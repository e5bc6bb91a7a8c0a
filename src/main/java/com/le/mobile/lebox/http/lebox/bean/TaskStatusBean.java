/*
 * Carries the state of one task, keyed by vid, as strings with plain accessors and a toString that
 * prints all three fields.
 */
package com.le.mobile.lebox.http.lebox.bean;

import com.letv.mobile.http.model.LetvHttpBaseModel;

/**
 * State of one task: 0 waiting, 1 downloading, 2 finished, 3 paused, 5 network failure, 8 queued.
 */
public class TaskStatusBean implements LetvHttpBaseModel {
    private static final long serialVersionUID = 1L;
    private String vid;
    /**
     * A string code, so compare it with literals such as "2" rather than with numbers; it is null
     * until set.
     */
    private String status;
    /**
     * Has the same name as the percent field pr in TaskVideoBean.
     */
    private String pr;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPr() {
        return pr;
    }

    public void setPr(String pr) {
        this.pr = pr;
    }

    @Override
    public String toString() {
        return "TaskStatusBean [vid=" + vid + ", status=" + status + ", pr=" + pr + "]";
    }
}
