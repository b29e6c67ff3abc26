/*
 * Holds everything the activity detail page shows: text and html content, registration state, fee,
 * sign-in state, members and recommended activities. Most fields are parsed strings holding code
 * values such as "1" or "0.00", so callers compare strings rather than numbers; the boxed Integer
 * fields stay null when the response lacks them.
 */
package com.elvivia.makerstar.entity;

import java.util.List;

/**
 * 活动详情，由活动详情接口的整个响应解析而来
 */
public class CompainEntity {

    public String title;
    public String pic;
    public String typeName;
    /** 当前用户是否已报名，"1" 为已报名 */
    public String isReg;
    /** 活动内容（html） */
    public String content;
    /** 报名须知（html） */
    public String des;
    public String shareUrl;

    private String address;
    private String date;
    private String endTime;
    private String applyendDate;
    /** 1 报名中，2 报名截止，3 已结束，4 名额已满 */
    private String type;
    /**
     * Feeds EventAdapter2 for the recommended list at the bottom of the page; it is null when the
     * response has no such array.
     */
    private List<Compaign> recommend_activitys;
    /** 报名费，"0.00" 为免费 */
    private String registration_fee;
    private String signCount;
    private String chatGroupsId;
    /**
     * Boxed, so a missing value is null, and unboxing it into an int throws NullPointerException.
     */
    private Integer needPointNum;
    /**
     * enrollment_numbe and limit_number are both strings, for example "12" and "50", and must be
     * parsed before they can be compared as numbers.
     */
    private String enrollment_numbe;
    private String limit_number;
    private List<MemberListEntity> memberList;
    private Integer isEndorsed;
    private Integer isNeedSign;
    /** 0 未签到，1 已签到，2 不在签到时间 */
    private Integer isSign;
    private String sponsor;
    /** 是否已收藏，"1" 为已收藏 */
    private String hasStore;
    private String lat;
    private String lng;
    /** 是否已在群聊中，仅客户端使用 */
    private transient boolean inChatRoom;

    public String getAddress() {
        return address;
    }

    public String getDate() {
        return date;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getApplyendDate() {
        return applyendDate;
    }

    public String getPic() {
        return pic;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public List<Compaign> getRecommend_activitys() {
        return recommend_activitys;
    }

    public String getRegistration_fee() {
        return registration_fee;
    }

    public String getSignCount() {
        return signCount;
    }

    public String getChatGroupsId() {
        return chatGroupsId;
    }

    public Integer getNeedPointNum() {
        return needPointNum;
    }

    public String getEnrollment_numbe() {
        return enrollment_numbe;
    }

    public String getLimit_number() {
        return limit_number;
    }

    public List<MemberListEntity> getMemberList() {
        return memberList;
    }

    public Integer getIsEndorsed() {
        return isEndorsed;
    }

    public Integer getIsNeedSign() {
        return isNeedSign;
    }

    public Integer getIsSign() {
        return isSign;
    }

    public String getSponsor() {
        return sponsor;
    }

    public String getHasStore() {
        return hasStore;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public boolean isInChatRoom() {
        return inChatRoom;
    }

    public void setInChatRoom(boolean inChatRoom) {
        this.inChatRoom = inChatRoom;
    }
}
