package com.android.support.swipelistview.animation;

/**
 * Maps an animation's completed fraction to a value between the start and end values.
 */
public interface TypeEvaluator<T> {
    /**
     * @param fraction   fraction of the animation that's been completed so far
     * @param startValue The first value to evaluate
     * @param endValue   The second value to evaluate
     * @return
     */
    T evaluate(float fraction, T startValue, T endValue);
}
