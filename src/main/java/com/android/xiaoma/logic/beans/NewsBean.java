/*
 * Data holder for one news item: four string fields with plain accessors. No field here records a
 * type, so selecting items by type has to happen wherever the list is fetched.
 */
package com.android.xiaoma.logic.beans;

/**
 * <pre>
 *     desc   : 资讯（type 1 为首页轮播）
 * </pre>
 */

public class NewsBean {

    private String id;
    private String title;
    /**
     * Both URLs are stored as given, with no check of their form.
     */
    private String contentURL;
    private String picURL;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContentURL() {
        return contentURL;
    }

    public void setContentURL(String contentURL) {
        this.contentURL = contentURL;
    }

    public String getPicURL() {
        return picURL;
    }

    public void setPicURL(String picURL) {
        this.picURL = picURL;
    }
}
