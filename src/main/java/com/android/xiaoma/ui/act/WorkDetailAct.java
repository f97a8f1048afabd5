/*
 * Shows one work posting fetched by id and lets the user share it, open the company page, or sign
 * up for it. initView hides the content and starts the detail request. GetDetailCallback checks
 * the "info.status" envelope, parses "data" into a WorkDetailBean and hands it to refreshUi.
 * refreshUi stores the bean in mWorkDetailBean, fills the views, picks the sign-up button state
 * and then shows the content. The share button, the company link and sign-up all read
 * mWorkDetailBean, so they only act after a successful load.
 */
package com.android.xiaoma.ui.act;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.xiaoma.R;
import com.android.xiaoma.logic.api.DefaultCommonCallbackImp;
import com.android.xiaoma.logic.api.GlobalApiTask;
import com.android.xiaoma.logic.beans.WorkDetailBean;
import com.android.xiaoma.logic.service.UserInfoService;
import com.android.xiaoma.tools.UITools;
import com.android.xiaoma.ui.act.common.ShowWebViewAct;
import com.android.xiaoma.ui.widget.title.CommonTitleWidget;
import com.android.xiaoma.utils.ShareUtils;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_work_detail)
public class WorkDetailAct extends AbsBaseTitleActivity implements View.OnClickListener {

    /**
     * Intent extra keys: EXT_ID names the posting to request and EXT_TITLE is the text put in the
     * title bar.
     */
    public final static String EXT_ID = "id";
    public final static String EXT_TITLE = "title";

    @ViewInject(R.id.work_detail_name)
    private TextView work_detail_name;
    @ViewInject(R.id.work_detail_date)
    private TextView work_detail_date;

    @ViewInject(R.id.work_detail_area)
    private TextView work_detail_area;
    @ViewInject(R.id.work_detail_money)
    private TextView work_detail_money;
    @ViewInject(R.id.work_detail_content2)
    private TextView work_detail_content2;
    @ViewInject(R.id.work_detail_content1)
    private TextView work_detail_content1;
    @ViewInject(R.id.work_detail_company)
    private TextView work_detail_company;
    @ViewInject(R.id.work_detail_done)
    private Button work_detail_done;


    /**
     * Set only by refreshUi after a successful load and null until then, or for good if the
     * request fails, which is why the share and click handlers test it.
     */
    private WorkDetailBean mWorkDetailBean;

