/*
 * Drives a five-row CustomSwipeListView under Robolectric by dispatching made-up touch gestures
 * straight to the list, then checks the front view's translationX and the values the list reports
 * to its listener. Every gesture helper ends in settle, so slide animations and posted work are
 * done before anything is asserted. The helpers treat a row's adapter position as its child index,
 * which holds here because the list is never scrolled.
 */
package com.android.xiaoma.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.swipe.CustomSwipeListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Swipe list rows slide open under a drag, taps close open rows, a tap on a closed row is a click. */
@RunWith(RobolectricTestRunner.class)
public class SwipeListTest {
    /**
     * Each id is generated once and handed both to the list constructor and to each row's views,
     * so the list can find a row's back and front by id.
     */
    private static final int BACK = View.generateViewId(), FRONT = View.generateViewId();
    private CustomSwipeListView list;
    /**
     * Collects every value the list passes to its swipe listener; the first test expects 1 after a
     * tap on row 1.
     */
    private final List<Integer> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        list = new CustomSwipeListView(act, BACK, FRONT);
        list.setAdapter(new BaseAdapter() {
            public int getCount() { return 5; }
            public Object getItem(int p) { return p; }
            public long getItemId(int p) { return p; }
            public View getView(int p, View convert, ViewGroup parent) {
                FrameLayout row = new FrameLayout(parent.getContext());
                // A fixed 60 px height keeps the rows apart, so rowY of each position hits its own
                // row.
                row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
                TextView back = new TextView(parent.getContext());
                back.setId(BACK);
                back.setText("delete");
                TextView front = new TextView(parent.getContext());
                front.setId(FRONT);
                front.setText("row " + p);
                front.setBackgroundColor(0xffffffff);
                row.addView(back, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The front is added last, so it is drawn over the back and takes the taps until
                // it is slid aside.
                row.addView(front, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return row;
            }
        });
        list.setOnSwipeEventListener(clicks::add);
        act.setContentView(list);
        // Lets the layout pass run, so getWidth and getChildAt are usable in the first gesture.
        settle();
    }

    @Test
    public void dragOpensTapClosesThenTapClicks() {
        drag(0, -0.8f);
        assertEquals(-list.getWidth(), front(0).getTranslationX(), 0.5f);

        tap(1); // a row is open: the tap only closes it
        assertEquals(0f, front(0).getTranslationX(), 0.5f);
        assertTrue(clicks.isEmpty());

        tap(1);
        assertEquals(List.of(1), clicks);
    }

    @Test
    public void openCountStaysRightAfterBackTapAndShortDrag() {
        drag(0, -0.8f);
        // Row 0's front has been moved a full width to the left, so the middle of the row now
        // shows its back view.
        tap(0); // lands on the back view: closes the row
        assertEquals(0f, front(0).getTranslationX(), 0.5f);

        drag(2, 0.2f); // short of the threshold: slides back
        assertEquals(0f, front(2).getTranslationX(), 0.5f);

        drag(2, 0.8f);
        assertEquals(list.getWidth(), front(2).getTranslationX(), 0.5f);
        tap(1);
        assertEquals(0f, front(2).getTranslationX(), 0.5f);
        assertTrue("tap while a row was open reported as click", clicks.isEmpty());
    }

    private View front(int position) {
        return list.getChildAt(position).findViewById(FRONT);
    }

    private float rowY(int position) {
        View row = list.getChildAt(position);
        return row.getTop() + row.getHeight() / 2f;
    }

    private void drag(int position, float fraction) {
        // The drag starts at the list's middle; with a 480 px list and fraction -0.8, dx is -384
        // and the last move ends at x -144.
        float x0 = list.getWidth() / 2f, y = rowY(position), dx = fraction * list.getWidth();
        // The whole gesture shares one down time, since each MotionEvent of a gesture carries the
        // time of its ACTION_DOWN.
        long t = SystemClock.uptimeMillis();
        send(t, MotionEvent.ACTION_DOWN, x0, y);
        // Five even steps, i = 1..5, so the list sees a gradual move that ends exactly at x0 + dx.
        for (int i = 1; i <= 5; i++) send(t, MotionEvent.ACTION_MOVE, x0 + dx * i / 5, y);
        send(t, MotionEvent.ACTION_UP, x0 + dx, y);
        settle();
    }

    private void tap(int position) {
        long t = SystemClock.uptimeMillis();
        send(t, MotionEvent.ACTION_DOWN, list.getWidth() / 2f, rowY(position));
        send(t, MotionEvent.ACTION_UP, list.getWidth() / 2f, rowY(position));
        settle();
    }

    private void send(long downTime, int action, float x, float y) {
        MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        list.dispatchTouchEvent(ev);
        ev.recycle();
    }

    private static void settle() {
        // Moves the main looper's clock on by 500 ms and runs what falls due, so any animation
        // shorter than that has finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
