/*
 * Row of round page dots for a carousel, built as a horizontal RadioGroup so that only one dot is
 * checked at a time. setCount adds one disabled, drawable-free RadioButton per page. Each dot
 * paints itself orange when checked and white otherwise. onChange selects the dot at the reported
 * index.
 */
package com.android.xiaoma.ui.widget.carouse.imp;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.xiaoma.R;
import com.android.xiaoma.tools.DrawableTools;
import com.android.xiaoma.tools.UITools;
import com.android.xiaoma.ui.widget.carouse.IPageChange;

public class IndicatorWidget extends RadioGroup implements IPageChange {
    /**
     * Dot diameter before scaling with UITools.XW; half of it (8) is the corner radius, which
     * makes each dot a circle.
     */
    protected int width = 16;
    protected int margin_width = 6;

    public IndicatorWidget(Context context) {
        super(context);
        init();
    }

    public IndicatorWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
    }

    @Override
    public void setCount(int count) {
        // A single page hides the row and adds no dots; the view stays INVISIBLE, so it still
        // takes its layout space.
        if (count == 1) {
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
            LayoutParams lp = new LayoutParams(UITools.XW(width), UITools.XW(width));
            lp.setMargins(UITools.XW(margin_width), 0, UITools.XW(margin_width), 0);
            // Adds count new dots after any children already present; a count of 0 leaves the row
            // visible but empty. All dots share one params object: a square of XW(16) with XW(6)
            // on each side.
            for (int i = 0; i < count; i++) {
                IndicatorView view = new IndicatorView(getContext());
                addView(view, lp);
            }
        }
    }

    private class IndicatorView extends RadioButton {

        public IndicatorView(Context context) {
            super(context);
            // Disabled so touches cannot change the dot; selection comes only from onChange.
            setEnabled(false);
            // An empty ColorDrawable hides the radio circle, leaving the background as the whole
            // dot.
            setButtonDrawable(new ColorDrawable());
            setPadding(0, 0, 0, 0);
        }

        @Override
        public void setChecked(boolean checked) {
            // RadioGroup unchecks the previous dot through this method too, so both old and new
            // dots repaint.
            super.setChecked(checked);
            if (checked) {
                UITools.setBackgroundDrawable(this,
                        DrawableTools.buildRoundRectDrawable(UITools.XW(width / 2),
                                getResources().getColor(R.color.common_orange)));
            } else {
                UITools.setBackgroundDrawable(this,
                        DrawableTools.buildRoundRectDrawable(UITools.XW(width / 2),
                                getResources().getColor(R.color.common_white)));
            }
        }

    }

    @Override
    public void onChange(int index, Object obj) {
        // An index with no matching child returns null and is ignored; obj is not used.
        IndicatorView view = (IndicatorView) getChildAt(index);
        if (view != null) {
            // performClick checks this dot, and the RadioGroup then unchecks whichever dot was
            // checked before.
            view.performClick();
        }
    }

}
