/*
 * First screen of the app. onCreate checks the stored user id and access token. With both present,
 * it jumps straight to the function page with the left menu and closes itself. Otherwise it shows
 * the welcome layout, wires three clickable views to onClick, and pops up the usage-instruction
 * dialog. The scan and skip actions close this activity after launching; the introduction link
 * leaves it open.
 */
package com.le.mobile.lebox.ui.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.le.mobile.lebox.R;
import com.le.mobile.lebox.navigation.ActivityLauncher;
import com.le.mobile.lebox.ui.qrcode.QrCodeSettings;
import com.le.mobile.lebox.utils.DialogUtils;

/**
 * 首次登陆时显示的activity类
 */
public class FirstEnterActivity extends Activity implements View.OnClickListener {
    private Button sweepButton;
    private TextView jumpText;
    private Button introduceButton;
    private View popupView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values must be non-empty; if either one is missing, the welcome screen is shown
        // instead.
        if (!TextUtils.isEmpty(QrCodeSettings.getUserId()) && !TextUtils.isEmpty(QrCodeSettings.getAccessToken())) {
            try {
                // If launching throws, only the stack trace is printed and finish is not reached.
                ActivityLauncher.openFunctionPageWithLeftMenu(this, false);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            setContentView(R.layout.lebox_layout_first_enter);
            initViews();
        }
    }

    private void initViews() {
        sweepButton = (Button) findViewById(R.id.first_enter_sweep);
        introduceButton = (Button) findViewById(R.id.first_enter_introduce);
        jumpText = (TextView) findViewById(R.id.first_enter_jump);
        sweepButton.setOnClickListener(this);
        introduceButton.setOnClickListener(this);
        jumpText.setOnClickListener(this);
        // The dialog is shown as soon as the views are wired, on every run that reaches the
        // welcome screen.
        showInstructionDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.first_enter_sweep:
                // The scan page takes over, and finishing removes this screen from the back stack.
                ActivityLauncher.openQrCodeScan(this);
                finish();
                break;
            case R.id.first_enter_introduce:
                // There is no finish here, so returning from the introduction page lands back on
                // this screen.
                ActivityLauncher.openUrl(this, "http://forum.example/thread-2295278-1.html");
                break;
            case R.id.first_enter_jump:
                ActivityLauncher.openFunctionPageWithLeftMenu(this, false);
                finish();
                break;
        }
    }

    /**
     * 显示使用说明对话框
     */
    private void showInstructionDialog() {
        // Inflates a popup layout and fills its two text views with the instruction strings before
        // handing it to the dialog.
        popupView = getLayoutInflater().inflate(R.layout.lebox_device_update_popupwindow, null);
        TextView tipText = (TextView) popupView.findViewById(R.id.tip_text);
        TextView tipSmallText = (TextView) popupView.findViewById(R.id.tip_small_text);
        tipText.setText(FirstEnterActivity.this.getResources().getString(R.string.lebox_use_instructions));
        // Html.fromHtml renders the markup in the detailed string as styled text.
        tipSmallText.setText(Html.fromHtml(FirstEnterActivity.this.getResources().getString(R.string.lebox_use_instructions_detailed1)));
        // The first listener only closes the dialog. The second opens the same introduction page
        // as the button, then closes the dialog.
        DialogUtils.showBottomDialogWithView(this, 24, 14, R.string.lebox_me_know,
                R.string.first_enter_know_device, popupView, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityLauncher.openUrl(FirstEnterActivity.this, "http://forum.example/thread-2295278-1.html");
                        dialog.dismiss();
                    }
                });
    }
}
