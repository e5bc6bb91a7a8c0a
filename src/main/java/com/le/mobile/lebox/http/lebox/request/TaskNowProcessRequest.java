/*
 * Builds the request for the progress of the box's current task at letv/task/getTaskNowPro and
 * decodes the reply into a CommonResponse of TaskNowProcessBean. The returned BaseHttpRequest only
 * overrides parseResponse and getRequestUrl. The parameter object from newTaskNowProcessParams
 * contributes the common parameters and nothing else.
 */
package com.le.mobile.lebox.http.lebox.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.le.mobile.lebox.http.lebox.BaseHttpRequest;
import com.le.mobile.lebox.http.lebox.LeboxCommonParameter;
import com.le.mobile.lebox.http.lebox.LeboxUrlBuilder;
import com.le.mobile.lebox.http.lebox.bean.TaskNowProcessBean;
import com.le.mobile.lebox.utils.LogUtils;
import com.letv.mobile.async.TaskCallBack;
import com.letv.mobile.http.bean.CommonResponse;
import com.letv.mobile.http.bean.LetvBaseBean;
import com.letv.mobile.http.builder.DynamicUrlBuilder;
import com.letv.mobile.http.builder.LetvHttpBaseUrlBuilder;
import com.letv.mobile.http.parameter.LetvBaseParameter;

/**
 * 当前任务的处理进度
 */
public class TaskNowProcessRequest {

    /**
     * request to server
     */
    public static BaseHttpRequest<TaskNowProcessBean> newTaskNowProcessRequest(
            Context context, final TaskCallBack callback) {
        return new BaseHttpRequest<TaskNowProcessBean>(context, callback) {

            @Override
            protected LetvBaseBean<TaskNowProcessBean> parseResponse(String sourceData) {
                LogUtils.debug("TaskGetNowProHttpRequest", "--parse--sourceData="
                        + sourceData);
                // Without the anonymous TypeReference, erasure would drop TaskNowProcessBean and
                // fastjson could not type the nested data.
                return JSON.parseObject(sourceData,
                        new TypeReference<CommonResponse<TaskNowProcessBean>>() {
                        });
            }

            @Override
            public LetvHttpBaseUrlBuilder getRequestUrl(final LetvBaseParameter params) {
                LogUtils.debug("TaskGetNowProHttpRequest", "--getRequestUrl--params=" + params);
                // The builder combines the fixed task path, the given params and the constant
                // 8194; a new one is made on each call.
                DynamicUrlBuilder builder = new LeboxUrlBuilder("letv/task/getTaskNowPro", params,
                        8194);
                // The logged URL comes from its own buildUrl call and is not reused.
                LogUtils.debug("TaskGetNowProHttpRequest", "--getRequestUrl--url=" + builder.buildUrl());
                return builder;
            }
        };
    }

    /**
     * parameters for request
     */
    public static LeboxCommonParameter newTaskNowProcessParams() {
        return new LeboxCommonParameter() {

            private static final long serialVersionUID = 1L;

            @Override
            public LetvBaseParameter combineParams() {
                // There are no task-specific keys: the common parameters from the superclass are
                // returned as they are.
                LetvBaseParameter params = super.combineParams();
                return params;
            }
        };
    }
}
