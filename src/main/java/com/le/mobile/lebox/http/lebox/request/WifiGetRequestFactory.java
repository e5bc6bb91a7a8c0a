/*
 * Creates the request that reads the box's wifi settings. createWifiGetRequest returns a
 * BaseHttpRequest that logs the reply and parses it into a CommonResponse of WifiGetBean. Its URL
 * is built by a LeboxUrlBuilder on the wifi/get path. createWifiGetParams adds no keys, so the
 * call carries only the common parameters from LeboxCommonParameter.
 */
package com.le.mobile.lebox.http.lebox.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.le.mobile.lebox.http.lebox.BaseHttpRequest;
import com.le.mobile.lebox.http.lebox.LeboxCommonParameter;
import com.le.mobile.lebox.http.lebox.LeboxUrlBuilder;
import com.le.mobile.lebox.http.lebox.bean.WifiGetBean;
import com.le.mobile.lebox.utils.LogUtils;
import com.letv.mobile.async.TaskCallBack;
import com.letv.mobile.http.bean.CommonResponse;
import com.letv.mobile.http.bean.LetvBaseBean;
import com.letv.mobile.http.builder.DynamicUrlBuilder;
import com.letv.mobile.http.builder.LetvHttpBaseUrlBuilder;
import com.letv.mobile.http.parameter.LetvBaseParameter;

public class WifiGetRequestFactory {
	public static BaseHttpRequest<WifiGetBean> createWifiGetRequest(Context context, 
			TaskCallBack callback) {
		return new BaseHttpRequest<WifiGetBean>(context, callback) {

			@Override
			protected LetvBaseBean<WifiGetBean> parseResponse(String sourceData) {
				LogUtils.debug("WifiGetHttpRequest", "--parse--sourceData=" + sourceData);
				// Through the anonymous TypeReference, fastjson sees CommonResponse<WifiGetBean>
				// in full and can build the nested bean.
				return JSON.parseObject(sourceData,
						new TypeReference<CommonResponse<WifiGetBean>>() {
						});
			}

			@Override
			public LetvHttpBaseUrlBuilder getRequestUrl(LetvBaseParameter params) {
				LogUtils.debug("WifiGetHttpRequest", "--getRequestUrl--params=" + params);
				DynamicUrlBuilder urlBuilder = new LeboxUrlBuilder("letv/wifi/get", params, 8194);
				LogUtils.debug("WifiGetHttpRequest", "--getRequestUrl--url=" + urlBuilder.buildUrl());
				// The builder, not the URL string logged just above, is returned, so the URL built
				// for logging is not reused.
				return urlBuilder;
			}
		};
	}

	public static LeboxCommonParameter createWifiGetParams() {
		return new LeboxCommonParameter() {
			private static final long serialVersionUID = 1L;

			@Override
			public LetvBaseParameter combineParams() {
				// Only the parent's shared fields are sent; a wifi read needs no extra input here.
				LetvBaseParameter params = super.combineParams();
				return params;
			}
		};
	}
}
