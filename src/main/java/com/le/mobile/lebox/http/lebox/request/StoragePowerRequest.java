/*
 * Builds the request for the path letv/storage/getPower. newStoragePowerRequest returns a
 * BaseHttpRequest subclass whose getRequestUrl pairs the path with the given LetvBaseParameter and
 * the constant 8194 in a LeboxUrlBuilder. Its parseResponse maps the JSON reply to a
 * CommonResponse of StoragePowerBean. newStoragePowerParams supplies only the common parameters.
 */
package com.le.mobile.lebox.http.lebox.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.le.mobile.lebox.http.lebox.BaseHttpRequest;
import com.le.mobile.lebox.http.lebox.LeboxCommonParameter;
import com.le.mobile.lebox.http.lebox.LeboxUrlBuilder;
import com.le.mobile.lebox.http.lebox.bean.StoragePowerBean;
import com.le.mobile.lebox.utils.LogUtils;
import com.letv.mobile.async.TaskCallBack;
import com.letv.mobile.http.bean.CommonResponse;
import com.letv.mobile.http.bean.LetvBaseBean;
import com.letv.mobile.http.builder.DynamicUrlBuilder;
import com.letv.mobile.http.builder.LetvHttpBaseUrlBuilder;
import com.letv.mobile.http.parameter.LetvBaseParameter;

/**
 * 机顶盒电源监测
 */
public class StoragePowerRequest {

    /**
     * request to server
     */
    public static BaseHttpRequest<StoragePowerBean> newStoragePowerRequest(
            Context context, final TaskCallBack callback) {
        return new BaseHttpRequest<StoragePowerBean>(context, callback) {

            @Override
            protected LetvBaseBean<StoragePowerBean> parseResponse(String sourceData) {
                LogUtils.debug("StorageGetPowerHttpRequest", "--parse--sourceData="
                        + sourceData);
                // TypeReference is subclassed anonymously so that the StoragePowerBean type
                // argument survives at runtime; parseObject with a plain class literal could not
                // recover it.
                return JSON.parseObject(sourceData,
                        new TypeReference<CommonResponse<StoragePowerBean>>() {
                        });
            }

            @Override
            public LetvHttpBaseUrlBuilder getRequestUrl(final LetvBaseParameter params) {
                LogUtils.debug("StorageGetPowerHttpRequest", "--getRequestUrl--params=" + params);
                DynamicUrlBuilder builder = new LeboxUrlBuilder("letv/storage/getPower", params,
                        8194);
                // buildUrl is called here only for the log line; the method returns the builder,
                // not this string.
                LogUtils.debug("StorageGetPowerHttpRequest", "--getRequestUrl--url=" + builder.buildUrl());
                return builder;
            }
        };
    }

    /**
     * parameters for request
     */
    public static LeboxCommonParameter newStoragePowerParams() {
        return new LeboxCommonParameter() {

            private static final long serialVersionUID = 1L;

            @Override
            public LetvBaseParameter combineParams() {
                // Nothing is added, so the request carries just the superclass's common
                // parameters.
                LetvBaseParameter params = super.combineParams();
                return params;
            }
        };
    }
}
