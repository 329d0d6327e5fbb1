/*
 * Thin wrappers over fastjson: an object to JSON text, text to a given class, or text to a generic
 * JSONObject.
 */
package com.telnetro.bus.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class JsonUtil {
    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public static JSONObject parse(String json) {
        return JSON.parseObject(json);
    }
}
