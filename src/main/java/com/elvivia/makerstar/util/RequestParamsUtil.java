/*
 * Builds a JSON object from the map, skipping null values and adding the App token last when it is
 * non-null, so the token overrides any "token" key in the map. For example, {a:"1", b:null} gives
 * {"a":"1","token":…}.
 */
package com.elvivia.makerstar.util;

import com.elvivia.makerstar.base.App;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把参数表转成 JSON 文本（带上 token），调用方放在 "params" 字段中发送。
 */
public class RequestParamsUtil {

    public static String getHttpParams(Map<String, String> map) {
        return getHttpParamsV2(map);
    }

    public static String getHttpParamsV2(Map<String, ?> map) {
        JSONObject jo = new JSONObject();
        try {
            for (Map.Entry<String, ?> e : map.entrySet()) {
                if (e.getValue() != null) {
                    jo.put(e.getKey(), e.getValue());
                }
            }
            if (App.getInstance().token != null) {
                jo.put("token", App.getInstance().token);
            }
        } catch (JSONException e) {
            // A JSON failure, such as a NaN Double value, is rethrown as an unchecked exception.
            throw new IllegalStateException(e);
        }
        return jo.toString();
    }
}
