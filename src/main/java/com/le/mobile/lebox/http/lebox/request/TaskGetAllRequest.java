/*
 * Pairs a request factory for the box's task list with a parameter factory for its filters. The
 * request targets letv/task/getAll, logs its parameters and address, and parses the JSON answer
 * into a CommonResponse carrying a TaskAllListBean. The parameter factory returns a
 * LeboxCommonParameter that adds type, pid and info when its parameters are combined.
 */
package com.le.mobile.lebox.http.lebox.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.le.mobile.lebox.http.lebox.BaseHttpRequest;
import com.le.mobile.lebox.http.lebox.LeboxCommonParameter;
import com.le.mobile.lebox.http.lebox.LeboxUrlBuilder;
import com.le.mobile.lebox.http.lebox.bean.TaskAllListBean;
import com.le.mobile.lebox.utils.LogUtils;
import com.letv.mobile.async.TaskCallBack;
import com.letv.mobile.http.bean.CommonResponse;
import com.letv.mobile.http.bean.LetvBaseBean;
import com.letv.mobile.http.builder.DynamicUrlBuilder;
import com.letv.mobile.http.builder.LetvHttpBaseUrlBuilder;
import com.letv.mobile.http.parameter.LetvBaseParameter;

/**
 * 获取任务列表
 */
public class TaskGetAllRequest {

    public static BaseHttpRequest<TaskAllListBean> createTaskGetAllRequest(
            final Context context, final TaskCallBack taskCallBack) {
        return new BaseHttpRequest<TaskAllListBean>(context, taskCallBack) {

            @Override
            protected LetvBaseBean<TaskAllListBean> parseResponse(final String sourceData) {
                LogUtils.debug("TaskGetAllHttpRequest", "--parse--sourceData=" + sourceData);
                // The TypeReference subclass carries TaskAllListBean into fastjson as the data
                // type.
                return JSON.parseObject(sourceData,
                        new TypeReference<CommonResponse<TaskAllListBean>>() {
                        });
            }

            @Override
            public LetvHttpBaseUrlBuilder getRequestUrl(final LetvBaseParameter params) {
                LogUtils.debug("TaskGetAllHttpRequest", "--getRequestUrl--params=" + params);
                // A new builder on each call, made from the parameters the caller passes in.
                final DynamicUrlBuilder baseUrlBuilder = new LeboxUrlBuilder("letv/task/getAll",
                        params, 8194);
                // Builds the address a second time, only for this log line.
                LogUtils.debug("TaskGetAllHttpRequest", "--getRequestUrl--url=" + baseUrlBuilder.buildUrl());
                return baseUrlBuilder;
            }
        };
    }

    /**
     * @param type 0 all tasks, 1 finished, 2 unfinished
     * @param pid  only this album's tasks when set
     * @param info "1" to have each task's video info
     */
    public static LeboxCommonParameter createTaskGetAllParams(final String type,
            final String pid, final String info) {
        // The values are held by the anonymous subclass and written into the parameters on each
        // combineParams call.
        return new LeboxCommonParameter() {
            private static final long serialVersionUID = 1L;

            @Override
            public LetvBaseParameter combineParams() {
                // Starts from the common parameters, so the three filters are added to them rather
                // than sent alone.
                final LetvBaseParameter params = super.combineParams();
                params.put("type", type);
                params.put("pid", pid);
                params.put("info", info);
                return params;
            }
        };
    }
}
