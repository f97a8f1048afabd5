/*
 * Data holder for one message: four string fields with plain getters and setters. sendDate stays a
 * string although it carries a millisecond timestamp, so a caller must parse it to a long before
 * turning it into a date.
 */
package com.android.xiaoma.logic.beans;

/**
 * <pre>
 *     desc   : 我的消息，sendDate 为毫秒时间戳
 * </pre>
 */

public class MineMessage {

    private String sendDate;
    private String msgTitle;
    private String msgInfo;
    /**
     * The link is stored as given, with no check that it is a well-formed URL.
     */
    private String msgDetailURL;

    public String getSendDate() {
        return sendDate;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(String msgInfo) {
        this.msgInfo = msgInfo;
    }

    public String getMsgDetailURL() {
        return msgDetailURL;
    }

    public void setMsgDetailURL(String msgDetailURL) {
        this.msgDetailURL = msgDetailURL;
    }
}
