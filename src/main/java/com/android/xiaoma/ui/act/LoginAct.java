/*
 * Login screen. The login button checks the phone number and password locally, then sends them
 * through GlobalApiTask.login. The register and forgot-password links open their screens via
 * jump2Act. When the reply has info.status 1, its data string is parsed into an AccountSuccessBean
 * and passed to UserInfoService.userLogin before the screen finishes. Any other status is shown as
 * a toast with info.message. The progress view covers the request and is hidden in onFinished on
 * either outcome.
 */
package com.android.xiaoma.ui.act;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.xiaoma.R;
import com.android.xiaoma.logic.api.DefaultCommonCallbackImp;
import com.android.xiaoma.logic.api.GlobalApiTask;
import com.android.xiaoma.logic.beans.AccountSuccessBean;
import com.android.xiaoma.logic.service.UserInfoService;
import com.android.xiaoma.tools.TextTools;
import com.android.xiaoma.tools.UITools;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 登录：手机号和密码；成功后由 UserInfoService 保存用户并发出登录广播，然后关闭本页。
 * 也是注册和重置密码的入口。
 */
@ContentView(R.layout.act_login)
public class LoginAct extends AbsBaseTitleActivity implements View.OnClickListener {

    @ViewInject(R.id.login_tel)
    private EditText login_tel;
    @ViewInject(R.id.login_pwd)
    private EditText login_pwd;
    @ViewInject(R.id.login_done)
    private Button login_done;
    @ViewInject(R.id.login_register)
    private TextView login_register;
    @ViewInject(R.id.login_forgot)
    private TextView login_forgot;

    @Override
    public void initView() {
        setTitle("用户登录");
        login_done.setOnClickListener(this);
        login_register.setOnClickListener(this);
        login_forgot.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_done:
                login();
                break;
            case R.id.login_register:
                jump2Act(getContext(), RegisterAct.class);
                break;
            case R.id.login_forgot:
                jump2Act(getContext(), ForgotPasswordAct.class);
                break;
            default:
                break;
        }
    }

    private void login() {
        String tel = login_tel.getText().toString();
        // The checks run in order and stop at the first failure: empty number, then
        // TextTools.checkTelNumber, then empty password. Each shows its own toast and sends
        // nothing.
        if (TextUtils.isEmpty(tel)) {
            UITools.ShowLogicErrorCustomToast(getContext(), "请输入手机号码");
            return;
        } else if (!TextTools.checkTelNumber(tel)) {
            UITools.ShowLogicErrorCustomToast(getContext(), "请输入有效的手机号码");
            return;
        }
        String pwd = login_pwd.getText().toString();
        // The password is not trimmed, so one made only of spaces passes this check.
        if (TextUtils.isEmpty(pwd)) {
            UITools.ShowLogicErrorCustomToast(getContext(), "请输入密码");
            return;
        }
        btaShowProgressView();
        GlobalApiTask.login(tel, pwd, new DefaultCommonCallbackImp<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONObject jsonState = result.optJSONObject("info");
                if (jsonState.optInt("status") != 1) {
                    // A status other than 1 becomes an Exception carrying the server message and
                    // goes through the same onError toast as a network failure.
                    onError(new Exception(jsonState.optString("message")), false);
                } else {
                    // data is read as a string and parsed by fastjson into the bean. userLogin is
                    // called before finish(), so the user is handed over before the screen closes.
                    AccountSuccessBean user = JSON.parseObject(result.optString("data"), AccountSuccessBean.class);
                    UserInfoService.getInstance().userLogin(user);
                    finish();
                    UITools.ShowLogicErrorCustomToast(getContext(), "登录成功");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                UITools.ShowHttpErrorCustomToast(getContext(), ex);
            }

            @Override
            public void onFinished() {
                // This runs after both success and error, so the progress view does not stay up.
                btaHideProgressView();
            }
        });
    }
}
