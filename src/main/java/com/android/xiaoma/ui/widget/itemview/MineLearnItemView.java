/*
 * Renders one learning record as a list row and lets the user move it through its study states.
 * setData stores the bean, fills the image and text views, then refreshWorkState enables only the
 * action buttons that fit the bean's study status. onClick routes taps by view id: the cancel and
 * doing buttons send a state change through GlobalApiTask, while the comment button and the row
 * itself open other screens through BaseActivity.jump2Act. On success ChangeStateCallback writes
 * the new status into the same bean and notifies the OnEventListener; it never calls
 * refreshWorkState, so the buttons change only when setData runs again. setData must run before
 * any click, because onClick reads mLearnBean.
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
import com.android.xiaoma.logic.api.DefaultCommonCallbackImp;
import com.android.xiaoma.logic.api.GlobalApiTask;
import com.android.xiaoma.logic.beans.MineLearnBean;
import com.android.xiaoma.tools.DrawableTools;
import com.android.xiaoma.tools.UITools;
import com.android.xiaoma.ui.act.BaseActivity;
import com.android.xiaoma.ui.act.CommentAct;
import com.android.xiaoma.ui.act.MineLearnDetailAct;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MineLearnItemView extends LinearLayout implements View.OnClickListener {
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

    /**
     * Badge that setData always hides, so it never shows for learning rows.
     */
    @ViewInject(R.id.learn_item_state)
    private TextView learn_item_state;
    @ViewInject(R.id.learn_item_tag)
    private TextView learn_item_tag;

    @ViewInject(R.id.learn_item_tags_line)
    private View learn_item_tags_line;

    @ViewInject(R.id.work_item_state_info)
    private TextView work_item_state_info;
    @ViewInject(R.id.work_item_state_cancel)
    private TextView work_item_state_cancel;
    @ViewInject(R.id.work_item_state_doing)
    private TextView work_item_state_doing;
    @ViewInject(R.id.work_item_state_comment)
    private TextView work_item_state_comment;


    /**
     * Called after the server accepts a state change, once the bean already holds the new status.
     */
    public interface OnEventListener {
        public void onChange();

    }

    private OnEventListener mOnEventListener;
    /**
     * Bean last passed to setData; the click handlers read its id, title and status.
     */
    private MineLearnBean mLearnBean;

    /**
     * Stops any animation still running on the row once it leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAnimation();
    }

    public MineLearnItemView(Context context) {
        super(context);
        initViews();
    }

    public MineLearnItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MineLearnItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Injection has to follow inflation, because the annotated ids only exist in the inflated
     * layout. The row and all three buttons share this one listener, and onClick tells them apart
     * by id.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_item_mine_learn, this);
        x.view().inject(this);
        setOnClickListener(this);
        work_item_state_cancel.setOnClickListener(this);
        work_item_state_doing.setOnClickListener(this);
        work_item_state_comment.setOnClickListener(this);
    }

    /**
     * Can be called again on the same view with another bean, so every view it touches is set
     * again each time.
     */
    public void setData(MineLearnBean bean) {
        mLearnBean = bean;
        ImageLoader.getInstance().displayImage(bean.getListViewPic(), learn_item_icon, ImageLoaderOptions.optionsItemPortfolio);
        learn_item_name.setText(bean.getTitle());
        learn_item_location.setText(bean.getStudyArea());
        learn_item_date.setText(bean.getStudyDate());
        // The count is shown with a unit character appended, so 5 persons displays as "5人".
        learn_item_number.setText(bean.getPersons() + "人");
        // Rounded blue background with corner radius UITools.XW(30).
        UITools.setBackgroundDrawable(learn_item_number, DrawableTools.buildRoundRectDrawable(UITools.XW(30), 0xff81cef2));
        learn_item_state.setVisibility(GONE);
        learn_item_tag.setText(bean.getTags());
        work_item_state_info.setText(bean.getStatus());
        refreshWorkState(bean);
    }

    /**
     * All three buttons are disabled first, so a reused row never keeps a button enabled by the
     * previous bean. Example: status 10 enables only cancel, and status 13 enables doing with its
     * start label.
     */
    private void refreshWorkState(MineLearnBean bean) {
        work_item_state_cancel.setEnabled(false);
        work_item_state_doing.setEnabled(false);
        work_item_state_comment.setEnabled(false);

        if (bean.getStudyStatus() == 10) {
            work_item_state_cancel.setEnabled(true);
        } else if (bean.getStudyStatus() == 13) {
            work_item_state_doing.setText("开始培训");
            work_item_state_doing.setEnabled(true);
        } else if (bean.getStudyStatus() == 14) { // 培训中
            work_item_state_doing.setText("培训结束");
            work_item_state_doing.setEnabled(true);
        }

        // Comment is enabled whenever hasCommented is 1, whatever the status, or at status 15
        // while hasCommented is 0. For example, status 14 with hasCommented 0 leaves it disabled.
        if (bean.getHasCommented() == 1 || (bean.getStudyStatus() == 15 && bean.getHasCommented() == 0)) {
            work_item_state_comment.setEnabled(true);
        }
    }


    public void setOnEventListener(OnEventListener l) {
        mOnEventListener = l;
    }

    /**
     * The default branch handles taps on the row itself, because initViews registered this view as
     * its own click listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.work_item_state_cancel:
                // Asks the server for state 11; the callback receives the bean so it can apply the
                // result later.
                GlobalApiTask.changeMineLearnState(mLearnBean.getId(), 11, new ChangeStateCallback(11, mLearnBean));
                break;
            case R.id.work_item_state_doing:
                // Status 13 requests 14 and status 14 requests 15; any other status sends nothing.
                if (mLearnBean != null) {
                    if (mLearnBean.getStudyStatus() == 13) {
                        GlobalApiTask.changeMineLearnState(mLearnBean.getId(), 14, new ChangeStateCallback(14, mLearnBean));
                    } else if (mLearnBean.getStudyStatus() == 14) {
                        GlobalApiTask.changeMineLearnState(mLearnBean.getId(), 15, new ChangeStateCallback(15, mLearnBean));
                    }
                }
                break;
            case R.id.work_item_state_comment:
                if (mLearnBean != null) {
                    // Passes the record id, its commented flag and style 2 to the comment screen.
                    // The work row uses style 1.
                    Intent intent = new Intent();
                    intent.putExtra("id", mLearnBean.getId());
                    intent.putExtra("isCommentState", mLearnBean.getHasCommented());
                    intent.putExtra("style", 2);
                    ((BaseActivity) getContext()).jump2Act(CommentAct.class, intent);
                }
                break;
            default:
                // Opens the detail screen only when the view sits in a BaseActivity; otherwise the
                // tap does nothing.
                if (getContext() instanceof BaseActivity) {
                    Intent intent = new Intent();
                    intent.putExtra("id", mLearnBean.getId());
                    intent.putExtra("title", mLearnBean.getTitle());
                    ((BaseActivity) getContext()).jump2Act(MineLearnDetailAct.class, intent);
                }
                break;
        }
    }

    /**
     * Holds the requested state and the bean as they were at click time, so the reply updates that
     * bean even if the row has been given new data since.
     */
    private class ChangeStateCallback extends DefaultCommonCallbackImp<JSONObject> {
        private int state;
        private MineLearnBean bean;

        public ChangeStateCallback(int state, MineLearnBean bean) {
            this.state = state;
            this.bean = bean;
        }

        @Override
        public void onSuccess(JSONObject result) {
            // The outcome lives in the reply's "info" object. Any status other than 1 goes to
            // onError with the server's message, which shows as a toast.
            JSONObject jsonState = result.optJSONObject("info");
            if (jsonState.optInt("status") != 1) {
                onError(new Exception(jsonState.optString("message")), false);
            } else if (bean != null) {
                if (state == 11) { // 取消申请
                    bean.setStatus("取消申请");
                    bean.setStudyStatus(11);
                } else if (state == 14) { // 开始培训
                    bean.setStatus("开始培训");
                    bean.setStudyStatus(14);
                } else if (state == 15) {
                    bean.setStatus("培训结束");
                    bean.setStudyStatus(15);
                }

                // The listener is still notified when the state matched no branch.
                if (mOnEventListener != null) {
                    mOnEventListener.onChange();
                }
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Every failure, whether from the network or from a rejected reply, ends in the same
            // error toast.
            UITools.ShowHttpErrorCustomToast(MineLearnItemView.this.getContext(), ex);
        }


    }
}
