// Stand-in for the maker's HTTP library (not available): holds the application context.
package com.letv.mobile.http.utils;

import android.app.Application;
import android.content.Context;

public class ContextProvider {
    private static Context context;

    public static void init(Application application) {
        context = application.getApplicationContext();
    }

    public static void initIfNotInited(Context ctx) {
        if (context == null && ctx != null) {
            context = ctx.getApplicationContext();
        }
    }

    public static Context getApplicationContext() {
        return context;
    }
}
