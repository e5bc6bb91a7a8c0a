/* Stand-in for the maker's HTTP library VideoBean: one episode of an album, as the album parser fills it. */
package com.letv.mobile.letvhttplib.bean;

public class VideoBean implements LetvBaseBean {
    public long vid;
    public long pid;
    public long btime;
    public long etime;
    public long duration;
    public int cid;
    public int type;
    public int pay;
    public int albumPay;
    public int play;
    public int jump;
    public int disableType;
    public int download;
    public String title;
    public String nameCn;
    public String subTitle;
    public String singer;
    public String guest;
    public String mid;
    public String episode;
    public String porder;
    public String videoType;
    public String videoTypeKey;
    public String controlAreas;
    public String pic120_90;
    public String brList;

    /** The "download" flag is 1 when the episode may be downloaded. */
    public boolean canDownload() {
        return download == 1;
    }
}
