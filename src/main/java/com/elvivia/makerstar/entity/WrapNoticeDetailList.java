/*
 * Wraps the notice list response; list is null if the response has no list.
 */
package com.elvivia.makerstar.entity;

import java.util.List;

/**
 * 系统通知列表
 */
public class WrapNoticeDetailList {

    private List<NoticeEntity> list;

    public List<NoticeEntity> getList() {
        return list;
    }
}
