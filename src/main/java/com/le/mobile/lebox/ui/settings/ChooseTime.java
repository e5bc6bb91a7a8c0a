/*
 * Lets the user pick one of three time options and saves the choice at once in ConfigStore under
 * "chooseTimeType" as 0, 1 or 2. onCreate labels the three radio buttons from the chooseTimeText
 * array. It checks the button matching the stored value and then listens for changes. The settings
 * screen reads the same key in its onResume to show the chosen label.
 */
package com.le.mobile.lebox.ui.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.le.mobile.lebox.R;
import com.le.mobile.lebox.utils.ConfigStore;
import com.letv.shared.widget.LeRadioButton;

public class ChooseTime extends Activity implements View.OnClickListener {

	private TextView title;
	private LinearLayout nav;
	ConfigStore prefs;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosetime);
		String[] chooseTimeText=getResources().getStringArray(R.array.chooseTimeText);
		title = (TextView)findViewById(R.id.common_nav_title);
		title.setText(R.string.lebox_setting_choosetime_text);
		nav = (LinearLayout)findViewById(R.id.common_nav_left);
		nav.setOnClickListener(this);
		prefs = ConfigStore.getInstance(this);
		// Defaults to 1, so when nothing has been saved yet the middle option is checked.
		int type= prefs.getInt("chooseTimeType", 1);
		RadioGroup choosetime = (RadioGroup)findViewById(R.id.rg);
		LeRadioButton check_first = (LeRadioButton)findViewById(R.id.ids1);
		LeRadioButton check_middle = (LeRadioButton)findViewById(R.id.ids2);
		LeRadioButton check_last = (LeRadioButton)findViewById(R.id.ids3);
		check_first.setText(chooseTimeText[0]);
		check_middle.setText(chooseTimeText[1]);
		check_last.setText(chooseTimeText[2]);
		
		// 0 checks the first button and 1 the middle one. Any other value, including values
		// outside 0 to 2, falls through to the last button.
		if(type==0){
			check_first.setChecked(true);
			
		}else if(type==1){
			check_middle.setChecked(true);
		}else{
			check_last.setChecked(true);
		}

	
		choosetime.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
             @Override
             public void onCheckedChanged(RadioGroup group, int checkedId) {
                     int  type=0;
                     // Each button id maps to its index in chooseTimeText, and that index is
                     // written straight away. An id that matches no case writes nothing.
                     switch(checkedId){
                     case R.id.ids1:
                        type=0;
                        prefs.putInt("chooseTimeType", type);
                        break;
                     case R.id.ids2:
                         type=1;
                         prefs.putInt("chooseTimeType", type);
                         break;
                     case R.id.ids3:
                         type=2;
                         prefs.putInt("chooseTimeType", type);
                         break;
                         
                     }
                    }
             });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_nav_left:
			finish();
			break;
		default:
			break;
		}
	}
}