    @Override
    protected View btaBuildCustomTitleWidget() {
        CommonTitleWidget titleWidget = new CommonTitleWidget(getContext());
        titleWidget.setTitle(getIntent().getStringExtra(EXT_TITLE));
        // A tap before the detail has loaded, or when the response carried no share info, shows an
        // error toast instead of sharing.
        titleWidget.setFuncButton(getResources().getDrawable(R.drawable.icon_share), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWorkDetailBean == null || mWorkDetailBean.getShareInfo() == null) {
                    UITools.ShowLogicErrorCustomToast(getContext(), "数据异常,请稍后重试.");
                } else {
                    ShareUtils.share((Activity) getContext(), mWorkDetailBean.getShareInfo().getShareTitle(),
                            mWorkDetailBean.getShareInfo().getShareContent(), mWorkDetailBean.getShareInfo().getShareUrl(), mWorkDetailBean.getShareInfo().getShareimgUrl());
                }
            }
        });
        return titleWidget;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to ShareUtils after the default handling, so results from the
        // share started in the title bar reach it.
        ShareUtils.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void initView() {
        work_detail_company.setOnClickListener(this);
        work_detail_done.setOnClickListener(this);

        // The content stays hidden until refreshUi calls btaShowContentView; when the request
        // fails, nothing here shows it again.
        btaHideContentView();
        String id = getIntent().getStringExtra(EXT_ID);
        // GetDetailCallback's constructor shows the progress view, so progress is already visible
        // when the request starts.
        GlobalApiTask.getWorkDetail(id, new GetDetailCallback());
    }

    private void refreshUi(WorkDetailBean bean) {
        mWorkDetailBean = bean;

        work_detail_name.setText(bean.getTitle());
        work_detail_date.setText(bean.getWorkDate());
        work_detail_area.setText(bean.getWorkAddress());
        // An empty or null price makes formatMoney return null, which is passed straight to
        // setText.
        work_detail_money.setText(formatMoney(bean.getPrice(),bean.getPayType()));
        work_detail_content1.setText(bean.getWorkRequires());
        work_detail_content2.setText(bean.getWorkContent());
        work_detail_company.setText(bean.getCompany());

        // work status: 1 recruiting, 2 full, 3 ended; yibaoming: 1 joined, 0 not joined
        if(bean.getWorkStatus() == 1){
            // A yibaoming value other than 1 or 0 hides the button, as does a work status outside
            // 1 to 3 below.
            if(bean.getYibaoming() == 1){
                work_detail_done.setVisibility(View.VISIBLE);
                work_detail_done.setText("已报名");
                work_detail_done.setEnabled(false);
                // Clearing the listener as well as disabling keeps onClick's sign-up branch from
                // running for a posting already joined.
                work_detail_done.setOnClickListener(null);
            }else if(bean.getYibaoming() == 0){
                work_detail_done.setVisibility(View.VISIBLE);
                work_detail_done.setText("马上报名");
                work_detail_done.setEnabled(true);
                work_detail_done.setOnClickListener(this);
            }else{
                work_detail_done.setVisibility(View.GONE);
            }
        }else if(bean.getWorkStatus() == 2){
            work_detail_done.setVisibility(View.VISIBLE);
            work_detail_done.setText("已招满");
            work_detail_done.setEnabled(false);
            work_detail_done.setOnClickListener(null);
        }else if(bean.getWorkStatus() == 3){
            work_detail_done.setVisibility(View.VISIBLE);
            work_detail_done.setText("已结束");
            work_detail_done.setEnabled(false);
            work_detail_done.setOnClickListener(null);
        } else{
            work_detail_done.setVisibility(View.GONE);
        }

        btaShowContentView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.work_detail_company:
                if(mWorkDetailBean!=null){
                    Intent intent = new Intent();
                    intent.putExtra("title",mWorkDetailBean.getCompany());
                    intent.putExtra("url",mWorkDetailBean.getCompanyLink());
                    jump2Act(ShowWebViewAct.class,intent);
                }
                break;
            case R.id.work_detail_done:
                // Without a login the user is sent to LoginAct and the request is not made; they
                // must tap again after logging in.
                if(!UserInfoService.getInstance().isUserLogin()){
                    jump2Act(getContext(), LoginAct.class);
                    return;
                }
                if(mWorkDetailBean!=null){
                    // Progress is shown before the request and hidden in onFinished, on success
                    // and on failure alike.
                    btaShowProgressView();
                    GlobalApiTask.joinWork(mWorkDetailBean.getId(), new DefaultCommonCallbackImp<JSONObject>(){
                        @Override
                        public void onSuccess(JSONObject result) {
                            JSONObject jsonState = result.optJSONObject("info");
                            // Failure is reported inside the response body: any info.status other
                            // than 1 becomes an Exception carrying the server's message and goes
                            // through onError.
                            if (jsonState.optInt("status") != 1) {
                                onError(new Exception(jsonState.optString("message")), false);
                            } else {
                                // Only the button is updated, not the bean, so mWorkDetailBean
                                // keeps its old yibaoming value after a successful sign-up.
                                work_detail_done.setText("已报名");
                                work_detail_done.setEnabled(false);
                                work_detail_done.setOnClickListener(null);
                                UITools.ShowSuccessCustomToast(getContext(), "报名成功");
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            UITools.ShowHttpErrorCustomToast(getContext(),ex);
                        }

                        @Override
                        public void onFinished() {
                            btaHideProgressView();
                        }
                    });
                }
                break;
        }
    }

    /**
     * Handles the detail response and shows the progress view when constructed, so each instance
     * should be created right before its request.
     */
    private class GetDetailCallback extends DefaultCommonCallbackImp<JSONObject> {
        public GetDetailCallback() {
            btaShowProgressView();
        }

        @Override
        public void onSuccess(JSONObject result) {
            JSONObject jsonState = result.optJSONObject("info");
            if (jsonState.optInt("status") != 1) {
                onError(new Exception(jsonState.optString("message")), false);
            } else {
                // fastjson maps the "data" string onto the bean, and refreshUi then fills the
                // screen from it.
                WorkDetailBean bean = JSON.parseObject(result.optString("data"), WorkDetailBean.class);
                refreshUi(bean);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Only a toast is shown here; the content hidden in initView stays hidden.
            UITools.ShowHttpErrorCustomToast(getContext(),ex);
        }

        @Override
        public void onFinished() {
            btaHideProgressView();
        }
    }

    private SpannableStringBuilder formatMoney(String money,String type) {
        if (TextUtils.isEmpty(money)) {
            return null;
        }

        SpannableStringBuilder ssb = null;
        // Only the first "元" is used as the split point.
        int _index = money.indexOf("元");
        if (_index == -1) {
            ssb = new SpannableStringBuilder(money);
            ssb.setSpan(new RelativeSizeSpan(2f), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The bracketed pay type is set off by a full-width space.
            ssb.append("元/月").append("　[").append(type==null?"--":type).append("]");
        } else {
            String _amount = money.substring(0, _index);
            String _unit = money.substring(_index);
            ssb = new SpannableStringBuilder();
            ssb.append(_amount);
            // Covers only the part before "元", because _unit is appended after the span is set.
            ssb.setSpan(new ForegroundColorSpan(0xFFFC4246), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(_unit).append("　[").append(type==null?"--":type).append("]");
        }
        return ssb;
    }
}
