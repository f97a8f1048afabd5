/*
 * Data holder for one coupon list row: six strings and an int status, with plain accessors.
 * MineCouponBean extends it without adding fields, so both share this field set. couponshu is text
 * here as in CouponDetailBean.
 */
package com.android.xiaoma.logic.beans;

/**
 * <pre>
 *     desc   : 优惠券列表项
 * </pre>
 */

public class YhjBean {

    private String id;
    private String listViewPic;
    private String tags;
    private String title;
    private String content;
    private String couponshu;
    /**
     * setStatus stores any int without a range check. The extra values used through MineCouponBean
     * therefore pass through unchanged, and an unset status reads 0.
     */
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getListViewPic() {
        return listViewPic;
    }

    public void setListViewPic(String listViewPic) {
        this.listViewPic = listViewPic;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCouponshu() {
        return couponshu;
    }

    public void setCouponshu(String couponshu) {
        this.couponshu = couponshu;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
