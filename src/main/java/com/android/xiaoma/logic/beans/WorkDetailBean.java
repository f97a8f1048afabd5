/*
 * Data holder for one job posting's detail, the counterpart of the list row in WorkBean. It has a
 * getter and setter per field, no logic, and no check on any value. Strings carry the dates,
 * address, price and pay type as text. workStatus and yibaoming are ints, the same two kinds of
 * value seen in WorkBean and CouponDetailBean.
 */
package com.android.xiaoma.logic.beans;

/**
 * <pre>
 *     desc   : 实习兼职详情
 * </pre>
 */

public class WorkDetailBean {

    /**
     * Nested ShareBean held by reference, so edits through getShareInfo change this bean's share
     * data.
     */
    private ShareBean shareInfo;
    private String id;
    private String title;
    private String workDate;
    private String workAddress;
    /**
     * price and payType are separate strings, so a display that combines them must join them
     * itself.
     */
    private String price;
    private String payType;
    private String workRequires;
    private String workContent;
    private String company;
    /**
     * companyLink is stored as given, with no URL check.
     */
    private String companyLink;
    /**
     * An int like WorkBean's workStatus; it reads 0 when unset.
     */
    private int workStatus;
    /**
     * yibaoming reads 0 until set, and any int is accepted.
     */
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

    public String getWorkDate() {
        return workDate;
    }

    public void setWorkDate(String workDate) {
        this.workDate = workDate;
    }

    public String getWorkAddress() {
        return workAddress;
    }

    public void setWorkAddress(String workAddress) {
        this.workAddress = workAddress;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getWorkRequires() {
        return workRequires;
    }

    public void setWorkRequires(String workRequires) {
        this.workRequires = workRequires;
    }

    public String getWorkContent() {
        return workContent;
    }

    public void setWorkContent(String workContent) {
        this.workContent = workContent;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompanyLink() {
        return companyLink;
    }

    public void setCompanyLink(String companyLink) {
        this.companyLink = companyLink;
    }

    public int getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(int workStatus) {
        this.workStatus = workStatus;
    }

    public int getYibaoming() {
        return yibaoming;
    }

    public void setYibaoming(int yibaoming) {
        this.yibaoming = yibaoming;
    }
}
