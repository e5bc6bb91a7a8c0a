/*
 * Overlay screen that shows one of two help panels, chosen by the integer extra "helpType". A
 * value of 1 shows the follow help panel over one background color. Any other value, including a
 * missing extra (which reads as 0), shows the pattern help panel over a different color. A tap
 * anywhere on the outer layout closes the screen.
 */
package com.le.mobile.lebox.ui.help;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.le.mobile.lebox.R;

public class HelpActivity extends Activity {

	private LinearLayout leboxHelpLayout;
	private RelativeLayout followHelpLayout;
	private RelativeLayout patternHelpLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lebox_help);
		// From API 19, translucent status and navigation bars let the overlay draw behind the
		// system bars.
		if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
		
		int helpType = getIntent().getIntExtra("helpType", 0);
		
		followHelpLayout = (RelativeLayout) findViewById(R.id.follow_help);
		leboxHelpLayout = (LinearLayout) findViewById(R.id.lebox_help);
		patternHelpLayout = (RelativeLayout)findViewById(R.id.pattern_help);
		
		// In each branch, exactly one of the two panels is visible and the other is GONE.
		if(helpType == 1) {//lebox追剧帮助
			leboxHelpLayout.setBackgroundResource(R.color.letv_color_d9000000);
			followHelpLayout.setVisibility(View.VISIBLE);
			patternHelpLayout.setVisibility(View.GONE);
		} else {//加密帮助
			leboxHelpLayout.setBackgroundResource(R.color.letv_color_e6000000);
			patternHelpLayout.setVisibility(View.VISIBLE);
			followHelpLayout.setVisibility(View.GONE);
		}
			
		// The click listener sits on the outer layout, so a tap on either panel's background
		// dismisses the screen.
		leboxHelpLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
