/*
 * Data holder for a user's profile: eleven string fields and one int, each with a plain getter and
 * setter and no validation. bodyHeight and mobile are text, so comparing heights or checking
 * numbers needs parsing by the caller.
 */
package com.android.xiaoma.logic.beans;

/**
 * <pre>
 *     desc   : 用户资料
 * </pre>
 */

public class UserDetailBean {

    private String photoName;
    private String netName;
    private String mobile;
    private String rname;
    private String bodyHeight;
    private String address;
    private String weixin;
    private String qq;
    /**
     * school, pro and grade are kept as separate free-text strings.
     */
    private String school;
    private String pro;
    private String grade;
    /**
     * accreditation is an int that reads 0 until set. This class gives its values no meaning and
     * accepts any int.
     */
    private int accreditation;

    public String getPhotoName() {
        return photoName;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public String getNetName() {
        return netName;
    }

    public void setNetName(String netName) {
        this.netName = netName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRname() {
        return rname;
    }

    public void setRname(String rname) {
        this.rname = rname;
    }

    public String getBodyHeight() {
        return bodyHeight;
    }

    public void setBodyHeight(String bodyHeight) {
        this.bodyHeight = bodyHeight;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    /**
     * The qq field's accessors are named getQQ and setQQ. A mapper that works from fields sees qq,
     * while one that works from JavaBeans accessors sees a property named QQ, because a name
     * starting with two capitals keeps its case.
     */
    public String getQQ() {
        return qq;
    }

    public void setQQ(String qq) {
        this.qq = qq;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getPro() {
        return pro;
    }

    public void setPro(String pro) {
        this.pro = pro;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public int getAccreditation() {
        return accreditation;
    }

    public void setAccreditation(int accreditation) {
        this.accreditation = accreditation;
    }
}
