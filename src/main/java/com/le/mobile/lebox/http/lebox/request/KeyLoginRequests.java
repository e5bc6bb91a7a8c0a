/*
 * Builds the key-login request to letv/key/login and parses the reply into a CommonResponse of
 * KeyLoginBean. newRequest pairs a LeboxUrlBuilder with that parser, and newParams supplies the
 * common parameters unchanged. KeyLogin2Requests shares this path and parameter set, and differs
 * only in decoding into KeyLogin2Bean.
 */
package com.le.mobile.lebox.http.lebox.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.le.mobile.lebox.http.lebox.BaseHttpRequest;
import com.le.mobile.lebox.http.lebox.LeboxCommonParameter;
import com.le.mobile.lebox.http.lebox.LeboxUrlBuilder;
import com.le.mobile.lebox.http.lebox.bean.KeyLoginBean;
import com.le.mobile.lebox.utils.LogUtils;
import com.letv.mobile.async.TaskCallBack;
import com.letv.mobile.http.bean.CommonResponse;
import com.letv.mobile.http.bean.LetvBaseBean;
import com.letv.mobile.http.builder.DynamicUrlBuilder;
import com.letv.mobile.http.builder.LetvHttpBaseUrlBuilder;
import com.letv.mobile.http.parameter.LetvBaseParameter;

/**
 * 秘钥登录请求
 */
public class KeyLoginRequests {

    /**
     * The context and callback go directly to BaseHttpRequest; a fresh request is built on each
     * call.
     */
    public static BaseHttpRequest<KeyLoginBean> newRequest(final Context context, final TaskCallBack taskCallBack) {


        return new BaseHttpRequest<KeyLoginBean>(context, taskCallBack) {

            @Override
            protected LetvBaseBean<KeyLoginBean> parseResponse(final String sourceData) {
                LogUtils.debug("KeyLoginHttpRequest", "--getRequestUrl--sourceData=" + sourceData);
                // The anonymous TypeReference subclass carries CommonResponse<KeyLoginBean> past
                // erasure, so the payload is typed; invalid JSON makes fastjson throw out of this
                // method.
                return JSON.parseObject(sourceData, new TypeReference<CommonResponse<KeyLoginBean>>() {
                });
            }

            @Override
            public LetvHttpBaseUrlBuilder getRequestUrl(final LetvBaseParameter params) {
                LogUtils.debug("KeyLoginHttpRequest", "--getRequestUrl--params=" + params);

                // The path matches KeyLogin2Requests; the constant 8194 matches every factory in
                // this package.
                final DynamicUrlBuilder urlBuilder = new LeboxUrlBuilder("letv/key/login", params,
                        8194);
                // The URL is built a second time only for this log line, whatever the log level.
                LogUtils.debug("KeyLoginHttpRequest", "--getRequestUrl--url="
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
                // Nothing login-specific is added here; only the common LeboxCommonParameter
                // values are sent.
                final LetvBaseParameter parameter = super.combineParams();
                return parameter;
            }
        };
    }
}
