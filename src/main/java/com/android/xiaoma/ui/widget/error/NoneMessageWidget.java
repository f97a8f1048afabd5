/*
 * Empty-state view built in code rather than from a layout: a vertical LinearLayout holding an
 * image above a line of text. Both stay blank until setCustomInfo fills them. A tap anywhere on it
 * asks the PageErrorListener set through setPageErrorEvent to reload, and does nothing without
 * one. The IErrorWidget methods leave it unchanged.
 */
package com.android.xiaoma.ui.widget.error;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NoneMessageWidget extends LinearLayout implements IErrorWidget, View.OnClickListener {

    private PageErrorListener mPageErrorListener;
    private ImageView empty_img;
    private TextView empty_tx;

    public NoneMessageWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public NoneMessageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NoneMessageWidget(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Children are centred in both directions: the image above its text.
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
        // The two children are kept in fields because setCustomInfo fills them later.
        empty_img = new ImageView(getContext());
        addView(empty_img);
        empty_tx = new TextView(getContext());
        addView(empty_tx);

        setOnClickListener(this);
    }

    /**
     * defaultID must be a drawable resource id. FIT_XY stretches the image to the view's bounds
     * without keeping its aspect ratio.
     */
    public void setCustomInfo(int defaultID, String custom_tx) {
        empty_img.setImageResource(defaultID);
        empty_img.setScaleType(ImageView.ScaleType.FIT_XY);

        empty_tx.setText(custom_tx);
    }

    public void setPageErrorEvent(PageErrorListener pageErrorEvent) {
        this.mPageErrorListener = pageErrorEvent;
    }

    @Override
    public void onClick(View v) {
        if (mPageErrorListener != null) {
            mPageErrorListener.onReload();
        }
    }

    @Override
    public void setException(Exception exception) {

    }


    @Override
    public void setErrorBean(Object error) {
    }

    @Override
    public void from(Class<?> clazz) {

    }
}
