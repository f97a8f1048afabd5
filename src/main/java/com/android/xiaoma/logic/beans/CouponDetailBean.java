/*
 * Plain data holder for one coupon's detail, with a getter and a setter for each private field and
 * no logic or validation. Every field reads as null or 0 until a setter runs. Most values,
 * including needPoints and couponshu, are kept as strings, so a caller doing arithmetic on them
 * must parse them and handle null or non-numeric text itself. Only status and yibaoming are ints.
 */
package com.android.xiaoma.logic.beans;

/**
 * <pre>
 *     desc   : 优惠券详情
 * </pre>
 */

public class CouponDetailBean {

    /**
     * Nested sharing data, held by reference. getShareInfo returns this same ShareBean, so changes
     * made through it show up in this bean.
     */
    private ShareBean shareInfo;
    private String id;
    private String title;
    private String useDate;
    private String needPoints;
    private String couponshu;
    private String guize;
    private String shuoming;
    private String company;
    private String companyPicUrl;
    /**
     * status and yibaoming are ints, so when unset they read as 0 rather than null. The setters
     * accept any int, and this class gives the values no meaning.
     */
    private int status;
    private int yibaoming;

    public ShareBean getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareBean shareInfo) {
        this.shareInfo = shareInfo;
    }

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

    public String getUseDate() {
        return useDate;
    }

    public void setUseDate(String useDate) {
        this.useDate = useDate;
    }

    public String getNeedPoints() {
        return needPoints;
    }

    public void setNeedPoints(String needPoints) {
        this.needPoints = needPoints;
    }

    public String getCouponshu() {
        return couponshu;
    }

    public void setCouponshu(String couponshu) {
        this.couponshu = couponshu;
    }

    public String getGuize() {
        return guize;
    }

    public void setGuize(String guize) {
        this.guize = guize;
    }

    public String getShuoming() {
        return shuoming;
    }

    public void setShuoming(String shuoming) {
        this.shuoming = shuoming;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompanyPicUrl() {
        return companyPicUrl;
    }

    public void setCompanyPicUrl(String companyPicUrl) {
        this.companyPicUrl = companyPicUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getYibaoming() {
        return yibaoming;
    }

    public void setYibaoming(int yibaoming) {
        this.yibaoming = yibaoming;
    }
}
