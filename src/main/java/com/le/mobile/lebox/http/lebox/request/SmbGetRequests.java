/*
 * Builds the request that reads the SMB configuration from letv/public/getSmb. newRequest returns
 * a BaseHttpRequest that builds its URL with LeboxUrlBuilder and parses the reply into a
 * CommonResponse of SmbBean. newParams sends the common parameters only. SmbSetRequests writes the
 * settings back through letv/public/setSmb.
 */
package com.le.mobile.lebox.http.lebox.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.le.mobile.lebox.http.lebox.BaseHttpRequest;
import com.le.mobile.lebox.http.lebox.LeboxCommonParameter;
import com.le.mobile.lebox.http.lebox.LeboxUrlBuilder;
import com.le.mobile.lebox.http.lebox.bean.SmbBean;
import com.le.mobile.lebox.utils.LogUtils;
import com.letv.mobile.async.TaskCallBack;
import com.letv.mobile.http.bean.CommonResponse;
import com.letv.mobile.http.bean.LetvBaseBean;
import com.letv.mobile.http.builder.DynamicUrlBuilder;
import com.letv.mobile.http.builder.LetvHttpBaseUrlBuilder;
import com.letv.mobile.http.parameter.LetvBaseParameter;

/**
 * SMB配置获取
 */
public class SmbGetRequests {

    /**
     * A new request is created on each call around the given context and callback.
     */
    public static BaseHttpRequest<SmbBean> newRequest(final Context context, final TaskCallBack taskCallBack) {

        return new BaseHttpRequest<SmbBean>(context, taskCallBack) {

            @Override
            protected LetvBaseBean<SmbBean> parseResponse(final String sourceData) {
                LogUtils.debug("SmbGetHttpRequest", "--parse--sourceData=" + sourceData);
                // The anonymous TypeReference keeps SmbBean as the payload type for fastjson;
                // invalid JSON throws and is not caught here.
                return JSON.parseObject(sourceData,
                        new TypeReference<CommonResponse<SmbBean>>() {
                        });
            }

            @Override
            public LetvHttpBaseUrlBuilder getRequestUrl(final LetvBaseParameter params) {
                LogUtils.debug("SmbGetHttpRequest", "--getRequestUrl--params=" + params);
                // This path sits under letv/public, as the SMB set request does, and not directly
                // under letv like the other requests here.
                final DynamicUrlBuilder urlBuilder = new LeboxUrlBuilder("letv/public/getSmb", params,
                        8194);
                // Unlike SmbSetRequests, this logs the full built URL, which is built again just
                // for the log text.
                LogUtils.debug("SmbGetHttpRequest", "--getRequestUrl--url="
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
                // The common parameters are sent unchanged; reading the configuration needs no
                // extra fields.
                final LetvBaseParameter parameter = super.combineParams();
                return parameter;
            }
        };
    }
}
