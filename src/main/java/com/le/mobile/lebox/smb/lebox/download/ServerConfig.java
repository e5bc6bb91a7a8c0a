package com.le.mobile.lebox.smb.lebox.download;

/**
 * Lazily created singleton holding the server host and the credentials used for downloads.
 */
public class ServerConfig {
	private static ServerConfig instance = null;

	private String host = "10.10.10.254";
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
		return "http://" + host + ":80";
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

}
