/*
 * Asks the box to switch its wan mode. createWanSwitchRequest returns a BaseHttpRequest on the
 * wan/switch path that parses the reply as a CommonResponse of the bare LetvHttpBaseModel, with no
 * payload type. createWanSwitchParams captures the mode string, and combineParams adds it to the
 * shared parameters only when it is non-empty; otherwise it just logs the problem.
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

public class WanSwitchRequestFactory {
	public static BaseHttpRequest<LetvHttpBaseModel> createWanSwitchRequest(
			Context context, TaskCallBack callback) {
		return new BaseHttpRequest<LetvHttpBaseModel>(context, callback) {

			@Override
			protected LetvBaseBean<LetvHttpBaseModel> parseResponse(String sourceData) {
				LogUtils.debug("WanSwitchHttpRequest", "--parse--sourceData="
						+ sourceData);
				// fastjson needs the anonymous TypeReference to recover the generic response type
				// that erasure would otherwise drop.
				return JSON.parseObject(sourceData,
						new TypeReference<CommonResponse<LetvHttpBaseModel>>() {
						});
			}

			@Override
			public LetvHttpBaseUrlBuilder getRequestUrl(
					LetvBaseParameter params) {
				LogUtils.debug("WanSwitchHttpRequest", "--getRequestUrl--params=" + params);
				// The parameters passed in here go straight into the LeboxUrlBuilder together with
				// the fixed path.
				DynamicUrlBuilder urlBuilder = new LeboxUrlBuilder("letv/wan/switch", params, 8194);
				LogUtils.debug("WanSwitchHttpRequest", "--getRequestUrl--url=" + urlBuilder.buildUrl());
				return urlBuilder;
			}
		};
	}

	public static LeboxCommonParameter createWanSwitchParams(final String mode) {
		return new LeboxCommonParameter() {

			private static final long serialVersionUID = 1L;

			@Override
			public LetvBaseParameter combineParams() {
				LetvBaseParameter params = super.combineParams();
				// A null or empty mode is reported but not rejected, so the request is still built
				// without a mode field.
				if (TextUtils.isEmpty(mode)) {
					LogUtils.error("WanSwitchHttpRequest",
							" parameter error.......mode=" + mode);
				} else {
					// mode is forwarded exactly as given; no set of allowed values is checked
					// here.
					params.put("mode", mode);
				}
				return params;
			}
		};
	}
}
