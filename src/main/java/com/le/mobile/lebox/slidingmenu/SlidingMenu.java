package com.le.mobile.lebox.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Side menu: the menu view lies behind, at the left edge, and the content (the child given in
 * the layout) slides right by the menu width to uncover it. The content may be dragged open from
 * its left margin and dragged or tapped shut while the menu shows.
 */
public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnCloseListener {
        void onClose();
    }

    private View menu;
    private View content;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindWidth;
    private float aboveFadeDegree;
    private boolean menuShowing;
    private OnOpenListener openListener;
    private OnCloseListener closeListener;
    private final Paint fadePaint = new Paint();
    private final int touchSlop;
    private final int marginWidth;
    private float downX;
    private float startOffset;
    private boolean dragging;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        marginWidth = (int) (48 * context.getResources().getDisplayMetrics().density);
        fadePaint.setColor(Color.BLACK);
        setWillNotDraw(false);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    public void setBehindWidth(int behindWidth) {
        this.behindWidth = behindWidth;
        if (menu != null) {
            menu.getLayoutParams().width = behindWidth;
            menu.requestLayout();
        }
        setOffset(menuShowing ? behindWidth : 0);
    }

    public void setAboveFadeDegree(float aboveFadeDegree) {
        this.aboveFadeDegree = aboveFadeDegree;
    }

    /** The menu goes behind the content, at the left edge, as wide as the behind width. */
    public void setMenu(View view) {
        if (menu != null) {
            removeView(menu);
        }
        menu = view;
        addView(menu, 0, new LayoutParams(behindWidth > 0 ? behindWidth : LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        menu.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
    }

    public void setOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        settle(true);
    }

    public void showContent() {
        settle(false);
    }

    private void settle(boolean open) {
        setOffset(open ? behindWidth : 0);
        if (open == menuShowing) {
            return;
        }
        menuShowing = open;
        if (open && openListener != null) {
            openListener.onOpen();
        } else if (!open && closeListener != null) {
            closeListener.onClose();
        }
    }

    private View content() {
        if (content == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != menu) {
                    content = getChildAt(i);
                }
            }
        }
        return content;
    }

    private void setOffset(float offset) {
        View above = content();
        if (above == null) {
            return;
        }
        offset = Math.max(0, Math.min(behindWidth, offset));
        above.setTranslationX(mode == LEFT ? offset : -offset);
        if (menu != null) {
            menu.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        }
        invalidate();
    }

    private float getOffset() {
        View above = content();
        return above == null ? 0 : Math.abs(above.getTranslationX());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchModeAbove == TOUCHMODE_NONE || content() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                startOffset = getOffset();
                dragging = false;
                // Open: a touch on the uncovered content closes or drags it. Closed: only the
                // margin starts a drag, unless the whole screen is the touch area.
                if (menuShowing) {
                    return downX >= startOffset;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                boolean inArea = menuShowing || touchModeAbove == TOUCHMODE_FULLSCREEN || downX <= marginWidth;
                if (inArea && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (content() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return menuShowing || (touchModeAbove != TOUCHMODE_NONE
                        && (touchModeAbove == TOUCHMODE_FULLSCREEN || downX <= marginWidth));
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    setOffset(startOffset + ev.getX() - downX);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    settle(getOffset() > behindWidth / 2f);
                } else if (menuShowing) {
                    showContent();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float offset = getOffset();
        if (aboveFadeDegree > 0 && behindWidth > 0 && offset > 0) {
            // Dims the sliding content more the further the menu is open.
            fadePaint.setAlpha((int) (255 * aboveFadeDegree * offset / behindWidth));
            canvas.drawRect(offset, 0, getWidth(), getHeight(), fadePaint);
        }
    }
}
