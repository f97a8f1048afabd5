/*
 * Robolectric tests for the logged-in user's own lists: works, trainings, comments, coupons, team
 * and sharing. setUp starts the app and logs in, and each test reaches its screen from the Mine
 * links on that main activity. openMine waits for the expected first-page row count, then for a
 * further second. row() lays the ListView out at a fixed large size so that its child views exist,
 * then picks a child by the bean in its tag. After each action the tests look the row up again
 * rather than keep the earlier view, so every check reads the row as it is currently laid out.
 */
package com.android.xiaoma.ui.act;

import static com.android.xiaoma.TestSupport.text;
import static com.android.xiaoma.TestSupport.lastToast;
import static com.android.xiaoma.TestSupport.next;
import static com.android.xiaoma.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.xiaoma.R;
import com.android.xiaoma.TestSupport;
import com.android.xiaoma.logic.beans.MineCouponBean;
import com.android.xiaoma.logic.beans.MineLearnBean;
import com.android.xiaoma.logic.beans.MineWorkBean;
import com.android.xiaoma.logic.beans.TeamUserBean;
import com.umeng.socialize.ShareAction;
import com.velsavio.umeng.WBShareActivity;
import com.velsavio.umeng.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.function.Predicate;

/** My works, trainings, comments, coupons, team and share, logged in as the ready user. */
@RunWith(RobolectricTestRunner.class)
public class MineListsTest {
    /**
     * Set in setUp and shared by the test's steps; every Mine screen is started from it.
     */
    private MainTabActivity main;

    /**
     * Order matters: the app starts after server() and before login, so main exists when the user
     * logs in.
     */
    @Before
    public void setUp() {
        TestSupport.server();
        main = TestSupport.startApp();
        TestSupport.login(TestSupport.READY_TEL, TestSupport.READY_PWD);
    }

    @After
    public void tearDown() {
        TestSupport.cleanup();
    }

    /** Opens a Mine tab link, then waits for its list's first page. */
    private <T extends Activity> T openMine(int linkId, int rows) {
        // rows is the expected size of the first page; the wait ends once the adapter holds
        // exactly that many.
        main.findViewById(linkId).performClick();
        T act = next(main);
        waitFor(() -> list(act).getAdapter().getCount() == rows);
        // The list screens load page 1 twice (initView and onResume): let the second answer land.
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
        return act;
    }

    /**
     * Every list screen here uses the same id for its ListView.
     */
    private static ListView list(Activity act) {
        return act.findViewById(R.id.swipe_target);
    }

