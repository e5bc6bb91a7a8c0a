/*
 * Builds the HTTP request that cancels a follow for one pid. newRequest gives a BaseHttpRequest
 * that points a LeboxUrlBuilder at letv/follow/del and parses the reply into a CommonResponse of
 * LetvHttpBaseModel. newParams builds the parameter object: the common LeboxCommonParameter values
 * plus pid when pid is not empty.
 */
package com.le.mobile.lebox.http.lebox.request;

import android.content.Context;
import android.text.TextUtils;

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
 * 取消关注
 */
public class FollowDelRequests {

    /**
     * Context and callback go straight to the BaseHttpRequest constructor, so each call returns a
     * new, independent request.
     */
    public static BaseHttpRequest<LetvHttpBaseModel> newRequest(final Context context, final TaskCallBack taskCallBack) {

        return new BaseHttpRequest<LetvHttpBaseModel>(context, taskCallBack) {

            @Override
            protected LetvBaseBean<LetvHttpBaseModel> parseResponse(final String sourceData) {
                LogUtils.debug("FollowDelHttpRequest", "--parse--sourceData=" + sourceData);
                // The anonymous TypeReference keeps the full generic type, so fastjson binds the
                // payload as LetvHttpBaseModel and not as a raw map; text that is not valid JSON
                // makes fastjson throw, and this method does not catch it.
                return JSON.parseObject(sourceData,
                        new TypeReference<CommonResponse<LetvHttpBaseModel>>() {
                        });
            }

            @Override
            public LetvHttpBaseUrlBuilder getRequestUrl(final LetvBaseParameter params) {
                LogUtils.debug("FollowDelHttpRequest", "--getRequestUrl--params=" + params);
                final DynamicUrlBuilder urlBuilder = new LeboxUrlBuilder("letv/follow/del", params,
                        8194);
                // buildUrl() is called while the log string is built, so it runs on every call
                // whatever the log level.
                LogUtils.debug("FollowDelHttpRequest", "--getRequestUrl--url="
                        + urlBuilder.buildUrl());
                return urlBuilder;
            }
        };
    }

    /**
     * @param pid 要取消关注的pid
     * @return com.le.mobile.lebox.http.lebox.LeboxCommonParameter
     * @desc 添加参数
     */
    public static LeboxCommonParameter newParams(final String pid) {
        return new LeboxCommonParameter() {

            private static final long serialVersionUID = 1L;

            @Override
            public LetvBaseParameter combineParams() {
                final LetvBaseParameter parameter = super.combineParams();
                // TextUtils.isEmpty is true for null and for "", so in those cases only an error
                // is logged and the request carries no pid key; pid "123" adds pid=123.
                if (TextUtils.isEmpty(pid)) {
                    LogUtils.error("FollowDelHttpRequest", " parameter error.......pid=" + pid);
                } else {
                    parameter.put("pid", pid);
                }
                return parameter;
            }
        };
    }
}
