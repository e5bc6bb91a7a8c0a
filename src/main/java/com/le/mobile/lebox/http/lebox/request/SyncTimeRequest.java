/*
 * Builds the request that sends a time value to the box at letv/public/syncTime. The reply carries
 * no endpoint-specific bean, so parseResponse reads it into a CommonResponse of the generic
 * LetvHttpBaseModel. newSyncTimeParams captures the time string and adds it under the key time, on
 * top of the common parameters, each time combineParams runs.
 */
package com.le.mobile.lebox.http.lebox.request;

import android.content.Context;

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
 * 机顶盒同步时间
 */
public class SyncTimeRequest {

    /**
     * request to server
     */
    public static BaseHttpRequest<LetvHttpBaseModel> newSyncTimeRequest(
            Context context, final TaskCallBack callback) {
        return new BaseHttpRequest<LetvHttpBaseModel>(context, callback) {

            @Override
            protected LetvBaseBean<LetvHttpBaseModel> parseResponse(String sourceData) {
                LogUtils.debug("SyncTimeHttpRequest", "--parse--sourceData="
                        + sourceData);
                // Only the generic LetvHttpBaseModel is given as payload type, so no
                // endpoint-specific fields are mapped from the reply.
                return JSON.parseObject(sourceData,
                        new TypeReference<CommonResponse<LetvHttpBaseModel>>() {
                        });
            }

            @Override
            public LetvHttpBaseUrlBuilder getRequestUrl(final LetvBaseParameter params) {
                LogUtils.debug("SyncTimeHttpRequest", "--getRequestUrl--params=" + params);
                // The builder is set up the same way as the other box requests here: a fixed path,
                // the passed params and the constant 8194.
                DynamicUrlBuilder builder = new LeboxUrlBuilder("letv/public/syncTime", params,
                        8194);
                LogUtils.debug("SyncTimeHttpRequest", "--getRequestUrl--url=" + builder.buildUrl());
                return builder;
            }
        };
    }

    /**
     * parameters for request
     */
    public static LeboxCommonParameter newSyncTimeParams(final String time) {
        return new LeboxCommonParameter() {

            private static final long serialVersionUID = 1L;

            @Override
            public LetvBaseParameter combineParams() {
                LetvBaseParameter params = super.combineParams();
                // Unlike the vid-based requests, time is not checked for emptiness; whatever
                // string the caller passed, null included, goes to put.
                params.put("time", time);
                return params;
            }
        };
    }
}
