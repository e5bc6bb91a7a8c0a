package com.le.mobile.lebox.smb.lebox.download;

import com.le.mobile.lebox.config.AppConfig;

/**
 * Lazily created singleton holding the credentials used for downloads; the host is the box's
 * address from AppConfig.
 */
public class ServerConfig {
	private static ServerConfig instance = null;

	private String user = "";
	private String password = "";

	private ServerConfig() {
	}

	public synchronized static ServerConfig getInstance() {
		if (instance == null) {
			instance = new ServerConfig();
		}
		return instance;
	}

	public String getBaseUrl() {
		// The base URL is always plain http on port 80.
		return "http://" + AppConfig.getHostAddress() + ":80";
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

}
