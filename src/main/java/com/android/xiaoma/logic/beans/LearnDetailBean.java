/*
 * Holds the detail of one study item: nine String fields, a ShareBean and two ints, each behind a
 * plain getter and setter. Its String and int fields match PlayDetailBean name for name, and
 * shareInfo is the one extra member. It overrides no toString and implements no interface, so
 * logging it prints only the class name and hash code.
 */
package com.android.xiaoma.logic.beans;

/**
 * <pre>
 *     desc   : 留学详情
 * </pre>
 */

public class LearnDetailBean {

    /**
     * Every String field is stored as given, with no trimming or null replacement.
     */
    private String id;
    private String title;
    private String studyDate;
    private String studyAddress;
    private String persons;
    private String studyTarget;
    private String studyContent;
    private String studyLevel;
    private String updateTime;

    public ShareBean getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareBean shareInfo) {
        this.shareInfo = shareInfo;
    }

    /**
     * Stays null until setShareInfo is called; getShareInfo does not substitute an empty
     * ShareBean.
     */
    private ShareBean shareInfo;

    /**
     * Both ints default to 0, so a value the source never set reads the same as an explicit 0.
     */
    private int studyStatus;

    private int yibaoming;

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

    public String getStudyDate() {
        return studyDate;
    }

    public void setStudyDate(String studyDate) {
        this.studyDate = studyDate;
    }

    public String getStudyAddress() {
        return studyAddress;
    }

    public void setStudyAddress(String studyAddress) {
        this.studyAddress = studyAddress;
    }

    public String getPersons() {
        return persons;
    }

    public void setPersons(String persons) {
        this.persons = persons;
    }

    public String getStudyTarget() {
        return studyTarget;
    }

    public void setStudyTarget(String studyTarget) {
        this.studyTarget = studyTarget;
    }

    public String getStudyContent() {
        return studyContent;
    }

    public void setStudyContent(String studyContent) {
        this.studyContent = studyContent;
    }

    public String getStudyLevel() {
        return studyLevel;
    }

    public void setStudyLevel(String studyLevel) {
        this.studyLevel = studyLevel;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getStudyStatus() {
        return studyStatus;
    }

    public void setStudyStatus(int studyStatus) {
        this.studyStatus = studyStatus;
    }

    public int getYibaoming() {
        return yibaoming;
    }

    public void setYibaoming(int yibaoming) {
        this.yibaoming = yibaoming;
    }
}
