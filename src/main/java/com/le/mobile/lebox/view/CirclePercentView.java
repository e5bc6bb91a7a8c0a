/*
 * Draws a faint full ring as the track and a white arc over it whose sweep follows percent;
 * setPercent stores the clamped value and requests a redraw.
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
 * A ring filled clockwise from the top to the given percent (0 to 100).
 */
public class CirclePercentView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int percent;

    public CirclePercentView(Context context) {
        this(context, null);
    }

    public CirclePercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 3 dp, so 6 px at a density of 2.
        float stroke = 3 * context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x33FFFFFF);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(Color.WHITE);
    }

    public void setPercent(int percent) {
        // Out-of-range values are pinned: 150 draws a full ring, -5 an empty one.
        this.percent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = trackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        // Inset by half the stroke so the line stays inside the view; the smaller side sets the
        // square, which sits at the top left of a non-square view.
        bounds.set(half, half, size - half, size - half);
        canvas.drawOval(bounds, trackPaint);
        // -90 degrees is twelve o'clock; 25 percent sweeps 90 degrees, to three o'clock.
        canvas.drawArc(bounds, -90, 360f * percent / 100, false, arcPaint);
    }
}
