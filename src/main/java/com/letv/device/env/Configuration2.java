/*
 * Holds the tracker's in-memory settings: queue counts and intervals, sync and heartbeat
 * intervals, an event priority map, a blacklist, and an ext value read from a content provider.
 * scheduleFetch starts a ConfigThread that repeatedly calls fetchConfig, then sleeps until
 * syncInterval minutes after that fetch began. fetchConfig sends the first SIM's IMEI to a config
 * endpoint and parses the reply only when its text differs from the previous reply. Each section
 * is parsed in its own try block, so a missing queue, heartbeat or sync section keeps that group's
 * earlier values. priorities and blackList are rebuilt as new maps and swapped in by assignment
 * instead of being edited in place.
 */
package com.letv.device.env;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.letv.analytics.constants.Server;
import com.letv.device.log.Logger;
import com.letv.tracker.msg.common.MessageSettings;
import com.letv.tracker.util.DataProvider;
import com.letv.tracker.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Configuration2 {
	private Server environment = Server.PROD;
	private boolean ready = false;


	private String appKey;
	private String userId;


	private int    extValue = 2;

	private String version  = "0.9.7";

	private int maxCacheBytes = 100 * 1024;

	private int maxQueueSize = 10;
	private int queueCountA  = 50;
	private int intervalA    = 1;
	private int queueCountB  = 30;
	private int intervalB    = 1;
	private int queueCountC  = 20;
	private int intervalC    = 1;

	private int syncInterval = 60;
	private int heartbeatInterval = 15;

	private int maxEventBytes = 100 * 1024;

	private int batchSizeLimit = 50;
	private int flushCount     = 10;

	protected String lastConfig = "";
	protected Map<String, Integer> priorities = new TreeMap<String, Integer>();
	protected Map<String, Integer> blackList  = new TreeMap<String, Integer>();
	protected boolean queryPending = true;

	private ConfigThread configThread;

	/**
	 * Reads the row whose KEY is 'ext' and parses its VALUE as an int. A null cursor, no matching
	 * row, or any exception (for example a non-numeric VALUE) sets extValue to 2. The cursor is
	 * closed early on success, and finally checks isClosed so it is not closed twice.
	 */
	public void loadExtInfo(Context context) {
		Cursor cursor = null;
		try {
			String[] projection = {"_id", "KEY", "VALUE"};
			cursor = context.getContentResolver().query(DataProvider.ExtColumn.CONTENT_URI, projection, "KEY='ext'",
					                 null, null);
			if (cursor != null && cursor.moveToFirst()) {
				Log.i("AgnesTracker_Configuration", "getExtInfo,key:"
								+ cursor.getString(cursor.getColumnIndex("KEY")) +
								",value:" +
								cursor.getString(cursor.getColumnIndex("VALUE")));
				String value = cursor.getString(cursor.getColumnIndex("VALUE"));
				cursor.close();
				this.extValue = Integer.parseInt(value);
			} else {
				this.extValue = 2;
				Log.i("AgnesTracker_Configuration", "no ext records");
			}
		} catch (Exception e) {
			this.extValue = 2;
			Log.i("AgnesTracker_Configuration", "getExtInfo err:" + e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	private void setLogEnabled(boolean enabled) {
		Logger.setEnabled(enabled);
	}

	public void enableLogging()
	{
		setLogEnabled(true);
	}

	/**
	 * Appends the array's strings in order, so the numeric indexes in a "values" entry point into
	 * the list. A missing key throws JSONException, which ends the caller's current try block.
	 */
	private final void readStringArray(JSONObject object, String key, List<String> list)
			throws JSONException {
		JSONArray array = object.getJSONArray(key);
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getString(i));
		}
	}

	public void fetchConfig() {
		try {
			Logger.info("AgnesTracker_Configuration", "","ConfigThread run,qeury:"+queryPending+",canSendHigh:"+ Tracker.getInstance().canPersist());
			// The fetch runs only while a query is pending and the tracker can persist; otherwise
			// the call returns with no state changed.
			if (queryPending && Tracker.getInstance().canPersist()) {

				// Takes the first SIM card's IMEI. An empty SIM list throws, and the outer catch
				// of Throwable logs it, so ready is not set on that pass. A null IMEI sends
				// "imei=" with an empty value.
				String imei = Tracker.getInstance().getStore().getSimCards().getSimCards().get(0).getImei();
				String query;
				if (imei != null)
					query = "imei=" + imei;
				else
					query = "imei=";

				// 取到imei，然后发送http请求并获得返回值
				String response = HttpUtil.request("https://config.tracker.example/home/config/query", query);

				// A reply identical to the last one skips all parsing but still reaches the line
				// that sets ready to true.
				if (!response.equals(this.lastConfig)) {
					// 根据http请求获得返回值中的配置信息，对全局变量进行修改
					this.lastConfig = response;
					JSONObject config = new JSONObject(response).getJSONObject("res").getJSONObject("value");
					// Values are applied one at a time. If interval "b" is missing, counts a to c
					// and interval a are already set, while intervals b and c keep their old
					// values.
					try {
						//得到一些队列相关的配置
						setQueueCountA(config.getJSONObject("queues").getJSONObject("count").getInt("a"));
						setQueueCountB(config.getJSONObject("queues").getJSONObject("count").getInt("b"));
						setQueueCountC(config.getJSONObject("queues").getJSONObject("count").getInt("c"));

						// setting queue intervals
						setIntervalA(config.getJSONObject("queues").getJSONObject("interval").getInt("a"));
						setIntervalB(config.getJSONObject("queues").getJSONObject("interval").getInt("b"));
						setIntervalC(config.getJSONObject("queues").getJSONObject("interval").getInt("c"));
					} catch (Exception e) {
						Logger.error("AgnesTracker_Configuration", "","Failed to get queues' configuration", e);
					}
					try {
						//setting heartbeat interval
						setHeartbeatInterval(config.getJSONObject("heartbeat").getInt("interval"));
					} catch (Exception e) {
						Logger.error("AgnesTracker_Configuration", "","Failed to get heartbeat configuration", e);
					}
					try{
						//setting sync interval
						setSyncInterval(config.getJSONObject("sync").getInt("interval"));
					} catch (Exception e) {
						Logger.error("AgnesTracker_Configuration", "","Failed to get sync configuration", e);
					}

					//initializing list
					ArrayList<String> appList       = new ArrayList<String>();
					ArrayList<String> widgetList    = new ArrayList<String>();
					ArrayList<String> eventList     = new ArrayList<String>();
					ArrayList<String> actionName = new ArrayList<String>();

					// New entries go into a local map. The old this.priorities map is not changed
					// before the assignment below.
					TreeMap<String, Integer> priorities = new TreeMap<String, Integer>();
					try {

						JSONObject appPriority  = config.getJSONObject("app_priority");
						try{

							JSONObject event_pri  = appPriority.getJSONObject("evt_pri");
							readStringArray(event_pri, "apps", appList);
							readStringArray(event_pri, "widgets", widgetList);
							readStringArray(event_pri, "events", eventList);
							JSONArray values = event_pri.getJSONArray("values");

							//遍历每种具体应用中的事件，和相对应的优先级
							for (int i = 0; i < values.length(); i++) {
								JSONArray entry = values.getJSONArray(i);
								String appName = appList.get(entry.getInt(0));
								String widgetName   = widgetList.get(entry.getInt(1));
								String eventName     = eventList.get(entry.getInt(2));
								String actionKey       = appName+ "_" + widgetName+ "_" + eventName;
								int actionKeyPriority = entry.getInt(3);
								priorities.put(actionKey, actionKeyPriority);
								Logger.info("AgnesTracker_Configuration","", appName + "_" + widgetName+"_" + eventName+",pri:" + actionKeyPriority);
							}
						}
						catch (Exception e){
							// A failure here stops the loop, but entries already added stay in the
							// map, and the act_pri section is still read.
							System.out.println("get event priority error:"+e);
						}

						try{
							JSONObject actPriority = appPriority.getJSONObject("act_pri");
							//清空apps
							appList.clear();
							readStringArray(actPriority, "apps", appList);
							readStringArray(actPriority, "acts", actionName);
							JSONArray values = actPriority.getJSONArray("values");
							for (int i = 0; i < values.length(); i++) {
								// Each entry is [appIndex, actIndex, priority], stored under the
								// key "app_act".
								JSONArray actPri = values.getJSONArray(i);
								int actPriIndex1 = actPri.getInt(0);
								int actPriIndex2 = actPri.getInt(1);
								String actPriKey = appList.get(actPriIndex1)+"_"+actionName.get(actPriIndex2);
								int actPriPriority = actPri.getInt(2);
								priorities.put(actPriKey, actPriPriority);
							}

						}
						catch (Exception e)
						{
							Logger.error("AgnesTracker_Configuration", "","get action priority error", e);
						}
					}catch (Exception e)
					{
						Logger.error("AgnesTracker_Configuration", "","get priority error:", e);
					}

					// Replaced even when every priority section failed, so a changed reply without
					// app_priority leaves priorities empty.
					this.priorities = priorities;
					// Widget entries are keyed "appName_appVersion_widgetId" and apps by bare
					// name, all mapped to -1. Both share one try, so a bad widgets array also
					// skips the apps array.
					TreeMap<String, Integer> blackList = new TreeMap<String, Integer>();
					try
					{
						JSONArray widgetBlackArrays = config.getJSONObject("black_list").getJSONArray("widgets");
						for (int i= 0;i < widgetBlackArrays.length();i++)
						{
							JSONObject widgetBlackList = widgetBlackArrays.getJSONObject(i);
							String appName = widgetBlackList.getString("app_name");
							String appVersion = widgetBlackList.getString("app_version");
							String widgetId = widgetBlackList.getString("widget_id");
							blackList.put(appName+"_"+appVersion+"_"+widgetId, -1);

						}
						JSONArray appBlackArrays = config.getJSONObject("black_list").getJSONArray("apps");
						for (int k = 0;k < appBlackArrays .length();k++) {
							blackList.put(appBlackArrays.getString(k), -1);
						}
					}
					catch (Exception e)
					{
						Logger.error("AgnesTracker_Configuration", "","Failed to get black list configuration", e);
					}
					this.blackList = blackList;
					try {
						Logger.info("AgnesTracker_Configuration", "","imei:" + imei + ",ext:" + this.extValue);
					} catch (Exception e) {
						Logger.error("AgnesTracker_Configuration", "","Failed to get ext info");
					}

					Logger.info("AgnesTracker_Configuration","", "Update configuration");
				} else {
					Logger.info("AgnesTracker_Configuration","", "No changes to configuration");
				}
				this.ready = true;
			}
		} catch (Throwable t) {
			Logger.error("AgnesTracker_Configuration","", "Failed to communicating with agnes home", t);
		}
	}

	/**
	 * Package-private: instances are created inside this package, and logging is initialised with
	 * the version string.
	 */
	Configuration2() {
		initLogger();
	}

	public boolean isReady()
	{
		return this.ready;
	}

	public int getExt() {
		return this.extValue;
	}

	public String getVersion() {
		return this.version;
	}

	public void setQueueCountA(int value) {
		this.queueCountA = value;
	}

	public int getQueueCountA() {
		return this.queueCountA;
	}

	public void setIntervalA(int value) {
		this.intervalA = value;
	}

	public int getIntervalA() {
		return this.intervalA;
	}

	public void setQueueCountB(int value) {
		this.queueCountB = value;
	}

	public int getQueueCountB() {
		return this.queueCountB;
	}

	public void setIntervalB(int value) {
		this.intervalB = value;
	}

	public int getIntervalB() {
		return this.intervalB;
	}

	public void setQueueCountC(int value) {
		this.queueCountC = value;
	}

	public int getQueueCountC() {
		return this.queueCountC;
	}

	public void setIntervalC(int value) {
		this.intervalC = value;
	}

	public int getIntervalC() {
		return this.intervalC;
	}

	public void setSyncInterval(int value) {
		this.syncInterval = value;
	}

	public int getSyncInterval() {
		return this.syncInterval;
	}

	public void setHeartbeatInterval(int value) {
		this.heartbeatInterval = value;
	}

	// queue index 0..2 maps to intervals A..C; any other index gets 1
	public int getInterval(int queue) {
		switch (queue) {
			case 0:
				return this.intervalA;
			case 1:
				return this.intervalB;
			case 2:
				return this.intervalC;
		}
		return 1;
	}

	/**
	 * Called by the sender before each message. The settings live in memory only, so nothing is
	 * left to write out.
	 */
	public void flush() {
	}

	public void initLogger() {
		Logger.init(version);
	}

	/**
	 * Also copied into MessageSettings, so messages built there carry this key.
	 */
	public void setAppKey(String appKey)
	{
		this.appKey = appKey;
		MessageSettings.setAppKey(appKey);
	}

	public void setUserId(String userId) {
		this.userId = userId;
		MessageSettings.setUserId(userId);
	}

	/**
	 * Starts a new thread only if none exists or the previous one has ended. run loops with no
	 * exit, so later calls normally just set queryPending.
	 */
	public void scheduleFetch() {
		if ((this.configThread == null) || (this.configThread.getState() == Thread.State.TERMINATED)) {
			this.configThread = new ConfigThread();
			this.configThread.start();
		} else {
			this.queryPending = true;
		}
	}

	class ConfigThread extends Thread {
		ConfigThread() {}

		@Override
		public void run() {
			do {
				long startTime = System.currentTimeMillis();
				Configuration2.this.fetchConfig();
				long endTime = System.currentTimeMillis();
				try {
					// The next fetch starts syncInterval minutes after the last one started. For
					// example, with an interval of 60 and a fetch that took 2 s, it sleeps
					// 3,598,000 ms. A fetch that takes longer than the interval gets no sleep.
					long delTime = startTime + getSyncInterval() * 60000L - endTime;
					if (delTime > 0L) {
						Thread.sleep(delTime);
					}
					continue;
				}
				catch (InterruptedException e) {
					Logger.error("AgnesTracker_Configuration", "","Sleep Falied!", e);
				}
			} while (true);
		}
	}
}
