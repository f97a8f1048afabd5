/*
 * Builds drawables in code rather than from XML resources. The one helper returns a filled
 * rectangle GradientDrawable with the same radius on all four corners.
 */
package com.android.xiaoma.tools;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * 代码生成的 Drawable
 */
public class DrawableTools {

    /**
     * 纯色圆角矩形
     */
    public static Drawable buildRoundRectDrawable(int radiusPx, int argb) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(argb);
        // The radius is in pixels, so callers convert dp first; 0 gives square corners.
        drawable.setCornerRadius(radiusPx);
        return drawable;
    }
}
