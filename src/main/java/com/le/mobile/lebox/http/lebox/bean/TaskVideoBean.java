/*
 * Holds one task as read from the box, with flat null-safe shortcuts into its nested Tag and Info
 * objects and a helper that builds the download address of the task's files. Identity rests on vid
 * alone: equals and hashCode both use it, so lists and sets treat two beans with one vid as one
 * task even when their status or progress differ. The nested Tag holds the phone-side display
 * fields, which are read back through getTagIsEnd and getTagIsWatch.
 */
package com.le.mobile.lebox.http.lebox.bean;

import com.le.mobile.lebox.http.lebox.LeboxCommonParameter;
import com.le.mobile.lebox.http.lebox.LeboxUrlBuilder;
import com.letv.mobile.http.model.LetvHttpBaseModel;
import com.letv.mobile.http.parameter.LetvBaseParameter;

/**
 * One download task on the box. status: 0 waiting, 1 downloading, 2 finished, 3 paused, 5 network
 * failure, 8 queued, other failed. Sizes are byte counts and pr a percent, all as decimal strings.
 * tag is what the phone stored with the task; info is what the box knows of the video. Two beans
 * are equal when their vids are.
 */
public class TaskVideoBean implements LetvHttpBaseModel {
    private static final long serialVersionUID = 1L;
    /**
     * The task's identity: equals, hashCode and the download address all use it.
     */
    private String vid;
    /**
     * Album id; AccountManager2.getIgnoreEpisodeNum counts the tasks whose pid equals a given one.
     */
    private String pid;
    /**
     * Compared as a string; AccountManager2 treats "2" as finished when it splits the lists.
     */
    private String status;
    private String name;
    /**
     * A separate field from tag.videoName and from info's video name, which is reached through
     * getInfoVideoName.
     */
    private String videoName;
    private String totalSize;
    private String progress;
    private String pr;
    private String speed;
    private String time;
    /**
     * Null when the answer carried no tag; the getTag shortcuts below then return null.
     */
    private Tag tag;
    /**
     * Null until filled; the getInfo shortcuts below check it and its inner object before reading.
     */
    private Info info;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /** The file name on the box. */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(String totalSize) {
        this.totalSize = totalSize;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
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

    /** When the task was added, in milliseconds. */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Tag getTag() {
        return tag;
    }

    public void setTag(Tag tag) {
        this.tag = tag;
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    /**
     * Returns null rather than throwing when tag is missing, so null here means unknown, not
     * false.
     */
    public String getTagIsEnd() {
        return tag == null ? null : tag.getIsEnd();
    }

    /**
     * AccountManager2.setTaskList reads this: only "1" counts as watched, so null or any other
     * value leaves a finished task in the update list.
     */
    public String getTagIsWatch() {
        return tag == null ? null : tag.getIsWatch();
    }

    /**
     * Checks info and then its video part, so a half-filled info yields null.
     */
    public String getInfoVideoName() {
        return info == null || info.getVideoInfo() == null ? null : info.getVideoInfo().getName();
    }

    public String getInfoAlbumName() {
        return info == null || info.getAlbumInfo() == null ? null : info.getAlbumInfo().getNameCn();
    }

    public String getInfoAlbumIsEnd() {
        return info == null || info.getAlbumInfo() == null ? null : info.getAlbumInfo().getIsEnd();
    }

    /**
     * The box's address of this task's file: type "0" the video, "1" its picture.
     */
    public String getLeboxVideoFilePath(final String type) {
        // Starts from the common parameters and then adds type and vid, so the address carries the
        // same base values as other box requests.
        LetvBaseParameter params = new LeboxCommonParameter().combineParams();
        params.put("type", type);
        params.put("vid", vid);
        // Builds the address string directly instead of sending a request; the same builder and
        // 8194 argument appear in the request classes.
        return new LeboxUrlBuilder("letv/file/download", params, 8194).buildUrl();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also accepts subclasses and rejects null.
        if (!(o instanceof TaskVideoBean)) {
            return false;
        }
        String other = ((TaskVideoBean) o).vid;
        // Two beans whose vids are both null are equal, so any number of vid-less beans collapse
        // to one in a set.
        return vid == null ? other == null : vid.equals(other);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal vids give equal hashes, and a null vid gives 0.
        return vid == null ? 0 : vid.hashCode();
    }

    @Override
    public String toString() {
        // Leaves out name, the sizes, speed and time.
        return "TaskVideoBean [vid=" + vid + ", pid=" + pid + ", status=" + status + ", videoName=" + videoName
                + ", pr=" + pr + ", tag=" + tag + ", info=" + info + "]";
    }

    /** The tag the phone stores with a task (task/add, task/updateTag). */
    public static class Tag implements LetvHttpBaseModel {
        private static final long serialVersionUID = 1L;
        private String videoName;
        private String videoCover;
        private String albumName;
        private String albumCover;
        private String isEnd;
        /**
         * "1" marks the task as watched for AccountManager2's update list.
         */
        private String isWatch;

        public String getVideoName() {
            return videoName;
        }

        public void setVideoName(String videoName) {
            this.videoName = videoName;
        }

        public String getVideoCover() {
            return videoCover;
        }

        public void setVideoCover(String videoCover) {
            this.videoCover = videoCover;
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

        public String getIsWatch() {
            return isWatch;
        }

        public void setIsWatch(String isWatch) {
            this.isWatch = isWatch;
        }

        @Override
        public String toString() {
            // Prints no cover fields.
            return "Tag [videoName=" + videoName + ", albumName=" + albumName + ", isEnd=" + isEnd
                    + ", isWatch=" + isWatch + "]";
        }
    }
}
