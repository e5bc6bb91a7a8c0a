/*
 * A data holder with a getter and setter for each of two text fields. toString prints both fields
 * for logs.
 */
package com.le.mobile.lebox.http.lebox.bean;

import com.letv.mobile.http.model.LetvHttpBaseModel;

/**
 * The ext of follow/add, sent as JSON text: episodes to skip and the stream.
 */
public class FollowAddExtBean implements LetvHttpBaseModel {
    /**
     * A fixed serialVersionUID, which only Java serialization reads.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Held as text rather than a number, so any arithmetic needs the caller to parse it first.
     */
    private String startIgnoreEpisodeNum;
    private String stream;

    public String getStartIgnoreEpisodeNum() {
        return startIgnoreEpisodeNum;
    }

    public void setStartIgnoreEpisodeNum(String startIgnoreEpisodeNum) {
        this.startIgnoreEpisodeNum = startIgnoreEpisodeNum;
    }

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    @Override
    public String toString() {
        return "FollowAddExtBean [startIgnoreEpisodeNum=" + startIgnoreEpisodeNum + ", stream=" + stream + "]";
    }
}
