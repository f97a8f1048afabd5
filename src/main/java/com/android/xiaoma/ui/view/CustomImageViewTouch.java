/*
 * A zoomable image view that loads its own picture through Universal Image Loader and is its own
 * loading listener: loadImage4Uri picks the source, and the callbacks set or clear the bitmap.
 */
package com.android.xiaoma.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.android.xiaoma.common.config.ImageLoaderOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.File;

/**
 * 自定义ImageViewTouch
 * 支持自动加载网络图片
 */
public class CustomImageViewTouch extends ImageViewTouch implements ImageLoadingListener {
    private static final float MIN_ZOOM = 1.0f;
    private static final float MAX_ZOOM = 2.0f;

    public CustomImageViewTouch(Context context) {
        super(context, null);
    }

    /**
     * 请在UI线程中执行
     * */
    public void loadImage4Uri(String uri) {
        if (uri == null || uri.length() == 0) {// 如果路径为空，则清空图片
            setImageBitmap(null);
            return;
        }

        if (uri.startsWith("http")) {// 加载网络图片
            ImageLoader.getInstance().loadImage(uri, ImageLoaderOptions.optionsItemPortfolio, this);
        } else if (uri.startsWith(File.separator)) {// 加载SD卡图片
            ImageLoader.getInstance().loadImage(String.format("file://%1$s", uri),
                    ImageLoaderOptions.optionsItemPortfolio, this);
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // A failed load clears the view rather than keeping the old picture.
        setImageBitmap(null);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The new bitmap keeps the current display matrix and can be zoomed from 1x to 2x.
        setImageBitmap(loadedImage, getDisplayMatrix(), MIN_ZOOM, MAX_ZOOM);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
