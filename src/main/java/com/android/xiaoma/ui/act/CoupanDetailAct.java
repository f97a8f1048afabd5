/*
 * Shows one coupon, fetched by the id in the launching intent and titled by its title extra, and
 * lets the user share or claim it. The content stays hidden until GetDetailCallback succeeds.
 * refreshUi then stores the bean in mCouponDetailBean, which the share and claim handlers both
 * read. The claim button's label, enabled state and listener follow the bean's status and
 * getYibaoming values. A successful joinCoupon switches the button to the claimed state locally.
 * Share results are passed back to ShareUtils through onActivityResult.
 */
package com.android.xiaoma.ui.act;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.xiaoma.R;
import com.android.xiaoma.common.config.ImageLoaderOptions;
import com.android.xiaoma.logic.api.DefaultCommonCallbackImp;
import com.android.xiaoma.logic.api.GlobalApiTask;
import com.android.xiaoma.logic.beans.CouponDetailBean;
import com.android.xiaoma.logic.service.UserInfoService;
import com.android.xiaoma.tools.UITools;
import com.android.xiaoma.ui.widget.title.CommonTitleWidget;
import com.android.xiaoma.utils.ShareUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_coupon_detail)
public class CoupanDetailAct extends AbsBaseTitleActivity implements View.OnClickListener {

    /**
     * Intent extra keys: EXT_ID selects the coupon to fetch, and EXT_TITLE is the text of the
     * title bar.
     */
    public static final String EXT_ID = "id";
    public static final String EXT_TITLE = "title";

    @ViewInject(R.id.coupon_detail_name)
    private TextView coupon_detail_name;
    @ViewInject(R.id.coupon_detail_date)
    private TextView coupon_detail_date;
    @ViewInject(R.id.coupon_detail_price)
    private TextView coupon_detail_price;
    @ViewInject(R.id.coupon_detail_real_price)
    private TextView coupon_detail_real_price;
    @ViewInject(R.id.coupon_detail_count)
    private TextView coupon_detail_count;
    @ViewInject(R.id.coupon_detail_content1)
    private TextView coupon_detail_content1;
    @ViewInject(R.id.coupon_detail_content2)
    private TextView coupon_detail_content2;
    @ViewInject(R.id.coupon_detail_company)
    private TextView coupon_detail_company;
    @ViewInject(R.id.coupon_detail_company_logo)
    private ImageView coupon_detail_company_logo;
    @ViewInject(R.id.coupon_detail_done)
    private Button coupon_detail_done;

    /**
     * Null until the detail load succeeds. While it is null, sharing shows an error toast and
     * claiming does nothing.
     */
    private CouponDetailBean mCouponDetailBean;


