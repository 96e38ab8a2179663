/*
 * Serializable push message record; every field is a primitive or a string, so instances serialize
 * as they are. The constructor sets content, time and read flag, and the other fields are set
 * afterwards.
 */
package com.lornelia.netbar.entities;

import java.io.Serializable;

/**
 * 推送消息，由 ACache.Message 保存
 */
public class PushMessage implements Serializable {
    private int mId;
    /**
     * Default title, kept unless setStrTitle replaces it.
     */
    private String strTitle = "消息通知";
    private String strContent;
    private long strTime;
    private String strRead;//"0" 未读
    private String strMsgId;
    private String strUnicast;
    private String strAction;
    private String strActionParam;

    /**
     * Only content, time and read state are taken here; id, message id, unicast and action fields
     * stay 0 or null until they are set.
     */
    public PushMessage(String content, long time, String read) {
        this.strContent = content;
        this.strTime = time;
        this.strRead = read;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public String getStrTitle() {
        return strTitle;
    }

    public void setStrTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    public String getStrContent() {
        return strContent;
    }

    public long getStrTime() {
        return strTime;
    }

    public void setStrMsgId(String strMsgId) {
        this.strMsgId = strMsgId;
    }

    public void setStrUnicast(String strUnicast) {
        this.strUnicast = strUnicast;
    }

    public String getStrAction() {
        return strAction;
    }

    public void setStrAction(String strAction) {
        this.strAction = strAction;
    }

    public String getStrActionParam() {
        return strActionParam;
    }

    public void setStrActionParam(String strActionParam) {
        this.strActionParam = strActionParam;
    }
}
