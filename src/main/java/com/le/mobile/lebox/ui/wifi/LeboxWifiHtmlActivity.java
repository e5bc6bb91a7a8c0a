/*
 * Shows a web page in a ProgressWebView with JavaScript enabled, loading the URL returned by
 * ApiClient.getValidWifiUrl. onCreate inflates the layout and calls initViews, which wires the
 * left navigation area as a back control and sets the title. Links tapped in the page are loaded
 * back into the same view by the nested client.
 */
package com.le.mobile.lebox.ui.wifi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.le.mobile.lebox.R;
import com.le.mobile.lebox.api.ApiClient;
import com.le.mobile.lebox.utils.LogUtils;
import com.le.mobile.lebox.view.ProgressWebView;

public class LeboxWifiHtmlActivity extends Activity implements View.OnClickListener{

    private static final String TAG = LeboxWifiHtmlActivity.class.getSimpleName();
    LinearLayout navLeft;
    TextView titleView;
    ProgressWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initViews();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews(){
        navLeft = (LinearLayout) findViewById(R.id.common_nav_left);
        navLeft.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.common_nav_title);
        titleView.setText(R.string.btn_text_valid_wifi);
        webView = (ProgressWebView) findViewById(R.id.web_view);
        // JavaScript is switched on before the first loadUrl, so scripts on the initial page can
        // run; the lint warning for this is suppressed on the method.
        webView.getSettings().setJavaScriptEnabled(true);

        String url = ApiClient.getValidWifiUrl();
        LogUtils.debug(TAG, url);
        webView.loadUrl(url);
        // The client is attached after loadUrl has been called; link navigations from then on go
        // through UrlOverrideClient.
        webView.setWebViewClient(new UrlOverrideClient());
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
        // Only navLeft is registered with this listener, so a tap on it closes the screen.
        if (v== navLeft){
            finish();
        }
    }

    // Keeps link navigation inside this web view
    private class UrlOverrideClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView the app has handled the load; the explicit loadUrl
            // then performs it here.
            view.loadUrl(url);
            return true;
        }
    }
}
