/*
 * Carousel slider for Carousel entries. It supplies the base class with four parts: a MyViewPager
 * with a custom scroll duration, an IndicatorWidget, bottom-centred layout params for that
 * indicator, and one image view per entry. Each page is a center-cropped ImageView whose picture
 * Universal Image Loader fetches asynchronously from the entry's photo address. The indicator is
 * registered with setIndicator and also returned as a view, so a single object is both displayed
 * and told about page changes.
 */
package com.android.xiaoma.ui.widget.carouse.imp;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.xiaoma.R;
import com.android.xiaoma.common.config.ImageLoaderOptions;
import com.android.xiaoma.tools.UITools;
import com.android.xiaoma.ui.widget.carouse.AbsCarouseWidget;
import com.android.xiaoma.ui.widget.carouse.MyViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class CarouselWidget extends AbsCarouseWidget<Carousel> {


    public CarouselWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CarouselWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CarouselWidget(Context context) {
        super(context);
    }

    @Override
    protected ViewPager buildViewPager() {
        MyViewPager mViewPager = new MyViewPager(getContext());
        // The factor is set before the fixed duration of 800; what each value means is decided
        // inside ScrollerCustomDuration.
        mViewPager.setScrollDurationFactor(1);
        mViewPager.setScrollDuration(800);
        return mViewPager;
    }

    @Override
    protected ViewGroup buildIndicatorWidget() {
        IndicatorWidget mIndicatorWidget = new IndicatorWidget(getContext());
        // Registers the same instance as the page-change listener that is returned for display.
        setIndicator(mIndicatorWidget);
        return mIndicatorWidget;
    }

    @Override
    protected FrameLayout.LayoutParams buildCustomWidgetParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Bottom margin is 20 units scaled by UITools.XH; with BOTTOM|CENTER_HORIZONTAL the dots
        // sit centred just above the lower edge.
        lp.setMargins(0, 0, 0, UITools.XH(20));
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        return lp;
    }

    @Override
    protected View buildPagerItemView(int position, Carousel carousel) {
        // A fresh ImageView is built on every call; position is not read, and the image depends
        // only on carousel.getPhoto().
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(carousel.getPhoto(), imageView, ImageLoaderOptions.optionsHomeCaroul);
        return imageView;
    }

    /**
     * ImageView that loads its own bitmap through a listener instead of displayImage. It falls
     * back to the default_pic background when loading fails and clears that background once a
     * bitmap arrives.
     */
    private class ItemView extends ImageView implements ImageLoadingListener {

        public ItemView(Context context) {
            super(context);
        }

        public void setLoadUrl(String url) {
            ImageLoader.getInstance().loadImage(url, ImageLoaderOptions.optionsHomeCaroul, this);
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            setBackgroundResource(R.drawable.default_pic);
            // Clears any earlier bitmap so the default background is visible.
            setImageBitmap(null);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Background resource 0 removes the fallback picture before the loaded bitmap is
            // shown.
            setBackgroundResource(0);
            setImageBitmap(loadedImage);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }

    }

}
