/*
 * List row for a coupon that the user can open or claim. setData binds a YhjBean to the views
 * inflated from widget_item_coupon and keeps it for the click handler. A tap on the row opens the
 * coupon detail screen. A tap on the action button sends a logged-out user to the login screen;
 * otherwise it calls GlobalApiTask.joinCoupon and reports the reply as a toast. Navigation happens
 * only when the view's Context is a BaseActivity.
 */
package com.android.xiaoma.ui.widget.itemview;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.xiaoma.R;
import com.android.xiaoma.common.config.ImageLoaderOptions;
import com.android.xiaoma.logic.api.DefaultCommonCallbackImp;
import com.android.xiaoma.logic.api.GlobalApiTask;
import com.android.xiaoma.logic.beans.YhjBean;
import com.android.xiaoma.logic.service.UserInfoService;
import com.android.xiaoma.tools.UITools;
import com.android.xiaoma.ui.act.BaseActivity;
import com.android.xiaoma.ui.act.CoupanDetailAct;
import com.android.xiaoma.ui.act.LoginAct;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CouponItemView extends RelativeLayout implements View.OnClickListener {
    @ViewInject(R.id.coupon_item_icon)
    private ImageView coupon_item_icon;

    @ViewInject(R.id.coupon_item_flag)
    private TextView coupon_item_flag;

    @ViewInject(R.id.coupon_item_name)
    private TextView coupon_item_name;

    @ViewInject(R.id.coupon_item_brif)
    private TextView coupon_item_brif;

    @ViewInject(R.id.coupon_item_num)
    private TextView coupon_item_num;

    @ViewInject(R.id.coupon_item_done)
    private TextView coupon_item_done;

    private YhjBean mYhjBean;

    public CouponItemView(Context context) {
        super(context);
        initViews();
    }

    public CouponItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CouponItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_item_coupon, this);
        x.view().inject(this);

        // The button gets its own listener so onClick can tell it apart from the row by view id;
        // setData then sets or clears it again per status.
        coupon_item_done.setOnClickListener(this);

        setOnClickListener(this);
    }

    public void setData(YhjBean bean) {
        this.mYhjBean = bean;
        ImageLoader.getInstance()
                .displayImage(bean.getListViewPic(), coupon_item_icon, ImageLoaderOptions.optionsItemPortfolio);
        coupon_item_flag.setText(bean.getTags());
        coupon_item_name.setText(bean.getTitle());
        coupon_item_brif.setText(bean.getContent());
        // The remaining count is wrapped with its unit in a font tag carrying the common_orange
        // colour value, so a getCouponshu() of 5 gives a label of 剩余 followed by 5张.
        coupon_item_num.setText(Html.fromHtml("剩余 <font color=" + getResources().getColor(R.color.common_orange) + ">" + bean.getCouponshu() + "张</font>"));

        // Status 1 enables the claim button, status 2 disables it and drops its listener, and any
        // other value hides it. Both visible branches set the listener because setData may run
        // again on this view after a status 2 bind cleared it.
        if (bean.getStatus() == 1) {
            coupon_item_done.setVisibility(View.VISIBLE);
            coupon_item_done.setEnabled(true);
            coupon_item_done.setText("领取");
            coupon_item_done.setOnClickListener(this);
        } else if (bean.getStatus() == 2) {
            coupon_item_done.setVisibility(View.VISIBLE);
            coupon_item_done.setEnabled(false);
            coupon_item_done.setText("领完了");
            coupon_item_done.setOnClickListener(null);
        } else {
            coupon_item_done.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == this) {
            if (mYhjBean != null) {
                Intent intent = new Intent();
                intent.putExtra("id", String.valueOf(mYhjBean.getId()));
                intent.putExtra("title", mYhjBean.getTitle());
                if (getContext() instanceof BaseActivity) {
                    ((BaseActivity) getContext()).jump2Act(CoupanDetailAct.class, intent);
                }
            }
        } else if (v.getId() == R.id.coupon_item_done) {
            // Logged-out users go to login with an empty intent, and no request is sent.
            if (!UserInfoService.getInstance().isUserLogin()) {
                Intent intent = new Intent();
                if (getContext() instanceof BaseActivity) {
                    ((BaseActivity) getContext()).jump2Act(LoginAct.class, intent);
                }
            } else {
                if (mYhjBean != null) {
                    GlobalApiTask.joinCoupon(String.valueOf(mYhjBean.getId()), new DefaultCommonCallbackImp<JSONObject>() {
                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            UITools.ShowHttpErrorCustomToast(getContext(), ex);
                        }

                        @Override
                        public void onSuccess(JSONObject result) {
                            // A successful transport can still carry a refusal. Any info.status
                            // other than 1 is turned into an Exception holding the server message
                            // and shown through onError, like a network failure.
                            JSONObject jsonState = result.optJSONObject("info");
                            if (jsonState.optInt("status") != 1) {
                                onError(new Exception(jsonState.optString("message")), false);
                            } else {
                                UITools.ShowSuccessCustomToast(getContext(), "领取成功");
                            }
                        }

                        @Override
                        public void onFinished() {
                        }
                    });
                }
            }
        }
    }
}
