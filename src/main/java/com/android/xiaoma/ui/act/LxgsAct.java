/*
 * Builds a community screen from three server requests: a play list and a news list fetched once
 * in initView, and a detail record fetched again on every resume. Each callback reads the "info"
 * object's status; on 1 it parses "data" with fastjson and hands the result to the matching
 * refresh method, and otherwise it sends the server message to onError, which shows a toast. The
 * progress view shown in initView is hidden only after both list callbacks reach onFinished,
 * counted in finishRequest against REQUEST_NUM. Clicks on the join text and the two "more" buttons
 * open other activities.
 */
package com.android.xiaoma.ui.act;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.xiaoma.R;
import com.android.xiaoma.logic.api.DefaultCommonCallbackImp;
import com.android.xiaoma.logic.api.GlobalApiTask;
import com.android.xiaoma.logic.beans.LxgsBean;
import com.android.xiaoma.logic.beans.NewsBean;
import com.android.xiaoma.logic.beans.PlayBean;
import com.android.xiaoma.tools.UITools;
import com.android.xiaoma.ui.widget.itemview.NewsItemView;
import com.android.xiaoma.ui.widget.itemview.PlayItemView;
import com.android.xiaoma.ui.widget.tag.DefaultTagWidgetImp;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_lxgs)
public class LxgsAct extends AbsBaseTitleActivity implements View.OnClickListener {

    @ViewInject(R.id.lxgs_brief)
    private TextView lxgs_brief;
    @ViewInject(R.id.lxgs_users_count_tv)
    private TextView lxgs_users_count_tv;
    @ViewInject(R.id.lxgs_join_tv)
    private TextView lxgs_join_tv;
    @ViewInject(R.id.lxgs_join_title_tv)
    private TextView lxgs_join_title_tv;
    @ViewInject(R.id.lxgs_join_line_v)
    private View lxgs_join_line_v;
    @ViewInject(R.id.lxgs_join_tags_ll)
    private DefaultTagWidgetImp lxgs_join_tags_ll;

    @ViewInject(R.id.lxgs_play_more_ib)
    private ImageButton lxgs_play_more_ib;
    @ViewInject(R.id.lxgs_news_more_ib)
    private ImageButton lxgs_news_more_ib;

    @ViewInject(R.id.lxgs_play_list_ll)
    private LinearLayout lxgs_play_list_ll;
    @ViewInject(R.id.lxgs_play_content_ll)
    private LinearLayout lxgs_play_content_ll;
    @ViewInject(R.id.lxgs_news_list_ll)
    private LinearLayout lxgs_news_list_ll;
    @ViewInject(R.id.lxgs_news_content_ll)
    private LinearLayout lxgs_news_content_ll;

    /**
     * Resets the finish counter before starting the two list requests, so hideProgress counts this
     * round from zero; the detail request is not started here but in onResume.
     */
    @Override
    public void initView() {
        setTitle("留学公社");

        lxgs_join_tv.setOnClickListener(this);
        lxgs_play_more_ib.setOnClickListener(this);
        lxgs_news_more_ib.setOnClickListener(this);

        finishRequest = 0;
        btaShowProgressView();
        GlobalApiTask.getPlayList(-1, new PlayListCallback());
        GlobalApiTask.getNewsList(-1, 2, new GetNewsCallback());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, the first one included, so coming back from another screen reloads
        // the member count and tags; its callback never touches the progress counter.
        GlobalApiTask.getLxgsDetail(new LxgsCallback());
    }

    /**
     * Fills the brief and member-count text, then shows the joined-country tag row only when the
     * tag widget ends up with at least one child view, and hides it otherwise.
     */
    private void refreshUi(LxgsBean bean) {
        lxgs_brief.setText(bean.getContent());
        // The color resource int is written into a font tag and parsed with Html.fromHtml, so only
        // the member number is drawn in that color.
        lxgs_users_count_tv.setText(Html.fromHtml("已有<font color=" + getResources().getColor(R.color.common_orange) + ">" + bean.getMembership() + "</font>人加入了该公社"));

        if (bean.getJoinedCountry() != null && bean.getJoinedCountry().length() > 0) {
            // Splitting on ";" keeps empty middle entries, so "A;;B" gives three items, "A", ""
            // and "B", and all three are passed to setItems.
            String[] tags = bean.getJoinedCountry().split(";");
            if (tags != null && tags.length > 0) {
                // Children left from an earlier resume are cleared before the new list is set.
                lxgs_join_tags_ll.removeAllViews();
                lxgs_join_tags_ll.setItems(Arrays.asList(tags));

                // The row's visibility follows the widget's child count after setItems, not the
                // length of the tags array.
                if (lxgs_join_tags_ll.getChildCount() > 0) {
                    showTagsViews();
                } else {
                    hideTagsViews();
                }
            } else {
                hideTagsViews();
            }
        } else {
            hideTagsViews();
        }
    }

