package com.le.mobile.lebox.ui.storage;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.le.mobile.lebox.AppHost;

import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** AppHost that brings a singleTask activity already running to the top with the new intent, as Android does. */
class SingleTaskHost extends AppHost {
    @Override
    public AppHost start(Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info != null && info.activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().getClass().getName().equals(info.activityInfo.name)) {
                    ActivityController<? extends Activity> target = stack.get(i);
                    if (target == top()) {
                        // as Android does, a resumed activity is paused for its new intent and resumed after it
                        target.pause().newIntent(intent).resume();
                        return run(Duration.ZERO);
                    }
                    // as Android does, the ones above finish, and this one is restarted and started,
                    // given the new intent and resumed before the top one stops
                    List<ActivityController<? extends Activity>> above = new ArrayList<>(stack.subList(i + 1, stack.size()));
                    ActivityController<? extends Activity> oldTop = top().pause();
                    stack.removeAll(above);
                    showOnTop(target.get().getComponentName());
                    target.restart().newIntent(intent).resume();
                    oldTop.stop();
                    for (ActivityController<? extends Activity> c : above) {
                        c.get().finish();
                        c.destroy();
                    }
                    return run(Duration.ZERO);
                }
            }
        }
        return super.start(intent);
    }
}
