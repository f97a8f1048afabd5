/*
 * Lists the trainings the user has joined as a paged pull-to-refresh list, and the activity itself
 * listens for row events. initView sets up the refresh list and starts the first load once through
 * initAutoloadDatas. autoLoad4Network sets the page from the load mode and requests it.
 * GetLearnCallback stores the page count from "total" and passes the parsed beans to
 * refreshListUi, or rolls the page back and shows the error.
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
import com.android.xiaoma.logic.beans.MineLearnBean;
import com.android.xiaoma.tools.UITools;
import com.android.xiaoma.ui.widget.itemview.MineLearnItemView;
import com.android.xiaoma.ui.widget.title.CommonTitleWidget;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的培训列表
 */
@ContentView(R.layout.act_default_list)
public class MineLearnListAct extends AbsRefreshListAct<MineLearnBean> implements MineLearnItemView.OnEventListener {

    @ViewInject(R.id.swipe_content)
    private SwipeToLoadLayout swipe_content;
    @ViewInject(R.id.swipe_target)
    private ListView swipe_target;

    /**
     * mCurrentPage is the last page requested, counted from 1; mTotalPage is the count from
     * "total" and is 0 before the first success.
     */
    private int mCurrentPage = 1, mTotalPage;

    @Override
    public void initView() {
        initRefreshListView(swipe_content, swipe_target, null);
        initAutoloadDatas();
    }

    @Override
    protected View btaBuildCustomTitleWidget() {
        CommonTitleWidget titleWidget = new CommonTitleWidget(getContext());
        titleWidget.setTitle("我参加的培训");
        return titleWidget;
    }

    @Override
    protected void autoLoad4Network(MODE mode) {
        // INIT and REFRESH go back to page 1, and LOAD_MORE steps forward, e.g. from 1 to 2,
        // before the request is sent.
        switch (mode) {
        case INIT:
        case REFRESH:
            mCurrentPage = 1;
            break;
        case LOAD_MORE:
            mCurrentPage++;
            break;
        }
        GlobalApiTask.getMineLearnList(mCurrentPage, new GetLearnCallback());
    }

    @Override
    protected boolean hasNextPage() {
        // With a total of 2, page 1 allows loading more and page 2 stops; before any reply the
        // total is 0, so nothing more loads.
        return mCurrentPage < mTotalPage;
    }

    @Override
    protected View buildItemView(MineLearnBean item, int position, View convertView, ViewGroup parent) {
        MineLearnItemView itemView;
        if (convertView == null) {
            itemView = new MineLearnItemView(getContext());
            // The activity is attached as listener only when a row is created; recycled rows
            // already carry it.
            itemView.setOnEventListener(this);
        } else {
            itemView = (MineLearnItemView)convertView;
        }
        itemView.setData(item);
        return itemView;
    }

    @Override
    public void onChange() {
        notifyDataSetChanged();
    }

    private class GetLearnCallback extends DefaultCommonCallbackImp<JSONObject> {

        @Override
        public void onSuccess(JSONObject result) {
            JSONObject jsonState = result.optJSONObject("info");
            // A status other than 1 goes through onError, which also gives back a load-more page.
            if (jsonState.optInt("status") != 1) {
                onError(new Exception(jsonState.optString("message")), false);
            } else {
                mTotalPage = result.optInt("total");
                String datas = result.optString("data");
                // The data field is parsed as an array of training beans.
                List<MineLearnBean> learnBeans = JSON.parseArray(datas, MineLearnBean.class);
                refreshListUi(learnBeans);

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
