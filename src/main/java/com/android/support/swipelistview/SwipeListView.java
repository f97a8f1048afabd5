/*
 * Drives each row's front view by touch: startTouch picks the row under ACTION_DOWN, swipe takes
 * over once horizontal motion passes the touch slop and moves the front view, and on release slide
 * decides open or closed. slide records the result in opened at once and animates it through a
 * Slide posted frame by frame. Each running Slide is kept in slides under its front view, so a new
 * touch can cut it short. layoutChildren re-applies opened to recycled rows and re-hooks the tap
 * listener, because row views do not keep this state themselves.
 */
package com.android.support.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import com.android.support.swipelistview.animation.FloatEvaluator;

import java.util.HashMap;
import java.util.Map;

/**
 * ListView whose rows hold a back view under a front view. A horizontal drag slides the front view
 * aside; released past half its width it opens (the front view moves out and shows the back view),
 * else it slides back. Opening, closing and taps on the front/back views go to the
 * SwipeListViewListener; onOpened/onClosed fire when the slide has ended.
 */
public class SwipeListView extends ListView {
    /**
     * Shared by every list; Slide.run asks it for the offset at a time fraction between the
     * slide's start and target.
     */
    private static final FloatEvaluator EVALUATOR = new FloatEvaluator();

    private int swipeBackViewId;
    private int swipeFrontViewId;
    /**
     * Pixels a finger must travel before the gesture counts as a horizontal swipe or a vertical
     * scroll.
     */
    private int touchSlop;
    /**
     * Milliseconds a full slide takes; Slide divides elapsed time by it.
     */
    private long animationTime;
    private SwipeListViewListener swipeListViewListener;

    /** Open rows: position → opened to the right. */
    private final SparseBooleanArray opened = new SparseBooleanArray();
    /** Running slides by front view. */
    private final Map<View, Slide> slides = new HashMap<View, Slide>();

    /**
     * downTranslation is the front view's offset when the swipe took over, so dragging an open row
     * starts from its open position, not from zero.
     */
    private float downX, downY, downTranslation;
    private int downPosition;
    /**
     * Null means this gesture has no row to swipe: no row or front view under the touch, the list
     * chose to scroll, or the gesture ended. layoutChildren also leaves this view's offset alone.
     */
    private View downFront;
    /**
     * Set once horizontal motion passes touchSlop; from then swipe consumes every event until up
     * or cancel.
     */
    private boolean swiping;

