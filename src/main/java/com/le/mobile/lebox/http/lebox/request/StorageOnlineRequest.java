/*
 * Builds the request for the path letv/storage/getOnline and decodes its reply as a CommonResponse
 * holding a StorageOnlineBean. The request factory and the parameter factory are separate. The
 * parameter object's combineParams yields a LetvBaseParameter, the same type that the request's
 * getRequestUrl receives and combines with the path and the constant 8194 in a LeboxUrlBuilder.
 * The endpoint has no parameters of its own.
 */
package com.le.mobile.lebox.http.lebox.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.le.mobile.lebox.http.lebox.BaseHttpRequest;
import com.le.mobile.lebox.http.lebox.LeboxCommonParameter;
import com.le.mobile.lebox.http.lebox.LeboxUrlBuilder;
import com.le.mobile.lebox.http.lebox.bean.StorageOnlineBean;
import com.le.mobile.lebox.utils.LogUtils;
import com.letv.mobile.async.TaskCallBack;
import com.letv.mobile.http.bean.CommonResponse;
import com.letv.mobile.http.bean.LetvBaseBean;
import com.letv.mobile.http.builder.DynamicUrlBuilder;
import com.letv.mobile.http.builder.LetvHttpBaseUrlBuilder;
import com.letv.mobile.http.parameter.LetvBaseParameter;

/**
 * check lebox online or not
 */
public class StorageOnlineRequest {

    /**
     * request to server
     */
    public static BaseHttpRequest<StorageOnlineBean> newStorageOnlineRequest(
            Context context, final TaskCallBack callback) {
        // Only parsing and URL building are overridden; the context and callback are handed
        // unchanged to the BaseHttpRequest constructor.
        return new BaseHttpRequest<StorageOnlineBean>(context, callback) {

            @Override
            protected LetvBaseBean<StorageOnlineBean> parseResponse(String sourceData) {
                // The raw reply is logged before parsing, so a malformed body still shows up in
                // the debug log when parseObject fails on it.
                LogUtils.debug("StorageGetOnlineHttpRequest", "--parse--sourceData="
                        + sourceData);
                return JSON.parseObject(sourceData,
                        new TypeReference<CommonResponse<StorageOnlineBean>>() {
                        });
            }

            @Override
            public LetvHttpBaseUrlBuilder getRequestUrl(final LetvBaseParameter params) {
                LogUtils.debug("StorageGetOnlineHttpRequest", "--getRequestUrl--params=" + params);
                DynamicUrlBuilder builder = new LeboxUrlBuilder("letv/storage/getOnline", params,
                        8194);
                LogUtils.debug("StorageGetOnlineHttpRequest", "--getRequestUrl--url=" + builder.buildUrl());
                return builder;
            }
        };
    }

    /**
     * parameters for request
     */
    public static LeboxCommonParameter newStorageOnlineParams() {
        return new LeboxCommonParameter() {

            private static final long serialVersionUID = 1L;

            @Override
            public LetvBaseParameter combineParams() {
                // Returned unchanged: nothing is added on top of the common parameters.
                LetvBaseParameter params = super.combineParams();
                return params;
            }
        };
    }
}
