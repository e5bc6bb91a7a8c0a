/*
 * Wraps one MediaPlayer that streams a single URL, and keeps a seek bar and a position label in
 * step with it. The constructor sets the player up for the music stream and starts a timer that
 * ticks every second. While audio plays and the bar is not pressed, the timer thread posts a
 * message to a Handler, which reads the position and duration and updates the views. release
 * cancels the timer and frees the player under the same lock the timer task holds.
 */
package com.le.mobile.lebox.music;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MusicPlayer implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    /**
     * Runs progressTask on its own background thread, which only posts messages and never touches
     * the views itself.
     */
    private Timer timer   = new Timer();

    private SeekBar seekBar;

    private TextView timeView;

    public  MediaPlayer mediaPlayer;

    public MusicPlayer(SeekBar seekBar, TextView timeView) {
        this.timeView = timeView;
        this.seekBar = seekBar;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
        } catch (Exception e) {
            Log.e("mediaPlayer", "error", e);
        }
        // progressTask is a field initializer, so it already exists when the constructor body runs
        // here; the first tick is immediate, then one every 1000 ms until release cancels the
        // timer.
        timer.schedule(progressTask, 0, 1000L);
    }

    public void start() {
        mediaPlayer.start();
    }

    public String getDurationText(){
        return formatTime(mediaPlayer.getDuration());
    }

    public String getPositionText(){
        return formatTime(mediaPlayer.getCurrentPosition());
    }

    /**
     * reset clears any earlier source so setDataSource is allowed again; prepare blocks until the
     * source is ready, so duration reads right after this call see the loaded track.
     */
    public void load(String url) {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        mediaPlayer.pause();
    }

    public boolean isPlaying(){
        return  mediaPlayer.isPlaying();
    }

    /**
     * Nulling the player makes a second call do nothing. The timer is stopped with it.
     */
    public void release(){
        timer.cancel();
        synchronized (this) {
            if(mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * Steps back 5 s from the current position, e.g. 42000 ms becomes 37000 ms; fastForward below
     * steps 15 s ahead the same way.
     */
    public void rewind(){
        int position = mediaPlayer.getCurrentPosition();
        position = position - 5000;
        mediaPlayer.seekTo(position);
    }

    public void fastForward(){
        int position = mediaPlayer.getCurrentPosition();
        position = position + 15000;
        mediaPlayer.seekTo(position);
    }

    TimerTask progressTask = new TimerTask() {

        @Override
        public void run() {
            // Locks the outer instance so release cannot null the player between the null check
            // and isPlaying; skipping ticks while the bar is pressed leaves the thumb under the
            // user's finger.
            synchronized (MusicPlayer.this) {
                if (mediaPlayer != null && mediaPlayer.isPlaying() && !seekBar.isPressed()) {
                    progressHandler.sendEmptyMessage(0);
                }
            }
        }
    };

    /**
     * Bound to the looper of the thread that builds the player, so the view updates run there and
     * not on the timer thread.
     */
    Handler progressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (mediaPlayer == null) {
                return;
            }
            int position = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();

            // With max 100, position 30000 and duration 120000, progress is 100*30000/120000 = 25;
            // the check avoids dividing by zero while the length is still unknown.
            if (duration > 0) {
                // 计算进度（获取进度条最大刻度*当前音乐播放位置 / 当前音乐时长）
                long pos = seekBar.getMax() * position / duration;
                seekBar.setProgress((int) pos);
                timeView.setText(getPositionText());
            }
        };
    };


    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        Log.e("mediaPlayer", "onPrepared");
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.e("mediaPlayer", "onCompletion");
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Only logs the played share, scaled to the bar's max, next to the buffered percent.
        int duration = mediaPlayer.getDuration();
        if (duration > 0) {
            Log.e(seekBar.getMax() * mediaPlayer.getCurrentPosition() / duration + "% play", percent + "% buffer");
        }
    }


    /**
     * Whole seconds are split into hours, minutes and seconds, and hours appear only when nonzero:
     * 3725000 ms gives 3725 s, so 5 s and 62 min, then 1 h 2 min, "01:02:05". Zero or less takes
     * the second branch with the sign flipped and a leading minus: -65000 gives "-01:05" and 0
     * gives "-00:00".
     */
    public static String formatTime(long millis) {
        String str = null;
        if (millis > 0) {
            millis = millis / 1000;
            int second = (int) (millis % 60); // 转换秒
            int minute = (int) (millis / 60); // 转换分
            int hour = minute / 60;  //转换小时
            minute = minute % 60;
            if (hour != 0) {
                str = String.format("%02d:%02d:%02d", hour, minute, second);
            } else {
                str = String.format("%02d:%02d", minute, second);
            }
        } else {
            millis = millis / -1000;
            int second = (int) (millis % 60); // 转换秒
            int minute = (int) (millis / 60); // 转换分
            int hour = minute / 60;  //转换小时
            minute = minute % 60;
            if (hour != 0) {
                str = String.format("-%02d:%02d:%02d", hour, minute, second);
            } else {
                str = String.format("-%02d:%02d", minute, second);
            }

        }

        return str;
    }
}
