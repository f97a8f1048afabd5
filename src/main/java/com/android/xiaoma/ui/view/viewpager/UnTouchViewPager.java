/*
 * ViewPager that ignores touch: both touch hooks return false, so swipes never change the page,
 * and pages change only through setCurrentItem-style calls in code.
 */
package com.android.xiaoma.ui.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不响应滑动的 ViewPager，页面只通过 setCurrentItem 切换
 */
public class UnTouchViewPager extends ViewPager {

    public UnTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting also leaves views inside the pages free to receive their own touches.
        return false;
    }
}
