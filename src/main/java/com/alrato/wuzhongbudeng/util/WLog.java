/*
 * Debug logging under the tag "wlog" that is skipped unless the public static isOpenLog flag,
 * false by default, is switched on.
 */
package com.alrato.wuzhongbudeng.util;

import android.util.Log;

public class WLog {

    private static final String TAG = "wlog";

    public static boolean isOpenLog=false;

    public static void d(String msg){
        if(isOpenLog){
            Log.d(TAG, msg);
        }
    }
}
