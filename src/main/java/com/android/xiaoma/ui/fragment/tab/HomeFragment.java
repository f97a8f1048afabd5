/*
 * Home tab screen that fills a carousel, a coupon list and a top-work list from a local cache,
 * refreshes each from the server, and shows the user's points and a message badge. initViews
 * creates the cache, starts four requests and shows a progress view. Each list callback's
 * constructor paints its section from the cached string before the network answer arrives. On
 * success a callback writes the raw "data" string back into the shared cache and repaints. Each
 * callback's onFinished raises a shared counter, and once all four have finished the cache is
 * saved and the progress view is hidden.
 */
package com.android.xiaoma.ui.fragment.tab;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.xiaoma.R;
import com.android.xiaoma.common.config.BroadcatStateConfig;
import com.android.xiaoma.logic.api.DefaultCommonCallbackImp;
import com.android.xiaoma.logic.api.GlobalApiTask;
import com.android.xiaoma.logic.beans.AccountSuccessBean;
import com.android.xiaoma.logic.beans.NewsBean;
import com.android.xiaoma.logic.beans.WorkBean;
import com.android.xiaoma.logic.beans.YhjBean;
import com.android.xiaoma.logic.beans.domain.LocalCacheHome;
import com.android.xiaoma.logic.service.UserInfoService;
import com.android.xiaoma.tools.IOTools;
import com.android.xiaoma.tools.UITools;
import com.android.xiaoma.ui.act.CouponListAct;
import com.android.xiaoma.ui.act.LearnListAct;
import com.android.xiaoma.ui.act.LxgsAct;
import com.android.xiaoma.ui.act.MessageListAct;
import com.android.xiaoma.ui.act.SignAct;
import com.android.xiaoma.ui.act.WorkListAct;
import com.android.xiaoma.ui.fragment.AbsBaseTitleFragment;
import com.android.xiaoma.ui.widget.carouse.imp.HomeCarouselWidget;
import com.android.xiaoma.ui.widget.itemview.CouponItemView;
import com.android.xiaoma.ui.widget.itemview.WorkItemView;
import com.android.xiaoma.ui.widget.title.CommonTitleWidget;

