/*
 * Drives the browsing screens through real touch events and checks what each list shows and which
 * screen it opens. The tests cover the home tab, the Work and Learn tab lists, the training and
 * news lists, messages and the carousel widget. Each test starts with TestSupport.server() and
 * ends with cleanup. unreachable() redirects the HTTP proxy port to a closed port so that loads
 * fail until server() is called again. The helpers pullUp, pullDown and drag simulate swipe
 * gestures on the swipe layout. busyText reads the loading header or footer, and find locates
 * widgets by class, failing only when searching an Activity.
 */
package com.android.xiaoma.ui;

import static com.android.xiaoma.TestSupport.findFirst;
import static com.android.xiaoma.TestSupport.fragment;
import static com.android.xiaoma.TestSupport.text;
import static com.android.xiaoma.TestSupport.next;
import static com.android.xiaoma.TestSupport.server;
import static com.android.xiaoma.TestSupport.startApp;
import static com.android.xiaoma.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.xiaoma.R;
import com.android.xiaoma.TestSupport;
import com.android.xiaoma.ui.act.CouponListAct;
import com.android.xiaoma.ui.act.LearnDetailAct;
import com.android.xiaoma.ui.act.LearnListAct;
import com.android.xiaoma.ui.act.LxgsAct;
import com.android.xiaoma.ui.act.MainTabActivity;
import com.android.xiaoma.ui.act.MessageListAct;
import com.android.xiaoma.ui.act.NewsListAct;
import com.android.xiaoma.ui.act.SignAct;
import com.android.xiaoma.ui.act.WorkDetailAct;
import com.android.xiaoma.ui.act.WorkListAct;
import com.android.xiaoma.ui.act.common.ShowDetailWebViewAct;
import com.android.xiaoma.ui.act.common.ShowWebViewAct;
import com.android.xiaoma.ui.fragment.tab.HomeFragment;
import com.android.xiaoma.ui.fragment.tab.LearnFragment;
import com.android.xiaoma.ui.fragment.tab.WorkFragment;
import com.android.xiaoma.ui.widget.carouse.IPageChange;
import com.android.xiaoma.ui.widget.carouse.imp.DefaultCarouseWidget;
import com.android.xiaoma.ui.widget.error.PageErrorWidget;
import com.android.xiaoma.ui.widget.progress.PageLoadingWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The home tab, the paged lists with pull-to-refresh, news and messages. */
@RunWith(RobolectricTestRunner.class)
public class BrowseListsTest {
    /**
     * Drawable resource the message button is expected to show while there is an unseen message;
     * compared by the resource id the drawable was created from.
     */
    private static final int BADGE = R.drawable.home_message_count;

    @Before
    public void setUp() {
        server();
    }

    @After
    public void tearDown() {
        TestSupport.cleanup();
    }

