/*
 * Reads and writes string values in one private preferences file named by FILE_NAME, fetched anew
 * on each call.
 */
package com.alrato.wuzhongbudeng.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 模块的本地存储（一个 SharedPreferences 文件）
 */
public class MySharedPreferencesUtil {

    private static final String FILE_NAME = "wuzhong_module";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putData(Context context, String key, String value) {
        // apply writes to disk in the background, and a read made right after still sees the new
        // value.
        sp(context).edit().putString(key, value).apply();
    }

    /**
     * Declared as Object though it returns a String, so callers cast.
     */
    public static Object getData(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }
}
