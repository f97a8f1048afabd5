/*
 * Title bar inflated from a layout, with a back button, a centred title, an image function button
 * and a text setting button. Construction wires the back button to this widget's onClick and
 * applies the ORANGE style. After that the setters change the text, icons, visibility and
 * listeners of the child views directly. By default a back press hides the soft keyboard and
 * finishes the hosting activity.
 */
package com.android.xiaoma.ui.widget.title;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.xiaoma.R;

public class CommonTitleWidget extends RelativeLayout implements View.OnClickListener {
    /**
     * Each style holds a back icon, a text color and a background color resource. The constructor
     * takes them in the order back, text, content, so ORANGE is common_white text on a
     * common_orange background. DEFAULT holds 0 for all three.
     */
    public enum STYLE {
        ORANGE(R.drawable.icon_back, R.color.common_white, R.color.common_orange),
        DEFAULT(0, 0, 0),;
        private int res_icon_back;
        private int res_content_color;
        private int res_text_color;

        private STYLE(int back, int text, int content) {
            res_icon_back = back;
            res_text_color = text;
            res_content_color = content;
        }

        public int get_text_color() {
            return this.res_text_color;
        }

        public int get_content_color() {
            return this.res_content_color;
        }

        public int get_icon_back() {
            return this.res_icon_back;
        }
    }

    private View rootView;// 自身的整体内容
    private TextView titleTv;// 中间的标题
    private ImageButton backIBtn;
    private ImageButton funcIBtn;
    private Button settingBtn;

    public CommonTitleWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public CommonTitleWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CommonTitleWidget(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Inflates into this view, so every id looked up below must exist in that layout.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_page_title_common, this);
        rootView = findViewById(R.id.top_rl);
        backIBtn = (ImageButton) findViewById(R.id.top_back_imgBtn);
        titleTv = (TextView) findViewById(R.id.top_center_tx);
        funcIBtn = (ImageButton) findViewById(R.id.top_right_imgBtn);
        settingBtn = (Button) findViewById(R.id.top_right_btn);

        backIBtn.setOnClickListener(this);
        // Runs last because setStyle touches rootView, backIBtn, titleTv and settingBtn, which
        // must be found first.
        setStyle(STYLE.ORANGE);
    }

    /**
     * One text color is used for both the title and the setting button. A style without one
     * (id 0, as DEFAULT) keeps the current text colors.
     */
    public void setStyle(STYLE style) {
        // setBackgroundResource(0) removes the background, so DEFAULT leaves the bar without one.
        rootView.setBackgroundResource(style.get_content_color());
        backIBtn.setImageResource(style.get_icon_back());
        if (style.get_text_color() != 0) {
            titleTv.setTextColor(getResources().getColor(style.get_text_color()));
            settingBtn.setTextColor(getResources().getColor(style.get_text_color()));
        }
    }

    public TextView getTitleText() {
        return this.titleTv;
    }

    public TextView getSettingText() {
        return this.settingBtn;
    }

    public void setTitle(CharSequence text) {
        titleTv.setText(text);
    }

    /**
     * The caller's listener is the only click handling this button gets, since onClick here
     * ignores its id.
     */
    public void setFuncButton(Drawable drawable, OnClickListener l) {
        funcIBtn.setVisibility(View.VISIBLE);
        funcIBtn.setImageDrawable(drawable);
        funcIBtn.setOnClickListener(l);
    }

    /**
     * Changes only the icon and visibility; a listener set earlier stays.
     */
    public void setFuncButton(Drawable drawable) {
        funcIBtn.setVisibility(View.VISIBLE);
        funcIBtn.setImageDrawable(drawable);
    }

    /**
     * Replaces this widget as the back listener, so the default keyboard hiding and activity
     * finish no longer happen.
     */
    public void setBackButton(Drawable drawable, OnClickListener l) {
        backIBtn.setVisibility(View.VISIBLE);
        backIBtn.setImageDrawable(drawable);
        backIBtn.setOnClickListener(l);
    }

    public void setSettingButton(String text, OnClickListener l) {
        settingBtn.setVisibility(View.VISIBLE);
        settingBtn.setText(text);
        settingBtn.setOnClickListener(l);
    }

    /**
     * textColor is a color value, not a resource id, and it overrides the style's text color for
     * this button only.
     */
    public void setSettingButton(int textColor, String text, OnClickListener l) {
        settingBtn.setVisibility(View.VISIBLE);
        settingBtn.setText(text);
        settingBtn.setTextColor(textColor);
        settingBtn.setOnClickListener(l);
    }

    public void setBackBtnVisibility(int visibility) {
        backIBtn.setVisibility(visibility);
    }

    public void setSettingBtnVisibility(int visibility) {
        settingBtn.setVisibility(visibility);
    }

    public void setFuncBtnVisibility(int visibility) {
        funcIBtn.setVisibility(visibility);
    }

    public View getFuncBtn() {
        return funcIBtn;
    }

    public void setBackBtnOnClickListener(OnClickListener l) {
        this.backIBtn.setOnClickListener(l);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back_imgBtn:
                // Hides the keyboard before finishing the activity that is this widget's context.
                hiddenSoftKeyBoard(v);
                ((Activity) getContext()).finish();
                break;
            default:
                break;
        }
    }

    /**
     * 按下back键隐藏软键盘
     *
     * @param v :被点击的控件
     */
    private void hiddenSoftKeyBoard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding is asked for only when the input method is active, and then for the window
        // holding the clicked view.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }
}
