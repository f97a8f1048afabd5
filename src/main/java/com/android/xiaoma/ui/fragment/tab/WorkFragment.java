/*
 * Shows a pull-to-refresh list of internship and part-time entries, fetched one page at a time.
 * The base fragment calls autoLoad4Network with a MODE, which sets the page counter from that mode
 * and sends the request. GetWorkCallback parses the reply into WorkBean items and passes them, or
 * null on failure, to refreshListUi. hasNextPage compares the counter with the total read from the
 * last reply.
 */
package com.android.xiaoma.ui.fragment.tab;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.refresh.MODE;
import com.android.xiaoma.R;
import com.android.xiaoma.logic.api.DefaultCommonCallbackImp;
import com.android.xiaoma.logic.api.GlobalApiTask;
import com.android.xiaoma.logic.beans.WorkBean;
import com.android.xiaoma.tools.UITools;
import com.android.xiaoma.ui.fragment.AbsRefreshListFragment;
import com.android.xiaoma.ui.widget.itemview.WorkItemView;
import com.android.xiaoma.ui.widget.title.CommonTitleWidget;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * 实习兼职
 */
public class WorkFragment extends  AbsRefreshListFragment<WorkBean> {
    @ViewInject(R.id.swipe_content)
    private SwipeToLoadLayout swipe_content;
    @ViewInject(R.id.swipe_target)
    private ListView swipe_target;

    /**
     * The page requested last, counted from 1; the load switch, hasNextPage and the error rollback
     * all share it.
     */
    private int mCurrentPage = 1;
    private int mTotalPage;//总页数

    @Override
    protected View buildContentView(View parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.frg_tab_work, null);
    }

    @Override
    protected View btaBuildCustomTitleWidget() {
        CommonTitleWidget titleWidget = new CommonTitleWidget(getContext());
        titleWidget.setBackBtnVisibility(View.INVISIBLE);
        titleWidget.setTitle("实习兼职");
        return titleWidget;
    }

    @Override
    protected void initViews() {
        initRefreshListView(swipe_content, swipe_target, null);
        initAutoloadDatas();
    }

    @Override
    protected void autoLoad4Network(MODE mode) {
        // INIT and REFRESH both restart from page 1, while LOAD_MORE moves on first, e.g. from
        // page 2 to page 3, before the request is sent.
        switch (mode){
            case INIT:
            case REFRESH:
                mCurrentPage = 1;
                break;

            case LOAD_MORE:
                mCurrentPage ++;
                break;
        }

        GlobalApiTask.getWorkList(mCurrentPage, new GetWorkCallback());
    }

    @Override
    protected boolean hasNextPage() {
        // With a total of 3, pages 1 and 2 allow another load-more and page 3 ends the list;
        // before any reply the total is 0, so this is false.
        return mCurrentPage < mTotalPage;
    }

    @Override
            protected View buildItemView(WorkBean item, int position, View convertView, ViewGroup parent) {
        WorkItemView itemView;
        // Recycled rows are reused as they are, so every row this list holds must be a
        // WorkItemView.
        if(convertView == null){
            itemView = new WorkItemView(getContext());
        }else {
            itemView = (WorkItemView) convertView;
        }
        itemView.setData(item);

        return itemView;
    }

    private class GetWorkCallback extends DefaultCommonCallbackImp<JSONObject>{

        @Override
        public void onSuccess(JSONObject result) {
            JSONObject jsonState = result.optJSONObject("info");
            // Any status other than 1 in the info object counts as a failure and goes through
            // onError, so the page counter is rolled back as well.
            if(jsonState.optInt("status") != 1){
                onError(new Exception(jsonState.optString("message")),false);
            }else {
                // The total field is kept as the page count that hasNextPage checks, and the data
                // field is parsed as a JSON array of WorkBean.
                mTotalPage = result.optInt("total");
                String datas = result.optString("data");
                List<WorkBean> workBeans = JSON.parseArray(datas, WorkBean.class);
                refreshListUi(workBeans);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // A failed load-more gives its page back, so the next one asks for it again.
            if (mCurrentPage > 1) mCurrentPage--;
            refreshListUi(null);
            UITools.ShowHttpErrorCustomToast(getContext(),ex);
        }

        @Override
        public void onFinished() {
            super.onFinished();
        }
    }
}
