/*
 * Fallback error view the factory returns when the exception is not an HttpException with a code
 * from 400 to 600. It adds no children of its own and only centres whatever is placed in it. Taps
 * are reported through its nested OnEventListener rather than PageErrorListener, and without a
 * listener a tap does nothing. Its IErrorWidget methods leave it unchanged.
 */
package com.android.xiaoma.ui.widget.error;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class PageErrorWidget extends LinearLayout implements IErrorWidget, View.OnClickListener {

    private OnEventListener mOnEventListener;

    public PageErrorWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public PageErrorWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PageErrorWidget(Context context) {
        super(context);
        initViews();
    }


    private void initViews() {
        setGravity(Gravity.CENTER);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mOnEventListener != null) {
            mOnEventListener.onClick();
        }
    }

    public void setOnEventListener(OnEventListener mOnEventListener) {
        this.mOnEventListener = mOnEventListener;
    }

    /**
     * Separate from PageErrorListener, so this view is wired with setOnEventListener, not
     * setPageErrorEvent.
     */
    public interface OnEventListener {
        void onClick();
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
