/*
 * Introduction screen for the box. It sets the nav title, renders the "how" text resource as HTML,
 * and routes taps on four controls through a single onClick. The nav-left control simply closes
 * the screen. Buy and connect open their pages through ActivityLauncher and then finish, so back
 * does not return here. FAQ opens a web page without finishing, leaving this screen underneath.
 * The lifecycle overrides only call their superclass versions.
 */
package com.le.mobile.lebox.ui.introduce;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.le.mobile.lebox.R;
import com.le.mobile.lebox.navigation.ActivityLauncher;

public class LeBoxIntroActivity extends Activity implements View.OnClickListener{

    private LinearLayout navLeftLayout;
    private TextView titleView;
    private Button buyButton;
    private Button connButton;
    private TextView howContentView;
    private Button faqButton;
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lebox_introduce);
        initView();
    }
    
    
    private void initView(){
        
        navLeftLayout = (LinearLayout)findViewById(R.id.common_nav_left);
        titleView =(TextView)findViewById(R.id.common_nav_title);
        titleView.setText(R.string.btn_text_le_box_introduce);
        buyButton = (Button)findViewById(R.id.btn_lebox_main_intro_buy);
        connButton = (Button)findViewById(R.id.btn_lebox_main_intro_conn);
        howContentView = (TextView)findViewById(R.id.id_lebox_main_intro_how_content);
        faqButton = (Button)findViewById(R.id.btn_lebox_main_intro_faq);
        
        // The string resource is passed through Html.fromHtml, so any markup in it is rendered as
        // styled text instead of being shown as literal tags.
        String content = getString(R.string.lebox_main_intro_how_content);
        howContentView.setText(Html.fromHtml(content));
        
        // This activity is the single listener for all four controls; onClick tells them apart by
        // view id.
        navLeftLayout.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        connButton.setOnClickListener(this);
		faqButton.setOnClickListener(this);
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
        // The id picks the action; an id matching none of the four branches does nothing.
        int id = v.getId();
        if(R.id.common_nav_left == id){
            finish();
        }else if(R.id.btn_lebox_main_intro_buy == id){
            ActivityLauncher.openBuyPage((Context) this);
            finish();
        } else if (R.id.btn_lebox_main_intro_conn == id) {
            ActivityLauncher.openChooseTime(this);
            finish();
        }else if(R.id.btn_lebox_main_intro_faq == id){
            // No finish here, so whatever openUrl opens is stacked on top of this screen and back
            // returns to it.
            ActivityLauncher.openUrl(this, "http://bbs.example/forum-1468-1.html");
        }
    }

}
