package com.le.mobile.lebox.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.widget.TextView;

import com.le.mobile.lebox.AppHost;
import com.le.mobile.lebox.MediaLauncher;
import com.le.mobile.lebox.R;
import com.le.mobile.lebox.view.MyVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import jcifs.smb.SmbFile;

/**
 * A box video, opened as the storage screens open a tapped file, plays in the player;
 * pausing saves the position; opening it again resumes there.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    private static final String FILE = "smb://admin:1234@127.0.0.1/public/视频/clip.mp4";
    private static final String URL = "http://127.0.0.1/public/%E8%A7%86%E9%A2%91/clip.mp4";

    @Test
    public void pauseSavesPositionAndReopenSeeksThere() throws Exception {
        AppHost host = new AppHost();
        MediaLauncher.getInstance().openSmbFile(host.app, new SmbFile(FILE), 0);
        host.run(Duration.ofMillis(100));
        PlayerActivity player = (PlayerActivity) host.topActivity();
        MyVideoView video = player.findViewById(R.id.videocheView);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals(URL, shadow.getVideoURIString());

        // ShadowVideoView plays nothing: the test prepares the media and moves the position.
        shadow.setDuration(600000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(600000, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(URL);
        mp.prepare();
        shadow.getOnPreparedListener().onPrepared(mp);
        // The surface comes back (e.g. after the lock screen) and the video prepares again.
        shadow.getOnPreparedListener().onPrepared(mp);
        video.seekTo(65000);
        TextView time = player.findViewById(R.id.player_lay_time);
        for (int i = 0; i < 100 && !"1:05".equals(time.getText().toString()); i++) {
            Thread.sleep(50);
            host.run(Duration.ofMillis(100));
        }
        assertEquals("1:05", time.getText().toString());

        player.findViewById(R.id.player_lay_play).performClick();
        player.findViewById(R.id.player_lay_back).performClick();
        host.run(Duration.ofMillis(100));
        assertEquals(65000, new MediaRecordDao(host.app).getRecord(URL).getLastPosition());

        MediaLauncher.getInstance().openSmbFile(host.app, new SmbFile(FILE), 0);
        host.run(Duration.ofMillis(100));
        assertEquals(65000, host.topActivity().<MyVideoView>findViewById(R.id.videocheView).getCurrentPosition());
        assertEquals("上次播放至1:05", ShadowToast.getTextOfLatestToast());
    }
}
