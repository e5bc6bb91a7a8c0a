/*
 * XListViewHeader is the pull-to-refresh header that XListView uses. It holds an inflated
 * container whose height is the visible part of the header, starting at 0. The list grows or
 * shrinks it through setVisiableHeight. setState moves between normal, ready and refreshing, and
 * on each change it rotates the arrow, swaps the arrow for a progress bar and updates the hint
 * text. The stored state lets each transition know which state it came from.
 */
package com.le.mobile.lebox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.le.mobile.lebox.R;

/**
 * XListView header
 * */
public class XListViewHeader extends LinearLayout {

    private LinearLayout container;
    private ImageView arrowImage;
    private ProgressBar progressBar;
    private TextView hintText;
    /**
     * Starting in STATE_NORMAL means the first setState(STATE_NORMAL) returns early and changes
     * nothing.
     */
    private int state = STATE_NORMAL;

    private Animation rotateUpAnimation;
    private Animation rotateDownAnimation;

    /**
     * The rotation time of 180 ms is shared by the up and down arrow animations.
     */
    private final int rotateDuration = 180;

    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_REFRESHING = 2;

    public XListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public XListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // xlistviewheader init layoutparams
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, 0);
        // The container is added with height 0, so the header starts fully collapsed.
        // setVisiableHeight later reveals it by changing this height.
        container = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.lebox_xlistview_header, null);
        addView(container, lp);
        // Bottom gravity pins the content to the lower edge, so the bottom of the content appears
        // first as the height grows.
        setGravity(Gravity.BOTTOM);

        arrowImage = (ImageView) findViewById(R.id.xlistview_header_arrow);
        hintText = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);

        // Both rotations turn about the arrow's center. fillAfter keeps the arrow in its final
        // angle after the animation ends.
        rotateUpAnimation = new RotateAnimation(0.0f, -180,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateUpAnimation.setDuration(rotateDuration);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(-180, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateDownAnimation.setDuration(rotateDuration);
        rotateDownAnimation.setFillAfter(true);
    }

    public void setState(int state) {
        // Repeating the current state returns early, so the many per-move calls from XListView do
        // not restart animations.
        if (state == this.state) { return; }

        // While refreshing, the arrow is hidden and the spinner is shown. Every other state shows
        // the arrow and hides the spinner.
        if (state == STATE_REFRESHING) {
            arrowImage.clearAnimation();
            arrowImage.setVisibility(INVISIBLE);
            progressBar.setVisibility(VISIBLE);
        } else {
            arrowImage.setVisibility(VISIBLE);
            progressBar.setVisibility(INVISIBLE);
        }

        switch (state) {
            case STATE_NORMAL:
                // The arrow rotates back down only when the header leaves ready. Coming from
                // refreshing, any leftover rotation is cleared instead.
                if (this.state == STATE_READY) {
                    arrowImage.startAnimation(rotateDownAnimation);
                }
                if (this.state == STATE_REFRESHING) {
                    arrowImage.clearAnimation();
                }
                hintText.setText(R.string.xlistview_header_hint_normal);
                break;
            case STATE_READY:
                // The arrow rotates up into the ready position, and the ready hint replaces the
                // previous text.
                if (this.state != STATE_READY) {
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(rotateUpAnimation);
                    hintText.setText(R.string.xlistview_header_hint_ready);
                }
                break;
            case STATE_REFRESHING:
                hintText.setText(R.string.xlistview_header_hint_loading);
                break;
            default:
        }

        // The new state is recorded last, because the branches above compare against the previous
        // state.
        this.state = state;
    }

    public void setVisiableHeight(int height) {
        // Negative heights are clamped to 0, so large upward drags cannot make the header
        // negative.
        if (height < 0) height = 0;
        LayoutParams lp = (LayoutParams) container
                .getLayoutParams();
        lp.height = height;
        container.setLayoutParams(lp);
    }

    public int getVisiableHeight() {
        // This returns the laid-out height, which reflects a new setVisiableHeight only after the
        // next layout pass.
        return container.getHeight();
    }

}