    /** Without custom attributes the front/back views are the ones with the ids swipe_front/swipe_back. */
    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // getIdentifier returns 0 when the app has no id of that name.
        init(idByName("swipe_back"), idByName("swipe_front"));
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(idByName("swipe_back"), idByName("swipe_front"));
    }

    public SwipeListView(Context context, int swipeBackViewId, int swipeFrontViewId) {
        super(context);
        init(swipeBackViewId, swipeFrontViewId);
    }

    private int idByName(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    private void init(int backId, int frontId) {
        swipeBackViewId = backId;
        swipeFrontViewId = frontId;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        animationTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    public void setSwipeListViewListener(SwipeListViewListener swipeListViewListener) {
        this.swipeListViewListener = swipeListViewListener;
    }

    /** Slides every open row shut. */
    public void closeOpenedItems() {
        // Runs from the end because slide deletes each closed entry from opened during the loop;
        // deleting the last index leaves the indexes still to visit unchanged.
        for (int i = opened.size() - 1; i >= 0; i--) {
            int position = opened.keyAt(i);
            if (swipeListViewListener != null) swipeListViewListener.onStartClose(position, opened.valueAt(i));
            // A row scrolled off screen has no front view, so slide only updates the state and
            // reports onClosed at once.
            slide(position, frontViewAt(position), false, false);
        }
    }

    private View frontViewAt(int position) {
        // The child index is the position minus the first visible one; getChildAt gives null for
        // positions not on screen.
        View row = getChildAt(position - getFirstVisiblePosition());
        return row == null ? null : row.findViewById(swipeFrontViewId);
    }

    /** Taps on the front/back views of a row. */
    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // getPositionForView finds the row from any view inside it and gives INVALID_POSITION
            // when that view is not in the list now.
            int position = getPositionForView(v);
            if (swipeListViewListener == null || position == INVALID_POSITION) return;
            // Any view with another id, which here is the front view, counts as a front tap.
            if (v.getId() == swipeBackViewId) swipeListViewListener.onClickBackView(position);
            else swipeListViewListener.onClickFrontView(position);
        }
    };

    /** Hooks the taps of (recycled) rows and puts their front views where their state says. */
    @Override
    protected void layoutChildren() {
        // super must bind and place the rows first; the offsets below are set for the positions
        // the children show after it.
        super.layoutChildren();
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            View back = row.findViewById(swipeBackViewId);
            if (back != null) back.setOnClickListener(clickListener);
            View front = row.findViewById(swipeFrontViewId);
            if (front == null) continue;
            front.setOnClickListener(clickListener);
            // The row under the finger and rows mid-slide keep their current offset; resetting
            // them here would make them jump.
            if (front == downFront || slides.containsKey(front)) continue;
            int position = getFirstVisiblePosition() + i;
            boolean open = opened.indexOfKey(position) >= 0;
            // Recycled rows keep their old offset, so it is set again from the state of the
            // position now shown: open left on a 300 px front view gives -300, closed gives 0.
            front.setTranslationX(open ? openedTranslation(front, opened.get(position)) : 0);
        }
    }

    private static float openedTranslation(View front, boolean right) {
        // The front view moves its full width off in the open direction: 300 px wide gives 300 for
        // right and -300 for left.
        return right ? front.getWidth() : -front.getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ACTION_DOWN only records where the gesture started. Once swipe claims an event,
        // returning true here steals the rest of the gesture from the row's children, such as the
        // front view's click. A second startTouch from onTouchEvent for the same down does no
        // harm, since it only reads the event.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) startTouch(ev);
        else if (swipe(ev)) return true;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) startTouch(ev);
        else if (swipe(ev)) return true;
        return super.onTouchEvent(ev);
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        downFront = null;
        int position = pointToPosition((int) downX, (int) downY);
        View front = position == INVALID_POSITION ? null : frontViewAt(position);
        if (front == null) return;
        downPosition = position;
        downFront = front;
    }

    /** Follows a horizontal drag of the touched row's front view; true while it does. */
    private boolean swipe(MotionEvent ev) {
        // No row to swipe: the list handles the event as usual.
        if (downFront == null) return false;
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!swiping) {
                    // Vertical motion wins once it passes the slop and is at least the horizontal
                    // motion: with slop 16, dy 20 and dx 10 the list scrolls, and this row is
                    // dropped for the rest of the gesture.
                    if (Math.abs(dy) > touchSlop && Math.abs(dy) >= Math.abs(dx)) {
                        downFront = null; // the list scrolls
                        return false;
                    }
                    // Still inside the slop the gesture is undecided, so the list keeps the event
                    // and a tap can still reach the row.
                    if (Math.abs(dx) <= touchSlop) return false;
                    swiping = true;
                    // A row caught while sliding takes the state it was sliding to, from where it is now.
                    Slide running = slides.remove(downFront);
                    // Ending it reports onOpened or onClosed for the state it was heading to;
                    // removing it first makes its next run stop.
                    if (running != null) running.end();
                    downTranslation = downFront.getTranslationX();
                    // Stops an enclosing scroll container from taking the gesture from here on.
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    // ListView's own handling, bypassing this class, gets a cancel so it drops any
                    // press or scroll it started for this gesture; the copy from obtain is
                    // recycled after.
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    if (swipeListViewListener != null) {
                        // An open row reports the start of closing with its current side; a closed
                        // one reports the start of opening toward the drag's direction.
                        if (opened.indexOfKey(downPosition) >= 0)
                            swipeListViewListener.onStartClose(downPosition, opened.get(downPosition));
                        else swipeListViewListener.onStartOpen(downPosition, 0, dx > 0);
                    }
                }
                // The offset follows the finger from where the swipe began: open left at -300 and
                // dragged right 120 gives -180.
                float x = downTranslation + dx;
                downFront.setTranslationX(x);
                if (swipeListViewListener != null) swipeListViewListener.onMove(downPosition, x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                View front = downFront;
                downFront = null;
                // A gesture that never passed the slop is left to the list, so taps and long
                // presses still work.
                if (!swiping) return false;
                swiping = false;
                float translation = front.getTranslationX();
                // More than half the width away from zero opens, on the side of the sign. With a
                // 300 px front view, -180 opens left and -120 slides shut; a row open right and
                // dragged to -200 opens left.
                slide(downPosition, front, Math.abs(translation) > front.getWidth() / 2f, translation > 0);
                return true;
        }
        return swiping;
    }

    /**
     * Sets the row's state at once and slides its front view (if shown) there; the listener hears of
     * the change when the slide ends.
     */
    private void slide(int position, View front, boolean open, boolean right) {
        boolean wasOpen = opened.indexOfKey(position) >= 0;
        // SparseBooleanArray.get gives false for an absent key, so wasRight is false for a closed
        // row.
        boolean wasRight = opened.get(position);
        // The state changes now, before the slide runs, so layoutChildren and closeOpenedItems
        // already see the target.
        if (open) opened.put(position, right);
        else opened.delete(position);
        Slide slide = new Slide(position, front, wasOpen, wasRight, open, right);
        if (front == null) {
            slide.end();
            return;
        }
        // Replacing the entry for this front view makes any earlier slide of it stop at its next
        // run.
        slides.put(front, slide);
        postOnAnimation(slide);
    }

    private class Slide implements Runnable {
        final int position;
        final View front;
        final boolean wasOpen, wasRight, open, right;
        final float from;
        final long start = AnimationUtils.currentAnimationTimeMillis();

        Slide(int position, View front, boolean wasOpen, boolean wasRight, boolean open, boolean right) {
            this.position = position;
            this.front = front;
            this.wasOpen = wasOpen;
            this.wasRight = wasRight;
            this.open = open;
            this.right = right;
            this.from = front == null ? 0 : front.getTranslationX();
        }

        @Override
        public void run() {
            if (slides.get(front) != this) return; // caught by a new touch
            float to = open ? openedTranslation(front, right) : 0;
            // Elapsed share of animationTime, capped at 1: with 200 ms set and 50 ms gone it is
            // 0.25.
            float fraction = Math.min(1f, (AnimationUtils.currentAnimationTimeMillis() - start) / (float) animationTime);
            front.setTranslationX(EVALUATOR.evaluate(fraction, from, to));
            if (fraction < 1f) {
                postOnAnimation(this);
            } else {
                // Unregistered before end, so later layouts place this view from opened again.
                slides.remove(front);
                end();
            }
        }

        void end() {
            if (swipeListViewListener == null) return;
            // A close is reported when the row leaves open or changes side, an open when it
            // becomes open or changes side. Open right turning open left gives onClosed(position,
            // true) then onOpened(position, false); an unchanged state reports nothing.
            if (wasOpen && (!open || wasRight != right)) swipeListViewListener.onClosed(position, wasRight);
            if (open && (!wasOpen || wasRight != right)) swipeListViewListener.onOpened(position, right);
        }
    }
}
