package com.android.wheel;

/**
 * Told when a wheel starts being dragged and when it has settled on an item again.
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
