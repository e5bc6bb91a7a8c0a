/*
 * Builds the request that reads the wifi name from the box. createWifiNameGetRequest supplies a
 * BaseHttpRequest that logs the raw reply and deserializes it as a CommonResponse containing a
 * WifiNameGetBean. Its URL comes from a LeboxUrlBuilder on the wifi/nameget path with whatever
 * parameters are given. The factory for parameters contributes nothing beyond the shared set.
 */
package com.le.mobile.lebox.http.lebox.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.le.mobile.lebox.http.lebox.BaseHttpRequest;
import com.le.mobile.lebox.http.lebox.LeboxCommonParameter;
import com.le.mobile.lebox.http.lebox.LeboxUrlBuilder;
import com.le.mobile.lebox.http.lebox.bean.WifiNameGetBean;
import com.le.mobile.lebox.utils.LogUtils;
import com.letv.mobile.async.TaskCallBack;
import com.letv.mobile.http.bean.CommonResponse;
import com.letv.mobile.http.bean.LetvBaseBean;
import com.letv.mobile.http.builder.DynamicUrlBuilder;
import com.letv.mobile.http.builder.LetvHttpBaseUrlBuilder;
import com.letv.mobile.http.parameter.LetvBaseParameter;

public class WifiNameGetRequestFactory {
	public static BaseHttpRequest<WifiNameGetBean> createWifiNameGetRequest(
			Context context, TaskCallBack callback) {
		return new BaseHttpRequest<WifiNameGetBean>(context, callback) {

			@Override
			protected LetvBaseBean<WifiNameGetBean> parseResponse(String sourceData) {
				LogUtils.debug("WifiNameGetHttpRequest", "--parse--sourceData="
						+ sourceData);
				// Because of erasure, the nested type is given to fastjson through an anonymous
				// TypeReference subclass rather than a plain class literal.
				return JSON.parseObject(sourceData,
						new TypeReference<CommonResponse<WifiNameGetBean>>() {
						});
			}

			@Override
			public LetvHttpBaseUrlBuilder getRequestUrl(LetvBaseParameter params) {
				LogUtils.debug("WifiNameGetHttpRequest", "--getRequestUrl--params=" + params);
				// The path string and the caller's parameters are combined by LeboxUrlBuilder, and
				// the URL it builds is logged on the next line.
				DynamicUrlBuilder urlBuilder = new LeboxUrlBuilder("letv/wifi/nameget", params, 8194);
				LogUtils.debug("WifiNameGetHttpRequest", "--getRequestUrl--url=" + urlBuilder.buildUrl());
				return urlBuilder;
			}
		};
	}

	public static LeboxCommonParameter createWifiNameGetParams() {
		return new LeboxCommonParameter() {
			private static final long serialVersionUID = 1L;

			@Override
			public LetvBaseParameter combineParams() {
				// No name-specific parameter is needed for reading, so the combined common
				// parameters are returned as they are.
				LetvBaseParameter params = super.combineParams();
				return params;
			}
		};
	}
}
