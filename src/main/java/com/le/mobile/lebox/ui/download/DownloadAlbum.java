package com.le.mobile.lebox.ui.download;

import com.le.mobile.lebox.http.lebox.bean.TaskVideoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The box's tasks of one album (albumId > 0, the album's pid), or one task without an album
 * (albumId 0). Built by ApiClient.groupByAlbum. albumType "2" is an album whose episodes go by
 * date, so its newest video is its last.
 */
public class DownloadAlbum {
    public long albumId;
    public String albumType;
    public String albumTitle;
    public String albumName;
    public String albumCover;
    public String coverUrl;
    public long totalSize;
    public int videoCount;
    public List<TaskVideoBean> videos = new ArrayList<TaskVideoBean>();

    public List<TaskVideoBean> getVideos() {
        return videos;
    }

    public List<TaskVideoBean> getTasks() {
        return videos;
    }

    private TaskVideoBean first() {
        return videos.isEmpty() ? null : videos.get(0);
    }

    public String getVideoName() {
        TaskVideoBean video = first();
        return video == null ? null : video.getVideoName();
    }

    public String getTitle() {
        return albumId > 0 ? albumTitle : getVideoName();
    }

    /** The first video's file name on the box without its extension. */
    public String getFileName() {
        TaskVideoBean video = first();
        String name = video == null ? null : video.getName();
        if (name != null && name.lastIndexOf('.') > 0) {
            name = name.substring(0, name.lastIndexOf('.'));
        }
        return name;
    }

    public String getVideoImagePath() {
        TaskVideoBean video = first();
        return video == null ? null : video.getLeboxVideoFilePath("1");
    }

    public String getDefaultCover() {
        return getVideoImagePath();
    }

    public String getPlayUrl() {
        TaskVideoBean video = first();
        return video == null ? null : video.getLeboxVideoFilePath("0");
    }

    /** True when the box knows nothing of these videos' album. */
    public boolean isLocalOnly() {
        for (TaskVideoBean video : videos) {
            if (video.getInfo() != null && video.getInfo().getAlbumInfo() != null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return "DownloadAlbum [albumId=" + albumId + ", albumTitle=" + albumTitle + ", videoCount=" + videoCount + "]";
    }
}
