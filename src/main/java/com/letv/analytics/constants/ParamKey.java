/*
 * Enumerates allowed event parameter keys and validates key strings against them plus a fixed set
 * of reserved keys.
 */
package com.letv.analytics.constants;

/**
 * Event param key
 */
public enum ParamKey {
	Url("url"),
	Input("input"),
	SearchEngine("searchEngine"),
	From("from"),
	To("to"),
	Description("des"),
	FailType("failType"),
	FileName("fileName"),
	FileType("fileType"),
	FileSize("fileSize"),
	FolderName("folderName"),
	AppName("appName"),
	PackageName("packageName"),
	Provider("provider"),
	StartTime("starttime"),
	EndTime("endtime"),
	VedioId("vid"),
	GId("gid"),
	Percentage("perc"),
	Show("show"),
	Content("content"),
	Type("type"),
	Method("method"),
	WidgetName("wName"),
	Path("path"),
	ShortcutName("scName"),
	Number("num"),
	Class("class"),
	productCode("productCode"),
	networkType("networkType"),
	auid("auid");


	/**
	 * These names are accepted by isKnownKey although no constant carries them.
	 */
	private static String[] reservedKeys = new String[] {"res", "op", "source"};
	private String key;

	private ParamKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	/**
	 * Checks constant keys first, then reserved ones, with case-sensitive equals, so null gives
	 * false. Example: "vid" matches VedioId, "source" matches only the reserved list, and
	 * "StartTime" fails because that key is "starttime".
	 */
	public static boolean isKnownKey(String key) {
		for (ParamKey know : ParamKey.values()) {
			if (know.getKey().equals(key)) {
				return true;
			}
		}

		for (String tmp : reservedKeys) {
			if (tmp.equals(key)) {
				return true;
			}
		}

		return false;
	}
}
