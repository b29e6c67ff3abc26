/*
 * Logged-in user as parsed from the server. App restores it from saved JSON at startup and copies
 * its token. It also carries chat account credentials, the stay status, counts, member and company
 * data, and location fields written locally through setters.
 */
package com.elvivia.makerstar.entity;

/**
 * 登录用户，由服务器返回的 memberModel 解析而来
 */
public class User {

    private String id;
    private String token;
    private String mobile;
    /** 环信账号 */
    private String hxUsername;
    private String hxPassword;
    /** 是否入驻，"1" 为入驻 */
    private String isStay;
    private UserCatNum catNum;
    private Member member;
    private Enterprise enterprise;
    /** 定位信息，来自本地设置 */
    private float latitude;
    private float longitude;
    private String cityName;
    private String cityCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getHxUsername() {
        return hxUsername;
    }

    public String getHxPassword() {
        return hxPassword;
    }

    public String getIsStay() {
        return isStay;
    }

    public UserCatNum getCatNum() {
        return catNum;
    }

    public Member getMember() {
        return member;
    }

    public Enterprise getEnterprise() {
        return enterprise;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
