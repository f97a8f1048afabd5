/*
 * My-account tab that shows the logged-in user's avatar, name with a sex icon and an accreditation
 * badge, and links to the user's work, learning, coupon, team and settings screens. refreshUi
 * reads the user from UserInfoService and fills every view. It runs from initViews and again on
 * the login and user-info-update broadcasts that onCreate subscribes to. The tab has no title bar,
 * since its title widget builder returns null.
 */
package com.android.xiaoma.ui.fragment.tab;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.xiaoma.R;
import com.android.xiaoma.common.config.BroadcatStateConfig;
import com.android.xiaoma.common.config.ImageLoaderOptions;
import com.android.xiaoma.logic.beans.AccountSuccessBean;
import com.android.xiaoma.logic.service.UserInfoService;
import com.android.xiaoma.tools.UITools;
import com.android.xiaoma.ui.act.MineCouponAct;
import com.android.xiaoma.ui.act.MineLearnListAct;
import com.android.xiaoma.ui.act.MineTeamAct;
import com.android.xiaoma.ui.act.MineWorkListAct;
import com.android.xiaoma.ui.act.UserCenterAct;
import com.android.xiaoma.ui.fragment.AbsBaseTitleFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.view.annotation.ViewInject;

public class MineFragment extends AbsBaseTitleFragment implements View.OnClickListener {

    @ViewInject(R.id.user_header)
    private ImageView user_header;
    @ViewInject(R.id.user_check)
    private ImageView user_check;

    @ViewInject(R.id.user_name)
    private TextView user_name;
    @ViewInject(R.id.user_mine_setting)
    private TextView user_mine_setting;
    @ViewInject(R.id.user_mine_work)
    private TextView user_mine_work;
    @ViewInject(R.id.user_mine_learn)
    private LinearLayout user_mine_learn;
    @ViewInject(R.id.user_mine_money)
    private LinearLayout user_mine_money;
    @ViewInject(R.id.user_mine_team)
    private LinearLayout user_mine_team;

    @Override
    protected View btaBuildCustomTitleWidget() {
        return null;
    }

    @Override
    protected View buildContentView(View parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.frg_tab_mine, null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Subscribes with the same OR-ed mask as the home tab, though only login and update
        // handlers are overridden here.
        this.brcAddRecevierState(BroadcatStateConfig.RECEVIER_SATE_USER_LOGIN | BroadcatStateConfig.RECEVIER_SATE_USER_LOGOUT | BroadcatStateConfig.RECEVIER_SATE_USERINFO_UPDATE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        // Width and height both get dip2px(90), so the header stays square whatever size the
        // layout gives it.
        user_header.getLayoutParams().width = UITools.dip2px(getContext(), 90);
        user_header.getLayoutParams().height = UITools.dip2px(getContext(), 90);

        refreshUi();
        user_mine_setting.setOnClickListener(this);
        user_mine_work.setOnClickListener(this);
        user_mine_learn.setOnClickListener(this);
        user_mine_money.setOnClickListener(this);
        user_mine_team.setOnClickListener(this);
    }

    @Override
    public void onRcUserUpadte() {
        refreshUi();
    }

    @Override
    public void onRcUserLogin() {
        refreshUi();
    }

    private void refreshUi() {
        AccountSuccessBean user = UserInfoService.getInstance().getUserInfo();

        // Loads the photo with icon_header as the fallback image and 45 dp, half the header's
        // side, passed to the options builder.
        ImageLoader.getInstance().displayImage(user.getPhotoName(), user_header, ImageLoaderOptions.buildDisplayImageOptions(R.drawable.icon_header, UITools.dip2px(getContext(), 45)));
        user_name.setText(user.getRname());
        // With the literal on the left, a null sex skips both branches and clears the icon instead
        // of throwing.
        if ("男".equals(user.getUsex())) {
            Drawable sexIcon = getResources().getDrawable(R.drawable.user_male);
            // setCompoundDrawables draws with the drawable's own bounds, so the intrinsic size is
            // applied first; without it the bounds are empty and the icon does not appear.
            sexIcon.setBounds(0, 0, sexIcon.getIntrinsicWidth(), sexIcon.getIntrinsicHeight());  //设置drawable高宽
            user_name.setCompoundDrawables(null, null, sexIcon, null);
        } else if ("女".equals(user.getUsex())) {
            Drawable sexIcon = getResources().getDrawable(R.drawable.user_female);
            sexIcon.setBounds(0, 0, sexIcon.getIntrinsicWidth(), sexIcon.getIntrinsicHeight());  //设置drawable高宽
            user_name.setCompoundDrawables(null, null, sexIcon, null);
        } else {
            user_name.setCompoundDrawables(null, null, null, null);
        }

        // Accreditation 0 shows the unchecked badge, 1 shows the checked badge, and any other
        // value hides the badge.
        if (user.getAccreditation() == 0) {
            user_check.setVisibility(View.VISIBLE);
            user_check.setImageResource(R.drawable.user_uncheck);
        } else if (user.getAccreditation() == 1) {
            user_check.setVisibility(View.VISIBLE);
            user_check.setImageResource(R.drawable.user_checked);
        } else {
            user_check.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each entry opens its own activity, started from the host activity rather than from
        // getContext as the home tab does.
        switch (v.getId()) {
            case R.id.user_mine_work:
                jump2Act(getActivity(), MineWorkListAct.class);
                break;
            case R.id.user_mine_setting:
                jump2Act(getActivity(), UserCenterAct.class);
                break;
            case R.id.user_mine_learn:
                jump2Act(getActivity(), MineLearnListAct.class);
                break;
            case R.id.user_mine_money:
                jump2Act(getActivity(), MineCouponAct.class);
                break;
            case R.id.user_mine_team:
                jump2Act(getActivity(), MineTeamAct.class);
                break;
        }
    }
}
