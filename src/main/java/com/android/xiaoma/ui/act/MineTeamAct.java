/*
 * Shows the user's invitation code as highlighted text and a QR image, offers a share button, and
 * lists team members fetched for that code. initView builds the text and the QR image from the
 * code held by UserInfoService, attaches TeamUserAdapter to the list and requests page 1 of
 * members. GetTeamUsersCallback parses the reply and hands the members to the adapter. Each row is
 * an ItemView built in code, showing the name and the creation time side by side. onActivityResult
 * forwards every result to ShareUtils after the default handling.
 */
package com.android.xiaoma.ui.act;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.xiaoma.R;
import com.android.xiaoma.logic.api.DefaultCommonCallbackImp;
import com.android.xiaoma.logic.api.GlobalApiTask;
import com.android.xiaoma.logic.beans.AccountSuccessBean;
import com.android.xiaoma.logic.beans.TeamUserBean;
import com.android.xiaoma.logic.service.UserInfoService;
import com.android.xiaoma.tools.UITools;
import com.android.xiaoma.ui.adapter.AbsBaseAdapter;
import com.android.xiaoma.ui.view.list.SAIListView;
import com.android.xiaoma.utils.ShareUtils;
import com.android.xiaoma.utils.ZXingUtils;

import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的团队
 */
@ContentView(R.layout.act_mine_team)
public class MineTeamAct extends AbsBaseTitleActivity implements View.OnClickListener {

    @ViewInject(R.id.team_done)
    private Button team_done;
    @ViewInject(R.id.team_code_Iv)
    private ImageView team_code_Iv;
    @ViewInject(R.id.team_code_Tv)
    private TextView team_code_Tv;
    @ViewInject(R.id.team_users)
    private SAIListView team_users;

    private TeamUserAdapter mTeamUserAdapter;

    @Override
    public void initView() {
        setTitle("我的团队");
        // The same code feeds the sentence, the QR image and the member request below.
        String code = UserInfoService.getInstance().getUserInfo().getInvitationCode();
        StringBuffer sb = new StringBuffer();
        sb.append("扫描或分享邀请码");
        // The code is wrapped in a font tag and rendered with Html.fromHtml, so it shows in red in
        // the middle of the sentence.
        sb.append("<font color=#fc0d1b>");
        sb.append(code);
        sb.append("</font>");
        sb.append("给好友，马上赚积分！");
        team_code_Tv.setText(Html.fromHtml(sb.toString()));
        // 邀请码二维码
        try {
            // The QR bitmap is 130dp square, converted to pixels; any exception is caught and
            // ignored, which leaves the image view unchanged.
            team_code_Iv.setImageBitmap(ZXingUtils.createQRBitmap(code, UITools.dip2px(getContext(), 130),
                UITools.dip2px(getContext(), 130)));
        } catch (Exception e) {
        }
        team_done.setOnClickListener(this);

        mTeamUserAdapter = new TeamUserAdapter(getContext());
        team_users.setAdapter(mTeamUserAdapter);

        // Only the first page of members is requested; nothing on this screen asks for more.
        GlobalApiTask.getMineTeamUser(1, code, new GetTeamUsersCallback());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.team_done:
            AccountSuccessBean userInfo = UserInfoService.getInstance().getUserInfo();
            // Sharing runs only when both the user info and its share info exist; otherwise the
            // tap does nothing.
            if (userInfo != null && userInfo.getShareInfo() != null) {
                ShareUtils.share(this, userInfo.getShareInfo().getShareTitle(), userInfo.getShareInfo()
                    .getShareContent(), userInfo.getShareInfo().getShareUrl(), userInfo.getShareInfo().getShareimgUrl());
            }
            break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to ShareUtils after the default handling.
        ShareUtils.onActivityResult(this, requestCode, resultCode, data);
    }

    private class TeamUserAdapter extends AbsBaseAdapter<TeamUserBean> {
        /**
         * One layout object is shared by every row: full width and 39dp tall, converted to pixels
         * once in the constructor.
         */
        private final AbsListView.LayoutParams lp;

        public TeamUserAdapter(Context context){
            super(context);
            lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                UITools.dip2px(getContext(), 39));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemView itemView;
            // New rows get the shared row height; recycled rows keep it and only get new data.
            if (convertView == null) {
                itemView = new ItemView(getContext());
                itemView.setLayoutParams(lp);
            } else {
                itemView = (ItemView)convertView;
            }
            itemView.setData(getItem(position));
            return itemView;
        }
    }

    private class ItemView extends LinearLayout {
        TextView txtName;
        TextView txtDate;

        public ItemView(Context context){
            super(context);
            init();
        }

        private void init() {
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            // A weight of 1 lets the name take all the width left after the date, which pushes the
            // date to the right edge.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            txtName = new TextView(getContext());
            txtName.setTextColor(getResources().getColor(R.color.common_black_6));
            txtName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            addView(txtName, layoutParams);
            txtDate = new TextView(getContext());
            txtDate.setTextColor(getResources().getColor(R.color.common_black_8));
            txtDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            addView(txtDate);
        }

        public void setData(TeamUserBean bean) {
            txtName.setText(bean.getTrueName());
            // createtime is shown through String.valueOf exactly as the bean holds it, with no
            // date formatting.
            txtDate.setText(String.valueOf(bean.getCreatetime()));
        }
    }

    private class GetTeamUsersCallback extends DefaultCommonCallbackImp<JSONObject> {
        /**
         * Building the callback shows the progress view; onFinished hides it again.
         */
        public GetTeamUsersCallback(){
            btaShowProgressView();
        }

        @Override
        public void onSuccess(JSONObject result) {
            JSONObject jsonState = result.optJSONObject("info");
            if (jsonState.optInt("status") != 1) {
                onError(new Exception(jsonState.optString("message")), false);
            } else {
                String datas = result.optString("data");
                // The data field is parsed as an array of member beans and handed to the adapter
                // created in initView.
                List<TeamUserBean> users = JSON.parseArray(datas, TeamUserBean.class);
                if (mTeamUserAdapter != null) {
                    mTeamUserAdapter.setItems(users);
                }
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Failures, including a status other than 1, show an error toast, and the list keeps
            // whatever it held before.
            UITools.ShowHttpErrorCustomToast(getContext(), ex);
        }

        @Override
        public void onFinished() {
            btaHideProgressView();
        }
    }

}
