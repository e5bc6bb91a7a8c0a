/*
 * Builds the request and parameter objects for fetching a file count from the box.
 * createFileNumRequest returns an anonymous BaseHttpRequest that logs the raw reply and parses it
 * into a CommonResponse holding a FileNumBean, and it points its URL at the public/getFileNum path
 * through a LeboxUrlBuilder. createFileNumParams adds nothing of its own, so the call carries only
 * the shared LeboxCommonParameter fields.
 */
package com.le.mobile.lebox.http.lebox.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.le.mobile.lebox.http.lebox.BaseHttpRequest;
import com.le.mobile.lebox.http.lebox.LeboxCommonParameter;
import com.le.mobile.lebox.http.lebox.LeboxUrlBuilder;
import com.le.mobile.lebox.http.lebox.bean.FileNumBean;
import com.le.mobile.lebox.utils.LogUtils;
import com.letv.mobile.async.TaskCallBack;
import com.letv.mobile.http.bean.CommonResponse;
import com.letv.mobile.http.bean.LetvBaseBean;
import com.letv.mobile.http.builder.DynamicUrlBuilder;
import com.letv.mobile.http.builder.LetvHttpBaseUrlBuilder;
import com.letv.mobile.http.parameter.LetvBaseParameter;

public class FileNumRequestFactory {
	public static BaseHttpRequest<FileNumBean> createFileNumRequest(
			Context context, TaskCallBack callback) {
		return new BaseHttpRequest<FileNumBean>(context, callback) {

			@Override
			protected LetvBaseBean<FileNumBean> parseResponse(String sourceData) {
				LogUtils.debug("FileNumHttpRequest", "--parse--sourceData="
						+ sourceData);
				// The empty anonymous TypeReference subclass keeps the full generic type
				// CommonResponse<FileNumBean> at runtime despite erasure, so fastjson fills the
				// nested data as a FileNumBean rather than a generic map.
				return JSON.parseObject(sourceData,
						new TypeReference<CommonResponse<FileNumBean>>() {
						});
			}

			@Override
			public LetvHttpBaseUrlBuilder getRequestUrl(LetvBaseParameter params) {
				LogUtils.debug("FileNumHttpRequest", "--getRequestUrl--params=" + params);
				DynamicUrlBuilder urlBuilder = new LeboxUrlBuilder("letv/public/getFileNum", params, 8194);
				// buildUrl runs here only so the finished URL can be logged; the builder itself is
				// what the method returns.
				LogUtils.debug("FileNumHttpRequest", "--getRequestUrl--url=" + urlBuilder.buildUrl());
				return urlBuilder;
			}
		};
	}

	public static LeboxCommonParameter createFileNumParams() {
		return new LeboxCommonParameter() {
			private static final long serialVersionUID = 1L;

			@Override
			public LetvBaseParameter combineParams() {
				// With no extra fields, the parameters are exactly what the parent class combines.
				LetvBaseParameter params = super.combineParams();
				return params;
			}
		};
	}
}
