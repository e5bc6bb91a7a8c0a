/*
 * Builds the request that deletes the server-side key, sent to letv/key/clear. newRequest returns
 * a BaseHttpRequest that builds its URL with LeboxUrlBuilder and parses the reply into a
 * CommonResponse of LetvHttpBaseModel. Only a status-style model comes back, not a specific bean.
 * newParams sends the common parameters and nothing more.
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
 * 删除服务端秘钥
 */
public class KeyClearRequests {

    /**
     * Context and callback are handed to BaseHttpRequest; each call yields a separate request
     * instance.
     */
    public static BaseHttpRequest<LetvHttpBaseModel> newRequest(final Context context, final TaskCallBack taskCallBack) {


        return new BaseHttpRequest<LetvHttpBaseModel>(context, taskCallBack) {

            @Override
            protected LetvBaseBean<LetvHttpBaseModel> parseResponse(final String sourceData) {
                LogUtils.debug("KeyClearHttpRequest", "--getRequestUrl--params=" + sourceData);
                // The anonymous TypeReference lets fastjson see the generic type
                // CommonResponse<LetvHttpBaseModel>; invalid JSON makes fastjson throw, and
                // nothing here catches it.
                return JSON.parseObject(sourceData, new TypeReference<CommonResponse<LetvHttpBaseModel>>() {
                });
            }

            @Override
            public LetvHttpBaseUrlBuilder getRequestUrl(final LetvBaseParameter params) {
                LogUtils.debug("KeyClearHttpRequest", "--getRequestUrl--params=" + params);

                // The constant 8194 passed here is the same one every request factory in this
                // package passes to LeboxUrlBuilder.
                final DynamicUrlBuilder urlBuilder = new LeboxUrlBuilder("letv/key/clear", params,
                        8194);
                // String concatenation calls buildUrl() before LogUtils.debug runs, so the URL is
                // built even when debug output is off.
                LogUtils.debug("KeyClearHttpRequest", "--getRequestUrl--url="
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
                // No key-specific fields are added; the server sees only the common parameter set.
                final LetvBaseParameter parameter = super.combineParams();
                return parameter;
            }
        };
    }
}
