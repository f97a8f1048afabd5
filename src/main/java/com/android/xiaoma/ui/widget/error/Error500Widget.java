/*
 * Full-page error view that the factory picks for HTTP codes 500 to 600 inclusive; it works like
 * the 404 view but inflates widget_500. A tap on the view is passed to the PageErrorListener from
 * setPageErrorEvent as a reload request, and is ignored while none is set. Its IErrorWidget
 * methods accept their arguments without changing the view.
 */
package com.android.xiaoma.ui.widget.error;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.xiaoma.R;

public class Error500Widget extends RelativeLayout implements IErrorWidget, View.OnClickListener {
    private PageErrorListener mPageErrorListener;

    public Error500Widget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public Error500Widget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public Error500Widget(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_500, this);

        setOnClickListener(this);
    }

    public void setPageErrorEvent(PageErrorListener pageErrorEvent) {
        this.mPageErrorListener = pageErrorEvent;
    }

    @Override
    public void onClick(View v) {
        // The null check makes taps do nothing before setPageErrorEvent runs, or after it was
        // given null.
        if (mPageErrorListener != null) {
            mPageErrorListener.onReload();
        }
    }

    @Override
    public void from(Class<?> clazz) {

    }

    @Override
    public void setException(Exception exception) {

    }

    @Override
    public void setErrorBean(Object error) {

    }

}
