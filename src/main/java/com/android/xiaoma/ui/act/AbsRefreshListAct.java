/*
 * Activity base for a swipe-to-refresh list that loads pages through the subclass's
 * autoLoad4Network and draws rows with buildItemView. A bit-flag state records which kind of load
 * is pending. onResume starts an INIT load, pull gestures start REFRESH or LOAD_MORE only while
 * the list is idle, and refreshListUi applies the returned page for that state and resets to idle.
 * initRefreshListView must be called before any result reaches refreshListUi, since that path uses
 * the stored layout and adapter.
 */
package com.android.xiaoma.ui.act;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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
 * 功    能：带有加载刷新功能Actiivty基类，继承此基类必须实现特定接口
 */
public abstract class AbsRefreshListAct<TYPE> extends AbsBaseTitleActivity {

    /**
     * Load-state flags; STATE_NULL means idle, and each other value marks the one kind of load in
     * progress.
     */
    private static final int STATE_NULL = 0x00;
    private static final int STATE_INIT = 0x01;
    private static final int STATE_REFRESH = 0x02;
    private static final int STATE_MORE = 0x04;
    private SwipeToLoadLayout swipeToLoadLayout;
    private AbsListView listView;
    private AbsBaseAdapter<TYPE> mAdapter;
    /**
     * Starts as INIT so the first result is treated as the initial load.
     */
    private int state = STATE_INIT;
    private boolean isAutoLoad = true;
    /**
     * Zero makes the first onResume always load.
     */
    private long lastAutoRefreshTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAutoLoad) {
            // Reloads only if more than 30000 ms have passed since the last auto load, so resuming
            // 20 s after one does nothing.
            if (System.currentTimeMillis() - lastAutoRefreshTime > 30000) {
                initAutoloadDatas();
                lastAutoRefreshTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * 描述：初始化刷新ListView
     *
     * @param swipeToLoadLayout
     * @param listView
     * @param adapter
     */
    protected void initRefreshListView(SwipeToLoadLayout swipeToLoadLayout, AbsListView listView, AbsBaseAdapter<TYPE> adapter) {
        this.swipeToLoadLayout = swipeToLoadLayout;
        this.listView = listView;
        if (adapter != null) {
            // A null adapter falls back to CustomAdapter, which draws rows through buildItemView.
            listView.setAdapter(adapter);
            mAdapter = adapter;
        } else {
            mAdapter = new CustomAdapter(getContext());
            listView.setAdapter(mAdapter);
        }

        MyRefreshListener _listener = new MyRefreshListener();
        this.swipeToLoadLayout.setOnRefreshListener(_listener);
        this.swipeToLoadLayout.setOnLoadMoreListener(_listener);
    }

    private class MyRefreshListener implements OnRefreshListener, OnLoadMoreListener {

        @Override
        public void onRefresh() {
            // Only an idle list starts a new load, so a gesture made while another load is pending
            // is ignored; since state is zero here, OR sets just the new flag.
            if (state == STATE_NULL) {
                state |= STATE_REFRESH;
                autoLoad4Network(MODE.REFRESH);
            }
        }

        @Override
        public void onLoadMore() {
            if (state == STATE_NULL) {
                state |= STATE_MORE;
                autoLoad4Network(MODE.LOAD_MORE);
            }
        }

    }

    /**
     * 自动加载数据，设置load初始化内容
     */
    protected void rlaSetAutoload(boolean flag) {
        isAutoLoad = flag;
    }

    /**
     * 初始化加载数据，默认可以不用调用initAutoloadDatas方法
     */
    protected void initAutoloadDatas() {
        // Forces INIT even if another load is pending, so the next result is handled as a first
        // load.
        state = STATE_INIT;
        btaShowProgressView();
        autoLoad4Network(MODE.INIT);
    }

    /**
     * 描述：自动请求网络更新
     * 自动从网络上请求数据的时候，需要对MODE里的三种模式进行不同的处理
     *
     * @param mode
     */
    protected abstract void autoLoad4Network(MODE mode);

    /**
     * 数据列表为空时候的显示
     * 如果需要更复杂的异常显示，可以继承此方法
     *
     * @param mode
     */
    protected void refreshNoneDatas(MODE mode) {
        // Passes a null exception, leaving the choice of empty view to the error factory.
        btaShowErrorView(null);
    }

    /**
     * 数据列表不为空时候显示
     * 如果需要切换到其他页面，继承此方法
     */
    protected void refreshHasDatas() {
        btaShowContentView();
    }

    /**
     * 描述：当页面错误时点击重载按钮的事件
     * <p>
     * 此处单独处理成自动初始化事件，在异常刷新的时候一定是第一次初始刷新
     */
    protected void btaOnClickError4Reload() {
        initAutoloadDatas();
    }

    /**
     * 是否还有下一页
     *
     * @return true：有下一页  或者 否
     */
    protected boolean hasNextPage() {
        // The default false makes clearState disable load-more after every finished load.
        return false;
    }

    /**
     * 刷新列表视图
     *
     * @param entites 每种状态下获取得集合
     *                如果集合为空，如果是第一次刷新会显示异常状态
     *                如果集合为空，如果不是第一次刷新会优化刷新提示
     * @return 如果不需要修改刷新状态，返回false,否则返回true
     */
    protected boolean refreshListUi(List<TYPE> entites) {
        boolean isClearState = false;
        // For an empty result, INIT shows the empty view and clears the rows, while REFRESH shows
        // the empty view but keeps the old rows in the adapter.
        if (entites == null || entites.size() == 0) {
            if ((state & STATE_INIT) == STATE_INIT) {
                btaHideProgressView();
                refreshNoneDatas(MODE.INIT);
                mAdapter.setItems(null);
                isClearState = clearState();
            } else if ((state & STATE_REFRESH) == STATE_REFRESH) {
                refreshNoneDatas(MODE.REFRESH);
                isClearState = clearState();
            } else if ((state & STATE_MORE) == STATE_MORE) {
                // An empty or failed load-more keeps the rows already shown.
                isClearState = clearState();
            } else {
                // When idle, an empty result clears the rows.
                mAdapter.setItems(null);
                isClearState = clearState();
            }
        } else {
            // With items, INIT and REFRESH replace the rows and show the content, while LOAD_MORE
            // appends, so 10 rows plus a page of 5 gives 15.
            if ((state & STATE_INIT) == STATE_INIT) {
                btaHideProgressView();
                refreshHasDatas();
                mAdapter.setItems(entites);
                isClearState = clearState();
            } else if ((state & STATE_REFRESH) == STATE_REFRESH) {
                refreshHasDatas();
                mAdapter.setItems(entites);
                isClearState = clearState();
            } else if ((state & STATE_MORE) == STATE_MORE) {
                mAdapter.addItems(entites);
                isClearState = clearState();
            } else {
                // An idle result replaces the rows without clearState, so the swipe indicators are
                // untouched and false is returned.
                mAdapter.setItems(entites);
            }
        }

        return isClearState;
    }


    /**
     * 描述：通知列表数据已改变
     */
    protected void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private boolean clearState() {
        // Stops both indicators, sets load-more from hasNextPage and returns to idle so the next
        // gesture is accepted; always returns true.
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
        if (!hasNextPage()) {
            Logger.i("--->UN 内容已经看光.");
            swipeToLoadLayout.setLoadMoreEnabled(false);
        } else {
            swipeToLoadLayout.setLoadMoreEnabled(true);
        }
        state = STATE_NULL;
        return true;
    }

    private class CustomAdapter extends AbsBaseAdapter<TYPE> {
        /**
         * Highest row position already animated; starting at -1 lets the first row animate.
         */
        private int lastPosion = -1;
        private Context mContext;

        public CustomAdapter(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        public void setItems(List<TYPE> items) {
            if (items != null && items.size() > 0) {
                // After setItems with 10 rows it becomes 9, so those rows show without animation;
                // an empty or null list leaves it as it was.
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
            View _itemView = AbsRefreshListAct.this.buildItemView(this.getItem(position), position, convertView, parent);
            // Each row view carries its item as its tag.
            _itemView.setTag(this.getItem(position));
            // Rows beyond lastPosion, such as ones appended by addItems, slide in once, the first
            // time they are shown.
            if (position > lastPosion) {
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.item_bottom_in);
                _itemView.startAnimation(animation);
                lastPosion = position;
            }
            return _itemView;
        }
    }

    /**
     * 描述：每行item得view,不包含异常部分
     */
    protected abstract View buildItemView(TYPE entity, int position, View convertView, ViewGroup parent);

}
