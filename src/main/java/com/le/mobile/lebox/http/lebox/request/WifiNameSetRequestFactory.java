/*
 * Renames the box's wifi network. createWifiNameSetRequest returns a BaseHttpRequest on the
 * wifi/nameset path whose reply is parsed only as a status-bearing CommonResponse of
 * LetvHttpBaseModel. createWifiNameSetParams captures the new name, and combineParams writes it
 * into the shared parameters when it is present. A missing name is logged and left out instead of
 * stopping the call.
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

public class WifiNameSetRequestFactory {
	public static BaseHttpRequest<LetvHttpBaseModel> createWifiNameSetRequest(
			Context context, TaskCallBack callback) {
		return new BaseHttpRequest<LetvHttpBaseModel>(context, callback) {

			@Override
			protected LetvBaseBean<LetvHttpBaseModel> parseResponse(String sourceData) {
				LogUtils.debug("WifiNameSetHttpRequest", "--parse--sourceData="
						+ sourceData);
				// fastjson gets the full generic type from this anonymous TypeReference; no typed
				// payload is expected for a set call.
				return JSON.parseObject(sourceData,
						new TypeReference<CommonResponse<LetvHttpBaseModel>>() {
						});
			}

			@Override
			public LetvHttpBaseUrlBuilder getRequestUrl(
					LetvBaseParameter params) {
				LogUtils.debug("WifiNameSetHttpRequest", "--getRequestUrl--params=" + params);
				DynamicUrlBuilder urlBuilder = new LeboxUrlBuilder("letv/wifi/nameset", params, 8194);
				LogUtils.debug("WifiNameSetHttpRequest", "--getRequestUrl--url=" + urlBuilder.buildUrl());
				return urlBuilder;
			}
		};
	}

	public static LeboxCommonParameter createWifiNameSetParams(final String name) {
		return new LeboxCommonParameter() {
			private static final long serialVersionUID = 1L;

			@Override
			public LetvBaseParameter combineParams() {
				LetvBaseParameter params = super.combineParams();
				// A null or empty name produces only an error log, so the request would carry the
				// shared parameters without a name.
				if (TextUtils.isEmpty(name)) {
					LogUtils.error("WifiNameSetHttpRequest",
							" parameter error.......name=" + name);
				} else {
					// The name is sent as given, with no length or character checks at this point.
					params.put("name", name);
				}
				return params;
			}
		};
	}
}
