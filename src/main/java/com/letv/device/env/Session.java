/*
 * Captures an app key, source, version info and session id when created, and build() copies them
 * into each new Event together with the given action.
 */
package com.letv.device.env;

import com.letv.analytics.constants.EventAction;
import com.letv.tracker.payload.VersionInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 会话信息，用于创建事件
 * 
 */
public final class Session implements Serializable {
	private int counter = 0;
	private Map<String, String> extras = new HashMap<String, String>();
	private String appKey;
	private String sessionId;
	private String source;
	private long createdTime;
	private VersionInfo sendConfig;
	
	/**
	 * Package-private, so sessions are made only within com.letv.device.env; createdTime is
	 * stamped here.
	 */
	Session(String appKey, String source, VersionInfo sendConfig, String sessionId) {
		this.appKey = appKey;
		this.sendConfig = sendConfig;
		this.sessionId = sessionId;
		this.source = source;
		this.createdTime = System.currentTimeMillis();
	}
	
	public Event build(EventAction action){
		return new Event(appKey, source, sendConfig, sessionId, action);
	}
	
}
