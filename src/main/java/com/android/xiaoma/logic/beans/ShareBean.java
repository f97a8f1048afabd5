/*
 * Data holder for share content: a title, a text, a link and an image link, all strings. It
 * implements Serializable, so it can ride inside an Intent extra or be written with
 * ObjectOutputStream. CouponDetailBean and WorkDetailBean each hold one as shareInfo.
 */
package com.android.xiaoma.logic.beans;

import java.io.Serializable;

/**
 * <pre>
 *     desc   : 分享内容
 * </pre>
 */

public class ShareBean implements Serializable {

    /**
     * A fixed version id keeps serialized copies readable after compatible edits. Changing it
     * makes copies written earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    private String shareimgUrl;

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareimgUrl() {
        return shareimgUrl;
    }

    public void setShareimgUrl(String shareimgUrl) {
        this.shareimgUrl = shareimgUrl;
    }
}
