/*
 * Runs the daily check-in screen. On start it fetches today's point award and check-in state,
 * which fill the point label, the logo image and the button. The button's click listener is
 * attached only when the server reports not yet checked in. A tap posts the check-in with the
 * point value stored in mUsePoint. On success it adds that value to the cached user info and
 * disables the button. mUsePoint is the state shared between the fetch callback and the click
 * handler.
 */
package com.android.xiaoma.ui.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.xiaoma.R;
import com.android.xiaoma.common.config.ImageLoaderOptions;
import com.android.xiaoma.logic.api.DefaultCommonCallbackImp;
import com.android.xiaoma.logic.api.GlobalApiTask;
import com.android.xiaoma.logic.beans.AccountSuccessBean;
import com.android.xiaoma.logic.service.UserInfoService;
import com.android.xiaoma.tools.UITools;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_sign)
public class SignAct extends AbsBaseTitleActivity implements View.OnClickListener {

    @ViewInject(R.id.sign_company_logo)
    private ImageView sign_company_logo;
    @ViewInject(R.id.sign_point)
    private TextView sign_point;
    @ViewInject(R.id.sign_done)
    private TextView sign_done;

    /**
     * Stays -1 until the fetch callback stores "pointToday"; onClick posts only when this is above
     * zero, so taps before loading, or with a zero award, do nothing.
     */
    private int mUsePoint = -1;

    @Override
    public void initView() {
        setTitle("今日签到");
        // Constructing GetPointCallback shows the progress view, so the spinner appears before the
        // request is sent.
        GlobalApiTask.getPoint(new GetPointCallback());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_done:
                // Logged-out users are sent to the login screen instead of posting.
                if (!UserInfoService.getInstance().isUserLogin()) {
                    jump2Act(getContext(), LoginAct.class);
                } else {
                    if (mUsePoint > 0) {
                        btaShowProgressView();
                        GlobalApiTask.postSign(mUsePoint, new DefaultCommonCallbackImp<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                JSONObject jsonState = result.optJSONObject("info");
                                if (jsonState.optInt("status") != 1) {
                                    onError(new Exception(jsonState.optString("message")), false);
                                } else {
                                    // Disabling the button and dropping its listener keeps a
                                    // second tap from posting the same day's check-in again.
                                    sign_done.setText("已签到");
                                    sign_done.setEnabled(false);
                                    sign_done.setOnClickListener(null);
                                    AccountSuccessBean accountSuccessBean = UserInfoService.getInstance().getUserInfo();
                                    // Adds the awarded points to the cached user's total, e.g. 100
                                    // existing points with mUsePoint 5 becomes 105, then saves the
                                    // updated record.
                                    accountSuccessBean.setPoint(accountSuccessBean.getPoint() + mUsePoint);
                                    UserInfoService.getInstance().updateUserDetail(accountSuccessBean);
                                    UITools.ShowSuccessCustomToast(getContext(), "签到成功");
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
                }
                break;
        }
    }


    private class GetPointCallback extends DefaultCommonCallbackImp<JSONObject> {

        public GetPointCallback() {
            btaShowProgressView();
        }

        @Override
        public void onSuccess(JSONObject result) {
            JSONObject jsonState = result.optJSONObject("info");
            if (jsonState.optInt("status") != 1) {
                onError(new Exception(jsonState.optString("message")), false);
            } else {
                // When "data" is missing nothing is updated, and the button keeps no listener from
                // this class, so it stays inert.
                JSONObject jsonObj = result.optJSONObject("data");
                if (jsonObj != null) {
                    // optInt gives 0 if the key is absent, which leaves check-in disabled through
                    // the mUsePoint > 0 check in onClick.
                    mUsePoint = jsonObj.optInt("pointToday");
                    sign_point.setText(String.valueOf(mUsePoint));
                    String companyImgUrl = jsonObj.optString("qdPicURL");
                    ImageLoader.getInstance().displayImage(companyImgUrl, sign_company_logo,
                            ImageLoaderOptions.optionsItemPortfolio);
                    //yiqiandao 0 未签到 1 已签到
                    int isSigned = jsonObj.optInt("yiqiandao");
                    // Values of "yiqiandao" other than 0 or 1 leave the button as the layout
                    // defined it, without a listener.
                    if (isSigned == 1) {
                        sign_done.setEnabled(false);
                        sign_done.setText("已签到");
                        sign_done.setOnClickListener(null);
                    } else if (isSigned == 0) {
                        sign_done.setEnabled(true);
                        sign_done.setText("立即签到");
                        sign_done.setOnClickListener(SignAct.this);
                    }
                }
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
