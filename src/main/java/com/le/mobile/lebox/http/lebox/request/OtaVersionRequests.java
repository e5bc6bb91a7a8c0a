/*
 * Builds the request that checks for an OTA version through letv/ota/version. newRequest returns a
 * BaseHttpRequest that builds its URL with LeboxUrlBuilder and parses the reply into a
 * CommonResponse of OtaVersionBean, so the result is typed version data, not just a status.
 * newParams sends the common parameters only. OtaUpgradeRequests follows the same pattern for
 * letv/ota/upgrade.
 */
package com.le.mobile.lebox.http.lebox.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.le.mobile.lebox.http.lebox.BaseHttpRequest;
import com.le.mobile.lebox.http.lebox.LeboxCommonParameter;
import com.le.mobile.lebox.http.lebox.LeboxUrlBuilder;
import com.le.mobile.lebox.http.lebox.bean.OtaVersionBean;
import com.le.mobile.lebox.utils.LogUtils;
import com.letv.mobile.async.TaskCallBack;
import com.letv.mobile.http.bean.CommonResponse;
import com.letv.mobile.http.bean.LetvBaseBean;
import com.letv.mobile.http.builder.DynamicUrlBuilder;
import com.letv.mobile.http.builder.LetvHttpBaseUrlBuilder;
import com.letv.mobile.http.parameter.LetvBaseParameter;

/**
 * 检测OTA版本升级
 */
public class OtaVersionRequests {

    /**
     * Context and callback are passed straight to BaseHttpRequest; each call returns a separate
     * request.
     */
    public static BaseHttpRequest<OtaVersionBean> newRequest(final Context context, final TaskCallBack taskCallBack) {

        return new BaseHttpRequest<OtaVersionBean>(context, taskCallBack) {

            @Override
            protected LetvBaseBean<OtaVersionBean> parseResponse(final String sourceData) {
                LogUtils.debug("OtaVersionHttpRequest", "--parse--sourceData=" + sourceData);
                // The TypeReference subclass keeps CommonResponse<OtaVersionBean> through erasure,
                // so fastjson fills an OtaVersionBean payload; malformed text throws out of
                // parseResponse.
                return JSON.parseObject(sourceData,
                        new TypeReference<CommonResponse<OtaVersionBean>>() {
                        });
            }

            @Override
            public LetvHttpBaseUrlBuilder getRequestUrl(final LetvBaseParameter params) {
                LogUtils.debug("OtaVersionHttpRequest", "--getRequestUrl--params=" + params);
                // The path and the constant 8194 are the only things that set this URL apart from
                // the other OTA request.
                final DynamicUrlBuilder urlBuilder = new LeboxUrlBuilder("letv/ota/version", params,
                        8194);
                // The URL is built once more just for logging, on every call.
                LogUtils.debug("OtaVersionHttpRequest", "--getRequestUrl--url="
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
                // No version field is sent; the server gets only the common parameter set.
                final LetvBaseParameter parameter = super.combineParams();
                return parameter;
            }
        };
    }
}
