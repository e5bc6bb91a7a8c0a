/*
 * Plays one audio stream whose URL and title arrive as intent extras. onCreate reads the extras
 * before building PlayerControls, whose constructor finds the views, creates the MusicPlayer,
 * loads the URL and shows the duration, so the extras must already be set. Control clicks,
 * seek-bar drags and the hardware volume keys go to the player and to the system music stream
 * volume. The back key and the back button release the player and finish the screen, and onDestroy
 * releases it as well.
 */
package com.le.mobile.lebox.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.le.mobile.lebox.R;
import com.le.mobile.lebox.player.view.VerticalSeekBar;

public class MusicPlayerActivity extends Activity {
    private AudioManager audioManager;

    private PlayerControls controls;

    private MusicPlayer player;

    private String audioUrl,audioName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_music);
        Intent intent = getIntent();
        if(intent != null) {
            audioUrl = intent.getStringExtra("audio_url");
            audioName = intent.getStringExtra("audio_name");
        }
        // Assigned before the controls are built, because initViews reads the stream volume
        // through it.
        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        controls = new PlayerControls(this);
        // Runs after the controls exist, since it sets the max of their volume bar.
        controls.setMaxVolume(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Also reached after the back paths have already released the player, which relies on
        // release accepting a second call.
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Read fresh on each press, so every volume key moves exactly one step from the system's
        // current level.
        int volume  = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
                // Releasing before finish stops the timer and playback without waiting for
                // onDestroy.
                player.release();
                finish();
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                volume+=1;
                controls.setVolumeVisible(true);
                controls.setVolume(volume);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                volume-=1;
                controls.setVolumeVisible(true);
                controls.setVolume(volume);
                break;
            default:
                // Other keys keep their default handling; the handled ones return true to consume
                // the event.
                ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Inner class so it can reach the activity's findViewById, audioManager and player; it owns
     * the screen's views and their listeners.
     */
    class PlayerControls implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
        public  TextView musicName;
        private TextView startTime;
        private TextView endTime;
        private ImageButton playBackButton;
        private ImageButton lastedButton;
        private ImageButton playButton;
        private ImageButton nextButton;
        private ImageButton muteButton;
        private SeekBar    seekBar;

        private View volumeLayout;
        private ImageButton pushButton;
        private VerticalSeekBar volumeSeekBar;

        private boolean seekTracking = true;

        public PlayerControls(Context context) {
            initViews(context);
        }

        private void initViews(Context context) {
            // These lookups need the media_music layout, which onCreate sets before building the
            // controls.
            musicName = (TextView)findViewById(R.id.music_name);
            startTime = (TextView)findViewById(R.id.music_start_time);
            endTime = (TextView)findViewById(R.id.music_end_time);

            playBackButton = (ImageButton)findViewById(R.id.play_back);
            playBackButton.setOnClickListener(this);

            lastedButton   = (ImageButton)findViewById(R.id.music_lasted);
            lastedButton.setOnClickListener(this);

            playButton = (ImageButton)findViewById(R.id.music_play);
            playButton.setOnClickListener(this);

            nextButton = (ImageButton)findViewById(R.id.music_next);
            nextButton.setOnClickListener(this);

            muteButton = (ImageButton)findViewById(R.id.music_mute);
            muteButton.setOnClickListener(this);

            seekBar = (SeekBar)findViewById(R.id.music_seekBar);
            seekBar.setOnSeekBarChangeListener(this);

            volumeLayout = findViewById(R.id.layout_volume);

            pushButton = (ImageButton)findViewById(R.id.music_push);
            pushButton.setOnClickListener(this);
            pushButton.setEnabled(true);

            volumeSeekBar = (VerticalSeekBar)findViewById(R.id.music_volume);
            volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));



            // The player gets this seek bar and the start-time label, which its timer refreshes
            // each second during playback.
            player = new MusicPlayer(seekBar,startTime);
            musicName.setText(audioName);

            // load prepares synchronously, so the duration read next is the loaded length.
            player.load(audioUrl);

            setEndTimeText(player.getDurationText());


            volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // Fires for user drags and setProgress calls alike, so every change to the bar
                    // reaches the stream; flag 0 asks for no system volume panel.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,i , 0);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

        }

        public void setMaxVolume(int maxVolume){
            volumeSeekBar.setMax(maxVolume);
        }

        /**
         * Sets the bar and the stream to the same value so the two agree.
         */
        public void setVolume(int volume){
            volumeSeekBar.setProgress(volume);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,volume,0);
        }

        /**
         * true sets the play image and false the pause image; onClick passes true when it pauses
         * and false when it starts, so the image shows what the next click will do.
         */
        public void setPlayState(boolean isPlaying) {
            if (!isPlaying) {
                playButton.setBackgroundResource(R.drawable.selector_media_pause);
            } else {
                playButton.setBackgroundResource(R.drawable.selector_media_play);
            }
        }

        public void setEndTimeText(String time) {
            endTime.setText(time);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.play_back:
                    player.release();
                    finish();
                    break;
                case R.id.music_lasted:
                    player.rewind();
                    break;
                case R.id.music_play:
                    if (player.isPlaying()) {
                        setPlayState(true);
                        player.pause();
                    } else {
                        setPlayState(false);
                        player.start();
                    }
                    break;
                case R.id.music_next:
                    player.fastForward();
                    break;
                case R.id.music_mute:
                    // Toggles the volume panel; before showing it, the bar is set to the current
                    // stream level, which the volume keys or the system may have changed.
                    if(volumeLayout.getVisibility() == View.VISIBLE)
                        setVolumeVisible(false);
                    else {
                        setVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                        setVolumeVisible(true);
                    }
                    break;
            }
        }

        private void setVolumeVisible(boolean isVisible) {
            if(isVisible)
                volumeLayout.setVisibility(View.VISIBLE);
            else
                volumeLayout.setVisibility(View.GONE);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean byUser) {
            Log.e("music","progress="+i);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seekTracking = false;
        }

        /**
         * The long cast keeps duration times progress from overflowing int; for 200000 ms with
         * progress 30 of max 100, playback seeks to 60000 ms.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seekTracking = true;
            // Playback moves to the same share of the track as the released thumb.
            player.mediaPlayer.seekTo((int) ((long) player.mediaPlayer.getDuration() * seekBar.getProgress() / seekBar.getMax()));
        }
    }
}
