/*
 * Sets the box's wifi ssid and key. createWifiSetRequest gives a BaseHttpRequest on the wifi/set
 * path that parses the reply as a CommonResponse of the untyped LetvHttpBaseModel.
 * createWifiSetParams captures ssid and key. Unlike the other setters, it drops them only when
 * both are empty, and it logs the key unmasked in that case.
 */
package com.le.mobile.lebox.http.lebox.request;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.le.mobile.lebox.http.lebox.BaseHttpRequest;
import com.le.mobile.lebox.http.lebox.LeboxCommonParameter;
import com.le.mobile.lebox.http.lebox.LeboxUrlBuilder;
import com.le.mobile.lebox.utils.LogUtils;
import com.letv.mobile.async.TaskCallBack;
import com.letv.mobile.http.bean.CommonResponse;
import com.letv.mobile.http.bean.LetvBaseBean;
import com.letv.mobile.http.builder.DynamicUrlBuilder;
import com.letv.mobile.http.builder.LetvHttpBaseUrlBuilder;
import com.letv.mobile.http.model.LetvHttpBaseModel;
import com.letv.mobile.http.parameter.LetvBaseParameter;

public class WifiSetRequestFactory {
	public static BaseHttpRequest<LetvHttpBaseModel> createWifiSetRequest(
			Context context, TaskCallBack callback) {
		return new BaseHttpRequest<LetvHttpBaseModel>(context, callback) {
			@Override
			protected LetvBaseBean<LetvHttpBaseModel> parseResponse(String sourceData) {
				LogUtils.debug("WifiSetHttpRequest", "--parse--sourceData="
						+ sourceData);
				// As with the other factories, the anonymous TypeReference preserves the generic
				// argument for fastjson at runtime.
				return JSON.parseObject(sourceData,
						new TypeReference<CommonResponse<LetvHttpBaseModel>>() {
						});
			}

			@Override
			public LetvHttpBaseUrlBuilder getRequestUrl(
					LetvBaseParameter params) {
				LogUtils.debug("WifiSetHttpRequest", "--getRequestUrl--params=" + params);
				DynamicUrlBuilder urlBuilder = new LeboxUrlBuilder("letv/wifi/set", params, 8194);
				LogUtils.debug("WifiSetHttpRequest", "--getRequestUrl--url=" + urlBuilder.buildUrl());
				return urlBuilder;
			}
		};
	}

	public static LeboxCommonParameter createWifiSetParams(final String ssid,
			final String key) {
		return new LeboxCommonParameter() {
			private static final long serialVersionUID = 1L;

			@Override
			public LetvBaseParameter combineParams() {
				LetvBaseParameter params = super.combineParams();
				// Fields are skipped only when both ssid and key are null or empty, so the log
				// here can show nothing but empty values.
				if (TextUtils.isEmpty(ssid) && TextUtils.isEmpty(key)) {
					LogUtils.error("WifiSetHttpRequest",
							" parameter error.......ssid=" + ssid + " , key="
									+ key);
				} else {
					// If just one of the two has a value, both are still put, and the other goes
					// in as null or empty. For example, ssid "home" with an empty key sends
					// ssid=home and an empty key.
					params.put("ssid", ssid);
					params.put("key", key);
				}
				return params;
			}
		};
	}
}
