/*
 * Builds the request that reads the box's storage information from the path letv/storage/getInfo.
 * newStorageInfoRequest returns an anonymous BaseHttpRequest that supplies two hooks.
 * getRequestUrl wraps a LetvBaseParameter into a LeboxUrlBuilder, and parseResponse turns the
 * reply text into a CommonResponse carrying a StorageGetInfoBean. newStorageInfoParams gives the
 * matching parameter object, which adds nothing to the common parameters.
 */
package com.le.mobile.lebox.http.lebox.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.le.mobile.lebox.http.lebox.BaseHttpRequest;
import com.le.mobile.lebox.http.lebox.LeboxCommonParameter;
import com.le.mobile.lebox.http.lebox.LeboxUrlBuilder;
import com.le.mobile.lebox.http.lebox.bean.StorageGetInfoBean;
import com.le.mobile.lebox.utils.LogUtils;
import com.letv.mobile.async.TaskCallBack;
import com.letv.mobile.http.bean.CommonResponse;
import com.letv.mobile.http.bean.LetvBaseBean;
import com.letv.mobile.http.builder.DynamicUrlBuilder;
import com.letv.mobile.http.builder.LetvHttpBaseUrlBuilder;
import com.letv.mobile.http.parameter.LetvBaseParameter;

/**
 * 获取机顶盒存储信息
 */
public class StorageInfoRequest {

    /**
     * request to server
     */
    public static BaseHttpRequest<StorageGetInfoBean> newStorageInfoRequest(
            Context context, final TaskCallBack callback) {
        return new BaseHttpRequest<StorageGetInfoBean>(context, callback) {

            @Override
            protected LetvBaseBean<StorageGetInfoBean> parseResponse(String sourceData) {
                LogUtils.debug("StorageGetInfoHttpRequest", "--parse--sourceData="
                        + sourceData);
                // The empty anonymous TypeReference subclass keeps the generic type
                // CommonResponse<StorageGetInfoBean> past erasure, so fastjson can build the
                // nested bean rather than a plain map.
                return JSON.parseObject(sourceData,
                        new TypeReference<CommonResponse<StorageGetInfoBean>>() {
                        });
            }

            @Override
            public LetvHttpBaseUrlBuilder getRequestUrl(final LetvBaseParameter params) {
                LogUtils.debug("StorageGetInfoHttpRequest", "--getRequestUrl--params=" + params);
                // A new builder is made on each call from the fixed path, the passed params and
                // the constant 8194.
                DynamicUrlBuilder builder = new LeboxUrlBuilder("letv/storage/getInfo", params,
                        8194);
                LogUtils.debug("StorageGetInfoHttpRequest", "--getRequestUrl--url=" + builder.buildUrl());
                return builder;
            }
        };
    }

    /**
     * parameters for request
     */
    public static LeboxCommonParameter newStorageInfoParams() {
        return new LeboxCommonParameter() {

            private static final long serialVersionUID = 1L;

            @Override
            public LetvBaseParameter combineParams() {
                // The endpoint takes no arguments of its own, so only the superclass's common
                // parameters are sent.
                LetvBaseParameter params = super.combineParams();
                return params;
            }
        };
    }
}
