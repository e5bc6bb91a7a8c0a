/*
 * Draws a small horizontal battery icon whose fill shows a charge percentage. The constructor
 * builds fixed-size rectangles from hard-coded pixel sizes. onDraw paints the outline, the
 * terminal nub and the fill. setPower clamps the level, rebuilds the fill rectangle and requests a
 * redraw, while setPowerPaintColor only stores a colour that onDraw applies on its next pass.
 */
package com.le.mobile.lebox.player.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class BatteryView extends View {

    private Paint outlinePaint;
    private Paint fillPaint;

    private RectF outlineRect;
    private RectF powerRect;
    private RectF terminalRect;

    private float power = 0;

    private float padding = 2;
    private float height = 25;
    private float width = 50;

    private float terminalHeight = 15;
    private float terminalWidth = 5;

    private float inset = 1;

    /**
     * Inner area inside the stroke and inset: with the defaults, 50 - 2 - 2 = 46 wide and 25 - 2 -
     * 2 = 21 high.
     */
    private float innerHeight = height - padding - 2 * inset;
    private float innerWidth = width - padding - 2 * inset;

    private int  powerPaintColor = Color.WHITE;



    public BatteryView(Context context) {
        this(context, null);

    }


    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);

        outlinePaint = new Paint();
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStrokeWidth(padding);


        fillPaint = new Paint();
        fillPaint.setColor(Color.WHITE);
        fillPaint.setAntiAlias(true);


        outlineRect = new RectF(terminalWidth, 0, width, height);
        // The terminal sits on the left, 5 wide and vertically centred: (25 - 15) / 2 = 5, so it
        // spans y 5 to 20, with the body starting at x 5 to its right.
        terminalRect = new RectF(0, (height - terminalHeight) / 2, terminalWidth, (height - terminalHeight) / 2 + terminalHeight);
        powerRect = new RectF(terminalWidth + padding / 2 + inset + innerWidth * ((100.0f - power) / 100.0f), inset + padding / 2, width - 2 * inset, padding / 2 + inset + innerHeight);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Leaves room for the 2 px translate in onDraw plus half the 2 px stroke, giving 53 by 28
        // whatever the parent's measure specs ask.
        setMeasuredDimension((int) width + 3, (int) height + 3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        canvas.translate(padding, padding);

        // One paint serves as STROKE for the body and FILL for the terminal, so its style is reset
        // on every draw.
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(padding);

        canvas.drawRoundRect(outlineRect, 2, 2, outlinePaint);


        outlinePaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(terminalRect, 2, 2, outlinePaint);

        fillPaint.setColor(powerPaintColor);
        fillPaint.setStrokeWidth(1);

        canvas.drawRect(powerRect, fillPaint);

        canvas.restore();

    }

    //设置画笔颜色（前景色）
    public void setPowerPaintColor(int powerPaintColor){
        this.powerPaintColor = powerPaintColor;
    }

    public void setPower(float aPower) {
        power = aPower;
        // Levels are clamped to 10..100, so even 0 shows a sliver; with power 50 the fill spans x
        // 48 - 46 * 50 / 100 = 25 to 48, growing leftward from the right edge.
        if (power > 100) {
            power = 100;
        } else if (power < 10) {
            power = 10;
        }

        powerRect = new RectF(width - inset * 2 - innerWidth * power / 100, inset + padding / 2, (width - 2 * inset), (padding / 2 + inset + innerHeight));

        invalidate();
    }
}
