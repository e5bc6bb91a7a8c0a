/*
 * The state lives in switchState alone; onDraw paints the track colour and the knob position from
 * it, and the view listens to its own clicks to flip it.
 */
package com.le.mobile.lebox.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch. A tap flips it and tells the listener; setSwitchState only shows a state and
 * tells no one, so a listener may set the state its request ended in.
 */
public class LetvSlipSwitch extends View implements View.OnClickListener {

    public interface SwitchListener {
        void onSwitchChanged(boolean on);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean switchState;
    private SwitchListener listener;

    public LetvSlipSwitch(Context context) {
        this(context, null);
    }

    public LetvSlipSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registering itself means a later setOnClickListener from outside would replace the
        // flip-and-notify behaviour.
        setOnClickListener(this);
    }

    public void setSlipSwitchListener(SwitchListener listener) {
        this.listener = listener;
    }

    public boolean getSwitchState() {
        return switchState;
    }

    public void setSwitchState(boolean on) {
        switchState = on;
        invalidate();
    }

    @Override
    public void onClick(View v) {
        // The state flips before the listener runs, so getSwitchState inside the callback already
        // returns the new value, and a setSwitchState made there is the one that stays.
        setSwitchState(!switchState);
        if (listener != null) {
            listener.onSwitchChanged(switchState);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 48 by 28 dp; resolveSize keeps that unless the parent's spec is exact or
        // smaller.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        rect.set(0, 0, w, h);
        paint.setColor(switchState ? 0xFFF84855 : 0xFFCCCCCC);
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The knob is 2 px less than half the height and sits at either end: with w 96 and h 56
        // its radius is 26 and its centre x is 28 when off, 68 when on.
        float r = h / 2 - 2;
        canvas.drawCircle(switchState ? w - h / 2 : h / 2, h / 2, r, paint);
    }
}
