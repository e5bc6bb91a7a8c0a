/*
 * Enumerates the apps accepted by the tracker, each keyed by a package string, and checks incoming
 * strings against that list by scanning values().
 */
package com.letv.analytics.constants;

/**
 * 支持的应用列表
 */
public enum SupportedApp {

	LeShop("LeShop"),
	LetvUltimate("LetvUltimateed"),
	LePhoneDLNA("LePhoneDLNA"),
	Weibo("Weibo"),
	WPS("WPS"),
	WPSOffice("WPSOffice"),
	Letv("Letv"),
	LeShot("LeShot"),
	BaiduInput("BaiduInput"),
	LeSearch("LeSearch"),
	WoUnicom("UnicomWo"),
	WoStore("WoStore"),
	UnicomClient("UnicomClient"),
	Wo116114("Wo116114"),
	ZhuoMian("ZhuoMian"),
	ChaoJiZhiBo("ChaoJiZhiBo"),
	WhatsLIVE("WhatsLIVE"),
	LEHAI("LEHAI"),
	LeTing("LeTing"),
	Lesports("Lesports"),
	LePlay("LePlay"),
	LeSportsTV("LeSportsTV"),
	LetvDpkk("LetvDpkk"),
	LetvTvControl("LetvTvControl"),
	LetvGameSDK("LetvGameSDK"),
	SuperVideo("SuperVideo"),
	IfaceBrowser("IfaceBrowser"),
	Dianshijia("Dianshijia"),
	LeTvStore("LeTvStore"),
	LesportsUltimateed("LesportsUltimateed"),
	Lemall("Lemall-android"),
	ZhangYuTV("ZhangYuTV"),
	FengYunZhiBo("FengYunZhiBo"),
	Leski("Leski"),
	LesportsGCSDK("LesportsGCSDK"),
	LesportsLotteryAndroid("LesportsLotteryAndroid"),
	LesportsMallSDKAndroid("LesportsMallSDKAndroid");


	private String packageName;

	private SupportedApp(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}

	/**
	 * Matches the package string case-sensitively, not the constant name; null or unlisted input
	 * gives false. Example: "Lemall-android" is known, while "Lemall" and "LetvUltimate" are not,
	 * since LetvUltimate's string is "LetvUltimateed".
	 */
	public static boolean isKnownPackage(String key) {
		boolean result = false;
		for (SupportedApp app : SupportedApp.values()) {
			if (app.getPackageName().equals(key)) {
				result = true;
				// Leaves the loop at the first hit; result stays false when nothing matches.
				break;
			}
		}
		return result;
	}
}
