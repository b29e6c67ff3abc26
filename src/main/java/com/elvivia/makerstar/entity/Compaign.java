/*
 * Read-only data for one recommended activity, filled by parsing because it has no setters; pic is
 * a relative path, which EventAdapter2 prefixes with the image URL root.
 */
package com.elvivia.makerstar.entity;

/**
 * 推荐活动
 */
public class Compaign {

    private String id;
    private String title;
    private String type;
    private String campaignType;
    private String pic;
    private String date;
    private String address;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getCampaignType() {
        return campaignType;
    }

    public String getPic() {
        return pic;
    }

    public String getDate() {
        return date;
    }

    public String getAddress() {
        return address;
    }
}
