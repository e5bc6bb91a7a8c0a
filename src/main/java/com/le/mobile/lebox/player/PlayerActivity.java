/*
 * Plays one video URL handed over through an intent in a full-screen video view, with an inner
 * controller that owns the on-screen controls, touch gestures and progress display. start builds
 * the intent, and onCreate finds the views, creates the controller and calls handleIntent, which
 * reads the extras and calls startPlayback and then controller.startVideo, which looks up the
 * stored history record to seek back. Once the video is prepared, a Timer task posts MSG_PROGRESS
 * every second to the handler, which samples currentPosition and duration and refreshes the seek
 * bar; onPause writes those two fields to MediaRecordDao through saveHistory. Touches reach
 * handleTouch through onTouchEvent: vertical swipes change the volume (right half) or the window
 * brightness (left half), horizontal swipes seek, and taps toggle the controls unless the lock is
 * on.
 */
package com.le.mobile.lebox.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.le.mobile.lebox.R;
import com.le.mobile.lebox.player.view.BatteryView;
import com.le.mobile.lebox.utils.LogUtils;
import com.le.mobile.lebox.view.MyVideoView;
import com.le.mobile.lebox.view.StarView;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class PlayerActivity extends Activity {
    private final static String TAG = PlayerActivity.class.getSimpleName();

    /**
     * Per-URI store of playback positions: startVideo reads it to resume, and saveHistory writes
     * it on each pause.
     */
    private MediaRecordDao playHistory;

    private PlayerController controller;
    private String videoName;//视频名称
    private String videoVid = "";//视频vid

    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the
     * activity, the main thread; the Timer thread and the controller post to it so that views are
     * only touched here.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_INFO:
                    controller.hideInfo();
                    break;
                case MSG_PROGRESS:
                    // Sampling happens on every tick even while paused, so saveHistory in onPause
                    // stores the latest position; only the on-screen update waits for isPlaying.
                    currentPosition = videoView.getCurrentPosition();
                    duration = videoView.getDuration();
                    if (videoView.isPlaying()) {
                        controller.updateProgress(currentPosition, duration, videoName);
                    }
                    break;
            }
        }

    };
    private View cacheBox;
    private AudioManager audioManager;
    private int maxVolume;

    /**
     * Message ids for the handler: MSG_PROGRESS is sent once a second by progressTask, and
     * MSG_HIDE_INFO is sent with a delay to hide the info and seek overlays.
     */
    private final int MSG_PROGRESS = 103;
    private final int MSG_HIDE_INFO = 101;

    private String emptyText = "";


    /**
     * Registered in onResume and unregistered in onPause; the "level" extra defaults to 0 when
     * absent and is passed straight to the battery view.
     */
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(
                    Intent.ACTION_BATTERY_CHANGED)) {
                int current = intent.getIntExtra("level", 0);
                controller.updateBattery(current);
            }
        }
    };
    /**
     * When true, saveHistory returns at once and nothing is persisted.
     */
    private boolean skipSave = false;
    /**
     * The single TimerTask instance for the activity; controller.onPrepared schedules it on the
     * controller's timer, and onDestroy stops it by cancelling that timer.
     */
    private TimerTask progressTask = new TimerTask() {
        @Override
        public void run() {
            handler.sendEmptyMessage(MSG_PROGRESS);
        }
    };
    private boolean flag = false;
    /**
     * Last sampled position and length in milliseconds; both stay 0 until the first progress tick,
     * which makes saveHistory skip.
     */
    private long currentPosition;
    private long duration;
    /**
     * When non-empty, saveHistory keys the history record by this value instead of uri.
     */
    private String pendingUri;//从缓存中获取播放连接
    /**
     * URL from the intent's "toPlayer" extra; it is both what gets played and the key startVideo
     * uses to look up history.
     */
    private String uri = "";
    private SharedPreferences prefs;
    MyVideoView videoView;

    /**
     * The action string must match the one handleIntent checks, or the activity opens without
     * playing anything; NEW_TASK lets callers that are not activities start it.
     */
    public static void start(Context context, String url, String title, String vid) {
        Intent intent = new Intent("android.intent.action.le.PlayerActivity");
        intent.setClass(context, PlayerActivity.class);
        intent.putExtra("toPlayer", url);
        intent.putExtra("videoName", title);
        intent.putExtra("videoVid", vid);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before any findViewById below, including the ones in the
        // PlayerController constructor.
        setContentView(R.layout.common_video_view_new);
        LogUtils.debug(TAG, "PlayerActivityonCreate");

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Upper bound of the music stream, used to scale swipe distance into volume steps and to
        // clamp the result.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        cacheBox = findViewById(R.id.cacheviewBox);
        videoView = (MyVideoView) findViewById(R.id.videocheView);
        LogUtils.debug(TAG, "videoView = " + videoView);
        playHistory = new MediaRecordDao(this);
        // The order matters: the controller constructor registers listeners on videoView, which
        // must already be found, and handleIntent calls into the controller.
        controller = new PlayerController();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        handleIntent();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The battery broadcast is sticky, so registering here delivers the current level right
        // away, not only after the next change.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, filter);
    }

    /**
     * Does nothing for a missing record or a negative last position. The seek is posted, so when
     * startVideo calls this before setVideoURI, the seek runs afterwards on the main loop. A last
     * position equal to the total means the previous run reached the end: last 120000 of 120000
     * seeks to 0, while last 45000 of 120000 shows the formatted 45000 and seeks there.
     */
    private void seekToLastPosition(final PlayItem item) {
        if (item == null || item.getLastPosition() < 0)
            return;

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Positions are milliseconds, so the int cast holds for any video shorter than
                // about 24 days.
                int pos = (int) item.getLastPosition();
                if (item.getTotalDuration() == item.getLastPosition()) {// 播放结束每次都请从头开始
                    showToast("选择从头播放");
                    pos = 0;
                } else {// 从上一次结束的地方开始
                    showToast(String.format("上次播放至%s",
                            TimeFormatter.formatTime(item.getLastPosition())));
                }
                videoView.seekTo(pos);
            }
        });
    }

    private void showToast(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the register in onResume; history is saved on every pause, which also runs
        // before the activity is destroyed.
        unregisterReceiver(batteryReceiver);
        saveHistory();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops the Timer thread, and removing MSG_PROGRESS drops ticks that
        // are already queued so they are not handled after destroy.
        controller.timer.cancel();
        handler.removeMessages(MSG_PROGRESS);
    }

    /**
     * Skips when nothing was sampled (duration 0) or the position sits exactly at the end.
     * Otherwise it upserts, with hasRecord choosing between update and insert; for example,
     * position 30000 of 90000 for a new uri inserts a record holding those two values together
     * with the name and vid.
     */
    private void saveHistory() {
        if (skipSave)
            return;

        if (duration == 0 || currentPosition == duration)
            return;

        // The key is the intent URL unless pendingUri is set; in both branches the other PlayItem
        // arguments are the constants 0, null and 0.
        if (TextUtils.isEmpty(pendingUri)) {
            if (playHistory.hasRecord(uri)) {
                playHistory.updateRecord(new PlayItem(uri, currentPosition,
                        duration, 0, null, 0, videoName, videoVid));

            } else {
                playHistory.insertRecord(new PlayItem(uri, currentPosition,
                        duration, 0, null, 0, videoName, videoVid));
            }
        } else {
            // 本次播放是缓存下来的视频
            if (playHistory.hasRecord(pendingUri)) {
                // 本次缓存的视频与历史记录有冲突
                playHistory.updateRecord(new PlayItem(pendingUri,
                        currentPosition, duration, 0, null, 0, videoName, videoVid));
            } else {
                // Only this insert uses the PlayItem constructor with the extra true argument; the
                // update and the uri branch call the one without it.
                playHistory.insertRecord(new PlayItem(pendingUri,
                        currentPosition, duration, 0, null, 0, videoName, true, videoVid));
            }
        }

    }

    /**
     * Acts only when the intent carries the action set by start; any other intent leaves the
     * player empty. The zero-time updateProgress calls put the title and 00 times on screen before
     * the video loads.
     */
    private void handleIntent() {

        if (getIntent().getAction() != null && getIntent().getAction().equals("android.intent.action.le.PlayerActivity")) {

            videoName = getIntent().getStringExtra("videoName");
            videoVid = getIntent().getStringExtra("videoVid");
            controller.updateProgress(0,0,videoName);
            uri = getIntent().getStringExtra("toPlayer");

            LogUtils.debug(TAG,"uri = "+uri);
            controller.updateProgress(0,0,videoName);

            startPlayback(uri);
        }
    }




    /**
     * A null or empty URL shows an error toast and closes the activity. Otherwise it starts the
     * uri field, which handleIntent has just set to the same value it passes here.
     */
    public void startPlayback(String url) {
        if (TextUtils.isEmpty(url)) {
            showToast("播放错误"+url);
            finish();
        } else {
            controller.startVideo(uri);
        }
    }

    /**
     * Waiting for window focus means the anchor view is attached to a window, which showAtLocation
     * needs. The flag stays true until the popup is dismissed.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus)
            return;
        if (prefs.getBoolean("isFirstEnter", true)) {
            showFirstEnterPrompt();
        }
    }

    /**
     * Shows a screen-sized overlay sized from StoragePaths; any touch on its image dismisses it,
     * and dismissal stores isFirstEnter=false with a synchronous commit so the prompt does not
     * come back.
     */
    private void showFirstEnterPrompt() {
        final PopupWindow pop = new PopupWindow(this);
        View view = View.inflate(this, R.layout.player_prompt, null);
        view.findViewById(R.id.iv_first_enter).setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        pop.dismiss();
                        return true;
                    }
                });
        pop.setWidth(StoragePaths.getScreenWidth(this));
        pop.setHeight(StoragePaths.getScreenHeight(this));
        pop.setContentView(view);
        pop.setOutsideTouchable(true);
        pop.setTouchable(true);
        pop.setBackgroundDrawable(null);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("isFirstEnter", false);
                edit.commit();
            }
        });
        pop.showAtLocation(cacheBox, Gravity.CENTER, 0, 0);
    }

    /**
     * Holds every control view plus the gesture state, and is the single listener for player
     * prepare, completion and error, seek-bar changes and button clicks.
     */
    class PlayerController implements
            MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
            MediaPlayer.OnPreparedListener, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
        private boolean controlsVisible = true;
        private boolean gestureEnabled = true;
        private boolean gestureSplit = true;
        private boolean brightnessUnset = true;
        private boolean volumeAdjusting;
        private boolean locked = false;
        private boolean infoVisible = false;
        /**
         * Mode of the current touch gesture: 0 none yet, 1 volume, 2 brightness, 3 seek.
         * ACTION_DOWN resets it. adjustVolume runs only in 0 or 1 and adjustBrightness only in 0
         * or 2, so a vertical swipe cannot switch kinds midway, while doSeekTouch sets 3 without
         * checking.
         */
        private int gestureMode;
        /**
         * Shorter screen side in pixels, computed on the first non-control touch; swipe distances
         * are divided by it to get volume and brightness changes.
         */
        private int screenSize;
        /**
         * Volume, brightness and raw touch point captured when the gesture begins; every move is
         * measured from these.
         */
        private float startVolume;
        private float startBrightness;
        private float startX;
        private float startY;
        /**
         * Formatted total length kept from onPrepared.
         */
        private String durationText;
        private Timer timer = new Timer();
        private boolean progressScheduled;
        private boolean seekPending = false;
        /**
         * Shared by the lock button: each click flips between locked and unlocked.
         */
        private final View.OnClickListener lockClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 当此时已被锁定 即点击锁按钮后解锁
                if (controller.isLocked()) {
                    controller.unlockScreen();
                } else {
                    controller.lockScreen();
                }

            }

        };

        private boolean userTracking = true;

        private View headerView;

        private ImageButton backButton;

        private TextView titleView;
        private TextView systemTimeView;
        private BatteryView batteryView;

        private View progressLayout;
        private ImageButton playButton;
        private TextView timeView;
        private TextView lengthView;
        private SeekBar seekBar;

        private RelativeLayout infoLayout;

        private ImageView infoImage;
        private StarView starView;
        private View optionLayout;
        private ImageButton lockButton;
        private LinearLayout optionLayout2;

        private ImageView logoImage;
        private TextView cachingText;


        private ProgressBar loadingBar;
        private TextView loadingText;


        /**
         * Must run after setContentView and after videoView is assigned, since every view lookup
         * and player listener depends on them.
         */
        public PlayerController() {
            headerView = findViewById(R.id.player_lay_header);
            backButton = (ImageButton) findViewById(R.id.player_lay_back);
            titleView = (TextView) findViewById(R.id.player_lay_title);
            systemTimeView = (TextView) findViewById(R.id.player_lay_systime);
            batteryView = (BatteryView) findViewById(R.id.player_lay_battery_view);


            progressLayout = findViewById(R.id.progress_lay);
            playButton = (ImageButton) findViewById(R.id.player_lay_play);
            timeView = (TextView) findViewById(R.id.player_lay_time);
            lengthView = (TextView) findViewById(R.id.player_lay_length);
            seekBar = (SeekBar) findViewById(R.id.player_lay_seekbar);

            infoLayout = (RelativeLayout) findViewById(R.id.player_lay_info);
            infoImage = (ImageView) findViewById(R.id.player_lay_info_img);
            starView = (StarView) findViewById(R.id.start_view);

            optionLayout = findViewById(R.id.option_lay);
            lockButton = (ImageButton) findViewById(R.id.lock_lay_button);
            optionLayout2 = (LinearLayout) findViewById(R.id.option_lay2);
            logoImage = (ImageView) findViewById(R.id.imaeview_lay_logo2);
            cachingText = (TextView) findViewById(R.id.option_lay2_caching);

            loadingBar = (ProgressBar) findViewById(R.id.imaeview_lay_logo);
            loadingText = (TextView) findViewById(R.id.imaeview_lay_text);
            seekBar.setOnSeekBarChangeListener(this);
            playButton.setOnClickListener(this);
            videoView.setOnPreparedListener(this);
            videoView.setOnCompletionListener(this);
            videoView.setOnErrorListener(this);

            LayoutHelper.applyDp(getApplicationContext(), 110.0f);

            lockButton.setOnClickListener(lockClickListener);

            backButton.setOnClickListener(this);
        }

        /**
         * Reads the length in milliseconds, so seek-bar progress equals the play position in
         * milliseconds; for example 125000 splits into {2, 5} and is shown as "02:05".
         */
        @Override
        public void onPrepared(MediaPlayer mp) {
            LogUtils.debug("lihu", "onPrepared come in = " + videoView.isPlaying());
            totalDuration = videoView.getDuration();

            int[] time = splitSeconds(totalDuration);
            lengthView.setText(String.format("%02d:%02d", time[0],
                    time[1]));
            durationText = String.format("%02d:%02d", time[0],
                    time[1]);

            seekBar.setMax(totalDuration);

            // Hides the loading layout shown by startVideo before playback starts.
            setLoading(false);
            mp.start();
            LogUtils.debug("lihu", "onPrepared = " + videoView.isPlaying());

            playButton.setEnabled(true);
            seekBar.setEnabled(true);
            // The task runs on the Timer thread, so it only posts MSG_PROGRESS and the views are
            // touched on the main thread. A TimerTask can be scheduled once, and the VideoView
            // prepares again when its surface comes back, so only the first prepare schedules it.
            if (!progressScheduled) {
                progressScheduled = true;
                timer.schedule(progressTask, 0, 1000);
            }
        }

        private int totalDuration;

        /**
         * Converts milliseconds to {minutes, seconds}, with minutes not capped at 60: 3725000 ms
         * is 3725 s, giving {62, 5}.
         */
        private int[] splitSeconds(int m) {
            int seconds = m / 1000;
            return new int[]{seconds / 60, seconds % 60};
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Rewinds to the start without restarting playback.
            videoView.seekTo(0);
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returns false, reporting the error as not handled by this listener.
            return false;
        }

        /**
         * History is looked up by the uri field, not the argument. The play button stays disabled
         * until onPrepared enables it.
         */
        public void startVideo(String videoURI) {
            PlayItem item = playHistory.getRecord(uri);
            seekToLastPosition(item);
            playButton.setEnabled(false);
            LogUtils.debug("lihu", "start videoView = " + videoView);
            videoView.setVideoURI(Uri.parse(videoURI));
            videoView.start();
            setLoading(true);
        }

        /**
         * On API 17 and up this pins landscape. It disables the time and seek views and hides the
         * controls; while locked, handleTouch consumes every touch and only toggles the lock
         * button.
         */
        public void lockScreen() {
            if (Build.VERSION.SDK_INT >= 17) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            lockButton.setBackgroundResource(R.drawable.selector_lock);
            timeView.setEnabled(false);
            seekBar.setEnabled(false);
            lengthView.setEnabled(false);
            hideControls();
            locked = true;

        }

        /**
         * Sensor landscape lets the screen turn between both landscape directions again, and the
         * controls come back.
         */
        public void unlockScreen() {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            lockButton.setBackgroundResource(R.drawable.selector_unlock);
            timeView.setEnabled(true);
            seekBar.setEnabled(true);
            lengthView.setEnabled(true);
            showControls();
            locked = false;

        }

        public boolean isLocked() {
            return locked;
        }

        /**
         * Called once a second from the handler with millisecond values, and with zeros from
         * handleIntent before loading. The system clock text follows the user's 12/24-hour
         * setting.
         */
        public void updateProgress(long videoCurTime, long totalTime, String videoName) {
            if (!TextUtils.isEmpty(videoName))
                titleView.setText(videoName);
            LogUtils.debug(TAG, "start videoCurTimeText = " + videoCurTime + "--totalTime" + totalTime);
            timeView.setText(TimeFormatter.formatTime(videoCurTime));
            lengthView.setText(TimeFormatter.formatTime(totalTime));
            int pos = (int) ((videoCurTime * 100.0f) / totalTime);
            seekBar.setMax((int) totalTime);
            // The max is set before the progress, so the progress is not clamped by an old max;
            // onProgressChanged still runs with fromuser false, and a sampled position equal to a
            // non-zero length closes the activity.
            seekBar.setProgress((int) videoCurTime);

            systemTimeView.setText(DateFormat.getTimeFormat(getApplicationContext()).format(new Date(System.currentTimeMillis())));//设置系统时间
        }


        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            userTracking = false;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            userTracking = true;
        }

        /**
         * A user drag shows the dragged time as mm:ss and seeks there. Reaching a non-zero max,
         * from the user or from the timer, finishes the activity; the non-zero check keeps
         * progress 0 against the initial max 0 from closing it.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,boolean fromuser) {
            if (fromuser) {
                int[] time = splitSeconds(progress);
                timeView.setText(String.format("%02d:%02d", time[0], time[1]));
                videoView.seekTo(this.seekBar.getProgress());
            }
            if (seekBar.getMax() != 0 && progress == seekBar.getMax()) {
                finish();
            }
        }


        /**
         * The return value becomes onTouchEvent's result. Touches on visible controls return
         * false. Otherwise dx and dy are measured from the ACTION_DOWN point, ratio = |dy/dx|, and
         * inchMovedX is in centimeters: dx of 400 px at xdpi 400 is 1 inch, so 2.54.
         */
        public boolean handleTouch(MotionEvent event) {
            boolean done = false;

            if (locked) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        lockButton.setVisibility(lockButton.getVisibility() == View.VISIBLE ? View.INVISIBLE
                                : View.VISIBLE);
                        done = true;
                        break;
                }
                // While locked, every event is consumed, so no gesture can change volume,
                // brightness or position.
                done = true;
            } else {
                if (isTouchOnControls(event)) {
                    done = false;
                } else {
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);

                    // Shorter side, so the scaling is the same in either orientation.
                    if (screenSize == 0)
                        screenSize = Math.min(dm.widthPixels, dm.heightPixels);

                    float dy = event.getRawY() - startY;
                    float dx = event.getRawX() - startX;
                    float ratio = Math.abs(dy / dx);
                    float inchMovedX = dx / dm.xdpi * 2.54f;

                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            startY = event.getRawY();
                            startVolume = audioManager
                                    .getStreamVolume(AudioManager.STREAM_MUSIC);
                            gestureMode = 0;
                            startX = event.getRawX();
                            break;

                        case MotionEvent.ACTION_MOVE:
                            // Ratio above 2 means dy is more than twice dx, for example dx 10 and
                            // dy 40, so the swipe counts as vertical; the start point's side of
                            // the screen picks volume or brightness.
                            if (ratio > 2.0f) {
                                if (!gestureSplit || startX > dm.widthPixels / 2) {
                                    adjustVolume(dy);
                                }
                                if (gestureSplit && startX < dm.widthPixels / 2) {
                                    adjustBrightness(dy);
                                }
                                hideControls();
                            }

                            // Called on every move, but it returns early unless the swipe is
                            // mostly horizontal and at least 1 cm long; only the ACTION_UP call
                            // actually seeks.
                            doSeekTouch(ratio, inchMovedX, false);
                            break;

                        case MotionEvent.ACTION_UP:
                            // Mode still 0 at lift means no adjustment or seek happened, so the
                            // touch counts as a tap that toggles the controls.
                            if (gestureMode == 0) {
                                if (!controlsVisible)
                                    showControls();
                                else
                                    hideControls();
                            }
                            doSeekTouch(ratio, inchMovedX, true);
                            break;

                    }
                    // Consumed only when a gesture mode was taken.
                    done = gestureMode != 0;
                }
            }
            return done;
        }


        /**
         * The flag is read by isTouchOnControls and by the tap toggle in handleTouch.
         */
        private void showControls() {
            controlsVisible = true;
            headerView.setVisibility(View.VISIBLE);
            lockButton.setVisibility(View.VISIBLE);
            optionLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.VISIBLE);
        }


        private void hideControls() {
            controlsVisible = false;
            infoVisible = false;
            lockButton.setVisibility(View.INVISIBLE);
            headerView.setVisibility(View.INVISIBLE);
            progressLayout.setVisibility(View.INVISIBLE);
        }


        /**
         * Back closes the player. Play toggles pause and resume, and the icon shows what the next
         * press will do.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.player_lay_back:
                    finish();
                    break;
                case R.id.player_lay_play:
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        playButton.setBackgroundResource(R.drawable.ic_play_circle);
                    } else {
                        videoView.start();
                        playButton.setBackgroundResource(R.drawable.ic_pause_circle);
                    }
                    break;
            }

        }

        /**
         * Run by MSG_HIDE_INFO after the delay set by showInfoText or doSeekTouch.
         */
        public void hideInfo() {
            infoLayout.setVisibility(View.INVISIBLE);
            optionLayout2.setVisibility(View.INVISIBLE);
        }

        /**
         * Tested only while the controls are visible. Global visible rects are in screen
         * coordinates, matching the raw event coordinates; the header, option and progress areas
         * are checked in turn.
         */
        private boolean isTouchOnControls(MotionEvent event) {
            boolean result = false;

            if (controlsVisible) {
                Rect rect = new Rect();

                headerView.getGlobalVisibleRect(rect);
                if (rect.contains((int) event.getRawX(), (int) event.getRawY()))
                    result = true;
                else {
                    optionLayout.getGlobalVisibleRect(rect);
                    if (rect.contains((int) event.getRawX(),
                            (int) event.getRawY()))
                        result = true;
                    else {
                        progressLayout.getGlobalVisibleRect(rect);
                        if (rect.contains((int) event.getRawX(),
                                (int) event.getRawY()))
                            result = true;
                    }
                }
            }

            return result;
        }


        private int getPlayerPosition() {
            return videoView.getCurrentPosition();
        }

        private int getPlayerDuration() {
            return videoView.getDuration();
        }

        private void seekPlayer(int time) {
            videoView.seekTo(time);
        }

        /**
         * Skips swipes with ratio above 0.5 (dx not at least twice dy) or shorter than 1 cm. The
         * jump is sign × 600000 × (cm/8)^4 ms: 8 cm gives 600000, 4 cm gives 37500, 2 cm about
         * 2343. It is clamped into [-time, length-time]; at time 100000 of 120000, +37500 becomes
         * +20000, and on release the seek to 120000 closes the activity.
         */
        private void doSeekTouch(float ratio,
                                 float gestureSize, boolean seek) {
            float threshold = 0.5f;//滑动范围
            if (ratio > threshold
                    || (Math.abs(gestureSize) < 1))
                return;

            // Marks the gesture as a seek so ACTION_UP does not treat it as a tap.
            gestureMode = 3;

            int length = getPlayerDuration();
            int time = getPlayerPosition();

            LogUtils.debug(" lihu doSeekTouch ", "gesturesize = " + gestureSize);//手指移动距离  单位：厘米
            int jump = (int) (Math.signum(gestureSize) * (600000 * Math.pow(
                    gestureSize / 8, 4)));//手指位移距离 成指数计算 得出跳转时间
            LogUtils.debug(" lihu doSeekTouch ", "jump = " + jump + "---time=" + time);

            if (jump > 0 && time + jump > length)
                jump = length - time;
            if (jump < 0 && time + jump < 0)
                jump = -time;

            if (seek && length > 0) {
                seekPlayer(time + jump);
                if (time + jump >= length) {
                    finish();
                }
            }

            if (jump > 0) {
                logoImage
                        .setImageResource(R.mipmap.ic_player_goforward);
            }
            if (jump < 0) {
                logoImage.setImageResource(R.mipmap.ic_player_backward);
            }
            // Shows target/length and restarts the 2000 ms hide timer, replacing any pending hide.
            if (length > 0) {
                optionLayout2.setVisibility(View.VISIBLE);
                cachingText.setText(String.format("%s/%s", TimeFormatter.formatTime(jump + time), TimeFormatter.formatTime(length)));
                handler.removeMessages(MSG_HIDE_INFO);
                handler.sendEmptyMessageDelayed(MSG_HIDE_INFO, 2000);
            }
        }


        /**
         * On the activity's first brightness gesture, the window is seeded from the system
         * setting; startBrightness is captured on the first move of each gesture. The result is
         * clamped to [0.01, 1] and shown as round(b × 10): starting at 0.5 and swiping up half of
         * screenSize gives 0.535 and 5 stars.
         */
        private void adjustBrightness(float deltaY) {

            infoImage.setImageResource(R.mipmap.ic_player_light);
            if (gestureMode == 0 || gestureMode == 2) {
                if (brightnessUnset) {
                    readSystemBrightness();
                }
                if (gestureMode == 0) {
                    startBrightness = getWindow().getAttributes().screenBrightness;
                }
                gestureMode = 2;

                // Uses dy from ACTION_DOWN and adds it to the window brightness saved when the
                // gesture began, so brightness follows the finger. Swiping up half of screenSize
                // adds 0.035 to the starting value.
                float delta = -deltaY / screenSize * 0.07f;

                if (delta != 0) {
                    WindowManager.LayoutParams lp = getWindow()
                            .getAttributes();
                    lp.screenBrightness = Math.min(
                            Math.max(startBrightness + delta, 0.01f), 1.0f);
                    infoImage.setVisibility(View.VISIBLE);
                    if (lp.screenBrightness * 10 > 1)
                        ;
                    getWindow().setAttributes(lp);
                    showInfoText("" + Math.round(lp.screenBrightness * 10), 200);
                }
            }
        }


        /**
         * Truncates to whole steps: with screenSize 1080 and maxVolume 15, dy -360 gives +5, so
         * start volume 7 becomes 12. The mode becomes 1 only once the step is non-zero, so tiny
         * moves leave it at 0.
         */
        private void adjustVolume(float deltaY) {
            if (gestureMode == 0 || gestureMode == 1) {
                int delta = -(int) ((deltaY / screenSize) * (maxVolume));
                int vol = (int) Math.min(Math.max(startVolume + delta, 0),
                        maxVolume);
                if (delta != 0) {
                    gestureMode = 1;
                    infoImage.setVisibility(View.VISIBLE);

                    setVolumeLevel(vol);
                }
            }
        }

        /**
         * Clamps into [0, maxVolume]. Flags 0 means the system volume panel is not shown. The
         * level is shown in tenths of the maximum: 12 of 15 rounds to 8.
         */
        private void setVolumeLevel(int newVolume) {
            infoImage.setImageResource(R.mipmap.ic_player_voice);
            if (newVolume > maxVolume) {
                newVolume = maxVolume;
            } else if (newVolume < 0) {
                newVolume = 0;
            }
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume,
                    0);
            if (!volumeAdjusting)
                setVolumeAdjusting();
            infoImage.setVisibility(View.VISIBLE);
            if (newVolume == 0) {
                infoImage.setImageResource(R.mipmap.ic_player_novoice);
            }
            showInfoText("" + Math.round((newVolume / (float) maxVolume) * 10),
                    1000);
        }

        /**
         * The text must parse as an int, since it sets the star count; each call replaces any
         * pending hide with a new delay.
         */
        private void showInfoText(String text, int duration) {
            infoLayout.setVisibility(View.VISIBLE);
            starView.setCurrentChoose(Integer.parseInt(text));
            handler.removeMessages(MSG_HIDE_INFO);
            handler.sendEmptyMessageDelayed(MSG_HIDE_INFO, duration);

        }

        private void setVolumeAdjusting() {
            volumeAdjusting = true;
        }

        /**
         * The system value 0–255 maps to 0–1, so 128 gives about 0.502; if the setting is missing,
         * the window gets 0.01. brightnessUnset is cleared, so this runs once per controller.
         */
        private void readSystemBrightness() {
            float brightness = 0.01f;
            try {
                brightness = Settings.System.getInt(getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS) / 255.0f;
            } catch (Settings.SettingNotFoundException e) {

                e.printStackTrace();
            }
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.screenBrightness = brightness;
            getWindow().setAttributes(lp);
            brightnessUnset = false;
        }

        /**
         * Colour comes from the level: red below 23, white otherwise; then the level itself is
         * drawn.
         */
        public void updateBattery(int current) {
            if (current >= 50)
                batteryView.setPowerPaintColor(Color.WHITE);
            else if (current >= 23)
                batteryView.setPowerPaintColor(Color.WHITE);
            else
                batteryView.setPowerPaintColor(Color.RED);

            batteryView.setPower(current);
        }

        public void showLoading() {
            loadingBar.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
        }

        /**
         * Toggles the whole loading layout; the bar and text inside it are always set visible, so
         * they show whenever the layout does.
         */
        public void setLoading(boolean isLoading) {
            LinearLayout linearLayout = (LinearLayout) PlayerActivity.this.findViewById(R.id.loading_layout);
            linearLayout.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
            showLoading();
        }

    }

    /**
     * All touches on the activity go to the controller, and its result tells the system whether
     * the event was consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return controller.handleTouch(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
