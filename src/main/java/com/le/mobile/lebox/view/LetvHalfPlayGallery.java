/*
 * Lets a horizontally scrolling strip sit inside a ViewPager without the pager taking its swipes.
 * On down and move it asks the pager given to setViewPage to stop intercepting touches, and on up
 * and cancel it lets the pager intercept again. The same switch runs in dispatchTouchEvent,
 * onInterceptTouchEvent and onTouchEvent, so the request is renewed at each stage an event
 * reaches, and each then hands the event to HorizontalScrollView for the scrolling itself.
 */
package com.le.mobile.lebox.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动控件，触摸时请求父级ViewPager不要拦截事件
 */
public class LetvHalfPlayGallery extends HorizontalScrollView {
    /**
     * Pager whose interception is switched; while it is null, every guarded call is skipped and
     * the view acts as a plain HorizontalScrollView.
     */
    private ViewPager viewPage;

    public LetvHalfPlayGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置需要控制事件拦截的父级ViewPager
     */
    public void setViewPage(ViewPager viewPage) {
        this.viewPage = viewPage;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Actions are matched on the raw getAction value, so other actions, such as a second
        // finger going down, match no case and only reach the super call.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (viewPage != null) {
                    viewPage.requestDisallowInterceptTouchEvent(true);/*请求父级ViewPage不要拦截事件*/
                }
                break;
            case MotionEvent.ACTION_UP:
                if (viewPage != null) {
                    // Clearing the request when the finger lifts returns the pager to normal
                    // paging.
                    viewPage.requestDisallowInterceptTouchEvent(false);/*请求父级ViewPage拦截事件*/
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (viewPage != null) {
                    viewPage.requestDisallowInterceptTouchEvent(true);/*请求父级ViewPage不要拦截事件*/
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (viewPage != null) {
                    viewPage.requestDisallowInterceptTouchEvent(false);/*请求父级ViewPage拦截事件*/
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (viewPage != null) {
                    viewPage.requestDisallowInterceptTouchEvent(true);/*请求父级ViewPage不要拦截事件*/
                }
                break;
            case MotionEvent.ACTION_UP:
                if (viewPage != null) {
                    viewPage.requestDisallowInterceptTouchEvent(false);/*请求父级ViewPage拦截事件*/
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (viewPage != null) {
                    viewPage.requestDisallowInterceptTouchEvent(true);/*请求父级ViewPage不要拦截事件*/
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (viewPage != null) {
                    viewPage.requestDisallowInterceptTouchEvent(false);/*请求父级ViewPage拦截事件*/
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Dispatch sees each event before intercept or touch handling. The down case matters
            // because a ViewGroup clears its disallow-intercept flag when a new gesture starts, so
            // the request has to be set again for every gesture.
            case MotionEvent.ACTION_DOWN:
                if (viewPage != null) {
                    viewPage.requestDisallowInterceptTouchEvent(true);/*请求父级ViewPage不要拦截事件*/
                }
                break;
            case MotionEvent.ACTION_UP:
                if (viewPage != null) {
                    viewPage.requestDisallowInterceptTouchEvent(false);/*请求父级ViewPage拦截事件*/
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (viewPage != null) {
                    viewPage.requestDisallowInterceptTouchEvent(true);/*请求父级ViewPage不要拦截事件*/
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (viewPage != null) {
                    viewPage.requestDisallowInterceptTouchEvent(false);/*请求父级ViewPage拦截事件*/
                }
                break;

        }
        // Returning the super result leaves scrolling and delivery to child views as
        // HorizontalScrollView does them.
        return super.dispatchTouchEvent(event);
    }

}
