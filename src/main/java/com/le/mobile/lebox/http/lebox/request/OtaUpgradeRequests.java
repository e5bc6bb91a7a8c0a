/*
 * Builds the request that starts an OTA upgrade through letv/ota/upgrade. newRequest returns a
 * BaseHttpRequest that builds its URL with LeboxUrlBuilder and parses the reply into a
 * CommonResponse of LetvHttpBaseModel, so only a status model comes back. newParams adds no fields
 * to the common parameters. OtaVersionRequests uses the neighbouring letv/ota/version path and
 * returns an OtaVersionBean.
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
 * OTA版本升级
 */
public class OtaUpgradeRequests {

    /**
     * Each call creates a new request bound to the given context and callback.
     */
    public static BaseHttpRequest<LetvHttpBaseModel> newRequest(final Context context, final TaskCallBack taskCallBack) {


        return new BaseHttpRequest<LetvHttpBaseModel>(context, taskCallBack) {

            @Override
            protected LetvBaseBean<LetvHttpBaseModel> parseResponse(final String sourceData) {
                LogUtils.debug("OtaUpgradeHttpRequest", "--parse--sourceData=" + sourceData);
                // fastjson uses the anonymous TypeReference to keep the generic payload type; text
                // that is not JSON throws, and this method does not catch it.
                return JSON.parseObject(sourceData,
                        new TypeReference<CommonResponse<LetvHttpBaseModel>>() {
                        });
            }

            @Override
            public LetvHttpBaseUrlBuilder getRequestUrl(final LetvBaseParameter params) {
                LogUtils.debug("OtaUpgradeHttpRequest", "--getRequestUrl--params=" + params);
                // The upgrade call takes no version or target field here; it sends only what
                // combineParams returns, which is the common set.
                final DynamicUrlBuilder urlBuilder = new LeboxUrlBuilder("letv/ota/upgrade", params,
                        8194);
                // buildUrl() is evaluated while building the log string, so it runs even when
                // debug logging is off.
                LogUtils.debug("OtaUpgradeHttpRequest", "--getRequestUrl--url="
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
                // The common parameters are returned as they are, with no upgrade-specific keys.
                final LetvBaseParameter parameter = super.combineParams();
                return parameter;
            }
        };
    }
}
