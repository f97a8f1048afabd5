/*
 * Home-screen carousel over NewsBean items. Each page is a center-cropped image loaded
 * asynchronously from the bean's picture address, and a dot indicator sits at the bottom centre.
 * When the base class reports a click on an item, the widget opens ShowDetailWebViewAct with the
 * item's title, content address and id as Intent extras. It does this only when the hosting
 * Context is a BaseActivity. Pager, indicator and layout setup mirror CarouselWidget.
 */
package com.android.xiaoma.ui.widget.carouse.imp;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.xiaoma.common.config.ImageLoaderOptions;
import com.android.xiaoma.logic.beans.NewsBean;
import com.android.xiaoma.tools.UITools;
import com.android.xiaoma.ui.act.BaseActivity;
import com.android.xiaoma.ui.act.common.ShowDetailWebViewAct;
import com.android.xiaoma.ui.widget.carouse.AbsCarouseWidget;
import com.android.xiaoma.ui.widget.carouse.MyViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HomeCarouselWidget extends AbsCarouseWidget<NewsBean> {


    public HomeCarouselWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HomeCarouselWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeCarouselWidget(Context context) {
        super(context);
    }

    @Override
    protected ViewPager buildViewPager() {
        MyViewPager mViewPager = new MyViewPager(getContext());
        mViewPager.setScrollDurationFactor(1);
        mViewPager.setScrollDuration(800);
        return mViewPager;
    }

    @Override
    protected ViewGroup buildIndicatorWidget() {
        IndicatorWidget mIndicatorWidget = new IndicatorWidget(getContext());
        // The same IndicatorWidget serves as the page-change listener and as the displayed dot
        // row.
        setIndicator(mIndicatorWidget);
        return mIndicatorWidget;
    }

    @Override
    protected FrameLayout.LayoutParams buildCustomWidgetParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // XH(20) scales 20 units into the bottom gap between the dots and the carousel edge.
        lp.setMargins(0, 0, 0, UITools.XH(20));
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        return lp;
    }

    @Override
    protected View buildPagerItemView(int position, NewsBean carousel) {
        // One new ImageView per page; position is ignored and only getPicURL() decides the image.
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(carousel.getPicURL(), imageView, ImageLoaderOptions.optionsHomeCaroul);
        return imageView;
    }

    @Override
    protected void onItemClickListener(NewsBean newsBean) {
        // A null bean opens nothing.
        if (newsBean != null) {
            Intent intent = new Intent();
            // The extra keys "title", "url" and "newsId" must match what ShowDetailWebViewAct
            // reads.
            intent.putExtra("title", newsBean.getTitle());
            intent.putExtra("url", newsBean.getContentURL());
            intent.putExtra("newsId", newsBean.getId());
            // Navigation goes through BaseActivity.jump2Act, so from any other Context, such as an
            // application context, the click does nothing.
            if (getContext() instanceof BaseActivity) {
                ((BaseActivity<?, ?>) getContext()).jump2Act(ShowDetailWebViewAct.class,intent);
            }
        }
    }

    /**
     * View click listener bound to one NewsBean. It opens the same detail screen with the same
     * extras and the same BaseActivity check as onItemClickListener.
     */
    private class OnItemClick implements OnClickListener{

        NewsBean newsBean;
        public OnItemClick(NewsBean newsBean) {
            this.newsBean = newsBean;
        }

        @Override
        public void onClick(View view) {
            if (newsBean != null) {
                Intent intent = new Intent();
                intent.putExtra("title", newsBean.getTitle());
                intent.putExtra("url", newsBean.getContentURL());
                intent.putExtra("newsId", newsBean.getId());
                if (getContext() instanceof BaseActivity) {
                    ((BaseActivity<?, ?>) getContext()).jump2Act(ShowDetailWebViewAct.class,intent);
                }
            }
        }
    }

}
