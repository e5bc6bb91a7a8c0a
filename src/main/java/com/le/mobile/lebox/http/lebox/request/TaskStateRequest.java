/*
 * Builds the request that reads a task's state from letv/task/getByTaskState and decodes the reply
 * into a CommonResponse of TaskGetByTaskStatusBean. The vid captured by newTaskStateParams is
 * added to the common parameters only when it is non-empty. An empty or null vid is logged as an
 * error, and the parameter set is returned without it. getRequestUrl receives a LetvBaseParameter,
 * the type combineParams yields, and wraps it with the path in a LeboxUrlBuilder.
 */
package com.le.mobile.lebox.http.lebox.request;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.le.mobile.lebox.http.lebox.BaseHttpRequest;
import com.le.mobile.lebox.http.lebox.LeboxCommonParameter;
import com.le.mobile.lebox.http.lebox.LeboxUrlBuilder;
import com.le.mobile.lebox.http.lebox.bean.TaskGetByTaskStatusBean;
import com.le.mobile.lebox.utils.LogUtils;
import com.letv.mobile.async.TaskCallBack;
import com.letv.mobile.http.bean.CommonResponse;
import com.letv.mobile.http.bean.LetvBaseBean;
import com.letv.mobile.http.builder.DynamicUrlBuilder;
import com.letv.mobile.http.builder.LetvHttpBaseUrlBuilder;
import com.letv.mobile.http.parameter.LetvBaseParameter;

/**
 * 当前任务的处理状态
 */
public class TaskStateRequest {

    /**
     * request to server
     */
    public static BaseHttpRequest<TaskGetByTaskStatusBean> newTaskStateRequest(
            Context context, final TaskCallBack callback) {
        return new BaseHttpRequest<TaskGetByTaskStatusBean>(context, callback) {

            @Override
            protected LetvBaseBean<TaskGetByTaskStatusBean> parseResponse(String sourceData) {
                LogUtils.debug("TaskGetStateHttpRequest", "--parse--sourceData="
                        + sourceData);
                // The anonymous TypeReference keeps TaskGetByTaskStatusBean as the type argument
                // at runtime, which a plain class literal could not express.
                return JSON.parseObject(sourceData,
                        new TypeReference<CommonResponse<TaskGetByTaskStatusBean>>() {
                        });
            }

            @Override
            public LetvHttpBaseUrlBuilder getRequestUrl(final LetvBaseParameter params) {
                LogUtils.debug("TaskGetStateHttpRequest", "--getRequestUrl--params=" + params);
                DynamicUrlBuilder builder = new LeboxUrlBuilder("letv/task/getByTaskState", params,
                        8194);
                LogUtils.debug("TaskGetStateHttpRequest", "--getRequestUrl--url=" + builder.buildUrl());
                return builder;
            }
        };
    }

    /**
     * parameters for request
     */
    public static LeboxCommonParameter newTaskStateParams(final String vid) {
        return new LeboxCommonParameter() {

            private static final long serialVersionUID = 1L;

            @Override
            public LetvBaseParameter combineParams() {
                LetvBaseParameter params = super.combineParams();
                // For example, vid "" gives isEmpty true, logs vid= with nothing after it, and
                // skips the put.
                if (TextUtils.isEmpty(vid)) {
                    LogUtils.error("TaskGetStateHttpRequest", " parameter error."
                            + "......vid=" + vid);
                } else {
                    params.put("vid", vid);
                }
                // This is returned in both branches, so an invalid vid does not stop the parameter
                // set from being built.
                return params;
            }
        };
    }
}
