/*
 * Static helpers for coloured text, the app version name, flag conversion, paging arithmetic and
 * the region and language parameters added to request URLs. appendRegionLang combines the cached
 * country code from getCountryCode2 with a language chosen from the device locale through
 * getLocaleCountry, and UrlBuilder calls it in path form.
 */
package com.le.mobile.lebox.ui.album;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.le.mobile.lebox.utils.LogUtils;
import com.letv.mobile.letvhttplib.HttpLibApp;
import com.letv.mobile.letvhttplib.config.LetvConfig;
import com.letv.mobile.letvhttplib.db.PreferencesManager;

public class AppUtils {

	/**
	 * Cached by getCountryCode2; while it is non-empty, preferences are not read again.
	 */
	public static String                    countryCode      = null;
	private static String                   versionName      = null;
	public static long                      lastRequestTime=0;
	public static long                      lastLoadTime=0;
	/**
	 * Colours the characters from start up to end; with SPAN_EXCLUSIVE_INCLUSIVE, text inserted at
	 * end takes the colour and text inserted at start does not.
	 */
	public static SpannableStringBuilder colorText(int color, String msg, int start, int end){
		SpannableStringBuilder style = new SpannableStringBuilder(msg);
		ForegroundColorSpan fcs = new ForegroundColorSpan(color);
		style.setSpan(fcs, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return style;
	}
	
	/**
	 * The version name is cached only after a successful lookup; on failure the method returns an
	 * empty string and the next call tries again.
	 */
	public static String getVersionName() {
        if (!TextUtils.isEmpty(versionName)) {
        	return versionName;
        }
        try {
        	versionName = HttpLibApp.getInstance().getPackageManager().getPackageInfo(HttpLibApp.getInstance().getPackageName(), 0).versionName;
        	return versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
    }
	
	public static String getPcode() {
		return LetvConfig.getPcode();
	}
	
    /**
     * Maps "1" to 0 and any other value, including null, to 1.
     */
    public static int toStatusCode(String upgradeFlag) {
        return "1".equals(upgradeFlag) ? 0 : 1;
    }
    
    /**
     * Only the exact string "1" returns false; null or any other value counts as disabled.
     */
    public static boolean isDisabledFlag(String downloadFlag) {
        return !"1".equals(downloadFlag);
    }
	
    /**
     * Types 3, 4 and 11 map to "1"; every other type maps to "-1".
     */
    public static String toTypeFlag(int type) {
        if (type == 11 || type == 3 || type == 4) {
            return "1";
        }
        return "-1";
    }
    
    /**
     * Rounds up for a non-negative top: 7 and 3 give 2 with remainder 1, so the result is 3, while
     * 6 and 3 give 2; a bottom of 0 throws ArithmeticException.
     */
    public static int ceilDiv(int top, int bottom) {
        int modul = top % bottom;
        if (modul != 0) {
            return top / bottom + 1;
        }
        return top / bottom;
    }
    
	private static boolean initialized  = false;
    /**
     * HK is reported as TW, so callers handle both regions the same way.
     */
    public static String getLocaleCountry(){
    	final String country = HttpLibApp.getInstance().getResources().getConfiguration().locale.getCountry();
    	if("HK".equals(country)){
    		return "TW";
    	}else{
    		return country;
    	}

    }
    
    /**
	 * 添加语言参数到接口url参数中
	 * 
	 * @param url
	 *            接口url
	 * @param paramType
	 *            参数分隔符号
	 * @return 增加后的url
	 */
	public static String appendRegionLang(String url, int paramType) {
		// A null or empty url returns "" without any parameters added.
		if (TextUtils.isEmpty(url)) {
			url = "";
			return url;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(url);
		final String countryCode2 = getCountryCode2();
		// Type 0 appends "&region=CN&lang=chs" and type 1 appends "/region/CN/lang/chs". Any other
		// type returns the url unchanged.
		if (paramType == 0) {
			sb.append('&').append("region").append('=')
					.append(countryCode2).append('&')
					.append("lang").append('=');
		} else if (paramType == 1) {
			sb.append('/').append("region").append('/')
					.append(countryCode2).append('/')
					.append("lang").append('/');
		} else {
			LogUtils.debug("international", "接口分隔符参数类型非法");
			return url;
		}
		final String locale = getLocaleCountry();
		
		// Traditional Chinese (cht) is sent for HK and TW locales, and simplified (chs) for all
		// others.
		if("HK".equals(locale)){
			// 繁体
			sb.append("cht");
		}else if("TW".equals(locale)){
			// 繁体
			sb.append("cht");
		}else if("US".equals(locale) || "UK".equals(locale)){
			sb.append("chs");
		}else{
			// 简体
			sb.append("chs");
		}
		LogUtils.debug("international", "增加语言参数后的url = " + sb.toString());

		return sb.toString();
	}
	
	/**
	 * 取得当前地区,如果地区信息还没有,则使用CN
	 *
	 * @return
	 */
	public static String getCountryCode2() {
	    // Falls back to CN when preferences hold no code, and that fallback is cached too, so a
	    // code saved later is not picked up until countryCode is cleared.
	    if (TextUtils.isEmpty(countryCode)) {
	        countryCode = PreferencesManager.getInstance().getCountryCode();
	    }
	    if (TextUtils.isEmpty(countryCode)) {
            countryCode = "CN";
        }
	    LogUtils.debug("jdoe","getCountryCode"+countryCode);
		return countryCode;
	}

}