    /**
     * Title bar with a share button. Sharing needs the loaded bean and its share info, so a click
     * before a successful load only shows a toast.
     */
    @Override
    protected View btaBuildCustomTitleWidget() {
        CommonTitleWidget titleWidget = new CommonTitleWidget(getContext());
        titleWidget.setTitle(getIntent().getStringExtra(EXT_TITLE));
        titleWidget.setFuncButton(getResources().getDrawable(R.drawable.icon_share), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCouponDetailBean != null && mCouponDetailBean.getShareInfo() != null) {
                    ShareUtils.share((Activity) getContext(), mCouponDetailBean.getShareInfo().getShareTitle(), mCouponDetailBean.getShareInfo().getShareContent(),
                            mCouponDetailBean.getShareInfo().getShareUrl(), mCouponDetailBean.getShareInfo().getShareimgUrl());
                } else {
                    UITools.ShowLogicErrorCustomToast(getContext(), "数据异常,请稍后重试.");
                }
            }
        });

        return titleWidget;
    }

    @Override
    public void initView() {
        coupon_detail_done.setOnClickListener(this);
        // The layout stays hidden until refreshUi fills it. After a failed load it stays hidden
        // and only the error toast appears.
        btaHideContentView();

        String id = getIntent().getStringExtra(EXT_ID);
        GlobalApiTask.getCouponDetail(id, new GetDetailCallback());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to ShareUtils so the share flow started from the title button receives
        // its outcome.
        ShareUtils.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * The progress view appears when this is constructed and is hidden in onFinished. A status
     * other than 1 becomes onError, and success passes the parsed data to refreshUi.
     */
    private class GetDetailCallback extends DefaultCommonCallbackImp<JSONObject> {
        public GetDetailCallback() {
            super();
            btaShowProgressView();
        }

        @Override
        public void onSuccess(JSONObject result) {

            JSONObject jsonState = result.optJSONObject("info");
            if (jsonState.optInt("status") != 1) {
                onError(new Exception(jsonState.optString("message")), false);
            } else {
                CouponDetailBean bean = JSON.parseObject(result.optString("data"), CouponDetailBean.class);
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

    private void refreshUi(final CouponDetailBean bean) {
        mCouponDetailBean = bean;

        coupon_detail_name.setText(bean.getTitle());
        coupon_detail_date.setText(bean.getUseDate());
        coupon_detail_price.setText(bean.getNeedPoints());
        // The count is wrapped in fixed text; a getCouponshu of 5 reads "共5张".
        coupon_detail_count.setText("共" + bean.getCouponshu() + "张");
        coupon_detail_content1.setText(bean.getGuize());
        coupon_detail_content2.setText(bean.getShuoming());

        coupon_detail_company.setText(bean.getCompany());
        ImageLoader.getInstance().displayImage(bean.getCompanyPicUrl(), coupon_detail_company_logo, ImageLoaderOptions.optionsItemPortfolio);

        // Status 1 with getYibaoming 1 shows an enabled claim button. Status 1 with getYibaoming 0
        // shows a disabled "已领取" label. Any other getYibaoming value hides the button. Status 2
        // shows a disabled "领完了" label, and any other status hides the button. Disabled states
        // also drop the click listener.
        if (bean.getStatus() == 1) {
            if (bean.getYibaoming() == 1) {
                coupon_detail_done.setVisibility(View.VISIBLE);
                coupon_detail_done.setText("领取");
                coupon_detail_done.setEnabled(true);
                coupon_detail_done.setOnClickListener(this);
            } else if (bean.getYibaoming() == 0) {
                coupon_detail_done.setVisibility(View.VISIBLE);
                coupon_detail_done.setText("已领取");
                coupon_detail_done.setEnabled(false);
                coupon_detail_done.setOnClickListener(null);
            } else {
                coupon_detail_done.setVisibility(View.GONE);
            }
        } else if (bean.getStatus() == 2) {
            coupon_detail_done.setVisibility(View.VISIBLE);
            coupon_detail_done.setText("领完了");
            coupon_detail_done.setEnabled(false);
            coupon_detail_done.setOnClickListener(null);
        } else {
            coupon_detail_done.setVisibility(View.GONE);
        }

        btaShowContentView();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.coupon_detail_done:

                // Claiming needs a login, so a logged-out user is sent to LoginAct and no request
                // is made.
                if (!UserInfoService.getInstance().isUserLogin()) {
                    jump2Act(getContext(), LoginAct.class);
                    return;
                }

                if (mCouponDetailBean != null) {
                    btaShowProgressView();
                    // The numeric coupon id is sent as a string. The progress view shown just
                    // above is hidden in onFinished, whatever the outcome.
                    GlobalApiTask.joinCoupon(String.valueOf(mCouponDetailBean.getId()), new DefaultCommonCallbackImp<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            JSONObject jsonState = result.optJSONObject("info");
                            if (jsonState.optInt("status") != 1) {
                                onError(new Exception(jsonState.optString("message")), false);
                            } else {
                                // On success the button is set to the claimed state directly,
                                // without fetching the details again.
                                coupon_detail_done.setText("已领取");
                                coupon_detail_done.setEnabled(false);
                                coupon_detail_done.setOnClickListener(null);
                                UITools.ShowSuccessCustomToast(getContext(), "领取成功");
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
}
