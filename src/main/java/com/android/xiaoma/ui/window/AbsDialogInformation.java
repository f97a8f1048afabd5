/*
 * Base for full-screen modal dialogs: a translucent dark window with a card that holds subclass
 * content plus cancel and done buttons. The constructor inflates the frame, asks the subclass for
 * its content view and margins, and routes the two buttons to onClickCancel and onClickDone. Those
 * dismiss the dialog and report false or true to an optional OnEventListener.
 */
package com.android.xiaoma.ui.window;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.xiaoma.R;
import com.android.xiaoma.tools.UITools;

/**
 * 自定义的信息提示窗口
 */

public abstract class AbsDialogInformation extends Dialog {
    private RelativeLayout layoutContent;

    public AbsDialogInformation(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initViews();
    }

    public AbsDialogInformation(Context context, int theme) {
        super(context, theme);
        initViews();
    }

    public AbsDialogInformation(Context context) {
        // Defaults to the DialogFullScreen theme.
        this(context, R.style.DialogFullScreen);
    }

    /**
     * Runs inside the super constructor, so buildContentView, getMarginWidth and getMarginTop are
     * called before a subclass's own field initializers run. A subclass field assigned there must
     * have no initializer, or that initializer would reset it afterwards.
     */
    private void initViews() {
        setContentView(R.layout.dialog_info);
        getWindow().setWindowAnimations(0);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.CENTER);

        // Black at alpha 0x44 (about 27% opaque) dims whatever lies behind the dialog.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x44000000));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The side margins are equal. Only the top margin comes from getMarginTop, so a subclass
        // moves the card down by raising it.
        lp.setMargins(getMarginWidth(), getMarginTop(), getMarginWidth(), 0);
        View root = findViewById(R.id.dialog_root);
        root.setLayoutParams(lp);

        layoutContent = (RelativeLayout) findViewById(R.id.dialog_content);
        layoutContent.addView(buildContentView(layoutContent));

        findViewById(R.id.dialog_cancel).setOnClickListener(mClickListener);
        findViewById(R.id.dialog_done).setOnClickListener(mClickListener);
    }


    public abstract View buildContentView(RelativeLayout root);

    protected int getMarginWidth() {
        return UITools.XW(40);
    }

    protected int getMarginTop() {
        return UITools.XH(160);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_done:
                    onClickDone();
                    break;
                case R.id.dialog_cancel:
                    onClickCancel();
                    break;
            }
        }
    };

    /**
     * Dismisses before notifying, so the listener sees a closed dialog. Subclasses override this
     * and onClickDone to change what the buttons do.
     */
    protected void onClickCancel() {
        dismiss();
        if (mOnEventListener != null){
            mOnEventListener.result(false);
        }
    }

    protected void onClickDone() {
        dismiss();

        if (mOnEventListener != null){
            mOnEventListener.result(true);
        }
    }

    private OnEventListener mOnEventListener;

    public void setOnEventListener(OnEventListener l) {
        this.mOnEventListener = l;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void cancel() {
        // Dialog.cancel() tells the cancel listener, then dismisses.
        super.cancel();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface OnEventListener {
        void result(boolean isDone);
    }
}
