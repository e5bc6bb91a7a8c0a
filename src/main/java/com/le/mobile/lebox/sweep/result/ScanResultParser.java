package com.le.mobile.lebox.sweep.result;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.Result;
import com.le.mobile.lebox.http.lebox.bean.LeboxWifiBean;
import com.le.mobile.lebox.navigation.ActivityLauncher;
import com.le.mobile.lebox.ui.qrcode.QrCodeSettings;
import com.le.mobile.lebox.wifi.WifiHelper;

import org.litepal.crud.DataSupport;

/**
 * Reads a scanned text as a box's QR code. The box shows a JSON object with the keys of its login
 * info (SCHEME "lebox", VERSION, SSID, PASSWORD, MAC) plus its "code" and "name"; "login":"0" means
 * the box lets no new user in. For a box that lets us in, its settings are stored, it goes to the
 * top of the history, its Wi-Fi is joined and the main screen opens with its name.
 */
public class ScanResultParser {
	static final String BOX_SCHEME = "lebox";

	public static ScanResult parse(Context context, Result result) {
		JSONObject info;
		try {
			info = JSON.parseObject(result.getText());
		} catch (JSONException e) {
			return new ScanResult(ScanResult.TYPE_NOT_BOX);
		}
		if (info == null || !BOX_SCHEME.equals(info.getString("SCHEME")) || TextUtils.isEmpty(info.getString("SSID"))
				|| TextUtils.isEmpty(info.getString("code"))) {
			return new ScanResult(ScanResult.TYPE_NOT_BOX);
		}
		if ("0".equals(info.getString("login"))) {
			return new ScanResult(ScanResult.TYPE_NO_LOGIN);
		}
		String ssid = info.getString("SSID");
		String password = info.getString("PASSWORD");
		String code = info.getString("code");
		String name = TextUtils.isEmpty(info.getString("name")) ? ssid : info.getString("name");

		QrCodeSettings.setSsid(ssid);
		QrCodeSettings.setPassword(password);
		QrCodeSettings.setCode(code);
		QrCodeSettings.setLeboxName(name);
		QrCodeSettings.setWifiMac(info.getString("MAC"));

		// The history lists the last saved row first, so a box seen again moves to the top.
		DataSupport.deleteAll(LeboxWifiBean.class, "code = ?", code);
		LeboxWifiBean bean = new LeboxWifiBean();
		bean.setLeboxName(name);
		bean.setLeboxSsid(ssid);
		bean.setPassword(password);
		bean.setCode(code);
		bean.save();

		WifiHelper.getInstance().connectWifi(ssid, password);
		ActivityLauncher.openFunctionPageWithLeftMenuAndName(context, true, name);
		return new ScanResult(ScanResult.TYPE_BOX);
	}
}
