/*
 * Draws an endless ripple animation around a solid disc at the screen centre: filled circles grow
 * and fade in an overlapping sequence, and stroke rings added by addRipple expand outward. Each
 * onDraw draws the current state, advances every ripple by a fixed step and calls invalidate, so
 * each frame schedules the next.
 */
package com.le.mobile.lebox.ui.ripple;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.le.mobile.lebox.utils.LogUtils;
import com.le.mobile.lebox.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CircleRippleView extends View {
	private static final String TAG = CircleRippleView.class.getSimpleName();
	private final int baseRadius = ToastUtil.dpToPx(33f);
	private final int rippleColor = 0x5895ED;
	private final int maxAlpha = 255;
	private final int startAlpha = 200;
	private final float fadeStep = 0.6f;
	private final int expandStep = 2;
	private final int strokeWidth = ToastUtil.dpToPx(3f);
	private final int maxRings = 5;

	private Paint fillPaint; // continuously expanding filled ripples
	private Paint strokePaint; // ring ripples added on tap

	private int viewWidth;
	private int viewHeight;
	private int maxRadius;
	private boolean animating = true;

	/**
	 * Parallel with radii: index i of both lists describes the same filled ripple, so every add
	 * and remove touches both lists together.
	 */
	private final List<Float> alphas = new ArrayList<Float>();
	private final List<Integer> radii = new ArrayList<Integer>();
	private final List<Integer> ringRadii = new ArrayList<Integer>();

	public CircleRippleView(Context context) {
		super(context);
		init();
	}

	public CircleRippleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircleRippleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		fillPaint = new Paint();
		fillPaint.setColor(rippleColor);

		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setFilterBitmap(true);
		strokePaint.setDither(true);
		strokePaint.setColor(rippleColor);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setAlpha(maxAlpha);
		alphas.add((float) startAlpha);
		radii.add(0);
		
		viewWidth = ToastUtil.getScreenWidth();
		viewHeight = ToastUtil.getScreenHeight();
		// Size and centre come from the screen, not from the view's own bounds. For a 1080x1920
		// screen maxRadius is 960.
		maxRadius = viewHeight > viewWidth ? viewHeight / 2 : viewWidth / 2;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		setBackgroundColor(Color.TRANSPARENT);
		
		//fill-ripple
		for (int i = 0; i < alphas.size(); i++) {
			float alpha = alphas.get(i);
			int radius = radii.get(i);
			fillPaint.setAlpha((int) alpha);
			canvas.drawCircle(viewWidth / 2, viewHeight / 2, baseRadius + radius, fillPaint);
			if (animating) {
				// A ripple stops changing once its alpha reaches zero or its radius reaches
				// maxRadius. Alpha 200 falling 0.6 per frame takes about 334 frames to fade, while
				// the radius grows 668 px.
				if (alpha > 0 && radius < maxRadius) {
					alphas.set(i, alpha - fadeStep);
					radii.set(i, radius + expandStep);
				}
			}
		}

		if (animating && radii.size() == 0) {
			alphas.add((float) startAlpha);
			radii.add(0);
		} else if (animating && radii.get(radii.size() - 1) >= maxRadius / 5) {
			alphas.add((float) startAlpha);
			radii.add(0);
		}

		// Drops at most one ripple per frame: the oldest once fully faded, or the oldest whenever
		// more than six are live.
		if (alphas.size() > 0 && alphas.get(0) <= 0 || alphas.size() > 6) {
			radii.remove(0);
			alphas.remove(0);
		}

		fillPaint.setAlpha(maxAlpha);
		canvas.drawCircle(viewWidth / 2, viewHeight / 2, baseRadius, fillPaint);

		//stroke-ripple
		for (int i = 0; i < ringRadii.size(); i++) {
			int r = ringRadii.get(i);
			canvas.drawCircle(viewWidth / 2, viewHeight / 2, baseRadius + r, strokePaint);
			// All rings grow 5 px per frame and are appended in order, so the first ring is always
			// the largest and is the only one checked for removal below.
			if (r <= maxRadius - baseRadius) {
				ringRadii.set(i, r + 5);
			}
		}

		if(ringRadii.size() > 0 && ringRadii.get(0) >= maxRadius - baseRadius) {
			ringRadii.remove(0);
		}

		invalidate();
	}

	public synchronized void addRipple() {
		LogUtils.debug(TAG, "----------add-ripple-------------");
		ringRadii.add(0);
	}
}
