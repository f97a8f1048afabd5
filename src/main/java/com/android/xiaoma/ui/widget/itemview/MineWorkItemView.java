/*
 * Renders one work record as a list row: picture, title, place, date, a coloured type badge, a
 * price with an enlarged amount, and a strip of tag pills. setData binds the bean, and
 * refreshWorkState enables only the buttons that fit its work status. onClick sends state changes
 * or an application through GlobalApiTask, or opens the comment or detail screen.
 * ChangeStateCallback updates the clicked bean on success and notifies OnEventListener. Tag pill
 * views are kept inside work_item_tags and reused across binds instead of being rebuilt.
 */
package com.android.xiaoma.ui.widget.itemview;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.xiaoma.R;
import com.android.xiaoma.common.config.ImageLoaderOptions;
import com.android.xiaoma.logic.api.DefaultCommonCallbackImp;
import com.android.xiaoma.logic.api.GlobalApiTask;
import com.android.xiaoma.logic.beans.MineWorkBean;
import com.android.xiaoma.tools.DrawableTools;
import com.android.xiaoma.tools.UITools;
import com.android.xiaoma.ui.act.BaseActivity;
import com.android.xiaoma.ui.act.CommentAct;
import com.android.xiaoma.ui.act.MineWorkDetailAct;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MineWorkItemView extends LinearLayout implements View.OnClickListener {
    @ViewInject(R.id.work_item_icon)
    private ImageView work_item_icon;
    @ViewInject(R.id.work_item_name)
    private TextView work_item_name;
    @ViewInject(R.id.work_item_state_type1)
    private TextView work_item_state_type1;
    @ViewInject(R.id.work_item_state_type2)
    private TextView work_item_state_type2;
    @ViewInject(R.id.work_item_location)
    private TextView work_item_location;
    @ViewInject(R.id.work_item_date)
    private TextView work_item_date;

    @ViewInject(R.id.work_item_tags_line)
    private View work_item_tags_line;
    @ViewInject(R.id.work_item_tags)
    private LinearLayout work_item_tags;
    @ViewInject(R.id.work_item_money)
    private TextView work_item_money;

    @ViewInject(R.id.work_item_state_info)
    private TextView work_item_state_info;
    @ViewInject(R.id.work_item_state_cancel)
    private TextView work_item_state_cancel;
    @ViewInject(R.id.work_item_state_doing)
    private TextView work_item_state_doing;
    @ViewInject(R.id.work_item_state_comment)
    private TextView work_item_state_comment;


    /**
     * Pill-shaped tag label with 16sp gray text on a light rounded background. Instances stay as
     * children of work_item_tags and are reused by buildTagsWidget.
     */
    private class TagItemView extends TextView {
        public TagItemView(Context context) {
            super(context);
            init();
        }

        private void init() {
            setPadding(UITools.XW(14), UITools.XH(12), UITools.XW(14), UITools.XH(12));
            setTextColor(getResources().getColor(R.color.common_black_6));
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            UITools.setBackgroundDrawable(this, DrawableTools.buildRoundRectDrawable(UITools.XW(14), 0xffeeeeee));
        }
    }

    public interface OnEventListener {
        public void onChange();

    }

    /**
     * Notified after a state change succeeds; set through setOnEventListener.
     */
    private OnEventListener mOnEventListener;
    /**
     * Bean last passed to setData; the click handlers read its id, title and status.
     */
    private MineWorkBean mWorkBean;

    /**
     * Stops any animation still running on the row once it leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAnimation();
    }

    public MineWorkItemView(Context context) {
        super(context);
        initViews();
    }

    public MineWorkItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MineWorkItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Injection must come after inflation. The second type badge is clickable too and sends an
     * application for this work item.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_item_mine_work, this);
        x.view().inject(this);
        setOnClickListener(this);
        work_item_state_cancel.setOnClickListener(this);
        work_item_state_doing.setOnClickListener(this);
        work_item_state_comment.setOnClickListener(this);
        work_item_state_type2.setOnClickListener(this);

    }

    /**
     * Rebinds every view on each call, because list rows get reused for other beans.
     */
    public void setData(MineWorkBean bean) {
        mWorkBean = bean;
        ImageLoader.getInstance().displayImage(bean.getListViewPic(), work_item_icon, ImageLoaderOptions.optionsItemPortfolio);
        work_item_name.setText(bean.getTitle());
        work_item_location.setText(bean.getWorkArea());
        work_item_date.setText(bean.getWorkDate());


        work_item_state_type1.setText(bean.getType());
        // Badge colour by typeStatus: 1 is green, 2 is red, and any other value is light gray.
        if (bean.getTypeStatus() == 1) {
            UITools.setBackgroundDrawable(work_item_state_type1, DrawableTools.buildRoundRectDrawable(UITools.XW(30), 0xff90c132));
        } else if (bean.getTypeStatus() == 2) {
            UITools.setBackgroundDrawable(work_item_state_type1, DrawableTools.buildRoundRectDrawable(UITools.XW(30), 0xffe96979));
        } else {
            UITools.setBackgroundDrawable(work_item_state_type1, DrawableTools.buildRoundRectDrawable(UITools.XW(30), 0xffe4e4e4));
        }
        // The second badge always uses the same blue, whatever the bean holds.
        UITools.setBackgroundDrawable(work_item_state_type2, DrawableTools.buildRoundRectDrawable(UITools.XW(30), 0xff29a0e2));
        work_item_money.setText(formatMoney(bean.getPrice()));

        formatTags(bean.getTags());

        refreshWorkState(bean);
    }

    /**
     * All buttons are disabled first so a reused row cannot keep a button enabled by the previous
     * bean. Status 10 enables cancel, while 13 and 14 enable doing with their own labels.
     */
    private void refreshWorkState(MineWorkBean bean) {
        work_item_state_info.setText(bean.getStatus());

        work_item_state_cancel.setEnabled(false);
        work_item_state_doing.setEnabled(false);
        work_item_state_comment.setEnabled(false);

        if (bean.getWorkStatus() == 10) {
            work_item_state_cancel.setEnabled(true);
        } else if (bean.getWorkStatus() == 13) {
            work_item_state_doing.setText("开始工作");
            work_item_state_doing.setEnabled(true);
        } else if (bean.getWorkStatus() == 14) { // 开始工作
            work_item_state_doing.setText("工作结束");
            work_item_state_doing.setEnabled(true);
        }

        // Comment is enabled whenever hasCommented is 1, or at status 15 while hasCommented is 0;
        // status 14 with 0 leaves it disabled.
        if (bean.getHasCommented() == 1 || (bean.getWorkStatus() == 15 && bean.getHasCommented() == 0)) {
            work_item_state_comment.setEnabled(true);
        }
    }

    /**
     * Returns null for a null or empty price, and TextView shows null as empty text. Otherwise the
     * amount before the first "元" is drawn at double size. For example, "120元/天" splits at index 3
     * into "120", enlarged, and "元/天" at normal size. A price with no "元", such as "80", is
     * enlarged in full and then "元" is appended.
     */
    private SpannableStringBuilder formatMoney(String money) {
        SpannableStringBuilder builder = null;
        if (!TextUtils.isEmpty(money)) {
            int _index = money.indexOf("元");

            if (_index == -1) {
                builder = new SpannableStringBuilder(money);
                builder.setSpan(new RelativeSizeSpan(2), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append("元");
            } else {
                String _amount = money.substring(0, _index);
                String _unit = money.substring(_index);
                builder = new SpannableStringBuilder();
                builder.append(_amount);
                builder.setSpan(new RelativeSizeSpan(2), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(_unit);
            }

        }
        return builder;
    }


    /**
     * Tags come as one string separated by ";". A null or empty string hides the strip and its
     * divider line.
     */
    private void formatTags(String tags) {
        if (TextUtils.isEmpty(tags)) {
            hideTagsWidget();
        } else {
            String[] strings = tags.split(";");
            buildTagsWidget(strings);
        }
    }

    /**
     * The divider line and the strip are always hidden or shown together.
     */
    private void hideTagsWidget() {
        work_item_tags_line.setVisibility(GONE);
        work_item_tags.setVisibility(GONE);
    }

    private void showTagsWidget() {
        work_item_tags_line.setVisibility(VISIBLE);
        work_item_tags.setVisibility(VISIBLE);
    }

    /**
     * Child views are reused by index: every existing child is first set INVISIBLE, which keeps
     * its space, then the child at the tag's index is shown and relabelled, or a new pill is
     * appended if that index has no child.
     */
    private void buildTagsWidget(String[] tags) {
        if (tags == null || tags.length == 0) {
            hideTagsWidget();
        } else {
            LinearLayout.LayoutParams itemLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each pill gets a right margin of UITools.XH(14) to space it from the next one.
            itemLp.setMargins(0, 0, UITools.XH(14), 0);
            int i;
            for (i = 0; i < work_item_tags.getChildCount(); i++) {
                View _cache = work_item_tags.getChildAt(i);
                if (_cache != null) {
                    _cache.setVisibility(INVISIBLE);
                }
            }
            TagItemView itemView;
            for (i = 0; i < tags.length; i++) {
                // Empty entries, as in "a;;b", get no pill, and the child at that index keeps
                // whatever state the first loop gave it.
                if (tags[i] == null || tags[i].length() == 0) {
                    continue;
                }
                View _cache = work_item_tags.getChildAt(i);
                if (_cache != null) {
                    // Every child of the strip is assumed to be a TagItemView, since this method
                    // is the only place that adds children here.
                    itemView = (TagItemView) _cache;
                    itemView.setVisibility(VISIBLE);
                } else {
                    itemView = new TagItemView(getContext());
                    work_item_tags.addView(itemView, itemLp);
                }
                itemView.setText(tags[i]);
            }


            // The count includes children left INVISIBLE, so once any pill has been created the
            // strip stays shown, even when every current tag is empty.
            if (work_item_tags.getChildCount() == 0) {
                hideTagsWidget();
            } else {
                showTagsWidget();
            }
        }
    }


    public void setOnEventListener(OnEventListener l) {
        mOnEventListener = l;
    }

    /**
     * The default branch handles taps on the row itself, which initViews registered as its own
     * listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.work_item_state_cancel:
                // Asks the server for state 11; the callback keeps the bean so the reply updates
                // it.
                GlobalApiTask.changeMineWorkState(mWorkBean.getId(), 11, new ChangeStateCallback(11, mWorkBean));
                break;
            case R.id.work_item_state_type2: // 申请工作
                // Sends an application for this work id. The reply's "info" status 1 shows a
                // success toast, and any other status shows the server message through onError.
                GlobalApiTask.applyInfo(mWorkBean.getId(), new DefaultCommonCallbackImp<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        JSONObject jsonState = result.optJSONObject("info");
                        if (jsonState.optInt("status") != 1) {
                            onError(new Exception(jsonState.optString("message")), false);
                        } else {
                            UITools.ShowSuccessCustomToast(MineWorkItemView.this.getContext(), "申请已发送,请等待..");
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        UITools.ShowHttpErrorCustomToast(MineWorkItemView.this.getContext(), ex);
                    }

                });
                break;
            case R.id.work_item_state_doing:
                // Status 13 requests 14 and status 14 requests 15; any other status sends nothing.
                if (mWorkBean != null) {
                    if (mWorkBean.getWorkStatus() == 13) {
                        GlobalApiTask.changeMineWorkState(mWorkBean.getId(), 14, new ChangeStateCallback(14, mWorkBean));
                    } else if (mWorkBean.getWorkStatus() == 14) {
                        GlobalApiTask.changeMineWorkState(mWorkBean.getId(), 15, new ChangeStateCallback(15, mWorkBean));
                    }
                }

                break;
            case R.id.work_item_state_comment:
                if (mWorkBean != null) {
                    // Passes the id, the commented flag and style 1 to the comment screen; the
                    // learning row uses style 2.
                    Intent intent = new Intent();
                    intent.putExtra("id", mWorkBean.getId());
                    intent.putExtra("isCommentState", mWorkBean.getHasCommented());
                    intent.putExtra("style", 1);
                    ((BaseActivity) getContext()).jump2Act(CommentAct.class, intent);
                }
                break;
            default:
                // Opens the work detail screen only when the view sits in a BaseActivity.
                if (getContext() instanceof BaseActivity) {
                    Intent intent = new Intent();
                    intent.putExtra("id", mWorkBean.getId());
                    intent.putExtra("title", mWorkBean.getTitle());
                    ((BaseActivity) getContext()).jump2Act(MineWorkDetailAct.class, intent);
                }
                break;
        }
    }

    /**
     * Carries the requested state and the bean from click time, so the reply is applied to that
     * bean even if the row has since been bound to another one.
     */
    private class ChangeStateCallback extends DefaultCommonCallbackImp<JSONObject> {
        private int state;
        private MineWorkBean bean;

        public ChangeStateCallback(int state, MineWorkBean bean) {
            this.state = state;
            this.bean = bean;
        }

        @Override
        public void onSuccess(JSONObject result) {
            // A reply whose "info" status is not 1 is turned into an error carrying the server's
            // message.
            JSONObject jsonState = result.optJSONObject("info");
            if (jsonState.optInt("status") != 1) {
                onError(new Exception(jsonState.optString("message")), false);
            } else if (bean != null) {
                if (state == 11) { // 取消申请
                    bean.setStatus("取消申请");
                    bean.setWorkStatus(11);
                } else if (state == 14) { // 开始工作
                    bean.setStatus("开始工作");
                    bean.setWorkStatus(14);
                } else if (state == 15) {
                    bean.setStatus("工作结束");
                    bean.setWorkStatus(15);
                }

                if (mOnEventListener != null) {
                    mOnEventListener.onChange();
                }
            }
        }

        private void refresh() {
            if (mWorkBean == bean) {
                refreshWorkState(mWorkBean);
            }
        }

        /**
         * Network failures and rejected replies both end in the same error toast.
         */
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            UITools.ShowHttpErrorCustomToast(MineWorkItemView.this.getContext(), ex);
        }


    }

}
