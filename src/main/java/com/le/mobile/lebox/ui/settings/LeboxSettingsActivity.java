/*
 * Drives the device settings screen: device name, guest share permission, local cache size and
 * clearing, device firmware upgrade, app update, time option, introduction and buy pages. onCreate
 * wires the views, shows the local cache size, then fires asynchronous ApiClient requests whose
 * callbacks fill in the name, firmware version and permission switch. Clicks go through one
 * onClick switch that opens dialogs or other screens. The firmware and app update dialogs depend
 * on hasDeviceUpdate and hasAppUpdateFlag, so they only offer an update once requestOtaVersion has
 * answered or the saved "app_update" flag was set. onResume refreshes the time label after
 * returning from ChooseTime.
 */
package com.le.mobile.lebox.ui.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.le.mobile.lebox.R;
import com.le.mobile.lebox.analytics.StatisticsReporter;
import com.le.mobile.lebox.api.ApiClient;
import com.le.mobile.lebox.http.lebox.bean.OtaVersionBean;
import com.le.mobile.lebox.http.lebox.bean.SmbBean;
import com.le.mobile.lebox.navigation.ActivityLauncher;
import com.le.mobile.lebox.update.SignUtils;
import com.le.mobile.lebox.update.UpdateDialogActivity;
import com.le.mobile.lebox.utils.ConfigStore;
import com.le.mobile.lebox.utils.DialogUtils;
import com.le.mobile.lebox.utils.LogUtils;
import com.le.mobile.lebox.utils.ToastUtil;
import com.le.mobile.lebox.view.LetvSlipSwitch;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class LeboxSettingsActivity extends Activity implements View.OnClickListener {

	private static final String TAG = LeboxSettingsActivity.class.getSimpleName();;
	private RelativeLayout buyRow, deviceNameRow, introduceRow,
			deviceUpdateRow, deviceClearRow, allowUserEditRow, chooseTimeRow;
	private TextView deviceNameText, deviceUsedText, clearProgressText,
			titleText, deviceUpdateProgressText,appUpdateProgressText;
	/**
	 * Formatted cache size from the last refreshCacheSize call. clearCache compares it with the
	 * formatted zero size to decide whether there is anything to delete.
	 */
	private String cacheSizeText;
	private LinearLayout leftNav,clearingLayout, deviceUpdatingLayout,appUpdatingLayout;
	/**
	 * Filled from ConfigStore by loadAppUpdateInfo, and only when hasAppUpdateFlag is true;
	 * otherwise they stay null.
	 */
	private String appUpdateUrl,appUpdateDes,appUpdateMd5;
	private LetvSlipSwitch allowUserEditSwitch;
	private File apkFile;
	private TextView deviceVersionText, appVersionText,chooseTimeText;
	private ImageView deviceUpdateTipImage, appUpdateMarkImage;
	private OtaVersionBean otaVersionBean;
	private View popupView;
	private RelativeLayout appUpdateRow;
	/**
	 * Set only by the requestOtaVersion callback. It is true only when a non-null OtaVersionBean
	 * reports "true" from getHasNew, so the upgrade dialog can read otaVersionBean without a null
	 * check.
	 */
	private boolean hasDeviceUpdate;
	private ConfigStore prefs;
	/**
	 * Permission strings sent to and compared with the device share service: "ro" for read-only
	 * and "rw" for read-write.
	 */
	private final String readOnlyRight = "ro";
	private final String readWriteRight = "rw";
	private Handler handler=new Handler();
	private boolean hasAppUpdateFlag=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lebox_setting);
		Log.e(TAG, "onCreate");
		prefs = ConfigStore.getInstance(this);
		initViews();
		refreshCacheSize();
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		String[] chooseTimeText=getResources().getStringArray(R.array.chooseTimeText);
		// Uses the value ChooseTime saves (0, 1 or 2, default 1) as an index into the same label
		// array. Running this in onResume means the label is current when the user comes back from
		// that screen.
		this.chooseTimeText.setText(chooseTimeText[ConfigStore.getInstance(this).getInt("chooseTimeType", 1)]);
	}
	/**
	 * 初始化view 添加事件
	 */
	private void initViews() {
		titleText = (TextView) findViewById(R.id.common_nav_title);
		titleText.setText(R.string.lebox_setting_title_text);
		leftNav = (LinearLayout) findViewById(R.id.common_nav_left);
		leftNav.setOnClickListener(this);
		clearingLayout = (LinearLayout) findViewById(R.id.clearing_ll);
		deviceUpdatingLayout = (LinearLayout) findViewById(R.id.device_updateing_ll);
		appUpdatingLayout = (LinearLayout) findViewById(R.id.app_updateing_ll);
		clearProgressText = (TextView) findViewById(R.id.clear_pr);
		deviceUpdateProgressText=(TextView) findViewById(R.id.device_update_pr);
		appUpdateProgressText=(TextView) findViewById(R.id.app_update_pr);
		deviceNameRow = (RelativeLayout) findViewById(R.id.lebox_setting_device_name);
		deviceNameRow.setOnClickListener(this);
		appUpdateRow = (RelativeLayout) findViewById(R.id.lebox_setting_app_update);
		appUpdateRow.setOnClickListener(this);
		deviceUpdateRow = (RelativeLayout) findViewById(R.id.lebox_setting_device_update);
		deviceUpdateRow.setOnClickListener(this);
		introduceRow = (RelativeLayout) findViewById(R.id.lebox_setting_introduce);
		introduceRow.setOnClickListener(this);
		buyRow = (RelativeLayout) findViewById(R.id.lebox_setting_buy);
		buyRow.setOnClickListener(this);
		allowUserEditRow = (RelativeLayout) findViewById(R.id.lebox_setting_allow_useredit);
		allowUserEditRow.setOnClickListener(this);

		allowUserEditSwitch = (LetvSlipSwitch) findViewById(R.id.lebox_setting_allow_useredit_toggle);
		allowUserEditSwitch
				.setSlipSwitchListener(new LetvSlipSwitch.SwitchListener() {
					@Override
					public void onSwitchChanged(boolean on) {
						// Switch on asks for read-write and off asks for read-only. setGuestRight
						// then sets the switch from the server's answer.
						setGuestRight(on ? readWriteRight : readOnlyRight);
					}
				});
		chooseTimeRow=(RelativeLayout) findViewById(R.id.choosetime);
		chooseTimeRow.setOnClickListener(this);
		chooseTimeText=(TextView) findViewById(R.id.lebox_setting_choosetime_text);
		deviceClearRow = (RelativeLayout) findViewById(R.id.lebox_setting_device_clear);
		deviceNameText = (TextView) findViewById(R.id.lebox_setting_device_name_text);
		deviceUsedText = (TextView) findViewById(R.id.lebox_setting_device_used);
		deviceClearRow.setOnClickListener(this);
		deviceVersionText = (TextView) findViewById(R.id.lebox_setting_device_version);
		appVersionText = (TextView) findViewById(R.id.lebox_setting_app_version);
		deviceUpdateTipImage = (ImageView) findViewById(R.id.lebox_setting_device_update_tip);
		appVersionText.setText(getAppVersionName());
		// 应用更新标记
		appUpdateMarkImage = (ImageView) findViewById(R.id.app_update_mark);
		// The update mark and hasAppUpdateFlag come only from the cached "app_update" preference
		// equal to "1". Any other value, or a missing key, hides the mark and turns off the app
		// update offer.
		if (prefs
				.getString("app_update", "0")
				.equals("1")) {
			appUpdateMarkImage.setVisibility(View.VISIBLE);
			hasAppUpdateFlag=true;
		} else {
			appUpdateMarkImage.setVisibility(View.INVISIBLE);
			hasAppUpdateFlag=false;
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		requestDeviceName();
		requestOtaVersion();
		requestSmbRight();
		// The cached download URL, description and MD5 are loaded only when an update is flagged.
		if(hasAppUpdateFlag){
			loadAppUpdateInfo();
		}
	}

	/**
	 * 加载缓存的应用更新信息
	 */
	private void loadAppUpdateInfo(){
		// Empty strings when the keys are missing, which later makes the MD5 comparison with the
		// local apk fail.
		appUpdateUrl=prefs.getString("app_update_url", "");;
		appUpdateDes=prefs.getString("app_update_des", "");;
		appUpdateMd5=prefs.getString("app_update_md5", "");;
	}
	/**
	 * 刷新本地缓存大小
	 */
	private void refreshCacheSize() {
		// Also ends the clearing state started in clearCache by hiding its progress row and
		// showing the size text again.
		clearingLayout.setVisibility(View.GONE);
		deviceUsedText.setVisibility(View.VISIBLE);
		String cacheSize = Formatter.formatFileSize(getApplicationContext(),
				getDirSize(getExternalCacheDir()));
		Log.e("devuser", cacheSize);
		// Saved so that clearCache can tell whether the cache already displays as zero.
		this.cacheSizeText=cacheSize;
		deviceUsedText.setText(cacheSize);
	}

	public String getAppVersionName() {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while looking up the package info yields the string "0000" instead of a
			// version name.
			versionName = "0000";
		}
		return versionName;

	}

	/**
	 * Sums file lengths recursively. For each subdirectory it adds the directory entry's own
	 * length plus everything inside it. A null argument or a plain file passed in directly returns
	 * 0. For example, a cache holding a.txt of 100 bytes and a folder f (entry length 4096) with
	 * b.txt of 50 bytes gives 100 + 4096 + 50 = 4246.
	 */
	public long getDirSize(File file) {
		if (file == null) {
			return 0;
		}
		if (file.isDirectory()) {
			long size = 0;
			File[] fileList = file.listFiles();
			for (File f : fileList) {
				if (f.isFile()) {
					size += f.length();
				} else if (f.isDirectory()) {
					size += f.length();
					size += getDirSize(f);
				}
			}
			return size;
		}
		// Reached for a path that is not a directory, so a single file passed in directly counts
		// as zero.
		return 0;
	}

	private void requestDeviceName() {
		ApiClient.getInstance().getDeviceName(new ApiClient.TaskCallback<String>() {
			@Override
			public void onResult(int errorCode, String errorMsg,
					String rcCode, String s) {
				// Only a result code of "0" updates the shown name; otherwise the old text stays.
				if ("0".equals(rcCode)) {
					deviceNameText.setText(s);
				}
			}
		});
	}

	private void setDeviceName(String name) {
		ApiClient.getInstance().setDeviceName(new ApiClient.TaskCallback<String>() {
			@Override
			public void onResult(int errorCode, String errorMsg,
					String rcCode, String s) {
				// Both branches show the name returned by the server when it is non-empty. Only
				// the toast differs between success and failure.
				if (errorCode == 0 && "0".equals(rcCode)) {
					if (!TextUtils.isEmpty(s)) {
						deviceNameText.setText(s);
					}
					ToastUtil.show(R.string.toast_msg_http_nameset);
				} else {
					if (!TextUtils.isEmpty(s)) {
						deviceNameText.setText(s);
					}
					ToastUtil.show(R.string.toast_msg_http_error_nameset);
				}
			}
		}, name);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.lebox_setting_device_name:
			final View dialog = getLayoutInflater().inflate(
					R.layout.lebox_layout_common_dialog, null);
			// Reuses the shared common dialog layout. The edit row is made visible only for this
			// rename case.
			final Dialog upgradeDialog = new Dialog(this,
					R.style.upgrade_dialog_style);
			upgradeDialog.setContentView(dialog);
			upgradeDialog.show();
			TextView title = (TextView) dialog
					.findViewById(R.id.common_dialog_title);
			LinearLayout edit = (LinearLayout) dialog
					.findViewById(R.id.common_dialog_edit_ll);
			TextView leftBtn = (TextView) dialog
					.findViewById(R.id.common_dialog_btn_left);
			final TextView rightBtn = (TextView) dialog
					.findViewById(R.id.common_dialog_btn_right);
			edit.setVisibility(View.VISIBLE);
			final EditText editText = (EditText) dialog
					.findViewById(R.id.common_dialog_edit);
			// Prefills the current name and puts the cursor at its end.
			editText.setText(deviceNameText.getText().toString());
			Selection.setSelection(editText.getText(), editText.getText()
					.toString().length());
			// 延迟弹出
			new Timer().schedule(new TimerTask() {
				// Runs on a Timer thread 100 ms after the dialog is shown and then asks the input
				// method to show the keyboard for the edit field.
				public void run() {
					InputMethodManager inputManager = (InputMethodManager) editText
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(editText, 0);
				}
			}, 100);
			title.setText(getResources().getString(
					R.string.lebox_setting_update_name));
			leftBtn.setText(getResources().getString(
					R.string.cancel));
			rightBtn.setText(getResources().getString(
					R.string.update));
			// The new name is sent as typed; the shown name changes only when the server callback
			// returns a non-empty name.
			rightBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setDeviceName(editText.getText().toString());
					upgradeDialog.dismiss();
				}
			});
			leftBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					upgradeDialog.dismiss();
				}
			});
			editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Enables the confirm button only for 1 to 10 characters. "LeBox" (5) enables
					// it, while an empty field or an 11-character name greys it out and disables
					// it. This check runs only after the text changes.
					if (!s.toString().equals("") && s.toString().length() <= 10) {
						rightBtn.setTextColor(getResources().getColor(
								R.color.letv_color_f84855));
						rightBtn.setEnabled(true);
					} else {
						rightBtn.setTextColor(getResources().getColor(
								R.color.letv_color_33000000));
						rightBtn.setEnabled(false);
					}
				}
			});
			break;

		case R.id.lebox_setting_allow_useredit:
			// Tapping the row toggles the permission: with the switch on it asks for read-only,
			// with it off for read-write. The switch itself is moved only by the callback.
			setGuestRight(allowUserEditSwitch.getSwitchState() ? readOnlyRight
					: readWriteRight);
			break;
		case R.id.lebox_setting_device_clear:
			TextView v1 = new TextView(this);
			v1.setTextAppearance(this, R.style.letv_text_16dp_cc000000);
			v1.setGravity(Gravity.CENTER_HORIZONTAL);
			// Fills the current cache size text into the clearing tip so the dialog shows how much
			// will be removed.
			v1.setText(String.format(getResources().getString(
					R.string.lebox_setting_clear_space_tip), deviceUsedText
					.getText().toString()));
			// Confirming dismisses the dialog first and then starts the background clear.
			DialogUtils
					.showBottomDialogWithView(this,
							24,
							16,
							R.string.lebox_setting_clear_positive,
							R.string.cancel,
							v1,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									clearCache();
									// 开始清理
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			break;
		case R.id.lebox_setting_device_update:
			// Without an answer from requestOtaVersion this is false, so the else branch runs.
			if (hasDeviceUpdate)// 是否更新
			{
				popupView = getLayoutInflater().inflate(
						R.layout.lebox_device_update_popupwindow, null);
				TextView title2 = (TextView) popupView
						.findViewById(R.id.tip_text);
				title2.setTextSize(14);
				String text = getResources().getString(
						R.string.lebox_setting_deviceupdate_tip);
				SpannableStringBuilder style = new SpannableStringBuilder(text);
				// Colours the characters from index 8 up to, but not including, 10 of the tip
				// string. The text must be at least 10 characters long for these bounds.
				style.setSpan(
						new ForegroundColorSpan(getResources()
								.getColor(R.color.letv_color_f84855)), 8, 10,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				title2.setText(style);
				TextView desc2 = (TextView) popupView
						.findViewById(R.id.tip_small_text);
				desc2.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
				DialogUtils
						.showBottomDialogWithView(this,
								24,
								14,
								R.string.lebox_setting_deviceupdate_positive,
								R.string.cancel,
								popupView,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Starts the firmware upgrade on the device. The outcome
										// is shown only as a toast and a statistics report.
										dialog.dismiss();
										ApiClient.getInstance().startUpgrade(
												new ApiClient.TaskCallback<Object>() {
													@Override
													public void onResult(
															int errorCode,
															String errorMsg,
															String rcCode,
															Object t) {
														LogUtils.debug(
																TAG,
																"-Upgrade--code="
																		+ errorCode
																		+ "-msg="
																		+ errorMsg
																		+ "-errorCode="
																		+ rcCode
																		+ "--object="
																		+ t);
														// Three outcomes: errorCode 0 with rcCode "0" counts
														// as success. errorCode 1 with a non-"0" rcCode
														// shows rcCode itself as the toast text. Every other
														// combination shows the generic failure message.
														// Both failure paths report false.
														if (errorCode == 0
																&& "0".equals(rcCode)) {
															StatisticsReporter.getInstance().reportUpgrade(otaVersionBean
																	.getCurVersion(), otaVersionBean.getNextVersion(), true);// 上报事件
															ToastUtil
																	.show(R.string.toast_msg_lebox_upgrade);// 升级
														} else if (errorCode == 1
																&& !"0".equals(rcCode)) {
															// Here rcCode is used as the message text, not as a
															// resource id.
															ToastUtil
																	.show(rcCode);
															StatisticsReporter.getInstance().reportUpgrade(otaVersionBean
																	.getCurVersion(), otaVersionBean.getNextVersion(), false);// 上报事件
														} else {// 升级失败
															StatisticsReporter.getInstance().reportUpgrade(otaVersionBean
																	.getCurVersion(), otaVersionBean.getNextVersion(), false);// 上报事件
															ToastUtil
																	.show(R.string.lebox_main_text_rom_update_failed);
														}

													}
												});
									}
								}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();// 取消
									}
								});
			} else {// 不需要升级
				// No upgrade is pending. A dialog showing the current firmware version appears
				// only if a version answer was received; with a null bean the tap does nothing.
				LogUtils.debug(TAG, "---mOtaVersionBean=" + otaVersionBean);
				if (otaVersionBean != null) {
					DialogUtils
							.showCenterDialog(this,
									String.format(
											getResources()
													.getString(
															R.string.lebox_main_text_nu_need_upgrade),
											otaVersionBean.getCurVersion()),
									getResources().getString(
											R.string.dialog_default_ok), null);
				}
			}
			break;
		case R.id.lebox_setting_app_update:
			//打点
			StatisticsReporter.getInstance().reportClick3();
			// Comes from the cached "app_update" flag read in initViews, not from a live check.
			if (hasAppUpdateFlag)// 是否更新
			{
				popupView = getLayoutInflater().inflate(
						R.layout.lebox_device_update_popupwindow, null);
				TextView t = (TextView) popupView.findViewById(R.id.tip_text);
				TextView d = (TextView) popupView
						.findViewById(R.id.tip_small_text);
				t.setText(getResources().getString(
						R.string.lebox_setting_application_update_text));
				d.setText(appUpdateDes);
				DialogUtils
						.showBottomDialogWithView(this,
								24,
								14,
								R.string.lebox_setting_deviceupdate_positive,
								R.string.cancel,
								popupView,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										// When external storage is not mounted, confirming only
										// closes the dialog and nothing is downloaded or
										// installed.
										if (Environment
												.getExternalStorageState()
												.equals(Environment.MEDIA_MOUNTED)) {
											// The apk path is lebox.apk in the external cache
											// directory, the same directory that clearCache
											// empties and getDirSize measures.
											final String savePath = getApplicationContext()
													.getExternalCacheDir()
													.getPath() + File.separator;
											File sdfDir = new File(savePath);
											// An existing apk is installed only if its MD5 equals
											// the cached appUpdateMd5. Otherwise, for example with
											// a partial or stale file, the download screen is
											// started with appUpdateUrl.
											apkFile = new File(sdfDir,
													"lebox.apk");
											
											// 先判断本地是否存在
											if (apkFile.exists()
													&& SignUtils
															.fileMd5(apkFile)
															.equals(appUpdateMd5)) {
												//打开本地已下载的更新包
												Intent intent = new Intent(
														Intent.ACTION_VIEW);
												intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												intent.setDataAndType(
														Uri.parse("file://"
																+ apkFile.getAbsolutePath()),
														"application/vnd.android.package-archive");
												startActivity(intent);
											} else {// 不存在
												//开始下载更新包
												Intent i = new Intent(LeboxSettingsActivity.this,UpdateDialogActivity.class);
												i.putExtra("url", appUpdateUrl);
												i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												startActivity(i);
											}
										}
									}
								}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();// 取消
									}
								});
			} else {// 不需要升级
				// No update is flagged, so the dialog formats the no-upgrade message with the
				// installed app version name.
				DialogUtils
						.showCenterDialog(this,
								String.format(
										getResources()
												.getString(
														R.string.lebox_main_text_nu_need_upgrade),
										getAppVersionName()),
								getResources().getString(
										R.string.dialog_default_ok), null);
			}
			break;
		case R.id.choosetime:
			// Opens ChooseTime; its saved choice is shown here again by onResume.
			ActivityLauncher.openChooseTime((Context) this);
			break;
		case R.id.lebox_setting_introduce:
			//打开说明
			StatisticsReporter.getInstance().reportClick2_4_1();
			ActivityLauncher.openIntroduce(this);
			break;
		case R.id.lebox_setting_buy:
			//打开购买页面
			StatisticsReporter.getInstance().reportClick2_4_2();
			ActivityLauncher.openBuyPage((Context) this);
			break;
		case R.id.common_nav_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 检查设备版本
	 */
	private void requestOtaVersion() {
		ApiClient.getInstance().getOtaVersion(new ApiClient.TaskCallback<OtaVersionBean>() {
			@Override
			public void onResult(int errorCode, String errorMsg,String rcCode, OtaVersionBean t) {
				// Only a full success with a non-null bean updates the state and the version text.
				if (errorCode == 0 && "0".equals(rcCode) && t != null) {
					otaVersionBean = t;
					// getHasNew is compared as the string "true"; any other value hides the update
					// tip.
					if ("true".equals(otaVersionBean.getHasNew())) {
						hasDeviceUpdate = true;
						deviceUpdateTipImage.setVisibility(View.VISIBLE);
					} else {
						hasDeviceUpdate = false;
						deviceUpdateTipImage.setVisibility(View.GONE);
					}
					deviceVersionText.setText(otaVersionBean.getCurVersion());
					if ("true".equals(otaVersionBean
							.getHasNew())) {
						
					}
				} else {
					// On failure the bean and flag are cleared, but the version text and tip image
					// keep whatever they showed before.
					otaVersionBean = null;
					hasDeviceUpdate = false;
				}
			}
		}, true);
	}

	/**
	 * 设置访客权限
	 * 
	 * @param right
	 *            rw=读写 ro=只读
	 */
	private void setGuestRight(final String right) {
		ApiClient.getInstance().setSmbRight("", "", right, new ApiClient.TaskCallback<Object>() {
			@Override
			public void onResult(int errorCode, String errorMsg, String rcCode,
					Object t) {
				// On success the switch follows the requested right. On failure a toast appears
				// and the switch is set to the opposite state, so a failed attempt to turn it on
				// leaves it off.
				if ("0".equals(rcCode)) {
					if (right.equals(readWriteRight)) {
						allowUserEditSwitch
								.setSwitchState(true);
					} else {
						allowUserEditSwitch
								.setSwitchState(false);
					}
				} else {
					// The two empty strings are passed as the first two arguments of setSmbRight;
					// only the right value changes here.
					ToastUtil.show(R.string.toast_msg_http_error_guestset);
					if (right.equals(readWriteRight)) {
						allowUserEditSwitch
								.setSwitchState(false);
					} else {
						allowUserEditSwitch
								.setSwitchState(true);
					}
				}
			}
		});
	}

	/**
	 * 查询访客权限
	 */
	private void requestSmbRight() {
		ApiClient.getInstance().getSmbRight(new ApiClient.TaskCallback<SmbBean>() {
			@Override
			public void onResult(int errorCode, String errorMsg, String rcCode,
					SmbBean t) {
				// The switch is on only when the reported right equals "rw"; any other value turns
				// it off.
				if ("0".equals(rcCode)) {
					allowUserEditSwitch
							.setSwitchState(t.getRight().equals(
									readWriteRight) ? true : false);
				}
			}
		});
	}

	/**
	 * @function: 执行清除缓存操作
	 */
	private void clearCache() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				// Shows the "clearing" progress row in place of the size text until onPostExecute
				// calls refreshCacheSize.
				clearingLayout.setVisibility(View.VISIBLE);
				clearProgressText.setText("正在清理");
				deviceUsedText.setVisibility(View.GONE);
			}

			protected Void doInBackground(Void... params) {

				// The formatted size of zero bytes, used to check whether the cache already
				// displays as empty.
				String cacheSize = Formatter.formatFileSize(
						getApplicationContext(), 0);
				// Deletes only when the last shown size is not the zero text. In both branches the
				// task sleeps for 2000 ms, so the progress row stays up for about two seconds
				// either way.
				if (!cacheSize.equals(cacheSizeText)) {
					String path = getApplicationContext().getExternalCacheDir().getAbsolutePath();
					deleteFiles(path, true);
					SystemClock.sleep(2000);
				} else {
					SystemClock.sleep(2000);
				}
				return null;
			}

			protected void onPostExecute(Void result) {
				onClearFinished(result);
			};

			protected void onClearFinished(Void result) {
				// Measures the cache directory again, which also hides the progress row and shows
				// the new size.
				refreshCacheSize();
			}

		}.execute();
	}

	/**
	 * 
	 * @param filePath
	 *            文件或者目录的路径
	 * @param deleteThisPath
	 *            是否删除该目录
	 */
	public void deleteFiles(String filePath, boolean deleteThisPath) {
		// An empty path does nothing, and any exception during deletion is printed and swallowed.
		if (!TextUtils.isEmpty(filePath)) {
			try {
				File file = new File(filePath);
				// Children are deleted first, depth-first, so that each directory is empty by the
				// time its own delete is tried.
				if (file.isDirectory()) {// 如果是目录删除目录以及其目录下文件以及文件夹
					File files[] = file.listFiles();
					for (int i = 0; i < files.length; i++) {
						deleteFiles(files[i].getAbsolutePath(), true);
					}
				}
				// With deleteThisPath false only the contents are removed and the given path
				// itself is kept.
				if (deleteThisPath) {
					if (!file.isDirectory()) {
						file.delete();
					} else {// 目录
						// A directory is deleted only when it has no entries left, so one child
						// that could not be deleted keeps all of its parent directories.
						if (file.listFiles().length == 0) {
							file.delete();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
