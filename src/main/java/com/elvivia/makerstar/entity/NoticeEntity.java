/*
 * One system notice, with its title, content and update date as strings; it is an item of
 * WrapNoticeDetailList.
 */
package com.elvivia.makerstar.entity;

/**
 * 系统通知
 */
public class NoticeEntity {

    private String updateDate;
    private String msgTitle;
    private String msgContent;

    public String getUpdateDate() {
        return updateDate;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public String getMsgContent() {
        return msgContent;
    }
}