import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class HomeFragment extends AbsBaseTitleFragment implements View.OnClickListener {
    @ViewInject(R.id.home_carouse)
    private HomeCarouselWidget home_carousel;

    @ViewInject(R.id.home_mine_integral)
    private TextView home_mine_integral;
    @ViewInject(R.id.home_today_integral)
    private TextView home_today_integral;

    @ViewInject(R.id.home_forward_work_ll)
    private LinearLayout home_forward_work;
    @ViewInject(R.id.home_forward_learn)
    private LinearLayout home_forward_learn;
    @ViewInject(R.id.home_forward_study)
    private LinearLayout home_forward_study;
    @ViewInject(R.id.home_forward_online)
    private LinearLayout home_forward_online;

    @ViewInject(R.id.home_forward_coupons)
    private ImageButton home_forward_coupons;

    @ViewInject(R.id.home_content_coupon)
    private LinearLayout home_content_coupon;

    @ViewInject(R.id.home_top_work)
    private LinearLayout home_top_work;
    @ViewInject(R.id.home_content_top_work)
    private LinearLayout home_content_top_work;

    /**
     * Number of requests started in initViews; checkHtppFinish compares the counter against it, so
     * adding or removing a request means changing this value as well.
     */
    private final int allHtppRequest = 4;
    /**
     * Raised once in each callback's onFinished and reset to 0 just before the requests start;
     * when it reaches 4 the home cache is saved.
     */
    private int httpFinishCount = 0;

    /**
     * Shared by the three list callbacks: their constructors read cached JSON strings from it and
     * onSuccess writes fresh ones, so it must exist before those callbacks are built.
     */
    private LocalCacheHome mLocalCacheHome;
    /**
     * Null until the message request succeeds. It holds the server's latest message "maxID".
     */
    private Integer mLatestMessageId = null;

    /**
     * Kept as a field because both the message callback and the button's own listener swap its
     * function-button icon after it is built.
     */
    private CommonTitleWidget titleWidget;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The three broadcast states are OR-ed into one mask, so one call subscribes to login,
        // logout and user-info updates; they are added before super.onCreate runs.
        this.brcAddRecevierState(BroadcatStateConfig.RECEVIER_SATE_USER_LOGIN | BroadcatStateConfig.RECEVIER_SATE_USER_LOGOUT | BroadcatStateConfig.RECEVIER_SATE_USERINFO_UPDATE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View btaBuildCustomTitleWidget() {
        titleWidget = new CommonTitleWidget(getContext());
        // The logo sits in the back-button slot with no click listener.
        titleWidget.setBackButton(getResources().getDrawable(R.drawable.home_logo), null);
        titleWidget.setFuncButton(getResources().getDrawable(R.drawable.home_message_def), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks messages up to the latest known ID as seen by writing it to "msgC.cache"
                // under the user's private config path, the file GetMessageCallback compares
                // against; nothing is written if the message request has not yet succeeded.
                if (mLatestMessageId != null) {
                    IOTools.writeObject(UserInfoService.getInstance().getPrivateConfigPath() + "msgC.cache", mLatestMessageId);
                }

                jump2Act(getContext(), MessageListAct.class);

                // Puts back the plain icon, clearing the badge that GetMessageCallback may have
                // set.
                titleWidget.setFuncButton(getResources().getDrawable(R.drawable.home_message_def));
            }
        });
        return titleWidget;
    }

    @Override
    protected View buildContentView(View parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.frg_tab_home, null);
    }

    @Override
    protected void initViews() {
        home_carousel.setAutoCarouseEnable(true);

        // Must run before the callbacks below are constructed, since their constructors read from
        // this cache.
        mLocalCacheHome = LocalCacheHome.createHomeCache();

        home_forward_work.setOnClickListener(this);
        home_forward_learn.setOnClickListener(this);
        home_forward_study.setOnClickListener(this);
        home_forward_online.setOnClickListener(this);
        home_forward_coupons.setOnClickListener(this);

        // Reset before the four requests so checkHtppFinish fires only after all of them finish
        // again.
        httpFinishCount = 0;
        btaShowProgressView();
        // Each list callback's constructor paints its section from the cache at once, so old data
        // is on screen while the request runs.
        GlobalApiTask.getNewsList(-1, 1, new GetCarouselCallback());
        GlobalApiTask.getYhjList(-1, new GetYHJCallback());
        GlobalApiTask.getWorkList(-1, new GetWorkCallback());

        // The message request counts toward the four finished requests just like the list
        // requests.
        GlobalApiTask.getImMessage(UserInfoService.getInstance().getLoginUserId(), new GetMessageCallback());

        // Fills the points row at startup the same way the broadcast handlers do later.
        if (UserInfoService.getInstance().isUserLogin()) {
            onRcUserLogin();
        } else {
            onRcUserLogout();
        }
    }

    @Override
    public void onRcUserLogin() {
        // Shows the total points and the points gained today as plain numbers.
        AccountSuccessBean bean = UserInfoService.getInstance().getUserInfo();

        home_mine_integral.setText(String.valueOf(bean.getPoint()));
        home_today_integral.setText(String.valueOf(bean.getPointTodayCGet()));
    }

    @Override
    public void onRcUserUpadte() {
        AccountSuccessBean bean = UserInfoService.getInstance().getUserInfo();

        home_mine_integral.setText(String.valueOf(bean.getPoint()));
        home_today_integral.setText(String.valueOf(bean.getPointTodayCGet()));
    }

    @Override
    public void onRcUserLogout() {
        // Dashes are shown in place of both point counts while logged out.
        home_mine_integral.setText("----");
        home_today_integral.setText("----");
    }

    @Override
    public void onClick(View v) {
        // Each entry opens its own activity; the online entry opens SignAct. A click from any
        // other view does nothing.
        switch (v.getId()) {
            case R.id.home_forward_work_ll:
                jump2Act(getContext(), WorkListAct.class);
                break;
            case R.id.home_forward_learn:
                jump2Act(getContext(), LearnListAct.class);
                break;
            case R.id.home_forward_study:
                jump2Act(getContext(), LxgsAct.class);
                break;
            case R.id.home_forward_coupons:
                jump2Act(getContext(), CouponListAct.class);
                break;
            case R.id.home_forward_online:
                jump2Act(getContext(), SignAct.class);
                break;
        }
    }

    private void refreshCarousel(List<NewsBean> carousels) {
        home_carousel.setData(carousels);
    }

    private void refreshYHJ(List<YhjBean> beans) {
        // A null or empty list clears and hides the coupon box; otherwise old rows are removed
        // first, so the cached paint followed by the server paint does not stack rows.
        if (beans != null && beans.size() != 0) {
            home_content_coupon.removeAllViews();
            home_content_coupon.setVisibility(View.VISIBLE);

            // Every item, the last included, is followed by a full-width divider 1 pixel high; for
            // 3 coupons the box holds 6 children.
            LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            for (YhjBean bean : beans) {
                CouponItemView itemView = new CouponItemView(getContext());
                itemView.setData(bean);
                home_content_coupon.addView(itemView);
                home_content_coupon.addView(buildLineView(), lineLp);
            }
        } else {
            home_content_coupon.removeAllViews();
            home_content_coupon.setVisibility(View.GONE);
        }
    }

    private void refreshWrok(List<WorkBean> beans) {
        // In the empty case only the outer home_top_work section is hidden and the rows inside
        // home_content_top_work stay as they were; on success the section is made visible after
        // the rows are built.
        if (beans != null && beans.size() != 0) {
            home_content_top_work.removeAllViews();

            LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            for (WorkBean bean : beans) {
                WorkItemView itemView = new WorkItemView(getContext());
                itemView.setData(bean);
                home_content_top_work.addView(itemView);
                home_content_top_work.addView(buildLineView(), lineLp);
            }

            home_top_work.setVisibility(View.VISIBLE);
        } else {
            home_top_work.setVisibility(View.GONE);
        }
    }

    private void checkHtppFinish() {
        // Only the fourth finish passes this test; after three finishes the count is 3 and the
        // spinner stays.
        if (httpFinishCount == allHtppRequest) {
            // A section whose request failed keeps the string it was loaded from, so the saved
            // cache can mix fresh and older sections.
            LocalCacheHome.saveHomeCache(mLocalCacheHome);

            btaHideProgressView();
        }
    }

    private class GetCarouselCallback extends DefaultCommonCallbackImp<JSONObject> {

        public GetCarouselCallback() {
            super();
            // Runs during construction in initViews, painting the cached carousel before the
            // request is sent.
            refreshCarousel(JSON.parseArray(mLocalCacheHome.getCarousels(), NewsBean.class));
        }

        @Override
        public void onSuccess(JSONObject result) {
            JSONObject jsonState = result.optJSONObject("info");
            // The server marks success with info.status == 1; any other value turns info.message
            // into an exception handed to onError, which shows it as a toast.
            if (jsonState.optInt("status") != 1) {
                String async_err = jsonState.optString("message");
                onError(new Exception(async_err), false);
            } else {
                String datas = result.optString("data");
                // The raw "data" JSON string is stored rather than parsed beans, so the next
                // launch parses it the same way.
                mLocalCacheHome.setCarousels(datas);
                List<NewsBean> carousels = JSON.parseArray(datas, NewsBean.class);
                refreshCarousel(carousels);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            UITools.ShowHttpErrorCustomToast(getContext(), ex);
        }

        @Override
        public void onFinished() {
            // Counting in onFinished rather than onSuccess lets a failed request still count
            // toward the four needed to hide the progress view.
            ++httpFinishCount;
            checkHtppFinish();
        }
    }

    private class GetYHJCallback extends DefaultCommonCallbackImp<JSONObject> {

        public GetYHJCallback() {
            super();
            // Same cache-then-network pattern as the carousel, applied to the coupon list.
            refreshYHJ(JSON.parseArray(mLocalCacheHome.getYhj(), YhjBean.class));
        }

        @Override
        public void onSuccess(JSONObject result) {
            JSONObject jsonState = result.optJSONObject("info");
            if (jsonState.optInt("status") != 1) {
                String async_err = jsonState.optString("message");
                onError(new Exception(async_err), false);
            } else {
                String datas = result.optString("data");
                mLocalCacheHome.setYhj(datas);
                List<YhjBean> yhjBeans = JSON.parseArray(datas, YhjBean.class);
                refreshYHJ(yhjBeans);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            UITools.ShowHttpErrorCustomToast(getContext(), ex);
        }

        @Override
        public void onFinished() {
            ++httpFinishCount;
            checkHtppFinish();
        }
    }

    private class GetWorkCallback extends DefaultCommonCallbackImp<JSONObject> {

        public GetWorkCallback() {
            super();
            // Same pattern again, using the cache's work string.
            refreshWrok(JSON.parseArray(mLocalCacheHome.getWrok(), WorkBean.class));
        }

        @Override
        public void onSuccess(JSONObject result) {
            JSONObject jsonState = result.optJSONObject("info");
            if (jsonState.optInt("status") != 1) {
                String async_err = jsonState.optString("message");
                onError(new Exception(async_err), false);
            } else {
                String datas = result.optString("data");
                mLocalCacheHome.setWrok(datas);
                List<WorkBean> workBeans = JSON.parseArray(datas, WorkBean.class);
                refreshWrok(workBeans);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            UITools.ShowHttpErrorCustomToast(getContext(), ex);
        }

        @Override
        public void onFinished() {
            ++httpFinishCount;
            checkHtppFinish();
        }
    }

    /**
     * Unlike the list callbacks, this one reads nothing from the home cache and only decides
     * whether to show the message badge.
     */
    private class GetMessageCallback extends DefaultCommonCallbackImp<JSONObject> {

        @Override
        public void onSuccess(JSONObject result) {
            JSONObject jsonState = result.optJSONObject("info");
            if (jsonState.optInt("status") != 1) {
                String async_err = jsonState.optString("message");
                onError(new Exception(async_err), false);
            } else {
                // optInt gives 0 when "maxID" is absent; the int is boxed into an Integer.
                Integer latestMessageId = result.optJSONObject("data").optInt("maxID");

                mLatestMessageId = latestMessageId;

                // The last seen ID is whatever the title button's click last wrote; null means
                // nothing has been stored yet.
                Integer lastSeenMessageId = (Integer) IOTools.readObject(UserInfoService.getInstance().getPrivateConfigPath() + "msgC.cache");
                // The badge shows when nothing was stored or the server has a newer ID; latest 12
                // with seen 10 shows it, latest 10 with seen 10 does not.
                if (lastSeenMessageId == null || latestMessageId > lastSeenMessageId) {
                    titleWidget.setFuncButton(getResources().getDrawable(R.drawable.home_message_count));
                }
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            UITools.ShowHttpErrorCustomToast(getContext(), ex);
        }

        @Override
        public void onFinished() {
            ++httpFinishCount;
            checkHtppFinish();
        }
    }

    /**
     * A plain view colored with common_line_e4; its 1-pixel height comes from the layout params
     * passed when it is added.
     */
    private View buildLineView() {
        View view = new View(getContext());
        view.setBackgroundResource(R.color.common_line_e4);
        return view;
    }
}
