/*
 * Wraps the swipe list so that every constructor installs one listener, right after the superclass
 * setup. The listener counts open rows, adding one per open and removing one per close. It turns
 * front-view taps into item clicks only when no row is open, and otherwise uses taps to close
 * rows. Clicks are forwarded to an optional OnSwipeEventListener.
 */
package com.android.swipe;

import android.content.Context;
import android.util.AttributeSet;

import com.android.support.swipelistview.BaseSwipeListViewListener;
import com.android.support.swipelistview.SwipeListView;

public class CustomSwipeListView extends SwipeListView{
    public CustomSwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CustomSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomSwipeListView(Context context, int swipeBackViewId, int swipeFrontViewId) {
        super(context, swipeBackViewId, swipeFrontViewId);
        init();
    }

    private void init(){
        setSwipeListViewListener(new BaseSwipeListViewListener( ){
            // Opens minus closes.
            private int openCount = 0;
            @Override
            public void onOpened(int position, boolean toRight) {
                super.onOpened(position, toRight);
                openCount++;
            }

            @Override
            public void onClosed(int position, boolean fromRight) {
                super.onClosed(position, fromRight);
                openCount--;
            }

            @Override
            public void onClickFrontView(int position) {
                super.onClickFrontView(position);
                clickItem(position);
            }

            @Override
            public void onClickBackView(int position) {
                super.onClickBackView(position);
                closeOpenedItems();
            }

            // A front tap while openCount is above zero only closes rows. The tap reaches
            // mOnEventListener only when no row is open and the position lies in 0..getCount()-1,
            // so a position of -1 is ignored.
            private void clickItem(int position){
                if (openCount > 0){
                    closeOpenedItems();
                } else if (position >= 0 && position < getCount()) {
                    closeOpenedItems();
                    // The listener is optional and may be set at any time through
                    // setOnSwipeEventListener, so a tap before that only closes rows.
                    if (mOnEventListener != null)
                        mOnEventListener.clickItem(position);
                }
            }
        });
    }

    private OnSwipeEventListener mOnEventListener;
    public void setOnSwipeEventListener(OnSwipeEventListener l){
        mOnEventListener = l;
    }
    public interface OnSwipeEventListener {
        void clickItem(int position);
    }
}
