/*
 * Shows one activity's details from the server and lets the user sign up for it. initView reads
 * the id and title extras, hides the content and starts the detail request. GetDetailCallback
 * parses the "data" field into a PlayDetailBean when the status is 1, and refreshUi fills the
 * views and sets the sign-up button from the bean's sign-up flag. The join request, started from
 * the button, disables the button when it succeeds and shows any failure as a toast.
 */
package com.android.xiaoma.ui.act;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.xiaoma.R;
import com.android.xiaoma.logic.api.DefaultCommonCallbackImp;
import com.android.xiaoma.logic.api.GlobalApiTask;
import com.android.xiaoma.logic.beans.PlayDetailBean;
import com.android.xiaoma.logic.service.UserInfoService;
import com.android.xiaoma.tools.UITools;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 活动详细
 * 
 */
@ContentView(R.layout.act_play_detail)
public class PlayDetailAct extends AbsBaseTitleActivity implements View.OnClickListener {

	public static final String EXT_ID = "id";
	public static final String EXT_TITLE = "title";

	@ViewInject(R.id.play_detail_name)
	private TextView play_detail_name;
	@ViewInject(R.id.play_detail_date)
	private TextView play_detail_date;
	@ViewInject(R.id.play_detail_area)
	private TextView play_detail_area;
	@ViewInject(R.id.play_detail_target)
	private TextView play_detail_target;
	@ViewInject(R.id.play_detail_content1)
	private TextView play_detail_content1;
	@ViewInject(R.id.play_detail_content2)
	private TextView play_detail_content2;
	@ViewInject(R.id.play_detail_done)
	private Button play_detail_done;

	/**
	 * Stays null until the detail request succeeds. onClick checks it before sending the join
	 * request.
	 */
	private PlayDetailBean mPlayDetailBean;

	@Override
	public void initView() {
		setTitle(getIntent().getStringExtra(EXT_TITLE));
		play_detail_done.setOnClickListener(this);
		// The content is shown again only when refreshUi finishes, so the user never sees the
		// empty layout.
		btaHideContentView();
		String id = getIntent().getStringExtra(EXT_ID);
		GlobalApiTask.getPlayDetail(id, new GetDetailCallback());
	}

	private void refreshUi(PlayDetailBean bean) {
		mPlayDetailBean = bean;
		play_detail_name.setText(bean.getTitle());
		play_detail_date.setText(bean.getStudyDate());
		play_detail_area.setText(bean.getStudyAddress());
		play_detail_target.setText(bean.getStudyLevel());
		play_detail_content1.setText(bean.getStudyTarget());
		play_detail_content2.setText(bean.getStudyContent());
		// A value of 1 marks the activity as already joined and disables the button. A value of 0
		// enables it and re-attaches this listener. Any other value leaves the button as it was.
		if (bean.getYibaoming() == 1) {
			play_detail_done.setText("已报名");
			play_detail_done.setEnabled(false);
			play_detail_done.setOnClickListener(null);
		} else if (bean.getYibaoming() == 0) {
			play_detail_done.setText("立即报名");
			play_detail_done.setEnabled(true);
			play_detail_done.setOnClickListener(this);
		}
		btaShowContentView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_detail_done:
			// A logged-out user gets a toast asking them to log in, and no request is made.
			if (!UserInfoService.getInstance().isUserLogin()) {
				UITools.ShowLogicErrorCustomToast(getContext(), "请登录..");
				break;
			}
			if (mPlayDetailBean != null) {
				btaShowProgressView();
				GlobalApiTask.joinPlay(mPlayDetailBean.getId(), new DefaultCommonCallbackImp<JSONObject>() {
					@Override
					public void onSuccess(JSONObject result) {
						JSONObject jsonState = result.optJSONObject("info");
						// Only status 1 counts as accepted. Any other status routes the server's
						// "message" into the same error toast.
						if (jsonState.optInt("status") == 1) {
							play_detail_done.setText("已报名");
							play_detail_done.setEnabled(false);
							// The listener is removed, so the join cannot be sent a second time
							// from this screen.
							play_detail_done.setOnClickListener(null);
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
						// Hides the progress view that was shown just before joinPlay was called.
						btaHideProgressView();
					}
				});
			}
			break;

		default:
			break;
		}
	}

	private class GetDetailCallback extends DefaultCommonCallbackImp<JSONObject> {

		public GetDetailCallback() {
			// The progress view appears when this callback is built, which happens as initView
			// sends the request. onFinished hides it again.
			btaShowProgressView();
		}

		@Override
		public void onSuccess(JSONObject result) {
			JSONObject jsonState = result.optJSONObject("info");
			if (jsonState.optInt("status") == 1) {
				String data = result.optString("data");
				// fastjson maps the "data" text onto PlayDetailBean, including the sign-up flag
				// that refreshUi reads.
				PlayDetailBean bean = JSON.parseObject(data, PlayDetailBean.class);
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

}
