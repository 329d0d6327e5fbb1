/*
 * Keeps a short history of card numbers for each account in shared preferences, stored as one
 * semicolon-joined string under a key that ends with the account. saveCardNo appends a new number,
 * skips repeats and drops the oldest once five are held. getSaveCardNoSuccess splits the string
 * and returns the numbers newest first.
 */
package com.alrato.wuzhongbudeng.util;

import android.content.Context;

/**按账号保存成功的卡号*/
public class AccountSaveCardNoManager {
    private static final int MAX_SAVE_LENGTH = 5;


    public static String[] getSaveCardNoSuccess(Context context,String account) {
        String saveCardNo = (String) MySharedPreferencesUtil.getData(context, "save_card_no_success_" + account, "");
        String[] saveData = null;
        if (saveCardNo.isEmpty()) {
            saveData = new String[0];
        } else {
            // split drops the trailing empty piece, so "a;b;c;" gives [a, b, c], which the loop
            // reverses to [c, b, a].
            String[] saves = saveCardNo.split(";");
            saveData = new String[saves.length];
            for (int i = 0; i < saves.length; i++) {
                saveData[i] = saves[saves.length - 1 - i];
            }
        }
        return saveData;
    }

    public static void saveCardNo(Context context, String cardNo, String account) {
        if (!cardNo.isEmpty()) {
            String saveCardNo = (String) MySharedPreferencesUtil.getData(context, "save_card_no_success_" + account, "");
            String[] saves = saveCardNo.split(";");
            for (String no : saves) {
                if (no.equals(cardNo)) {
                    return;
                }
            }
            if (saves.length == 0) {
                MySharedPreferencesUtil.putData(context, "save_card_no_success_" + account, cardNo + ";");
            } else if (saves.length >= MAX_SAVE_LENGTH) {
                StringBuilder sb = new StringBuilder();
                for (int i = 1; i < MAX_SAVE_LENGTH; i++) {
                    sb.append(saves[i]).append(";");
                }
                MySharedPreferencesUtil.putData(context, "save_card_no_success_" + account, sb.toString() + cardNo + ";");
            } else {
                MySharedPreferencesUtil.putData(context, "save_card_no_success_" + account, saveCardNo + cardNo + ";");
            }

        }
    }
}
