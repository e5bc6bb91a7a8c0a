/*
 * Builds the request for one video's details at letv/task/getVideoInfo, keyed by vid. The reply is
 * parsed into a CommonResponse holding a TaskVideoInfoListBean. newTaskVideoInfoParams captures
 * the vid and adds it during combineParams only when it is non-empty. The common parameters from
 * the superclass are returned in every case.
 */
package com.le.mobile.lebox.http.lebox.request;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.le.mobile.lebox.http.lebox.BaseHttpRequest;
import com.le.mobile.lebox.http.lebox.LeboxCommonParameter;
import com.le.mobile.lebox.http.lebox.LeboxUrlBuilder;
import com.le.mobile.lebox.http.lebox.bean.TaskVideoInfoListBean;
import com.le.mobile.lebox.utils.LogUtils;
import com.letv.mobile.async.TaskCallBack;
import com.letv.mobile.http.bean.CommonResponse;
import com.letv.mobile.http.bean.LetvBaseBean;
import com.letv.mobile.http.builder.DynamicUrlBuilder;
import com.letv.mobile.http.builder.LetvHttpBaseUrlBuilder;
import com.letv.mobile.http.parameter.LetvBaseParameter;

/**
 * 获取一个视频的详细信息
 */
public class TaskVideoInfoRequest {

    /**
     * request to server
     */
    public static BaseHttpRequest<TaskVideoInfoListBean> newTaskVideoInfoRequest(
            Context context, final TaskCallBack callback) {
        return new BaseHttpRequest<TaskVideoInfoListBean>(context, callback) {

            @Override
            protected LetvBaseBean<TaskVideoInfoListBean> parseResponse(String sourceData) {
                // Logging happens before parsing, so the raw body is visible even when parseObject
                // cannot read it.
                LogUtils.debug("TaskGetVideoInfoHttpRequest", "--parse--sourceData="
                        + sourceData);
                // The anonymous TypeReference keeps the nested bean type for fastjson at runtime.
                return JSON.parseObject(sourceData,
                        new TypeReference<CommonResponse<TaskVideoInfoListBean>>() {
                        });
            }

            @Override
            public LetvHttpBaseUrlBuilder getRequestUrl(final LetvBaseParameter params) {
                LogUtils.debug("TaskGetVideoInfoHttpRequest", "--getRequestUrl--params=" + params);
                // The constant 8194 and the path are fixed; only params varies between calls.
                DynamicUrlBuilder builder = new LeboxUrlBuilder("letv/task/getVideoInfo", params,
                        8194);
                LogUtils.debug("TaskGetVideoInfoHttpRequest", "--getRequestUrl--url=" + builder.buildUrl());
                return builder;
            }
        };
    }

    /**
     * parameters for request
     */
    public static LeboxCommonParameter newTaskVideoInfoParams(final String vid) {
        return new LeboxCommonParameter() {

            private static final long serialVersionUID = 1L;

            @Override
            public LetvBaseParameter combineParams() {
                LetvBaseParameter params = super.combineParams();
                // For example, vid "42" passes the check and is put under vid, while a null or ""
                // vid logs the error and leaves the key out.
                if (TextUtils.isEmpty(vid)) {
                    LogUtils.error("TaskGetVideoInfoHttpRequest", " parameter error."
                            + "......vid=" + vid);
                } else {
                    params.put("vid", vid);
                }
                // params is returned in both branches, with or without vid.
                return params;
            }
        };
    }
}
