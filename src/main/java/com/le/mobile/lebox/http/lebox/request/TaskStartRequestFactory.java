/*
 * Builds the HTTP request and the parameters for starting a task identified by vid.
 * newStartRequest returns an anonymous BaseHttpRequest that targets the path letv/task/start and
 * uses fastjson to parse the reply into a CommonResponse over the bare model interface.
 * newVidParameter returns a LeboxCommonParameter that puts vid on top of the common parameters.
 * Apart from the path and the log tag, the code matches the remove factory.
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

public class TaskStartRequestFactory {
	public static BaseHttpRequest<LetvHttpBaseModel> newStartRequest(final Context context, TaskCallBack taskCallBack){
		return new BaseHttpRequest<LetvHttpBaseModel>(context,taskCallBack){
			@Override
			protected LetvBaseBean<LetvHttpBaseModel> parseResponse(String sourceData){
				LogUtils.debug("TaskStartHttpRequest", "--parse--sourceData=" + sourceData);
				// The anonymous TypeReference keeps the full generic type at runtime, so fastjson
				// can bind the reply to CommonResponse<LetvHttpBaseModel> rather than to an
				// untyped structure.
				CommonResponse<LetvHttpBaseModel> result = JSON.parseObject(sourceData, new TypeReference<CommonResponse<LetvHttpBaseModel>>() {
				});
				return result;
			}

			@Override
			public LetvHttpBaseUrlBuilder getRequestUrl(LetvBaseParameter params){
				LogUtils.debug("TaskStartHttpRequest", "--getRequestUrl--params=" + params);
				// Passes the start path, the incoming params and the literal 8194 to
				// LeboxUrlBuilder, and that builder becomes the return value.
				DynamicUrlBuilder urlBuilder = new LeboxUrlBuilder("letv/task/start", params, 8194);
				// buildUrl is called only to log the resulting URL; the builder itself is what the
				// caller receives.
				LogUtils.debug("TaskStartHttpRequest", "--getRequestUrl--url=" + urlBuilder.buildUrl());
				return urlBuilder;
			}
		};
	}

	/**
	 * vid is final so the anonymous parameter class can use it when combineParams is called later.
	 */
	public static LeboxCommonParameter newVidParameter(final String vid) {
		return new LeboxCommonParameter() {
			private static final long serialVersionUID = 1L;

			@Override
			public LetvBaseParameter combineParams() {
				LetvBaseParameter params = super.combineParams();
				// With a null or empty vid the error is logged and the key is skipped, so the call
				// still returns the common params without vid rather than failing.
				if (TextUtils.isEmpty(vid)) {
					LogUtils.error("TaskStartHttpRequest", " parameter error.......vid=" + vid);
				} else {
					params.put("vid", vid);
				}
				return params;
			}
		};
	}
}
