/*
 * Exercises the video cache screens against the box: helpers log in, queue tasks through ApiClient
 * and wait for the box to report them, then each test opens the screen by intent through AppHost
 * and drives its lists. The task, download and follow lists read through AccountManager2 serve as
 * the app's current state, and MediaRecordDao holds local play records that the screens show as
 * watched shares and that deletion clears. Answers arrive asynchronously, so every step waits for
 * the UI and those lists to agree before asserting.
 */
package com.le.mobile.lebox.ui.video_cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.le.mobile.lebox.AppContext;
import com.le.mobile.lebox.AppHost;
import com.le.mobile.lebox.BoxTestBase;
import com.le.mobile.lebox.R;
import com.le.mobile.lebox.api.ApiClient;
import com.le.mobile.lebox.config.AppConfig;
import com.le.mobile.lebox.manager.AccountManager2;
import com.le.mobile.lebox.player.MediaRecordDao;
import com.le.mobile.lebox.player.PlayItem;
import com.le.mobile.lebox.player.PlayerActivity;
import com.le.mobile.lebox.standin.AlbumServer;
import com.le.mobile.lebox.ui.album.DownloadVideoAlbumPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePalApplication;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

/** Jobs 1 and 2 of the video cache, against the box stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LitePalApplication.class)
public class VideoCacheMainActivityTest extends BoxTestBase {

    /** Logs in and adds the given tasks (vid, pid, video name, album name) to the box, in order. */
    private void add(String[]... tasks) throws Exception {
        // Tasks are only added once the account reports admin rights, since a guest's task/add is
        // refused.
        AppContext.getInstance().init(app);
        waitUntil(() -> AccountManager2.getInstance().isAdmin());
        for (String[] t : tasks) {
            // A one-slot array lets the lambda count answers; waiting for exactly one before the
            // next call keeps the tasks added in the given order.
            final int[] answered = {0};
            // The JSON is built by hand, for example {"videoName":"第1集","albumName":"快乐周末"}, with
            // albumName left out when t[3] is null; names go in unescaped, so they must not
            // contain quotes.
            ApiClient.getInstance().addTask((code, msg, errorCode, obj) -> answered[0]++, t[0], t[1], null,
                    "{\"videoName\":\"" + t[2] + "\"" + (t[3] == null ? "" : ",\"albumName\":\"" + t[3] + "\"") + "}");
            waitUntil(() -> answered[0] == 1);
        }
    }

    /** As add, and waits until the box has downloaded them. */
    private void boxHas(String[]... tasks) throws Exception {
        add(tasks);
        // Downloaded means the box lists as many tasks as were added and none is left in the
        // download list.
        waitUntil(() -> AccountManager2.getInstance().getTaskList().size() == tasks.length
                && AccountManager2.getInstance().getDownloadList().isEmpty());
    }

    @Test
    public void albumsPlayFollowAndBatchDelete() throws Exception {
        // The first two share pid 20001 and an album name, so they form one album row; v3 has pid
        // 0 and no album and stands alone, giving the two rows checked below.
        boxHas(new String[]{"v1", "20001", "第1集", "快乐周末"}, new String[]{"v2", "20001", "第2集", "快乐周末"},
                new String[]{"v3", "0", "旅行日记", null});
        MediaRecordDao records = new MediaRecordDao(app);
        // This record for v1 lets the end of the test show that deleting the album also drops its
        // play record.
        records.insertRecord(new PlayItem("http://box/v1", 300, 1000, 0, null, 0, "第1集", "v1"));

        AppHost host = new AppHost().start(new Intent("android.intent.action.le.LeboxVideoCache"));
        final ListView list = host.topActivity().findViewById(R.id.listv);
        // Both counts are awaited because getChildAt below needs rows that are laid out, not just
        // present in the adapter.
        waitUntil(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
        assertTrue(host.visibleTexts().contains("快乐周末"));
        assertTrue(host.visibleTexts().contains("共2个视频"));
        assertTrue(host.visibleTexts().contains("旅行日记"));

        // follow the album, then unfollow it
        final Button follow = list.getChildAt(0).findViewById(R.id.btn_follow);
        assertEquals("追剧", follow.getText().toString());
        follow.performClick();
        waitUntil(() -> "已追剧".equals(follow.getText().toString()));
        // Following stores the album's pid in the follow list; the second click empties it again.
        assertEquals("20001", AccountManager2.getInstance().getFollowList().get(0).getPid());
        follow.performClick();
        waitUntil(() -> "追剧".equals(follow.getText().toString()));
        assertTrue(AccountManager2.getInstance().isFollowEmpty());

        // a single video plays from the box
        list.getChildAt(1).performClick();
        // host.run advances time so the started activity is on top before it is read.
        host.run(Duration.ofMillis(200));
        assertTrue(host.topActivity() instanceof PlayerActivity);
        assertEquals(AppConfig.getBaseUrl() + "/webdav/USB-disk-1/media/v3.mp4",
                host.topActivity().getIntent().getStringExtra("toPlayer"));
        host.topActivity().finish();
        host.run(Duration.ofMillis(200));

        // long press the album, pick the single video too, delete both
        list.getChildAt(0).performLongClick();
        list.getChildAt(1).performClick();
        host.topActivity().findViewById(R.id.common_button_delete).performClick();
        // Nothing is deleted until the bottom dialog's positive button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_dialog_title_positive).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 0 && AccountManager2.getInstance().getTaskList().isEmpty());
        assertNull(records.getRecord("http://box/v1"));
        assertFalse(host.visibleTexts().contains("快乐周末"));
    }

    @Test
    public void downloadingListShowsProgressAndPausesAndStarts() throws Exception {
        // Unlike boxHas, this test keeps the tasks unfinished and only waits until both are in the
        // download list.
        box.setDownload(50 * 1024 * 1024, 1024 * 1024);
        add(new String[]{"v1", "20001", "第1集", null}, new String[]{"v2", "20001", "第2集", null});
        waitUntil(() -> AccountManager2.getInstance().getDownloadList().size() == 2);

        AppHost host = new AppHost().start(new Intent("android.intent.action.le.LeboxVideoCache").putExtra("count", 2));
        host.topActivity().findViewById(R.id.common_nav_right_transfer_layout).performClick();
        // The transfer page is a fragment looked up by its tag, and its list of unfinished tasks
        // is read from that fragment's view.
        final View page = ((FragmentActivity) host.topActivity()).getSupportFragmentManager()
                .findFragmentByTag("tranferVideoFragment").getView();
        final ListView list = page.findViewById(R.id.listv_unfinish);
        waitUntil(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2
                && host.visibleTexts().contains("缓存中"));
        // the heartbeat brings the running task's progress
        final ProgressBar bar = list.getChildAt(0).findViewById(R.id.my_download_loading_progressbar);
        // Progress is read once; the wait then looks the row's bar up again on each check and
        // passes only after a later heartbeat raises it.
        final int before = bar.getProgress();
        waitUntil(() -> ((ProgressBar) list.getChildAt(0).findViewById(R.id.my_download_loading_progressbar)).getProgress() > before);

        // pause the running one, start it again
        list.getChildAt(0).performClick();
        // A click on the running row makes its task status "3" and shows the paused label; the
        // second click must move the status off "3".
        waitUntil(() -> "3".equals(AccountManager2.getInstance().getTask("v1").getStatus())
                && host.visibleTexts().contains("已暂停"));
        list.getChildAt(0).performClick();
        waitUntil(() -> !"3".equals(AccountManager2.getInstance().getTask("v1").getStatus()));

        // pause all, start all
        final Button pauseAll = page.findViewById(R.id.btn_pause_all);
        final Button startAll = page.findViewById(R.id.btn_start_all);
        pauseAll.performClick();
        // Pause-all and start-all take turns being enabled, which tells the test the batch action
        // has taken effect.
        waitUntil(() -> startAll.isEnabled() && !pauseAll.isEnabled());
        assertEquals("3", AccountManager2.getInstance().getTask("v2").getStatus());
        assertFalse(host.visibleTexts().contains("缓存中"));
        startAll.performClick();
        waitUntil(() -> pauseAll.isEnabled() && !startAll.isEnabled());
        assertFalse(host.visibleTexts().contains("已暂停"));
    }

    @Test
    public void albumEpisodesAndDownloadMore() throws Exception {
        // AlbumServer must be running before the album page asks for its episodes.
        AlbumServer.ensureStarted();
        boxHas(new String[]{"30011", "20001", "冬日特辑上", "快乐周末"}, new String[]{"30012", "20001", "冬日特辑下", "快乐周末"});
        // The record holds 500 of 1000 for 30011, which gives the 50.00% watched share asserted
        // below; 30012 has no record and shows as unwatched.
        new MediaRecordDao(app).insertRecord(new PlayItem("http://box/30011", 500, 1000, 0, null, 0, "冬日特辑上", "30011"));
        AppHost host = new AppHost().start(new Intent("android.intent.action.le.LeboxVideoCache"));
        final ListView albums = host.topActivity().findViewById(R.id.listv);
        waitUntil(() -> albums.getChildCount() == 1);
        albums.getChildAt(0).performClick();
        host.run(Duration.ofMillis(200));

        // the album's episodes with the share watched
        assertTrue(host.topActivity() instanceof MyDownloadSubActivity);
        final ListView episodes = host.topActivity().findViewById(R.id.listv);
        waitUntil(() -> episodes.getChildCount() == 2);
        assertTrue(host.visibleTexts().contains("已观看50.00%"));
        assertTrue(host.visibleTexts().contains("未观看"));

        // download more: the album page lists the months, newest open; two episodes go to the box
        host.topActivity().findViewById(R.id.foot).performClick();
        host.run(Duration.ofMillis(200));
        assertTrue(host.topActivity() instanceof DownloadVideoAlbumPageActivity);
        final ExpandableListView months = host.topActivity().findViewById(R.id.album_variety_list);
        waitUntil(() -> months.isGroupExpanded(0) && host.visibleTexts().contains("快乐周末"));
        assertTrue(host.visibleTexts().containsAll(Arrays.asList("2017年1月", "2016年12月", "2016年11月")));
        // the third episode (chosen first) has no mp4 stream the box takes: choosing it adds nothing
        for (int child : new int[]{2, 0, 1}) {
            int position = months.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child));
            months.performItemClick(months.getChildAt(position), position, child);
            host.run(Duration.ofMillis(200));
        }
        // The two chosen episodes appear as tasks 30031 and 30032 under the album's pid; with the
        // two already cached that makes four, so the third episode added none.
        waitUntil(() -> AccountManager2.getInstance().getTask("30031") != null
                && AccountManager2.getInstance().getTask("30032") != null);
        assertEquals("20001", AccountManager2.getInstance().getTask("30032").getPid());
        assertEquals(4, AccountManager2.getInstance().getTaskList().size());
    }
}
