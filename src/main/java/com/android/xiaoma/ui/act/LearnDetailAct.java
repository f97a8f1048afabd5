/*
 * Shows one entry loaded by the id passed in EXT_ID, under the title passed in EXT_TITLE, and lets
 * the user share it or sign up for it. initView hides the content and starts
 * GlobalApiTask.getLearnDetail. GetDetailCallback parses the "data" object into a LearnDetailBean,
 * and refreshUi then fills the text views, keeps the bean in mLearnDetailBean, sets up the sign-up
 * button from the bean's status fields and reveals the content. Both the share button and the
 * sign-up click read mLearnDetailBean, so they only act after that load has succeeded.
 */
package com.android.xiaoma.ui.act;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.xiaoma.R;
import com.android.xiaoma.logic.api.DefaultCommonCallbackImp;
import com.android.xiaoma.logic.api.GlobalApiTask;
import com.android.xiaoma.logic.beans.LearnDetailBean;
import com.android.xiaoma.logic.service.UserInfoService;
import com.android.xiaoma.tools.UITools;
import com.android.xiaoma.ui.widget.title.CommonTitleWidget;
import com.android.xiaoma.utils.ShareUtils;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_learn_detail)
public class LearnDetailAct extends AbsBaseTitleActivity implements View.OnClickListener {

    /**
     * Intent extra keys the caller must supply: the title string and the id of the entry to load.
     */
    public static final String EXT_TITLE = "title";
    public static final String EXT_ID = "id";

    @ViewInject(R.id.learn_detail_name)
    private TextView learn_detail_name;
    @ViewInject(R.id.learn_detail_date)
    private TextView learn_detail_date;
    @ViewInject(R.id.learn_detail_area)
    private TextView learn_detail_area;
    @ViewInject(R.id.learn_detail_money)
    private TextView learn_detail_money;
    @ViewInject(R.id.learn_detail_content1)
    private TextView learn_detail_content1;
    @ViewInject(R.id.learn_detail_content2)
    private TextView learn_detail_content2;
    @ViewInject(R.id.learn_detail_done)
    private Button learn_detail_done;

