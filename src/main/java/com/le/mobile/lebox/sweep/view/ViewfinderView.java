/*
 * onDraw works out a centred square three fifths of the shorter side, paints a translucent mask
 * around it and green corner brackets on it, then, unless stopped, draws a 2 px scan line at
 * lineTop, moves it down and schedules another draw of the square 20 ms later, so the animation
 * keeps itself going through repeated onDraw calls. setStop and drawViewfinder only invalidate;
 * clearing stop restarts the loop on the next draw.
 */
package com.le.mobile.lebox.sweep.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Drawn over the camera preview: dims everything but a centred square and sweeps a line down the
 * square while scanning. setStop(true) freezes it (a result is being shown).
 */
public final class ViewfinderView extends View {
	private static final long ANIMATION_DELAY_MS = 20L;
	private static final int MASK_COLOR = 0x99000000;
	private static final int FRAME_COLOR = 0xFF2EA043;
	private static final int LINE_STEP = 6;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect frame = new Rect();
	private boolean stop;
	/**
	 * -1 lies above any frame top, so the first animated draw puts the line at the top of the
	 * square.
	 */
	private int lineTop = -1;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStop(boolean stop) {
		this.stop = stop;
		drawViewfinder();
	}

	public void drawViewfinder() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// Example: a 1080×1920 view gives side 648 and a frame from (216, 636) to (864, 1284).
		int side = Math.min(width, height) * 3 / 5;
		frame.set((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);

		paint.setColor(MASK_COLOR);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		paint.setColor(FRAME_COLOR);
		// Each corner is two bars, side/8 long and 6 px thick; with side 648 the bars are 81 px
		// long.
		int corner = side / 8;
		int thick = 6;
		canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, paint);
		canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, paint);
		canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, paint);
		canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, paint);
		canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, paint);

		// Returning before postInvalidateDelayed is what halts the animation; a zero side, as in a
		// view not yet laid out, halts it too.
		if (stop || side <= 0) {
			return;
		}
		// The line wraps to the top once its 2 px bar would reach the bottom edge; with side 648
		// and LINE_STEP 6 one sweep takes 108 frames.
		if (lineTop < frame.top || lineTop >= frame.bottom - 2) {
			lineTop = frame.top;
		}
		canvas.drawRect(frame.left + thick, lineTop, frame.right - thick, lineTop + 2, paint);
		lineTop += LINE_STEP;
		// Only the square is asked to redraw, since the line is the only part that moves.
		postInvalidateDelayed(ANIMATION_DELAY_MS, frame.left, frame.top, frame.right, frame.bottom);
	}
}
