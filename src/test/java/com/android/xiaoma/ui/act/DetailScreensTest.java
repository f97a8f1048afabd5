/*
 * Robolectric tests that open list screens, go on to their detail screens and check each detail's
 * fields and its action button (label, enabled flag, visibility). They then press sign-up or claim
 * and check that the new state is still there when the same row is opened again. Most tests reach
 * a detail through open(), which finds a row by its exact text anywhere in the window, clicks it,
 * takes the activity that the click started and polls until a name field has text. detail()
 * instead starts a screen straight from an id extra, to reach states that no list click gets to.
 * Each test relies on server() running before it and cleanup() running after it.
 */
package com.android.xiaoma.ui.act;

import static com.android.xiaoma.TestSupport.text;
import static com.android.xiaoma.TestSupport.READY_PWD;
import static com.android.xiaoma.TestSupport.READY_TEL;
import static com.android.xiaoma.TestSupport.lastToast;
import static com.android.xiaoma.TestSupport.login;
import static com.android.xiaoma.TestSupport.next;
import static com.android.xiaoma.TestSupport.server;
import static com.android.xiaoma.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.xiaoma.R;
import com.android.xiaoma.TestSupport;
import com.android.xiaoma.logic.service.UserInfoService;
import com.android.xiaoma.ui.act.common.ShowWebViewAct;
import com.android.xiaoma.ui.widget.itemview.CouponItemView;
import com.android.xiaoma.ui.widget.itemview.LearnItemView;
import com.android.xiaoma.ui.widget.itemview.NewsItemView;
import com.android.xiaoma.ui.widget.itemview.PlayItemView;
import com.android.xiaoma.ui.widget.itemview.WorkItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Detail screens with sign-up/claim, the commune and its form, daily sign-in. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

    /**
     * Runs before each test; the counts and labels asserted below assume the data that is in place
     * right after this call.
     */
    @Before
    public void setUp() {
        server();
    }

    /**
     * Paired with setUp, so no test sees what the one before it changed.
     */
    @After
    public void tearDown() {
        TestSupport.cleanup();
    }

    /** Work list row → detail fields and button; sign-up needs a login, then sticks on the server. */
    @Test
    public void workDetailSignUp() {
        // The list is opened with nobody logged in, so the first sign-up click below must go to
        // the login screen.
        WorkListAct list = Robolectric.buildActivity(WorkListAct.class).setup().get();
        WorkDetailAct detail = open(list, WorkItemView.class, "咖啡店店员");
        assertEquals("2016-06-01", text(detail, R.id.work_detail_date));
        assertEquals("校园路1号", text(detail, R.id.work_detail_area));
        assertEquals("80元/天　[月结]", text(detail, R.id.work_detail_money));
        assertEquals("在校学生，每周至少两天", text(detail, R.id.work_detail_content1));
        assertEquals("协助门店日常工作", text(detail, R.id.work_detail_content2));
        assertButton(detail, R.id.work_detail_done, "马上报名", true);

        // While logged out, the click starts LoginAct and signs up for nothing; assertStarted
        // takes that intent off the queue.
        detail.findViewById(R.id.work_detail_done).performClick();
        assertStarted(detail, LoginAct.class);

        login(READY_TEL, READY_PWD);
        // The same detail instance is clicked again after login, so the screen has to check the
        // login state at click time, not at creation.
        detail.findViewById(R.id.work_detail_done).performClick();
        // The answer comes back asynchronously, so the test polls for the new label before
        // asserting the disabled state and the toast.
        waitFor(() -> "已报名".equals(text(detail, R.id.work_detail_done)));
        assertButton(detail, R.id.work_detail_done, "已报名", false);
        assertEquals("报名成功", lastToast());

        // A fresh detail opened from the same list must show the signed-up state, so it is read
        // from loaded data and not kept in the old instance.
        WorkDetailAct again = open(list, WorkItemView.class, "咖啡店店员");
        assertButton(again, R.id.work_detail_done, "已报名", false);

        // The company field starts ShowWebViewAct with the company name as "title" and a page
        // address as "url".
        again.findViewById(R.id.work_detail_company).performClick();
        Intent web = shadowOf(again).getNextStartedActivity();
        assertEquals(ShowWebViewAct.class.getName(), web.getComponent().getClassName());
        assertEquals("青禾咖啡", web.getStringExtra("title"));
        assertEquals("http://service.example/company.html", web.getStringExtra("url"));
    }

    /** Training row → detail → sign-up, kept by the server. */
    @Test
    public void learnDetailSignUp() {
        // Logged in before the list opens, so the first sign-up click acts at once and starts no
        // LoginAct.
        login(READY_TEL, READY_PWD);
        LearnListAct list = Robolectric.buildActivity(LearnListAct.class).setup().get();
        LearnDetailAct detail = open(list, LearnItemView.class, "办公软件速成");
        assertEquals("教学楼A座", text(detail, R.id.learn_detail_area));
        assertEquals("初级", text(detail, R.id.learn_detail_money));
        assertButton(detail, R.id.learn_detail_done, "马上报名", true);

        detail.findViewById(R.id.learn_detail_done).performClick();
        waitFor(() -> "报名成功".equals(lastToast()));
        assertButton(detail, R.id.learn_detail_done, "已报名", false);
        // Reopening from the list shows that the server kept the sign-up.
        assertButton(open(list, LearnItemView.class, "办公软件速成"), R.id.learn_detail_done, "已报名", false);
    }

    /** Coupons: remaining counts, a claim from a row, a claim on the detail screen. */
    @Test
    public void couponsClaim() {
        // Uses an account other than READY_TEL, so the coupon states here are that account's.
        login("13800000001", READY_PWD);
        CouponListAct list = Robolectric.buildActivity(CouponListAct.class).setup().get();
        CouponItemView row = row(list, CouponItemView.class, "咖啡买一送一");
        // The row shows 20 left; after the one claim from the row, the detail reads 19 (20 - 1).
        assertEquals("剩余 20张", text(row, R.id.coupon_item_num));

        // The claim is made from the row's own button, without opening the detail.
        row.findViewById(R.id.coupon_item_done).performClick();
        waitFor(() -> "领取成功".equals(lastToast()));
        CoupanDetailAct claimed = open(list, CouponItemView.class, "咖啡买一送一");
        assertEquals("共19张", text(claimed, R.id.coupon_detail_count));
        assertButton(claimed, R.id.coupon_detail_done, "已领取", false);

        // A second coupon is claimed on its detail screen instead, and the count is then read from
        // a newly opened detail.
        CoupanDetailAct detail = open(list, CouponItemView.class, "电影票立减10元");
        assertEquals("星光影城", text(detail, R.id.coupon_detail_company));
        assertButton(detail, R.id.coupon_detail_done, "领取", true);
        detail.findViewById(R.id.coupon_detail_done).performClick();
        waitFor(() -> "已领取".equals(text(detail, R.id.coupon_detail_done)));
        assertButton(detail, R.id.coupon_detail_done, "已领取", false);
        assertEquals("共4张", text(open(list, CouponItemView.class, "电影票立减10元"), R.id.coupon_detail_count));
    }

    /** The commune page, its "more" links and the join form's checks, then a joined member. */
    @Test
    public void communeAndJoinForm() {
        login(READY_TEL, READY_PWD);
        LxgsAct lxgs = Robolectric.buildActivity(LxgsAct.class).setup().get();
        // The commune page fills three parts asynchronously; the test waits until the member count
        // has text and both the news and play containers have children before it reads any of
        // them.
        waitFor(() -> text(lxgs, R.id.lxgs_users_count_tv).length() > 0
                && ((ViewGroup) lxgs.findViewById(R.id.lxgs_news_list_ll)).getChildCount() > 0
                && ((ViewGroup) lxgs.findViewById(R.id.lxgs_play_list_ll)).getChildCount() > 0);
        assertEquals("留学公社为有意出国的同学提供交流与咨询。", text(lxgs, R.id.lxgs_brief));
        assertEquals("已有1人加入了该公社", text(lxgs, R.id.lxgs_users_count_tv));
        assertNotNull(find(lxgs.findViewById(R.id.lxgs_join_tags_ll), TextView.class, "澳大利亚"));
        assertNotNull(find(lxgs.findViewById(R.id.lxgs_play_list_ll), PlayItemView.class, "英语角"));
        assertNotNull(find(lxgs.findViewById(R.id.lxgs_news_list_ll), NewsItemView.class, "澳洲留学费用一览"));
        // Each "more" button starts its full list screen; every start is taken off the queue in
        // turn.
        lxgs.findViewById(R.id.lxgs_play_more_ib).performClick();
        assertStarted(lxgs, PlayListAct.class);
        lxgs.findViewById(R.id.lxgs_news_more_ib).performClick();
        assertStarted(lxgs, NewsListAct.class);

        // The join form's done button checks fields in a fixed order: country, school, date, then
        // state. Each click with a gap shows the toast for the first empty field, so the fields
        // are filled in that order and one toast is checked after each click.
        lxgs.findViewById(R.id.lxgs_join_tv).performClick();
        JoinLxgsAct form = next(lxgs);
        View done = form.findViewById(R.id.join_lxgs_done);
        done.performClick();
        assertEquals("请填写国家", lastToast());
        ((EditText) form.findViewById(R.id.join_lxgs_country)).setText("德国");
        done.performClick();
        assertEquals("请填写学校", lastToast());
        ((EditText) form.findViewById(R.id.join_lxgs_school)).setText("慕尼黑大学");
        done.performClick();
        assertEquals("请选择出国时间", lastToast());
        // The date and state are not typed: pick() opens a sheet and taps an item.
        pick(form, R.id.join_lxgs_date, "2018");
        done.performClick();
        assertEquals("请选择目前进度", lastToast());
        pick(form, R.id.join_lxgs_state, "正在咨询");
        assertEquals("正在咨询", text(form, R.id.join_lxgs_state));
        done.performClick();
        // A successful submit finishes the form; the toast is checked only after that.
        waitFor(form::isFinishing);
        assertEquals("提交成功", lastToast());

        // A new commune screen shows the count going from 1 to 2 and the new country among the
        // tags.
        LxgsAct reopened = Robolectric.buildActivity(LxgsAct.class).setup().get();
        waitFor(() -> text(reopened, R.id.lxgs_users_count_tv).equals("已有2人加入了该公社"));
        assertNotNull(find(reopened.findViewById(R.id.lxgs_join_tags_ll), TextView.class, "德国"));
    }

    /** Activity list → detail → sign-up. */
    @Test
    public void activitySignUp() {
        login(READY_TEL, READY_PWD);
        PlayListAct list = Robolectric.buildActivity(PlayListAct.class).setup().get();
        PlayDetailAct detail = open(list, PlayItemView.class, "英语角");
        assertEquals("学生活动中心", text(detail, R.id.play_detail_area));
        assertButton(detail, R.id.play_detail_done, "立即报名", true);
        detail.findViewById(R.id.play_detail_done).performClick();
        waitFor(() -> "已报名".equals(text(detail, R.id.play_detail_done)));
        assertFalse(detail.findViewById(R.id.play_detail_done).isEnabled());
        assertButton(open(list, PlayItemView.class, "英语角"), R.id.play_detail_done, "已报名", false);
    }

    /** Daily sign-in: today's points, login gate, one sign-in that adds the points, then "已签到". */
    @Test
    public void dailySignIn() {
        // A guest still sees today's points (5), but pressing sign-in starts LoginAct.
        SignAct guest = Robolectric.buildActivity(SignAct.class).setup().get();
        waitFor(() -> "5".equals(text(guest, R.id.sign_point)));
        guest.findViewById(R.id.sign_done).performClick();
        assertStarted(guest, LoginAct.class);

        login(READY_TEL, READY_PWD);
        SignAct sign = Robolectric.buildActivity(SignAct.class).setup().get();
        // The button is enabled only after the sign-in state has loaded, so the test waits for
        // that before clicking.
        waitFor(() -> sign.findViewById(R.id.sign_done).isEnabled());
        assertEquals("立即签到", text(sign, R.id.sign_done));
        sign.findViewById(R.id.sign_done).performClick();
        waitFor(() -> "签到成功".equals(lastToast()));
        assertButton(sign, R.id.sign_done, "已签到", false);
        // The cached user info already holds the new total, 125, with no new login.
        assertEquals(125, UserInfoService.getInstance().getUserInfo().getPoint());

        // Logging out and back in reloads the user, which shows the server kept both the total and
        // the signed-in state.
        UserInfoService.getInstance().userLogout();
        login(READY_TEL, READY_PWD);
        assertEquals(125, UserInfoService.getInstance().getUserInfo().getPoint());
        SignAct again = Robolectric.buildActivity(SignAct.class).setup().get();
        waitFor(() -> "已签到".equals(text(again, R.id.sign_done)));
        assertFalse(again.findViewById(R.id.sign_done).isEnabled());
    }

    /** Button rules of the detail screens for the states the sign-up tests do not reach. */
    @Test
    public void detailButtonRules() {
        // These ids are opened straight with detail(), since the list-based tests never show these
        // button states.
        assertButton(detail(WorkDetailAct.class, "4"), R.id.work_detail_done, "已招满", false);
        assertButton(detail(WorkDetailAct.class, "5"), R.id.work_detail_done, "已结束", false);
        assertButton(detail(LearnDetailAct.class, "4"), R.id.learn_detail_done, "招满", false);
        assertButton(detail(LearnDetailAct.class, "5"), R.id.learn_detail_done, "已结束", false);
        assertButton(detail(CoupanDetailAct.class, "3"), R.id.coupon_detail_done, "领完了", false);
        // A guest on the play detail gets a toast instead, and no screen is started, unlike the
        // work detail.
        PlayDetailAct guest = detail(PlayDetailAct.class, "1");
        guest.findViewById(R.id.play_detail_done).performClick();
        assertEquals("请登录..", lastToast());
        assertNull(shadowOf(guest).getNextStartedActivity());
        login(READY_TEL, READY_PWD);
        // The same id "1" shows as already signed up once the ready user is logged in.
        assertButton(detail(PlayDetailAct.class, "1"), R.id.play_detail_done, "已报名", false);
        assertButton(detail(CoupanDetailAct.class, "4"), R.id.coupon_detail_done, "已领取", false);
    }

    // ---- helpers ----

    /** Starts a detail screen with the extras its list rows put, and waits for its content. */
    private static <T extends AbsBaseTitleActivity> T detail(Class<T> type, String id) {
        // Puts the same "id" and "title" extras a list row would; the title value is never
        // asserted.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("id", id).putExtra("title", "t");
        T act = Robolectric.buildActivity(type, intent).setup().get();
        waitFor(() -> contentShown(act));
        return act;
    }

    /**
     * A detail counts as loaded once its name TextView has text. The first of the four ids found
     * in the layout decides the answer, and false keeps waitFor polling.
     */
    private static boolean contentShown(Activity act) {
        for (int id : new int[]{R.id.work_detail_name, R.id.learn_detail_name, R.id.play_detail_name, R.id.coupon_detail_name}) {
            View v = act.findViewById(id);
            if (v != null) return ((TextView) v).getText().length() > 0;
        }
        return false;
    }

    /** Clicks the list row titled title and returns the detail screen it opens, loaded. */
    private static <T extends Activity> T open(Activity list, Class<? extends View> rowType, String title) {
        // The click starts an activity, and next(list) hands back that activity built from the
        // started intent.
        row(list, rowType, title).performClick();
        T detail = next(list);
        waitFor(() -> contentShown(detail));
        return detail;
    }

    private static <T extends View> T row(Activity list, Class<T> rowType, String title) {
        // Rows arrive asynchronously, so the test polls the whole window until a match exists,
        // then searches again to return it.
        waitFor(() -> find(list.getWindow().getDecorView(), rowType, title) != null);
        return find(list.getWindow().getDecorView(), rowType, title);
    }

    /** Opens the sheet behind the view id and taps its item. */
    private static void pick(Activity act, int id, String item) {
        // The click opens a sheet dialog; the item with exactly that text is tapped, and the sheet
        // must close after the tap.
        act.findViewById(id).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        find(sheet.getWindow().getDecorView(), TextView.class, item).performClick();
        assertFalse(sheet.isShowing());
    }

    /** The first view of type (top down) whose subtree holds a TextView reading text. */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        // Depth-first and top down, with the root tested before its children. For a row type such
        // as PlayItemView, the whole row is returned, not the TextView inside it that matched.
        if (type.isInstance(root) && holds(root, text)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean holds(View v, String text) {
        // A TextView matches only on the exact full string, and its own children are never
        // searched. EditText is also a TextView, so typed text can match.
        if (v instanceof TextView) return text.equals(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (holds(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Requires the view to be VISIBLE, to read exactly the label and to have that enabled flag;
     * the view is assumed to be a TextView.
     */
    private static void assertButton(Activity act, int id, String label, boolean enabled) {
        View b = act.findViewById(id);
        assertEquals(View.VISIBLE, b.getVisibility());
        assertEquals(label, ((TextView) b).getText().toString());
        assertEquals(enabled, b.isEnabled());
    }

    /**
     * Takes the next started intent off the shadow queue, so repeated calls check the starts in
     * the order they happened; it fails if nothing was started.
     */
    private static void assertStarted(Activity from, Class<?> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(type.getName(), started.getComponent().getClassName());
    }
}
