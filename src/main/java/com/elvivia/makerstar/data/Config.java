/*
 * Holds the server root and the prefixes derived from it, on which request, home page and image
 * URLs are built.
 */
package com.elvivia.makerstar.data;

/**
 * 服务器地址配置。服务器根地址来自系统属性 makerstar.server，默认指向本机。
 */
public class Config {

    /**
     * Read once when the class loads, so setting the property afterwards changes none of these
     * values.
     */
    public static final String SERVER = System.getProperty("makerstar.server", "http://localhost:8089");

    /** 接口请求地址前缀 */
    public static final String REQ_URL_REQ = SERVER;
    /** 首页地址 */
    public static final String HOME_URL_PRE = SERVER + "/home/index.html";
    /** 图片地址前缀 */
    public static final String IMG_URL_PRE = SERVER + "/img/";
    /** 梵间接口前缀，以 "/" 结尾 */
    public static final String FANJIAN_HOME_PRE = SERVER + "/";
}
