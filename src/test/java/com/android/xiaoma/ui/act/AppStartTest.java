package com.android.xiaoma.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.xiaoma.R;
import com.android.xiaoma.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** Job 1: the start from the launcher, the bottom bar, the login gate of Mine and leaving with Back. */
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
        assertFalse(ShadowLog.getLogsForTag("PushAgent").isEmpty());

        RadioGroup bar = main.findViewById(R.id.main_bottom_bar);
        ViewPager pager = main.findViewById(R.id.mian_center_view_pager);
        String[] labels = {"首页", "培训", "兼职", "我的"};
        assertEquals(4, bar.getChildCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(labels[i], ((RadioButton) bar.getChildAt(i)).getText().toString());
        }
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        back(main);
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void jump2ActTakesNullOrCopiedIntent() {
        WelActivity wel = Robolectric.buildActivity(WelActivity.class).create().get();
        wel.jump2Act(SignAct.class, null);
        Intent plain = shadowOf(wel).getNextStartedActivity();
        assertEquals(SignAct.class.getName(), plain.getComponent().getClassName());
        assertNull(plain.getExtras());

        Intent copy = new Intent().putExtra("id", "7").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        wel.jump2Act(CoupanDetailAct.class, copy);
        Intent started = shadowOf(wel).getNextStartedActivity();
        assertEquals(CoupanDetailAct.class.getName(), started.getComponent().getClassName());
        assertEquals("7", started.getStringExtra("id"));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    private static void back(MainTabActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
