/*
 * Replaces the ViewPager's built-in scroller, via reflection, with a ScrollerCustomDuration so
 * that page-change animations can be lengthened or shortened. It also decides touch ownership with
 * its parent view. Both constructors install the scroller, and the two duration setters forward to
 * it. Touch handling records where the gesture starts on the down event. On each move it lets the
 * parent take the gesture back only when the gesture is mostly vertical.
 */
package com.android.xiaoma.ui.widget.carouse;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

public class MyViewPager extends ViewPager {
    /**
     * Stays null if the reflective swap in postInitViewPager throws, because that exception is
     * swallowed; both duration setters call through this field.
     */
    private ScrollerCustomDuration scroller = null;
    /**
     * Gesture start point, set on ACTION_DOWN and read on each ACTION_MOVE.
     */
    private float mStartX = 0;
    private float mStartY = 0;

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        postInitViewPager();
    }

    public MyViewPager(Context context) {
        super(context);
        postInitViewPager();
    }

    private void postInitViewPager() {
        try {
            // The private mScroller field is overwritten and the static sInterpolator is read, so
            // the new scroller animates with the pager's own easing curve.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);

            scroller = new ScrollerCustomDuration(getContext(), (Interpolator) interpolator.get(null));
            mScroller.set(this, scroller);
        } catch (Exception e) {
        }
    }

    /**
     * Set the factor by which the duration will change
     */
    public void setScrollDurationFactor(double scrollFactor) {
        scroller.setScrollDurationFactor(scrollFactor);
    }

    public void setScrollDuration(int duration) {
        scroller.setScrollDuration(duration);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 默认不让父控件拦截
        getParent().requestDisallowInterceptTouchEvent(true);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                boolean isIntercept;// 需要拦截就为true,不需要就为false

                float distanceX = Math.abs(ev.getX() - mStartX);
                float distanceY = Math.abs(ev.getY() - mStartY);
                // 滑动方向与水平方向夹角不超过60度时视为横向滑动
                if (Math.tan(Math.PI / 6) <= distanceX / distanceY) {
                    isIntercept = true;
                } else {
                    isIntercept = false;
                }

                if (isIntercept)
                    // 拦截
                    getParent().requestDisallowInterceptTouchEvent(true);
                else
                    // 不拦截
                    getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }


        // The parent request only settles who may steal the gesture; the pager's own paging
        // interception still comes from ViewPager.
        return super.onInterceptTouchEvent(ev);
    }
}
