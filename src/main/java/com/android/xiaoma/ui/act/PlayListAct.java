/*
 * Shows activities as a paged, swipe-to-refresh list built on AbsRefreshListAct. autoLoad4Network
 * picks the page from the load mode and passes it to getPlayList. GetPlayCallback stores the
 * "total" page count and passes the parsed PlayBean rows to refreshListUi. On failure it steps the
 * page back and passes null instead. hasNextPage compares the page last requested with that total.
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
import com.android.xiaoma.logic.beans.PlayBean;
import com.android.xiaoma.tools.UITools;
import com.android.xiaoma.ui.widget.itemview.PlayItemView;
import com.android.xiaoma.ui.widget.title.CommonTitleWidget;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 活动列表
 * 
 */
@ContentView(R.layout.act_default_list)
public class PlayListAct extends AbsRefreshListAct<PlayBean> {

	@ViewInject(R.id.swipe_content)
	private SwipeToLoadLayout swipe_content;
	@ViewInject(R.id.swipe_target)
	private ListView swipe_target;

	/**
	 * Holds the 1-based page last requested. mTotalPage stays 0 until a response arrives.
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
		titleWidget.setTitle("活动");
		return titleWidget;
	}

	@Override
	protected void autoLoad4Network(MODE mode) {
		switch (mode) {
		case INIT:
		case REFRESH:
			// INIT and REFRESH restart at page 1. LOAD_MORE moves forward one page.
			mCurrentPage = 1;
			break;

		case LOAD_MORE:
			mCurrentPage++;
			break;
		}
		GlobalApiTask.getPlayList(mCurrentPage, new GetPlayCallback());
	}

	@Override
	protected boolean hasNextPage() {
		// For example, with a total of 2, this is true after page 1 and false once page 2 has been
		// requested.
		return mCurrentPage < mTotalPage;
	}

	@Override
	protected View buildItemView(PlayBean item, int position, View convertView, ViewGroup parent) {
		PlayItemView itemView = null;
		if (convertView == null) {
			itemView = new PlayItemView(getContext());
		} else {
			// Reused rows are cast back to PlayItemView, so every row must come from this method.
			itemView = (PlayItemView) convertView;
		}
		itemView.setData(item);
		return itemView;
	}

	private class GetPlayCallback extends DefaultCommonCallbackImp<JSONObject> {

		@Override
		public void onSuccess(JSONObject result) {
			JSONObject jsonState = result.optJSONObject("info");
			if (jsonState.optInt("status") == 1) {
				// The stored total is the page count that hasNextPage checks.
				mTotalPage = result.optInt("total");
				String datas = result.optString("data");
				List<PlayBean> playBeans = JSON.parseArray(datas, PlayBean.class);
				refreshListUi(playBeans);
			} else {
				onError(new Exception(jsonState.optString("message")), false);
			}
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			// A failed load-more gives its page back, so the next one asks for it again.
			if (mCurrentPage > 1) mCurrentPage--;
			// refreshListUi still runs after a failure, with null in place of rows.
			refreshListUi(null);
			UITools.ShowHttpErrorCustomToast(getContext(), ex);
		}

		@Override
		public void onFinished() {
			super.onFinished();
		}
	}
}
