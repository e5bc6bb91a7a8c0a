/*
 * Runs a camera QR scanning screen that also offers box Wi-Fi records saved in the local database.
 * The camera opens in initCamera once a preview surface exists, either from surfaceCreated or
 * directly on resume when the surface survived, and a SweepHandler is built at that point. Decoded
 * codes, including ones read from a gallery image in onActivityResult, all arrive in
 * handleDecodeResult. resumeCapture drops the handler and reruns the surface and beep setup so
 * scanning starts again. The record list loaded by updateHistoryButtons is shared by the two
 * buttons, the history dialog and its adapter; picking a record stores its SSID, password and code
 * in QrCodeSettings, connects Wi-Fi and opens the function page.
 */
package com.le.mobile.lebox.sweep;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.le.mobile.lebox.R;
import com.le.mobile.lebox.navigation.ActivityLauncher;
import com.le.mobile.lebox.ui.qrcode.QrCodeSettings;
import com.le.mobile.lebox.utils.LogUtils;
import com.le.mobile.lebox.utils.SharedPrefsUtils;
import com.le.mobile.lebox.utils.ToastUtil;
import com.le.mobile.lebox.wifi.ConnectionMonitor;
import com.le.mobile.lebox.wifi.WifiHelper;
import com.le.mobile.lebox.http.lebox.bean.LeboxWifiBean;
import com.le.mobile.lebox.sweep.camera.CameraManager;
import com.le.mobile.lebox.sweep.decoding.BitmapDecoder;
import com.le.mobile.lebox.sweep.decoding.InactivityTimer;
import com.le.mobile.lebox.sweep.result.ScanResult;
import com.le.mobile.lebox.sweep.result.ScanResultParser;
import com.le.mobile.lebox.sweep.view.ViewfinderView;
import com.le.mobile.lebox.ui.local.LocalImageActivity;
import com.letv.mobile.http.utils.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.litepal.crud.DataSupport;

