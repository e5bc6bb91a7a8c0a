/*
 * Gives touch feedback by changing the whole layout's opacity: it dims on touch down and restores
 * on up or cancel.
 */
package com.letv.shared.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class LeGridView_LinearLayout extends LinearLayout {

	public LeGridView_LinearLayout(Context context) {
		super(context);
	}

	public LeGridView_LinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LeGridView_LinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Move and other actions match neither branch and leave the alpha as it is.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Dim the layout when a touch starts.
			this.setAlpha((float) 0.7);
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			// Restore full opacity when the touch ends or is cancelled.
			this.setAlpha((float) 1.0);
		}
		// Every event still goes to normal dispatch, so children receive it and its result is
		// returned unchanged.
		return super.dispatchTouchEvent(event);
	}
}
