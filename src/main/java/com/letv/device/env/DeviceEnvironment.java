package com.letv.device.env;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import com.letv.analytics.constants.DeviceType;
import com.letv.analytics.constants.LogType;
import com.letv.device.log.Logger;
import com.letv.tracker.env.Battery;
import com.letv.tracker.env.BootInfo;
import com.letv.tracker.env.Hardware;
import com.letv.tracker.env.Network;
import com.letv.tracker.env.OsInfo;
import com.letv.tracker.env.Phone;
import com.letv.tracker.env.Screen;
import com.letv.tracker.env.SimCard;
import com.letv.tracker.env.StorageInfo;
import com.letv.tracker.msg.MessageBuilder;
import com.letv.tracker.msg.proto.EnvironmentProto;
import com.letv.tracker.msg.request.Request;
import com.letv.tracker.msg.sender.EnvMessage;
import com.letv.tracker.msg.storage.MessageStorage;
import com.letv.tracker.util.MacUtil;
import com.letv.tracker.util.SystemInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class DeviceEnvironment extends Request {

	private boolean firstStart = true;
	private boolean firstStartAgain = true;
	private OsInfo osInfo;
	private Hardware hardware;
	private Network networkInfo;
	/**
	 * Written by the settings observer on its handler thread and read from others.
	 */
	private volatile int userPermission;
	private Phone simCards;
	private Context context;
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;
	private EnvironmentProto.Environment message;
	private BootInfo session;
	private ContentObserver settingsObserver;
	private TelephonyManager telephony;
	/**
	 * Default only. buildMessage replaces it from the tracker cache.
	 */
	private int sendType = 2;
	private int sendCondition = 0;
	/**
	 * TreeMap keeps property keys sorted.
	 */
	private Map<String, String> properties = new TreeMap<String, String>();

	/**
	 * Guarded by the synchronized accessors below.
	 */
	private boolean building;

	public int getSendCondition() {
		return this.sendCondition;
	}

	DeviceEnvironment() {
		this.hardware = new Hardware();
		this.osInfo = new OsInfo();
		this.networkInfo = new Network();
	}

	/**
	 * Wraps an existing request. Hardware, OS and network holders stay null on this path.
	 */
	DeviceEnvironment(int paramInt, EnvironmentProto.Environment paramM) {
		this.sendType = paramInt;
		this.message = paramM;
	}


	public void buildMessage() {

		// sendType is refreshed from the tracker cache on every build, overriding the constructor
		// value.
		this.sendType = Tracker.getInstance().getCache().getExt();
		try {
			if (this.message == null) {
				// The full environment is built only while building is false. building is never
				// cleared here, so later calls only send pending properties, and return nothing
				// when there are none.
				if (!isBuilding()) {
					setBuilding(true);
					this.message = MessageBuilder.buildEnvironment(this);
				} else if (!this.properties.isEmpty()) {
					this.message = MessageBuilder.buildProperties(this);
					// Properties are cleared only after a properties message was built. If
					// buildProperties throws, they stay for the next call.
					resetProperties();
				}
			} else if (!this.message.isInitialized()) {
				this.message = MessageBuilder.rebuild(this.message);
			}

		} catch (Exception e) {
			Logger.error("AgnesTracker_Environment", "", "buildMessage error", e);
		}

	}

	@Override
	public boolean send(int paramInt) {

		buildMessage();
		boolean bool = this.message != null;
		if (bool) {
			EnvMessage.getInstance().setup((byte) this.sendType, this.message);
			// The message is dropped after hand-off so the next send builds a fresh one. false
			// means there was nothing to send.
			this.message = null;
			Logger.debug("AgnesTracker_Environment", "", "env:@" + Integer.toHexString(super.hashCode()) + ",Send success.");
		}

		return bool;

	}

	@Override
	public synchronized void saveToLocal(int paramInt) {

		Logger.debug("AgnesTracker_Environment", "", "saveToLocal:env");
		buildMessage();

		if (this.message != null) {
			// The file name is Environment_<paramInt>_<sendType>_<message id>, and the fields are
			// read back from the name.
			String str = MessageStorage.toFilePath(MessageStorage.getDirectory() + "/" + LogType.Environment + "_" + paramInt + "_" + this.sendType + "_" + this.message.getId());
			Logger.debug("AgnesTracker_Environment", "", "saveToLocal:" + str);
			FileOutputStream localFileOutputStream = null;
			try {
				localFileOutputStream = new FileOutputStream(str);
				this.message.writeTo(localFileOutputStream);
			} catch (Exception localException) {
				Logger.error("AgnesTracker_Environment", "", "saveToLocal:" + str + " failed", localException);
			} finally {
				if (localFileOutputStream != null) {
					try {
						localFileOutputStream.close();
					} catch (Exception localException) {
						Logger.error("AgnesTracker_Environment", "", "close file outputstream error", localException);
					}
				}

			}

			// Cleared even when writing failed, so a message that could not be saved is discarded.
			this.message = null;
		}
	}

	public Hardware getHardware() {
		return this.hardware;
	}

	public OsInfo getOsInfo() {
		return this.osInfo;
	}

	public Network getNetworkInfo() {
		return this.networkInfo;
	}

	public BootInfo getSession() {
		return this.session;
	}

	public Phone getSimCards() {
		return this.simCards;
	}

	public Map<String, String> getProperties() {
		return this.properties;
	}

	public void resetProperties() {
		this.properties = new TreeMap<String, String>();
	}

	public synchronized void setBuilding(boolean paramBoolean) {
		this.building = paramBoolean;
	}

	public synchronized boolean isBuilding() {
		return this.building;
	}

	public void updateSimInfo() {
		// Without a context, the telephony manager cannot be obtained and nothing is updated.
		if (this.telephony == null) {
			if (this.context == null) {
				return;
			}
			try {
				this.telephony = ((TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE));
			} catch (Exception e) {
				Logger.error("AgnesTracker_Environment", "", "Failed to update environment info", e);
			}
		}

		try {
			// Updates card 0 in place when SIM info exists. Otherwise it creates the phone holder
			// with one card.
			if (this.simCards != null) {
				SimCard localObj = (SimCard) this.simCards.getSimCards().get(0);

				String str2 = this.telephony.getNetworkOperatorName();
				localObj.setOperator(str2);

				String str3 = getNetworkType(this.telephony.getNetworkType());
				localObj.setNetworkType(str3);

				str2 = this.telephony.getLine1Number();
				localObj.setPhoneNumber(str2);

				str2 = this.telephony.getSubscriberId();
				localObj.setImsi(str2);

				this.simCards.setSimCard(0, localObj);
			} else {
				this.simCards = new Phone();

				SimCard localObj = new SimCard();

				String str1 = this.telephony.getNetworkOperatorName();
				localObj.setOperator(str1);

				str1 = getNetworkType(this.telephony.getNetworkType());
				localObj.setNetworkType(str1);

				str1 = this.telephony.getLine1Number();
				localObj.setPhoneNumber(str1);

				str1 = this.telephony.getSubscriberId();
				localObj.setImsi(str1);

				this.simCards.addSimCard(localObj);
			}

		} catch (Exception e) {
			Logger.error("AgnesTracker_Environment", "", "Update failed! Failed to get Simcards");
		}
	}

	// Reuses the stored start id while the computed boot time matches within 3 seconds.
	private void initStartInfo() {

		String str = "startId";

		// Wall clock minus uptime gives the boot instant. Moving the wall clock by more than 3 s
		// after boot shifts this value and forces a new start id.
		long l1 = System.currentTimeMillis() - SystemClock.elapsedRealtime();

		long l2 = this.preferences.getLong("startTime", 0L);

		String str1 = this.preferences.getString(str, "");

		// Same boot if the computed boot time is within ±3000 ms of the stored one, with both
		// bounds strict. For example, stored 1,000,000,000 and computed 1,000,002,500 reuses the
		// id; a difference of exactly 3000 starts a new one.
		if ((!str1.isEmpty()) && ((l1 - l2 < 3000L) && (l1 - l2 > -3000L))) {
			// On reuse the stored start time is kept, not the new estimate, so the session start
			// stays fixed across restarts in one boot.
			this.session = new BootInfo(str1, l2);
			this.firstStart = false;
			this.firstStartAgain = false;
		} else {
			// 32 hex characters. It is persisted together with startTime so the next process in
			// this boot finds both.
			str1 = UUID.randomUUID().toString().replace("-", "");

			this.session = new BootInfo(str1, l1);

			this.preferencesEditor.putLong("startTime", l1);
			this.preferencesEditor.putString(str, str1);
			this.preferencesEditor.commit();
		}

		MessageBuilder.setStartId(str1);
		Log.i("AgnesTracker_Environment", "Start id " + str1 + "," + "app:" + getAppInfo());
	}

	private void registerBroadcasts() {

		this.context.registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		this.context.registerReceiver(this.networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		// One receiver is registered once per action. accountReceiver re-reads accounts for all
		// four actions.
		this.context.registerReceiver(this.accountReceiver, new IntentFilter("com.letv.android.account.ACTION_LOGIN"));
		this.context.registerReceiver(this.accountReceiver, new IntentFilter("com.letv.android.account.ACTION_LOGOUT"));
		this.context.registerReceiver(this.accountReceiver, new IntentFilter("com.letv.android.account.ACTION_LOGOUT_SAVE"));
		this.context.registerReceiver(this.accountReceiver, new IntentFilter("com.letv.android.account.ACTION_TOKEN_UPDATE"));

	}

	private void fillHardwareInfo(Map<String, String> paramMap) {

		// With a property map, a missing ro.build.id sets a null version. Build.DISPLAY is used
		// only when the whole map is null.
		if (paramMap != null) {
			String str = (String) paramMap.get("ro.build.id");
			this.hardware.getVendor().getFirmware().setVersion(str);
		} else {
			String str = Build.DISPLAY;
			this.hardware.getVendor().getFirmware().setVersion(str);
		}

		this.hardware.getVendor().setBrand(Build.BRAND);
		this.hardware.setModel(Build.MODEL);
		this.hardware.setType(Hardware.Type.Phone);
	}

	private void fillOsInfo(Map<String, String> paramMap) {

		this.osInfo.setType(OsInfo.Type.Android);
		if (paramMap != null) {
			String str = (String) paramMap.get("ro.build.version.release");
			this.osInfo.getVersion().setRelease(str);

			str = (String) paramMap.get("ro.letv.release.branch");
			this.osInfo.setBranch(str);
		} else {
			Log.e("AgnesTracker_Environment", "Failed to get os version and letv release branch");
		}

		// The baseband version is cached after the first non-null read and taken from the cache
		// from then on.
		String str = this.preferences.getString("cp_version", "");
		if (!str.isEmpty()) {
			this.osInfo.setCpVersion(str);
			Log.i("AgnesTracker_Environment", "Get cp version from cache");
		} else if (paramMap != null) {
			str = (String) paramMap.get("gsm.version.baseband");
			if (str != null) {
				this.osInfo.setCpVersion((String) paramMap.get("gsm.version.baseband"));
				this.preferencesEditor.putString("cp_version", str);
				this.preferencesEditor.commit();
			}
		} else {
			Log.e("AgnesTracker_Environment", "Failed to get baseband version now");
		}

		this.osInfo.setBuildInfo(SystemInfo.getBuildInfo());

	}

	private void fillPhoneInfo() {

		this.simCards = new Phone();

		String str1 = this.preferences.getString("fuuid", "");

		String str2 = this.preferences.getString("uuid", "");

		// android_id is fetched and persisted only when nothing is stored. Without a context,
		// fuuid stays empty.
		if ((this.context != null) && (str1.isEmpty())) {
			str1 = Settings.System.getString(this.context.getContentResolver(), "android_id");
			this.preferencesEditor.putString("fuuid", str1);
			this.preferencesEditor.commit();
		}

		// Generated once per install and kept in preferences.
		if (str2.isEmpty()) {
			str2 = UUID.randomUUID().toString().replace("-", "");
			this.preferencesEditor.putString("uuid", str2);
			this.preferencesEditor.commit();
		}

		this.simCards.setFuuid(str1);
		this.simCards.setUuid(str2);

		SimCard localObj = new SimCard();

		fillImei(localObj);

		String str3 = this.telephony.getNetworkOperatorName();
		localObj.setOperator(str3);

		str3 = getNetworkType(this.telephony.getNetworkType());
		localObj.setNetworkType(str3);

		// Line number and subscriber id may throw without permission. An empty string is stored
		// instead.
		try {
			str3 = this.telephony.getLine1Number();
			localObj.setPhoneNumber(str3);
		} catch (Exception localException2) {
			Logger.debug("AgnesTracker_Environment", "", "getLineNumber fail:" + localException2);
			localObj.setPhoneNumber("");
		}

		try {
			str3 = this.telephony.getSubscriberId();
			localObj.setImsi(str3);
		} catch (Exception localException1) {
			Logger.debug("AgnesTracker_Environment", "", "getSubscriberId fail:" + localException1);
			localObj.setImsi("");
		}

		this.simCards.addSimCard(localObj);

	}

	private void initUserInfo() {

		AccountManager localAccountManager = AccountManager.get(this.context);
		if (localAccountManager != null) {
			updateAccounts(localAccountManager);
		}

	}

	@SuppressWarnings("static-access")
	private void fillNetworkInfo() {
		ConnectivityManager localConnectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Same unbounded 200 ms polling as for telephony, which blocks the calling thread.
		while (localConnectivityManager == null) {
			try {
				Thread.currentThread().sleep(200L);
			} catch (InterruptedException localInterruptedException1) {
				Log.e("AgnesTracker_Environment", "Error : ", localInterruptedException1);
			}
			localConnectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		}

		int i = -1;

		NetworkInfo localNetworkInfo = localConnectivityManager.getActiveNetworkInfo();

		// The type is recorded only for a connected network with background data allowed.
		// Otherwise it keeps its previous value.
		if ((localNetworkInfo != null) && (localConnectivityManager.getBackgroundDataSetting()) && (localNetworkInfo.isConnected())) {
			i = localNetworkInfo.getType();
			this.networkInfo.setType(i);
		}

		WifiManager localObject = null;
		localObject = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);

		while (localObject == null) {
			try {
				Thread.currentThread().sleep(200L);
			} catch (InterruptedException localInterruptedException2) {
				Log.e("AgnesTracker_Environment", "Error : ", localInterruptedException2);
			}
			localObject = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
		}

		WifiInfo localWifiInfo = localObject.getConnectionInfo();

		if (localWifiInfo != null) {
			// The MAC is read from sysfs, wlan0 first, whenever WifiInfo exists, even without a
			// Wi-Fi connection.
			String str = readMacAddress();
			this.networkInfo.setMac(str);
			if ((localNetworkInfo != null) && (localNetworkInfo.getType() == 1)) {
				int j = localWifiInfo.getIpAddress();

				// WifiInfo packs the IPv4 address low byte first. For example, 0x0101A8C0 gives
				// 192.168.1.1. The mask after each shift drops sign bits from the arithmetic >>.
				str = String.format("%d.%d.%d.%d", new Object[] {
						Integer.valueOf(j & 0xFF),
						Integer.valueOf(j >> 8 & 0xFF),
						Integer.valueOf(j >> 16 & 0xFF),
						Integer.valueOf(j >> 24 & 0xFF) });

				this.networkInfo.setIp(str);

				str = localWifiInfo.getSSID();
				this.networkInfo.setSsid(str);
			}
		}

	}

	private String readMacAddress() {
		// Keeps the last line read, and returns an empty string if neither wlan0 nor eth0 can be
		// read. This order is the reverse of getTvImei.
		String str = "";
		BufferedReader localObject1 = null;
		FileReader localObject2 = null;
		try {
			localObject2 = new FileReader("/sys/class/net/wlan0/address");
			localObject1 = new BufferedReader(localObject2, 8192);
			String tmp = "";
			while ((tmp = ((BufferedReader) localObject1).readLine()) != null) {
				str = tmp;
			}
		} catch (IOException tmp) {
			Log.e("AgnesTracker_Environment", "getMacAddress fail", tmp);
		} finally {
			try {
				if (localObject1 != null) {
					((BufferedReader) localObject1).close();
				}
				if (localObject2 != null) {
					((FileReader) localObject2).close();
				}
			} catch (IOException localObject5) {
				Log.e("AgnesTracker_Environment", "getMacAddress err", localObject5);
			}
		}
		if (str.isEmpty()) {
			try {
				localObject2 = new FileReader("/sys/class/net/eth0/address");
				localObject1 = new BufferedReader(localObject2, 8192);
				String tmp = "";
				while ((tmp = ((BufferedReader) localObject1).readLine()) != null) {
					str = tmp;
				}
			} catch (IOException localObject6) {
				Log.e("AgnesTracker_Environment", "getMacAddress fail", localObject6);
			} finally {
				try {
					if (localObject1 != null) {
						((BufferedReader) localObject1).close();
					}
					if (localObject2 != null) {
						((FileReader) localObject2).close();
					}
				} catch (IOException localObject7) {
					Log.e("AgnesTracker_Environment", "getMacAddress err", localObject7);
				}
			}
		}
		return str;
	}

	private void fillAdditionalHardwareInfo() {
		this.hardware.getCpu().setArchitecture(getCpuArch());
		this.hardware.getCpu().setCoreNum(getCpuCoreNum());
		this.hardware.getCpu().setMaxFrequency(getCpuMaxFreq());

		fillScreenInfo(this.context);
		fillMemoryInfo();
		fillStorageInfo(this.context);
	}

	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		public void onReceive(Context paramAnonymousContext, Intent paramAnonymousIntent) {
			if ("android.intent.action.BATTERY_CHANGED".equals(paramAnonymousIntent.getAction())) {
				int i = paramAnonymousIntent.getIntExtra("level", -1);
				int j = paramAnonymousIntent.getIntExtra("scale", -1);

				// Converted to percent with integer division. For example, level 37 with scale 50
				// gives 74.
				i = 100 * i / j;

				boolean bool = true;
				j = paramAnonymousIntent.getIntExtra("status", -1);
				// Only status 2 (BATTERY_STATUS_CHARGING) counts as charging. Full or not-charging
				// states report false.
				if (j != 2) {
					bool = false;
				}
				double d = Double.valueOf(paramAnonymousIntent.getIntExtra("temperature", 0)).doubleValue();

				// The extra is in tenths of a degree Celsius, so 315 becomes 31.5.
				d /= 10.0D;

				Battery localA = DeviceEnvironment.this.hardware.getBattery();
				if (localA != null) {
					localA.setLevel(i);
					localA.setCharging(bool);
					localA.setTemperature(String.valueOf(d));
				}
			}
		}
	};
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		public void onReceive(Context paramAnonymousContext, Intent paramAnonymousIntent) {
			ConnectivityManager localConnectivityManager = (ConnectivityManager) paramAnonymousContext.getSystemService("connectivity");

			NetworkInfo localNetworkInfo = localConnectivityManager.getActiveNetworkInfo();

			// No active network or background data off records type -1 and clears IP and SSID. The
			// MAC is kept.
			if ((localNetworkInfo == null) || (!localConnectivityManager.getBackgroundDataSetting())) {
				Logger.debug("AgnesTracker_Environment", "", "Network not available!");
				DeviceEnvironment.this.networkInfo.setType(-1);
				DeviceEnvironment.this.networkInfo.setIp(null);
				DeviceEnvironment.this.networkInfo.setSsid(null);

			} else {
				int i = localNetworkInfo.getType();

				// Only a change of network type is acted on. Repeated broadcasts for the same type
				// are ignored, even if the IP or SSID changed.
				if (i != DeviceEnvironment.this.networkInfo.getType()) {

					if (localNetworkInfo.isConnected()) {
						Logger.debug("AgnesTracker_Environment", "", "New connection was created, type : " + localNetworkInfo.getTypeName() + " status : " + localNetworkInfo.getDetailedState());

						// 1 is ConnectivityManager.TYPE_WIFI and 0 is TYPE_MOBILE.
						if (i == 1) {

							WifiManager localWifiManager = (WifiManager) paramAnonymousContext.getSystemService("wifi");
							WifiInfo localWifiInfo = localWifiManager.getConnectionInfo();
							int j = localWifiInfo.getIpAddress();
							String str = String.format("%d.%d.%d.%d", new Object[] {
									Integer.valueOf(j & 0xFF),
									Integer.valueOf(j >> 8 & 0xFF),
									Integer.valueOf(j >> 16 & 0xFF),
									Integer.valueOf(j >> 24 & 0xFF) });

							DeviceEnvironment.this.networkInfo.setIp(str);
							str = localWifiInfo.getSSID();
							DeviceEnvironment.this.networkInfo.setSsid(str);
							str = DeviceEnvironment.this.readMacAddress();
							DeviceEnvironment.this.networkInfo.setMac(str);

						} else {
							DeviceEnvironment.this.networkInfo.setIp(null);

							DeviceEnvironment.this.networkInfo.setSsid(null);
							if (i == 0) {
								DeviceEnvironment.this.updateSimInfo();
							}

						}
					} else {
						Logger.debug("AgnesTracker_Environment", "", "Old connection was broken, type : " + localNetworkInfo.getTypeName() + " status : " + localNetworkInfo.getDetailedState());
					}

					// The new type is stored even when the broadcast reports a broken connection.
					DeviceEnvironment.this.networkInfo.setType(i);
					// Runs off the main thread: fetches configuration first if it is not ready,
					// then sends a snapshot.
					new Thread(new Runnable() {

						public void run() {

							Configuration2 localConfig = Tracker.getInstance().getCache();
							if (!localConfig.isReady()) {
								localConfig.fetchConfig();
							}
							Tracker.getInstance().sendSnapshot();

						}

					}).start();

				}
				return;
			}

		}
	};
	private BroadcastReceiver accountReceiver = new BroadcastReceiver() {

		public void onReceive(Context paramAnonymousContext, Intent paramAnonymousIntent) {

			AccountManager localAccountManager = AccountManager.get(paramAnonymousContext);

			String str = paramAnonymousIntent.getAction();

			if ("com.letv.android.account.ACTION_LOGIN".equals(str)) {
				Logger.debug("AgnesTracker_Environment", "", "Action Receiver : LETV_ACCOUNT_LOGIN");
				DeviceEnvironment.this.updateAccounts(localAccountManager);
			}

			if ("com.letv.android.account.ACTION_LOGOUT".equals(str)) {
				Logger.debug("AgnesTracker_Environment", "", "Action Receiver : LETV_ACCOUNT_LOGOUT");
				DeviceEnvironment.this.updateAccounts(localAccountManager);
			}

			if ("com.letv.android.account.ACTION_LOGOUT_SAVE".equals(str)) {
				Logger.debug("AgnesTracker_Environment", "", "Action Receiver : LETV_ACCOUNT_LOGOUT_SAVE");
				DeviceEnvironment.this.updateAccounts(localAccountManager);
			}

			if ("com.letv.android.account.ACTION_TOKEN_UPDATE".equals(str)) {
				Logger.debug("AgnesTracker_Environment", "", "Action Receiver : LETV_ACCOUNT_TOKEN_UPDATE");
				DeviceEnvironment.this.updateAccounts(localAccountManager);
			}

		}

	};

	public void initialize(Context paramContext) {
		Log.i("AgnesTracker_Environment", "Start to initialize env");

		Map<String, String> localMap = SystemInfo.getSystemProperties();

		this.context = paramContext;
		StringBuffer localStringBuffer = new StringBuffer();
		try {
			// Created once, so a repeated initialize keeps the same preferences and editor.
			if (this.preferences == null) {
				// Mode 0 is Context.MODE_PRIVATE.
				this.preferences = paramContext.getSharedPreferences("agnes", 0);
				this.preferencesEditor = this.preferences.edit();
			}

			this.telephony = ((TelephonyManager) paramContext.getSystemService(Context.TELEPHONY_SERVICE));

			// Polls every 200 ms until the service is available, with no limit. An interrupt is
			// logged and polling continues.
			while (this.telephony == null) {
				try {
					Thread.currentThread().sleep(200L);
				} catch (InterruptedException localInterruptedException2) {
					Log.e("AgnesTracker_Environment", "Error : ", localInterruptedException2);
				}

				this.telephony = ((TelephonyManager) paramContext.getSystemService(Context.TELEPHONY_SERVICE));

			}

			// Each step has its own try so one failure does not skip the rest. Failures are
			// collected into a single log line.
			try {
				initStartInfo();
			} catch (Exception localException1) {
				Log.e("AgnesTracker_Environment", "Env boot info init failed!", localException1);
				localStringBuffer.append("  [initBootInfo ERR]").append(localException1.getMessage());
			}

			try {
				readUserPermission();
			} catch (Exception localException2) {
				Log.e("AgnesTracker_Environment", "Env user permission failed!", localException2);
				localStringBuffer.append("  [readUserPermission ERR]").append(localException2.getMessage());
			}
			try {
				fillHardwareInfo(localMap);
			} catch (Exception localException3) {
				Log.e("AgnesTracker_Environment", "Env get hardware basic failed!", localException3);
				localStringBuffer.append("  [getHardwareInfo ERR]").append(localException3.getMessage());
			}
			try {
				fillOsInfo(localMap);
			} catch (Exception localException4) {
				Log.e("AgnesTracker_Environment", "Env get OS basic failed!", localException4);
				localStringBuffer.append("  [getOSInfo ERR]").append(localException4.getMessage());
			}

			// Must run after the telephony lookup, since fillImei and the SIM fields use it, and
			// before initUserInfo, which needs simCards.
			try {
				fillPhoneInfo();
			} catch (Exception localException5) {
				Log.e("AgnesTracker_Environment", "Env get simcard failed!", localException5);
				localStringBuffer.append("  [getPhoneInfo ERR]").append(localException5.getMessage());
			}

			try {
				initUserInfo();
			} catch (Exception localException6) {
				Log.e("AgnesTracker_Environment", "Env get user id failed!", localException6);
				localStringBuffer.append("  [initUserInfo ERR]").append(localException6.getMessage());

			}
			try {
				fillNetworkInfo();
			} catch (Exception localException7) {
				Log.e("AgnesTracker_Environment", "Env get network failed!", localException7);
				localStringBuffer.append("  [getNetworkInfo ERR]").append(localException7.getMessage());
			}

			try {
				fillAdditionalHardwareInfo();
			} catch (Exception localException8) {
				Log.e("AgnesTracker_Environment", "Env get additional hardware info failed!", localException8);
				localStringBuffer.append("  [getAdditionalHardwareInfo ERR]").append(localException8.getMessage());
			}

			try {
				registerBroadcasts();
			} catch (Exception localException9) {
				Log.e("AgnesTracker_Environment", "Env register broadcast failed!", localException9);
				localStringBuffer.append("  [registerBroadcasts ERR]").append(localException9.getMessage());
			}

			String str = localStringBuffer.toString();
			if (!str.isEmpty()) {
				Log.i("AgnesTracker_Environment", "initEnvFailed:" + str);
			}
			Log.i("AgnesTracker_Environment", "Finished initialize env");

		} catch (Exception localException10) {
			Log.e("AgnesTracker_Environment", "Env init failed!", localException10);
		}
		// Read after all steps, defaulting to 0 when never stored.
		this.sendCondition = this.preferences.getInt("sendCond", 0);

	}

	private void readUserPermission() {
		try {
			// Defaults to 0 when the setting is absent.
			this.userPermission = Settings.System.getInt(this.context
					.getContentResolver(), "leui_exp_program_enabled", 0);
			Log.i("AgnesTracker_Environment", "Get user permission " + this.userPermission);
		} catch (Exception e) {
			Log.e("AgnesTracker_Environment", "Failed to get system value leui_exp_program_enabled", e);
		}

		// new Handler() binds to the calling thread's Looper. Without one this throws after the
		// initial value was read, and initialize logs it as a permission failure.
		this.settingsObserver = new ContentObserver(new Handler()) {
			public void onChange(boolean paramAnonymousBoolean) {

				try {
					// Unlike the initial read there is no default. A missing setting throws, and
					// the previous value is kept.
					DeviceEnvironment.this.userPermission = Settings.System.getInt(DeviceEnvironment.this.context
							.getContentResolver(),
							"leui_exp_program_enabled");

					Log.i("AgnesTracker_Environment", "Get user permission " + DeviceEnvironment.this.userPermission);
				} catch (Exception e) {
					Log.e("AgnesTracker_Environment", "Failed to create content observer!", e);
				}

			}
		};
		this.context.getContentResolver().registerContentObserver(Settings.System.getUriFor("leui_exp_program_enabled"), true, this.settingsObserver);
	}

	/**
	 * Returns the last line of the file, or an empty string on any failure.
	 */
	private String readAddress(String path) {
		String str = "";
		BufferedReader localBufferedReader = null;
		FileReader localFileReader = null;
		String imei = "";
		try {
			localFileReader = new FileReader(path);
			localBufferedReader = new BufferedReader(localFileReader, 8192);
			while ((imei = localBufferedReader.readLine()) != null) {
				str = imei;
			}
		} catch (Exception localException) {
			Log.i("AgnesTracker_Environment", "readAddress err:" + localException.toString());
		} finally {
			try {
				if (localBufferedReader != null) {
					localBufferedReader.close();
				}
				if (localFileReader != null) {
					localFileReader.close();
				}
			} catch (Exception localException) {
				Log.i("AgnesTracker_Environment", "readAddress error:" + localException.toString());
			}
		}
		return str;
	}

	// Derives the TV device id from the MAC address: LetvManager first, then eth0, then wlan0.
	private String getTvImei(DeviceType hardwareType) {
		String str = "";
		if (hardwareType.isTvLetv()) {
			try {
				Method localMethod = Class.forName("com.android.letvmanager.LetvManager").getDeclaredMethod("getLetvMac", new Class[0]);

				Object localObject = localMethod.invoke(null, new Object[0]);
				str = (localObject == null) ? "" : String.valueOf(localObject);
			} catch (Exception e) {
				Logger.error("AgnesTracker_Environment", "", "letv mgr get mac error:" + e);
				str = "";
			}
		}
		if ((str == null) || (str.isEmpty())) {
			str = readAddress("/sys/class/net/eth0/address");
		}
		if ((str == null) || (str.isEmpty())) {
			str = readAddress("/sys/class/net/wlan0/address");
		}
		if ((str == null) || (str.isEmpty())) {
			Log.i("AgnesTracker_Environment", "getTVImei mac null");
			return "";
		}
		// Removes the colons. For example, 00:1a:2b:3c:4d:5e becomes 001a2b3c4d5e before
		// conversion.
		String[] strs = str.split(":");
		str = "";
		for (int i = 0; i < strs.length; i++) {
			String joined = str;
			joined += strs[i];
			str = joined;
		}
		String uloaders = MacUtil.toImei(str);
		return uloaders;
	}

	public void fillImei(SimCard simCard) {

		// Once a non-empty id is cached it is never re-read from the device.
		String imei = this.preferences.getString("imei", "");
		if (!imei.isEmpty()) {
			simCard.setImei(imei);
			Logger.debug("AgnesTracker_Environment", "", "Get imei from cache:" + imei);
			return;
		}

		DeviceType hardwareType = Tracker.getInstance().getDeviceType();

		if (hardwareType.isTv()) {
			imei = getTvImei(hardwareType);
			Log.i("AgnesTracker_Environment", "getIMEI call getTVImei frist time:" + imei);
		} else {
			try {
				// The vendor method is tried first by reflection. Any failure, including its
				// absence, falls back to getDeviceId.
				imei = (String) this.telephony.getClass().getDeclaredMethod("getLEUIDeviceId", new Class[0]).invoke(this.telephony, new Object[0]);

			} catch (Exception e) {
				Log.i("AgnesTracker_Environment", "Failed to use method getLEUIDeviceId");
				imei = this.telephony.getDeviceId();
			}
		}

		// Only a non-empty id is cached. An empty one leaves the cache blank so refreshImeiInfo
		// can retry later.
		if ((imei != null) && (!imei.isEmpty())) {
			simCard.setImei(imei);
			this.preferencesEditor.putString("imei", imei);
			this.preferencesEditor.commit();
		} else {
			simCard.setImei("");
			Log.i("AgnesTracker_Environment", "getIMEI hwtype:" + hardwareType.getLabel() + ",imei:" + imei);
		}

	}

	public void refreshImeiInfo() {

		try {
			SimCard localObj = (SimCard) this.simCards.getSimCards().get(0);
			// Only blank fields are re-read. A null simCards or an empty card list throws and is
			// caught below, skipping the whole refresh.
			if (localObj.getImei().isEmpty()) {
				DeviceType hardwareType = Tracker.getInstance().getDeviceType();

				String imei = null;
				if (hardwareType.isTv()) {
					imei = getTvImei(hardwareType);
				} else {
					try {
						imei = (String) this.telephony.getClass().getDeclaredMethod("getLEUIDeviceId", new Class[0]).invoke(this.telephony, new Object[0]);
					} catch (Exception e) {
						Logger.debug("AgnesTracker_Environment", "", "refreshIMEIInfo can't getLEUIDeviceId");
						imei = this.telephony.getDeviceId();
					}
				}
				if ((imei != null) && (!imei.isEmpty())) {
					localObj.setImei(imei);
					this.simCards.setSimCard(0, localObj);

					this.preferencesEditor.putString("imei", imei);
					this.preferencesEditor.commit();
				}
			}
			if (localObj.getImsi().isEmpty()) {
				try {
					String str = this.telephony.getSubscriberId();
					localObj.setImsi(str);
				} catch (Exception localException2) {
					Logger.debug("AgnesTracker_Environment", "", "getSubscriberId fail:" + localException2);
					localObj.setImsi("");
				}
			}

			if (localObj.getPhoneNumber().isEmpty()) {
				try {
					String str = this.telephony.getLine1Number();
					localObj.setPhoneNumber(str);
				} catch (Exception localException1) {
					Logger.debug("AgnesTracker_Environment", "", "getLineNumber fail:" + localException1);
					localObj.setPhoneNumber("");
				}
			}
		} catch (Exception localException3) {
			Logger.debug("AgnesTracker_Environment", "", "refreshIMEIInfo err:" + localException3);
		}
	}

	public void updateAccounts(AccountManager accountManager) {

		String str = null;
		Account[] arrayOfAccount = accountManager.getAccountsByType("com.letv");
		// Needs simCards from fillPhoneInfo. Before that, account changes are ignored.
		if (this.simCards != null) {
			if ((arrayOfAccount != null) && (arrayOfAccount.length > 0)) {
				Account[] arrayOfAccount1 = arrayOfAccount;
				int j = arrayOfAccount1.length;
				for (int i = 0; i < j; i++) {
					Account localAccount = arrayOfAccount1[i];
					try {
						// UserInfo holds JSON with a uid field. Accounts without it, or with
						// unparsable data, are skipped.
						if ((accountManager.getUserData(localAccount, "UserInfo") != null) && (accountManager.getUserData(localAccount, "UserInfo").length() > 0)) {
							String userInfoStr = accountManager.getUserData(localAccount, "UserInfo");

							JSONObject userInfoJson = new JSONObject(userInfoStr);

							String uid = userInfoJson.getString("uid");

							// uids are joined in account order, such as "123,456". If no account
							// yields one, userId becomes null.
							if (str != null) {
								uid = str + "," + uid;
							}
							str = uid;
						}
					} catch (Exception e) {
						Logger.error("AgnesTracker_Environment", "", "Error occurs when getting User bean!", e);
					}
				}

				this.simCards.setUserId(str);
			} else {
				this.simCards.setUserId(null);
				Log.i("AgnesTracker_Environment", "Get No User Account");
			}
		} else
			Log.i("AgnesTracker_Environment", "Phone is null. Get No UserInfo");
	}

	/**
	 * Maps TelephonyManager network type codes, with 13 (LTE) as 4G. Codes not listed, including
	 * 0, become "MOBILE_UNKNOWN_type:" plus the code.
	 */
	public static String getNetworkType(int paramInt) {
		String str = null;
		switch (paramInt) {
		case 1:
		case 2:
		case 4:
		case 7:
		case 11:
			str = "MOBILE_2G";
			break;
		case 3:
		case 8:
		case 10:
		case 5:
		case 6:
		case 9:
		case 12:
		case 14:
		case 15:
			str = "MOBILE_3G";
			break;
		case 13:
			str = "MOBILE_4G";
			break;
		default:
			str = "MOBILE_UNKNOWN_type:" + paramInt;
		}
		return str;
	}

	public int getCpuCoreNum() {
		int cup = 0;
		try {

			class CpuFilter implements FileFilter {

				public boolean accept(File paramAnonymousFile) {
					// Only cpu0 to cpu9 match, so at most 10 cores are counted, and entries like
					// cpufreq are excluded. If listFiles returns null, the count stays 0.
					return Pattern.matches("cpu[0-9]", paramAnonymousFile.getName());
				}
			}

			File localFile = new File("/sys/devices/system/cpu/");
			CpuFilter localCpuFilter = new CpuFilter();
			cup = localFile.listFiles(localCpuFilter).length;

		} catch (Exception e) {
			Logger.error("AgnesTracker_Environment", "", "Failed to get cpu core num!", e);
		}
		return cup;
	}

	private String getCpuArch() {
		String str = "";
		BufferedReader localBufferedReader = null;
		FileReader localFileReader = null;
		StringBuffer localStringBuffer = new StringBuffer();

		try {
			localFileReader = new FileReader("/proc/cpuinfo");

			localBufferedReader = new BufferedReader(localFileReader, 8192);
			String string = localBufferedReader.readLine();
			if (string != null) {

				String[] arrayOfString = string.split("\\s+");
				// Skips the label and the colon and joins the rest without spaces. For example,
				// "Processor : AArch64 Processor rev 4" gives "AArch64Processorrev4".
				for (int i = 2; i < arrayOfString.length; i++) {
					localStringBuffer.append(arrayOfString[i]);
				}
			}
			localBufferedReader.close();
			str = localStringBuffer.toString();
		} catch (Exception localException) {
			Logger.error("AgnesTracker_Environment", "", "Failed to get cpu archit!", localException);
		}
		return str;
	}

	private String getCpuMaxFreq() {
		String str = "";

		StringBuffer localStringBuffer = new StringBuffer();

		ProcessBuilder localProcessBuilder = null;

		InputStream localInputStream = null;

		String[] arrayOfString1 = { "/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };

		try {
			localProcessBuilder = new ProcessBuilder(arrayOfString1);

			Process localProcess = localProcessBuilder.start();

			localInputStream = localProcess.getInputStream();

			byte[] arrayOfByte = new byte[24];

			while (localInputStream.read(arrayOfByte) != -1) {
				String str1 = new String(arrayOfByte);
				localStringBuffer.append(str1);
			}
			localInputStream.close();
			// cpufreq reports kHz, and trim removes the trailing newline.
			str = localStringBuffer.toString().trim();
		} catch (Exception localException) {
			Logger.error("AgnesTracker_Environment", "", "Failed to get max cpu freq!", localException);
		}

		return str;
	}

	public void fillScreenInfo(Context paramContext) {
		Screen localL = new Screen();

		WindowManager wm = (WindowManager) paramContext.getSystemService("window");

		String width = Integer.toString(wm.getDefaultDisplay().getWidth());
		String height = Integer.toString(wm.getDefaultDisplay().getHeight());

		localL.setWidth(width);
		localL.setHeight(height);

		this.hardware.setScreen(localL);
	}

	public void fillStorageInfo(Context paramContext) {

		try {
			StorageManager localStorageManager = (StorageManager) paramContext.getSystemService("storage");

			String[] paths = (String[]) localStorageManager.getClass().getMethod("getVolumePaths", new Class[0]).invoke(localStorageManager, new Object[0]);

			int len = paths.length;
			// Stops before the last path, so the final volume is never recorded. With a single
			// volume, no external entry is added.
			for (int i = 0; i < len - 1; i++) {
				StorageInfo localE = new StorageInfo();
				File localFile = new File(paths[i]);
				StatFs localStatFs = new StatFs(localFile.getPath());
				long block_size = localStatFs.getBlockSize();
				long block_count = localStatFs.getBlockCount();
				long available_count = localStatFs.getAvailableBlocks();

				// Sizes are in KiB, computed in long. For example, 1,000,000 blocks of 4096 bytes
				// gives 4,000,000.
				long total_size = block_count * block_size / 1024L;
				long available_size = available_count * block_size / 1024L;
				long used_size = total_size - available_size;

				localE.setPath(paths[i]);
				localE.setTotal(String.valueOf(total_size));
				localE.setUsed(String.valueOf(used_size));
				this.hardware.getStorage().addExternal(localE);
			}
		} catch (Exception localException) {
			Logger.error("AgnesTracker_Environment", "", "Failed to get external storage info", localException);
		}
	}

	private void fillMemoryInfo() {
		BufferedReader localBufferedReader;
		String str3;
		try {
			FileReader localObject1 = new FileReader("/proc/meminfo");

			localBufferedReader = new BufferedReader(localObject1, 8192);
			str3 = localBufferedReader.readLine();
			if (str3 != null) {
				String[] str4 = str3.split("\\s+");
				// The first /proc/meminfo line looks like "MemTotal: 3882344 kB", and token 1 is
				// the value in kB.
				this.hardware.getStorage().getMemory().setTotal(str4[1]);
			}
			localBufferedReader.close();
		} catch (Exception localException) {
			Logger.error("AgnesTracker_Environment", "", "Failed to get memory info", localException);
		}
		File localFile1 = Environment.getDataDirectory();

		StatFs localStatFs = new StatFs(localFile1.getPath());
		long block_size = localStatFs.getBlockSize();
		long block_count = localStatFs.getBlockCount();
		long useful_block_count = localStatFs.getAvailableBlocks();

		long total_size = block_count * block_size / 1024L;
		// Available blocks are those usable by apps, so used includes reserved space.
		long left_size = block_size * useful_block_count / 1024L;

		long used_size = total_size - left_size;

		this.hardware.getStorage().getInternal().setPath(localFile1.getPath());
		this.hardware.getStorage().getInternal().setTotal(String.valueOf(total_size));
		this.hardware.getStorage().getInternal().setUsed(String.valueOf(used_size));
	}

	public String getAppInfo() {

		String info = "";
		try {
			ApplicationInfo applicationInfo = null;
			String pkName = "";
			String versionName = "";
			int versionCode = 0;
			PackageManager pm = null;
			try {
				pkName = this.context.getPackageName();
				pm = this.context.getPackageManager();
				versionName = pm.getPackageInfo(pkName, 0).versionName;
				versionCode = pm.getPackageInfo(pkName, 0).versionCode;
				applicationInfo = pm.getApplicationInfo(pkName, 0);

			} catch (PackageManager.NameNotFoundException e) {
			}
			// Format is package_label_versionName_versionCode. If the package lookup fails, the
			// label call throws and an empty string is returned.
			info = pkName + "_" + (String) pm.getApplicationLabel(applicationInfo) + "_" + versionName + "_" + versionCode;
			Logger.debug("AgnesTracker_Environment", "", info);

		} catch (Exception e) {
			Logger.debug("AgnesTracker_Environment", "", "get packagename error");
		}

		return info;
	}
	@Override
	protected void finalize() {
		// Only logs. No resources are released here.
		Log.i("AgnesTracker_Environment", "finalize");
	}
}
