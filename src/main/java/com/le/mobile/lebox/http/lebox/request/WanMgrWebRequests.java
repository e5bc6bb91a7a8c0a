/*
 * Builds the WAN mgrWeb call: the request targets letv/wan/mgrWeb, reads only the common response
 * envelope typed as LetvHttpBaseModel, and sends just the common sid and code.
 */
package com.le.mobile.lebox.http.lebox.request;

import android.content.Context;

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

public class WanMgrWebRequests {
	public static BaseHttpRequest<LetvHttpBaseModel> createWanMgrWebRequest(
			final Context context, final TaskCallBack taskCallBack) {
		// Each call creates a new anonymous request bound to the given context and callback.
		return new BaseHttpRequest<LetvHttpBaseModel>(context, taskCallBack) {

			@Override
			protected LetvBaseBean<LetvHttpBaseModel> parseResponse(final String sourceData) {
				LogUtils.debug("WanMgrWebHttpRequest", "--parse--sourceData="
						+ sourceData);
				// The TypeReference subclass keeps CommonResponse<LetvHttpBaseModel> at runtime,
				// so no endpoint-specific bean is involved in parsing.
				return JSON.parseObject(sourceData,
						new TypeReference<CommonResponse<LetvHttpBaseModel>>() {
						});
			}

			@Override
			public LetvHttpBaseUrlBuilder getRequestUrl(
					final LetvBaseParameter params) {
				LogUtils.debug("WanMgrWebHttpRequest",
						"--getRequestUrl--params=" + params);
				// The host is read from AppConfig.getHostUrl() each time getRequestUrl runs;
				// buildUrl is called below only for the log.
				final DynamicUrlBuilder baseUrlBuilder = new LeboxUrlBuilder(
						"letv/wan/mgrWeb", params,
						8194);
				LogUtils.debug("WanMgrWebHttpRequest",
						"--getRequestUrl--url=" + baseUrlBuilder.buildUrl());
				return baseUrlBuilder;
			}

		};
	}

	/**
	 * 所有参数使用Lebox的,BaseParameter
	 *
	 */
	public static LeboxCommonParameter createWanMgrWebParameters() {
		return new LeboxCommonParameter() {
			private static final long serialVersionUID = 1L;

			/** 合并参数 **/
			@Override
			public LetvBaseParameter combineParams() {
				// No endpoint fields are added; the result is the common parameter object itself.
				final LetvBaseParameter params = super.combineParams();
				return params;
			}
		};
	}
}
