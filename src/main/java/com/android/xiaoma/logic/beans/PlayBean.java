/*
 * Data holder for one activity list row: six string fields with plain getters and setters and no
 * logic. Even persons is a string, so a caller that counts or compares it must parse it and handle
 * null or non-numeric text.
 */
package com.android.xiaoma.logic.beans;

/**
 * <pre>
 *     desc   : 活动列表项
 * </pre>
 */

public class PlayBean {

    private String id;
    private String listViewPic;
    private String title;
    private String studyArea;
    /**
     * studyArea and studyDate are free text; no format is enforced here.
     */
    private String studyDate;
    private String persons;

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

    public String getPersons() {
        return persons;
    }

    public void setPersons(String persons) {
        this.persons = persons;
    }
}
