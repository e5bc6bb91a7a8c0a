/*
 * A VideoView that fills whatever size its parent allows instead of keeping the video's aspect
 * ratio.
 */
package com.le.mobile.lebox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MyVideoView extends VideoView {

    public MyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec size for exact or at-most specs and 0 when unspecified;
        // the surface is fixed to the same size, so the picture stretches to fill it.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        getHolder().setFixedSize(width, height);
        setMeasuredDimension(width, height);
    }
}