    /**
     * Overload picked by argument type for the play list. Each item is followed by a divider, so
     * three items give six children, a divider after the last one included; a null or empty list
     * hides the whole section and leaves the old children in place.
     */
    private void refreshUi(List<PlayBean> beans) {
        if (beans != null && beans.size() != 0) {
            lxgs_play_list_ll.removeAllViews();
            // One LayoutParams object, full width and 1 pixel high, is shared by every divider
            // added in the loop.
            LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            for (PlayBean bean : beans) {
                PlayItemView itemView = new PlayItemView(getContext());
                itemView.setData(bean);

                lxgs_play_list_ll.addView(itemView);
                lxgs_play_list_ll.addView(buildLineView(), lineLp);
            }
            lxgs_play_content_ll.setVisibility(View.VISIBLE);
        } else {
            lxgs_play_content_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Same rebuild as the play list, for news items: each item plus a trailing divider, or the
     * section hidden when the list is null or empty.
     */
    private void refreshNewsUi(List<NewsBean> beans) {
        if (beans != null && beans.size() != 0) {
            lxgs_news_list_ll.removeAllViews();
            LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            for (NewsBean bean : beans) {
                NewsItemView itemView = new NewsItemView(getContext());
                itemView.setData(bean);

                lxgs_news_list_ll.addView(itemView);
                lxgs_news_list_ll.addView(buildLineView(), lineLp);
            }
            lxgs_news_content_ll.setVisibility(View.VISIBLE);
        } else {
            lxgs_news_content_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Only the divider's color is set here; its size comes from the LayoutParams passed to
     * addView.
     */
    private View buildLineView() {
        View view = new View(getContext());
        view.setBackgroundResource(R.color.common_line_e4);
        return view;
    }

    /**
     * Title, line and tag widget are always hidden together, and showTagsViews below shows all
     * three together.
     */
    private void hideTagsViews() {
        lxgs_join_line_v.setVisibility(View.GONE);
        lxgs_join_tags_ll.setVisibility(View.GONE);
        lxgs_join_title_tv.setVisibility(View.GONE);
    }

    private void showTagsViews() {
        lxgs_join_line_v.setVisibility(View.VISIBLE);
        lxgs_join_tags_ll.setVisibility(View.VISIBLE);
        lxgs_join_title_tv.setVisibility(View.VISIBLE);
    }

    /**
     * Any other view id falls through the switch and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lxgs_join_tv:
                jump2Act(getContext(), JoinLxgsAct.class);
                break;
            case R.id.lxgs_play_more_ib:
                jump2Act(getContext(), PlayListAct.class);
                break;
            case R.id.lxgs_news_more_ib:
                jump2Act(getContext(), NewsListAct.class);
                break;
        }
    }

    /**
     * Number of list requests that have reached onFinished since initView last reset it.
     */
    private int finishRequest = 0;

    /**
     * The progress view is hidden only on the call that makes the count equal REQUEST_NUM; with
     * both list callbacks done, the count goes 1 then 2, and only the second call hides it.
     */
    private void hideProgress() {
        finishRequest++;
        if (finishRequest == REQUEST_NUM) {
            btaHideProgressView();
        }
    }

    /**
     * Detail callback for the resume request; its onFinished is empty, so it leaves the progress
     * view and the counter alone.
     */
    private class LxgsCallback extends DefaultCommonCallbackImp<JSONObject> {

        @Override
        public void onSuccess(JSONObject result) {
            JSONObject jsonState = result.optJSONObject("info");
            // A status other than 1 becomes an Exception holding the server's message and goes
            // through onError, which shows it as a toast.
            if (jsonState.optInt("status") != 1) {
                onError(new Exception(jsonState.optString("message")), false);
            } else {
                LxgsBean bean = JSON.parseObject(result.optString("data"), LxgsBean.class);
                refreshUi(bean);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            UITools.ShowHttpErrorCustomToast(getContext(), ex);
        }

        @Override
        public void onFinished() {
        }
    }

    /**
     * Play-list callback; onFinished counts the request toward hiding the progress view.
     */
    private class PlayListCallback extends DefaultCommonCallbackImp<JSONObject> {

        @Override
        public void onSuccess(JSONObject result) {
            JSONObject jsonState = result.optJSONObject("info");
            if (jsonState.optInt("status") != 1) {
                onError(new Exception(jsonState.optString("message")), false);
            } else {
                List<PlayBean> beans = JSON.parseArray(result.optString("data"), PlayBean.class);
                refreshUi(beans);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            UITools.ShowHttpErrorCustomToast(getContext(), ex);
        }

        @Override
        public void onFinished() {
            hideProgress();
        }
    }

    /**
     * Matches the two requests started in initView whose callbacks call hideProgress.
     */
    private final int REQUEST_NUM = 2;

    /**
     * News-list callback with the same status check, refresh and counting as the play-list one.
     */
    private class GetNewsCallback extends DefaultCommonCallbackImp<JSONObject> {

        @Override
        public void onSuccess(JSONObject result) {
            JSONObject jsonState = result.optJSONObject("info");
            if (jsonState.optInt("status") != 1) {
                onError(new Exception(jsonState.optString("message")), false);
            } else {
                List<NewsBean> news = JSON.parseArray(result.optString("data"), NewsBean.class);
                refreshNewsUi(news);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            UITools.ShowHttpErrorCustomToast(getContext(), ex);
        }

        @Override
        public void onFinished() {
            hideProgress();
        }
    }
}
