// Stand-in for the SwipeToLoadLayout library, which is not served: pull down to refresh, pull up to load more.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

/**
 * Holds one target view (the child with id swipe_target, else the first child). A pull down while
 * the target is at its top refreshes; a pull up while it is at its end loads more, if enabled.
 * A header or footer text shows while either is busy, until setRefreshing(false) /
 * setLoadingMore(false).
 */
public class SwipeToLoadLayout extends ViewGroup {
    private static final int PULL_NONE = 0, PULL_DOWN = 1, PULL_UP = 2;

    private View mTarget;
    private TextView mHeader;
    private TextView mFooter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private boolean mLoadMoreEnabled = true;

    private final int mTouchSlop;
    private final int mTriggerDistance;
    private float mDownY;
    private int mPull = PULL_NONE;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (64 * getResources().getDisplayMetrics().density);
        // This stub builds the header and footer itself as plain status texts, while the
        // SwipeToLoadLayout library takes them from the app's own child views with the ids
        // swipe_refresh_header and swipe_load_more_footer.
        mHeader = buildStatusView("正在刷新...");
        mFooter = buildStatusView("正在加载...");
    }

    private TextView buildStatusView(String text) {
        TextView view = new TextView(getContext());
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        view.setVisibility(GONE);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int id = getResources().getIdentifier("swipe_target", "id", getContext().getPackageName());
        mTarget = id != 0 ? findViewById(id) : null;
        if (mTarget == null && getChildCount() > 0) {
            mTarget = getChildAt(0);
        }
        addView(mHeader);
        addView(mFooter);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    public void setRefreshing(boolean refreshing) {
        boolean start = refreshing && !mRefreshing;
        mRefreshing = refreshing;
        mHeader.setVisibility(refreshing ? VISIBLE : GONE);
        if (start && mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        boolean start = loadingMore && !mLoadingMore;
        mLoadingMore = loadingMore;
        mFooter.setVisibility(loadingMore ? VISIBLE : GONE);
        if (start && mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }

    private int pullDirection(float dy) {
        if (mTarget == null || mRefreshing || mLoadingMore) {
            return PULL_NONE;
        }
        if (dy > mTouchSlop && mRefreshListener != null && !canScroll(-1)) {
            return PULL_DOWN;
        }
        if (dy < -mTouchSlop && mLoadMoreEnabled && mLoadMoreListener != null && !canScroll(1)) {
            return PULL_UP;
        }
        return PULL_NONE;
    }

    /** Whether the target can still scroll up (-1) or down (1); a list answers exactly from its rows. */
    private boolean canScroll(int direction) {
        return mTarget instanceof AbsListView ? ((AbsListView) mTarget).canScrollList(direction) : mTarget.canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPull == PULL_NONE) {
                    mPull = pullDirection(ev.getY() - mDownY);
                }
                break;
            default:
                break;
        }
        return mPull != PULL_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = PULL_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPull == PULL_NONE) {
                    mPull = pullDirection(dy);
                }
                if (mPull != PULL_NONE && mTarget != null) {
                    // The list follows the finger at half speed while pulled.
                    mTarget.setTranslationY(mPull == PULL_DOWN ? Math.max(0, dy / 2) : Math.min(0, dy / 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTarget != null) {
                    mTarget.setTranslationY(0);
                }
                int pull = mPull;
                mPull = PULL_NONE;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) >= mTriggerDistance) {
                    if (pull == PULL_DOWN) {
                        setRefreshing(true);
                    } else if (pull == PULL_UP) {
                        setLoadingMore(true);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        int barSpecW = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);
        int barSpecH = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int used = 0;
        for (View bar : new View[]{mHeader, mFooter}) {
            if (bar.getVisibility() != GONE) {
                bar.measure(barSpecW, barSpecH);
                used += bar.getMeasuredHeight();
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter && child.getVisibility() != GONE) {
                child.measure(barSpecW, MeasureSpec.makeMeasureSpec(Math.max(0, innerHeight - used), MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = r - l - getPaddingRight();
        int bottom = b - t - getPaddingBottom();
        if (mHeader.getVisibility() != GONE) {
            mHeader.layout(left, top, right, top + mHeader.getMeasuredHeight());
            top += mHeader.getMeasuredHeight();
        }
        if (mFooter.getVisibility() != GONE) {
            mFooter.layout(left, bottom - mFooter.getMeasuredHeight(), right, bottom);
            bottom -= mFooter.getMeasuredHeight();
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter && child.getVisibility() != GONE) {
                child.layout(left, top, right, bottom);
            }
        }
    }
}
