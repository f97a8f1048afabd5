/*
 * Renders one job listing row: an image, a title, an area, a date, two status badges, a price
 * whose number is enlarged, and a row of tag chips. setData copies a WorkBean into the inflated
 * child views and picks each badge's rounded background from a numeric status code. It then
 * rebuilds the tag row, reusing TagItemView children left from earlier calls. onClick reuses the
 * stored bean to open WorkDetailAct through the host BaseActivity.
 */
package com.android.xiaoma.ui.widget.itemview;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.xiaoma.R;
import com.android.xiaoma.common.config.ImageLoaderOptions;
import com.android.xiaoma.logic.beans.WorkBean;
import com.android.xiaoma.tools.DrawableTools;
import com.android.xiaoma.tools.UITools;
import com.android.xiaoma.ui.act.BaseActivity;
import com.android.xiaoma.ui.act.WorkDetailAct;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WorkItemView extends LinearLayout implements View.OnClickListener {

    @ViewInject(R.id.work_item_icon)
    private ImageView work_item_icon;
    @ViewInject(R.id.work_item_name)
    private TextView work_item_name;
    @ViewInject(R.id.work_item_location)
    private TextView work_item_location;
    @ViewInject(R.id.work_item_date)
    private TextView work_item_date;
    @ViewInject(R.id.work_item_state_type1)
    private TextView work_item_state_type1;
    @ViewInject(R.id.work_item_state_type2)
    private TextView work_item_state_type2;

    @ViewInject(R.id.work_item_money)
    private TextView work_item_money;

    @ViewInject(R.id.work_item_tags_line)
    private View work_item_tags_line;
    @ViewInject(R.id.work_item_tags)
    private LinearLayout work_item_tags;

    private WorkBean mWorkBean;

    public WorkItemView(Context context) {
        super(context);
        initViews();
    }

    public WorkItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public WorkItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAnimation();
    }

    private void initViews() {
        // Passing this as root attaches the layout's views directly to this LinearLayout. It runs
        // ahead of the inject call, because the annotated ids belong to this layout.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_item_work,
                this);
        x.view().inject(this);
        setOnClickListener(this);
    }

    public void setData(WorkBean bean) {
        mWorkBean = bean;
        ImageLoader.getInstance().displayImage(bean.getListViewPic(), work_item_icon, ImageLoaderOptions.optionsItemPortfolio);
        work_item_name.setText(bean.getTitle());
        work_item_location.setText(bean.getWorkArea());
        work_item_date.setText(bean.getWorkDate());
        work_item_state_type1.setText(bean.getType());
        work_item_state_type2.setText(bean.getStatus());
        // typeStatus 1 and 2 each get their own badge color. Any other value, including 0, falls
        // back to the same default fill that the work-status badge uses below.
        if (bean.getTypeStatus() == 1) {
            UITools.setBackgroundDrawable(work_item_state_type1, DrawableTools.buildRoundRectDrawable(UITools.XW(30), 0xff90c132));
        } else if (bean.getTypeStatus() == 2) {
            UITools.setBackgroundDrawable(work_item_state_type1, DrawableTools.buildRoundRectDrawable(UITools.XW(30), 0xffe96979));
        } else {
            UITools.setBackgroundDrawable(work_item_state_type1, DrawableTools.buildRoundRectDrawable(UITools.XW(30), 0xffe4e4e4));
        }
        // workStatus has distinct colors for 1, 2 and 3. Every other value uses the same default
        // fill as the type badge.
        if (bean.getWorkStatus() == 1) {
            UITools.setBackgroundDrawable(work_item_state_type2, DrawableTools.buildRoundRectDrawable(UITools.XW(30), 0xfff19725));
        } else if (bean.getWorkStatus() == 2) {
            UITools.setBackgroundDrawable(work_item_state_type2, DrawableTools.buildRoundRectDrawable(UITools.XW(30), 0xff1fb8ec));
        } else if (bean.getWorkStatus() == 3) {
            UITools.setBackgroundDrawable(work_item_state_type2, DrawableTools.buildRoundRectDrawable(UITools.XW(30), 0xff626262));
        } else {
            UITools.setBackgroundDrawable(work_item_state_type2, DrawableTools.buildRoundRectDrawable(UITools.XW(30), 0xffe4e4e4));
        }
        work_item_money.setText(formatMoney(bean.getPrice()));
        formatTags(bean.getTags());
    }

    /**
     * Null or empty input gives null. Otherwise the part before the first 元 is drawn at twice the
     * size and the rest is left at normal size. For example, "200元/天" becomes an enlarged "200"
     * followed by "元/天", and "200" becomes an enlarged "200" followed by an appended 元.
     */
    private SpannableStringBuilder formatMoney(String money) {
        SpannableStringBuilder result = null;
        if (TextUtils.isEmpty(money)) {
            result = null;
        } else {
            int index = money.indexOf("元");
            if (index == -1) {
                result = new SpannableStringBuilder(money);
                result.setSpan(new RelativeSizeSpan(2), 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                result.append("元");
            } else {
                String target = money.substring(0, index);
                String suffix = money.substring(index);
                result = new SpannableStringBuilder();
                result.append(target);
                result.setSpan(new RelativeSizeSpan(2), 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                result.append(suffix);
            }

        }
        return result;
    }

    private void formatTags(String tags) {
        if (TextUtils.isEmpty(tags)) {
            hideTagsWidget();
        } else {
            // split drops trailing empty pieces, so ";" gives an empty array and buildTagsWidget
            // hides the row. "a;;b" keeps an empty middle entry, which is skipped later.
            String[] tagsArray = tags.split(";");
            buildTagsWidget(tagsArray);
        }
    }

    private void hideTagsWidget() {
        work_item_tags_line.setVisibility(View.GONE);
        work_item_tags.setVisibility(View.GONE);
    }

    private void showTagsWidget() {
        work_item_tags_line.setVisibility(View.VISIBLE);
        work_item_tags.setVisibility(View.VISIBLE);
    }

    private void buildTagsWidget(String[] tags) {
        if (tags == null || tags.length == 0) {
            hideTagsWidget();
        } else {
            LinearLayout.LayoutParams itemLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            itemLp.setMargins(0, 0, UITools.XH(14), 0);
            View v = null;
            // Every existing child is hidden first, and only those matched to a non-empty tag are
            // shown again. INVISIBLE rather than GONE means leftover chips still take space in the
            // row.
            for (int i = 0; i < work_item_tags.getChildCount(); i++) {
                v = work_item_tags.getChildAt(i);
                if (v != null) {
                    v.setVisibility(View.INVISIBLE);
                }
            }
            for (int i = 0; i < tags.length; i++) {
                // Empty entries are skipped but still use up index i, so an existing child at that
                // position stays invisible.
                if (tags[i] == null || tags[i].length() == 0) {
                    continue;
                }
                TagItemView itemView = null;
                // Child i is reused when it exists. For example, a row previously bound to three
                // tags and now bound to "a;b" shows children 0 and 1 with the new text and leaves
                // child 2 invisible. The cast assumes every child of work_item_tags was created
                // here as a TagItemView.
                v = work_item_tags.getChildAt(i);
                if (v != null) {
                    itemView = (TagItemView) v;
                    itemView.setVisibility(View.VISIBLE);
                } else {
                    itemView = new TagItemView(getContext());
                    work_item_tags.addView(itemView, itemLp);
                }
                itemView.setText(tags[i]);
            }
            // Visibility is decided by the child count, not by how many children are visible.
            if (work_item_tags.getChildCount() == 0) {
                hideTagsWidget();
            } else {
                showTagsWidget();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Reads the bean stored by setData, so setData must run before the row is clicked. A
        // context that is not a BaseActivity makes the tap a no-op.
        if (getContext() instanceof BaseActivity) {
            Intent intent = new Intent();
            intent.putExtra("id", mWorkBean.getId());
            intent.putExtra("title", mWorkBean.getTitle());
            ((BaseActivity) getContext()).jump2Act(WorkDetailAct.class, intent);
        }
    }

    /**
     * Tag chip with padding, 16sp text and a rounded background drawable. Instances are created
     * only in buildTagsWidget and are reused across setData calls.
     */
    private class TagItemView extends TextView {

        public TagItemView(Context context) {
            super(context);
            init();
        }

        private void init() {
            setPadding(UITools.XW(14), UITools.XH(12), UITools.XW(14),
                    UITools.XH(12));
            setTextColor(getResources().getColor(R.color.common_black_6));
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            UITools.setBackgroundDrawable(this, DrawableTools.buildRoundRectDrawable(UITools.XW(14), 0xffeeeeee));
        }
    }
}
