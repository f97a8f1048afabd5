/*
 * List row for a study event. setData binds a LearnBean to the views of widget_item_learn and
 * keeps it. A tap anywhere on the row opens LearnDetailAct with the bean's id and title when the
 * Context is a BaseActivity. The participant count and the status label each get a rounded
 * background built by DrawableTools; the status background is coloured by the bean's study status.
 */
package com.android.xiaoma.ui.widget.itemview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.xiaoma.R;
import com.android.xiaoma.common.config.ImageLoaderOptions;
import com.android.xiaoma.logic.beans.LearnBean;
import com.android.xiaoma.tools.DrawableTools;
import com.android.xiaoma.tools.UITools;
import com.android.xiaoma.ui.act.BaseActivity;
import com.android.xiaoma.ui.act.LearnDetailAct;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LearnItemView extends LinearLayout implements View.OnClickListener {
    @ViewInject(R.id.learn_item_icon)
    private ImageView learn_item_icon;

    @ViewInject(R.id.learn_item_name)
    private TextView learn_item_name;

    @ViewInject(R.id.learn_item_location)
    private TextView learn_item_location;

    @ViewInject(R.id.learn_item_date)
    private TextView learn_item_date;

    @ViewInject(R.id.learn_item_number)
    private TextView learn_item_number;

    @ViewInject(R.id.learn_item_state)
    private TextView learn_item_state;

    @ViewInject(R.id.learn_item_tag)
    private TextView learn_item_tag;

    @ViewInject(R.id.learn_item_tags_line)
    private View learn_item_tags_line;

    private LearnBean mLearnBean;

    public LearnItemView(Context context) {
        super(context);
        initViews();
    }

    public LearnItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LearnItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Any view animation still attached is cancelled when the row leaves the window.
        clearAnimation();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_item_learn, this);
        // Injection runs after inflation so the annotated ids resolve against the new children.
        x.view().inject(this);

        setOnClickListener(this);
    }

    public void setData(LearnBean bean) {
        this.mLearnBean = bean;
        ImageLoader.getInstance()
                .displayImage(bean.getListViewPic(), learn_item_icon, ImageLoaderOptions.optionsItemPortfolio);
        learn_item_name.setText(bean.getTitle());
        learn_item_location.setText(bean.getStudyArea());
        learn_item_date.setText(bean.getStudyDate());
        // getPersons() is joined with the 人 suffix, so 12 persons shows as 12人.
        learn_item_number.setText(bean.getPersons() + "人");
        UITools.setBackgroundDrawable(learn_item_number, DrawableTools.buildRoundRectDrawable(UITools.XW(30), 0xFF81CEF2));

        // The label text comes from getStatus(), while its colour comes from the separate
        // getStudyStatus() code.
        learn_item_state.setText(bean.getStatus());

        // Study status 1, 2 and 3 each pick a fixed background colour, and any other value,
        // including 0, gets a fourth one.
        if (bean.getStudyStatus() == 1) {
            UITools.setBackgroundDrawable(learn_item_state, DrawableTools.buildRoundRectDrawable(UITools.XW(30), 0xFFF19725));
        } else if (bean.getStudyStatus() == 2) {
            UITools.setBackgroundDrawable(learn_item_state, DrawableTools.buildRoundRectDrawable(UITools.XW(30), 0xFF1FB8EC));
        } else if (bean.getStudyStatus() == 3) {
            UITools.setBackgroundDrawable(learn_item_state, DrawableTools.buildRoundRectDrawable(UITools.XW(30), 0xFF626262));
        }else
            UITools.setBackgroundDrawable(learn_item_state, DrawableTools.buildRoundRectDrawable(UITools.XW(30), 0xFFE4E4E4));
        learn_item_tag.setText(bean.getTags());
    }

    @Override
    public void onClick(View v) {
        // mLearnBean is read without a null check, so setData must have run before the row can be
        // tapped. Outside a BaseActivity the tap does nothing.
        if (getContext() instanceof BaseActivity) {
            Intent intent = new Intent();
            intent.putExtra("id", mLearnBean.getId());
            intent.putExtra("title", mLearnBean.getTitle());
            ((BaseActivity) getContext()).jump2Act(LearnDetailAct.class, intent);
        }
    }


}
