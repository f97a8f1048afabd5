/*
 * Shows the user's messages as a paged list on top of the base refresh-list activity.
 * autoLoad4Network picks the page number from the load mode and requests it, and the callback
 * stores the page count from "total", parses "data" and passes the list to refreshListUi.
 * hasNextPage compares the current page with that count, and list rows reuse converted views.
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
import com.android.xiaoma.logic.beans.MineMessage;
import com.android.xiaoma.tools.UITools;
import com.android.xiaoma.ui.widget.itemview.MineMesssageItemView;
import com.android.xiaoma.ui.widget.title.CommonTitleWidget;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_default_list)
public class MessageListAct extends AbsRefreshListAct<MineMessage> {

    @ViewInject(R.id.swipe_content)
    private SwipeToLoadLayout swipe_content;
    @ViewInject(R.id.swipe_target)
    private ListView swipe_target;

    /**
     * Pages are numbered from 1; mTotalPage stays 0 until the first successful response, so
     * hasNextPage is false before that.
     */
    private int mCurrentPage = 1;
    private int mTotalPage;

    @Override
    public void initView() {
        initRefreshListView(swipe_content, swipe_target, null);

        initAutoloadDatas();
    }

    @Override
    protected View btaBuildCustomTitleWidget() {
        CommonTitleWidget titleWidget = new CommonTitleWidget(getContext());
        titleWidget.setTitle("培训");
        return titleWidget;
    }

    @Override
    protected void autoLoad4Network(MODE mode) {
        // INIT and REFRESH both start over from page 1, and LOAD_MORE moves on a page before the
        // request is sent.
        switch (mode) {
            case INIT:
            case REFRESH:
                mCurrentPage = 1;
                break;
            case LOAD_MORE:
                mCurrentPage++;
                break;
        }

        GlobalApiTask.getMessageList(mCurrentPage, new GetMessageCallback());
    }

    @Override
    protected boolean hasNextPage() {
        // Example: page 2 of a total of 3 returns true, and page 3 of 3 returns false.
        return mCurrentPage < mTotalPage;
    }

    @Override
    protected View buildItemView(MineMessage item, int position, View convertView, ViewGroup parent) {
        MineMesssageItemView itemView;
        if (convertView == null) {
            itemView = new MineMesssageItemView(getContext());
        } else {
            // The cast holds because every view this method returns is a MineMesssageItemView.
            itemView = (MineMesssageItemView) convertView;
        }
        itemView.setData(item);
        return itemView;
    }

    private class GetMessageCallback extends DefaultCommonCallbackImp<JSONObject> {
        @Override
        public void onSuccess(JSONObject result) {
            JSONObject jsonState = result.optJSONObject("info");
            if (jsonState.optInt("status") != 1) {
                onError(new Exception(jsonState.optString("message")), false);
            } else {
                // The "total" field is treated as a page count, the value hasNextPage compares
                // against.
                mTotalPage = result.optInt("total");
                String datas = result.optString("data");
                List<MineMessage> messages = JSON.parseArray(datas, MineMessage.class);
                refreshListUi(messages);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // A failed load-more gives its page back, so the next one asks for it again.
            if (mCurrentPage > 1) mCurrentPage--;
            // Passes null to refreshListUi on every failure, including a non-1 status sent here
            // from onSuccess.
            refreshListUi(null);

            UITools.ShowHttpErrorCustomToast(getContext(), ex);
        }

        @Override
        public void onFinished() {
            super.onFinished();
        }
    }
}
