/*
 * Lets a ViewPager sit inside another scrolling parent and reports short taps. On down and move,
 * while more than one page view is attached, it asks the parent not to intercept, so drags page
 * this pager. The down point is stored and measured again at release. A release less than 5 pixels
 * away is reported to the OnSingleTouchListener as a single tap.
 */
package com.norsanor.xiaokaihua.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ViewPagerInViewPager extends ViewPager {
    /**
     * Where the current gesture went down, in this view's pixel coordinates; ACTION_UP reads it to
     * measure how far the finger travelled.
     */
    PointF downPoint = new PointF();
    OnSingleTouchListener onSingleTouchListener;

    public ViewPagerInViewPager(Context context) {
        super(context);
    }

    public ViewPagerInViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent evt) {

        switch (evt.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downPoint.x = evt.getX();
                downPoint.y = evt.getY();

                // With only one page view attached, the parent is left free to intercept and take
                // the swipe itself.
                if (getChildCount() > 1) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:

                if (getChildCount() > 1) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                float distance = PointF.length(evt.getX() - downPoint.x, evt.getY() - downPoint.y);
                // Moving 3px right and 4px down gives a length of exactly 5, so that release is
                // not treated as a tap.
                if (distance < 5) {
                    onSingleTouch(this);
                    super.onTouchEvent(evt); // 松手事件仍交给ViewPager,结束拖动
                    return true;
                }
                break;
        }
        // Down, move, cancel and releases of 5 pixels or more all still reach ViewPager's own
        // handling.
        return super.onTouchEvent(evt);
    }

    public void onSingleTouch(View v) {
        if (onSingleTouchListener != null) {
            onSingleTouchListener.onSingleTouch(v);
        }
    }

    public interface OnSingleTouchListener {
        void onSingleTouch(View v);
    }

    public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }
}
