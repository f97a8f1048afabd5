/*
 * Resets an account password by phone: the user first asks for an SMS code, then submits the phone
 * number, the code and a new password. The code button starts a 60-second countdown and sends the
 * SMS request. The submit button checks each field in turn, shows a progress view and sends the
 * values to GlobalApiTask.forgotPassword. Its callback closes the screen only when the server
 * reports status 1.
 */
package com.android.xiaoma.ui.act;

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
import com.android.xiaoma.ui.widget.CountDownTextView;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_forgot_password)
public class ForgotPasswordAct extends AbsBaseTitleActivity implements View.OnClickListener {

    @ViewInject(R.id.forgot_tel)
    private EditText forgot_tel;
    @ViewInject(R.id.forgot_code_get)
    private CountDownTextView forgot_code_get;
    @ViewInject(R.id.forgot_code)
    private TextView forgot_code;
    @ViewInject(R.id.forgot_new_pwd)
    private EditText forgot_new_pwd;
    @ViewInject(R.id.forgot_done)
    private Button forgot_done;

    /**
     * Both clickable views route to this activity's onClick, which dispatches on view id.
     */
    @Override
    public void initView() {
        setTitle("重置密码");
        forgot_code_get.setOnClickListener(this);
        forgot_done.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forgot_code_get:
                getSMSCode();
                break;
            case R.id.forgot_done:
                done();
                break;
            default:
                break;
        }
    }

    /**
     * Empty and malformed numbers stop here with a toast, so for them no countdown starts and no
     * request is sent.
     */
    private void getSMSCode() {
        String tel = forgot_tel.getText().toString();
        if(TextUtils.isEmpty(tel)){
            UITools.ShowLogicErrorCustomToast(getContext(), "请输入手机号码");
            return;
        }else if(!TextTools.checkTelNumber(tel)){
            UITools.ShowLogicErrorCustomToast(getContext(), "请输入有效的手机号码");
            return;
        }else{
            // Counts down 60000 ms in 1000 ms ticks. It starts before the request is sent and does
            // not wait on the request's outcome.
            forgot_code_get.start(60 * 1000, 1 * 1000);
            GlobalApiTask.getSMSCode(tel, 20);
        }
    }

    /**
     * Checks run in order: phone present, phone valid, code present, password present. The first
     * failure shows its toast and returns. The password is only checked for being non-empty.
     */
    private void done() {
        String tel = forgot_tel.getText().toString();
        if(TextUtils.isEmpty(tel)){
            UITools.ShowLogicErrorCustomToast(getContext(), "请输入手机号码");
            return;
        }else if(!TextTools.checkTelNumber(tel)){
            UITools.ShowLogicErrorCustomToast(getContext(), "请输入有效的手机号码");
            return;
        }
        String code = forgot_code.getText().toString();
        if(TextUtils.isEmpty(code)){
            UITools.ShowLogicErrorCustomToast(getContext(), "请输入验证码");
            return;
        }
        String pwd = forgot_new_pwd.getText().toString();
        if(TextUtils.isEmpty(pwd)){
            UITools.ShowLogicErrorCustomToast(getContext(), "请输入新密码");
            return;
        }
        btaShowProgressView();
        // Arguments go as phone, new password, then code, which differs from the order the fields
        // are read above.
        GlobalApiTask.forgotPassword(tel, pwd, code, new DefaultCommonCallbackImp<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONObject jsonState = result.optJSONObject("info");
                // The server's verdict sits in the "info" object. Any status other than 1 becomes
                // an exception carrying the server message and is routed through onError, so
                // server refusals and network errors share one toast.
                if (jsonState.optInt("status") != 1) {
                    onError(new Exception(jsonState.optString("message")), false);
                } else {
                    // finish is called before the success toast, and the toast still uses this
                    // activity's getContext().
                    finish();
                    UITools.ShowLogicErrorCustomToast(getContext(), "密码重置成功");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                UITools.ShowHttpErrorCustomToast(getContext(), ex);
            }

            @Override
            public void onFinished() {
                // Pairs with btaShowProgressView above, hiding the progress view when the request
                // ends.
                btaHideProgressView();
            }
        });
    }

}
