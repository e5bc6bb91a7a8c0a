/*
 * Draws an L of two bars made from rounded rectangles, grown by a progress value, on a canvas
 * turned -45 degrees about the shape's center. configure or configureSimple sets the geometry and
 * resizes the shape to a size-by-size square. setProgress and setFlipped store state that draw
 * reads, and drawWithProgress sets the progress and draws in one call. Progress in [0,1] sets how
 * much of each bar appears, and flipped picks which of the vertical and horizontal bars grows
 * first.
 */
package com.letv.shared.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.shapes.Shape;

public class ArrowShape
  extends Shape
{
  private boolean reversed = false;
  private boolean flipped = false;
  private float size;
  private float barLength;
  private float gap;
  private float halfGap;
  private float cornerRadius;
  private float offsetX;
  private float offsetY;
  private float progress;
  
  public ArrowShape(float size, boolean squared, float gap)
  {
    configure(size, squared, gap);
  }
  
  ArrowShape(float size, boolean rounded, boolean enableSimplePath)
  {
    configureSimple(size, rounded, enableSimplePath);
  }
  
  /**
   * Bar length is a third of size and both offsets are a quarter. For example, size 60 with gap 6
   * gives bar 20, half gap 3 and offsets 15. The corner radius is 3, or 0 when squared is set.
   */
  public void configure(float size, boolean squared, float gap)
  {
    this.size = size;
    barLength = (1.0F * size / 3.0F);
    this.gap = gap;
    halfGap = (this.gap / 2.0F);
    cornerRadius = (squared ? 0.0F : halfGap);
    offsetX = (1.0F * size / 4.0F);
    offsetY = (1.0F * size / 4.0F);
    resize(size, size);
  }
  
  public void setProgress(float progress)
  {
    this.progress = progress;
  }
  
  public void setFlipped(boolean flipped)
  {
    this.flipped = flipped;
  }
  
  public void drawWithProgress(Canvas canvas, Paint paint, float progress)
  {
    setProgress(progress);
    draw(canvas, paint);
  }
  
  @Override
  public void draw(Canvas canvas, Paint paint)
  {
    drawArrow(canvas, paint, progress, size, flipped, reversed);
  }
  
  public void drawArrow(Canvas canvas, Paint paint, float progress, float size, boolean reversePath, boolean reversed)
  {
    float derotate = 45.0F;
    float reverserotate = -45.0F;
    float canvasRotate = reverserotate;
    
    // The matching +45 rotation at the end restores the canvas, so later drawing by the caller is
    // not left rotated.
    canvas.rotate(canvasRotate, size / 2.0F, size / 2.0F);
    // Inversion happens before clamping, so any input still ends up in [0,1].
    if (reversed) {
      progress = 1.0F - progress;
    }
    if (progress < 0.0F) {
      progress = 0.0F;
    }
    if (progress > 1.0F) {
      progress = 1.0F;
    }
    float amt;
    if (reversePath)
    {
      // In the first third the vertical bar grows downward: size 60 and progress 0.2 give a bar
      // from y 15 to 27.
      if (progress < 0.33333334F)
      {
        float l = offsetX;float r = offsetX + gap;float t = offsetY;float b = offsetY + progress * size;
        amt = cornerRadius;float disp = cornerRadius;
        canvas.drawRoundRect(new RectF(l, t, r, b), amt, disp, paint);
      }
      else
      {
        float l = offsetX;float r = offsetX + gap;float t = offsetY;float b = offsetY + barLength;
        amt = cornerRadius;float disp = cornerRadius;
        canvas.drawRoundRect(new RectF(l, t, r, b), amt, disp, paint);
        
        // The horizontal bar grows right from offsetX. At progress 1 its right edge is offsetX +
        // size*5/9, which is 48.33 for size 60.
        l = offsetX;t = offsetY + barLength - halfGap;r = (progress - 0.33333334F) * size * 5.0F / 6.0F + offsetX;b = offsetY + barLength + halfGap;
        amt = cornerRadius;disp = cornerRadius;
        canvas.drawRoundRect(new RectF(l, t, r, b), amt, disp, paint);
      }
    }
    else if (progress < 0.6666667F)
    {
      // Unflipped, the horizontal bar grows leftward from a fixed right edge and reaches offsetX
      // at progress 2/3. For size 60 and progress 1/3, the left edge is at 31.67 and the right
      // edge at 48.33.
      float l = (size - barLength - progress * size) * 5.0F / 6.0F + offsetX;
      float t = offsetY + barLength - halfGap;
      float rem = offsetX + (size - barLength) * 5.0F / 6.0F;
      float b = offsetY + barLength + halfGap;
      amt = cornerRadius;float amt2 = cornerRadius;
      canvas.drawRoundRect(new RectF(l, t, rem, b), amt, amt2, paint);
    }
    else {
      // Past 2/3 the vertical bar grows upward from the horizontal bar's line and reaches offsetY
      // at progress 1. The horizontal bar stays full width.
      float f1 = offsetX;float f2 = offsetY + barLength - (progress - 0.6666667F) * size;
      amt = offsetX + gap;
      float rem = offsetY + barLength;
      
      float r = offsetX + (size - barLength) * 5.0F / 6.0F;
      
      float amt2 = cornerRadius;float amt3 = cornerRadius;
      canvas.drawRoundRect(new RectF(f1, f2, amt, rem), amt2, amt3, paint);
      
      f1 = offsetX;f2 = offsetY + barLength - halfGap;amt = r;rem = offsetY + barLength + halfGap;
      amt2 = cornerRadius;amt3 = cornerRadius;
      canvas.drawRoundRect(new RectF(f1, f2, amt, rem), amt2, amt3, paint);
    }
    canvas.rotate(derotate, size / 2.0F, size / 2.0F);
  }
  
  /**
   * Gap is fixed at 2/27 of size with square corners; offset is 1/4 of size if enableSimplePath,
   * else 5/18. Example: size 54 gives bar 18, gap 4, offset 13.5 or 15.
   */
  void configureSimple(float size, boolean rounded, boolean enableSimplePath)
  {
    this.size = size;
    barLength = (size / 3.0F);
    gap = (size * 2.0F / 27.0F);
    halfGap = (gap / 2.0F);
    cornerRadius = 0.0F;
    offsetX = (enableSimplePath ? size / 4.0F : 5.0F * size / 18.0F);
    offsetY = (enableSimplePath ? size / 4.0F : 5.0F * size / 18.0F);
    
    resize(size, size);
  }
}
