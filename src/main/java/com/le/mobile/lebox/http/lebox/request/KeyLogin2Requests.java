/*
 * Builds a key-login request against letv/key/login. newRequest returns a BaseHttpRequest that
 * builds its URL with LeboxUrlBuilder and parses the reply into a CommonResponse of KeyLogin2Bean.
 * KeyLoginRequests hits the same path with the same parameters but parses into KeyLoginBean, so
 * the two differ only in the response type. newParams sends the common parameters only.
 */
package com.le.mobile.lebox.http.lebox.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.le.mobile.lebox.http.lebox.BaseHttpRequest;
import com.le.mobile.lebox.http.lebox.LeboxCommonParameter;
import com.le.mobile.lebox.http.lebox.LeboxUrlBuilder;
import com.le.mobile.lebox.http.lebox.bean.KeyLogin2Bean;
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
public class KeyLogin2Requests {

    /**
     * Each call wraps the given context and callback in a new request object.
     */
    public static BaseHttpRequest<KeyLogin2Bean> newRequest(final Context context, final TaskCallBack taskCallBack) {

        return new BaseHttpRequest<KeyLogin2Bean>(context, taskCallBack) {

            @Override
            protected LetvBaseBean<KeyLogin2Bean> parseResponse(final String sourceData) {
                LogUtils.debug("KeyLogin2HttpRequest", "--getRequestUrl--sourceData=" + sourceData);
                // TypeReference keeps KeyLogin2Bean as the payload type for fastjson; if the reply
                // fields do not match KeyLogin2Bean, fastjson decides what is filled, and invalid
                // JSON throws.
                return JSON.parseObject(sourceData, new TypeReference<CommonResponse<KeyLogin2Bean>>() {
                });
            }

            @Override
            public LetvHttpBaseUrlBuilder getRequestUrl(final LetvBaseParameter params) {
                LogUtils.debug("KeyLogin2HttpRequest", "--getRequestUrl--params=" + params);

                // This is the same path and constant that KeyLoginRequests uses, so any change
                // here may need the same change there.
                final DynamicUrlBuilder urlBuilder = new LeboxUrlBuilder("letv/key/login", params,
                        8194);
                // buildUrl() runs here only to produce log text, on every call.
                LogUtils.debug("KeyLogin2HttpRequest", "--getRequestUrl--url="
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
                // super.combineParams() is returned untouched, so the login carries only the
                // common parameters.
                final LetvBaseParameter parameter = super.combineParams();
                return parameter;
            }
        };
    }
}
