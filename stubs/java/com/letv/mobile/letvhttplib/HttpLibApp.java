/* Stand-in for the maker's HTTP library entry: keeps the Application the library works with. */
package com.letv.mobile.letvhttplib;

import android.app.Application;

public class HttpLibApp {
    private static Application application;

    public static void initCreate(Application app) {
        application = app;
    }

    public static Application getInstance() {
        return application;
    }
}
