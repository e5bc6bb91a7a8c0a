/*
 * Builds the request that writes the SMB settings to letv/public/setSmb: an admin password, a
 * guest password and a right value. newRequest returns a BaseHttpRequest that builds its URL with
 * LeboxUrlBuilder and parses the reply into a CommonResponse of LetvHttpBaseModel, so only a
 * status comes back. newParams captures the three values and adds them to the common parameters
 * when combineParams runs. SmbGetRequests reads the same settings back as an SmbBean.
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
 * SMB配置设置
 */
public class SmbSetRequests {

    /**
     * Each call creates a new request bound to the given context and callback.
     */
    public static BaseHttpRequest<LetvHttpBaseModel> newRequest(final Context context, final TaskCallBack taskCallBack) {

        return new BaseHttpRequest<LetvHttpBaseModel>(context, taskCallBack) {

            @Override
            protected LetvBaseBean<LetvHttpBaseModel> parseResponse(final String sourceData) {
                LogUtils.debug("SmbSetHttpRequest", "--parse--sourceData=" + sourceData);
                // fastjson relies on the anonymous TypeReference to see the generic payload type;
                // text that is not JSON throws out of this method.
                return JSON.parseObject(sourceData,
                        new TypeReference<CommonResponse<LetvHttpBaseModel>>() {
                        });
            }

            @Override
            public LetvHttpBaseUrlBuilder getRequestUrl(final LetvBaseParameter params) {
                // params carry the SMB passwords, so they are not logged
                LogUtils.debug("SmbSetHttpRequest", "--getRequestUrl--");
                final DynamicUrlBuilder urlBuilder = new LeboxUrlBuilder("letv/public/setSmb", params,
                        8194);
                // Only the fixed path string is logged, never buildUrl() output.
                LogUtils.debug("SmbSetHttpRequest", "--getRequestUrl--path="
                        + "letv/public/setSmb");
                return urlBuilder;
            }
        };
    }

    /**
     * @return com.le.mobile.lebox.http.lebox.LeboxCommonParameter
     * @desc 添加参数
     */
    public static LeboxCommonParameter newParams(final String adminPwd, final String guestPwd, final String right) {
        // The three arguments are captured by the anonymous subclass and read each time
        // combineParams runs, not copied in up front.
        return new LeboxCommonParameter() {

            private static final long serialVersionUID = 1L;

            @Override
            public LetvBaseParameter combineParams() {
                final LetvBaseParameter parameter = super.combineParams();
                // All three keys are put with no emptiness check, unlike the pid check in
                // FollowDelRequests, so a null or empty value is passed to put as it is.
                parameter.put("adminPwd", adminPwd);
                parameter.put("guestPwd", guestPwd);
                parameter.put("right", right);
                return parameter;
            }
        };
    }
}
