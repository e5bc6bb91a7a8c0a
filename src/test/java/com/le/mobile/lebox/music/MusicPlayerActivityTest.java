package com.le.mobile.lebox.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.SeekBar;

import com.le.mobile.lebox.AppHost;
import com.le.mobile.lebox.MediaLauncher;
import com.le.mobile.lebox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import jcifs.smb.SmbFile;

/**
 * An audio file of the box, opened as the storage screens open a tapped file, plays in the
 * music player; its buttons move the position.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerActivityTest {

    @Test
    public void playPauseRewindForward() throws Exception {
        String url = "http://127.0.0.1/public/%E9%9F%B3%E4%B9%90/song.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(240000, 0));
        AppHost host = new AppHost();
        MediaLauncher.getInstance().openSmbFile(host.app, new SmbFile("smb://admin:1234@127.0.0.1/public/音乐/song.mp3"), 0);
        host.run(Duration.ofMillis(100));
        MusicPlayerActivity activity = (MusicPlayerActivity) host.topActivity();
        assertEquals(url, activity.getIntent().getStringExtra("audio_url"));
        MusicPlayer player = ReflectionHelpers.getField(activity, "player");
        MediaPlayer mp = player.mediaPlayer;

        assertTrue(mp.isPlaying());
        host.run(Duration.ofSeconds(20));
        int played = mp.getCurrentPosition();
        assertTrue(played >= 20000);
        click(activity, R.id.music_lasted);
        assertEquals(played - 5000, mp.getCurrentPosition(), 100);
        click(activity, R.id.music_next);
        assertEquals(played + 10000, mp.getCurrentPosition(), 100);

        click(activity, R.id.music_play);
        assertFalse(mp.isPlaying());
        host.run(Duration.ofSeconds(5));
        assertEquals(played + 10000, mp.getCurrentPosition(), 100);
        click(activity, R.id.music_play);
        assertTrue(mp.isPlaying());

        // dragging the bar to its middle plays from the middle
        SeekBar bar = activity.findViewById(R.id.music_seekBar);
        SeekBar.OnSeekBarChangeListener drag = ReflectionHelpers.getField(bar, "mOnSeekBarChangeListener");
        drag.onStartTrackingTouch(bar);
        bar.setProgress(bar.getMax() / 2);
        drag.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(120000, mp.getCurrentPosition(), 100);

        click(activity, R.id.play_back);
        host.run(Duration.ofMillis(100));
        assertNull(host.topActivity());
    }

    private static void click(MusicPlayerActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
