/*
 * Draws the view's bitmap cropped to a centred circle, optionally surrounded by one or two
 * concentric border rings whose width and colours come from XML attributes. onDraw takes the
 * smaller view side, subtracts the space the rings need to get the picture radius, strokes the
 * rings with drawRing, then draws the masked bitmap from makeCircle centred in the view.
 */
package com.le.mobile.lebox.ui.ripple;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.le.mobile.lebox.R;

public class RoundImageView extends ImageView {
	private final Context context;
	/**
	 * Sentinel for a colour attribute that was not set; opaque white has the same int value and so
	 * also counts as unset.
	 */
	private final int unsetColor = -1;
	private int borderWidth = 0; 
	private int secondBorderColor = 0;
	private int firstBorderColor = 0;
	/**
	 * Cached from the first draw with a non-zero size and kept afterwards, so later size changes
	 * do not move the rings or picture.
	 */
	private int viewWidth = 0;
	private int viewHeight = 0;

	public RoundImageView(Context context) {
		super(context);
		this.context = context;
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setCustomAttributes(attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setCustomAttributes(attrs);
	}

	private void setCustomAttributes(AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
		borderWidth = a.getDimensionPixelSize(0, 0);
		secondBorderColor = a.getColor(R.styleable.roundedimageview_second_border_color, unsetColor);
		firstBorderColor = a.getColor(R.styleable.roundedimageview_first_border_collor, unsetColor);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();

		if (drawable == null) {
			return;
		}

		if (getWidth() == 0 || getHeight() == 0) {
			return;
		}
		this.measure(0, 0);
		// Nine-patch drawables are skipped without drawing; any other drawable is treated as a
		// bitmap drawable.
		if (drawable.getClass() == NinePatchDrawable.class)
			return;
			Bitmap b = ((BitmapDrawable) drawable).getBitmap();
			// Works on a mutable ARGB_8888 copy, made again on every draw.
			Bitmap bitmap = b.copy(Bitmap.Config.ARGB_8888, true);

			if (viewWidth == 0) {
				viewWidth = getWidth();
			}
			
			if (viewHeight == 0) {
				viewHeight = getHeight();
			}

			int radius;
			// Example: a 200x200 view with borderWidth 10 and both colours gives radius 80; the
			// first ring is stroked at 85, spanning 80 to 90, and the second at 95, spanning 90 to
			// 100, so both sit outside the picture and inside the view edge.
			if (firstBorderColor != unsetColor && secondBorderColor != unsetColor) {
				radius = (viewWidth < viewHeight ? viewWidth : viewHeight) / 2 - 2 * borderWidth;
				drawRing(canvas, radius + borderWidth / 2, firstBorderColor);
				drawRing(canvas, radius + borderWidth + borderWidth / 2, secondBorderColor);
			} else if (firstBorderColor != unsetColor && secondBorderColor == unsetColor) {
				radius = (viewWidth < viewHeight ? viewWidth : viewHeight) / 2 - borderWidth;
				drawRing(canvas, radius + borderWidth / 2, firstBorderColor);
			} else if (firstBorderColor == unsetColor && secondBorderColor != unsetColor) {
				radius = (viewWidth < viewHeight ? viewWidth : viewHeight) / 2 - borderWidth;
				drawRing(canvas, radius + borderWidth / 2, secondBorderColor);
			} else {
				// With no ring set the picture spans the smaller side of the view.
				radius = (viewWidth < viewHeight ? viewWidth : viewHeight) / 2;
			}
			canvas.drawBitmap(makeCircle(bitmap, radius), viewWidth / 2 - radius, viewHeight / 2 - radius, null);

		}

	/**
	 * Crops the centre square of the bitmap along its longer side, scales it to a diameter of
	 * 2*radius, and returns a new bitmap of that size that is transparent outside the inscribed
	 * circle.
	 */
	public Bitmap makeCircle(Bitmap bitmap, int radius) {
		int size = radius * 2;
		int x;
		int y = 0;
		Bitmap resizedBitmap = bitmap;
		if (bitmap.getHeight() > bitmap.getWidth()) {
			int targetSize = bitmap.getWidth();
			x = 0;
			y = (bitmap.getHeight() - bitmap.getWidth()) / 2;
			resizedBitmap = Bitmap.createBitmap(bitmap, x, y, targetSize, targetSize);
		} else if (bitmap.getHeight() < bitmap.getWidth()) {
			int targetSize = bitmap.getHeight();
			x = ((bitmap.getWidth() - bitmap.getHeight()) / 2);
			resizedBitmap = Bitmap.createBitmap(bitmap, x, y, targetSize, targetSize);
		}
		if (resizedBitmap.getWidth() != size || resizedBitmap.getHeight() != size) {
			resizedBitmap = Bitmap.createScaledBitmap(resizedBitmap, size, size, true);
		}
		Bitmap output = Bitmap.createBitmap(resizedBitmap.getWidth(), resizedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, resizedBitmap.getWidth(), resizedBitmap.getHeight());

		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(resizedBitmap.getWidth() / 2, resizedBitmap.getHeight() / 2, resizedBitmap.getWidth() / 2, paint);
		// SRC_IN keeps the bitmap's pixels only where the opaque circle was just drawn, masking
		// the picture to a circle with anti-aliased edges.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(resizedBitmap, rect, rect, paint);
		return output;
	}

	/**
	 * The stroke is centred on the given radius, so the ring extends half the border width to each
	 * side of it.
	 */
	private void drawRing(Canvas canvas, int radius, int borderColor) {
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		mPaint.setDither(true);
		mPaint.setColor(borderColor);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(borderWidth);
		
		canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, mPaint);
	}
}
