/*
 * A data holder with one getter and setter per field. Every field is text except ext, which nests
 * a FollowGetAllExtBean. toString prints all five fields, and ext is printed through its own
 * toString.
 */
package com.le.mobile.lebox.http.lebox.bean;

import com.letv.mobile.http.model.LetvHttpBaseModel;

/**
 * An album the box follows: new episodes are downloaded until it ends (isEnd "1").
 */
public class FollowAlbumBean implements LetvHttpBaseModel {
    private static final long serialVersionUID = 1L;
    private String pid;
    private String albumName;
    private String albumCover;
    /**
     * Held as text, so checks must use string equality, for example "1".equals(getIsEnd()). A null
     * value fails that check.
     */
    private String isEnd;
    /**
     * Stays null until setExt is called, and toString then prints "null" for it.
     */
    private FollowGetAllExtBean ext;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumCover() {
        return albumCover;
    }

    public void setAlbumCover(String albumCover) {
        this.albumCover = albumCover;
    }

    public String getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(String isEnd) {
        this.isEnd = isEnd;
    }

    public FollowGetAllExtBean getExt() {
        return ext;
    }

    public void setExt(FollowGetAllExtBean ext) {
        this.ext = ext;
    }

    @Override
    public String toString() {
        return "FollowAlbumBean [pid=" + pid + ", albumName=" + albumName + ", albumCover=" + albumCover + ", isEnd=" + isEnd + ", ext=" + ext + "]";
    }
}
