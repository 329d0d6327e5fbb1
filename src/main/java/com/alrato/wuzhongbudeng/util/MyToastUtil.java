/*
 * Shows the message as a short toast in the given context.
 */
package com.alrato.wuzhongbudeng.util;

import android.content.Context;
import android.widget.Toast;

public class MyToastUtil {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
