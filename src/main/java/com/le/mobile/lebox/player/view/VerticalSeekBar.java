/*
 * Turns the stock horizontal SeekBar into a vertical one by swapping width and height in measuring
 * and resizing and rotating the canvas before normal drawing. Touch handling maps Y to progress,
 * bottom as 0 and top as the maximum, and a tracking flag decides whether moves update progress.
 * Inside a scrolling container a drag starts only past the touch slop, and a release that never
 * crossed it seeks to the tapped spot.
 */
package com.le.mobile.lebox.player.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {

    public VerticalSeekBar(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private boolean tracking;
    private int touchSlop;
    private float touchDownY;
    /**
     * Added to the computed progress only when the touch lies inside the padded track.
     */
    float progressOffset;

    /**
     * When true, ACTION_DOWN only records Y, leaving a parent scroll view free to claim a vertical
     * drag.
     */
    private boolean inScrollingContainer = false;

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        ViewConfiguration config = ViewConfiguration.get(context);
        // Every constructor reads the touch slop, so a drag starts only after moving past it.
        touchSlop = config.getScaledTouchSlop();
    }


    public boolean isInScrollingContainer() {
        return inScrollingContainer;
    }


    public void setInScrollingContainer(boolean inScrollingContainer) {
        this.inScrollingContainer = inScrollingContainer;
    }


    @Override
    protected void
    onSizeChanged(int w, int h, int oldw, int oldh) {
        // Sizes are passed swapped so the base class lays its track along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }


    @Override
    protected
    synchronized void onMeasure(int widthMeasureSpec,
                                int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec,
                widthMeasureSpec);
        // Measures with the specs swapped, then swaps the result back, so a wide, short bar
        // becomes tall and narrow.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }


    @Override
    protected synchronized void onDraw(Canvas c) {

        // Rotate the canvas so the horizontal bar is drawn vertically
        c.rotate(-90);
        // Shifting x by -height after the rotation puts the base class's left end at the bottom
        // edge and its right end at the top.
        c.translate(-getHeight(), 0);

        super.onDraw(c);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled bars return false so the touch passes on; otherwise every event is consumed.
        if (!isEnabled())
            return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isInScrollingContainer()) {
                    touchDownY = event.getY();
                } else {
                    setPressed(true);
                    invalidate();
                    startTracking();
                    updateProgressFromEvent(event);
                    disallowParentIntercept();
                    // Re-running onSizeChanged at the current size makes the base class re-lay out
                    // its drawables and thumb for the new progress.
                    onSizeChanged(getWidth(), getHeight(), 0, 0);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    updateProgressFromEvent(event);
                } else {
                    final float dy = event.getY() - touchDownY;
                    if (Math.abs(dy) > touchSlop) {
                        setPressed(true);
                        invalidate();
                        startTracking();
                        updateProgressFromEvent(event);
                        disallowParentIntercept();
                    }
                }
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;

            case MotionEvent.ACTION_UP:
                if (tracking) {
                    updateProgressFromEvent(event);
                    stopTracking();
                    setPressed(false);
                } else {
                    // Touch up when we never crossed the touch slop threshold
                    // should be interpreted as a tap-seek to that location.
                    startTracking();
                    updateProgressFromEvent(event);
                    stopTracking();
                }
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                invalidate();
                break;
        }
        return true;
    }


    private void updateProgressFromEvent(MotionEvent event) {

        final int height = getHeight();
        final int top = getPaddingTop();
        final int bottom = getPaddingBottom();
        final int available = height - top - bottom;

        int y = (int) event.getY();
        float progress = 0;
        float offset = 0;
        // Example: height 200 with 10 px top and bottom padding leaves 180; y = 100 gives (180 -
        // 100 + 10) / 180 = 0.5, so with max 100 progress is 50 plus progressOffset, truncated to
        // int.
        if (y > height - bottom) {
            progress = 0.0f;
        } else if (y < top) {
            progress = 1.0f;
        } else {
            progress = (float) (available - y + top) / (float) available;
            offset = progressOffset;
        }
        final int range = getMax();
        final float mScaleFloat = (progress * range) + offset;
        final int newProgress = (int) mScaleFloat;

        setProgress(newProgress);
    }


    void startTracking() {

        tracking = true;
    }


    void stopTracking() {
        tracking = false;
    }


    private void disallowParentIntercept() {
        final ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Refreshes the layout so progress set from code also moves the thumb.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

}
