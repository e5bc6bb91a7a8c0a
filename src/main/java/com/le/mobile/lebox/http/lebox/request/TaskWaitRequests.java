/*
 * Builds the task to-wait call: the request targets letv/task/toWait and reads only the common
 * response envelope, typed as LetvHttpBaseModel, and the parameter object adds a vid to the common
 * sid and code.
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

public class TaskWaitRequests {
	public static BaseHttpRequest<LetvHttpBaseModel> createTaskWaitRequest(
			final Context context, final TaskCallBack taskCallBack) {
		return new BaseHttpRequest<LetvHttpBaseModel>(context, taskCallBack) {

			@Override
			protected LetvBaseBean<LetvHttpBaseModel> parseResponse(final String sourceData) {
				LogUtils.debug("TaskWaitHttpRequest", "--parse--sourceData="
						+ sourceData);
				// No endpoint-specific payload bean is used, so the data part is deserialized as
				// the generic LetvHttpBaseModel.
				return JSON.parseObject(sourceData,
						new TypeReference<CommonResponse<LetvHttpBaseModel>>() {
						});
			}

			@Override
			public LetvHttpBaseUrlBuilder getRequestUrl(
					final LetvBaseParameter params) {
				LogUtils.debug("TaskWaitHttpRequest",
						"--getRequestUrl--params=" + params);
				// The host is read from AppConfig.getHostUrl() each time getRequestUrl runs;
				// buildUrl is called below only for the log line.
				final DynamicUrlBuilder baseUrlBuilder = new LeboxUrlBuilder(
						"letv/task/toWait", params,
						8194);
				LogUtils.debug("TaskWaitHttpRequest",
						"--getRequestUrl--url=" + baseUrlBuilder.buildUrl());
				return baseUrlBuilder;
			}

		};
	}

	/**
	 * 所有参数使用Lebox的,BaseParameter
	 *
	 */
	public static LeboxCommonParameter createTaskWaitParameters(
			final String vid) {
		return new LeboxCommonParameter() {
			private static final long serialVersionUID = 1L;

			/** 合并参数 **/
			@Override
			public LetvBaseParameter combineParams() {
				// The common parameters are added first. vid is read when combineParams runs, and
				// a null or empty vid is logged and omitted, so the request then carries only sid
				// and code.
				final LetvBaseParameter params = super.combineParams();
				if (TextUtils.isEmpty(vid)) {
					LogUtils.error("TaskWaitHttpRequest",
							" parameter error.......vid=" + vid);
				} else {
					params.put("vid", vid);
				}
				return params;
			}
		};
	}
}