    /** The home tab's carousel, coupons and top works from the stand-in; a carousel tap opens the news page; the next start shows the cache first. */
    @Test
    public void homeTabFilledAndCachedForNextStart() throws Exception {
        MainTabActivity main = startApp();
        View home = fragment(main, HomeFragment.class).getView();
        ViewGroup carousel = home.findViewById(R.id.home_carouse);
        ViewGroup coupons = home.findViewById(R.id.home_content_coupon);
        ViewGroup works = home.findViewById(R.id.home_content_top_work);
        ViewPager pager = (ViewPager) carousel.getChildAt(0);
        // The loading widget hiding marks the end of the home load, so the counts below are
        // checked after the answers arrived.
        waitFor(() -> progressHidden(home));
        // 3 type-1 news padded to 5 pages, held by the pager (not added to the widget); 4 rows + their lines each.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(2, carousel.getChildCount());
        assertEquals(8, coupons.getChildCount());
        assertEquals("咖啡买一送一", text(coupons.getChildAt(0), R.id.coupon_item_name));
        assertEquals(8, works.getChildCount());
        assertEquals("咖啡店店员", text(works.getChildAt(0), R.id.work_item_name));
        // Logged out, so the points field keeps its dash placeholder.
        assertEquals("----", text(home, R.id.home_mine_integral));
        int[] shortcuts = {R.id.home_forward_work_ll, R.id.home_forward_learn, R.id.home_forward_study, R.id.home_forward_coupons, R.id.home_forward_online};
        Class<?>[] opens = {WorkListAct.class, LearnListAct.class, LxgsAct.class, CouponListAct.class, SignAct.class};
        // getNextStartedActivity takes the oldest pending intent off the queue, so each check sees
        // only the intent from its own click, in pairs by index.
        for (int i = 0; i < shortcuts.length; i++) {
            home.findViewById(shortcuts[i]).performClick();
            assertEquals(opens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // The first pager page stands for the first carousel news item; its tap opens the detail
        // web page.
        pager.getChildAt(0).performClick();
        ShowDetailWebViewAct page = next(main);
        String newsId = page.getIntent().getStringExtra("newsId");
        // The loaded URL is built from the newsId extra, so the page and the tapped item agree on
        // the id.
        assertEquals("http://service.example/news/" + newsId + ".html", shadowOf(find(page, WebView.class)).getLastLoadedUrl());
        assertEquals(page.getIntent().getStringExtra("title"), text(page, R.id.top_center_tx));

        // Next start with the server out of reach: the cached lists show at once.
        unreachable();
        // No waitFor before the counts, so the cached lists must already be shown right after
        // start, with every request failing.
        View again = fragment(startApp(), HomeFragment.class).getView();
        assertEquals(5, ((ViewPager) ((ViewGroup) again.findViewById(R.id.home_carouse)).getChildAt(0)).getAdapter().getCount());
        assertEquals(8, ((ViewGroup) again.findViewById(R.id.home_content_coupon)).getChildCount());
        assertEquals(8, ((ViewGroup) again.findViewById(R.id.home_content_top_work)).getChildCount());
    }

    /** The Work tab: pull up adds page 2, pull down refreshes, a row opens its detail, a failed load shows the error page and a tap reloads. */
    @Test
    public void workTabPagesRefreshesAndReloadsAfterError() throws Exception {
        MainTabActivity main = startApp();
        View tab = fragment(main, WorkFragment.class).getView();
        ViewGroup swipe = tab.findViewById(R.id.swipe_content);
        ListView list = tab.findViewById(R.id.swipe_target);
        // Page 1 of the work list holds 10 rows.
        waitFor(() -> list.getCount() == 10);

        pullUp(swipe, list);
        // The footer's busy text appears as soon as the pull-up ends, before the answer arrives.
        assertEquals("正在加载...", busyText(swipe));
        // Page 2 appends 2 rows, so 10 becomes 12, and the footer hides.
        waitFor(() -> list.getCount() == 12 && busyText(swipe) == null);
        pullDown(swipe, list);
        assertEquals("正在刷新...", busyText(swipe));
        // A refresh replaces the list with page 1, so the count drops back from 12 to 10 rather
        // than growing.
        waitFor(() -> list.getCount() == 10 && busyText(swipe) == null);

        list.getChildAt(0).performClick();
        WorkDetailAct detail = next(main);
        // The first row carries id "1" to the detail screen.
        assertEquals("1", detail.getIntent().getStringExtra("id"));
        loadMoreFailsThenRetries(swipe, list);

        unreachable();
        pullDown(swipe, list);
        // find on a View returns null while the error widget is absent, hence the null check; the
        // swipe layout is hidden in its place.
        waitFor(() -> find(tab, PageErrorWidget.class) != null && swipe.getVisibility() != View.VISIBLE);
        PageErrorWidget error = find(tab, PageErrorWidget.class);
        assertEquals(View.VISIBLE, error.getVisibility());
        server();
        // With requests reaching the server again, tapping the error page reloads page 1 and
        // brings the list back.
        error.performClick();
        waitFor(() -> swipe.getVisibility() == View.VISIBLE && error.getVisibility() != View.VISIBLE && list.getCount() == 10);

        // The Learn tab and the home shortcut's work list keep and retry their page 2 the same way.
        View learnTab = fragment(main, LearnFragment.class).getView();
        waitFor(() -> ((ListView) learnTab.findViewById(R.id.swipe_target)).getCount() == 10);
        loadMoreFailsThenRetries(learnTab.findViewById(R.id.swipe_content), learnTab.findViewById(R.id.swipe_target));
        // open waits until both page-1 loads of the screen have landed before the paging check.
        WorkListAct works = open(WorkListAct.class);
        loadMoreFailsThenRetries(works.findViewById(R.id.swipe_content), works.findViewById(R.id.swipe_target));
    }

    /** Trainings from the home shortcut: page 1, load more adds page 2 (after a failed try) and stops after the last page, a row opens its detail. */
    @Test
    public void trainingListPagesAndOpensDetail() throws Exception {
        LearnListAct act = open(LearnListAct.class);
        ViewGroup swipe = act.findViewById(R.id.swipe_content);
        ListView list = act.findViewById(R.id.swipe_target);
        loadMoreFailsThenRetries(swipe, list);
        pullUp(swipe, list);
        // A third pull-up shows no busy footer, meaning no request is made after the last page;
        // the count stays 12.
        assertNull("no more pages", busyText(swipe));
        assertEquals(12, list.getCount());
        // After pullUp scrolled to the end, child 0 is a late row; selecting 0 and laying out
        // again puts the first row back at child 0.
        list.setSelection(0);
        layout(list);
        assertEquals("办公软件速成", text(list.getChildAt(0), R.id.learn_item_name));
        list.getChildAt(0).performClick();
        LearnDetailAct detail = next(act);
        assertEquals("1", detail.getIntent().getStringExtra("id"));
    }

    /** Commune "more" → news list → a row opens its page. */
    @Test
    public void newsRowOpensItsPage() {
        LxgsAct lxgs = Robolectric.buildActivity(LxgsAct.class).setup().get();
        lxgs.findViewById(R.id.lxgs_news_more_ib).performClick();
        NewsListAct news = next(lxgs);
        ListView list = news.findViewById(R.id.swipe_target);
        // Waits for the laid-out children as well as the adapter count, because getChildAt reads
        // only views that have been laid out.
        waitFor(() -> list.getCount() == 3 && list.getChildCount() == 3);
        assertEquals("英国留学申请时间表", ((TextView) list.getChildAt(0)).getText().toString());
        list.getChildAt(0).performClick();
        ShowDetailWebViewAct page = next(news);
        // The first news row carries id 4, which the URL shows.
        assertEquals("http://service.example/news/4.html", shadowOf(find(page, WebView.class)).getLastLoadedUrl());
    }

    /** The badge for a new message id, the list with dates, a link page; the badge clears and stays off on the next start. */
    @Test
    public void messagesClearTheBadge() {
        MainTabActivity main = startApp();
        View home = fragment(main, HomeFragment.class).getView();
        ImageButton badge = home.findViewById(R.id.top_right_imgBtn);
        waitFor(() -> progressHidden(home));
        // Right after the home load, the button shows the badge for a message id not seen before.
        assertEquals(BADGE, drawableOf(badge));

        badge.performClick();
        // The tap clears the badge at once, before the message list has loaded.
        assertTrue(drawableOf(badge) != BADGE);
        MessageListAct act = next(main);
        ListView list = act.findViewById(R.id.swipe_target);
        waitFor(() -> list.getCount() == 3 && list.getChildCount() == 3);
        View first = list.getChildAt(0);
        assertEquals("新的优惠券", text(first, R.id.message_name));
        // The expected text is formatted in the JVM's default time zone, so the check does not
        // depend on where the test runs.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1465603200000L)), text(first, R.id.message_date));
        first.findViewById(R.id.message_forward_detail).performClick();
        ShowWebViewAct page = next(act);
        assertEquals("http://service.example/msg/3.html", shadowOf(find(page, WebView.class)).getLastLoadedUrl());

        View again = fragment(startApp(), HomeFragment.class).getView();
        waitFor(() -> progressHidden(again));
        // On the next start the same message id is not shown as new, so the badge stays off.
        assertTrue(drawableOf(again.findViewById(R.id.top_right_imgBtn)) != BADGE);
    }

    /** The home carousel: listeners get the item on show, once per setData, and auto-play waits for data and outlives a cancelled touch. */
    @Test
    public void carouselReportsItemsOnceAndKeepsPlaying() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> seen = new ArrayList<>();
        IPageChange change = new IPageChange() {
            @Override
            public void setCount(int count) {
            }

            @Override
            public void onChange(int index, Object object) {
                seen.add(index + "=" + object);
            }
        };
        DefaultCarouseWidget<String> carousel = new DefaultCarouseWidget<String>(host, true, change, Arrays.asList("A", "B", "C")) {
            @Override
            protected View getView(int position, String bean) {
                return new View(getContext());
            }
        };
        // Building with data reports twice: index 0 with a null item, then index 0 with its first
        // item.
        assertEquals(Arrays.asList("0=null", "0=A"), seen);
        carousel.setData(2, Arrays.asList("A", "B", "C"));
        // setData with start index 2 adds exactly one report, for C, and repeats none of the
        // earlier ones.
        assertEquals(Arrays.asList("0=null", "0=A", "2=C"), seen);

        // Auto-play before any data: the timer ticks and nothing breaks.
        DefaultCarouseWidget<String> empty = new DefaultCarouseWidget<String>(host) {
            @Override
            protected View getView(int position, String bean) {
                return new View(getContext());
            }
        };
        // This carousel has no data; auto-play runs for about 300 ms of wall time, and the test
        // only requires that nothing throws.
        empty.setAutoCarouseEnable(true);
        empty.setCarouselTimeout(10);
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
        empty.setAutoCarouseEnable(false);

        // A touch the parent takes over (ACTION_CANCEL) lets auto-play go on from the shown page.
        carousel.setAutoCarouseEnable(true);
        carousel.setCarouselTimeout(10);
        // A held finger pauses auto-play; the count of reports after 100 ms is the baseline.
        carousel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        long paused = System.currentTimeMillis() + 100;
        waitFor(() -> System.currentTimeMillis() > paused);
        int shown = seen.size();
        carousel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        // A further report after the cancel shows auto-play resumed without an ACTION_UP.
        waitFor(() -> seen.size() > shown);
        carousel.setAutoCarouseEnable(false);
    }

    // ------------------------------------------------------------------ helpers

    /** A failed load-more keeps page 1 and gives its page back: the retry brings page 2. */
    private static void loadMoreFailsThenRetries(ViewGroup swipe, ListView list) throws Exception {
        // With loads failing, the pull-up must end with the footer hidden and page 1's 10 rows
        // untouched.
        unreachable();
        pullUp(swipe, list);
        waitFor(() -> busyText(swipe) == null);
        assertEquals(10, list.getCount());
        server();
        // The retry asks for page 2 again rather than page 3, so the list grows to 12.
        pullUp(swipe, list);
        waitFor(() -> list.getCount() == 12 && busyText(swipe) == null);
    }

    /** Opens a home shortcut's list screen and waits for page 1. */
    private static <T extends Activity> T open(Class<T> type) {
        T act = Robolectric.buildActivity(type).setup().get();
        ListView list = act.findViewById(R.id.swipe_target);
        // The screen loads page 1 twice (initView and onResume): let both answers land.
        waitFor(() -> list.getCount() == 10);
        // Calls waitFor with an always-true condition for 500 ms of wall time, so a second page-1
        // answer arriving after the count already reads 10 is absorbed before the caller acts.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) waitFor(() -> true);
        return act;
    }

    private static boolean progressHidden(View root) {
        // Only used where a PageLoadingWidget exists in the view tree.
        return find(root, PageLoadingWidget.class).getVisibility() != View.VISIBLE;
    }

    private static int drawableOf(View button) {
        // Robolectric's shadow drawable records the resource id it was loaded from, which is
        // compared with BADGE.
        return shadowOf(((ImageButton) button).getDrawable()).getCreatedFromResId();
    }

    /** Text of the stand-in's visible busy header/footer, or null. */
    private static String busyText(ViewGroup swipe) {
        // Only direct children are checked, and the ListView is not a TextView, so the first
        // visible text child is the header or footer.
        for (int i = 0; i < swipe.getChildCount(); i++) {
            View v = swipe.getChildAt(i);
            if (v instanceof TextView && v.getVisibility() == View.VISIBLE) return ((TextView) v).getText().toString();
        }
        return null;
    }

    private static <T> T find(Object root, Class<T> type) {
        // For a View root the result may be null, which waitFor conditions rely on; only an
        // Activity root fails outright.
        if (!(root instanceof Activity)) return findFirst((View) root, type);
        T found = findFirst(((Activity) root).getWindow().getDecorView(), type);
        return found != null ? found : fail(type);
    }

    private static <T> T fail(Class<T> type) {
        // The generic return type lets this be used as the else branch of the ternary in find.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Points the app's proxy at a closed port, so every request fails. */
    private static void unreachable() throws Exception {
        // Port 0 lets the system pick a free port; closing the socket at once leaves nothing
        // listening there, so connections are refused. Only the proxy port is changed.
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(s.getLocalPort()));
        }
    }

