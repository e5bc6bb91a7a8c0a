package com.le.mobile.lebox.update;

import android.content.Context;

import com.le.mobile.lebox.utils.NetworkUtils;

/**
 * Decides whether MainActivity runs AppUpdateTask. The task downloads the APK at once, so it runs
 * only on a connected network that is not mobile data.
 */
public class UpdateChecker {

    public static boolean shouldCheckUpdate(Context context) {
        return NetworkUtils.isNetworkAvailable(context) && !NetworkHelper.isMobileNetwork(context);
    }
}
