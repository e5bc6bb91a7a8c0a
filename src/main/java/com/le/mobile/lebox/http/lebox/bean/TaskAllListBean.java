/*
 * Wraps a list of TaskVideoBean entries so that a task-list response binds to one object.
 */
package com.le.mobile.lebox.http.lebox.bean;

import com.letv.mobile.http.model.LetvHttpBaseModel;

import java.util.List;

public class TaskAllListBean implements LetvHttpBaseModel {
	List<TaskVideoBean> list;

	public List<TaskVideoBean> getList() {
		return list;
	}

	public void setList(List<TaskVideoBean> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		// A null list prints as list=null; otherwise each task's own toString is used.
		return "TaskAllListBean [list=" + list + "]";
	}

	

}
