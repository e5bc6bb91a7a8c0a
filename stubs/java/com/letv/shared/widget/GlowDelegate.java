// Stand-in for the maker's com.letv.shared.widget.GlowDelegate (not in the first commit): draws a
// press overlay in the press colour over its view while pressed, fading in when animation is on.
package com.letv.shared.widget;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class GlowDelegate {
    float pressScaleMultiple = 1.0f;
    int pressScaleAlpha = 40;
    private final View view;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean animate = true;
    private boolean pressed;
    private float level;
    private ValueAnimator animator;

    public GlowDelegate(View view) {
        this.view = view;
        paint.setColor(Color.BLACK);
    }

    public void onAttachedToWindow() {
        view.setWillNotDraw(false);
    }

    public void draw(Canvas canvas) {
        if (level <= 0f) {
            return;
        }
        float w = view.getWidth(), h = view.getHeight();
        float dx = w * (1f - 1f / pressScaleMultiple) / 2f, dy = h * (1f - 1f / pressScaleMultiple) / 2f;
        paint.setAlpha((int) (pressScaleAlpha * level));
        canvas.drawRect(dx, dy, w - dx, h - dy, paint);
    }

    public void setPressed(boolean pressed) {
        if (this.pressed == pressed) {
            return;
        }
        this.pressed = pressed;
        if (animator != null) {
            animator.cancel();
        }
        float target = pressed ? 1f : 0f;
        if (!animate) {
            level = target;
            view.invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(level, target).setDuration(150);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                level = (Float) a.getAnimatedValue();
                view.invalidate();
            }
        });
        animator.start();
    }

    public void setEnabledAnimation(boolean enabled) {
        animate = enabled;
    }

    public void setPressColor(int color) {
        paint.setColor(color);
    }

    public void setPressScaleMultiple(float multiple) {
        pressScaleMultiple = multiple > 0f ? multiple : 1.0f;
    }

    public void setPressScaleAlpha(int alpha) {
        pressScaleAlpha = alpha;
    }
}
