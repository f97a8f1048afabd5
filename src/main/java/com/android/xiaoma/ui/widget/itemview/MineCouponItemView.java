/*
 * List row for a coupon the user already holds, sharing the widget_item_coupon layout with the
 * claimable coupon row. setData binds a MineCouponBean and maps its status to the action button's
 * label, enabled state and listener. A tap on the row opens MineCoupanDetailAct. A tap on the
 * button sends a logged-out user to login and otherwise calls GlobalApiTask.useCoupon to request
 * an exchange. On an accepted reply the kept bean's status becomes 21, and the OnEventListener set
 * through setOnEventListener is told through onChange. The view does not rebind itself, so the
 * button keeps its old look until setData runs again.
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
import com.android.xiaoma.logic.beans.MineCouponBean;
import com.android.xiaoma.logic.service.UserInfoService;
import com.android.xiaoma.tools.UITools;
import com.android.xiaoma.ui.act.BaseActivity;
import com.android.xiaoma.ui.act.LoginAct;
import com.android.xiaoma.ui.act.MineCoupanDetailAct;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MineCouponItemView extends RelativeLayout implements View.OnClickListener {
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

    private MineCouponBean mMineCouponBean;

    public MineCouponItemView(Context context) {
        super(context);
        initViews();
    }

    public MineCouponItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MineCouponItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_item_coupon, this);
        // The @ViewInject fields can only be filled once inflate has added the layout's children.
        x.view().inject(this);

        coupon_item_done.setOnClickListener(this);

        setOnClickListener(this);
    }

    public void setData(MineCouponBean bean) {
        this.mMineCouponBean = bean;
        ImageLoader.getInstance()
                .displayImage(bean.getListViewPic(), coupon_item_icon, ImageLoaderOptions.optionsItemPortfolio);
        coupon_item_flag.setText(bean.getTags());
        coupon_item_name.setText(bean.getTitle());
        coupon_item_brif.setText(bean.getContent());
        // The count and its unit sit inside a font tag carrying the common_orange colour value; a
        // getCouponshu() of 3 gives 剩余 followed by 3张.
        coupon_item_num.setText(Html.fromHtml("剩余 <font color=" + getResources().getColor(R.color.common_orange) + ">" + bean.getCouponshu() + "张</font>"));

        // Statuses 1 and 11 leave the button enabled and listening. Statuses 2, 21, 31 and 41 show
        // a label on a disabled button with its listener cleared, and anything else hides it.
        // Listeners are set again in the enabled branches because an earlier bind on this view may
        // have removed them.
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
        } else if (bean.getStatus() == 11) {
            coupon_item_done.setVisibility(View.VISIBLE);
            coupon_item_done.setEnabled(true);
            coupon_item_done.setText("兑换");
            coupon_item_done.setOnClickListener(this);
        } else if (bean.getStatus() == 21) {
            coupon_item_done.setVisibility(View.VISIBLE);
            coupon_item_done.setEnabled(false);
            coupon_item_done.setText("兑换中");
            coupon_item_done.setOnClickListener(null);
        } else if (bean.getStatus() == 31) {
            coupon_item_done.setVisibility(View.VISIBLE);
            coupon_item_done.setEnabled(false);
            coupon_item_done.setText("已过期");
            coupon_item_done.setOnClickListener(null);
        } else if (bean.getStatus() == 41) {
            coupon_item_done.setVisibility(View.VISIBLE);
            coupon_item_done.setEnabled(false);
            coupon_item_done.setText("已领取");
            coupon_item_done.setOnClickListener(null);
        } else {
            coupon_item_done.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The row is matched by identity and the button by its id, since both share this listener.
        if (v == this) {
            if (mMineCouponBean != null) {
                Intent intent = new Intent();
                intent.putExtra("id", String.valueOf(mMineCouponBean.getId()));
                intent.putExtra("title", mMineCouponBean.getTitle());
                if (getContext() instanceof BaseActivity) {
                    ((BaseActivity) getContext()).jump2Act(MineCoupanDetailAct.class, intent);
                }
            }
        } else if (v.getId() == R.id.coupon_item_done) {
            // Unlike the claimable row, login is opened through the jump2Act overload that takes a
            // Context and a class.
            if (!UserInfoService.getInstance().isUserLogin()) {
                if (getContext() instanceof BaseActivity) {
                    ((BaseActivity) getContext()).jump2Act(getContext(), LoginAct.class);
                }
            } else {
                // The handler does not look at the status, so any enabled button, whether labelled
                // for claiming or for exchanging, sends the same exchange request.
                if (mMineCouponBean != null) {
                    // 21: exchange requested
                    GlobalApiTask.useCoupon(String.valueOf(mMineCouponBean.getId()), 21, new DefaultCommonCallbackImp<JSONObject>() {
                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            UITools.ShowHttpErrorCustomToast(getContext(), ex);
                        }

                        @Override
                        public void onSuccess(JSONObject result) {
                            // A reply whose info.status is not 1 is treated as a failure, and its
                            // message is shown through onError.
                            JSONObject jsonState = result.optJSONObject("info");
                            if (jsonState.optInt("status") != 1) {
                                onError(new Exception(jsonState.optString("message")), false);
                            } else {
                                // Only the kept bean is updated here. For example, a status 11 row
                                // becomes 21 and shows the disabled in-progress label once setData
                                // is called again.
                                mMineCouponBean.setStatus(21);

                                if (mOnEventListener != null) {
                                    mOnEventListener.onChange();
                                }

                                UITools.ShowSuccessCustomToast(getContext(), "已申请兑换..");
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

    /**
     * Optional; with a null listener an accepted exchange only updates the bean and shows the
     * toast.
     */
    private OnEventListener mOnEventListener;

    public void setOnEventListener(OnEventListener mOnEventListener) {
        this.mOnEventListener = mOnEventListener;
    }

    /**
     * Signals that the bound bean's status was changed by a successful exchange request.
     */
    public static interface OnEventListener {
        void onChange();
    }
}
