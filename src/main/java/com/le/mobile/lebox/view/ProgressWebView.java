/*
 * Overlays a thin horizontal progress bar on a WebView and keeps it following page loading and
 * scrolling. The constructor adds the bar as a child at the top-left and installs
 * ProgressChromeClient, which shows the bar with the current percentage and hides it at 100.
 * Installing another WebChromeClient would replace it and stop the bar from updating.
 */
package com.le.mobile.lebox.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.le.mobile.lebox.R;
import com.le.mobile.lebox.utils.ToastUtil;

/**
 * 描述: 顶部带加载进度条的WebView
 */
public class ProgressWebView extends WebView {
    private final ProgressBar progressBar;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // 设置进度条属性
        android.widget.AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, ToastUtil.dpToPx(3.0F), 0, 0);
        // WebView lays out its children as an AbsoluteLayout, so the bar gets full width, a 3dp
        // height and position 0,0.
        progressBar.setLayoutParams(params);
        Drawable drawable = context.getResources().getDrawable(R.drawable.webview_loading_progress_style);
        progressBar.setProgressDrawable(drawable);
        // 将ProgressBar添加到WebView中
        addView(progressBar);
        // 给WebView添加的ProgressChromeClient（内部类实现）
        setWebChromeClient(new ProgressChromeClient());
    }


    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Hidden only at exactly 100; any lower value, such as a new page starting, shows it
            // again.
            if (newProgress == 100) {
                progressBar.setVisibility(GONE);
            } else {
                if (progressBar.getVisibility() == GONE) {
                    progressBar.setVisibility(VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    // 进度条跟随滚动位置
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        // Moving the bar to the scroll offset keeps it at the visible top: after scrolling down
        // 200 pixels, it is placed at y 200.
        lp.x = l;
        lp.y = t;
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
