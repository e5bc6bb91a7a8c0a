/*
 * Draws a pressed-state glow over a LinearLayout by handing all glow work to a GlowDelegate bound
 * to this view. The constructor reads the LeGlowDelegate styled attributes and passes each through
 * the public setters. Attach, drawing and press changes are then forwarded to the delegate.
 */
package com.letv.shared.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.letv.shared.R;

public class LeGlowLinearLayout extends LinearLayout {
	/**
	 * Field initializers run before the constructor body, so the delegate exists when the
	 * constructor reads its current fields as attribute defaults.
	 */
	private GlowDelegate glowDelegate = new GlowDelegate(this);

	public LeGlowLinearLayout(Context context) {
		this(context, null);
	}

	public LeGlowLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LeGlowLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.LeGlowDelegate);

		this.setEnabledAnimation(array.getBoolean(
				R.styleable.LeGlowDelegate_leGlowEnabledAnim, true));
		this.setPressColor(array.getInt(
				R.styleable.LeGlowDelegate_leGlowPressColor, Color.BLACK));
		// When the attribute is absent, the delegate's current value is passed back, which leaves
		// it as it was.
		this.setPressScaleMultiple(array.getFloat(
				R.styleable.LeGlowDelegate_leGlowPressScaleMultiple,
				this.glowDelegate.pressScaleMultiple));
		this.setPressScaleAlpha(array.getInt(
				R.styleable.LeGlowDelegate_leGlowPressScaleAlpha,
				this.glowDelegate.pressScaleAlpha));
		// Recycled only after every attribute has been read, since the array can't be used
		// afterwards.
		array.recycle();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		this.glowDelegate.onAttachedToWindow();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Runs after the children draw, so the glow lands on top of them.
		this.glowDelegate.draw(canvas);
	}

	@Override
	public void setPressed(boolean pressed) {
		// The delegate gets the new state before the framework's own press handling runs.
		this.glowDelegate.setPressed(pressed);
		super.setPressed(pressed);
	}

	public void setEnabledAnimation(boolean enableAnim) {
		this.glowDelegate.setEnabledAnimation(enableAnim);
	}

	public void setPressColor(int color) {
		this.glowDelegate.setPressColor(color);
	}

	public void setPressScaleMultiple(float pressScaleMultiple) {
		this.glowDelegate.setPressScaleMultiple(pressScaleMultiple);
	}

	public void setPressScaleAlpha(int pressScaleAlpha) {
		this.glowDelegate.setPressScaleAlpha(pressScaleAlpha);
	}
}
