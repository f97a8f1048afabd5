/*
 * Plain message dialog: the base content area holds one unstyled TextView and setData sets its
 * text. The card sits lower than the base default because of the larger top margin.
 */
package com.android.xiaoma.ui.window;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.xiaoma.tools.UITools;

public class DefaultTextDialog extends AbsDialogInformation {
    private TextView textView;

    public DefaultTextDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public DefaultTextDialog(Context context, int theme) {
        super(context, theme);
    }

    public DefaultTextDialog(Context context) {
        super(context);
    }

    @Override
    public View buildContentView(RelativeLayout root) {
        textView = new TextView(root.getContext());
        return textView;
    }

    /**
     * Works even before show(), since the view is built in the constructor.
     */
    public void setData(CharSequence text){
        textView.setText(text);
    }

    @Override
    protected int getMarginTop() {
        return UITools.XH(300);
    }
}
