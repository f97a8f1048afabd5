/*
 * Paged coupon list built on AbsRefreshListAct. autoLoad4Network chooses the page to request,
 * GetCouponsCallback parses the reply and passes the rows to refreshListUi, and hasNextPage tells
 * the base class whether another page exists. mCurrentPage and mTotalPage hold the paging state
 * shared by these methods. Loading starts from onResume, so the list is requested again each time
 * the screen comes back to the front.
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
import com.android.xiaoma.logic.beans.YhjBean;
import com.android.xiaoma.tools.UITools;
import com.android.xiaoma.ui.widget.itemview.CouponItemView;
import com.android.xiaoma.ui.widget.title.CommonTitleWidget;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_default_list)
public class CouponListAct extends AbsRefreshListAct<YhjBean> {

    @ViewInject(R.id.swipe_content)
    private SwipeToLoadLayout swipe_content;
    @ViewInject(R.id.swipe_target)
    private ListView swipe_target;

    /**
     * Pages count from 1. mTotalPage comes from the "total" field of the latest successful reply.
     */
    private int mCurrentPage = 1;
    private int mTotalPage;

    @Override
    public void initView() {
        rlaSetAutoload(false);
        initRefreshListView(swipe_content, swipe_target, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the load on every resume, including the first one, after initView has set up the
        // list.
        initAutoloadDatas();
    }

    @Override
    protected View btaBuildCustomTitleWidget() {
        CommonTitleWidget titleWidget = new CommonTitleWidget(getContext());
        titleWidget.setTitle("优惠劵");

        return titleWidget;
    }

    /**
     * INIT and REFRESH go back to page 1, and LOAD_MORE moves one page ahead. Going from page 2 to
     * load more requests page 3.
     */
    @Override
    protected void autoLoad4Network(MODE mode) {
        switch (mode) {
            case INIT:
            case REFRESH:
                mCurrentPage = 1;
                break;

            case LOAD_MORE:
                mCurrentPage++;
                break;

            default:
                break;
        }

        GlobalApiTask.getYhjList(mCurrentPage, new GetCouponsCallback());
    }

    private class GetCouponsCallback extends DefaultCommonCallbackImp<JSONObject> {
        @Override
        public void onSuccess(JSONObject result) {

            JSONObject jsonState = result.optJSONObject("info");
            if (jsonState.optInt("status") != 1) {
                onError(new Exception(jsonState.optString("message")), false);
            } else {
                mTotalPage = result.optInt("total");

                String data = result.optString("data");
                List<YhjBean> yhjBeans = JSON.parseArray(data, YhjBean.class);

                refreshListUi(yhjBeans);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // A failed load-more gives its page back, so the next one asks for it again.
            if (mCurrentPage > 1) mCurrentPage--;
            // refreshListUi is still called, with null, so the list gets its result call on
            // failure too.
            refreshListUi(null);
            UITools.ShowHttpErrorCustomToast(getContext(), ex);
        }

        @Override
        public void onFinished() {
            super.onFinished();
        }
    }

    /**
     * Compares the current page with the reported total. With a total of 3, pages 1 and 2 allow
     * loading more, and page 3 does not.
     */
    @Override
    protected boolean hasNextPage() {
        return mCurrentPage < mTotalPage;
    }

    @Override
    protected View buildItemView(YhjBean item, int position, View convertView, ViewGroup parent) {
        CouponItemView itemView;
        if (convertView == null) {
            itemView = new CouponItemView(getContext());
        } else {
            itemView = (CouponItemView) convertView;
        }
        itemView.setData(item);

        return itemView;
    }
}
