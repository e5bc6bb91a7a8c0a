/*
 * Wraps a single TaskStatusBean under the name task, with one accessor pair and a toString that
 * embeds the task's own text.
 */
package com.le.mobile.lebox.http.lebox.bean;

import com.letv.mobile.http.model.LetvHttpBaseModel;

public class TaskGetByTaskStatusBean implements LetvHttpBaseModel {
	private TaskStatusBean task;

	public TaskStatusBean getTask() {
		return task;
	}

	public void setTask(TaskStatusBean task) {
		this.task = task;
	}

	@Override
	public String toString() {
		return "TaskGetByTaskStatusBean [task=" + task + "]";
	}
	
}
