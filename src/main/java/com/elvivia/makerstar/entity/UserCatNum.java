/*
 * Counts of a user's favorites, follows and fans, nested in User. The values are strings, so a
 * count such as "12" must be parsed before any arithmetic.
 */
package com.elvivia.makerstar.entity;

/**
 * 用户的收藏、关注、粉丝个数
 */
public class UserCatNum {

    private String collectNum;
    private String focusNum;
    private String fansNum;

    public String getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(String collectNum) {
        this.collectNum = collectNum;
    }

    public String getFocusNum() {
        return focusNum;
    }

    public void setFocusNum(String focusNum) {
        this.focusNum = focusNum;
    }

    public String getFansNum() {
        return fansNum;
    }

    public void setFansNum(String fansNum) {
        this.fansNum = fansNum;
    }
}
