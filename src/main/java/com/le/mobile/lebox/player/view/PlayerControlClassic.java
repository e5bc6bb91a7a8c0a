/*
 * Inflates a playback control bar and forwards taps on its play button to a ProgressListener,
 * reporting a play/pause tap as onFinished. The owner attaches the listener with
 * setOnPlayerControlListener and reflects player state back through setState and setPauseAble.
 */
package com.le.mobile.lebox.player.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.le.mobile.lebox.R;
import com.le.mobile.lebox.player.ProgressListener;

public class PlayerControlClassic extends LinearLayout {

    private ImageButton playButton;
    /**
     * Null until setOnPlayerControlListener is called; every click handler checks it, so taps
     * before then are dropped.
     */
    private ProgressListener playerControlListener = null;

    public PlayerControlClassic(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.player_contol_classic, this, true);
        playButton = (ImageButton) findViewById(R.id.player_overlay_play);

        playButton.setOnClickListener(playPauseListener);
    }

    /**
     * Reports a 30-unit step back as onProgress(-30); forwardListener sends +30 the same way.
     */
    private View.OnClickListener rewindListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (playerControlListener != null)
                playerControlListener.onProgress(-30);
        }
    };

    private View.OnClickListener playPauseListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (playerControlListener != null)
                playerControlListener.onFinished();
        }
    };

    private View.OnClickListener forwardListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (playerControlListener != null)
                playerControlListener.onProgress(30);
        }
    };

    /**
     * The icon swap is posted to the button's message queue, so it runs on the UI thread even when
     * called from another thread; true shows the pause icon, false the play icon.
     */
    public void setState(boolean playing) {
        if(playing){
            playButton.post(new Runnable() {
                @Override
                public void run() {
                    playButton.setBackgroundResource(R.drawable.ic_pause_circle);
                }
            });
        } else {
            playButton.post(new Runnable() {
                @Override
                public void run() {
                    playButton.setBackgroundResource(R.drawable.ic_play_circle);
                }
            });
        }
    }

    /**
     * With clickability off, play/pause taps no longer reach the listener.
     */
    public void setPauseAble(boolean playing) {
        playButton.setClickable(playing);
    }


    public void setSeekable(boolean seekable) {
    }

    public void setOnPlayerControlListener(ProgressListener pc) {
        playerControlListener = pc;
    }
}
