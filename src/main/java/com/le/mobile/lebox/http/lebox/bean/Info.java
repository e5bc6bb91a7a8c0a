/*
 * A data holder made of two nested parts, VideoInfo and AlbumInfo. Each is a static nested class
 * with its own text fields, getters, setters and toString. The outer toString prints both parts
 * through their own toString, so a missing part shows as "null".
 */
package com.le.mobile.lebox.http.lebox.bean;

import com.letv.mobile.http.model.LetvHttpBaseModel;

/**
 * What the box knows about a task's video and its album. Either part is null when the box has
 * not got it.
 */
public class Info implements LetvHttpBaseModel {
    private static final long serialVersionUID = 1L;
    /**
     * Callers must check for null before reading fields, because the setter accepts null.
     */
    private VideoInfo videoInfo;
    /**
     * Check for null before calling getPid or getIsEnd, for the same reason as videoInfo.
     */
    private AlbumInfo albumInfo;

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public AlbumInfo getAlbumInfo() {
        return albumInfo;
    }

    public void setAlbumInfo(AlbumInfo albumInfo) {
        this.albumInfo = albumInfo;
    }

    @Override
    public String toString() {
        return "Info [videoInfo=" + videoInfo + ", albumInfo=" + albumInfo + "]";
    }

    /**
     * Static, so it can be created and filled without an Info instance. All four fields are text.
     */
    public static class VideoInfo implements LetvHttpBaseModel {
        private static final long serialVersionUID = 1L;
        private String vid;
        private String name;
        private String stream;
        /**
         * Held as text, so sorting by episode needs parsing; as strings, "10" sorts before "9".
         */
        private String episode;

        public String getVid() {
            return vid;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getStream() {
            return stream;
        }

        public void setStream(String stream) {
            this.stream = stream;
        }

        public String getEpisode() {
            return episode;
        }

        public void setEpisode(String episode) {
            this.episode = episode;
        }

        @Override
        public String toString() {
            return "VideoInfo [vid=" + vid + ", name=" + name + ", stream=" + stream + ", episode=" + episode + "]";
        }
    }

    /**
     * Static, so it can be created and filled without an Info instance. All four fields are text.
     */
    public static class AlbumInfo implements LetvHttpBaseModel {
        private static final long serialVersionUID = 1L;
        private String pid;
        private String nameCn;
        private String isEnd;
        /**
         * Free text with no fixed set of values here. Compare it with equals.
         */
        private String type;

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getNameCn() {
            return nameCn;
        }

        public void setNameCn(String nameCn) {
            this.nameCn = nameCn;
        }

        /** "1" when the album has no more episodes to come. */
        public String getIsEnd() {
            return isEnd;
        }

        public void setIsEnd(String isEnd) {
            this.isEnd = isEnd;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "AlbumInfo [pid=" + pid + ", nameCn=" + nameCn + ", isEnd=" + isEnd + ", type=" + type + "]";
        }
    }
}
