/*
 * Holds one account's profile fields and share info, filled through setters and read through
 * getters. It is Serializable, so it can pass through Java serialization, and Cloneable, with
 * clone giving a field-by-field copy. Only getUid turns null into ""; every other getter returns
 * its field as stored, so String fields may be null and int fields are 0 until set.
 */
package com.android.xiaoma.logic.beans;

import com.android.xiaoma.utils.Logger;

import java.io.Serializable;

/**
 * <pre>
 *     desc   : 登陆成功后个人信息Bean类
 * </pre>
 */

public class AccountSuccessBean implements Serializable, Cloneable {

    /**
     * The fixed version id keeps previously serialized copies readable after compatible edits;
     * changing it makes those copies fail to deserialize.
     */
    private static final long serialVersionUID = -7727439632106394908L;

    public ShareBean getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareBean shareInfo) {
        this.shareInfo = shareInfo;
    }

    /**
     * clone does not copy the ShareBean, so a clone and its source point at the same ShareBean
     * object.
     */
    private ShareBean shareInfo;
    private String uid;
    private String lname;//用户登录的账号
    private String rname;//用户注册时的账号
    private String usex;
    private String mobile;
    private int point;
    private int pointTodayCGet;
    private String photoName;
    private int upbooks;
    private String invitationCode;
    private int msgs;
    private int accreditation;//是否认证

    /**
     * Returning "" lets callers concatenate or compare the id without a null check.
     */
    public String getUid() {
        return uid == null ? "" : uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public String getRname() {
        return rname;
    }

    public void setRname(String rname) {
        this.rname = rname;
    }

    public String getUsex() {
        return usex;
    }

    public void setUsex(String usex) {
        this.usex = usex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getPointTodayCGet() {
        return pointTodayCGet;
    }

    public void setPointTodayCGet(int pointTodayCGet) {
        this.pointTodayCGet = pointTodayCGet;
    }

    public String getPhotoName() {
        return photoName;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public int getUpbooks() {
        return upbooks;
    }

    public void setUpbooks(int upbooks) {
        this.upbooks = upbooks;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public int getMsgs() {
        return msgs;
    }

    public void setMsgs(int msgs) {
        this.msgs = msgs;
    }

    public int getAccreditation() {
        return accreditation;
    }

    public void setAccreditation(int accreditation) {
        this.accreditation = accreditation;
    }

    @Override
    public AccountSuccessBean clone() {
        // Object.clone copies every field, with Strings and the ShareBean copied by reference.
        // Because the class implements Cloneable, the catch is not expected to run; if it did, the
        // caller would get a fresh bean with null and 0 fields instead of an exception.
        AccountSuccessBean bean = null;
        try {
            bean = (AccountSuccessBean) super.clone();
        } catch (Exception e) {
            Logger.e("--->UN 用户信息克隆失败！");
            bean = new AccountSuccessBean();
        }
        return bean;
    }

    @Override
    public String toString() {
        // shareInfo is left out of the output, so two beans that differ only in share info print
        // the same.
        return "AccountSuccessBean{" +
                "uid='" + uid + '\'' +
                ", lname='" + lname + '\'' +
                ", rname='" + rname + '\'' +
                ", usex='" + usex + '\'' +
                ", mobile='" + mobile + '\'' +
                ", point=" + point +
                ", pointTodayCGet=" + pointTodayCGet +
                ", photoName='" + photoName + '\'' +
                ", upbooks=" + upbooks +
                ", invitationCode='" + invitationCode + '\'' +
                ", msgs=" + msgs +
                ", accreditation=" + accreditation +
                '}';
    }
}
