/*
 * Drives the member sign-up screen, which collects a phone number, password, SMS code, real name
 * and gender, then submits them through GlobalApiTask.register. The gender choice lives in the tag
 * of register_male, which the action sheet sets and register() reads. register() returns null
 * while no gender has been picked. Requesting a code checks the phone number first, then starts
 * the button countdown and fires the SMS request with no callback. Registration checks fields in a
 * fixed order and shows a toast for the first failure only. A status of 1 inside the response's
 * "info" object finishes the activity; anything else goes to onError with the server message.
 */
package com.android.xiaoma.ui.act;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.xiaoma.R;
import com.android.xiaoma.logic.api.DefaultCommonCallbackImp;
import com.android.xiaoma.logic.api.GlobalApiTask;
import com.android.xiaoma.tools.TextTools;
import com.android.xiaoma.tools.UITools;
import com.android.xiaoma.ui.act.common.ShowWebViewAct;
import com.android.xiaoma.ui.widget.CountDownTextView;
import com.android.xiaoma.ui.window.ActionSheetDialog;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_register)
public class RegisterAct extends AbsBaseTitleActivity implements View.OnClickListener {

    @ViewInject(R.id.register_tel)
    private EditText register_tel;
    @ViewInject(R.id.register_pwd)
    private EditText register_pwd;
    @ViewInject(R.id.register_code)
    private TextView register_code;
    @ViewInject(R.id.register_code_get)
    private CountDownTextView register_code_get;
    @ViewInject(R.id.register_real_name)
    private EditText register_real_name;
    @ViewInject(R.id.register_male)
    private TextView register_male;
    @ViewInject(R.id.register_agreement)
    private TextView register_agreement;
    @ViewInject(R.id.register_done)
    private Button register_done;

    @Override
    public void initView() {
        setTitle("会员注册");
        // Wraps the terms label in an HTML underline tag so it renders as a link-style underlined
        // text.
        register_agreement.setText(Html.fromHtml("<u>" + "《示例服务条款》" + "</u>"));
        register_code_get.setOnClickListener(this);
        register_male.setOnClickListener(this);
        register_agreement.setOnClickListener(this);
        register_done.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_code_get://获取验证码
                getSMSCode();
                break;
            case R.id.register_male://选择性别
                // Each sheet item writes both text and tag: the text is only for display, while
                // the tag is the value register() sends, so a change to one without the other
                // would desync what the user sees from what is submitted.
                new ActionSheetDialog(getContext()).builder()
                        .setTitle("选择性别")
                        .addSheetItem("男", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        register_male.setText("男");
                                        register_male.setTag("男");
                                    }
                                })
                        .addSheetItem("女", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        register_male.setText("女");
                                        register_male.setTag("女");
                                    }
                                })
                        .show();
                break;
            case R.id.register_agreement://用户协议
                Intent it = new Intent();
                it.putExtra("title", "用户协议");
                // The target page address and title travel as Intent extras to the shared web view
                // activity.
                it.putExtra("url", "http://www.agreement-site.example/agreement.html");
                jump2Act(ShowWebViewAct.class, it);
                break;
            case R.id.register_done://注册
                register();
                break;
        }
    }

    private void getSMSCode() {
        String tel = register_tel.getText().toString();
        if (TextUtils.isEmpty(tel)) {
            UITools.ShowLogicErrorCustomToast(getContext(), "请输入手机号码");
        } else if (!TextTools.checkTelNumber(tel)) {
            UITools.ShowLogicErrorCustomToast(getContext(), "请输入有效的手机号码");
        } else {
            // The countdown starts before the request is issued and does not depend on its result,
            // because getSMSCode is given no callback here; the arguments are 60 * 1000 = 60000 ms
            // in 1000 ms steps.
            register_code_get.start(60 * 1000, 1000);
            GlobalApiTask.getSMSCode(tel, 10);
        }
    }

    /**
     * Each check runs only if every earlier one passed, in the order phone, phone format,
     * password, code, name, gender; the first failing one shows its toast and nothing is sent.
     * TextUtils.isEmpty does not trim, so a value of only spaces passes.
     */
    private void register() {
        String tel = register_tel.getText().toString();
        if (TextUtils.isEmpty(tel)) {
            UITools.ShowLogicErrorCustomToast(getContext(), "请输入手机号码");
        } else if (!TextTools.checkTelNumber(tel)) {
            UITools.ShowLogicErrorCustomToast(getContext(), "请输入有效的手机号码");
        } else {
            String pwd = register_pwd.getText().toString();
            if (TextUtils.isEmpty(pwd)) {
                UITools.ShowLogicErrorCustomToast(getContext(), "请输入密码");
            } else {
                String smsCode = register_code.getText().toString();
                if (TextUtils.isEmpty(smsCode)) {
                    UITools.ShowLogicErrorCustomToast(getContext(), "请输入验证码");
                } else {
                    String realName = register_real_name.getText().toString();
                    if (TextUtils.isEmpty(realName)) {
                        UITools.ShowLogicErrorCustomToast(getContext(), "请输入真实姓名");
                    } else {
                        // The tag is null until one of the two sheet items has been tapped, so a
                        // null value here means no gender was chosen.
                        String sex = (String) register_male.getTag();
                        if (sex == null) {
                            UITools.ShowLogicErrorCustomToast(getContext(), "请选择性别");
                        } else {
                            // The progress view is shown before the request and hidden in
                            // onFinished, which the callback overrides alongside onSuccess and
                            // onError.
                            btaShowProgressView();
                            GlobalApiTask.register(tel, pwd, smsCode, realName, sex, new DefaultCommonCallbackImp<JSONObject>() {

                                @Override
                                public void onSuccess(JSONObject result) {
                                    JSONObject jsonState = result.optJSONObject("info");
                                    // optInt yields 0 when "status" is absent, so a missing status
                                    // is treated as a failure and its "message" is shown through
                                    // the same error toast path as network errors.
                                    if (jsonState.optInt("status") != 1) {
                                        onError(new Exception(jsonState.optString("message")), false);
                                    } else {
                                        // The activity finishes only on status 1; on failure the
                                        // screen stays open so the user can correct input and
                                        // retry.
                                        finish();
                                        UITools.ShowSuccessCustomToast(getContext(), "注册成功");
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
                }
            }
        }
    }
}
