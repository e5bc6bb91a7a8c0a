/*
 * Holds four file counts as strings, one each for two kinds of video file, local images and the
 * overall total. Values are stored and returned without parsing or range checks, so a count can be
 * any text, and each field stays null until its setter is called.
 */
package com.le.mobile.lebox.http.lebox.bean;

import com.letv.mobile.http.model.LetvHttpBaseModel;

public class FileNumBean implements LetvHttpBaseModel{
	private String letvVideoNum;//乐视视频文件个数
	private String publicImageNum;//本地图片文件个数
	private String publicTotalNum;//总文件个数
	private String publicVideoNum;//本地视频文件个数
	
	public String getLetvVideoNum() {
		return letvVideoNum;
	}
	public void setLetvVideoNum(String letvVideoNum) {
		this.letvVideoNum = letvVideoNum;
	}
	public String getPublicImageNum() {
		return publicImageNum;
	}
	public void setPublicImageNum(String publicImageNum) {
		this.publicImageNum = publicImageNum;
	}
	public String getPublicTotalNum() {
		return publicTotalNum;
	}
	public void setPublicTotalNum(String publicTotalNum) {
		this.publicTotalNum = publicTotalNum;
	}
	public String getPublicVideoNum() {
		return publicVideoNum;
	}
	public void setPublicVideoNum(String publicVideoNum) {
		this.publicVideoNum = publicVideoNum;
	}
	
}
