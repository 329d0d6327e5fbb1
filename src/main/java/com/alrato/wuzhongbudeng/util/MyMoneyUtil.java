package com.alrato.wuzhongbudeng.util;

/**
 * 金额工具
 */
public class MyMoneyUtil {

    /** Cents to yuan with two decimals: 2000 gives "20.00", 5 gives "0.05". */
    public static String intToMoneyFormat(int cents) {
        return cents / 100 + "." + String.format("%02d", cents % 100);
    }
}
