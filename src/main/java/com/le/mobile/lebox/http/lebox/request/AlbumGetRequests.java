/*
 * Builds the album-get call to the Lebox host. createAlbumGetRequest returns a BaseHttpRequest
 * that targets path letv/album/get and parses the JSON reply into CommonResponse<AlbumGetBean>,
 * and createAlbumGetParameters supplies its query parameters. The parameter object adds pid on top
 * of the common sid and code when combineParams runs, so the captured pid is only read at that
 * time.
 */
package com.le.mobile.lebox.http.lebox.request;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.le.mobile.lebox.http.lebox.BaseHttpRequest;
import com.le.mobile.lebox.http.lebox.LeboxCommonParameter;
import com.le.mobile.lebox.http.lebox.LeboxUrlBuilder;
import com.le.mobile.lebox.http.lebox.bean.AlbumGetBean;
import com.le.mobile.lebox.utils.LogUtils;
import com.letv.mobile.async.TaskCallBack;
import com.letv.mobile.http.bean.CommonResponse;
import com.letv.mobile.http.bean.LetvBaseBean;
import com.letv.mobile.http.builder.DynamicUrlBuilder;
import com.letv.mobile.http.builder.LetvHttpBaseUrlBuilder;
import com.letv.mobile.http.parameter.LetvBaseParameter;

public class AlbumGetRequests {

    public static BaseHttpRequest<AlbumGetBean> createAlbumGetRequest(
            final Context context, final TaskCallBack taskCallBack) {
        return new BaseHttpRequest<AlbumGetBean>(context, taskCallBack) {

            @Override
            protected LetvBaseBean<AlbumGetBean> parseResponse(final String sourceData) {
                LogUtils.debug("AlbumGetHttpRequest", "--parse--sourceData="
                        + sourceData);
                // The anonymous TypeReference keeps the generic argument at runtime, so fastjson
                // can build the data field as AlbumGetBean rather than as a plain JSON object.
                return JSON.parseObject(
                        sourceData,
                        new TypeReference<CommonResponse<AlbumGetBean>>() {
                        });
            }

            @Override
            public LetvHttpBaseUrlBuilder getRequestUrl(
                    final LetvBaseParameter params) {
                LogUtils.debug("AlbumGetHttpRequest",
                        "--getRequestUrl--params=" + params);
                // The three-argument constructor is used, so the host comes from AppConfig;
                // buildUrl is called here only to log the resulting URL.
                final DynamicUrlBuilder baseUrlBuilder = new LeboxUrlBuilder(
                        "letv/album/get", params,
                        8194);
                LogUtils.debug("AlbumGetHttpRequest",
                        "--getRequestUrl--url=" + baseUrlBuilder.buildUrl());
                return baseUrlBuilder;
            }

        };
    }

    /**
     * 所有参数使用Lebox的,BaseParameter
     *
     */
    public static LeboxCommonParameter createAlbumGetParameters(final String pid) {
        return new LeboxCommonParameter() {
            private static final long serialVersionUID = 1L;

            /** 合并参数 **/
            @Override
            public LetvBaseParameter combineParams() {
                // super.combineParams runs first, so sid and code are always present; an empty or
                // null pid is logged and left out rather than sent as an empty value.
                final LetvBaseParameter params = super.combineParams();
                if (TextUtils.isEmpty(pid)) {
                    LogUtils.error("AlbumGetHttpRequest",
                            " parameter error.......pid=" + pid);
                } else {
                    params.put("pid", pid);
                }
                return params;
            }
        };
    }
}
