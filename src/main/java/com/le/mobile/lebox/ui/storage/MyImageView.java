/*
 * An ImageView that tells one optional listener its measured width and height after each measure
 * pass. setOnMeasureListener sets the listener, and passing null clears it.
 */
package com.le.mobile.lebox.ui.storage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView extends ImageView {
    private OnMeasureListener measureListener;

    /**
     * 设置监听器的方法
     * @param listener
     */
    public void setOnMeasureListener(OnMeasureListener listener) {
        measureListener = listener;
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 核心方法,主要是为了调用监听器中的方法
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (measureListener != null) {
            // This runs after super.onMeasure has stored the result, so both getters return this
            // pass's size. Layout may measure a view more than once, so the callback can fire
            // several times.
            measureListener.onSizeMeasured(this.getMeasuredWidth(), this.getMeasuredHeight());
        }
    }

    // 定义监听器的接口
    public interface OnMeasureListener {
        public void onSizeMeasured(int width, int height);
    }

}
