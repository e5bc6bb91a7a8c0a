/*
 * Collects a description of the device and turns it into an environment message, which is either
 * handed to the sender or written to a file. The description covers hardware, OS build, SIM and
 * identity values, network, battery, storage and signed-in account ids. initialize must run first:
 * it opens the shared preferences, waits for the telephony service, then fills each section in a
 * fixed order, each step in its own try so a failure only adds to one logged error list. Values
 * that are slow or unstable to read, such as the start id, IMEI, uuid and baseband version, are
 * cached in the preferences and reused later. Receivers and a settings observer registered at the
 * end of initialize keep battery, network, account and permission fields current, and a network
 * type change also triggers a fresh snapshot on a new thread.
 */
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

/**
 * Request that carries the environment message; the device fields below are shared state read by
 * MessageBuilder and updated by the receivers on broadcast delivery.
 */
public final class DeviceEnvironment extends Request {

	/**
	 * Both start flags begin true and are cleared only when initStartInfo reuses a stored start
	 * id.
	 */
	private boolean firstStart = true;
	private boolean firstStartAgain = true;
	private OsInfo osInfo;
	private Hardware hardware;
	private Network networkInfo;
	/**
	 * Written during initialize and again from the settings observer callback; volatile makes each
	 * new value visible across threads.
	 */
	private volatile int userPermission;
	private Phone simCards;
	private Context context;
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;
	/**
	 * Built lazily by buildMessage and set back to null once it has been sent or saved, so each
	 * built message leaves this object once.
	 */
	private EnvironmentProto.Environment message;
	private BootInfo session;
	private ContentObserver settingsObserver;
	private TelephonyManager telephony;
	/**
	 * Overwritten from the tracker cache at the start of every buildMessage, so the value set here
	 * or in a constructor is replaced before send or saveToLocal use it.
	 */
	private int sendType = 2;
	private int sendCondition = 0;
	/**
	 * TreeMap keeps property keys sorted; entries pending here are what buildMessage emits as a
	 * properties message once the full environment has been built.
	 */
	private Map<String, String> properties = new TreeMap<String, String>();

	/**
	 * Guarded by the synchronized accessors below; once set, buildMessage stops building the full
	 * environment and builds property messages instead.
	 */
	private boolean building;

	/**
	 * Read from the "sendCond" preference at the end of initialize; 0 until then.
	 */
	public int getSendCondition() {
		return this.sendCondition;
	}

	/**
	 * Creates the empty holders that the fill methods write into; the receivers and fill methods
	 * expect these to exist.
	 */
	DeviceEnvironment() {
		this.hardware = new Hardware();
		this.osInfo = new OsInfo();
		this.networkInfo = new Network();
	}

	/**
	 * Wraps an already built message; hardware, OS and network holders stay null with this
	 * constructor.
	 */
	DeviceEnvironment(int sendType, EnvironmentProto.Environment message) {
		this.sendType = sendType;
		this.message = message;
	}


