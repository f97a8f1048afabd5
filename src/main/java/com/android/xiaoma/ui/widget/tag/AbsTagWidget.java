/*
 * Lays out tag views in wrapping rows inside a FrameLayout, placing each child with explicit left
 * and top margins. Subclasses build each item in initialItemView and pass the data to
 * refreshUi8Datas. Items flow left to right, start a new row when they would pass the right edge,
 * and stop being added once a widget reaching the screen bottom runs out of height.
 */
package com.android.xiaoma.ui.widget.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.android.xiaoma.tools.UITools;

import java.util.List;

/**
 * 标签栏 抽象的
 */

public abstract class AbsTagWidget<T> extends FrameLayout {
    private int mItemMarginLeft = 34;
    private int mItemMarginTop = 30;

    public AbsTagWidget(Context context) {
        super(context);
        initViews();
    }

    public AbsTagWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AbsTagWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        mItemMarginLeft = UITools.XW(mItemMarginLeft);
        mItemMarginTop = UITools.XH(mItemMarginTop);

        // The right padding is both the gap left at a row's end and part of the wrap limit, and
        // the bottom padding counts in the height cut-off.
        setPadding(0, 0, mItemMarginLeft, mItemMarginTop);
    }

    protected void refreshUi8Datas(List<T> tags) {
        removeAllViews();
        // 先获取标签栏的宽度
        int widthTagContent = getWidth();
        int heightTagView = getHeight();

        // Before the first layout getWidth is 0, so the screen width stands in as the row width.
        if (widthTagContent == 0) widthTagContent = UITools.SCREEN_WIDTH;

        // 计算标签的布局
        int drawLeft = 0;
        int drawTop = mItemMarginTop;
        int lineNum8Draw = 0;

        for (int i = 0; i < tags.size(); i++) {
            LayoutParams layoutparams = new LayoutParams(LayoutParams.WRAP_CONTENT, UITools.XH(50));
            View item_text_view = initialItemView(i, lineNum8Draw, tags.get(i));
            item_text_view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

            drawLeft += mItemMarginLeft;
            layoutparams.setMargins(drawLeft, drawTop, 0, 0);
            drawLeft += item_text_view.getMeasuredWidth();

            // 如果长度已经超过最大宽度
            if (drawLeft > (widthTagContent - getPaddingRight()) && i > 0) {
                drawLeft = 0;
                drawLeft += mItemMarginLeft;
                drawTop += mItemMarginTop;
                drawTop += item_text_view.getMeasuredHeight();
                layoutparams.setMargins(drawLeft, drawTop, 0, 0);
                drawLeft += item_text_view.getMeasuredWidth();

                lineNum8Draw ++;
            }

            if (getBottom() >= UITools.SCREEN_HEIGHT) {
                // 如果高度不够布局了
                if ((drawTop + item_text_view.getMeasuredHeight() + getPaddingBottom()) > heightTagView) {
                    // Stops every remaining tag, not just this one.
                    break;
                }
            }
            addView(item_text_view, layoutparams);
        }
    }

    protected abstract View initialItemView(int i, int line, T data);
}
