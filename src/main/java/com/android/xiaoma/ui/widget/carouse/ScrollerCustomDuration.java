package com.android.xiaoma.ui.widget.carouse;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller whose scroll time is a fixed duration (when set) multiplied by a factor, used by
 * MyViewPager to slow down the carousel's page changes.
 */
public class ScrollerCustomDuration extends Scroller {
    private double mScrollFactor = 1;
    private int mScrollDuration = 0;

    public ScrollerCustomDuration(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScrollDurationFactor(double scrollFactor) {
        mScrollFactor = scrollFactor;
    }

    public void setScrollDuration(int duration) {
        mScrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        int base = mScrollDuration > 0 ? mScrollDuration : duration;
        super.startScroll(startX, startY, dx, dy, (int) (base * mScrollFactor));
    }
}
