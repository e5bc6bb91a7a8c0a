/*
 * Shows a splash screen, then opens the main entry screen and finishes itself. onCreate clears
 * stored update info, logs display metrics, binds views and picks a path. If a welcome image URL
 * is stored, the user has not tapped skip in the last day, and the cached file exists, the image
 * appears after 2 seconds with a countdown skip button. Otherwise the main screen opens after 1.5
 * seconds. A Handler drives the countdown and the exit through messages, and onStop drops
 * everything still pending.
 */
package com.le.mobile.lebox.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.le.mobile.lebox.R;
import com.le.mobile.lebox.navigation.ActivityLauncher;
import com.le.mobile.lebox.analytics.StatisticsReporter;
import com.le.mobile.lebox.utils.ConfigStore;
import com.letv.mobile.letvhttplib.utils.MD5;

import java.io.File;

public class WelcomeActivity extends FragmentActivity {

	private final int msgEnterMain = 0;
	private final int msgCountdown = 1;
	private final int msgFinish = 2;
	private ImageView backgroundImage = null;
	private Button skipButton = null;
	private String imageUrl = null;
	private ConfigStore preferences;
	private int countdown = 3;

	/**
	 * Each countdown tick shows the current value, decrements it and re-posts itself one second
	 * later. At zero it sends msgFinish, which relays to msgEnterMain.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgEnterMain:
				enterMain();
				break;
			case msgCountdown:
				// Trace with countdown starting at 3: showSkipButton shows 3 and leaves 2. The
				// ticks then show 2 and 1, and the third tick sees 0 and finishes, about 4 seconds
				// after the image appears.
				if (countdown > 0) {
					skipButton.setText(getString(R.string.skip_time,
							countdown--));
					handler.sendEmptyMessageDelayed(msgCountdown, 1000);
				} else {
					handler.sendEmptyMessage(msgFinish);
				}
				break;
			case msgFinish:
				handler.sendEmptyMessage(msgEnterMain);
				break;
			}
		}
	};
	private final int autoSkipLimit = 11;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		StatisticsReporter.getInstance().refresh();
		preferences = ConfigStore.getInstance(this);
		// Stored update flag, URL, description and checksum are reset on every launch.
		preferences.putString("app_update", "0");
		preferences.putString("app_update_url", "");
		preferences.putString("app_update_des", "");
		preferences.putString("app_update_md5", "");
		logDisplayInfo();
		bindViews();
		loadWelcomeImage();
	}

	private void loadWelcomeImage() {
		imageUrl = preferences.getString("welcome_images_url", "");
		Long showTime = preferences.getLong("welcome_skip_time", -1L);
		// isAutoSkip is true when no skip time is stored (-1) or at least one whole day
		// (86,400,000 ms) has passed since it. Example: a skip 5 hours ago gives 0 by integer
		// division, 0 < 1, so false and no image.
		boolean isAutoSkip = (showTime > -1 && (System.currentTimeMillis() - showTime)
				/ (24 * 60 * 60 * 1000) < 1) ? false : true;
		final File imageFile;
		if ((imageUrl != null && !imageUrl.equals("")) && isAutoSkip) {
			// 有启动界面的显示
			String imagePath = getApplicationContext().getExternalCacheDir().getPath() + "/" + MD5.toMd5(imageUrl);
			System.out.println("imagePath ===  " + imagePath);
			imageFile = new File(imagePath);
			if (imageFile.exists()) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						Glide.with(getApplicationContext())
								.load(imageFile)
								.into(backgroundImage);
						showSkipButton();
						// showSkipButton has already decremented countdown, so the else branch
						// runs only if it was 1 or less before that call.
						if (countdown > 0) {
							handler.sendEmptyMessageDelayed(msgCountdown, 2000);
						} else {
							skipButton.setVisibility(View.GONE);
							handler.sendEmptyMessageDelayed(msgFinish, 3000);
						}
					}
				}, 2000);
			} else {
				skipButton.setVisibility(View.GONE);
				handler.sendEmptyMessageDelayed(msgEnterMain, 1500);
			}

		} else {
			skipButton.setVisibility(View.GONE);
			handler.sendEmptyMessageDelayed(msgEnterMain, 1500);

		}
	}

	private void bindViews() {
		backgroundImage = (ImageView) findViewById(R.id.welcome_fl_bg);
		skipButton = (Button) findViewById(R.id.skip_button);
	};

	private void bindJumpAction() {
		final String pid = preferences.getString("welcome_pid", null);
		String skipUrl = preferences.getString(
				"welcome_skip_url", "");
		// A non-empty pid builds a letvclient deep link carrying it; otherwise the stored skip URL
		// is used as is.
		final Uri uri = Uri
				.parse((pid != null && !pid.equalsIgnoreCase("")) ? "letvclient://msiteAction?actionType=9&back=&vid=&sid=&zid=&from=&pid="
						+ pid
						: skipUrl);
		backgroundImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(uri);
					startActivity(intent);
				} catch (Exception e) {
					if (pid != null && !pid.equalsIgnoreCase("")) {
						Uri uri = Uri
								.parse("http://app.m.vendor.example/download_general.php?ref=010112309");
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
				}

			};
		});
	};

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to this screen after it was stopped goes straight to the main screen, because
		// onStop removed the pending messages.
		enterMain();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 显示跳过按钮，并做调整
	 */
	private void showSkipButton() {
		skipButton.setVisibility(View.VISIBLE);
		skipButton.setText(getString(R.string.skip_time, countdown--));
		if (!TextUtils.isEmpty(imageUrl)) {
			bindJumpAction();
		}
		skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enterMain();
				// Saving the tap time hides the welcome image for the next 24 hours through the
				// check in loadWelcomeImage.
				preferences
						.putLong(
								"welcome_skip_time",
								System.currentTimeMillis());
			}
		});
	}

	public void enterMain() {
		ActivityLauncher.openFirstEnter(this);
		// Finishing keeps the splash screen out of the back stack.
		finish();
	};

	@Override
	protected void onStop() {
		super.onStop();
		// Passing null removes every pending message and the delayed image runnable, so none fires
		// after the screen is left.
		handler.removeCallbacksAndMessages(null);
	}

	@SuppressWarnings("deprecation")
	private void logDisplayInfo() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		float densityDpi = dm.densityDpi;
		float density = dm.density;
		float widthPixels = dm.widthPixels;
		float heightPixels = dm.heightPixels;
		System.out.println("densityDpi==" + densityDpi + "   density==" + density + " width== " + widthPixels
				+ "  height==" + heightPixels);
	}
}
