/*
 * Shows one coupon fetched by the id extra, with the title extra as the screen title, and lets a
 * logged-in user redeem it. The content view stays hidden until refreshUi has filled every field,
 * and the coupon's status decides whether the redeem button is clickable. Redeeming sends the
 * coupon id with code 21 and, on success, switches the button to its in-progress state locally
 * without reloading the detail.
 */
package com.android.xiaoma.ui.act;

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
import com.android.xiaoma.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_coupon_detail)
public class MineCoupanDetailAct extends AbsBaseTitleActivity implements View.OnClickListener {

    /**
     * Intent extra keys that the caller sets to choose the coupon and the screen title.
     */
    public static final String EXT_ID = "id";
    public static final String EXT_TITLE = "title";

    @ViewInject(R.id.coupon_detail_name)
    private TextView coupon_detail_name;
    @ViewInject(R.id.coupon_detail_date)
    private TextView coupon_detail_date;
    @ViewInject(R.id.coupon_detail_real_price)
    private TextView coupon_detail_real_price;
    @ViewInject(R.id.coupon_detail_price)
    private TextView coupon_detail_price;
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

    private CouponDetailBean mCouponDetailBean;

    @Override
    public void initView() {
        setTitle(getIntent().getStringExtra(EXT_TITLE));

        coupon_detail_done.setOnClickListener(this);

        // The content stays hidden until refreshUi shows it; the progress view appears when
        // GetDetailCallback is constructed, just before the request starts.
        btaHideContentView();
        // getStringExtra yields null if the caller left out the id, and that null is passed to the
        // request as is.
        String id = getIntent().getStringExtra(EXT_ID);
        GlobalApiTask.getMineCouponDetail(id, new GetDetailCallback());
    }

    /**
     * Keeps the bean for onClick, then sets the button by status: only status 11 leaves it enabled
     * with a listener, and an unlisted status hides it.
     */
    private void refreshUi(CouponDetailBean bean) {
        mCouponDetailBean = bean;

        coupon_detail_name.setText(bean.getTitle());
        coupon_detail_date.setText(bean.getUseDate());
        coupon_detail_price.setText(bean.getNeedPoints());
        // A count of 3 is shown as "共3张".
        coupon_detail_count.setText("共" + bean.getCouponshu() + "张");
        coupon_detail_content1.setText(bean.getGuize());
        coupon_detail_content2.setText(bean.getShuoming());
        coupon_detail_company.setText(bean.getCompany());
        ImageLoader.getInstance().displayImage(bean.getCompanyPicUrl(), coupon_detail_company_logo, ImageLoaderOptions
                .optionsItemPortfolio);


        //11：可以兑换 21：兑换中 31：已过期 41：已领取
        if (bean.getStatus() == 11) {
            coupon_detail_done.setVisibility(View.VISIBLE);
            coupon_detail_done.setEnabled(true);
            coupon_detail_done.setText("马上兑换");
            coupon_detail_done.setOnClickListener(this);
        } else if (bean.getStatus() == 21) {
            coupon_detail_done.setVisibility(View.VISIBLE);
            coupon_detail_done.setEnabled(false);
            coupon_detail_done.setText("兑换中");
            coupon_detail_done.setOnClickListener(null);
        } else if (bean.getStatus() == 31) {
            coupon_detail_done.setVisibility(View.VISIBLE);
            coupon_detail_done.setEnabled(false);
            coupon_detail_done.setText("已过期");
            coupon_detail_done.setOnClickListener(null);
        } else if (bean.getStatus() == 41) {
            coupon_detail_done.setVisibility(View.VISIBLE);
            coupon_detail_done.setEnabled(false);
            coupon_detail_done.setText("已领取");
            coupon_detail_done.setOnClickListener(null);
        } else {
            coupon_detail_done.setVisibility(View.GONE);
            coupon_detail_done.setOnClickListener(null);
        }

        btaShowContentView();
    }

    /**
     * The login check comes first; a click before the detail has loaded, when mCouponDetailBean is
     * still null, sends no request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coupon_detail_done:
                Logger.i("--->UN 点击兑换！！");
                if (!UserInfoService.getInstance().isUserLogin()) {
                    jump2Act(getContext(), LoginAct.class);
                    return;
                }

                if (mCouponDetailBean != null) {
                    btaShowProgressView();
                    // The 21 sent here is the same code refreshUi shows as in progress, and the
                    // coupon id is sent as a string.
                    GlobalApiTask.useCoupon(String.valueOf(mCouponDetailBean.getId()), 21, new DefaultCommonCallbackImp<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            JSONObject jsonState = result.optJSONObject("info");
                            if (jsonState.optInt("status") != 1) {
                                onError(new Exception(jsonState.optString("message")), false);
                            } else {
                                // On success the button shows the status-21 state: disabled,
                                // with no listener, so the coupon is not redeemed twice.
                                coupon_detail_done.setEnabled(false);
                                coupon_detail_done.setText("兑换中");
                                coupon_detail_done.setOnClickListener(null);
                                UITools.ShowSuccessCustomToast(getContext(), "兑换成功");
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            UITools.ShowHttpErrorCustomToast(getContext(), ex);
                        }

                        @Override
                        public void onFinished() {
                            // The progress view is hidden in onFinished rather than in either of
                            // the two outcomes.
                            btaHideProgressView();
                        }
                    });
                }

                break;
        }
    }

    /**
     * The constructor shows the progress view, so building this callback in initView shows it
     * before the request is sent.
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
            // Hides the progress view shown by the constructor.
            btaHideProgressView();
        }
    }
}