    private static void layout(View v) {
        // Measures and lays out again at the current size so that the children match the selection
        // just set, without waiting for a frame.
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
    }

    private static void pullUp(ViewGroup swipe, ListView list) {
        // Scrolls to the last row so that the upward drag counts as a pull-up at the list's end.
        list.setSelection(list.getCount() - 1);
        layout(list);
        // Drags from 80% to 20% of the height: finger moves up.
        drag(swipe, swipe.getHeight() * 0.8f, swipe.getHeight() * 0.2f);
    }

    private static void pullDown(ViewGroup swipe, ListView list) {
        // Scrolls to the first row so that the downward drag counts as a pull-down at the top.
        list.setSelection(0);
        layout(list);
        drag(swipe, swipe.getHeight() * 0.2f, swipe.getHeight() * 0.8f);
    }

    /** A finger drag inside the swipe layout from y to y, in 10 moves. */
    private static void drag(ViewGroup swipe, float fromY, float toY) {
        // All events share this down time, as one gesture does; the moves are spaced 10 ms apart.
        long t = SystemClock.uptimeMillis();
        // Horizontal midpoint keeps the drag inside the layout.
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Step i is i tenths of the way; e.g. with a height of 1000 and a pull-up from 800 to
            // 200, i=1 gives 800 + (-600)*1/10 = 740 and i=10 gives 200.
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        // The release comes 20 ms after the last move, at the target point.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, toY, 0));
    }
}
