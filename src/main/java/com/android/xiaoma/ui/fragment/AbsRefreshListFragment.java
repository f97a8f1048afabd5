/*
 * Runs a pull-to-refresh, load-more list on top of the title fragment's content, progress and
 * error layers. A state field records which load is pending: the initial load (started from
 * onResume when autoload is on, or from the error page's reload click), a pull refresh, or a load
 * more. The subclass fetches data in autoLoad4Network and passes the result to refreshListUi,
 * which picks the visible layer, replaces or appends adapter items, and resets the state. Swipe
 * gestures are ignored while a load is pending. initRefreshListView must run before any result
 * arrives, because refreshListUi and clearState use the layout and adapter it stores.
 */
package com.android.xiaoma.ui.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;

import com.android.refresh.MODE;
import com.android.xiaoma.R;
import com.android.xiaoma.ui.adapter.AbsBaseAdapter;
import com.android.xiaoma.utils.Logger;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import java.util.List;

/**
 * 下拉刷新上拉加载更多
 */
public abstract class AbsRefreshListFragment<TYPE> extends AbsBaseTitleFragment {

    //状态控制
    private static final int STATE_NULL = 0;
    /**
     * The values are distinct bits tested with & in refreshListUi, though only one is ever set at
     * a time.
     */
    private static final int STATE_INIT = 1;        //初始化
    private static final int STATE_REFRESH = 1 << 1;//刷新
    private static final int STATE_MORE = 1 << 2; //加载更多

    /**
     * Starts as STATE_INIT, so swipe gestures are ignored until the first refreshListUi call
     * resets it to STATE_NULL.
     */
    private int state = STATE_INIT;

    private SwipeToLoadLayout swipeToLoadLayout;
    private AbsListView listView;
    private AbsBaseAdapter<TYPE> mAdapter;

