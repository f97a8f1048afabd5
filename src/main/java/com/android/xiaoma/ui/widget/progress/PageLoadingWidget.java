/*
 * Shows a centred, transparent-backed vertical box holding one progress image that spins while the
 * widget is visible. The rotation is built once in initViews and reused. setVisibility attaches it
 * on VISIBLE and clears it for any other value, so the spin follows visibility changes rather than
 * construction.
 */
package com.android.xiaoma.ui.widget.progress;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.xiaoma.R;
import com.android.xiaoma.tools.UITools;

/**
 * 加载数据loading
 */

public class PageLoadingWidget extends LinearLayout {
    private ImageView progressView;
    private Animation animation;

    public PageLoadingWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public PageLoadingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PageLoadingWidget(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        setBackgroundResource(android.R.color.transparent);
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
        // 动画
        animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);

        progressView = new ImageView(getContext());
        progressView.setImageResource(R.drawable.shape_page_loading_progress);
        addView(progressView, UITools.XW(120), UITools.XH(120));
    }

    @Override
    public void setVisibility(int visibility) {
        // Construction does not pass through here, so nothing spins until a caller sets VISIBLE
        // explicitly.
        super.setVisibility(visibility);
        // 动画控制
        if (visibility == View.VISIBLE) {
            progressView.setAnimation(animation);
        } else {
            progressView.clearAnimation();
        }
    }
}
