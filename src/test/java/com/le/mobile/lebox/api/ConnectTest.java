/*
 * Runs AppContext.init against the box of the test base and checks two flows. After registration
 * the account is admin, a heartbeat token exists and the monitor reports the box connected; adding
 * a task then raises heartbeat code 1. The init chain reaches VideoIsEndCheck even with nothing to
 * check, and on reconnect it clears the follow of an album marked ended and marks its task as
 * ended.
 */
package com.le.mobile.lebox.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.le.mobile.lebox.AppContext;
import com.le.mobile.lebox.BoxTestBase;
import com.le.mobile.lebox.chain.InitRecorder;
import com.le.mobile.lebox.chain.VideoIsEndCheck;
import com.le.mobile.lebox.heartbeat.HeartbeatManager;
import com.le.mobile.lebox.heartbeat.HeartbeatObserver;
import com.le.mobile.lebox.http.lebox.bean.FollowAddExtBean;
import com.le.mobile.lebox.http.lebox.bean.FollowAlbumTagBean;
import com.le.mobile.lebox.http.lebox.request.TaskAddRequest;
import com.le.mobile.lebox.manager.AccountManager2;
import com.le.mobile.lebox.steps.DeviceConnection;
import com.le.mobile.lebox.wifi.ConnectionMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.litepal.LitePalApplication;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = LitePalApplication.class)
public class ConnectTest extends BoxTestBase {

    @Test
    public void startRegistersAndTheHeartbeatTellsOfANewTask() throws Exception {
        AppContext.getInstance().init(app);
        waitUntil(() -> AccountManager2.getInstance().isAdmin() && !HeartbeatManager.getInstance().getToken().isEmpty());
        assertTrue(ConnectionMonitor.getInstance().isConnected());
        // The listener is added only after registration, so codes holds only heartbeats from this
        // point on.
        final List<Integer> codes = new ArrayList<>();
        HeartbeatManager.getInstance().addListener(new HeartbeatObserver() {
            @Override
            public void onHeartbeat(int code) {
                codes.add(code);
            }
        });

        // Sent right away; the new task must show up at index 0 of the task list.
        TaskAddRequest.newTaskAddRequest(app, null).execute(TaskAddRequest.newTaskAddParams("v1", "p1", null, null).combineParams());
        waitUntil(() -> codes.contains(1));
        assertEquals("v1", AccountManager2.getInstance().getTaskList().get(0).getVid());
    }

    @Test
    public void initChainRunsToItsEnd() throws Exception {
        AppContext.getInstance().init(app);
        // with no follows and no tasks yet the chain still gets through its last step
        waitUntil(() -> InitRecorder.getInstance().isDone(VideoIsEndCheck.class));

        FollowAlbumTagBean tag = new FollowAlbumTagBean();
        tag.setAlbumTitle("Show");
        // A follow of p9 and a task v9 under it give the end check something to act on: one follow
        // and a non-empty update list.
        ApiClient.getInstance().addFollow(null, "p9", new FollowAddExtBean(), tag);
        TaskAddRequest.newTaskAddRequest(app, null).execute(TaskAddRequest.newTaskAddParams("v9", "p9", null, null).combineParams());
        waitUntil(() -> AccountManager2.getInstance().getFollowList().size() == 1
                && !AccountManager2.getInstance().getUpdateList().isEmpty());
        // p9 is marked ended only after both are in place, so the chain first sees the ending on
        // the reconnect below.
        box.setAlbumEnded("p9", true);

        // After reconnecting, the follow list must be empty and task v9 must carry tagIsEnd 1,
        // with the last step still recorded as done.
        DeviceConnection.getInstance().reconnect();
        waitUntil(() -> AccountManager2.getInstance().isFollowEmpty()
                && "1".equals(AccountManager2.getInstance().getTask("v9").getTagIsEnd()));
        assertTrue(InitRecorder.getInstance().isDone(VideoIsEndCheck.class));
    }
}
