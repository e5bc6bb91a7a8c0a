/*
 * Sends new wan credentials to the box. createWanSetRequest returns a BaseHttpRequest on the
 * wan/set path whose reply is parsed as a CommonResponse of the untyped LetvHttpBaseModel, because
 * only the status matters. createWanSetParams captures ssid and key. Its combineParams adds them
 * to the common parameters only if ssid is non-empty, and it keeps a non-empty key out of the
 * error log.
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

public class WanSetRequestFactory {
	public static BaseHttpRequest<LetvHttpBaseModel> createWanSetRequest(
			Context context, TaskCallBack callback) {
		return new BaseHttpRequest<LetvHttpBaseModel>(context, callback) {

			@Override
			protected LetvBaseBean<LetvHttpBaseModel> parseResponse(String sourceData) {
				LogUtils.debug("WanSetHttpRequest", "--parse--sourceData="
						+ sourceData);
				// The anonymous TypeReference carries the generic response type into fastjson at
				// runtime.
				return JSON.parseObject(sourceData,
						new TypeReference<CommonResponse<LetvHttpBaseModel>>() {
						});
			}

			@Override
			public LetvHttpBaseUrlBuilder getRequestUrl(
					LetvBaseParameter params) {
				LogUtils.debug("WanSetHttpRequest", "--getRequestUrl--params=" + params);
				DynamicUrlBuilder urlBuilder = new LeboxUrlBuilder("letv/wan/set", params, 8194);
				LogUtils.debug("WanSetHttpRequest", "--getRequestUrl--url=" + urlBuilder.buildUrl());
				return urlBuilder;
			}
		};
	}

	public static LeboxCommonParameter createWanSetParams(final String ssid,
			final String key) {
		return new LeboxCommonParameter() {

			private static final long serialVersionUID = 1L;

			@Override
			public LetvBaseParameter combineParams() {
				LetvBaseParameter params = super.combineParams();
				// Only ssid decides validity. An empty ssid logs an error and adds neither field,
				// leaving just the shared parameters in the request.
				if (TextUtils.isEmpty(ssid)) {
					// In the log, a null or empty key is printed as it is, and any non-empty key
					// is replaced by "***", so a real key never reaches the log.
					LogUtils.error("WanSetHttpRequest",
							" parameter error.......ssid=" + ssid + "..key="
									+ (TextUtils.isEmpty(key) ? key : "***"));
				} else {
					// key is added even when it is null or empty, as long as ssid is present.
					params.put("ssid", ssid);
					params.put("key", key);
				}
				return params;
			}
		};
	}
}
