/*
 * Builds the request that pauses a download on the box through letv/task/pause, identified by a
 * vid. newTaskPauseParams captures the vid, and its combineParams adds it to the common parameters
 * only when it is non-empty; otherwise it logs an error and leaves it out. The reply is decoded as
 * a CommonResponse of the generic LetvHttpBaseModel, so no endpoint-specific payload is read.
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

/**
 * 暂停VID的下载
 */
public class TaskPauseRequest {

    /**
     * request to server
     */
    public static BaseHttpRequest<LetvHttpBaseModel> newTaskPauseRequest(
            Context context, final TaskCallBack callback) {
        return new BaseHttpRequest<LetvHttpBaseModel>(context, callback) {

            @Override
            protected LetvBaseBean<LetvHttpBaseModel> parseResponse(String sourceData) {
                LogUtils.debug("TaskPauseHttpRequest", "--parse--sourceData="
                        + sourceData);
                // The anonymous TypeReference captures the generic type so that fastjson keeps it
                // at runtime.
                return JSON.parseObject(sourceData,
                        new TypeReference<CommonResponse<LetvHttpBaseModel>>() {
                        });
            }

            @Override
            public LetvHttpBaseUrlBuilder getRequestUrl(final LetvBaseParameter params) {
                LogUtils.debug("TaskPauseHttpRequest", "--getRequestUrl--params=" + params);
                // Path letv/task/pause is combined with the passed params and the constant 8194,
                // in a builder made fresh on each call.
                DynamicUrlBuilder builder = new LeboxUrlBuilder("letv/task/pause", params,
                        8194);
                LogUtils.debug("TaskPauseHttpRequest", "--getRequestUrl--url=" + builder.buildUrl());
                return builder;
            }
        };
    }

    /**
     * parameters for request
     */
    public static LeboxCommonParameter newTaskPauseParams(final String vid) {
        return new LeboxCommonParameter() {

            private static final long serialVersionUID = 1L;

            @Override
            public LetvBaseParameter combineParams() {
                LetvBaseParameter params = super.combineParams();
                // For example, a null vid makes TextUtils.isEmpty true, so the error line reads
                // vid=null and params is returned with no vid key.
                if (TextUtils.isEmpty(vid)) {
                    LogUtils.error("TaskPauseHttpRequest", " parameter error."
                            + "......vid=" + vid);
                } else {
                    // This is reached only for a non-empty vid, which is the one key this endpoint
                    // adds.
                    params.put("vid", vid);
                }
                return params;
            }
        };
    }
}
