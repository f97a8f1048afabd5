package com.android.xiaoma;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.xiaoma.logic.service.UserInfoService;
import com.android.xiaoma.stub.ApiServer;
import com.android.xiaoma.ui.act.LoginAct;
import com.android.xiaoma.ui.act.MainTabActivity;
import com.android.xiaoma.ui.act.WelActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** Shared test helpers: the API stand-in, looper waits and the app's own start and login paths. */
public final class TestSupport {
    public static final String READY_TEL = "13800000000";
    public static final String READY_PWD = "123456";

    private static ApiServer server;
    /**
     * Applications of past tests stay referenced: BaseApplication.finalize() destroys the shared ImageLoader,
     * which a collected app of an earlier test would otherwise do in the middle of a later one.
     */
    private static final Set<Application> APPS = new HashSet<>();

    private TestSupport() {
    }

    /** Starts the API stand-in once per sandbox, points the JVM proxy at it and resets its data to the seed. */
    public static ApiServer server() {
        if (server == null) server = ApiServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        server.reset();
        APPS.add(RuntimeEnvironment.getApplication());
        return server;
    }

    /** Idles the main looper until cond holds; fails after about 10 s. */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met within 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Builds and shows (create, start, resume, visible) the activity that from started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started by " + from.getClass().getSimpleName(), intent);
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** WelActivity, its 1.5 s splash, then the MainTabActivity it starts. */
    public static MainTabActivity startApp() {
        APPS.add(RuntimeEnvironment.getApplication());
        WelActivity wel = Robolectric.buildActivity(WelActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        return next(wel);
    }

    /** Logs in through LoginAct's own views and waits until the app holds the user. */
    public static LoginAct login(String tel, String pwd) {
        LoginAct act = Robolectric.buildActivity(LoginAct.class).setup().get();
        ((EditText) act.findViewById(R.id.login_tel)).setText(tel);
        ((EditText) act.findViewById(R.id.login_pwd)).setText(pwd);
        act.findViewById(R.id.login_done).performClick();
        waitFor(() -> UserInfoService.getInstance().isUserLogin());
        return act;
    }

    /** Text of the latest Toast, or null. */
    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** For @After: releases the singletons a test leaves behind. */
    public static void cleanup() {
        APPS.add(RuntimeEnvironment.getApplication());
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
    }

    /** Text of the TextView with that id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity act, int id) {
        return text(act.getWindow().getDecorView(), id);
    }

    /** The tab fragment of that type in the main screen's pager. */
    public static <T extends Fragment> T fragment(MainTabActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The first view of that type in the tree under v (v included), or null. */
    public static <T> T findFirst(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = findFirst(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
