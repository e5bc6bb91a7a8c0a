package com.le.mobile.lebox.view.waterdrop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Drags WaterDrop badges over the whole activity: while a drop is dragged, a copy of it floats in
 * the activity's content frame under the finger. Released beyond the drag distance it bursts
 * (the drop's effect image, for the explosion duration) and the drop's listener is told.
 */
public class WaterDropManager {

    public interface OnDragCompleteListener {
        void onDragComplete();
    }

    private static WaterDropManager instance;
    private Activity activity;
    private int dragDistance = 200;
    private int explosionDuration = 300;
    private ImageView floating;

    public static synchronized WaterDropManager getInstance() {
        if (instance == null) {
            instance = new WaterDropManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    public void setDragDistance(int dragDistance) {
        this.dragDistance = dragDistance;
    }

    public void setExplosionDuration(int explosionDuration) {
        this.explosionDuration = explosionDuration;
    }

    private FrameLayout frame() {
        return activity == null ? null : (FrameLayout) activity.findViewById(android.R.id.content);
    }

    /** Starts a drag: the drop hides and a snapshot of it floats at the same place. */
    void startDrag(WaterDrop drop) {
        FrameLayout frame = frame();
        if (frame == null || drop.getWidth() == 0 || drop.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(drop.getWidth(), drop.getHeight(), Bitmap.Config.ARGB_8888);
        drop.draw(new Canvas(bitmap));
        floating = new ImageView(activity);
        floating.setImageBitmap(bitmap);
        frame.addView(floating, new FrameLayout.LayoutParams(drop.getWidth(), drop.getHeight()));
        moveTo(drop, 0, 0);
        drop.setVisibility(View.INVISIBLE);
    }

    /** Places the floating copy at the drop's own place moved by dx, dy. */
    void moveTo(WaterDrop drop, float dx, float dy) {
        FrameLayout frame = frame();
        if (floating == null || frame == null) {
            return;
        }
        int[] dropPos = new int[2];
        int[] framePos = new int[2];
        drop.getLocationInWindow(dropPos);
        frame.getLocationInWindow(framePos);
        floating.setTranslationX(dropPos[0] - framePos[0] + dx);
        floating.setTranslationY(dropPos[1] - framePos[1] + dy);
    }

    /** Ends a drag; beyond the drag distance the drop bursts and is reported as dragged away. */
    void endDrag(final WaterDrop drop, float distance) {
        final ImageView view = floating;
        floating = null;
        if (distance <= dragDistance) {
            removeFloating(view);
            drop.setVisibility(View.VISIBLE);
            return;
        }
        if (view != null && drop.getEffectResource() != 0) {
            view.setImageResource(drop.getEffectResource());
        }
        drop.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeFloating(view);
                drop.setVisibility(View.GONE);
                if (drop.getOnDragCompleteListener() != null) {
                    drop.getOnDragCompleteListener().onDragComplete();
                }
            }
        }, explosionDuration);
    }

    private void removeFloating(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
