/*
 * Accumulates form parameters in one AjaxParams. begin creates it, each add puts a string value,
 * and end returns that same object, so any later add still changes it.
 */
package com.elvivia.makerstar.util;

import com.elvivia.makerstar.base.App;

import net.tsz.afinal.http.AjaxParams;

/**
 * 表单参数构建
 */
public class HttpParamsBuilder {

    private final AjaxParams params = new AjaxParams();

    public static HttpParamsBuilder begin() {
        return new HttpParamsBuilder();
    }

    public HttpParamsBuilder add(String key, String value) {
        params.put(key, value);
        return this;
    }

    public HttpParamsBuilder add(String key, int value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    /**
     * 添加当前登录的 token
     */
    public HttpParamsBuilder addToken() {
        // The token is read at call time.
        params.put("token", App.getInstance().token);
        return this;
    }

    public AjaxParams end() {
        return params;
    }
}
