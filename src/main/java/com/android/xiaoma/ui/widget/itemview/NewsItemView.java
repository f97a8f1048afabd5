/*
 * Shows one news headline as a text row with a right-pointing arrow drawable, and opens the news
 * in a web detail screen when tapped. A caller creates the view in code and calls setData with a
 * NewsBean; onClick later reads that same bean to build the Intent extras (title, url, newsId).
 */
package com.android.xiaoma.ui.widget.itemview;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.android.xiaoma.R;
import com.android.xiaoma.logic.beans.NewsBean;
import com.android.xiaoma.tools.UITools;
import com.android.xiaoma.ui.act.BaseActivity;
import com.android.xiaoma.ui.act.common.ShowDetailWebViewAct;

public class NewsItemView extends TextView implements View.OnClickListener {

    private NewsBean mNewsBean;

    public NewsItemView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(UITools.XW(20), UITools.XH(28), UITools.XW(20), UITools.XH(28));
        setTextColor(getResources().getColor(R.color.common_black_6));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        Drawable d = getResources().getDrawable(R.drawable.arrow_right);
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
        // intrinsic size first; without this the arrow has empty bounds and does not show.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        setCompoundDrawables(null, null, d, null);
        setOnClickListener(this);
    }

    public void setData(NewsBean bean) {
        mNewsBean = bean;
        setText(bean.getTitle());
    }

    @Override
    public void onClick(View v) {
        // A tap before setData does nothing. Navigation also happens only when the hosting context
        // is a BaseActivity, since jump2Act is called on it.
        if (mNewsBean != null) {
            Intent intent = new Intent();
            intent.putExtra("title", mNewsBean.getTitle());
            intent.putExtra("url", mNewsBean.getContentURL());
            intent.putExtra("newsId", mNewsBean.getId());
            if (getContext() instanceof BaseActivity) {
                ((BaseActivity) getContext()).jump2Act(ShowDetailWebViewAct.class, intent);
            }
        }
    }
}
