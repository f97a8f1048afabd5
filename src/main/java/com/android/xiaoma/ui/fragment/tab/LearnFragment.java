/*
 * Training-info tab showing a paged list inside a swipe-to-refresh layout, with loading and item
 * building driven by the base refresh-list fragment. autoLoad4Network picks the page for the load
 * mode and requests it. The callback records the page total and hands the parsed beans to
 * refreshListUi. hasNextPage compares the current page with that total to decide whether load-more
 * may continue.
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
import com.android.xiaoma.logic.beans.LearnBean;
import com.android.xiaoma.tools.UITools;
import com.android.xiaoma.ui.fragment.AbsRefreshListFragment;
import com.android.xiaoma.ui.widget.itemview.LearnItemView;
import com.android.xiaoma.ui.widget.title.CommonTitleWidget;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class LearnFragment extends AbsRefreshListFragment<LearnBean> {
    @ViewInject(R.id.swipe_content)
    private SwipeToLoadLayout swipe_content;
    @ViewInject(R.id.swipe_target)
    private ListView swipe_target;

    /**
     * Pages start at 1; INIT and REFRESH reset to 1 and LOAD_MORE moves one page forward before
     * the request is sent.
     */
    private int mCurrentPage = 1;
    /**
     * Set from the response's "total" and used as a page count; it stays 0 until the first
     * success.
     */
    private int mTotalPage;

    @Override
    protected View buildContentView(View parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.frg_tab_learn, null);
    }

    @Override
    protected View btaBuildCustomTitleWidget() {
        CommonTitleWidget titleWidget = new CommonTitleWidget(getContext());
        titleWidget.setBackBtnVisibility(View.INVISIBLE);
        titleWidget.setTitle("培训信息");
        return titleWidget;
    }

    @Override
    protected void initViews() {
        initRefreshListView(swipe_content, swipe_target, null);
        initAutoloadDatas();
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
        GlobalApiTask.getLearnList(mCurrentPage, new GetLearnCallback());
    }

    @Override
    protected boolean hasNextPage() {
        // With a total of 3, page 2 allows another load-more and page 3 does not; before any
        // success 1 < 0 is false.
        return mCurrentPage < mTotalPage;
    }

    @Override
    protected View buildItemView(LearnBean item, int position, View convertView, ViewGroup parent) {
        LearnItemView itemView;
        // Reuses the recycled row when the list supplies one instead of building a new view.
        if (convertView == null) {
            itemView = new LearnItemView(getContext());
        } else {
            itemView = (LearnItemView) convertView;
        }
        itemView.setData(item);
        return itemView;
    }

    private class GetLearnCallback extends DefaultCommonCallbackImp<JSONObject> {
        @Override
        public void onSuccess(JSONObject result) {
            JSONObject jsonState = result.optJSONObject("info");
            if (jsonState.optInt("status") != 1) {
                String async_err = jsonState.optString("message");
                onError(new Exception(async_err), false);
            } else {
                // The total is read before refreshListUi runs, so hasNextPage already sees the new
                // count.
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
            // Called with null on failure, so refreshListUi runs after every completed request,
            // not only successful ones.
            refreshListUi(null);
            UITools.ShowHttpErrorCustomToast(getContext(), ex);
        }

        @Override
        public void onFinished() {
            super.onFinished();
        }
    }
}
