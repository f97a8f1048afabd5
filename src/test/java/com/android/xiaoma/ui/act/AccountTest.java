/*
 * Tests account flows end to end against the ApiServer returned by TestSupport.server(): logging
 * in, rejected input, registering, resetting a password and logging out. They also check the
 * synchronous upload helpers of GlobalApiTask. Screens are driven by clicks and by setting field
 * text directly. Outcomes are read from toasts, from activities finishing, and from
 * UserInfoService state. The kept server lets tests read the SMS code it last issued for a number.
 * Each test ends with TestSupport.cleanup.
 */
package com.android.xiaoma.ui.act;

import static com.android.xiaoma.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.xiaoma.R;
import com.android.xiaoma.TestSupport;
import com.android.xiaoma.logic.api.DefaultCommonCallbackImp;
import com.android.xiaoma.logic.api.GlobalApiTask;
import com.android.xiaoma.logic.service.UserInfoService;
import com.android.xiaoma.stub.ApiServer;
import com.android.xiaoma.ui.act.common.ShowWebViewAct;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Login, register, password reset and logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Kept to read the SMS code the server issued for a phone number.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    @After
    public void tearDown() {
        TestSupport.cleanup();
    }

    @Test
    public void loginFromMineGateKeepsUserAndRefreshesTabs() {
        MainTabActivity main = TestSupport.startApp();
        assertEquals("----", text(main, R.id.home_mine_integral));
        RadioGroup bar = main.findViewById(R.id.main_bottom_bar);
        // Child 3 of the bar is Mine; logged out, it opens LoginAct instead of switching tabs.
        bar.getChildAt(3).performClick();
        LoginAct login = TestSupport.next(main);

        type(login, R.id.login_tel, TestSupport.READY_TEL);
        type(login, R.id.login_pwd, TestSupport.READY_PWD);
        login.findViewById(R.id.login_done).performClick();
        // A successful login closes the login screen.
        TestSupport.waitFor(login::isFinishing);

        // The login broadcast refreshes home and Mine; the Mine tab now opens.
        TestSupport.waitFor(() -> "120".equals(text(main, R.id.home_mine_integral)));
        assertEquals("王小明", text(main, R.id.user_name));
        bar.getChildAt(3).performClick();
        // Now logged in, Mine switches the pager to index 3 instead of asking for login.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.mian_center_view_pager)).getCurrentItem());

        // A restart reads the kept user back.
        String uid = UserInfoService.getInstance().getLoginUserId();
        // Calling init again simulates a restart; the user id and points must come back from what
        // was stored.
        UserInfoService.getInstance().init(RuntimeEnvironment.getApplication());
        assertTrue(UserInfoService.getInstance().isUserLogin());
        assertEquals(uid, UserInfoService.getInstance().getLoginUserId());
        assertEquals(120, UserInfoService.getInstance().getUserInfo().getPoint());
    }

    @Test
    public void loginRefusesBadPhoneAndShowsServerMessage() {
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        View done = login.findViewById(R.id.login_done);
        done.performClick();
        // Checks run in order: empty phone, then an invalid phone (the five digits below), then
        // empty password; each toast names the first failure.
        assertEquals("请输入手机号码", TestSupport.lastToast());
        type(login, R.id.login_tel, "12345");
        done.performClick();
        assertEquals("请输入有效的手机号码", TestSupport.lastToast());
        type(login, R.id.login_tel, TestSupport.READY_TEL);
        done.performClick();
        assertEquals("请输入密码", TestSupport.lastToast());

        type(login, R.id.login_pwd, "wrong");
        done.performClick();
        // A wrong password yields the server's message as a toast; the screen stays open and
        // nobody is logged in.
        TestSupport.waitFor(() -> "密码错误".equals(TestSupport.lastToast()));
        assertFalse(login.isFinishing());
        assertFalse(UserInfoService.getInstance().isUserLogin());
    }

    @Test
    public void registerWithCodeFromServerThenLogin() {
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        login.findViewById(R.id.login_register).performClick();
        RegisterAct reg = TestSupport.next(login);

        reg.findViewById(R.id.register_agreement).performClick();
        Intent agreement = shadowOf(reg).getNextStartedActivity();
        assertEquals(ShowWebViewAct.class.getName(), agreement.getComponent().getClassName());
        // The agreement link opens the web page screen with an http URL.
        assertTrue(agreement.getStringExtra("url").startsWith("http"));

        // Each missing field is refused in turn with its toast.
        View done = reg.findViewById(R.id.register_done);
        String tel = "13900000009";
        String[] steps = {"请输入手机号码", "请输入有效的手机号码", "请输入密码",
                "请输入验证码", "请输入真实姓名", "请选择性别"};
        // Each pass fills one more field before clicking, so the toast names the next missing
        // field: pass 0 with nothing, pass 1 with a bad phone, through pass 5 where only the sex
        // is unset.
        for (int i = 0; i < steps.length; i++) {
            if (i == 1) type(reg, R.id.register_tel, "1234");
            if (i == 2) type(reg, R.id.register_tel, tel);
            if (i == 3) type(reg, R.id.register_pwd, "abc123");
            if (i == 4) {
                reg.findViewById(R.id.register_code_get).performClick();
                // The code button disabling shows the request went out; the code is then read from
                // the server once it exists.
                TestSupport.waitFor(() -> !reg.findViewById(R.id.register_code_get).isEnabled());
                TestSupport.waitFor(() -> server.lastSmsCode(tel) != null);
                type(reg, R.id.register_code, server.lastSmsCode(tel));
            }
            if (i == 5) type(reg, R.id.register_real_name, "赵新");
            done.performClick();
            assertEquals(steps[i], TestSupport.lastToast());
        }

        reg.findViewById(R.id.register_male).performClick();
        // The sex field opens a dialog; the option is found by its label, and the field then shows
        // the choice.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "女");
        assertEquals("女", text(reg, R.id.register_male));
        done.performClick();
        TestSupport.waitFor(reg::isFinishing);
        assertEquals("注册成功", TestSupport.lastToast());

        // Logging in with the new account confirms the server stored the name and sex given at
        // registration.
        TestSupport.login(tel, "abc123");
        assertEquals("赵新", UserInfoService.getInstance().getUserInfo().getRname());
        assertEquals("女", UserInfoService.getInstance().getUserInfo().getUsex());
    }

    @Test
    public void resetPasswordThenLoginWithNewOne() {
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        login.findViewById(R.id.login_forgot).performClick();
        ForgotPasswordAct forgot = TestSupport.next(login);

        type(forgot, R.id.forgot_tel, TestSupport.READY_TEL);
        forgot.findViewById(R.id.forgot_code_get).performClick();
        TestSupport.waitFor(() -> server.lastSmsCode(TestSupport.READY_TEL) != null);
        type(forgot, R.id.forgot_new_pwd, "654321");
        // A wrong code is refused by the server with its own message, and the screen stays open.
        type(forgot, R.id.forgot_code, "0");
        forgot.findViewById(R.id.forgot_done).performClick();
        TestSupport.waitFor(() -> "验证码错误".equals(TestSupport.lastToast()));

        // The code the server actually sent now succeeds, and the screen closes.
        type(forgot, R.id.forgot_code, server.lastSmsCode(TestSupport.READY_TEL));
        forgot.findViewById(R.id.forgot_done).performClick();
        TestSupport.waitFor(forgot::isFinishing);
        assertEquals("密码重置成功", TestSupport.lastToast());

        // The new password works for the ready account.
        TestSupport.login(TestSupport.READY_TEL, "654321");
        assertEquals("王小明", UserInfoService.getInstance().getUserInfo().getRname());
    }

    @Test
    public void logoutReturnsToHomeTabWithoutPoints() {
        TestSupport.login(TestSupport.READY_TEL, TestSupport.READY_PWD);
        MainTabActivity main = TestSupport.startApp();
        assertEquals("120", text(main, R.id.home_mine_integral));
        ((RadioGroup) main.findViewById(R.id.main_bottom_bar)).getChildAt(3).performClick();
        ViewPager pager = main.findViewById(R.id.mian_center_view_pager);
        assertEquals(3, pager.getCurrentItem());

        main.findViewById(R.id.user_mine_setting).performClick();
        UserCenterAct center = TestSupport.next(main);
        center.findViewById(R.id.logout).performClick();
        // Logout finishes the user centre straight away, within the click.
        assertTrue(center.isFinishing());
        assertFalse(UserInfoService.getInstance().isUserLogin());
        // After logout the user id is an empty string, not null.
        assertEquals("", UserInfoService.getInstance().getLoginUserId());

        // The main screen returns to the home tab, and both points fields show the placeholder
        // again.
        TestSupport.waitFor(() -> pager.getCurrentItem() == 0);
        assertEquals("----", text(main, R.id.home_mine_integral));
        assertEquals("----", text(main, R.id.home_today_integral));
    }

    @Test
    public void syncUploadCallsBackOnceOnCallerThread() throws Exception {
        File photo = File.createTempFile("head", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        List<String> calls = new ArrayList<>();
        DefaultCommonCallbackImp<JSONObject> cb = new DefaultCommonCallbackImp<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // Each entry records the calling thread's name, so the test can check that
                // callbacks run on the caller's thread.
                calls.add(Thread.currentThread().getName() + ":" + result.optJSONObject("info").optString("message"));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                calls.add(Thread.currentThread().getName() + ":error");
            }

            @Override
            public void onFinished() {
                calls.add(Thread.currentThread().getName() + ":finished");
            }
        };
        // Logged out: the server refuses; a missing file fails before sending.
        Thread worker = new Thread(() -> {
            GlobalApiTask.syncUploadHeaderImage(photo, cb);
            GlobalApiTask.syncUploadStudentImage(new File(photo.getPath() + ".gone"), cb);
        }, "upload");
        worker.start();
        // Waits at most 10 s; if the thread is still running, the list check below fails.
        worker.join(10_000);
        // Expected order: the server's refusal message then finished for the first upload, then
        // error then finished for the missing file.
        assertEquals(Arrays.asList("upload:请先登录", "upload:finished", "upload:error", "upload:finished"), calls);
    }

    private static void type(Activity act, int id, String value) {
        ((TextView) act.findViewById(id)).setText(value);
    }

    /**
     * Depth-first search for a TextView whose text equals label exactly; returns the first
     * performClick result that is true, or false if none.
     */
    private static boolean click(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), label)) return true;
            }
        }
        return false;
    }
}
