/*
 * Splits the width into COUNT cells and paints each as a full-height bar, white below current and
 * grey from it on; setCurrentChoose clamps and redraws.
 */
package com.le.mobile.lebox.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of 10 segments of which the first N are lit: the player's volume/brightness level 0..10.
 */
public class StarView extends View {
    private static final int COUNT = 10;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int current;

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentChoose(int current) {
        // Values outside 0..10 are pinned to the nearest end.
        this.current = Math.max(0, Math.min(COUNT, current));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) COUNT;
        // A fifth of each cell is left blank, half on each side: width 200 gives cells of 20 and
        // segment 0 spanning x 2 to 18.
        float gap = cell / 5;
        for (int i = 0; i < COUNT; i++) {
            paint.setColor(i < current ? Color.WHITE : Color.GRAY);
            canvas.drawRect(i * cell + gap / 2, 0, (i + 1) * cell - gap / 2, getHeight(), paint);
        }
    }
}
