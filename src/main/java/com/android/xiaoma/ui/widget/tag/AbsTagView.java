/*
 * Base text view for items in the tag bar: one line, centred, cut with an ellipsis at the end when
 * too long, 14sp text, with the tag background and equal left and right padding.
 */
package com.android.xiaoma.ui.widget.tag;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.android.xiaoma.R;
import com.android.xiaoma.tools.UITools;

/**
 * 所有显示在 标签栏的item view都要继承这个
 */

public class AbsTagView extends TextView {
    public AbsTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public AbsTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AbsTagView(Context context) {
        super(context);
        init();
    }

    private void init(){
        setPadding(UITools.XW(10), 0, UITools.XW(10), 0);
        setGravity(Gravity.CENTER);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // This is a color state list, so the text color can change with the view's state as the
        // resource defines.
        setTextColor(getResources().getColorStateList(R.color.common_black_3));
        setBackgroundResource(R.drawable.shape_tag_bkg);
    }
}
