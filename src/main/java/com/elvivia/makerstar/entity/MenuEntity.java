/*
 * One home shortcut, described by a local drawable name or by a network icon URL, plus a category
 * and the name of the page class to open.
 */
package com.elvivia.makerstar.entity;

/**
 * 首页快捷功能
 */
public class MenuEntity {

    private String name;
    /** 本地图标名（drawable） */
    private String icon;
    private String categoryId;
    /** 跳转的页面类名 */
    private String pageJump;
    /** 网络图标地址 */
    private String httpicon;

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Both icon and httpicon can be set; the code that displays the shortcut decides which one is
     * shown.
     */
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setPageJump(String pageJump) {
        this.pageJump = pageJump;
    }

    public String getHttpicon() {
        return httpicon;
    }

    public void setHttpicon(String httpicon) {
        this.httpicon = httpicon;
    }
}