    //是否自动加载网络数据
    private boolean isAutoLoad = false;

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the page reloads from scratch behind the
        // progress view.
        if (isAutoLoad) {
            initAutoloadDatas();
        }
    }

    protected void initRefreshListView(SwipeToLoadLayout swipeToLoadLayout, AbsListView absListView, AbsBaseAdapter<TYPE>
            adapter) {
        this.swipeToLoadLayout = swipeToLoadLayout;
        this.listView = absListView;

        // Without a supplied adapter, CustomAdapter is used, and it builds rows through
        // buildItemView.
        if (adapter != null) {
            absListView.setAdapter(adapter);
            mAdapter = adapter;
        } else {
            mAdapter = new CustomAdapter(getContext());
            absListView.setAdapter(mAdapter);
        }

        // One listener handles both gestures, so both share the same state field.
        MyRefreshListener mRefreshListener = new MyRefreshListener();
        this.swipeToLoadLayout.setOnRefreshListener(mRefreshListener);
        this.swipeToLoadLayout.setOnLoadMoreListener(mRefreshListener);
    }

    /**
     * 是否自动加载网络数据，默认是false
     * <p>
     * isAuto参数是否自动加载网络数据
     */
    protected void rlaSetAutoload(boolean isAuto) {
        // Must be set before onResume for the first resume to trigger a load.
        this.isAutoLoad = isAuto;
    }


    protected void initAutoloadDatas() {
        // Set unconditionally, unlike the swipe paths, so it restarts loading even while another
        // load is pending.
        state = STATE_INIT;
        btaShowProgressView();
        autoLoad4Network(MODE.INIT);
    }

    /**
     * 子类可以重写此方法实现空数据页面展示（该函数在页面数据为空时触发）
     */
    protected void refreshNoneDatas(MODE mode) {
        // Passing null lets the factory choose the widget for "no exception"; the mode is not used
        // here.
        btaShowErrorView(null);
    }

    /**
     * 子类可以重写此方法实现刷新数据后，页面恢复正常数据显示（该函数在页面正常显示触发）
     */
    protected void refreshHasDatas() {
        btaShowContentView();
    }

    /**
     * The default of false turns load-more off after every load; subclasses return true while more
     * pages remain.
     */
    protected boolean hasNextPage() {
        return false;
    }

    /**
     * 刷新视图
     *
     * @param datas
     */
    protected boolean refreshListUi(List<TYPE> datas) {
        // A null list and an empty list are handled the same way.
        if (datas == null || datas.size() == 0) {
            if ((state & STATE_INIT) == STATE_INIT) {
                btaHideProgressView();
                refreshNoneDatas(MODE.INIT);
                // An empty initial load shows the error page and clears the list.
                mAdapter.setItems(null);
                return clearState();
            } else if ((state & STATE_REFRESH) == STATE_REFRESH) {//如果是刷新
                // An empty refresh shows the error page but keeps the old items in the adapter.
                refreshNoneDatas(MODE.REFRESH);
                return clearState();
            } else if ((state & STATE_MORE) == STATE_MORE) {
                // An empty or failed load-more keeps the items already shown.
                return clearState();
            } else {
                // Reached when no load is marked, for example after clearState already ran for an
                // earlier result; the list is emptied and the state reset again.
                mAdapter.setItems(null);
                return clearState();
            }
        } else {
            if ((state & STATE_INIT) == STATE_INIT) {
                btaHideProgressView();
                refreshHasDatas();
                mAdapter.setItems(datas);
                return clearState();
            } else if ((state & STATE_REFRESH) == STATE_REFRESH) {//如果是刷新
                refreshHasDatas();
                mAdapter.setItems(datas);
                return clearState();
            } else if ((state & STATE_MORE) == STATE_MORE) {
                // Appends to the list: 20 rows shown plus 10 loaded gives 30.
                mAdapter.addItems(datas);
                return clearState();
            } else {
                // The only path that returns false: data arrived with no load marked, so items are
                // replaced but the swipe indicators and state are left untouched.
                mAdapter.setItems(datas);
                return false;
            }
        }
    }

    /**
     * 拉取网络自动数据接口，需要子类进行真正的触发网络请求数据，并将返回的数据通过refreshListUI函数进行页面展示
     *
     * @param mode
     */
    protected abstract void autoLoad4Network(MODE mode);

    /**
     * 构造itemview 对象
     *
     * @param item
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    protected abstract View buildItemView(TYPE item, int position, View convertView, ViewGroup parent);

    //====================================事件传递===================================================//
    @Override
    protected void btaOnClickError4Reload() {
        initAutoloadDatas();
    }

    private boolean clearState() {
        // Both indicators are stopped regardless of which gesture ran.
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);

        // Re-evaluated after each load, so load-more is switched back on when a later load finds
        // more pages.
        if (!hasNextPage()) {
            Logger.i("--->UN 内容已经看光.");
            swipeToLoadLayout.setLoadMoreEnabled(false);
        } else {
            swipeToLoadLayout.setLoadMoreEnabled(true);
        }
        // Returning to STATE_NULL re-enables the swipe gestures.
        state = STATE_NULL;
        return true;
    }


    /**
     * 实现下拉刷新上拉加载更多监听
     */
    private class MyRefreshListener implements OnRefreshListener, OnLoadMoreListener {
        @Override
        public void onRefresh() {
            // Ignored while any load is pending, including the initial one.
            if (state == STATE_NULL) {
                state = state | STATE_REFRESH;
                autoLoad4Network(MODE.REFRESH);
            }
        }

        @Override
        public void onLoadMore() {
            if (state == STATE_NULL) {
                state = state | STATE_MORE;
                autoLoad4Network(MODE.LOAD_MORE);
            }
        }
    }

    /**
     * 自定义的Adapter
     */
    private class CustomAdapter extends AbsBaseAdapter<TYPE> {
        private Context mContext;
        /**
         * Highest row position that has already animated; rows beyond it slide in once when first
         * shown.
         */
        private int lastPosion = -1;

        public CustomAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
        }

        @Override
        public void setItems(List<TYPE> items) {
            if (items != null && items.size() > 0) {
                // After setItems with 10 items, lastPosion is 9, so the replaced rows do not
                // animate; a null or empty list keeps the old value.
                lastPosion = items.size() - 1;
            }
            super.setItems(items);
        }

        @Override
        public void addItems(List<TYPE> items) {
            super.addItems(items);
        }

        @Override
        public void addItem(TYPE item) {
            super.addItem(item);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // buildItemView must return a non-null view, since it is tagged with the row's item.
            View view = buildItemView(getItem(position), position, convertView, parent);
            view.setTag(getItem(position));
            // Scrolling down to position 12 with lastPosion at 9 animates that row and moves
            // lastPosion to 12; scrolling back up animates nothing.
            if (position > lastPosion) {
                view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.item_bottom_in));
                lastPosion = position;
            }
            return view;
        }
    }
}
