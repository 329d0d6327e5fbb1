/*
 * Builds a request sign from a parameter map without changing it: a TreeMap copy gives the key
 * order and MD5Util gives the hash.
 */
package com.alrato.wuzhongbudeng.util;

import com.alrato.wuzhongbudeng.constant.Constants;

import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：除 sign 外的参数按键名排序，拼成 k1=v1&k2=v2...，再拼上 "&" + APP_SECRET，
 * 取 MD5 后转大写。订单服务器以同样方法校验。
 */
public class SignUtil {

    public static String obtainSign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts by String.compareTo, so upper-case keys come before lower-case ones;
        // example {b=2, a=1, sign=x} yields "a=1&b=2" before the secret is appended.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if ("sign".equals(entry.getKey())) {
                continue;
            }
            // The & goes between pairs only; an empty map leaves just the & and the secret.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        sb.append('&').append(Constants.APP_SECRET);
        return MD5Util.makeMD5(sb.toString()).toUpperCase();
    }
}
