/*
 * Renders one play listing row from an inflated layout: an image loaded through Universal Image
 * Loader, a title, an area, a date and a people count whose number is drawn at double size.
 * setData stores the PlayBean and fills the child views. onClick reuses the stored bean to pass
 * its id and title to PlayDetailAct through the host BaseActivity. All three constructors share
 * initViews, so the layout exists however the view is created.
 */
package com.android.xiaoma.ui.widget.itemview;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.xiaoma.R;
import com.android.xiaoma.common.config.ImageLoaderOptions;
import com.android.xiaoma.logic.beans.PlayBean;
import com.android.xiaoma.ui.act.BaseActivity;
import com.android.xiaoma.ui.act.PlayDetailAct;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PlayItemView extends LinearLayout implements View.OnClickListener {

    @ViewInject(R.id.play_item_icon)
    private ImageView play_item_icon;
    @ViewInject(R.id.play_item_name)
    private TextView play_item_name;
    @ViewInject(R.id.play_item_location)
    private TextView play_item_location;
    @ViewInject(R.id.play_item_date)
    private TextView play_item_date;
    @ViewInject(R.id.play_item_money)
    private TextView play_item_money;

    private PlayBean mPlayBean;

    public PlayItemView(Context context) {
        super(context);
        initViews();
    }

    public PlayItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PlayItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAnimation();
    }

    private void initViews() {
        // Passing this as root attaches the layout's views directly to this LinearLayout. It has
        // to run before the inject call below, because the annotated ids belong to that layout.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_item_play,
                this);
        x.view().inject(this);
        setOnClickListener(this);
    }

    public void setData(PlayBean bean) {
        mPlayBean = bean;
        ImageLoader.getInstance().displayImage(mPlayBean.getListViewPic(), play_item_icon, ImageLoaderOptions.optionsItemPortfolio);
        play_item_name.setText(bean.getTitle());
        play_item_location.setText(bean.getStudyArea());
        play_item_date.setText(bean.getStudyDate());
        play_item_money.setText(formatPersons(bean.getPersons()));
    }

    /**
     * Returns null for null or empty input. Otherwise the text before the first 人 gets a
     * RelativeSizeSpan of 2 and the rest stays at normal size. If there is no 人, the whole string
     * is enlarged and 人 is appended. For example, "30人" and "30" both yield "30" at double size
     * followed by a normal-size 人.
     */
    private SpannableStringBuilder formatPersons(String person) {
        SpannableStringBuilder result = null;
        if (TextUtils.isEmpty(person)) {
            result = null;
        } else {
            int index = person.indexOf("人");
            if (index == -1) {
                result = new SpannableStringBuilder(person);
                result.setSpan(new RelativeSizeSpan(2), 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                result.append("人");
            } else {
                String target = person.substring(0, index);
                String suffix = person.substring(index);
                result = new SpannableStringBuilder();
                result.append(target);
                result.setSpan(new RelativeSizeSpan(2), 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                result.append(suffix);
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // Reads the bean stored by setData, so setData must run before the row can be clicked.
        // Outside a BaseActivity a tap does nothing.
        if (getContext() instanceof BaseActivity) {
            Intent intent = new Intent();
            intent.putExtra("id", mPlayBean.getId());
            intent.putExtra("title", mPlayBean.getTitle());
            ((BaseActivity) getContext()).jump2Act(PlayDetailAct.class, intent);
        }
    }
}
