/*
 * Data holder for one team member: a name and a creation time, both plain strings. createtime is
 * never parsed, so its format is whatever the data source supplied.
 */
package com.android.xiaoma.logic.beans;

/**
 * <pre>
 *     desc   : 团队成员
 * </pre>
 */

public class TeamUserBean {

    private String trueName;
    private String createtime;

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
