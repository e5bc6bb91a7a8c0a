/*
 * Builds the request that adds a task on the box through letv/task/add. The parameter factory
 * captures vid, pid, ext and tag. combineParams adds all four only when both vid and pid are
 * non-empty; otherwise it logs an error and returns just the common parameters. The reply is
 * decoded as a CommonResponse holding the generic LetvHttpBaseModel.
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
 * 添加新任务
 */
public class TaskAddRequest {

    /**
     * request to server
     */
    public static BaseHttpRequest<LetvHttpBaseModel> newTaskAddRequest(
            Context context, final TaskCallBack callback) {
        return new BaseHttpRequest<LetvHttpBaseModel>(context, callback) {

            @Override
            protected LetvBaseBean<LetvHttpBaseModel> parseResponse(String sourceData) {
                LogUtils.debug("TaskAddHttpRequest", "--parse--sourceData="
                        + sourceData);
                // The anonymous TypeReference preserves the full generic type for fastjson at
                // runtime.
                return JSON.parseObject(sourceData,
                        new TypeReference<CommonResponse<LetvHttpBaseModel>>() {
                        });
            }

            @Override
            public LetvHttpBaseUrlBuilder getRequestUrl(final LetvBaseParameter params) {
                LogUtils.debug("TaskAddHttpRequest", "--getRequestUrl--params=" + params);
                DynamicUrlBuilder builder = new LeboxUrlBuilder("letv/task/add", params,
                        8194);
                LogUtils.debug("TaskAddHttpRequest", "--getRequestUrl--url=" + builder.buildUrl());
                return builder;
            }
        };
    }

    /**
     * parameters for request
     */
    public static LeboxCommonParameter newTaskAddParams(final String vid, 
            final String pid, final String ext, final String tag) {
        return new LeboxCommonParameter() {

            private static final long serialVersionUID = 1L;

            @Override
            public LetvBaseParameter combineParams() {
                LetvBaseParameter params = super.combineParams();
                // TextUtils.isEmpty is true for null or zero length. For example, vid "123" with
                // pid "" fails the check, so an error is logged and none of the four keys is
                // added, yet params is still returned.
                if (TextUtils.isEmpty(vid) || TextUtils.isEmpty(pid)) {
                    LogUtils.error("TaskAddHttpRequest", " parameter error."
                            + "......vid=" + vid + "..pid=" + pid);
                } else {
                    params.put("vid", vid);
                    params.put("pid", pid);
                    // ext and tag are not checked and go to put as given, including null.
                    params.put("ext", ext);
                    params.put("tag", tag);
                }
                return params;
            }
        };
    }
}
