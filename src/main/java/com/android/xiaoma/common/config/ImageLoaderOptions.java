/*
 * Holds Universal Image Loader display options shared by the app's screens: two fixed sets kept in
 * static fields and a builder for rounded images. All three cache in memory and on disk. The fixed
 * sets decode as RGB_565, two bytes per pixel with no alpha, while the carousel set shows no
 * placeholder of its own.
 */
package com.android.xiaoma.common.config;

import android.graphics.Bitmap;

import com.android.xiaoma.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 图片加载配置
 */
public class ImageLoaderOptions {

    /**
     * 列表项、详情图片
     */
    public static DisplayImageOptions optionsItemPortfolio = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_pic)
            .showImageForEmptyUri(R.drawable.default_pic)
            .showImageOnFail(R.drawable.default_pic)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * 轮播图，失败时由轮播控件自己显示默认图
     */
    public static DisplayImageOptions optionsHomeCaroul = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * @param drawableRes 加载中/失败时显示的图片
     * @param px          圆角半径
     */
    public static DisplayImageOptions buildDisplayImageOptions(int drawableRes, int px) {
        // A new options object per call; RoundedBitmapDisplayer rounds corners with radius px, and
        // with no bitmapConfig set the library's default applies.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(drawableRes)
                .showImageForEmptyUri(drawableRes)
                .showImageOnFail(drawableRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(px))
                .build();
    }
}
