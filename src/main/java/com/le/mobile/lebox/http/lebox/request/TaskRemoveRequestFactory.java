/*
 * Builds the HTTP request and the parameters for removing a task identified by vid.
 * newRemoveRequest returns an anonymous BaseHttpRequest that targets the path letv/task/remove and
 * parses the reply with fastjson into a CommonResponse. newVidParameter returns a
 * LeboxCommonParameter that adds vid to the common parameters. The two factory methods share no
 * state, so the caller must create both and connect them.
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

public class TaskRemoveRequestFactory {
	public static BaseHttpRequest<LetvHttpBaseModel> newRemoveRequest(final Context context, TaskCallBack taskCallBack){
		return new BaseHttpRequest<LetvHttpBaseModel>(context,taskCallBack){
			@Override
			protected LetvBaseBean<LetvHttpBaseModel> parseResponse(String sourceData){
				LogUtils.debug("TaskRemoveHttpRequest", "--parse--sourceData=" + sourceData);
				// The anonymous TypeReference subclass keeps the generic type
				// CommonResponse<LetvHttpBaseModel> at runtime, so fastjson can bind the body to
				// it rather than to a raw map.
				CommonResponse<LetvHttpBaseModel> result = JSON.parseObject(sourceData, new TypeReference<CommonResponse<LetvHttpBaseModel>>() {
				});
				return result;
			}

			@Override
			public LetvHttpBaseUrlBuilder getRequestUrl(LetvBaseParameter params){
				LogUtils.debug("TaskRemoveHttpRequest", "--getRequestUrl--params=" + params);
				// Combines the fixed remove path, the given params and the literal 8194 in one
				// LeboxUrlBuilder, and the same builder is returned to the caller.
				DynamicUrlBuilder urlBuilder = new LeboxUrlBuilder("letv/task/remove", params, 8194);
				// buildUrl is called here only so the full URL can be logged before the builder is
				// returned.
				LogUtils.debug("TaskRemoveHttpRequest", "--getRequestUrl--url=" + urlBuilder.buildUrl());
				return urlBuilder;
			}
		};
	}

	/**
	 * Captures vid as final so the anonymous subclass can still read it later, when combineParams
	 * runs.
	 */
	public static LeboxCommonParameter newVidParameter(final String vid) {
		return new LeboxCommonParameter() {
			private static final long serialVersionUID = 1L;

			@Override
			public LetvBaseParameter combineParams() {
				LetvBaseParameter params = super.combineParams();
				// A null or empty vid is logged as an error and left out without throwing, so the
				// returned params hold only what super.combineParams produced.
				if (TextUtils.isEmpty(vid)) {
					LogUtils.error("TaskRemoveHttpRequest", " parameter error.......vid=" + vid);
				} else {
					params.put("vid", vid);
				}
				return params;
			}
		};
	}
}
