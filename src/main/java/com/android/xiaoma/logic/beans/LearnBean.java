/*
 * Carries one study item as a plain object: nine String fields and two ints, each with a getter
 * and setter and no checks. It implements no interface, unlike the Serializable account bean, so
 * it cannot go through Java serialization as it stands. Unset Strings read as null and the two
 * ints read as 0.
 */
package com.android.xiaoma.logic.beans;

/**
 * <pre>
 *     desc   : 留学申请
 * </pre>
 */

public class LearnBean {

    private String id;
    private String listViewPic;
    private String title;
    private String persons;
    private String studyArea;
    private String studyDate;
    private String tags;
    /**
     * status is a String and studyStatus is an int; they are separate fields and neither is
     * derived from the other.
     */
    private String status;
    /**
     * updateTime, studyDate and the other String fields are stored exactly as set; no date parsing
     * or trimming happens here.
     */
    private String updateTime;

    /**
     * studyStatus and hasCommented are ints, so a value that was never set cannot be told apart
     * from an explicit 0.
     */
    private int studyStatus;
    private int hasCommented;

    public int getStudyStatus() {
        return studyStatus;
    }

    public void setStudyStatus(int studyStatus) {
        this.studyStatus = studyStatus;
    }

    public int getHasCommented() {
        return hasCommented;
    }

    public void setHasCommented(int hasCommented) {
        this.hasCommented = hasCommented;
    }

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPersons() {
        return persons;
    }

    public void setPersons(String persons) {
        this.persons = persons;
    }

    public String getStudyArea() {
        return studyArea;
    }

    public void setStudyArea(String studyArea) {
        this.studyArea = studyArea;
    }

    public String getStudyDate() {
        return studyDate;
    }

    public void setStudyDate(String studyDate) {
        this.studyDate = studyDate;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Prints the two ints first and then the String fields; a null String shows as the text null
     * inside quotes, for example title='null'.
     */
    @Override
    public String toString() {
        return "LearnBean{" +
                "studyStatus=" + studyStatus +
                ", hasCommented=" + hasCommented +
                ", id='" + id + '\'' +
                ", listViewPic='" + listViewPic + '\'' +
                ", title='" + title + '\'' +
                ", persons='" + persons + '\'' +
                ", studyArea='" + studyArea + '\'' +
                ", studyDate='" + studyDate + '\'' +
                ", tags='" + tags + '\'' +
                ", status='" + status + '\'' +
                ", updateTime='" + updateTime + '\'' +
                '}';
    }
}
