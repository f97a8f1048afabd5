/*
 * Input dialog with a centred title line above a single-line text field. Done closes only when the
 * field holds text, then passes that text to this class's own OnEventListener. Cancel just closes.
 * This listener type is separate from the base class's, so a listener set through
 * AbsDialogInformation.setOnEventListener is never called by either button here.
 */
package com.android.xiaoma.ui.window;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.xiaoma.R;
import com.android.xiaoma.tools.UITools;

/**
 * 文字输入框
 */
public class DefaultInputDialog extends AbsDialogInformation {
    /**
     * Assigned in buildContentView during the super constructor. They have no initializers, which
     * would otherwise overwrite them with null once this constructor body starts.
     */
    private EditText input;
    private TextView textView;
    private OnEventListener mOnEventListener;

    public DefaultInputDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public DefaultInputDialog(Context context, int theme) {
        super(context, theme);
    }

    public DefaultInputDialog(Context context) {
        super(context);
    }

    @Override
    public View buildContentView(RelativeLayout root) {
        // The RelativeLayout passed in is the base dialog's content area, and its padding frames
        // both the title and the field.
        root.setPadding(UITools.XW(30), 0, UITools.XW(30), UITools.XH(15));
        LinearLayout layoutContent = new LinearLayout(getContext());
        layoutContent.setOrientation(LinearLayout.VERTICAL);
        layoutContent.setGravity(Gravity.CENTER_HORIZONTAL);
        layoutContent.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        textView = new TextView(root.getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, UITools.XH(30), 0, UITools.XH(30));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setTextColor(root.getContext().getResources().getColor(R.color.common_black_6));
        layoutContent.addView(textView);

        input = new EditText(root.getContext());
        input.setBackgroundResource(R.drawable.shape_default_input_bkg);
        input.setSingleLine();
        input.setPadding(UITools.XW(30), UITools.XH(10), UITools.XW(30), UITools.XH(10));
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        input.setTextColor(root.getContext().getResources().getColor(R.color.common_black_6));
        input.setHintTextColor(root.getContext().getResources().getColor(R.color.common_black_8));
        layoutContent.addView(input);

        return layoutContent;
    }

    /**
     * Overrides Dialog.setTitle(CharSequence), so the text goes to the content's title view
     * instead of the window title.
     */
    public void setTitle(CharSequence text){
        textView.setText(text);
    }

    public void setInputHint(CharSequence text){
        input.setHint(text);
    }

    public void setInputType(int type){
        input.setInputType(type);
    }

    @Override
    protected int getMarginTop() {
        return UITools.XH(300);
    }

    @Override
    protected void onClickDone() {
        String _input = input.getText().toString();
        // Empty text shows an error toast and keeps the dialog open, so the user can type and
        // press done again.
        if (TextUtils.isEmpty(_input)){
            UITools.ShowLogicErrorCustomToast(getContext(), "内容不能未空");
        }else {
            dismiss();
            if (mOnEventListener != null){
                mOnEventListener.done(_input);
            }
        }
    }

    @Override
    protected void onClickCancel() {
        // Skips the base version, so no listener hears about a cancel.
        dismiss();
    }

    public void setOnEventListener(OnEventListener l){
        this.mOnEventListener = l;
    }

    public interface OnEventListener{
        void done(String input);
    }
}
