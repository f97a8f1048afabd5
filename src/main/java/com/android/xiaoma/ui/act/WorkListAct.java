/*
 * Lists work postings page by page in a pull-to-refresh list that also loads more at the bottom.
 * AbsRefreshListAct calls autoLoad4Network with a mode: init and refresh reset mCurrentPage to 1,
 * and load-more advances it. GetWorkCallback then stores the server's "total" in mTotalPage and
 * passes the parsed page to refreshListUi. hasNextPage compares the two, treating "total" as a
 * number of pages.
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
import com.android.xiaoma.logic.beans.WorkBean;
import com.android.xiaoma.tools.UITools;
import com.android.xiaoma.ui.widget.itemview.WorkItemView;
import com.android.xiaoma.ui.widget.title.CommonTitleWidget;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_default_list)
public class WorkListAct extends AbsRefreshListAct<WorkBean> {

    @ViewInject(R.id.swipe_content)
    private SwipeToLoadLayout swipe_content;
    @ViewInject(R.id.swipe_target)
    private ListView swipe_target;

    private int mCurrentPage = 1;
    /**
     * Zero until the first successful response, so hasNextPage is false before then.
     */
    private int mTotalPage;

    @Override
    public void initView() {
        initRefreshListView(swipe_content,swipe_target,null);
        initAutoloadDatas();
    }

    @Override
    protected View btaBuildCustomTitleWidget() {
        CommonTitleWidget titleWidget = new CommonTitleWidget(getContext());
        titleWidget.setTitle("实习");
        return titleWidget;
    }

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
        }
        // A new callback is made for every request, so no state is carried between requests except
        // the two page fields.
        GlobalApiTask.getWorkList(mCurrentPage, new GetWorkCallback());
    }

    @Override
    protected boolean hasNextPage() {
        // With total 3, page 2 still allows load-more, and page 3 stops it.
        return mCurrentPage < mTotalPage;
    }

    @Override
    protected View buildItemView(WorkBean item, int position, View convertView, ViewGroup parent) {
        WorkItemView itemView;
        // A recycled row is reused and only has new data bound to it, so WorkItemView.setData must
        // overwrite every field it shows.
        if(convertView == null){
            itemView = new WorkItemView(getContext());
        }else {
            itemView = (WorkItemView) convertView;
        }
        itemView.setData(item);
        return itemView;
    }

    private class GetWorkCallback extends DefaultCommonCallbackImp<JSONObject> {
        @Override
        public void onSuccess(JSONObject result) {
            JSONObject jsonState = result.optJSONObject("info");
            if (jsonState.optInt("status") != 1) {
                onError(new Exception(jsonState.optString("message")), false);
            } else {
                // mTotalPage is updated on every successful page, so a changed total from the
                // server takes effect at once.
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
