/*
 * Holds three String fields, content, membership and joinedCountry, each with a plain getter and
 * setter. All three start null, nothing is checked or converted, and the class implements no
 * interface.
 */
package com.android.xiaoma.logic.beans;

/**
 * <pre>
 *     desc   : 留学公社
 * </pre>
 */

public class LxgsBean {

    private String content;
    private String membership;
    private String joinedCountry;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMembership() {
        return membership;
    }

    public void setMembership(String membership) {
        this.membership = membership;
    }

    public String getJoinedCountry() {
        return joinedCountry;
    }

    public void setJoinedCountry(String joinedCountry) {
        this.joinedCountry = joinedCountry;
    }
}
