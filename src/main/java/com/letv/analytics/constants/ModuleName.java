/*
 * Enumerates the module names a track may carry, each with its string form, and checks incoming
 * strings against that set by a linear scan of values(). The string form, not the constant name,
 * is what gets matched.
 */
package com.letv.analytics.constants;

/**
 * Define the valid Module Name of Track.
 */
public enum ModuleName {
	Desktop("Desktop"),
	Browser("Browser"),
	FileManagement("FileManagement"),
	Message("Message"),
	Phone("Phone"),
	Photo("Photo"),
	LockBar("LockBar"),
	NoticeBar("NoticeBar"),
	ControlCenter("ControlCenter"),
	SystemSetting("SystemSetting"),
	AppManagement("AppManagement"),
	DialPanel("DialPanel"),
	Calendar("Calendar"),
	Notepaper("Notepaper"),
	Calculator("Calculator"),
	Weather("Weather"),
	Map("Map"),
	Clock("Clock"),
	Email("Email"),
	Wallpaper("Wallpaper"),
	Recorder("Recorder"),
	Video("Video"),
	Contacts("Contacts"),
	Telectr("Telecontroller"),

	//音乐
	Music("Music"),
	//Sim卡工具
	SIMCardApp("SIMCardApp"),

	//下载
	Download("Download"),
	//用户反馈
	Feedback("Feedback"),
	//系统升级
	SystemUpgrade("SystemUpgrade"),
	//录音备忘
	RecordMemo("RecordMemo"),
	//拍照
	Camera("Camera"),
	Calling("Calling"),
	//语音助手
	VoiceAssist("VoiceAssist"),
	//体育
	Sports("Sports"),
	//应用商店
	LeStoreMobile("LeStoreMobile"),
	// 黄页
	Huangye("Huangye"),
	//应用安装卸载
	PackageInstaller("PackageInstaller"),
	// 云备份
	LeCloud("LeCloud"),
	// 网络电话
	LetvVoipPhone("LetvVoipPhone"),
	//电量管理
	BatteryUsage("BatteryUsage");


	private String moduleName;

	private ModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getModuleName() {
		return moduleName;
	}

	/**
	 * Uses case-sensitive equals against each string form, so a null or unlisted name yields
	 * false. Example: "Telecontroller" returns true, while the constant name "Telectr" returns
	 * false.
	 */
	public static boolean isKnownModule(String module) {
		boolean result = false;
		for (ModuleName moduleName : ModuleName.values()) {
			if (moduleName.getModuleName().equals(module)) {
				result = true;
				// The scan stops at the first match; with no match, result keeps its initial
				// false.
				break;
			}
		}
		return result;
	}
}
