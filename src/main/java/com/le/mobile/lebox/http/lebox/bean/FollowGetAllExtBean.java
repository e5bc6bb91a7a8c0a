/*
 * Carries three string settings for a followed item: an ignored-episode count, a stream type and
 * an end flag. A toString method renders them as JSON-shaped text.
 */
package com.le.mobile.lebox.http.lebox.bean;

import com.letv.mobile.http.model.LetvHttpBaseModel;

public class FollowGetAllExtBean implements LetvHttpBaseModel {
    private String startIgnoreEpisodeNum;// 忽略的集数
    private String stream;// 码流类型
    private String isEnd;// 是否完结

    /**
     * Starts startIgnoreEpisodeNum at "0" instead of null, so a bean whose count is never set
     * still reports zero ignored episodes; stream and isEnd stay null.
     */
    public FollowGetAllExtBean() {
        startIgnoreEpisodeNum = "0";
    }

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

    public String getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(String isEnd) {
        this.isEnd = isEnd;
    }

    @Override
    public String toString() {
        // Builds the text by hand and quotes every value as a string, so a null field prints as
        // the quoted word null; with stream unset the output holds "stream":"null".
        return "{" +
                "\"startIgnoreEpisodeNum\":" + "\"" + startIgnoreEpisodeNum + "\"" +
                "," +
                "\"stream\":" + "\"" + stream + "\"" +
                "," +
                "\"isEnd\":" + "\"" +
                isEnd + "\"" +
                "}";
    }
}
