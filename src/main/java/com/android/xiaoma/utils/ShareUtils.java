/*
 * Wraps Umeng social sharing for the app. init registers app credentials for WeChat, Sina Weibo
 * and QQ Zone, and it has to run before share. share opens Umeng's share panel with QQ, WeChat and
 * Sina Weibo targets, adds only the non-empty parts, and only logs the outcome. onActivityResult
 * forwards activity results to UMShareAPI so that replies from the platform apps reach the SDK.
 */
package com.android.xiaoma.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareUtils {
    public static void init() {
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    /**
     * The hosting Activity has to call this from its own onActivityResult, or the SDK never
     * receives the result of a share.
     */
    public static void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(act).onActivityResult(requestCode, resultCode, data);
    }

    public static void share(Activity context, String title, String text, String tartgeUrl, String imgUrl) {
        // The panel offers exactly these three targets, in this order.
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
                SHARE_MEDIA.QQ,
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.SINA,
        };
        ShareAction shareAction = new ShareAction(context).setDisplayList(displaylist);
        // TextUtils.isEmpty treats null as empty, so null or "" title, text, link or image is left out.
        if (!TextUtils.isEmpty(title)) {
            shareAction.withTitle(title);
        }
        if (!TextUtils.isEmpty(text)) {
            shareAction.withText(text);
        }
        if (!TextUtils.isEmpty(tartgeUrl)) {
            shareAction.withTargetUrl(tartgeUrl);
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            shareAction.withMedia(new UMImage(context, imgUrl));
        }
        // The callback only writes a log line, so the caller of share is never told whether
        // sharing succeeded, failed or was cancelled.
        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                Logger.i("--->UN  分享成功啦！");
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Logger.i("--->UN  分享失败啦！");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Logger.i("--->UN  分享取消了！");
            }
        });
        // Only shows the panel; the share itself starts after the user picks a platform.
        shareAction.open();
    }

}
