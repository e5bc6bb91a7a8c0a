/*
 * Prepares a follow-add call to the box. The request from createFollowAddRequest expects no typed
 * payload, so it parses the reply as a CommonResponse of the plain LetvHttpBaseModel. Its URL
 * comes from a LeboxUrlBuilder on the follow/add path. createFollowAddParams captures pid, ext and
 * tag in final locals, and these are written into the shared parameters only later, when
 * combineParams runs.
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

public class FollowAddRequestFactory {
	public static BaseHttpRequest<LetvHttpBaseModel> createFollowAddRequest(
			Context context, TaskCallBack callback) {
		return new BaseHttpRequest<LetvHttpBaseModel>(context, callback) {

			@Override
			protected LetvBaseBean<LetvHttpBaseModel> parseResponse(String sourceData) {
				LogUtils.debug("FollowAddHttpRequest", "--parse--sourceData="
						+ sourceData);
				// The anonymous TypeReference keeps the generic argument at runtime, so fastjson
				// knows the response wrapper's payload type.
				return JSON.parseObject(sourceData,
						new TypeReference<CommonResponse<LetvHttpBaseModel>>() {
						});
			}

			@Override
			public LetvHttpBaseUrlBuilder getRequestUrl(
					LetvBaseParameter params) {
				LogUtils.debug("FollowAddHttpRequest", "--getRequestUrl--params=" + params);
				DynamicUrlBuilder urlBuilder = new LeboxUrlBuilder("letv/follow/add", params, 8194);
				LogUtils.debug("FollowAddHttpRequest", "--getRequestUrl--url=" + urlBuilder.buildUrl());
				return urlBuilder;
			}
		};
	}

	public static LeboxCommonParameter createFollowAddParams(final String pid,
			final String ext, final String tag) {
		return new LeboxCommonParameter() {

			private static final long serialVersionUID = 1L;

			@Override
			public LetvBaseParameter combineParams() {
				LetvBaseParameter params = super.combineParams();
				// pid is the only value checked. When it is null or empty the error is logged and
				// none of the three fields is added, so the request still goes out with only the
				// shared parameters instead of failing here.
				if (TextUtils.isEmpty(pid)) {
					LogUtils.error("FollowAddHttpRequest",
							" parameter error.......pid=" + pid);
				} else {
					// ext and tag are not checked, so once pid is present a null or empty ext or
					// tag is put exactly as given.
					params.put("pid", pid);
					params.put("ext", ext);
					params.put("tag", tag);
				}
				return params;
			}
		};
	}
}
