/*
 * A horizontal RadioGroup bar built from a layout of navigation buttons. Each button's top icon is
 * resized when the bar is built, checks are reported through the listener passed in, and tabs can
 * be selected from code by position.
 */
package com.android.xiaoma.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.xiaoma.R;
import com.android.xiaoma.tools.UITools;

public class MainBottomWidget extends RadioGroup{
    public static final int HOME_FRAGMENT_POSTION = 0;
    public static final int MESSAGES_FRAGMENT_POSTION = 1;

    public MainBottomWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MainBottomWidget(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context){
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_main_nav_widget, this);
        // Each of the four buttons must carry a top drawable in the layout, because setButtonIcon
        // reads it without a null check.
        setButtonIcon((RadioButton) findViewById(R.id.btn_navi_home), 56, 46);
        setButtonIcon((RadioButton) findViewById(R.id.btn_navi_learn), 56, 46);
        setButtonIcon((RadioButton) findViewById(R.id.btn_navi_work), 56, 46);
        setButtonIcon((RadioButton) findViewById(R.id.btn_navi_mine), 56, 46);
    }

    private void setButtonIcon(RadioButton rb, int w, int h){
        Drawable icon = rb.getCompoundDrawables()[1];
        icon.setBounds(0, 0, UITools.XW(w), UITools.XW(h));
        // setCompoundDrawables keeps the bounds just set, unlike the intrinsic-bounds variant.
        rb.setCompoundDrawables(null, icon, null, null);
    }

    public void setBottomItemCheckedListener(OnCheckedChangeListener onCheckedChangeListener) {
        setOnCheckedChangeListener(onCheckedChangeListener);
    }

    public void setItemPerformClick(int position){
        // position counts this group's direct children, so the POSTION constants only match while
        // the layout keeps that order.
        getChildAt(position).performClick();
    }
}
