package com.le.mobile.lebox.ui.storage;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.le.mobile.lebox.AppHost;

import java.time.Duration;

/** AppHost that brings a singleTask activity already running to the top with the new intent, as Android does. */
class SingleTaskHost extends AppHost {
    @Override
    public AppHost start(Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info != null && info.activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().getClass().getName().equals(info.activityInfo.name)) {
                    for (int j = i + 1; j < stack.size(); j++) {
                        stack.get(j).get().finish();
                    }
                    if (stack.get(i) == top()) {
                        // as Android does, a resumed activity is paused for its new intent and resumed after it
                        stack.get(i).pause().newIntent(intent).resume();
                    } else {
                        stack.get(i).newIntent(intent);
                    }
                    return run(Duration.ZERO);
                }
            }
        }
        return super.start(intent);
    }
}
