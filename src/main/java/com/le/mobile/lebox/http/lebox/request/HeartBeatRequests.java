/*
 * Builds the heartbeat request against the letv/heartBeat path. newRequest returns a
 * BaseHttpRequest that builds its URL with LeboxUrlBuilder and parses the reply into a
 * CommonResponse of HeartBeatBean. newParams adds nothing to the common parameters. It is the only
 * factory in this package that overrides isSync.
 */
package com.le.mobile.lebox.http.lebox.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.le.mobile.lebox.http.lebox.BaseHttpRequest;
import com.le.mobile.lebox.http.lebox.LeboxCommonParameter;
import com.le.mobile.lebox.http.lebox.LeboxUrlBuilder;
import com.le.mobile.lebox.http.lebox.bean.HeartBeatBean;
import com.le.mobile.lebox.utils.LogUtils;
import com.letv.mobile.async.TaskCallBack;
import com.letv.mobile.http.bean.CommonResponse;
import com.letv.mobile.http.bean.LetvBaseBean;
import com.letv.mobile.http.builder.DynamicUrlBuilder;
import com.letv.mobile.http.builder.LetvHttpBaseUrlBuilder;
import com.letv.mobile.http.parameter.LetvBaseParameter;

/**
 * 心跳包
 */
public class HeartBeatRequests {

    /**
     * Each call builds a new request around the given context and callback; nothing is cached
     * between heartbeats.
     */
    public static BaseHttpRequest<HeartBeatBean> newRequest(final Context context, final TaskCallBack taskCallBack) {

        return new BaseHttpRequest<HeartBeatBean>(context, taskCallBack) {

            // Returning false here sets this request apart from the other factories in this
            // package, which leave isSync as BaseHttpRequest defines it.
            @Override
            protected boolean isSync() {
                return false;
            }

            @Override
            protected LetvBaseBean<HeartBeatBean> parseResponse(final String sourceData) {
                LogUtils.debug("HeartBeatHttpRequest", "--parse--sourceData=" + sourceData);
                // The TypeReference subclass keeps CommonResponse<HeartBeatBean> intact through
                // erasure, so fastjson can fill the typed payload; malformed text throws out of
                // this method.
                return JSON.parseObject(sourceData,
                        new TypeReference<CommonResponse<HeartBeatBean>>() {
                        });
            }

            @Override
            public LetvHttpBaseUrlBuilder getRequestUrl(final LetvBaseParameter params) {
                LogUtils.debug("HeartBeatHttpRequest", "--getRequestUrl--params=" + params);
                final DynamicUrlBuilder urlBuilder = new LeboxUrlBuilder("letv/heartBeat", params,
                        8194);
                // The URL is built again just for this log line, on every call.
                LogUtils.debug("HeartBeatHttpRequest", "--getRequestUrl--url="
                        + urlBuilder.buildUrl());
                return urlBuilder;
            }
        };
    }

    /**
     * @return com.le.mobile.lebox.http.lebox.LeboxCommonParameter
     * @desc 添加参数
     */
    public static LeboxCommonParameter newParams() {
        return new LeboxCommonParameter() {

            private static final long serialVersionUID = 1L;

            @Override
            public LetvBaseParameter combineParams() {
                // The common parameters are sent unchanged, so a heartbeat carries nothing beyond
                // what LeboxCommonParameter supplies.
                final LetvBaseParameter parameter = super.combineParams();
                return parameter;
            }
        };
    }
}