    /** Lays the list out and returns the row whose item matches. */
    private static View row(Activity act, Predicate<Object> item) {
        ListView list = list(act);
        // Laid out 480 by 8000 pixels, so the ListView creates a child view for each row of the
        // page; without a layout it has no children to search.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row's tag is its bean; the predicate casts it to the bean type of that screen.
            if (item.test(list.getChildAt(i).getTag())) return list.getChildAt(i);
        }
        // A missing row fails the test at once instead of returning null.
        throw new AssertionError("no such row");
    }

    private static View work(Activity act, String id) {
        return row(act, b -> ((MineWorkBean) b).getId().equals(id));
    }

    @Test
    public void myWorksStatesMoveOnAndDetailOpens() {
        MineWorkListAct act = openMine(R.id.user_mine_work, 7);
        // Row "2" can be cancelled; row "3" is already cancelled, so its doing button is disabled.
        assertTrue(work(act, "2").findViewById(R.id.work_item_state_cancel).isEnabled());
        assertFalse(work(act, "3").findViewById(R.id.work_item_state_doing).isEnabled());
        assertEquals("取消申请", text(work(act, "3"), R.id.work_item_state_info));
        View doing = work(act, "6").findViewById(R.id.work_item_state_doing);
        assertEquals("开始工作", ((TextView) doing).getText().toString());
        assertFalse(work(act, "6").findViewById(R.id.work_item_state_comment).isEnabled());

        // First click starts work: the info reads "开始工作" and the button turns into "工作结束". The
        // second click ends work, which disables the button and enables comments.
        doing.performClick();
        waitFor(() -> "开始工作".equals(text(work(act, "6"), R.id.work_item_state_info)));
        assertEquals("工作结束", text(work(act, "6"), R.id.work_item_state_doing));
        work(act, "6").findViewById(R.id.work_item_state_doing).performClick();
        waitFor(() -> "工作结束".equals(text(work(act, "6"), R.id.work_item_state_info)));
        assertFalse(work(act, "6").findViewById(R.id.work_item_state_doing).isEnabled());
        assertTrue(work(act, "6").findViewById(R.id.work_item_state_comment).isEnabled());

        // The type2 button on row "2" only shows a toast here; no label on the row is checked.
        work(act, "2").findViewById(R.id.work_item_state_type2).performClick();
        waitFor(() -> "申请已发送,请等待..".equals(lastToast()));

        // Clicking the row itself opens MineWorkDetailAct, where the action button is hidden.
        work(act, "6").performClick();
        MineWorkDetailAct detail = next(act);
        waitFor(() -> "图书馆助理".equals(text(detail.getWindow().getDecorView(), R.id.work_detail_name)));
        assertEquals(View.GONE, detail.findViewById(R.id.work_detail_done).getVisibility());
    }

    @Test
    public void myTrainingsCancel() {
        MineLearnListAct act = openMine(R.id.user_mine_learn, 7);
        // Row "2" is under review; cancelling it changes the info label and disables its cancel
        // button.
        View row = row(act, b -> ((MineLearnBean) b).getId().equals("2"));
        assertEquals("审核中", text(row, R.id.work_item_state_info));
        row.findViewById(R.id.work_item_state_cancel).performClick();
        waitFor(() -> "取消申请".equals(text(row(act, b -> ((MineLearnBean) b).getId().equals("2")),
                R.id.work_item_state_info)));
        assertFalse(row(act, b -> ((MineLearnBean) b).getId().equals("2"))
                .findViewById(R.id.work_item_state_cancel).isEnabled());
    }

    @Test
    public void commentWrittenOnceThenShown() {
        MineWorkListAct act = openMine(R.id.user_mine_work, 7);
        work(act, "8").findViewById(R.id.work_item_state_comment).performClick();
        CommentAct write = next(act);
        // An empty comment is refused locally with a toast, and the screen stays open.
        write.findViewById(R.id.comment_done).performClick();
        assertEquals("请填写评价内容", lastToast());
        ((EditText) write.findViewById(R.id.comment_input)).setText("准时结算");
        write.findViewById(R.id.comment_done).performClick();
        waitFor(write::isFinishing);
        assertEquals("评价成功", lastToast());

        // This list still holds the old row: a second comment is refused by the server.
        work(act, "8").findViewById(R.id.work_item_state_comment).performClick();
        CommentAct again = next(act);
        ((EditText) again.findViewById(R.id.comment_input)).setText("再写一次");
        again.findViewById(R.id.comment_done).performClick();
        waitFor(() -> "您已经评价过了".equals(lastToast()));
        // A refused second comment leaves the screen open.
        assertFalse(again.isFinishing());

        // A fresh list shows the saved text, and the input is hidden, so no second comment can be
        // typed.
        MineWorkListAct reopened = openMine(R.id.user_mine_work, 7);
        work(reopened, "8").findViewById(R.id.work_item_state_comment).performClick();
        CommentAct shown = next(reopened);
        waitFor(() -> "准时结算".equals(text(shown.getWindow().getDecorView(), R.id.comment_text)));
        assertEquals(View.GONE, shown.findViewById(R.id.comment_input).getVisibility());
    }

    @Test
    public void myCouponsLabelsAndRedeem() {
        MineCouponAct act = openMine(R.id.user_mine_money, 6);
        // Pairs of bean id and the label its button must show; six ids for the six rows of the
        // first page.
        String[][] labels = {{"1", "兑换"}, {"2", "兑换中"}, {"3", "已过期"}, {"4", "已领取"}, {"5", "领取"}, {"6", "领完了"}};
        for (String[] l : labels) {
            assertEquals(l[1], text(row(act, b -> ((MineCouponBean) b).getId().equals(l[0])), R.id.coupon_item_done));
        }
        // Redeeming from the row gives a toast, then the row reads "兑换中" and is disabled.
        row(act, b -> ((MineCouponBean) b).getId().equals("1")).findViewById(R.id.coupon_item_done).performClick();
        waitFor(() -> "已申请兑换..".equals(lastToast()));
        View done = row(act, b -> ((MineCouponBean) b).getId().equals("1")).findViewById(R.id.coupon_item_done);
        assertEquals("兑换中", ((TextView) done).getText().toString());
        assertFalse(done.isEnabled());

        row(act, b -> ((MineCouponBean) b).getId().equals("1")).performClick();
        MineCoupanDetailAct detail = next(act);
        waitFor(() -> "兑换中".equals(text(detail.getWindow().getDecorView(), R.id.coupon_detail_done)));
        assertFalse(detail.findViewById(R.id.coupon_detail_done).isEnabled());

        // Redeemed from the detail (seed state again): the button is spent at once.
        TestSupport.server();
        // The list still shows the row as it was, but the detail loads the reset state and offers
        // "马上兑换" again.
        row(act, b -> ((MineCouponBean) b).getId().equals("1")).performClick();
        MineCoupanDetailAct fresh = next(act);
        waitFor(() -> "马上兑换".equals(text(fresh.getWindow().getDecorView(), R.id.coupon_detail_done)));
        fresh.findViewById(R.id.coupon_detail_done).performClick();
        waitFor(() -> "兑换成功".equals(lastToast()));
        assertEquals("兑换中", text(fresh.getWindow().getDecorView(), R.id.coupon_detail_done));
        assertFalse(fresh.findViewById(R.id.coupon_detail_done).isEnabled());
    }

    @Test
    public void myTeamCodeQrMembersAndShare() {
        main.findViewById(R.id.user_mine_team).performClick();
        MineTeamAct act = next(main);
        ListView users = act.findViewById(R.id.team_users);
        // The team list holds two members, the code text contains the invite code, and the QR
        // image has a bitmap.
        waitFor(() -> users.getAdapter().getCount() == 2);
        assertEquals("李红", ((TeamUserBean) users.getAdapter().getItem(0)).getTrueName());
        assertTrue(text(act.getWindow().getDecorView(), R.id.team_code_Tv).contains("XM1001"));
        BitmapDrawable qr = (BitmapDrawable) ((ImageView) act.findViewById(R.id.team_code_Iv)).getDrawable();
        assertNotNull(qr.getBitmap());

        // ShareAction.getLast() returns the most recently built share action, so its title, text
        // and link can be read back.
        act.findViewById(R.id.team_done).performClick();
        assertEquals("校园兼职", ShareAction.getLast().getTitle());
        assertEquals("邀请码 XM1001", ShareAction.getLast().getText());
        assertEquals("http://service.example/share.html", ShareAction.getLast().getTargetUrl());
    }

    @Test
    public void workDetailShareHandsAllOnAndCallbacksOpen() {
        // Logs are cleared first, so the "分享成功" wait below only matches a log from this share.
        ShadowLog.clear();
        ViewGroup topWorks = main.findViewById(R.id.home_content_top_work);
        waitFor(() -> topWorks.getChildCount() > 0);
        // The first top work on the home page is used, whichever it is; its name is read back from
        // the detail.
        topWorks.getChildAt(0).performClick();
        WorkDetailAct detail = next(main);
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.work_detail_name).length() > 0);
        detail.findViewById(R.id.top_right_imgBtn).performClick();
        ShareAction share = ShareAction.getLast();
        assertEquals("校园兼职", share.getTitle());
        assertEquals(text(detail.getWindow().getDecorView(), R.id.work_detail_name), share.getText());
        assertEquals("http://service.example/share.html", share.getTargetUrl());
        assertEquals("http://service.example/pic/share.png", share.getMedia().getUrl());
        // The share's success report comes back asynchronously as a log message, so the test polls
        // for it.
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("分享成功")));

        // Both callback screens finish right after setup.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(WBShareActivity.class).setup().get().isFinishing());
    }
}
