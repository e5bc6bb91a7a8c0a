/*
 * Draws a circular image that, when active, adds a blue arc showing progress from 0 to 100.
 * Callers switch state with setStatus, which also resets progress, and then pass values through
 * setCurProgress. Both methods store into the fields that onDraw reads and ask for a redraw.
 * onMeasure makes the view a square based on the normal bitmap when both dimensions are
 * wrap-content.
 */
package com.le.mobile.lebox.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.le.mobile.lebox.R;

public class TransferButton extends View
{
    private RectF bounds;
    /**
     * Stroke width in pixels. It is also the inset of the arc bounds on every side, so the stroke
     * is not cut off at the view edge.
     */
    private int strokeWidth = 5;
    private Paint fillPaint = new Paint();
    private Paint strokePaint = new Paint();
    private Bitmap normalBitmap;
    private Bitmap activeBitmap;
    private boolean status;
    private int progress;
    private BitmapShader shader;
    
    public TransferButton(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public TransferButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.BLACK);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.BLUE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        normalBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.texticon);
        activeBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.texticon);
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // The bounds are rebuilt on every draw so they follow the current size. For a 100x100 view
        // they span 5 to 95 on both axes.
        bounds = new RectF(strokeWidth, strokeWidth, this.getWidth() - strokeWidth, this.getHeight() - strokeWidth);
        if (!status)
        {
            // CLAMP puts the bitmap at the view's top-left at its own size and repeats its edge
            // pixels beyond that. The circle only masks this fill; it does not scale the image to
            // the view.
            shader = new BitmapShader(normalBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            fillPaint.setShader(shader);
            canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, this.getHeight() / 2, fillPaint);
        }
        else
        {
            shader = new BitmapShader(activeBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            fillPaint.setShader(shader);
            canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, this.getHeight() / 2, fillPaint);
            // Starts at -90 degrees (twelve o'clock) and sweeps clockwise. Integer math turns 25
            // into 90 degrees, 1 into 3 degrees and 100 into a full ring.
            canvas.drawArc(bounds, -90, progress * 360 / 100, false, strokePaint);
        }
    }
    
    public void setStatus(boolean status)
    {
        this.status = status;
        progress = 0;
        invalidate();
    }
    
    public void setCurProgress(int progress)
    {
        this.progress = progress;
        // The value is stored even outside 1..100, but only in-range values request a redraw. A 0
        // or 150 shows only when something else invalidates the view.
        if (progress > 100 || progress <= 0)
        {
            return;
        }
        invalidate();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // When both specs are AT_MOST (as with wrap_content), the view becomes a square whose side
        // is the bitmap's smaller dimension, so 120x80 gives 80x80. Otherwise the spec sizes are
        // used as given.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST)
        {
            if (normalBitmap.getWidth() > normalBitmap.getHeight())
            {
                heightSize = normalBitmap.getHeight();
                widthSize = heightSize;
            }
            else
            {
                widthSize = normalBitmap.getWidth();
                heightSize = widthSize;
            }
        }   
        setMeasuredDimension(widthSize, heightSize);
    }
    
}
