/*
 * Builds the query for the box's wan status. createWanStatusRequest yields a BaseHttpRequest that
 * logs the raw JSON and turns it into a CommonResponse wrapping a WanStatusBean. It builds its URL
 * with a LeboxUrlBuilder on the wan/status path. createWanStatusParams overrides combineParams but
 * adds nothing, so the query sends only the common parameters.
 */
package com.le.mobile.lebox.http.lebox.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.le.mobile.lebox.http.lebox.BaseHttpRequest;
import com.le.mobile.lebox.http.lebox.LeboxCommonParameter;
import com.le.mobile.lebox.http.lebox.LeboxUrlBuilder;
import com.le.mobile.lebox.http.lebox.bean.WanStatusBean;
import com.le.mobile.lebox.utils.LogUtils;
import com.letv.mobile.async.TaskCallBack;
import com.letv.mobile.http.bean.CommonResponse;
import com.letv.mobile.http.bean.LetvBaseBean;
import com.letv.mobile.http.builder.DynamicUrlBuilder;
import com.letv.mobile.http.builder.LetvHttpBaseUrlBuilder;
import com.letv.mobile.http.parameter.LetvBaseParameter;

public class WanStatusRequestFactory {
	public static BaseHttpRequest<WanStatusBean> createWanStatusRequest(
			Context context, TaskCallBack callback) {
		return new BaseHttpRequest<WanStatusBean>(context, callback) {

			@Override
			protected LetvBaseBean<WanStatusBean> parseResponse(String sourceData) {
				LogUtils.debug("WanStatusHttpRequest", "--parse--sourceData="
						+ sourceData);
				// The trailing {} makes an anonymous TypeReference subclass whose superclass
				// signature keeps WanStatusBean for fastjson to use.
				return JSON.parseObject(sourceData,
						new TypeReference<CommonResponse<WanStatusBean>>() {
						});
			}

			@Override
			public LetvHttpBaseUrlBuilder getRequestUrl(
					LetvBaseParameter params) {
				LogUtils.debug("WanStatusHttpRequest", "--getRequestUrl--params=" + params);
				DynamicUrlBuilder urlBuilder = new LeboxUrlBuilder("letv/wan/status", params, 8194);
				// buildUrl is evaluated purely for the debug log; the builder is what callers get.
				LogUtils.debug("WanStatusHttpRequest", "--getRequestUrl--url=" + urlBuilder.buildUrl());
				return urlBuilder;
			}
		};
	}

	public static LeboxCommonParameter createWanStatusParams() {
		return new LeboxCommonParameter() {

			private static final long serialVersionUID = 1L;

			@Override
			public LetvBaseParameter combineParams() {
				// Shared parameters are passed through untouched; there are no status-specific
				// keys.
				LetvBaseParameter params = super.combineParams();
				return params;
			}
		};
	}
}
