/*
 * Shows the ripple screen while a device connection process runs and reacts to its state codes. On
 * resume it registers a listener with the DeviceConnection singleton and either starts the process
 * after the delay given in the launching intent or stops it. The listener shows progress messages
 * and, when the process finishes, either leaves for the function page or shows the last recorded
 * error. Tapping the round image adds a ring ripple; the close button, the back key and a
 * successful finish all go through closeActivity.
 */
package com.le.mobile.lebox.ui.ripple;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.le.mobile.lebox.R;
import com.le.mobile.lebox.steps.DeviceConnection;
import com.le.mobile.lebox.manager.AccountManager2;
import com.le.mobile.lebox.wifi.ConnectionMonitor;
import com.le.mobile.lebox.navigation.ActivityLauncher;
import com.le.mobile.lebox.utils.ToastUtil;

public class WaterRippleActivity extends Activity implements View.OnClickListener{
	private CircleRippleView rippleView;
	private RoundImageView roundImage;
	private TextView stateText;
	private TextView errorText;
	private ImageView closeButton;
	private LinearLayout errorPromptLayout;
	private TextView breathPromptText;
	/**
	 * Read from the launching intent; a missing delay extra gives 0, which makes onResume stop the
	 * process instead of starting it.
	 */
	private int delayTime;
	private String delayShowText;
	/**
	 * Code of the error last shown by showError; 0 until one is shown.
	 */
	private int lastErrorCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_water_ripple);
		readIntentExtras();
		bindViews();
	}
	
	private void readIntentExtras() {
		Intent intent = getIntent();
		delayTime = intent.getIntExtra("delayTime", 0);
		delayShowText = intent.getStringExtra("delayShowText");
	}
	
	private void bindViews() {
		rippleView = (CircleRippleView) findViewById(R.id.ripple_view);
		roundImage = (RoundImageView) findViewById(R.id.round_imageview);
		closeButton = (ImageView) findViewById(R.id.ripple_page_close);
		stateText = (TextView) findViewById(R.id.connect_progress_state);
		errorText = (TextView) findViewById(R.id.error_msg_text);
		errorPromptLayout = (LinearLayout) findViewById(R.id.error_msg_prompt_layout);
		breathPromptText = (TextView) findViewById(R.id.breath_prompt_text);
		
		roundImage.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the listener is registered again each time the screen returns.
		DeviceConnection.getInstance().registerListener(statusListener);
		if(delayTime > 0) {
			DeviceConnection.getInstance().startWithDelay(delayTime);
			stateText.setText(delayShowText);
		}
		else {
			DeviceConnection.getInstance().stop();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the connection singleton when the screen is destroyed, whichever path finished
		// it.
		DeviceConnection.release();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.round_imageview:
			rippleView.addRipple();
			break;
		case R.id.ripple_page_close:
			closeActivity();
			break;
		default:
			break;
		}
	}
	
    DeviceConnection.DeviceConnectionListener statusListener = new DeviceConnection.DeviceConnectionListener() {
        // Starts at 0 and changes only for the codes listed in recordErrorCode, so a failed finish
        // with none of them recorded shows no error.
        private int lastRecordedCode=0;
        @Override
        public void onStateChanged(int code) {
            switch (code ) {
                // The finished state ends the process. It leaves only when Wi-Fi is connected and the
                // user is logged in; otherwise it shows the last recorded error.
                case DeviceConnection.STATE_FINISHED:
                    if(ConnectionMonitor.getInstance().isConnected() && AccountManager2.getInstance().isLoggedIn() ) {
                        closeActivity();
                    } else {
                    	showError(lastRecordedCode);
                        DeviceConnection.getInstance().stop();
                    }
                    break;
                default:
                    recordErrorCode(code);
                    // Only codes from 10 to 26 are looked up as progress messages, and an empty
                    // message leaves the previous state text in place.
                    if (10 <= code && code < 27) {
                        String errorMsg = ToastUtil.getErrorMessage(code);
                        if(!TextUtils.isEmpty(errorMsg)) {
                        	stateText.setText(errorMsg);
                        }
                    }
                    // After an error with code c is shown, only a later code above c hides the
                    // prompt; while lastErrorCode is still 0, any positive code hides it.
                    if (code > lastErrorCode) {
                        hideError();
                    }
                    break;
            }
        }
        // remembers only the codes that are reported as an error when the process ends
        private void recordErrorCode(int code) {
            switch (code) {
                case 0x0D:
                case 0x10:
                case 0x14:
                case 0x18:
                case 0x19:
                    // A later listed code overwrites an earlier one, so only the most recent is
                    // kept.
                    lastRecordedCode = code;
            }
        }
    };
    
    private void showError(int code) {
        // A code of 0 means nothing was recorded, so the prompt is left as it is.
        if (code > 0) {
            lastErrorCode = code;
            String errorMsg = ToastUtil.getErrorMessage(code);
            errorText.setText(errorMsg);
            errorPromptLayout.setVisibility(View.VISIBLE);
        }
    }
    private void hideError() {
    	errorText.setText("");
        // INVISIBLE rather than GONE keeps the prompt's space in the layout.
        errorPromptLayout.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Opens the function page and then finishes this screen.
     */
    private void closeActivity() {
        ActivityLauncher.openFunctionPage((Context) this);
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            // Returning true consumes the back key so the default back handling does not run as
            // well.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
