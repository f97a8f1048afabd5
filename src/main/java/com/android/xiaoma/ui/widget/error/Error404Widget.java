/*
 * Full-page error view that the factory picks for HTTP codes 400 to 499. It inflates widget_404
 * into itself and turns a tap on it into a reload request. The request goes to the
 * PageErrorListener given to setPageErrorEvent and is dropped while none is set. The IErrorWidget
 * methods take their arguments and change nothing.
 */
package com.android.xiaoma.ui.widget.error;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.xiaoma.R;

public class Error404Widget extends RelativeLayout implements IErrorWidget, View.OnClickListener {

    private PageErrorListener mPageErrorListener;

    public Error404Widget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public Error404Widget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public Error404Widget(Context context) {
        super(context);
        initViews();
    }

    /**
     * Every constructor ends here, so the layout and click handling exist however the view is
     * created.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_404, this);

        setOnClickListener(this);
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
