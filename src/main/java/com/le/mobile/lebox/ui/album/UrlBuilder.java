/*
 * Builds a path-style request URL from name-value pairs and adds region and language segments
 * through AppUtils before the fixed tail.
 */
package com.le.mobile.lebox.ui.album;

import android.text.TextUtils;

import com.le.mobile.lebox.utils.LogUtils;
import com.letv.mobile.letvhttplib.utils.BaseTypeUtils;

import java.net.URLEncoder;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class UrlBuilder {
    public static String buildUrl(List<BasicNameValuePair> pairs, String urlBegin,
                                  String urlEnd) {
        // The result is null when the list of pairs is empty or when encoding throws.
        String url = null;
        if (BaseTypeUtils.isListEmpty(pairs)) {
            return url;
        }

        LogUtils.debug("international", "url Begin = " + urlBegin);
        LogUtils.debug("international", "url End = " + urlEnd);

        StringBuilder sbParamUrl = new StringBuilder();
        try {
            for (BasicNameValuePair pair : pairs) {
                String key = pair.getName();
                String value = pair.getValue();
                // Pairs with an empty name or value are skipped; each kept pair becomes
                // /name/value, with both parts URL-encoded as UTF-8.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    sbParamUrl.append("/");
                    sbParamUrl.append(URLEncoder.encode(key, "UTF-8"));
                    sbParamUrl.append("/");
                    sbParamUrl.append(URLEncoder.encode(value, "UTF-8"));
                }
            }

            String paramUrl = sbParamUrl.toString();
            LogUtils.debug("LetvHttp", urlBegin + paramUrl + BaseTypeUtils.ensureStringValidate(urlEnd));

            // Region and language go after the pairs but before urlEnd: base plus the pair (a,1)
            // gives base/a/1/region/CN/lang/chs, then urlEnd follows.
            url = AppUtils.appendRegionLang(urlBegin+paramUrl, 1);
            LogUtils.debug("international", "url = " + url);

            url += BaseTypeUtils.ensureStringValidate(urlEnd);
            LogUtils.debug("international", "realUrl = " + url);

        } catch (Exception e) {
            e.printStackTrace();
            url = null;
        }
        return url;
    }
}
