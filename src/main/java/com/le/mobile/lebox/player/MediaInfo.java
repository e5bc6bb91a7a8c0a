/*
 * Holds the details of one media item as plain fields that are filled through setters. Only title,
 * urls, location, picture, quality and encryptKey have getters, so the other fields are set but
 * cannot be read back from outside. MediaController reads the first entry of urls as the playable
 * source.
 */
package com.le.mobile.lebox.player;

public class MediaInfo {
    private String title;
    private String mediaId;
    private String cover;
    private String[] sources;
    private String[] streams;
    private String duration;
    private String quality;
    private String message;
    private String[] urls;// 播放地址
    private String location;// 播放地址
    private String picture;// 封面地址
    /**
     * Stored as a bare int with no range check, so any value is accepted.
     */
    private int type;// 影片类型：直播/点播
    private String vid;
    private String encryptKey;
    
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setSources(String[] sources) {
        this.sources = sources;
    }

    public void setStreams(String[] streams) {
        this.streams = streams;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Returns the stored array itself, so any change the caller makes to its elements also changes
     * this object.
     */
    public String[] getUrls() {
        return urls;
    }

    /**
     * Keeps the caller's array reference, with no copy; null is allowed and is read as "no source"
     * by MediaController.
     */
    public void setUrls(String[] urls) {
        this.urls = urls;
    }
    public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
    
    
    public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}
	
    public void setType(int type) {
        this.type = type;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(String key) {
        this.encryptKey = key;
    }
    
}
