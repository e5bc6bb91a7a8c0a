/*
 * Shows a titled screen on the web-view layout, but on creation immediately hands a fixed shop
 * product page to whatever app handles ACTION_VIEW for that URI. Tapping the left nav area or
 * pressing any key finishes this activity.
 */
package com.le.mobile.lebox.ui.buy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.le.mobile.lebox.R;

public class LeboxBuyHtmlActivity extends Activity implements
		View.OnClickListener {
	private static final String TAG = LeboxBuyHtmlActivity.class
			.getSimpleName();
	LinearLayout navLeft;
	TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		initViews();
	}

	/**
	 * Sets up the nav bar, then fires the view intent at once, so this screen sits under the
	 * launched app until the user comes back.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		navLeft = (LinearLayout) findViewById(R.id.common_nav_left);
		navLeft.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.common_nav_title);
		titleView.setText(R.string.btn_text_buy_box);
		Uri uri = Uri.parse("http://shop.example/products/view/pid-GWGZ300051.html");
		Intent tItent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(tItent);
	}

	@Override
	protected void onStart() {
		super.onStart();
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
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Only navLeft has this activity as its click listener, so an identity check is enough.
		if (v == navLeft) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key finishes the activity, not just back; super still receives the event afterwards.
		finish();
		return super.onKeyDown(keyCode, event);
	}

}
