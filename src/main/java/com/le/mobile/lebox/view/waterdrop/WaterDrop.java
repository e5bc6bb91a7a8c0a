/*
 * A TextView that hands its whole touch gesture to the WaterDropManager singleton, reporting the
 * finger's offset from the touch-down point in screen coordinates. The manager moves a floating
 * copy of the drop and decides on release whether it bursts.
 */
package com.le.mobile.lebox.view.waterdrop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A badge (round, with a number) that the user can drag away: see WaterDropManager.
 */
public class WaterDrop extends TextView {
    private int effectResource;
    private WaterDropManager.OnDragCompleteListener onDragCompleteListener;
    private float downX;
    private float downY;

    public WaterDrop(Context context) {
        super(context);
    }

    public WaterDrop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaterDrop(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The image shown where the drop bursts. */
    public void setEffectResource(int effectResource) {
        this.effectResource = effectResource;
    }

    int getEffectResource() {
        return effectResource;
    }

    public void setOnDragCompeteListener(WaterDropManager.OnDragCompleteListener listener) {
        this.onDragCompleteListener = listener;
    }

    WaterDropManager.OnDragCompleteListener getOnDragCompleteListener() {
        return onDragCompleteListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        WaterDropManager manager = WaterDropManager.getInstance();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                // Raw screen coordinates keep the offsets correct while the floating copy moves
                // across the activity.
                downY = event.getRawY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture mid-drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                manager.startDrag(this);
                return true;
            case MotionEvent.ACTION_MOVE:
                manager.moveTo(this, event.getRawX() - downX, event.getRawY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
                // Straight-line distance from the touch-down point, compared with the manager's
                // drag distance: down at (100, 200) and up at (160, 280) gives 100.
                manager.endDrag(this, (float) Math.hypot(event.getRawX() - downX, event.getRawY() - downY));
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Zero distance never exceeds a non-negative drag distance, so a cancelled gesture
                // restores the drop instead of bursting it.
                manager.endDrag(this, 0);
                return true;
            default:
                // Every action is consumed, so the later events of the gesture keep arriving here.
                return true;
        }
    }
}
