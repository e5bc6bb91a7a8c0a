/*
 * Wraps a list of FollowAlbumBean entries so that a list-shaped response binds to one object.
 */
package com.le.mobile.lebox.http.lebox.bean;

import com.letv.mobile.http.model.LetvHttpBaseModel;

import java.util.List;

public class FollowGetAllListBean implements LetvHttpBaseModel {
	List<FollowAlbumBean> list;

	public List<FollowAlbumBean> getList() {
		return list;
	}

	public void setList(List<FollowAlbumBean> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		// Embeds the list's own toString, so each album's text appears in turn, and a null list
		// prints as list=null.
		return "FollowGetAllListBean [list=" + list + "]";
	}
	
	
}
