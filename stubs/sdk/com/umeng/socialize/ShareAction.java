// Stand-in for the Umeng share SDK (not rebuilt here): keeps what would be shared and reports back through the listener.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.Arrays;

public class ShareAction {

    private static final String TAG = "ShareAction";

    /** The share opened last: what would have gone out to the platforms. */
    private static ShareAction last;

    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private String title;
    private String text;
    private String targetUrl;
    private UMImage media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Instead of the platform board: keeps this share as the last one, logs it and, on the main
     * thread, reports the first platform back (an error when no key was given for it).
     */
    public void open() {
        last = this;
        Log.i(TAG, "share from " + activity.getClass().getSimpleName() + ": title=" + title + ", text=" + text
                + ", url=" + targetUrl + ", image=" + media + ", platforms=" + Arrays.toString(displayList));
        if (displayList.length == 0 || callback == null) {
            return;
        }
        final SHARE_MEDIA platform = displayList[0];
        final UMShareListener listener = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (PlatformConfig.isConfigured(platform)) {
                    listener.onResult(platform);
                } else {
                    listener.onError(platform, new IllegalStateException("no app key for " + platform));
                }
            }
        });
    }

    public static ShareAction getLast() {
        return last;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public UMImage getMedia() {
        return media;
    }

    public SHARE_MEDIA[] getDisplayList() {
        return displayList;
    }
}
