/*
 * Shows one job's details loaded from the server and lets the user open the company's web page or
 * sign up for the job. initView reads the id and title extras, hides the content and starts the
 * detail request. GetDetailCallback parses the "data" field into a WorkDetailBean when the status
 * is 1 and hands it to refreshUi, which stores the bean and reveals the content. Both click
 * actions read that stored bean, so they do nothing until the detail has loaded. The join request
 * marks the button as signed up when it succeeds and shows any failure as a toast.
 */
package com.android.xiaoma.ui.act;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.xiaoma.R;
import com.android.xiaoma.logic.api.DefaultCommonCallbackImp;
import com.android.xiaoma.logic.api.GlobalApiTask;
import com.android.xiaoma.logic.beans.WorkDetailBean;
import com.android.xiaoma.logic.service.UserInfoService;
import com.android.xiaoma.tools.UITools;
import com.android.xiaoma.ui.act.common.ShowWebViewAct;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的工作详细
 * 
 */
@ContentView(R.layout.act_work_detail)
public class MineWorkDetailAct extends AbsBaseTitleActivity implements View.OnClickListener {

	/**
	 * Intent extra keys a caller sets: the job id sent to the detail request and the text used as
	 * the screen title.
	 */
	public static final String EXT_ID = "id";
	public static final String EXT_TITLE = "title";

	@ViewInject(R.id.work_detail_name)
	private TextView work_detail_name;
	@ViewInject(R.id.work_detail_date)
	private TextView work_detail_date;
	@ViewInject(R.id.work_detail_area)
	private TextView work_detail_area;
	@ViewInject(R.id.work_detail_money)
	private TextView work_detail_money;
	@ViewInject(R.id.work_detail_content1)
	private TextView work_detail_content1;
	@ViewInject(R.id.work_detail_content2)
	private TextView work_detail_content2;
	@ViewInject(R.id.work_detail_company)
	private TextView work_detail_company;
	@ViewInject(R.id.work_detail_done)
	private Button work_detail_done;

	/**
	 * Stays null until the detail request succeeds, which is why each click branch checks it
	 * first.
	 */
	private WorkDetailBean mWorkDetailBean;

	@Override
	public void initView() {
		setTitle(getIntent().getStringExtra(EXT_TITLE));
		work_detail_company.setOnClickListener(this);
		work_detail_done.setOnClickListener(this);
		// The content stays hidden until refreshUi calls btaShowContentView, so empty or
		// half-filled views are not shown while the request runs.
		btaHideContentView();
		String id = getIntent().getStringExtra(EXT_ID);
		GlobalApiTask.getMineWorkDetail(id, new GetDetailCallback());
	}

	private void refreshUi(WorkDetailBean bean) {
		mWorkDetailBean = bean;
		work_detail_name.setText(bean.getTitle());
		work_detail_date.setText(bean.getWorkDate());
		work_detail_area.setText(bean.getWorkAddress());
		work_detail_money.setText(formatMoney(bean.getPrice(), bean.getPayType()));
		work_detail_content1.setText(bean.getWorkRequires());
		work_detail_content2.setText(bean.getWorkContent());
		work_detail_company.setText(bean.getCompany());
		// The sign-up button is hidden after every successful load, whatever the bean contains.
		work_detail_done.setVisibility(View.GONE);
		btaShowContentView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.work_detail_company:
			if (mWorkDetailBean != null) {
				Intent intent = new Intent();
				// ShowWebViewAct receives the company name under "title" and its link under "url".
				intent.putExtra("title", mWorkDetailBean.getCompany());
				intent.putExtra("url", mWorkDetailBean.getCompanyLink());
				jump2Act(ShowWebViewAct.class, intent);
			}
			break;
		case R.id.work_detail_done:
			// A logged-out user is sent to the login screen, and no join request is made.
			if (!UserInfoService.getInstance().isUserLogin()) {
				jump2Act(getContext(), LoginAct.class);
				break;
			}
			if (mWorkDetailBean != null) {
				btaShowProgressView();
				GlobalApiTask.joinWork(mWorkDetailBean.getId(), new DefaultCommonCallbackImp<JSONObject>() {
					@Override
					public void onSuccess(JSONObject result) {
						JSONObject jsonState = result.optJSONObject("info");
						// Only status 1 counts as accepted. Any other status sends the server's
						// "message" through onError, so it appears in the same toast as a network
						// failure.
						if (jsonState.optInt("status") == 1) {
							work_detail_done.setText("已报名");
							work_detail_done.setEnabled(false);
							// The button is disabled and its listener removed, so the same job
							// cannot be joined twice from this screen.
							work_detail_done.setOnClickListener(null);
							UITools.ShowSuccessCustomToast(getContext(), "报名成功");
						} else {
							onError(new Exception(jsonState.optString("message")), false);
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						UITools.ShowHttpErrorCustomToast(getContext(), ex);
					}

					@Override
					public void onFinished() {
						// Hides the progress view that was shown just before joinWork was called.
						btaHideProgressView();
					}
				});
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Handles the detail request. It shows the progress view when it is constructed, which happens
	 * at the moment initView starts the request.
	 */
	private class GetDetailCallback extends DefaultCommonCallbackImp<JSONObject> {

		public GetDetailCallback() {
			btaShowProgressView();
		}

		@Override
		public void onSuccess(JSONObject result) {
			JSONObject jsonState = result.optJSONObject("info");
			if (jsonState.optInt("status") == 1) {
				String data = result.optString("data");
				// fastjson maps the "data" JSON text onto WorkDetailBean fields, and the bean is
				// then shown by refreshUi.
				WorkDetailBean bean = JSON.parseObject(data, WorkDetailBean.class);
				refreshUi(bean);
			} else {
				onError(new Exception(jsonState.optString("message")), false);
			}
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			UITools.ShowHttpErrorCustomToast(getContext(), ex);
		}

		@Override
		public void onFinished() {
			btaHideProgressView();
		}
	}

	/**
	 * 格式化金额显示，并在末尾附上结算方式
	 */
	private SpannableStringBuilder formatMoney(String money, String payType) {
		SpannableStringBuilder ssb = null;
		// An empty or null price returns null, and the TextView shows nothing.
		if (TextUtils.isEmpty(money)) {
			ssb = null;
		} else {
			int index = money.indexOf("元");
			if (index == -1) {
				ssb = new SpannableStringBuilder(money);
				ssb.setSpan(new RelativeSizeSpan(2f), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.append("元/月　[").append(payType == null ? "--" : payType).append("]");
			} else {
				// The text is split at the first "元". For example, "150元/天" gives the amount
				// "150", which is colored, and the unit "元/天", which is kept as written. A null
				// payType then shows as "[--]".
				String amount = money.substring(0, index);
				String unit = money.substring(index);
				ssb = new SpannableStringBuilder();
				ssb.append(amount);
				ssb.setSpan(new ForegroundColorSpan(0xFFFC4246), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.append(unit);
				ssb.append("　[").append(payType == null ? "--" : payType).append("]");
			}
		}
		return ssb;
	}

}