	/**
	 * Three cases: no message and no build yet gives the full environment; no message after the
	 * first build gives a properties-only message if any are pending; a message that is not
	 * initialized is rebuilt. With no message, a finished first build and an empty map, message
	 * stays null.
	 */
	public void buildMessage() {

		this.sendType = Tracker.getInstance().getCache().getExt();
		try {
			if (this.message == null) {
				if (!isBuilding()) {
					setBuilding(true);
					this.message = MessageBuilder.buildEnvironment(this);
				} else if (!this.properties.isEmpty()) {
					this.message = MessageBuilder.buildProperties(this);
					// Clears pending properties after they are built into a message, so they are
					// not sent twice.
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
	public boolean send(int priority) {

		buildMessage();
		boolean hasMessage = this.message != null;
		if (hasMessage) {
			EnvMessage.getInstance().setup((byte) this.sendType, this.message);
			// Cleared after handing off, so the next send builds again instead of resending the
			// same message.
			this.message = null;
			Logger.debug("AgnesTracker_Environment", "", "env:@" + Integer.toHexString(super.hashCode()) + ",Send success.");
		}

		return hasMessage;

	}

	@Override
	public synchronized void saveToLocal(int priority) {

		Logger.debug("AgnesTracker_Environment", "", "saveToLocal:env");
		buildMessage();

		if (this.message != null) {
			// The file name is Environment_<priority>_<sendType>_<message id>, and the fields are
			// read back from the name.
			String filePath = MessageStorage.toFilePath(MessageStorage.getDirectory() + "/" + LogType.Environment + "_" + priority + "_" + this.sendType + "_" + this.message.getId());
			Logger.debug("AgnesTracker_Environment", "", "saveToLocal:" + filePath);
			FileOutputStream outputStream = null;
			try {
				// The file holds the raw serialized message bytes written by writeTo.
				outputStream = new FileOutputStream(filePath);
				this.message.writeTo(outputStream);
			} catch (Exception e) {
				Logger.error("AgnesTracker_Environment", "", "saveToLocal:" + filePath + " failed", e);
			} finally {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (Exception e) {
						Logger.error("AgnesTracker_Environment", "", "close file outputstream error", e);
					}
				}

			}

			// Cleared whether or not the write succeeded.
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

	/**
	 * Returns the live map, not a copy; entries put through it are what the next buildMessage
	 * checks.
	 */
	public Map<String, String> getProperties() {
		return this.properties;
	}

	/**
	 * Replaces the map rather than clearing it, so a reference obtained earlier from getProperties
	 * keeps the old entries.
	 */
	public void resetProperties() {
		this.properties = new TreeMap<String, String>();
	}

	public synchronized void setBuilding(boolean building) {
		this.building = building;
	}

	public synchronized boolean isBuilding() {
		return this.building;
	}

	/**
	 * Refreshes operator, network type, phone number and IMSI from the telephony service. It
	 * fetches the service lazily and returns early when there is no context.
	 */
	public void updateSimInfo() {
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
			// An existing Phone gets card 0 updated in place. Without one, a new Phone with a
			// single card is created, and that path sets no IMEI, fuuid or uuid. An empty card
			// list or a null telephony service throws and is only logged.
			if (this.simCards != null) {
				SimCard simCard = this.simCards.getSimCards().get(0);

				String value = this.telephony.getNetworkOperatorName();
				simCard.setOperator(value);

				String networkType = getNetworkType(this.telephony.getNetworkType());
				simCard.setNetworkType(networkType);

				value = this.telephony.getLine1Number();
				simCard.setPhoneNumber(value);

				value = this.telephony.getSubscriberId();
				simCard.setImsi(value);

				this.simCards.setSimCard(0, simCard);
			} else {
				this.simCards = new Phone();

				SimCard simCard = new SimCard();

				String value = this.telephony.getNetworkOperatorName();
				simCard.setOperator(value);

				value = getNetworkType(this.telephony.getNetworkType());
				simCard.setNetworkType(value);

				value = this.telephony.getLine1Number();
				simCard.setPhoneNumber(value);

				value = this.telephony.getSubscriberId();
				simCard.setImsi(value);

				this.simCards.addSimCard(simCard);
			}

		} catch (Exception e) {
			Logger.error("AgnesTracker_Environment", "", "Update failed! Failed to get Simcards");
		}
	}

	// Reuses the stored start id while the computed boot time matches within 3 seconds.
	private void initStartInfo() {

		// Boot time is wall clock minus time since boot. For example, now 5,000,000 ms and elapsed
		// 2,000,000 ms give 3,000,000; a stored 3,001,500 differs by -1,500 and is reused, while a
		// difference of exactly 3,000 creates a new id because both bounds are strict.
		String startIdKey = "startId";

		long bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();

		long storedBootTime = this.preferences.getLong("startTime", 0L);

		String startId = this.preferences.getString(startIdKey, "");

		if ((!startId.isEmpty()) && ((bootTime - storedBootTime < 3000L) && (bootTime - storedBootTime > -3000L))) {
			this.session = new BootInfo(startId, storedBootTime);
			this.firstStart = false;
			this.firstStartAgain = false;
		} else {
			// A new id is a random UUID with its dashes removed, 32 hex characters. It is stored
			// with the current boot time so later starts in the same boot reuse it.
			startId = UUID.randomUUID().toString().replace("-", "");

			this.session = new BootInfo(startId, bootTime);

			this.preferencesEditor.putLong("startTime", bootTime);
			this.preferencesEditor.putString(startIdKey, startId);
			this.preferencesEditor.commit();
		}

		// Publishes the start id to MessageBuilder in both branches, so every message built
		// afterwards carries it.
		MessageBuilder.setStartId(startId);
		Log.i("AgnesTracker_Environment", "Start id " + startId + "," + "app:" + getAppInfo());
	}

	private void registerBroadcasts() {

		// Each receiver keeps its field of the shared state current from this point on. The
		// account receiver is registered once per action, each time with its own filter.
		this.context.registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		this.context.registerReceiver(this.networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		this.context.registerReceiver(this.accountReceiver, new IntentFilter("com.letv.android.account.ACTION_LOGIN"));
		this.context.registerReceiver(this.accountReceiver, new IntentFilter("com.letv.android.account.ACTION_LOGOUT"));
		this.context.registerReceiver(this.accountReceiver, new IntentFilter("com.letv.android.account.ACTION_LOGOUT_SAVE"));
		this.context.registerReceiver(this.accountReceiver, new IntentFilter("com.letv.android.account.ACTION_TOKEN_UPDATE"));

	}

	/**
	 * properties is the system property map read in initialize. Without it, the firmware version
	 * falls back to Build.DISPLAY; brand, model and a phone hardware type are always set.
	 */
	private void fillHardwareInfo(Map<String, String> properties) {

		if (properties != null) {
			String version = properties.get("ro.build.id");
			this.hardware.getVendor().getFirmware().setVersion(version);
		} else {
			String version = Build.DISPLAY;
			this.hardware.getVendor().getFirmware().setVersion(version);
		}

		this.hardware.getVendor().setBrand(Build.BRAND);
		this.hardware.setModel(Build.MODEL);
		this.hardware.setType(Hardware.Type.Phone);
	}

	/**
	 * Without the property map, the OS release and branch stay unset, but the cached baseband
	 * version can still be applied.
	 */
	private void fillOsInfo(Map<String, String> properties) {

		this.osInfo.setType(OsInfo.Type.Android);
		if (properties != null) {
			String value = properties.get("ro.build.version.release");
			this.osInfo.getVersion().setRelease(value);

			value = properties.get("ro.letv.release.branch");
			this.osInfo.setBranch(value);
		} else {
			Log.e("AgnesTracker_Environment", "Failed to get os version and letv release branch");
		}

		// A cached baseband version wins over the live property. The property is read and cached
		// only when the cache is empty and the property exists, so later starts skip the lookup.
		String cpVersion = this.preferences.getString("cp_version", "");
		if (!cpVersion.isEmpty()) {
			this.osInfo.setCpVersion(cpVersion);
			Log.i("AgnesTracker_Environment", "Get cp version from cache");
		} else if (properties != null) {
			cpVersion = properties.get("gsm.version.baseband");
			if (cpVersion != null) {
				this.osInfo.setCpVersion(properties.get("gsm.version.baseband"));
				this.preferencesEditor.putString("cp_version", cpVersion);
				this.preferencesEditor.commit();
			}
		} else {
			Log.e("AgnesTracker_Environment", "Failed to get baseband version now");
		}

		// Build info is set regardless of which branches above ran.
		this.osInfo.setBuildInfo(SystemInfo.getBuildInfo());

	}

	/**
	 * Creates a fresh Phone, fills the stable ids from preferences and then one SIM card. Operator
	 * and network type reads are not guarded here, so a failure there leaves the Phone without a
	 * card and is reported by initialize.
	 */
	private void fillPhoneInfo() {

		this.simCards = new Phone();

		String fuuid = this.preferences.getString("fuuid", "");

		String uuid = this.preferences.getString("uuid", "");

		// The android_id setting is read and stored only once; without a context an empty fuuid
		// stays empty and is not stored.
		if ((this.context != null) && (fuuid.isEmpty())) {
			fuuid = Settings.System.getString(this.context.getContentResolver(), "android_id");
			this.preferencesEditor.putString("fuuid", fuuid);
			this.preferencesEditor.commit();
		}

		// The uuid is a random 32-character value generated on first use and kept in preferences,
		// so it survives restarts until the preferences are cleared.
		if (uuid.isEmpty()) {
			uuid = UUID.randomUUID().toString().replace("-", "");
			this.preferencesEditor.putString("uuid", uuid);
			this.preferencesEditor.commit();
		}

		this.simCards.setFuuid(fuuid);
		this.simCards.setUuid(uuid);

		SimCard simCard = new SimCard();

		// Runs before the telephony reads below so a cached or derived IMEI is set even if those
		// reads fail.
		fillImei(simCard);

		String value = this.telephony.getNetworkOperatorName();
		simCard.setOperator(value);

		value = getNetworkType(this.telephony.getNetworkType());
		simCard.setNetworkType(value);

		// Phone number and IMSI reads can throw, for example when permission is denied; each
		// failure stores an empty string instead of aborting the card.
		try {
			value = this.telephony.getLine1Number();
			simCard.setPhoneNumber(value);
		} catch (Exception e) {
			Logger.debug("AgnesTracker_Environment", "", "getLineNumber fail:" + e);
			simCard.setPhoneNumber("");
		}

		try {
			value = this.telephony.getSubscriberId();
			simCard.setImsi(value);
		} catch (Exception e) {
			Logger.debug("AgnesTracker_Environment", "", "getSubscriberId fail:" + e);
			simCard.setImsi("");
		}

		this.simCards.addSimCard(simCard);

	}

	/**
	 * Depends on fillPhoneInfo having run: updateAccounts only logs when simCards is null.
	 */
	private void initUserInfo() {

		AccountManager accountManager = AccountManager.get(this.context);
		if (accountManager != null) {
			updateAccounts(accountManager);
		}

	}

	@SuppressWarnings("static-access")
	private void fillNetworkInfo() {
		ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		while (connectivityManager == null) {
			try {
				Thread.currentThread().sleep(200L);
			} catch (InterruptedException e) {
				Log.e("AgnesTracker_Environment", "Error : ", e);
			}
			connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		}

		int networkType = -1;

		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

		// The type is recorded only for a connected network with background data allowed;
		// otherwise the Network holder keeps its current type.
		if ((activeNetwork != null) && (connectivityManager.getBackgroundDataSetting()) && (activeNetwork.isConnected())) {
			networkType = activeNetwork.getType();
			this.networkInfo.setType(networkType);
		}

		WifiManager wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);

		while (wifiManager == null) {
			try {
				Thread.currentThread().sleep(200L);
			} catch (InterruptedException e) {
				Log.e("AgnesTracker_Environment", "Error : ", e);
			}
			wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
		}

		WifiInfo wifiInfo = wifiManager.getConnectionInfo();

		// The MAC is read from sysfs whenever connection info exists. IP and SSID are read only
		// when the active network is Wi-Fi, ConnectivityManager type 1.
		if (wifiInfo != null) {
			String value = readMacAddress();
			this.networkInfo.setMac(value);
			if ((activeNetwork != null) && (activeNetwork.getType() == 1)) {
				int ipAddress = wifiInfo.getIpAddress();

				value = String.format("%d.%d.%d.%d", new Object[] {
						Integer.valueOf(ipAddress & 0xFF),
						Integer.valueOf(ipAddress >> 8 & 0xFF),
						Integer.valueOf(ipAddress >> 16 & 0xFF),
						Integer.valueOf(ipAddress >> 24 & 0xFF) });

				this.networkInfo.setIp(value);

				value = wifiInfo.getSSID();
				this.networkInfo.setSsid(value);
			}
		}

	}

	/**
	 * Reads the wlan0 address file, falling back to eth0 when wlan0 is unreadable or empty. The
	 * last line read wins, and "" comes back when both fail.
	 */
	private String readMacAddress() {
		String mac = "";
		BufferedReader reader = null;
		FileReader fileReader = null;
		try {
			fileReader = new FileReader("/sys/class/net/wlan0/address");
			reader = new BufferedReader(fileReader, 8192);
			String line = "";
			while ((line = reader.readLine()) != null) {
				mac = line;
			}
		} catch (IOException e) {
			Log.e("AgnesTracker_Environment", "getMacAddress fail", e);
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
				if (fileReader != null) {
					fileReader.close();
				}
			} catch (IOException e) {
				Log.e("AgnesTracker_Environment", "getMacAddress err", e);
			}
		}
		if (mac.isEmpty()) {
			try {
				// Reuses reader and fileReader; the previous pair was closed in the finally block
				// above.
				fileReader = new FileReader("/sys/class/net/eth0/address");
				reader = new BufferedReader(fileReader, 8192);
				String line = "";
				while ((line = reader.readLine()) != null) {
					mac = line;
				}
			} catch (IOException e) {
				Log.e("AgnesTracker_Environment", "getMacAddress fail", e);
			} finally {
				try {
					if (reader != null) {
						reader.close();
					}
					if (fileReader != null) {
						fileReader.close();
					}
				} catch (IOException e) {
					Log.e("AgnesTracker_Environment", "getMacAddress err", e);
				}
			}
		}
		return mac;
	}

	/**
	 * Reads CPU details and then fills screen, memory and storage; fillMemoryInfo can throw from
	 * its storage part, which skips fillStorageInfo and is reported by initialize.
	 */
	private void fillAdditionalHardwareInfo() {
		this.hardware.getCpu().setArchitecture(getCpuArch());
		this.hardware.getCpu().setCoreNum(getCpuCoreNum());
		this.hardware.getCpu().setMaxFrequency(getCpuMaxFreq());

		fillScreenInfo(this.context);
		fillMemoryInfo();
		fillStorageInfo(this.context);
	}

	/**
	 * Keeps the shared Battery holder current. Level becomes a percentage, e.g. level 45 of scale
	 * 50 gives 90. Status 2 is BatteryManager charging. Temperature arrives in tenths of a degree,
	 * so 325 becomes "32.5".
	 */
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if ("android.intent.action.BATTERY_CHANGED".equals(intent.getAction())) {
				int level = intent.getIntExtra("level", -1);
				int extra = intent.getIntExtra("scale", -1);

				level = 100 * level / extra;

				boolean charging = true;
				extra = intent.getIntExtra("status", -1);
				if (extra != 2) {
					charging = false;
				}
				double temperature = Double.valueOf(intent.getIntExtra("temperature", 0)).doubleValue();

				temperature /= 10.0D;

				Battery battery = DeviceEnvironment.this.hardware.getBattery();
				if (battery != null) {
					battery.setLevel(level);
					battery.setCharging(charging);
					battery.setTemperature(String.valueOf(temperature));
				}
			}
		}
	};
	/**
	 * Tracks connectivity changes. With no active network or background data off, the type resets
	 * to -1 and IP and SSID are cleared. Otherwise work happens only when the type differs from
	 * the recorded one, so repeated broadcasts for the same network change nothing.
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");

			NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

			if ((activeNetwork == null) || (!connectivityManager.getBackgroundDataSetting())) {
				Logger.debug("AgnesTracker_Environment", "", "Network not available!");
				DeviceEnvironment.this.networkInfo.setType(-1);
				DeviceEnvironment.this.networkInfo.setIp(null);
				DeviceEnvironment.this.networkInfo.setSsid(null);

			} else {
				int networkType = activeNetwork.getType();

				if (networkType != DeviceEnvironment.this.networkInfo.getType()) {

					if (activeNetwork.isConnected()) {
						Logger.debug("AgnesTracker_Environment", "", "New connection was created, type : " + activeNetwork.getTypeName() + " status : " + activeNetwork.getDetailedState());

						// Type 1 is Wi-Fi: IP, SSID and MAC are refreshed with the same octet
						// order as fillNetworkInfo. Type 0 is mobile and refreshes the SIM data
						// instead.
						if (networkType == 1) {

							WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
							WifiInfo wifiInfo = wifiManager.getConnectionInfo();
							int ipAddress = wifiInfo.getIpAddress();
							String value = String.format("%d.%d.%d.%d", new Object[] {
									Integer.valueOf(ipAddress & 0xFF),
									Integer.valueOf(ipAddress >> 8 & 0xFF),
									Integer.valueOf(ipAddress >> 16 & 0xFF),
									Integer.valueOf(ipAddress >> 24 & 0xFF) });

							DeviceEnvironment.this.networkInfo.setIp(value);
							value = wifiInfo.getSSID();
							DeviceEnvironment.this.networkInfo.setSsid(value);
							value = DeviceEnvironment.this.readMacAddress();
							DeviceEnvironment.this.networkInfo.setMac(value);

						} else {
							DeviceEnvironment.this.networkInfo.setIp(null);

							DeviceEnvironment.this.networkInfo.setSsid(null);
							if (networkType == 0) {
								DeviceEnvironment.this.updateSimInfo();
							}

						}
					} else {
						Logger.debug("AgnesTracker_Environment", "", "Old connection was broken, type : " + activeNetwork.getTypeName() + " status : " + activeNetwork.getDetailedState());
					}

					// The new type is recorded even when the broadcast reports a broken
					// connection, so the next broadcast for that type is ignored.
					DeviceEnvironment.this.networkInfo.setType(networkType);
					// A separate thread keeps fetchConfig and sendSnapshot off the broadcast
					// callback. The config is fetched first if it is not ready, then a snapshot is
					// sent.
					new Thread(new Runnable() {

						public void run() {

							Configuration2 config = Tracker.getInstance().getCache();
							if (!config.isReady()) {
								config.fetchConfig();
							}
							Tracker.getInstance().sendSnapshot();

						}

					}).start();

				}
				return;
			}

		}
	};
	/**
	 * Each of the four account actions logs and reloads the account ids; the checks are
	 * independent, so a matching action triggers one reload.
	 */
	private BroadcastReceiver accountReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {

			AccountManager accountManager = AccountManager.get(context);

			String action = intent.getAction();

			if ("com.letv.android.account.ACTION_LOGIN".equals(action)) {
				Logger.debug("AgnesTracker_Environment", "", "Action Receiver : LETV_ACCOUNT_LOGIN");
				DeviceEnvironment.this.updateAccounts(accountManager);
			}

			if ("com.letv.android.account.ACTION_LOGOUT".equals(action)) {
				Logger.debug("AgnesTracker_Environment", "", "Action Receiver : LETV_ACCOUNT_LOGOUT");
				DeviceEnvironment.this.updateAccounts(accountManager);
			}

			if ("com.letv.android.account.ACTION_LOGOUT_SAVE".equals(action)) {
				Logger.debug("AgnesTracker_Environment", "", "Action Receiver : LETV_ACCOUNT_LOGOUT_SAVE");
				DeviceEnvironment.this.updateAccounts(accountManager);
			}

			if ("com.letv.android.account.ACTION_TOKEN_UPDATE".equals(action)) {
				Logger.debug("AgnesTracker_Environment", "", "Action Receiver : LETV_ACCOUNT_TOKEN_UPDATE");
				DeviceEnvironment.this.updateAccounts(accountManager);
			}

		}

	};

