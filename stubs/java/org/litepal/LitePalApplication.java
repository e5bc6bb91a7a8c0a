/* Stand-in for LitePal's LitePalApplication (LitePal is not on Maven Central): an Application that keeps a
 * static context for the DataSupport stand-in. */
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {
    static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("LitePalApplication is not the application");
        }
        return sContext;
    }
}
