/*
 * A data holder with a getter and setter for each of two text fields. toString prints both fields
 * for logs.
 */
package com.le.mobile.lebox.http.lebox.bean;

import com.letv.mobile.http.model.LetvHttpBaseModel;

/**
 * The tag of follow/add, sent as JSON text: the album's cover and title.
 */
public class FollowAlbumTagBean implements LetvHttpBaseModel {
    /**
     * A fixed serialVersionUID, which only Java serialization reads.
     */
    private static final long serialVersionUID = 1L;
    private String albumCover;
    private String albumTitle;

    public String getAlbumCover() {
        return albumCover;
    }

    public void setAlbumCover(String albumCover) {
        this.albumCover = albumCover;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    @Override
    public String toString() {
        return "FollowAlbumTagBean [albumCover=" + albumCover + ", albumTitle=" + albumTitle + "]";
    }
}
