/*
 * Draws the adapter's texts in a column centred on currentItem and lets a vertical drag change it.
 * Touch moves add up in scrollingOffset. doScroll turns each half item of offset into a step of
 * currentItem and keeps the rest, which onDraw applies as a shift to every row; release drops that
 * rest to snap. A DataSetObserver on the adapter pulls currentItem back in range when the count
 * shrinks, and scroll listeners hear when a drag passes the touch slop and when it is released.
 */
package com.android.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.android.wheel.adapter.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items. The current item sits in the middle between two lines; dragging
 * moves the items, and on release the wheel snaps to the item nearest the middle. A cyclic wheel
 * runs from its last item on to its first and back.
 */
public class WheelView extends View {
    /**
     * Rows that fit in the measured height; onDraw also draws one extra row above and below.
     */
    private static final int DEF_VISIBLE_ITEMS = 5;
    private static final int CURRENT_TEXT_COLOR = 0xFF333333;
    private static final int ITEM_TEXT_COLOR = 0xFF999999;
    private static final int LINE_COLOR = 0xFFE4E4E4;

    private NumericWheelAdapter viewAdapter;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private boolean isCyclic;
    /**
     * Adapter index of the item drawn in the middle; kept within 0..count-1 while the adapter has
     * items.
     */
    private int currentItem;

    /** Drag distance in px not yet turned into item steps; positive when dragged down. */
    private float scrollingOffset;
    /**
     * True from the move that passes the touch slop until up or cancel.
     */
    private boolean isScrollingPerformed;
    /**
     * downY decides when the slop is passed; lastTouchY gives each move its own delta.
     */
    private float downY;
    private float lastTouchY;

    private final int touchSlop;
    /**
     * itemHeight is 2.2 text sizes: 18 sp at a scaled density of 2 gives 36 px text and (int) 79.2
     * = 79 px rows.
     */
    private final int itemHeight;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onInvalidated();
        }

        @Override
        public void onInvalidated() {
            // fewer items now: stay on the last one that still exists
            int count = getItemsCount();
            if (currentItem >= count) {
                // Example: with item 30 current and 12 items left it becomes 11; with no items it
                // is 0.
                currentItem = Math.max(0, count - 1);
            }
            invalidate();
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The size is set in sp through scaledDensity, so it follows the user's font size setting.
        textPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        itemHeight = (int) (textPaint.getTextSize() * 2.2f);
        linePaint.setColor(LINE_COLOR);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        // The visible count sets the measured height, so a new layout is needed.
        requestLayout();
        invalidate();
    }

    public void setViewAdapter(NumericWheelAdapter adapter) {
        if (viewAdapter != null) {
            // Left registered, the old adapter would keep clamping and redrawing this wheel.
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Clamps currentItem against the new adapter's count right away; a null adapter counts 0
        // items and resets it to 0.
        dataObserver.onInvalidated();
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        isCyclic = cyclic;
        invalidate();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * An index out of range wraps round on a cyclic wheel and is ignored on the others.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // Cyclic example with 12 items: -1 becomes 11 and 12 becomes 0.
            index = wrap(index, count);
        }
        currentItem = index;
        scrollingOffset = 0;
        invalidate();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private static int wrap(int index, int count) {
        // Java's % keeps the dividend's sign, so adding count lifts the result into range: -1 % 12
        // = -1, +12 = 11, % 12 = 11.
        return (index % count + count) % count;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        // At most the first 100 texts are measured, which bounds the cost for long ranges.
        for (int i = 0; i < getItemsCount() && i < 100; i++) {
            width = Math.max(width, (int) textPaint.measureText(viewAdapter.getItemText(i).toString()));
        }
        // One item height is added as side margin around the widest text.
        width += itemHeight + getPaddingLeft() + getPaddingRight();
        int height = visibleItems * itemHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact or at-most parent spec override the wanted size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative and descent positive, so this offset puts the text's visual middle on
        // the given y.
        float baseline = -(fm.ascent + fm.descent) / 2;
        // One row more each side than fits, so a row being dragged in is already drawn: 5 visible
        // gives k from -3 to 3.
        int half = visibleItems / 2 + 1;
        for (int k = -half; k <= half; k++) {
            int index = currentItem + k;
            if (isCyclic) {
                index = wrap(index, count);
            } else if (index < 0 || index >= count) {
                continue;
            }
            textPaint.setColor(k == 0 ? CURRENT_TEXT_COLOR : ITEM_TEXT_COLOR);
            // Each row sits k item heights from the centre, shifted by the drag left in
            // scrollingOffset.
            canvas.drawText(viewAdapter.getItemText(index).toString(), centerX,
                    centerY + k * itemHeight + scrollingOffset + baseline, textPaint);
        }
        // The two lines lie half an item above and below the centre, framing the current item.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            // Returning true still takes the gesture, so a disabled or empty wheel swallows it
            // without moving.
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastTouchY = event.getY();
                if (getParent() != null) {
                    // Keeps an enclosing scroll view from taking the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isScrollingPerformed) {
                    // Small moves neither scroll nor notify listeners.
                    if (Math.abs(event.getY() - downY) < touchSlop) {
                        break;
                    }
                    isScrollingPerformed = true;
                    for (OnWheelScrollListener l : scrollingListeners) {
                        l.onScrollingStarted(this);
                    }
                }
                // The first scrolling move measures from the down point, so the slop distance
                // already travelled is not lost.
                doScroll(event.getY() - lastTouchY);
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isScrollingPerformed) {
                    // Applies the last stretch of movement before snapping.
                    doScroll(event.getY() - lastTouchY);
                    // snap: the item nearest the middle is already current, drop the remainder
                    scrollingOffset = 0;
                    isScrollingPerformed = false;
                    invalidate();
                    for (OnWheelScrollListener l : scrollingListeners) {
                        l.onScrollingFinished(this);
                    }
                }
                break;
        }
        // Every event is consumed, the down included, so the wheel receives the rest of the
        // gesture.
        return true;
    }

    /**
     * Moves the items by delta px, stepping the current item each time the drag passes half an
     * item; a wheel that is not cyclic stops at its first and last item.
     */
    private void doScroll(float delta) {
        // Only touch handling calls this, and it returns early when there are no items.
        int count = getItemsCount();
        scrollingOffset += delta;
        // Example with 80 px rows: an offset of 50 passes 40, so the previous item becomes current
        // and the offset becomes -30; dragging down brings earlier items to the middle.
        while (scrollingOffset > itemHeight / 2f) {
            if (!isCyclic && currentItem == 0) {
                // At the first item of a wheel that is not cyclic, the offset is held at half an
                // item and goes no further.
                scrollingOffset = itemHeight / 2f;
                break;
            }
            currentItem = wrap(currentItem - 1, count);
            scrollingOffset -= itemHeight;
        }
        // Dragging up steps to later items the same way, stopping at the last one when not cyclic.
        while (scrollingOffset < -itemHeight / 2f) {
            if (!isCyclic && currentItem == count - 1) {
                scrollingOffset = -itemHeight / 2f;
                break;
            }
            currentItem = wrap(currentItem + 1, count);
            scrollingOffset += itemHeight;
        }
        invalidate();
    }
}
