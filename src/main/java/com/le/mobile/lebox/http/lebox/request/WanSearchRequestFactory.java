/*
 * Creates the request and parameters for a search on the box's wan side. createWanSearchRequest
 * gives a BaseHttpRequest that logs the raw text and deserializes it into a CommonResponse
 * carrying a WanSearchBean. The URL is built by a LeboxUrlBuilder on the wan/search path from
 * whatever parameter object the caller hands to getRequestUrl. createWanSearchParams contributes
 * no fields beyond the common ones.
 */
package com.le.mobile.lebox.http.lebox.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.le.mobile.lebox.http.lebox.BaseHttpRequest;
import com.le.mobile.lebox.http.lebox.LeboxCommonParameter;
import com.le.mobile.lebox.http.lebox.LeboxUrlBuilder;
import com.le.mobile.lebox.http.lebox.bean.WanSearchBean;
import com.le.mobile.lebox.utils.LogUtils;
import com.letv.mobile.async.TaskCallBack;
import com.letv.mobile.http.bean.CommonResponse;
import com.letv.mobile.http.bean.LetvBaseBean;
import com.letv.mobile.http.builder.DynamicUrlBuilder;
import com.letv.mobile.http.builder.LetvHttpBaseUrlBuilder;
import com.letv.mobile.http.parameter.LetvBaseParameter;

public class WanSearchRequestFactory {
	public static BaseHttpRequest<WanSearchBean> createWanSearchRequest(
			Context context, TaskCallBack callback) {
		return new BaseHttpRequest<WanSearchBean>(context, callback) {

			@Override
			protected LetvBaseBean<WanSearchBean> parseResponse(String sourceData) {
				LogUtils.debug("WanSearchHttpRequest", "--parse--sourceData="
						+ sourceData);
				// Subclassing TypeReference anonymously preserves CommonResponse<WanSearchBean>
				// past erasure, which lets fastjson type the nested result.
				return JSON.parseObject(sourceData,
						new TypeReference<CommonResponse<WanSearchBean>>() {
						});
			}

			@Override
			public LetvHttpBaseUrlBuilder getRequestUrl(
					LetvBaseParameter params) {
				LogUtils.debug("WanSearchHttpRequest", "--getRequestUrl--params=" + params);
				DynamicUrlBuilder urlBuilder = new LeboxUrlBuilder("letv/wan/search", params, 8194);
				// The URL is built once just for this log line, and the builder is returned for
				// the actual request.
				LogUtils.debug("WanSearchHttpRequest", "--getRequestUrl--url=" + urlBuilder.buildUrl());
				return urlBuilder;
			}
		};
	}

	public static LeboxCommonParameter createWanSearchParams() {
		return new LeboxCommonParameter() {

			private static final long serialVersionUID = 1L;

			@Override
			public LetvBaseParameter combineParams() {
				// No search-specific keys are added; the result is the parent's combined
				// parameters unchanged.
				LetvBaseParameter params = super.combineParams();
				return params;
			}
		};
	}
}
