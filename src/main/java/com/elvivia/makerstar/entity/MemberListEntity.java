/*
 * One signed-up member of an activity, read-only, as listed in CompainEntity's memberList.
 */
package com.elvivia.makerstar.entity;

/**
 * 活动报名成员
 */
public class MemberListEntity {

    private String member_id;
    private String photo;

    public String getMember_id() {
        return member_id;
    }

    public String getPhoto() {
        return photo;
    }
}
