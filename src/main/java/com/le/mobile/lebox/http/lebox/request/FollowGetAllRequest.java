/*
 * Builds the request for the box's follow list and the parameters that go with it.
 * createFollowGetAllRequest returns a BaseHttpRequest whose getRequestUrl points at
 * letv/follow/getAll and whose parseResponse reads the JSON answer into a CommonResponse of
 * FollowGetAllListBean. createFollowGetAllParams returns a LeboxCommonParameter that adds the six
 * filter values on top of the common ones. The two factories share no state.
 */
package com.le.mobile.lebox.http.lebox.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.le.mobile.lebox.http.lebox.BaseHttpRequest;
import com.le.mobile.lebox.http.lebox.LeboxCommonParameter;
import com.le.mobile.lebox.http.lebox.LeboxUrlBuilder;
import com.le.mobile.lebox.http.lebox.bean.FollowGetAllListBean;
import com.le.mobile.lebox.utils.LogUtils;
import com.letv.mobile.async.TaskCallBack;
import com.letv.mobile.http.bean.CommonResponse;
import com.letv.mobile.http.bean.LetvBaseBean;
import com.letv.mobile.http.builder.DynamicUrlBuilder;
import com.letv.mobile.http.builder.LetvHttpBaseUrlBuilder;
import com.letv.mobile.http.parameter.LetvBaseParameter;

/**
 * 获取追剧列表
 */
public class FollowGetAllRequest {

    /**
     * Each call makes a new anonymous request bound to the given context and callback.
     */
    public static BaseHttpRequest<FollowGetAllListBean> createFollowGetAllRequest(
            final Context context, final TaskCallBack taskCallBack) {
        return new BaseHttpRequest<FollowGetAllListBean>(context, taskCallBack) {

            @Override
            protected LetvBaseBean<FollowGetAllListBean> parseResponse(final String sourceData) {
                LogUtils.debug("FollowGetAllHttpRequest", "--parse--sourceData=" + sourceData);
                // The empty anonymous TypeReference subclass keeps the generic type, so fastjson
                // fills the data as FollowGetAllListBean rather than a plain map.
                return JSON.parseObject(sourceData,
                        new TypeReference<CommonResponse<FollowGetAllListBean>>() {
                        });
            }

            @Override
            public LetvHttpBaseUrlBuilder getRequestUrl(final LetvBaseParameter params) {
                LogUtils.debug("FollowGetAllHttpRequest", "--getRequestUrl--params=" + params);
                final DynamicUrlBuilder baseUrlBuilder = new LeboxUrlBuilder("letv/follow/getAll",
                        params, 8194);
                // buildUrl is called here only to log the address; the builder itself is what gets
                // returned.
                LogUtils.debug("FollowGetAllHttpRequest", "--getRequestUrl--url=" + baseUrlBuilder.buildUrl());
                return baseUrlBuilder;
            }
        };
    }

    /**
     * @param pid  only this album when set
     * @param type 0 or 1 every follow, 2 only the ended ones
     * @param ext  "1" to have each follow's ext
     * @param tag  "1" to have each follow's tag (cover, title)
     * @param info "1" to have the album names
     * @param sort "1" newest first
     */
    public static LeboxCommonParameter createFollowGetAllParams(final String pid,
            final String type, final String ext, final String tag, final String info,
            final String sort) {
        // An anonymous subclass, so the six values are captured now and only added when
        // combineParams runs.
        return new LeboxCommonParameter() {
            private static final long serialVersionUID = 1L;

            @Override
            public LetvBaseParameter combineParams() {
                // The parent's parameters go in first, and the six puts come on top of them.
                final LetvBaseParameter params = super.combineParams();
                params.put("pid", pid);
                params.put("type", type);
                params.put("ext", ext);
                params.put("tag", tag);
                params.put("info", info);
                params.put("sort", sort);
                return params;
            }
        };
    }
}
