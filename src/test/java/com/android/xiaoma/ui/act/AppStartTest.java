/*
 * Covers the launcher start and the four-tab bottom bar. It checks that Mine is gated behind
 * login, that double Back closes the app, that the splash screen launches nothing once closed, and
 * that the base classes' jump2Act, title replacement, empty-page widget and dialog cancel work.
 * Time-based behaviour is driven by advancing Robolectric's main looper clock, not by real waits.
 * Each test starts with TestSupport.server() and ends with cleanup.
 */
package com.android.xiaoma.ui.act;

import static com.android.xiaoma.TestSupport.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.xiaoma.R;
import com.android.xiaoma.TestSupport;
import com.android.xiaoma.ui.fragment.AbsBaseTitleFragment;
import com.android.xiaoma.ui.fragment.tab.HomeFragment;
import com.android.xiaoma.ui.fragment.tab.WorkFragment;
import com.android.xiaoma.ui.widget.error.NoneMessageWidget;
import com.android.xiaoma.ui.widget.title.CommonTitleWidget;
import com.android.xiaoma.ui.window.AbsDialogInformation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.time.Duration;

/** The start from the launcher, the bottom bar, the login gate of Mine and leaving with Back; the shell it rests on. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @After
    public void tearDown() {
        TestSupport.cleanup();
    }

    @Test
    public void startShowsFourTabsMineAsksLoginBackTwiceLeaves() {
        MainTabActivity main = TestSupport.startApp();
        // Starting the app writes at least one log line under the PushAgent tag.
        assertFalse(ShadowLog.getLogsForTag("PushAgent").isEmpty());

        RadioGroup bar = main.findViewById(R.id.main_bottom_bar);
        ViewPager pager = main.findViewById(R.id.mian_center_view_pager);
        String[] labels = {"首页", "培训", "兼职", "我的"};
        assertEquals(4, bar.getChildCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(labels[i], ((RadioButton) bar.getChildAt(i)).getText().toString());
        }
        // The app opens on the home button with the pager at index 0.
        assertEquals(R.id.btn_navi_home, bar.getCheckedRadioButtonId());
        assertEquals(0, pager.getCurrentItem());

        bar.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());

        // Logged out: Mine opens LoginAct and the previous tab stays.
        bar.getChildAt(3).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginAct.class.getName(), login.getComponent().getClassName());
        assertEquals(R.id.btn_navi_learn, bar.getCheckedRadioButtonId());
        assertEquals(1, pager.getCurrentItem());

        // Back, then Back after 800 ms: still open; two within 800 ms: the app leaves.
        back(main);
        assertTrue(TestSupport.lastToast().startsWith("双击退出"));
        // Advancing the main looper by 900 ms moves past the 800 ms window, so the next Back
        // counts as a first press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        back(main);
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void jump2ActTakesNullOrCopiedIntent() {
        // Only create() is run; jump2Act works without the activity being started or resumed.
        WelActivity wel = Robolectric.buildActivity(WelActivity.class).create().get();
        wel.jump2Act(SignAct.class, null);
        Intent plain = shadowOf(wel).getNextStartedActivity();
        assertEquals(SignAct.class.getName(), plain.getComponent().getClassName());
        // A null intent leads to a fresh intent with no extras.
        assertNull(plain.getExtras());

        Intent copy = new Intent().putExtra("id", "7").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        wel.jump2Act(CoupanDetailAct.class, copy);
        Intent started = shadowOf(wel).getNextStartedActivity();
        assertEquals(CoupanDetailAct.class.getName(), started.getComponent().getClassName());
        assertEquals("7", started.getStringExtra("id"));
        // With a given intent, its extras and flags are carried into the started intent.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // A fragment starting from a plain Activity, with a copy intent that has flags and no extras.
        MainTabActivity main = TestSupport.startApp();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        fragment(main, HomeFragment.class).jump2Act(host, SignAct.class, new Intent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // The started intent is expected on main, the fragment's own activity, not on the host
        // passed in.
        Intent fromFragment = shadowOf(main).getNextStartedActivity();
        assertEquals(SignAct.class.getName(), fromFragment.getComponent().getClassName());
        assertTrue((fromFragment.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** Back during the splash: nothing opens once its 1.5 s are up. */
    @Test
    public void splashClosedEarlyOpensNothing() {
        // The splash is set up, then Back is pressed and it is torn down before its delay runs
        // out.
        ActivityController<WelActivity> wel = Robolectric.buildActivity(WelActivity.class).setup();
        wel.get().onBackPressed();
        wel.pause().stop().destroy();
        // 1600 ms moves the main looper past the 1.5 s delay; no activity may start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertNull(shadowOf(wel.get()).getNextStartedActivity());
    }

    /** The shell's widgets: a title replaced in place (plain style), the empty page's info, a dialog's cancel report. */
    @Test
    public void titleReplacedEmptyPageFilledDialogCancelReported() throws Exception {
        MainTabActivity main = TestSupport.startApp();
        SignAct sign = Robolectric.buildActivity(SignAct.class).setup().get();
        // Each base class gets its own check, because SetTitleWidget is declared separately on the
        // activity and the fragment base.
        replaceTitle(sign, sign.btaGetTitleWidget(), AbsBaseTitleActivity.class);
        WorkFragment work = fragment(main, WorkFragment.class);
        replaceTitle(work, work.btaGetTitleWidget(), AbsBaseTitleFragment.class);

        NoneMessageWidget none = new NoneMessageWidget(main);
        none.setCustomInfo(R.drawable.default_pic, "暂无数据");
        // The info text set is shown in the widget's first TextView.
        assertEquals("暂无数据", TestSupport.findFirst(none, TextView.class).getText().toString());

        boolean[] cancelled = {false};
        AbsDialogInformation dialog = new AbsDialogInformation(main, true, d -> cancelled[0] = true) {
            @Override
            public View buildContentView(RelativeLayout root) {
                return new View(root.getContext());
            }
        };
        dialog.show();
        // Back on a cancelable dialog cancels it; the cancel listener is posted to the main
        // looper, so the looper is idled before the check.
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled[0]);
    }

    /** SetTitleWidget puts a new title where the old one stood, above the content. */
    private static void replaceTitle(Object owner, View old, Class<?> base) throws Exception {
        // The old title's parent is where the new title must land.
        ViewGroup root = (ViewGroup) old.getParent();
        CommonTitleWidget title = new CommonTitleWidget(old.getContext());
        title.setStyle(CommonTitleWidget.STYLE.DEFAULT);
        // getDeclaredMethod on the base class, with setAccessible, reaches the method even though
        // it is not public.
        Method set = base.getDeclaredMethod("SetTitleWidget", View.class);
        set.setAccessible(true);
        set.invoke(owner, title);
        assertSame(title, root.getChildAt(0));
        // Two children, the title and the content, show the old title was replaced rather than
        // added to.
        assertEquals(2, root.getChildCount());
    }

    private static void back(MainTabActivity main) {
        // Only the key-down event is sent; the back handling is expected to react to it alone.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
