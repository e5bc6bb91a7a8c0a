package com.le.mobile.lebox.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import com.le.mobile.lebox.R;
import com.le.mobile.lebox.view.MyVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowVideoView;

/** Job 1: a box video opens in the player; pausing saves the position; opening it again resumes there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerActivityTest {
    private static final String URL = "http://127.0.0.1/webdav/USB-disk-1/media/clip.mp4";

    private ActivityController<PlayerActivity> open() {
        Application app = RuntimeEnvironment.getApplication();
        PlayerActivity.start(app, URL, "clip", "0000");
        Intent started = shadowOf(app).getNextStartedActivity();
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void pauseSavesPositionAndReopenSeeksThere() throws Exception {
        ActivityController<PlayerActivity> first = open();
        MyVideoView video = first.get().findViewById(R.id.videocheView);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals(URL, shadow.getVideoURIString());

        shadow.setDuration(600000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(600000, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(URL);
        mp.prepare();
        shadow.getOnPreparedListener().onPrepared(mp);
        // The surface comes back (e.g. after the lock screen) and the video prepares again.
        shadow.getOnPreparedListener().onPrepared(mp);
        video.seekTo(65000);
        TextView time = first.get().findViewById(R.id.player_lay_time);
        for (int i = 0; i < 100 && !"1:05".equals(time.getText().toString()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("1:05", time.getText().toString());

        first.get().findViewById(R.id.player_lay_play).performClick();
        first.pause().stop().destroy();
        assertEquals(65000, new MediaRecordDao(RuntimeEnvironment.getApplication()).getRecord(URL).getLastPosition());

        ActivityController<PlayerActivity> second = open();
        assertEquals(65000, second.get().<MyVideoView>findViewById(R.id.videocheView).getCurrentPosition());
        assertEquals("上次播放至1:05", ShadowToast.getTextOfLatestToast());
    }
}
