/*
 * Immutable record for one carousel entry: a title, an image address, an int flag for outside
 * linking, and that link's address. Values are set only through the four-argument constructor and
 * read back through getters.
 */
package com.android.xiaoma.ui.widget.carouse.imp;

/**
 * 轮播实体
 */
public class Carousel {
    // 轮播条目标题
    private String title;
    // 轮播图片URL地址
    private String photo;
    // 条目是否外联
    private int isoutweb;
    // 外联网页地址
    private String url;


    /**
     * Leaves every field at its default: null strings and a flag of 0.
     */
    public Carousel() {
        super();
    }

    /**
     * Carousel实体带参构造器
     *
     * @param title    轮播条目标题
     * @param photo    轮播图片URL地址
     * @param isoutweb 条目是否外联
     * @param url      外联网页地址
     */
    public Carousel(String title, String photo, int isoutweb, String url) {
        super();
        this.title = title;
        this.photo = photo;
        this.isoutweb = isoutweb;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getPhoto() {
        return photo;
    }

    public int getIsoutweb() {
        return isoutweb;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        // Prints every field, including nulls, for logging.
        return "Carousel [title=" + title + ", photo=" + photo + ", isoutweb=" + isoutweb + ", url=" + url + "]";
    }

}
