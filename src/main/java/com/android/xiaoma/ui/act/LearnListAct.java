/*
 * A paged list of LearnBean entries built on AbsRefreshListAct. autoLoad4Network picks the page
 * for the requested MODE and calls GlobalApiTask.getLearnList. GetLearnCallback stores "total" in
 * mTotalPage, parses the "data" array and hands the beans to refreshListUi. hasNextPage compares
 * the two page counters, and buildItemView renders each bean in a LearnItemView.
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
import com.android.xiaoma.logic.beans.LearnBean;
import com.android.xiaoma.tools.UITools;
import com.android.xiaoma.ui.widget.itemview.LearnItemView;
import com.android.xiaoma.ui.widget.title.CommonTitleWidget;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_default_list)
public class LearnListAct extends AbsRefreshListAct<LearnBean> {

    @ViewInject(R.id.swipe_content)
    private SwipeToLoadLayout swipe_content;
    @ViewInject(R.id.swipe_target)
    private ListView swipe_target;

    /**
     * The 1-based page last requested. It is advanced before a load-more request and moved back by
     * onError if that request fails.
     */
    private int mCurrentPage = 1;
    /**
     * Page count from the last successful reply's "total"; it is 0 until the first such reply.
     */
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
        switch (mode) {
            // INIT and REFRESH both restart from page 1. LOAD_MORE asks for the page after the
            // current one, so page 2 becomes 3.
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
        GlobalApiTask.getLearnList(mCurrentPage, new GetLearnCallback());
    }

    private class GetLearnCallback extends DefaultCommonCallbackImp<JSONObject> {

        @Override
        public void onSuccess(JSONObject result) {
            JSONObject jsonState = result.optJSONObject("info");
            if (jsonState.optInt("status") != 1) {
                onError(new Exception(jsonState.optString("message")), false);
            } else {
                // hasNextPage treats this value as a page count, not an item count.
                mTotalPage = result.optInt("total");
                String datas = result.optString("data");
                List<LearnBean> learnBeans = JSON.parseArray(datas, LearnBean.class);
                refreshListUi(learnBeans);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // A failed load-more gives its page back, so the next one asks for it again.
            if (mCurrentPage > 1) mCurrentPage--;
            // refreshListUi is called on error as well as on success, with null here, so the base
            // list is updated on both paths.
            refreshListUi(null);
            UITools.ShowHttpErrorCustomToast(getContext(), ex);
        }

        @Override
        public void onFinished() {
            super.onFinished();
        }
    }

    @Override
    protected boolean hasNextPage() {
        // With total 3, page 2 allows another load and page 3 stops. Before any reply total is 0,
        // so this returns false.
        return mCurrentPage < mTotalPage;
    }

    @Override
    protected View buildItemView(LearnBean item, int position, View convertView, ViewGroup parent) {
        LearnItemView itemView = null;
        // Reused rows are cast back to LearnItemView, so every convertView handed back here must
        // have been created by this method.
        if (convertView == null) {
            itemView = new LearnItemView(getContext());
        } else {
            itemView = (LearnItemView) convertView;
        }
        itemView.setData(item);
        return itemView;
    }
}
