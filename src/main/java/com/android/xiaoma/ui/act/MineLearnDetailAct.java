/*
 * Shows one training course and lets the user sign up for it. initView reads the course id and
 * title from the launching Intent, hides the content and requests the details through
 * GetDetailCallback, whose constructor shows the progress view and whose onFinished hides it.
 * refreshUi fills the text views, keeps the bean in mLearnDetailBean and reveals the content. A
 * click on the sign-up button opens the login screen for a user who is not logged in, and
 * otherwise posts joinLearn with the stored bean's id, locking the button on success.
 */
package com.android.xiaoma.ui.act;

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

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的培训详情
 */
@ContentView(R.layout.act_learn_detail)
public class MineLearnDetailAct extends AbsBaseTitleActivity implements View.OnClickListener {

    /**
     * Intent extra keys: EXT_ID holds the course id sent with the detail request, and EXT_TITLE
     * holds the text used as the screen title.
     */
    public static final String EXT_ID = "id";
    public static final String EXT_TITLE = "title";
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
     * Set only by refreshUi, so it stays null until the detail request succeeds; onClick checks it
     * before joining.
     */
    private LearnDetailBean mLearnDetailBean;

    @Override
    public void initView() {
        setTitle(getIntent().getStringExtra(EXT_TITLE));
        learn_detail_done.setOnClickListener(this);
        // The content stays hidden until refreshUi runs, so a failed request leaves only the title
        // bar and an error toast.
        btaHideContentView();
        String id = getIntent().getStringExtra(EXT_ID);
        GlobalApiTask.getMineLearnDetail(id, new GetDetailCallback());
    }

    private void refreshUi(LearnDetailBean bean) {
        mLearnDetailBean = bean;
        learn_detail_name.setText(bean.getTitle());
        learn_detail_date.setText(bean.getStudyDate());
        learn_detail_area.setText(bean.getStudyAddress());
        // 这个字段是培训级别
        learn_detail_money.setText(bean.getStudyLevel());
        learn_detail_content1.setText(bean.getStudyTarget());
        learn_detail_content2.setText(bean.getStudyContent());

        // The sign-up button is set to GONE each time the details are shown.
        learn_detail_done.setVisibility(View.GONE);
        btaShowContentView();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.learn_detail_done:
            if (!UserInfoService.getInstance().isUserLogin()) {
                jump2Act(getContext(), LoginAct.class);
            } else {
                // Nothing is sent while the details have not loaded.
                if (mLearnDetailBean != null) {
                    btaShowProgressView();
                    GlobalApiTask.joinLearn(mLearnDetailBean.getId(), new DefaultCommonCallbackImp<JSONObject>() {

                        @Override
                        public void onSuccess(JSONObject result) {
                            JSONObject jsonState = result.optJSONObject("info");
                            // Any info.status other than 1 is routed to onError with the server's
                            // message.
                            if (jsonState.optInt("status") != 1) {
                                onError(new Exception(jsonState.optString("message")), false);
                            } else {
                                // On success the button reads 已报名, is disabled and loses its
                                // listener, so the same course cannot be joined again from this
                                // screen.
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
                            // Hides the progress view that was shown just before joinLearn was
                            // sent.
                            btaHideProgressView();
                        }

                    });
                }
            }
            break;
        }
    }

    private class GetDetailCallback extends DefaultCommonCallbackImp<JSONObject> {
        /**
         * Building the callback shows the progress view, so the spinner starts at the moment
         * initView creates the request.
         */
        public GetDetailCallback(){
            btaShowProgressView();
        }
        @Override
        public void onSuccess(JSONObject result) {
             JSONObject jsonState = result.optJSONObject("info");
             if (jsonState.optInt("status") != 1) {
             onError(new Exception(jsonState.optString("message")), false);
             } else {
             // Here data is parsed as a single object, not an array.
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
