/*
 * Shows the user's coupons as a paged pull-to-refresh list. autoLoad4Network picks the page number
 * from the load mode and sends the request. GetCouponsCallback parses the JSON reply, stores the
 * page total that hasNextPage compares against, and passes the beans to refreshListUi.
 * mCurrentPage is shared between the request side and the callback, and the callback rolls it back
 * on failure. initView passes false to rlaSetAutoload and loads nothing itself, so loading starts
 * in onResume, which calls initAutoloadDatas each time the screen comes back to the foreground.
 */
package com.android.xiaoma.ui.act;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.refresh.MODE;
import com.android.xiaoma.R;
import com.android.xiaoma.logic.api.DefaultCommonCallbackImp;
import com.android.xiaoma.logic.api.GlobalApiTask;
import com.android.xiaoma.logic.beans.MineCouponBean;
import com.android.xiaoma.tools.UITools;
import com.android.xiaoma.ui.widget.itemview.MineCouponItemView;
import com.android.xiaoma.ui.widget.title.CommonTitleWidget;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的优惠劵
 */
@ContentView(R.layout.act_default_list)
public class MineCouponAct extends AbsRefreshListAct<MineCouponBean> {

    @ViewInject(R.id.swipe_content)
    private SwipeToLoadLayout swipe_content;
    @ViewInject(R.id.swipe_target)
    private ListView swipe_target;

    /**
     * mCurrentPage is the last page asked for, counted from 1; mTotalPage is the page count taken
     * from the reply's "total" field and stays 0 until the first successful reply.
     */
    private int mCurrentPage = 1, mTotalPage;

    @Override
    public void initView() {
        rlaSetAutoload(false);
        initRefreshListView(swipe_content, swipe_target, null);

    }

    @Override
    public void onResume() {
        super.onResume();
        initAutoloadDatas();
    }

    @Override
    protected View btaBuildCustomTitleWidget() {
        CommonTitleWidget titleWidget = new CommonTitleWidget(getContext());
        titleWidget.setTitle("我的优惠劵");
        return titleWidget;
    }

    @Override
    protected void autoLoad4Network(MODE mode) {
        // INIT and REFRESH restart at page 1, and LOAD_MORE moves one page on, e.g. from 2 to 3;
        // the counter changes before the reply arrives, which is why onError has to undo it.
        switch (mode) {
        case INIT:
        case REFRESH:
            mCurrentPage = 1;
            break;
        case LOAD_MORE:
            mCurrentPage++;
            break;
        }
        GlobalApiTask.getMineCouponList(mCurrentPage, new GetCouponsCallback());
    }

    @Override
    protected boolean hasNextPage() {
        // With a total of 3, pages 1 and 2 report more to load and page 3 does not; before any
        // reply mTotalPage is 0, so this is false.
        return mCurrentPage < mTotalPage;
    }

    @Override
    protected View buildItemView(MineCouponBean item, int position, View convertView, ViewGroup parent) {
        MineCouponItemView itemView;
        // Recycled rows are reused as they are, so the listener is attached only when a row is
        // first created, and setData must overwrite everything the row shows.
        if (convertView == null) {
            itemView = new MineCouponItemView(getContext());
            itemView.setOnEventListener(mItemOnEventListener);
        } else {
            itemView = (MineCouponItemView)convertView;
        }
        itemView.setData(item);
        return itemView;
    }

    private MineCouponItemView.OnEventListener mItemOnEventListener = new MineCouponItemView.OnEventListener() {

        @Override
        public void onChange() {
            // A row reporting a change only redraws the list; nothing is fetched again.
            notifyDataSetChanged();
        }
    };

    private class GetCouponsCallback extends DefaultCommonCallbackImp<JSONObject> {

        @Override
        public void onSuccess(JSONObject result) {
            JSONObject jsonState = result.optJSONObject("info");
            // A reply whose info.status is anything but 1 counts as a failure and goes through
            // onError with the server's message, so it also rolls the page back.
            if (jsonState.optInt("status") != 1) {
                onError(new Exception(jsonState.optString("message")), false);
            } else {
                mTotalPage = result.optInt("total");
                String datas = result.optString("data");
                // The data field is parsed with fastjson as an array of coupon beans.
                List<MineCouponBean> couponBeans = JSON.parseArray(datas, MineCouponBean.class);
                refreshListUi(couponBeans);

            }

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // A failed load-more gives its page back, so the next one asks for it again.
            if (mCurrentPage > 1) mCurrentPage--;
            refreshListUi(null);
            UITools.ShowHttpErrorCustomToast(getContext(), ex);

        }

        @Override
        public void onFinished() {
            super.onFinished();
        }

    }
}
