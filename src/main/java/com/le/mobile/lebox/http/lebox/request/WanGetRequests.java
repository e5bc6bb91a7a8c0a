/*
 * Builds the WAN get call: the request targets letv/wan/get and parses replies into
 * CommonResponse<WanGetBean>, and its parameters are just the common sid and code.
 */
package com.le.mobile.lebox.http.lebox.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.le.mobile.lebox.http.lebox.BaseHttpRequest;
import com.le.mobile.lebox.http.lebox.LeboxCommonParameter;
import com.le.mobile.lebox.http.lebox.LeboxUrlBuilder;
import com.le.mobile.lebox.http.lebox.bean.WanGetBean;
import com.le.mobile.lebox.utils.LogUtils;
import com.letv.mobile.async.TaskCallBack;
import com.letv.mobile.http.bean.CommonResponse;
import com.letv.mobile.http.bean.LetvBaseBean;
import com.letv.mobile.http.builder.DynamicUrlBuilder;
import com.letv.mobile.http.builder.LetvHttpBaseUrlBuilder;
import com.letv.mobile.http.parameter.LetvBaseParameter;

public class WanGetRequests {

	public static BaseHttpRequest<WanGetBean> createWanGetRequest(
			final Context context, final TaskCallBack taskCallBack) {
		// Each call returns a fresh anonymous subclass that holds the given context and callback.
		return new BaseHttpRequest<WanGetBean>(context, taskCallBack) {

			@Override
			protected LetvBaseBean<WanGetBean> parseResponse(final String sourceData) {
				LogUtils.debug("WanGetHttpRequest", "--parse--sourceData="
						+ sourceData);
				// The anonymous TypeReference carries WanGetBean as the generic argument, so
				// fastjson fills the data field with that type.
				return JSON.parseObject(sourceData,
						new TypeReference<CommonResponse<WanGetBean>>() {
						});
			}

			@Override
			public LetvHttpBaseUrlBuilder getRequestUrl(
					final LetvBaseParameter params) {
				LogUtils.debug("WanGetHttpRequest",
						"--getRequestUrl--params=" + params);
				// Uses the constructor that reads the host from AppConfig; buildUrl runs here only
				// for the debug log.
				final DynamicUrlBuilder baseUrlBuilder = new LeboxUrlBuilder(
						"letv/wan/get", params,
						8194);
				LogUtils.debug("WanGetHttpRequest",
						"--getRequestUrl--url=" + baseUrlBuilder.buildUrl());
				return baseUrlBuilder;
			}

		};
	}

	/**
	 * 所有参数使用lebox的,BaseParameter
	 *
	 */
	public static LeboxCommonParameter createWanGetParameters() {
		return new LeboxCommonParameter() {
			private static final long serialVersionUID = 1L;

			/** 合并参数 **/
			@Override
			public LetvBaseParameter combineParams() {
				// Returns the common sid and code unchanged, as the same object
				// super.combineParams produced.
				final LetvBaseParameter params = super.combineParams();

				return params;
			}
		};
	}

}
