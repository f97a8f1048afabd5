/*
 * Interpolates linearly between two numbers as floats: at fraction 0.25, from 10 to 30, it returns
 * 15.
 */
package com.android.support.swipelistview.animation;

public class FloatEvaluator implements TypeEvaluator<Number>  {
    public Float evaluate(float fraction, Number startValue, Number endValue) {
        float startFloat = startValue.floatValue();
        return startFloat + fraction * (endValue.floatValue() - startFloat);
    }
}