public class SweepActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener,
		NetworkUtil.OnNetworkChangeListener {
	private final static String TAG = SweepActivity.class.getSimpleName();
	private static boolean firstEnter;

	private boolean connectedBefore = false;

	private Context context = null;
	private SweepHandler handler;
	private ViewfinderView viewfinderView;
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;
	private boolean previewError = false;

	private SurfaceView surfaceView;
	private TextView titleText;
	private TextView rightText;

	/**
	 * Loaded and reversed in place by updateHistoryButtons; the dialog's item click indexes this
	 * list directly, so its order must match what the adapter was given by setItems.
	 */
	private List<LeboxWifiBean> leboxWifiList;

	// 当前的网络状况（是否联网）
	private boolean networkUnavailable;
	private boolean paused = false;
	/**
	 * Set from the "showList" extra; besides opening the dialog on first focus, it makes the
	 * dialog's cancel finish the whole screen.
	 */
	private boolean showListOnFocus = false;
	private boolean historyShown = false;

	private LinearLayout leftNav;

	private WifiHistoryAdapter wifiHistoryAdapter;
	private Button latelyButton;
	private Button moreButton;
	private LinearLayout wifiHistoryLayout;
	private RelativeLayout errorView;
	private Dialog historyDialog;
	private ListView historyList;
	private LinearLayout wifiHistoryCancel;
	/**
	 * Text of the last handled code, used to skip a repeated beep, toast or error view for the
	 * same code; onResume clears it so a rescan after returning is reported again.
	 */
	private String lastResultText;
	static {
		// Read once when the class loads, so later changes to this preference are not seen by this
		// field.
		firstEnter = SharedPrefsUtils.getBoolean("is first enter in sweep", false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which initViews calls next.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;

		hasSurface = false;
		initViews();
		initHistoryDialog();
		// Needs the buttons from initViews and fills leboxWifiList, which onWindowFocusChanged
		// later hands to the adapter built by initHistoryDialog.
		updateHistoryButtons();

		handleIntent(this.getIntent());
		// Paired with the unregister in onDestroy; changes arrive in onNetworkChanged.
		NetworkUtil.registerNetworkChangeListener(this);
	}

	private void handleIntent(Intent intent) {
		if (intent != null) {
			showListOnFocus = intent.getBooleanExtra("showList", false);
		}
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Shown on the first focus gain of a showList launch only; showListOnFocus stays set for cancel.
		if (showListOnFocus && !historyShown) {
			historyShown = true;
			wifiHistoryAdapter.setItems(leboxWifiList);
			updateHistoryHeight();
			historyDialog.show();
		}
	}

	private void updateHistoryButtons() {
		leboxWifiList = DataSupport.findAll(LeboxWifiBean.class);
		if (leboxWifiList == null || leboxWifiList.size() <= 0) {
			moreButton.setVisibility(View.GONE);
			latelyButton.setVisibility(View.GONE);
		} else {
			// After reversal index 0 is the record the buttons treat as the most recent one.
			Collections.reverse(leboxWifiList);

			// Not connected: "lately" shows index 0 and "more" appears from two records.
			// Connected: index 0 counts as the current box, so "lately" shows index 1 and "more"
			// appears only above two. Example: three records while connected gives lately = record
			// 1 and more visible; one record gives both hidden.
			if (!ConnectionMonitor.getInstance().isConnected()) {
				// 如果是不联网，不选中状态。
				// 如果只有一条记录，不显示“更多”按钮，
				// 如果有多条记录，显示“更多”按钮
				if (leboxWifiList.size() == 1) {
					moreButton.setVisibility(View.GONE);
				} else {
					moreButton.setVisibility(View.VISIBLE);
				}
				// 无论有多少条记录，都显示第一条既最“最近一次接入的"内容
				latelyButton.setVisibility(View.VISIBLE);
				latelyButton.setText(leboxWifiList.get(0).getLeboxName());
			} else {
				// 如果是联网，选中状态。
				// 如果只有两条或以内，不显示“更多”按钮，
				// 如果大于两条，显示“更多”按钮
				if (leboxWifiList.size() <= 2) {
					moreButton.setVisibility(View.GONE);
				} else {
					moreButton.setVisibility(View.VISIBLE);
				}
				// 只对有两条或以上的记录，显示第二条既上一次接入的内容
				if (leboxWifiList.size() >= 2) {
					latelyButton.setVisibility(View.VISIBLE);
					latelyButton.setText(leboxWifiList.get(1).getLeboxName());
				} else {
					latelyButton.setVisibility(View.GONE);
				}
			}
		}
		
	}

	/**
	 * 启动扫码页面
	 *
	 * @param context
	 */
	public static void start(Context context) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, SweepActivity.class);
		intent.putExtra("showList", true); // SweepActivity中需要，提示等
		context.startActivity(intent);
	}

	@SuppressLint("ResourceAsColor")
	private void initViews() {
		setContentView(R.layout.activity_sweep);
		LogUtils.error("CaptureActivity", "oncreate()");
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		titleText = (TextView) findViewById(R.id.common_nav_title);
		titleText.setText(R.string.discovery_sweep);
		leftNav = (LinearLayout) findViewById(R.id.common_nav_left);
		rightText = (TextView) this.findViewById(R.id.common_nav_right_text);
		wifiHistoryLayout = (LinearLayout) findViewById(R.id.wifi_history_ll);
		latelyButton = (Button) findViewById(R.id.bt_wifi_lately);
		moreButton = (Button) findViewById(R.id.bt_wifi_more);
		errorView = (RelativeLayout) this.findViewById(R.id.discovery_sweep_error);
		// All five views share onClick, which tells them apart by reference.
		errorView.setOnClickListener(this);
		rightText.setOnClickListener(this);
		latelyButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		leftNav.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume because onPause closes the driver; it must precede initSurface,
		// which may open the camera at once.
		CameraManager.init(context);
		inactivityTimer = new InactivityTimer(this);
		initSurface();
		initBeepSound();
		vibrate = true;
		// Clears the duplicate guard so the same code scanned after returning is reported again.
		lastResultText = null;
	}

	private void initSurface() {
		// Looked up again each time because onPause and onDestroy null this field.
		surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// Null formats and character set are what the new SweepHandler receives.
		decodeFormats = null;
		characterSet = null;
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		// Any failure to open the camera returns before a handler exists, so no decoding runs
		// until resumeCapture or the next resume tries again.
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			if (previewError)
				return;
			return;
		} catch (RuntimeException e) {
			return;
		}
		// An existing handler is reused; resumeCapture stops and nulls it first so a new one is built.
		if (handler == null) {
			handler = new SweepHandler(this, decodeFormats, characterSet);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Quitting and nulling the handler here lets the next initCamera build a fresh one against
		// the reopened camera.
		if (handler != null) {
			handler.quit();
			handler = null;
		}
		CameraManager.get().closeDriver();
		surfaceView = null;
	}

	@Override
	protected void onDestroy() {
		if (inactivityTimer != null) {
			inactivityTimer.shutdown();
		}
		surfaceView = null;
		NetworkUtil.unregisterNetworkChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against opening the camera twice for the same surface.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Makes the next initSurface wait for surfaceCreated instead of opening the camera on a
		// gone surface.
		hasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	// 处理扫描结果
	public void handleDecodeResult(Result result) {
		// Results are dropped while the network is down; resumeCapture clears this flag when it
		// returns.
		if (networkUnavailable) {
			return;
		}
		inactivityTimer.onActivity();
		// Scanning stays halted until the error view is tapped, which calls resumeCapture.
		if (result == null) {
			errorView.setVisibility(View.VISIBLE);
			viewfinderView.setStop(true); // 停止扫描
			playBeepAndVibrate();
			return;
		}

		ScanResult scanResult = ScanResultParser.parse(this, result);
		if (scanResult == null)
			return;
		int i = scanResult.getType();
		if (1 == i) {
			if (!result.toString().equals(lastResultText)) {
				errorView.setVisibility(View.VISIBLE);
				viewfinderView.setStop(true); // 停止扫描
				playBeepAndVibrate();
			}
			lastResultText = result.toString();
		} else if (2 == i) {
			if (!result.toString().equals(lastResultText)) {
				ToastUtil.show(context, R.string.discovery_sweep_no_login);
				playBeepAndVibrate();
			}
			lastResultText = result.toString();
			// continue
			resumeCapture();
		} else {
			playBeepAndVibrate();
			finish();
		}
	}

	private void initBeepSound() {
		// Re-arms the viewfinder every time, even when the ringer check below turns the beep off.
		viewfinderView.setStop(false);
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent or vibrate ringer mode turns the beep off; an existing player is kept but
		// playBeepAndVibrate skips it.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
			return;
		}
		// The player is created once and reused across resumes and resumeCapture calls.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepCompletionListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);

				mediaPlayer.prepare();
			} catch (IOException e) {
				// Dropping the player makes playBeepAndVibrate skip the sound.
				mediaPlayer = null;
			}
		}
	}

	private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Rewinds so the next start plays the beep from its beginning.
			mp.seekTo(0);
		}
	};

	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			// Vibrates for 200 ms.
			vibrator.vibrate(200L);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys go to CameraManager and return true; back opens the function page when an
		// SSID and password are saved, else the introduction, then finishes; other keys fall
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			CameraManager.get().handleVolumeDown();
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			CameraManager.get().handleVolumeUp();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!TextUtils.isEmpty(QrCodeSettings.getSsid()) && !TextUtils.isEmpty(QrCodeSettings.getPassword())) {
				ActivityLauncher.openFunctionPage(this);
			} else {
				ActivityLauncher.openIntroduce(this);
			}
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v == leftNav) {
			// Same check as the back key, but an empty SSID or password opens the first-enter page
			// instead.
			if (!TextUtils.isEmpty(QrCodeSettings.getSsid()) && !TextUtils.isEmpty(QrCodeSettings.getPassword())) {
				ActivityLauncher.openFunctionPage(this);
			} else {
				ActivityLauncher.openFirstEnter(this);
			}
			finish();
		} else if (v == latelyButton) {
			// Finds the record by the name shown on the button; with duplicate names the first
			// match is used.
			LeboxWifiBean lebox = DataSupport.where("leboxName = ?", latelyButton.getText().toString()).findFirst(LeboxWifiBean.class);
			if (null != lebox) {
				QrCodeSettings.setSsid(lebox.getLeboxSsid());
				QrCodeSettings.setPassword(lebox.getPassword());
				QrCodeSettings.setCode(lebox.getCode());
				WifiHelper.getInstance().connectWifi(lebox.getLeboxSsid(), lebox.getPassword());
				ActivityLauncher.openFunctionPageWithLeftMenuAndName(this, true, lebox.getLeboxName());
			} else {
				ToastUtil.show(this, R.string.lebox_sweep_connect_fail);
			}
		} else if (v == moreButton) {
			// The adapter is refilled and the list resized on each opening, so it reflects the
			// current leboxWifiList.
			historyDialog.show();
			wifiHistoryAdapter.setItems(leboxWifiList);
			updateHistoryHeight();
		} else if (v == errorView) {
			errorView.setVisibility(View.GONE);
			resumeCapture();
		} else if (v == rightText) {
			// Result returns in onActivityResult, which looks only at resultCode.
			Intent intent = new Intent(this, LocalImageActivity.class);
			intent.putExtra("photo", true);
			startActivityForResult(intent, 0);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (resultCode) {
		case RESULT_OK:
			Bundle bundle = intent.getExtras();
			String photoPath = bundle.getString("photoPath");
			File photoFile = new File(photoPath);
			if (photoFile.exists()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				// Decodes at half width and half height, e.g. a 4000×3000 photo becomes 2000×1500.
				options.inSampleSize = 2;
				Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);
				// Both outcomes go through handleDecodeResult; a failure passes null, which shows
				// the error view.
				BitmapDecoder.decode(bitmap, new BitmapDecoder.Callback() {
					@Override
					public void onDecoded(Result rawResult) {
						handleDecodeResult(rawResult);
					}

					@Override
					public void onFailed() {
						handleDecodeResult(null);
					}
				});
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Built once in onCreate and reused for both the focus launch and the "more" button.
	 */
	private void initHistoryDialog() {
		historyDialog = new Dialog(this, R.style.dialog_style_default);
		View view = getLayoutInflater().inflate(R.layout.lebox_wifi_history_popupwindow, null);
		historyDialog.setContentView(view);
		WindowManager.LayoutParams params = historyDialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Full width, content height, pinned to the bottom of the screen.
		params.gravity = Gravity.BOTTOM;
		historyDialog.getWindow().setAttributes(params);

		wifiHistoryCancel = (LinearLayout) view.findViewById(R.id.wifi_history_cancle);
		historyList = (ListView) view.findViewById(R.id.wifi_history_list);
		wifiHistoryAdapter = new WifiHistoryAdapter(this);
		historyList.setAdapter(wifiHistoryAdapter);
		// Selection is fixed when the dialog is built: row 0 is marked as current when connected,
		// and -1 marks no row.
		if (ConnectionMonitor.getInstance().isConnected()) {
			wifiHistoryAdapter.setSelectedPosition(0);
		} else {
			wifiHistoryAdapter.setSelectedPosition(-1);
		}
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				wifiHistoryAdapter.setSelectedPosition(position);
				// Relies on the adapter having been filled from this same list so positions line
				// up.
				LeboxWifiBean lebox = leboxWifiList.get(position);
				if (null != lebox) {
					QrCodeSettings.setSsid(lebox.getLeboxSsid());
					QrCodeSettings.setPassword(lebox.getPassword());
					QrCodeSettings.setCode(lebox.getCode());
					ActivityLauncher.openFunctionPageWithLeftMenuAndName(SweepActivity.this, true, lebox.getLeboxName());
					historyDialog.dismiss();
					WifiHelper.getInstance().connectWifi(lebox.getLeboxSsid(), lebox.getPassword());
				} else {
					ToastUtil.show(SweepActivity.this, R.string.lebox_sweep_connect_fail);
				}
			}
		});
		wifiHistoryCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				historyDialog.dismiss();
				// When launched through start, cancelling the list leaves the scan screen as well.
				if (showListOnFocus) {
					finish();
				}
			}
		});
	}

	/**
	 * Height is (48 dp + divider) per row for at most five rows, so longer lists scroll. Example:
	 * if 48 dp is 144 px and the divider is 2 px, seven records give 5 × 146 = 730 px.
	 */
	public void updateHistoryHeight() {
		if (null != wifiHistoryAdapter) {
			int height = 0;
			// 列表高度最多按5条计算
			for (int i = 0; (i < wifiHistoryAdapter.getCount() && i < 5); i++) {
				height += ToastUtil.dipToPx(48) + historyList.getDividerHeight();
			}
			ViewGroup.LayoutParams params = historyList.getLayoutParams();
			params.height = height;
			historyList.setLayoutParams(params);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes the dialog and only finishes when it is not showing.
		if (historyDialog.isShowing()) {
			historyDialog.dismiss();
		} else {
			finish();
		}
	}

	@Override
	public void onNetworkChanged() {
		// Loss only sets the flag that makes handleDecodeResult ignore results; regaining the
		// network restarts capture, which clears it.
		if (!NetworkUtil.isNetAvailable()) {
			networkUnavailable = true;
			if (!connectedBefore) {
			}
		} else {
			resumeCapture();
		}
	}

	public void resumeCapture() {
		// Stops and drops the handler so initCamera builds a new one, and re-arms the viewfinder and beep.
		networkUnavailable = false;
		if (handler != null) {
			handler.quit();
		}
		handler = null;
		initSurface();
		initBeepSound();
		vibrate = true;
	}
}
