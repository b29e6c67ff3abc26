/*
 * Wraps org.json so callers never handle JSONException: parsing falls back to an empty object, and
 * failed puts are logged and skipped.
 */
package com.elvivia.makerstar.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 读写，不抛出 JSONException
 */
public class JSONUtil {

    /**
     * 解析 JSON 对象，null 或格式错误时返回空对象
     */
    public static JSONObject toJsonObject(String json) {
        if (json != null) {
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                LogUtil.w("JSONUtil", "not json: " + json);
            }
        }
        return new JSONObject();
    }

    public static void putJsonString(JSONObject jo, String key, String value) {
        putJsonObject(jo, key, value);
    }

    public static void putJsonObject(JSONObject jo, String key, Object value) {
        try {
            // org.json rejects a null key or a NaN or infinite number here, and the entry is then
            // left out.
            jo.put(key, value);
        } catch (JSONException e) {
            LogUtil.w("JSONUtil", "put " + key + " fail", e);
        }
    }
}
