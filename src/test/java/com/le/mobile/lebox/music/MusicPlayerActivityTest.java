package com.le.mobile.lebox.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.le.mobile.lebox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Job 3: an audio file of the box plays in the music player; its buttons move the position. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MusicPlayerActivityTest {

    @Test
    public void playPauseRewindForward() {
        String url = "http://127.0.0.1/webdav/USB-disk-1/music/song.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(240000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicPlayerActivity.class);
        intent.putExtra("audio_url", url);
        intent.putExtra("audio_name", "song.mp3");
        ActivityController<MusicPlayerActivity> controller = Robolectric.buildActivity(MusicPlayerActivity.class, intent).setup();
        MusicPlayerActivity activity = controller.get();
        MusicPlayer player = ReflectionHelpers.getField(activity, "player");
        MediaPlayer mp = player.mediaPlayer;

        assertTrue(mp.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        int played = mp.getCurrentPosition();
        assertTrue(played >= 20000);
        click(activity, R.id.music_lasted);
        assertEquals(played - 5000, mp.getCurrentPosition(), 100);
        click(activity, R.id.music_next);
        assertEquals(played + 10000, mp.getCurrentPosition(), 100);

        click(activity, R.id.music_play);
        assertFalse(mp.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(played + 10000, mp.getCurrentPosition(), 100);
        click(activity, R.id.music_play);
        assertTrue(mp.isPlaying());

        click(activity, R.id.play_back);
        assertTrue(activity.isFinishing());
    }

    private static void click(MusicPlayerActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
