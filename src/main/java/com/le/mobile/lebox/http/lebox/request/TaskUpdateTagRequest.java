/*
 * Sends a task's new tag to the box and reads back a bare result. createTaskUpdateTagRequest
 * returns a request aimed at letv/task/updateTag whose answer is parsed as a CommonResponse with
 * the general LetvHttpBaseModel as its data type, so no specific bean is read from it.
 * createTaskUpdateTagParams adds vid and tag to the common parameters.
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
 * 更新任务标签
 */
public class TaskUpdateTagRequest {

    public static BaseHttpRequest<LetvHttpBaseModel> createTaskUpdateTagRequest(
            final Context context, final TaskCallBack taskCallBack) {
        return new BaseHttpRequest<LetvHttpBaseModel>(context, taskCallBack) {

            @Override
            protected LetvBaseBean<LetvHttpBaseModel> parseResponse(final String sourceData) {
                LogUtils.debug("TaskUpdateTagHttpRequest", "--parse--sourceData=" + sourceData);
                // With LetvHttpBaseModel as the type argument, the answer's data is not mapped to
                // any concrete bean.
                return JSON.parseObject(sourceData,
                        new TypeReference<CommonResponse<LetvHttpBaseModel>>() {
                        });
            }

            @Override
            public LetvHttpBaseUrlBuilder getRequestUrl(final LetvBaseParameter params) {
                LogUtils.debug("TaskUpdateTagHttpRequest", "--getRequestUrl--params=" + params);
                // Uses the same builder form as the other box requests; only the path differs.
                final DynamicUrlBuilder baseUrlBuilder = new LeboxUrlBuilder("letv/task/updateTag",
                        params, 8194);
                LogUtils.debug("TaskUpdateTagHttpRequest", "--getRequestUrl--url=" + baseUrlBuilder.buildUrl());
                return baseUrlBuilder;
            }
        };
    }

    /**
     * @param vid the task
     * @param tag the task's new tag as JSON text
     */
    public static LeboxCommonParameter createTaskUpdateTagParams(final String vid, final String tag) {
        // tag is passed through as given, so the caller must supply JSON text holding
        // TaskVideoBean.Tag's fields.
        return new LeboxCommonParameter() {
            private static final long serialVersionUID = 1L;

            @Override
            public LetvBaseParameter combineParams() {
                // Built afresh on each call to combineParams from the captured vid and tag.
                final LetvBaseParameter params = super.combineParams();
                params.put("vid", vid);
                params.put("tag", tag);
                return params;
            }
        };
    }
}