	/**
	 * Must run before the receivers or getters are relied on. Steps run in order because later
	 * ones read state set earlier: preferences and telephony for initStartInfo and fillPhoneInfo,
	 * and simCards for initUserInfo.
	 */
	public void initialize(Context context) {
		Log.i("AgnesTracker_Environment", "Start to initialize env");

		Map<String, String> systemProperties = SystemInfo.getSystemProperties();

		this.context = context;
		StringBuffer errors = new StringBuffer();
		try {
			// Preferences are opened only once, so calling initialize again reuses the same file
			// and editor; mode 0 is private to the app.
			if (this.preferences == null) {
				this.preferences = context.getSharedPreferences("agnes", 0);
				this.preferencesEditor = this.preferences.edit();
			}

			this.telephony = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));

			// Blocks, polling every 200 ms with no limit, until the telephony service is returned;
			// fillPhoneInfo and fillImei read it without null checks.
			while (this.telephony == null) {
				try {
					Thread.currentThread().sleep(200L);
				} catch (InterruptedException e) {
					Log.e("AgnesTracker_Environment", "Error : ", e);
				}

				this.telephony = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));

			}

			try {
				initStartInfo();
			} catch (Exception e) {
				Log.e("AgnesTracker_Environment", "Env boot info init failed!", e);
				errors.append("  [initBootInfo ERR]").append(e.getMessage());
			}

			try {
				readUserPermission();
			} catch (Exception e) {
				Log.e("AgnesTracker_Environment", "Env user permission failed!", e);
				errors.append("  [readUserPermission ERR]").append(e.getMessage());
			}
			try {
				fillHardwareInfo(systemProperties);
			} catch (Exception e) {
				Log.e("AgnesTracker_Environment", "Env get hardware basic failed!", e);
				errors.append("  [getHardwareInfo ERR]").append(e.getMessage());
			}
			try {
				fillOsInfo(systemProperties);
			} catch (Exception e) {
				Log.e("AgnesTracker_Environment", "Env get OS basic failed!", e);
				errors.append("  [getOSInfo ERR]").append(e.getMessage());
			}

			try {
				fillPhoneInfo();
			} catch (Exception e) {
				Log.e("AgnesTracker_Environment", "Env get simcard failed!", e);
				errors.append("  [getPhoneInfo ERR]").append(e.getMessage());
			}

			try {
				initUserInfo();
			} catch (Exception e) {
				Log.e("AgnesTracker_Environment", "Env get user id failed!", e);
				errors.append("  [initUserInfo ERR]").append(e.getMessage());

			}
			try {
				fillNetworkInfo();
			} catch (Exception e) {
				Log.e("AgnesTracker_Environment", "Env get network failed!", e);
				errors.append("  [getNetworkInfo ERR]").append(e.getMessage());
			}

			try {
				fillAdditionalHardwareInfo();
			} catch (Exception e) {
				Log.e("AgnesTracker_Environment", "Env get additional hardware info failed!", e);
				errors.append("  [getAdditionalHardwareInfo ERR]").append(e.getMessage());
			}

			try {
				registerBroadcasts();
			} catch (Exception e) {
				Log.e("AgnesTracker_Environment", "Env register broadcast failed!", e);
				errors.append("  [registerBroadcasts ERR]").append(e.getMessage());
			}

			// Failures from all steps are gathered and logged in one line, e.g. "  [getNetworkInfo
			// ERR]<message>", while the remaining steps still run.
			String failures = errors.toString();
			if (!failures.isEmpty()) {
				Log.i("AgnesTracker_Environment", "initEnvFailed:" + failures);
			}
			Log.i("AgnesTracker_Environment", "Finished initialize env");

		} catch (Exception e) {
			Log.e("AgnesTracker_Environment", "Env init failed!", e);
		}
		// Read after the try block, so it is taken even when a step above failed.
		this.sendCondition = this.preferences.getInt("sendCond", 0);

	}

	/**
	 * Reads the setting once with a default of 0, then keeps it current through an observer. new
	 * Handler() binds to the calling thread's Looper and throws on a thread without one;
	 * initialize then reports that as a permission failure.
	 */
	private void readUserPermission() {
		try {
			this.userPermission = Settings.System.getInt(this.context
					.getContentResolver(), "leui_exp_program_enabled", 0);
			Log.i("AgnesTracker_Environment", "Get user permission " + this.userPermission);
		} catch (Exception e) {
			Log.e("AgnesTracker_Environment", "Failed to get system value leui_exp_program_enabled", e);
		}

		this.settingsObserver = new ContentObserver(new Handler()) {
			public void onChange(boolean selfChange) {

				try {
					// Here getInt has no default and throws if the setting is missing; the
					// exception is logged and the previous value is kept.
					DeviceEnvironment.this.userPermission = Settings.System.getInt(DeviceEnvironment.this.context
							.getContentResolver(),
							"leui_exp_program_enabled");

					Log.i("AgnesTracker_Environment", "Get user permission " + DeviceEnvironment.this.userPermission);
				} catch (Exception e) {
					Log.e("AgnesTracker_Environment", "Failed to create content observer!", e);
				}

			}
		};
		// notifyForDescendants is true, so changes under this setting's URI also reach the
		// observer.
		this.context.getContentResolver().registerContentObserver(Settings.System.getUriFor("leui_exp_program_enabled"), true, this.settingsObserver);
	}

	/**
	 * Returns the last line of the file at path, or "" when it cannot be read; errors are only
	 * logged.
	 */
	private String readAddress(String path) {
		String lastLine = "";
		BufferedReader reader = null;
		FileReader fileReader = null;
		String line = "";
		try {
			fileReader = new FileReader(path);
			reader = new BufferedReader(fileReader, 8192);
			while ((line = reader.readLine()) != null) {
				lastLine = line;
			}
		} catch (Exception e) {
			Log.i("AgnesTracker_Environment", "readAddress err:" + e.toString());
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
				if (fileReader != null) {
					fileReader.close();
				}
			} catch (Exception e) {
				Log.i("AgnesTracker_Environment", "readAddress error:" + e.toString());
			}
		}
		return lastLine;
	}

	// Derives the TV device id from the MAC address: LetvManager first, then eth0, then wlan0.
	private String getTvImei(DeviceType hardwareType) {
		String mac = "";
		if (hardwareType.isTvLetv()) {
			try {
				// Calls a static no-argument method by reflection; a missing class or method is
				// caught, leaving mac empty so the sysfs fallbacks run.
				Method method = Class.forName("com.android.letvmanager.LetvManager").getDeclaredMethod("getLetvMac", new Class[0]);

				Object result = method.invoke(null, new Object[0]);
				mac = (result == null) ? "" : String.valueOf(result);
			} catch (Exception e) {
				Logger.error("AgnesTracker_Environment", "", "letv mgr get mac error:" + e);
				mac = "";
			}
		}
		if ((mac == null) || (mac.isEmpty())) {
			mac = readAddress("/sys/class/net/eth0/address");
		}
		if ((mac == null) || (mac.isEmpty())) {
			mac = readAddress("/sys/class/net/wlan0/address");
		}
		if ((mac == null) || (mac.isEmpty())) {
			Log.i("AgnesTracker_Environment", "getTVImei mac null");
			return "";
		}
		// Strips the colons before conversion, e.g. "00:11:22:33:44:55" becomes "001122334455",
		// which MacUtil.toImei then turns into the device id.
		String[] parts = mac.split(":");
		mac = "";
		for (int i = 0; i < parts.length; i++) {
			String joined = mac;
			joined += parts[i];
			mac = joined;
		}
		String imei = MacUtil.toImei(mac);
		return imei;
	}

	/**
	 * Sets the card's IMEI from the cache if present. Otherwise it derives the IMEI from the MAC
	 * on TVs or from the telephony service. Only a non-empty result is cached, so an empty one is
	 * tried again on later starts and by refreshImeiInfo.
	 */
	public void fillImei(SimCard simCard) {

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
				// getDeclaredMethod looks only at the runtime class of the telephony object; if
				// the method is absent or fails, getDeviceId is used instead.
				imei = (String) this.telephony.getClass().getDeclaredMethod("getLEUIDeviceId", new Class[0]).invoke(this.telephony, new Object[0]);

			} catch (Exception e) {
				Log.i("AgnesTracker_Environment", "Failed to use method getLEUIDeviceId");
				imei = this.telephony.getDeviceId();
			}
		}

		if ((imei != null) && (!imei.isEmpty())) {
			simCard.setImei(imei);
			this.preferencesEditor.putString("imei", imei);
			this.preferencesEditor.commit();
		} else {
			simCard.setImei("");
			Log.i("AgnesTracker_Environment", "getIMEI hwtype:" + hardwareType.getLabel() + ",imei:" + imei);
		}

	}

	/**
	 * Fills only the empty fields of card 0 (IMEI, IMSI, phone number), using the same lookups as
	 * fillImei and fillPhoneInfo. Any exception, such as a missing card, is logged and leaves the
	 * card as it was.
	 */
	public void refreshImeiInfo() {

		try {
			SimCard simCard = this.simCards.getSimCards().get(0);
			if (simCard.getImei().isEmpty()) {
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
				// A newly found IMEI is stored in preferences, so the next fillImei uses it from
				// the cache.
				if ((imei != null) && (!imei.isEmpty())) {
					simCard.setImei(imei);
					this.simCards.setSimCard(0, simCard);

					this.preferencesEditor.putString("imei", imei);
					this.preferencesEditor.commit();
				}
			}
			if (simCard.getImsi().isEmpty()) {
				try {
					String imsi = this.telephony.getSubscriberId();
					simCard.setImsi(imsi);
				} catch (Exception e) {
					Logger.debug("AgnesTracker_Environment", "", "getSubscriberId fail:" + e);
					simCard.setImsi("");
				}
			}

			if (simCard.getPhoneNumber().isEmpty()) {
				try {
					String phoneNumber = this.telephony.getLine1Number();
					simCard.setPhoneNumber(phoneNumber);
				} catch (Exception e) {
					Logger.debug("AgnesTracker_Environment", "", "getLineNumber fail:" + e);
					simCard.setPhoneNumber("");
				}
			}
		} catch (Exception e) {
			Logger.debug("AgnesTracker_Environment", "", "refreshIMEIInfo err:" + e);
		}
	}

	/**
	 * Builds a comma-separated list of uid values from the accounts of the given type. For
	 * example, accounts with uids "a1" and "b2" give "a1,b2". Accounts without user data or with
	 * unparsable JSON are skipped and logged, and if all are skipped the user id becomes null.
	 */
	public void updateAccounts(AccountManager accountManager) {

		String userIds = null;
		Account[] accounts = accountManager.getAccountsByType("com.letv");
		if (this.simCards != null) {
			if ((accounts != null) && (accounts.length > 0)) {
				Account[] accountArray = accounts;
				int count = accountArray.length;
				for (int i = 0; i < count; i++) {
					Account account = accountArray[i];
					try {
						if ((accountManager.getUserData(account, "UserInfo") != null) && (accountManager.getUserData(account, "UserInfo").length() > 0)) {
							String userInfoStr = accountManager.getUserData(account, "UserInfo");

							JSONObject userInfoJson = new JSONObject(userInfoStr);

							String uid = userInfoJson.getString("uid");

							if (userIds != null) {
								uid = userIds + "," + uid;
							}
							userIds = uid;
						}
					} catch (Exception e) {
						Logger.error("AgnesTracker_Environment", "", "Error occurs when getting User bean!", e);
					}
				}

				this.simCards.setUserId(userIds);
			} else {
				this.simCards.setUserId(null);
				Log.i("AgnesTracker_Environment", "Get No User Account");
			}
		} else
			Log.i("AgnesTracker_Environment", "Phone is null. Get No UserInfo");
	}

	/**
	 * Maps TelephonyManager network type codes to a generation label. 1, 2, 4, 7 and 11 are 2G; 13
	 * is LTE. Any other code, e.g. 0, gives "MOBILE_UNKNOWN_type:0".
	 */
	public static String getNetworkType(int networkType) {
		String typeName = null;
		switch (networkType) {
		case 1:
		case 2:
		case 4:
		case 7:
		case 11:
			typeName = "MOBILE_2G";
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
			typeName = "MOBILE_3G";
			break;
		case 13:
			typeName = "MOBILE_4G";
			break;
		default:
			typeName = "MOBILE_UNKNOWN_type:" + networkType;
		}
		return typeName;
	}

	/**
	 * Counts entries named cpu plus one digit, e.g. cpu0 to cpu7 beside cpufreq and cpuidle gives
	 * 8. A failure, including a null listing, returns 0.
	 */
	public int getCpuCoreNum() {
		int coreNum = 0;
		try {

			class CpuFilter implements FileFilter {

				public boolean accept(File pathname) {
					return Pattern.matches("cpu[0-9]", pathname.getName());
				}
			}

			File cpuDir = new File("/sys/devices/system/cpu/");
			CpuFilter cpuFilter = new CpuFilter();
			coreNum = cpuDir.listFiles(cpuFilter).length;

		} catch (Exception e) {
			Logger.error("AgnesTracker_Environment", "", "Failed to get cpu core num!", e);
		}
		return coreNum;
	}

	/**
	 * Joins the first line of /proc/cpuinfo from its third token on, without spaces. For example,
	 * "Processor : AArch64 Processor rev 4" gives "AArch64Processorrev4"; a read failure returns
	 * "".
	 */
	private String getCpuArch() {
		String arch = "";
		BufferedReader reader = null;
		FileReader fileReader = null;
		StringBuffer buffer = new StringBuffer();

		try {
			fileReader = new FileReader("/proc/cpuinfo");

			reader = new BufferedReader(fileReader, 8192);
			String line = reader.readLine();
			if (line != null) {

				String[] tokens = line.split("\\s+");
				for (int i = 2; i < tokens.length; i++) {
					buffer.append(tokens[i]);
				}
			}
			reader.close();
			arch = buffer.toString();
		} catch (Exception e) {
			Logger.error("AgnesTracker_Environment", "", "Failed to get cpu archit!", e);
		}
		return arch;
	}

	/**
	 * Runs cat on the cpu0 maximum frequency file and returns its trimmed output, a value in kHz;
	 * a failure returns "".
	 */
	private String getCpuMaxFreq() {
		String freq = "";

		StringBuffer buffer = new StringBuffer();

		ProcessBuilder processBuilder = null;

		InputStream input = null;

		String[] command = { "/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };

		try {
			processBuilder = new ProcessBuilder(command);

			Process process = processBuilder.start();

			input = process.getInputStream();

			byte[] bytes = new byte[24];

			while (input.read(bytes) != -1) {
				String chunk = new String(bytes);
				buffer.append(chunk);
			}
			input.close();
			freq = buffer.toString().trim();
		} catch (Exception e) {
			Logger.error("AgnesTracker_Environment", "", "Failed to get max cpu freq!", e);
		}

		return freq;
	}

	/**
	 * Replaces the Screen with the default display's width and height in pixels, stored as
	 * strings.
	 */
	public void fillScreenInfo(Context context) {
		Screen screen = new Screen();

		WindowManager wm = (WindowManager) context.getSystemService("window");

		String width = Integer.toString(wm.getDefaultDisplay().getWidth());
		String height = Integer.toString(wm.getDefaultDisplay().getHeight());

		screen.setWidth(width);
		screen.setHeight(height);

		this.hardware.setScreen(screen);
	}

	/**
	 * Reads the volume list through a reflected StorageManager method and appends one entry per
	 * listed path to the external storage list. Sizes are in KiB: 1,000,000 blocks of 4096 bytes
	 * give 4,000,000 total, and 250,000 free blocks give 1,000,000 free, so used is 3,000,000.
	 */
	public void fillStorageInfo(Context context) {

		try {
			StorageManager storageManager = (StorageManager) context.getSystemService("storage");

			String[] paths = (String[]) storageManager.getClass().getMethod("getVolumePaths", new Class[0]).invoke(storageManager, new Object[0]);

			int len = paths.length;
			for (int i = 0; i < len - 1; i++) {
				StorageInfo storageInfo = new StorageInfo();
				File file = new File(paths[i]);
				StatFs statFs = new StatFs(file.getPath());
				long block_size = statFs.getBlockSize();
				long block_count = statFs.getBlockCount();
				long available_count = statFs.getAvailableBlocks();

				long total_size = block_count * block_size / 1024L;
				long available_size = available_count * block_size / 1024L;
				long used_size = total_size - available_size;

				storageInfo.setPath(paths[i]);
				storageInfo.setTotal(String.valueOf(total_size));
				storageInfo.setUsed(String.valueOf(used_size));
				// Appends rather than replaces, so calling this again adds duplicate entries.
				this.hardware.getStorage().addExternal(storageInfo);
			}
		} catch (Exception e) {
			Logger.error("AgnesTracker_Environment", "", "Failed to get external storage info", e);
		}
	}

	private void fillMemoryInfo() {
		BufferedReader reader;
		String line;
		try {
			FileReader fileReader = new FileReader("/proc/meminfo");

			reader = new BufferedReader(fileReader, 8192);
			line = reader.readLine();
			// The first meminfo line looks like "MemTotal: 3809520 kB"; the second token, the
			// total in kB, is stored.
			if (line != null) {
				String[] tokens = line.split("\\s+");
				this.hardware.getStorage().getMemory().setTotal(tokens[1]);
			}
			reader.close();
		} catch (Exception e) {
			Logger.error("AgnesTracker_Environment", "", "Failed to get memory info", e);
		}
		// Outside the try above, so a StatFs failure propagates to the caller.
		File dataDir = Environment.getDataDirectory();

		StatFs statFs = new StatFs(dataDir.getPath());
		long block_size = statFs.getBlockSize();
		long block_count = statFs.getBlockCount();
		long useful_block_count = statFs.getAvailableBlocks();

		// Same KiB arithmetic as fillStorageInfo, applied to the data directory for internal
		// storage.
		long total_size = block_count * block_size / 1024L;
		long left_size = block_size * useful_block_count / 1024L;

		long used_size = total_size - left_size;

		this.hardware.getStorage().getInternal().setPath(dataDir.getPath());
		this.hardware.getStorage().getInternal().setTotal(String.valueOf(total_size));
		this.hardware.getStorage().getInternal().setUsed(String.valueOf(used_size));
	}

	/**
	 * Returns package name, label, version name and version code joined by underscores, e.g.
	 * "com.example.app_Example_1.2_12". It returns "" when any lookup fails.
	 */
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
			// Runs even after a caught NameNotFoundException; any exception here is caught below
			// and leaves info as "".
			info = pkName + "_" + (String) pm.getApplicationLabel(applicationInfo) + "_" + versionName + "_" + versionCode;
			Logger.debug("AgnesTracker_Environment", "", info);

		} catch (Exception e) {
			Logger.debug("AgnesTracker_Environment", "", "get packagename error");
		}

		return info;
	}
	/**
	 * Only logs when the object is collected; it unregisters no receivers or observer.
	 */
	@Override
	protected void finalize() {
		Log.i("AgnesTracker_Environment", "finalize");
	}
}