    /**
     * Set only by refreshUi. It stays null if the load fails, which leaves share and sign-up
     * inert.
     */
    private LearnDetailBean mLearnDetailBean;
    @Override
    protected View btaBuildCustomTitleWidget() {
        CommonTitleWidget titleWidget = new CommonTitleWidget(getContext());
        titleWidget.setTitle(getIntent().getStringExtra(EXT_TITLE));
        // The share action takes everything from the loaded bean's share info, and shows a toast
        // instead while the bean or its share info is missing.
        titleWidget.setFuncButton(getResources().getDrawable(R.drawable.icon_share), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLearnDetailBean == null || mLearnDetailBean.getShareInfo() == null) {
                    UITools.ShowLogicErrorCustomToast(getContext(), "数据异常,请稍后重试.");
                    return;
                }
                // Passes the share title, content, link URL and image URL in that order.
                ShareUtils.share((Activity) getContext(), mLearnDetailBean.getShareInfo().getShareTitle(),
                        mLearnDetailBean.getShareInfo().getShareContent(),mLearnDetailBean.getShareInfo().getShareUrl(),
                        mLearnDetailBean.getShareInfo().getShareimgUrl());
            }
        });
        return titleWidget;
    }

    @Override
    public void initView() {
        learn_detail_done.setOnClickListener(this);
        // The content stays hidden until refreshUi calls btaShowContentView, so a failed load
        // leaves only the title bar and an error toast.
        btaHideContentView();
        String id = getIntent().getStringExtra(EXT_ID);
        // When the extra is absent, getStringExtra yields null and that null is passed on to the
        // request unchanged.
        GlobalApiTask.getLearnDetail(id, new GetDetailCallback());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the base class first and then to ShareUtils.
        ShareUtils.onActivityResult(this, requestCode, resultCode, data);
    }

    private void refreshUi(LearnDetailBean bean) {
        mLearnDetailBean = bean;
        learn_detail_name.setText(bean.getTitle());
        learn_detail_date.setText(bean.getStudyDate());
        learn_detail_area.setText(bean.getStudyAddress());
        learn_detail_money.setText(bean.getStudyLevel());
        learn_detail_content1.setText(bean.getStudyTarget());
        learn_detail_content2.setText(bean.getStudyContent());
        // If status is 1, yibaoming 1 shows a disabled "已报名" label, yibaoming 0 shows an enabled
        // sign-up button, and any other yibaoming hides the button. Status 2 and 3 show disabled
        // "招满" and "已结束" labels. Any other status hides the button. The disabled states also clear
        // the listener, so they cannot reach onClick.
        if(bean.getStudyStatus() == 1){
            if (bean.getYibaoming() == 1) {
                learn_detail_done.setVisibility(View.VISIBLE);
                learn_detail_done.setText("已报名");
                learn_detail_done.setEnabled(false);
                learn_detail_done.setOnClickListener(null);
            } else if (bean.getYibaoming() == 0) {
                learn_detail_done.setVisibility(View.VISIBLE);
                learn_detail_done.setText("马上报名");
                learn_detail_done.setEnabled(true);
                learn_detail_done.setOnClickListener(this);
            } else {//不显示
                learn_detail_done.setVisibility(View.GONE);
            }
        } else if(bean.getStudyStatus() == 2){
            learn_detail_done.setVisibility(View.VISIBLE);
            learn_detail_done.setText("招满");
            learn_detail_done.setEnabled(false);
            learn_detail_done.setOnClickListener(null);
        } else if(bean.getStudyStatus() == 3){
            learn_detail_done.setVisibility(View.VISIBLE);
            learn_detail_done.setText("已结束");
            learn_detail_done.setEnabled(false);
            learn_detail_done.setOnClickListener(null);
        } else{
            //不显示
            learn_detail_done.setVisibility(View.GONE);
        }
        btaShowContentView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.learn_detail_done:
                // Login is checked on each tap. Logged-out users go to LoginAct and no request is
                // made.
                if (!UserInfoService.getInstance().isUserLogin()) {
                    jump2Act(getContext(), LoginAct.class);
                    return;
                }
                // Without a loaded bean the tap does nothing, since there is no id to send.
                if (mLearnDetailBean != null) {
                    btaShowProgressView();
                    GlobalApiTask.joinLearn(mLearnDetailBean.getId(), new DefaultCommonCallbackImp<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            JSONObject jsonState = result.optJSONObject("info");
                            if (jsonState.optInt("status") != 1) {
                                onError(new Exception(jsonState.optString("message")), false);
                            } else {
                                // On success the button switches to the same disabled state
                                // refreshUi uses for yibaoming 1, without reloading the entry.
                                learn_detail_done.setText("已报名");
                                learn_detail_done.setEnabled(false);
                                learn_detail_done.setOnClickListener(null);
                                UITools.ShowSuccessCustomToast(getContext(), "报名成功");
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            UITools.ShowHttpErrorCustomToast(getContext(), ex);
                        }

                        @Override
                        public void onFinished() {
                            btaHideProgressView();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    private class GetDetailCallback extends DefaultCommonCallbackImp<JSONObject> {
        /**
         * Because progress is shown in the constructor, it appears as soon as initView creates
         * this callback, just before the request starts.
         */
        public GetDetailCallback() {
            btaShowProgressView();
        }

        @Override
        public void onSuccess(JSONObject result) {
            JSONObject jsonState = result.optJSONObject("info");
            if (jsonState.optInt("status") != 1) {
                onError(new Exception(jsonState.optString("message")), false);
            } else {
                // Only the "data" field is parsed into the bean; "info" is used just for the
                // status check above.
                LearnDetailBean bean = JSON.parseObject(result.optString("data"), LearnDetailBean.class);
                refreshUi(bean);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            UITools.ShowHttpErrorCustomToast(getContext(), ex);
        }

        @Override
        public void onFinished() {
            btaHideProgressView();
        }
    }
}
