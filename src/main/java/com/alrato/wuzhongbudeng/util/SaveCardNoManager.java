/*
 * Keeps one global history of card numbers in shared preferences under a fixed key, stored as a
 * semicolon-joined string with at most five entries. saveCardNo ignores empty and repeated numbers
 * and drops the oldest when full. getSaveCardNoSuccess returns the numbers newest first, and clean
 * empties the history.
 */
package com.alrato.wuzhongbudeng.util;

import android.content.Context;

/**保存成功的卡号*/
public class SaveCardNoManager {
    private static final int MAX_SAVE_LENGTH = 5;


    public static String[] getSaveCardNoSuccess(Context context) {
        String saveCardNo = (String) MySharedPreferencesUtil.getData(context, "save_card_no_success", "");
        String[] saveData = null;
        if (saveCardNo.isEmpty()) {
            saveData = new String[0];
        } else {
            String[] saves = saveCardNo.split(";");
            saveData = new String[saves.length];
            for (int i = 0; i < saves.length; i++) {
                saveData[i] = saves[saves.length - 1 - i];
            }
        }
        return saveData;
    }

    public static void saveCardNo(Context context, String cardNo) {
        if (!cardNo.isEmpty()) {
            String saveCardNo = (String) MySharedPreferencesUtil.getData(context, "save_card_no_success", "");
            // An empty stored string splits into one empty element, so the first save passes the
            // duplicate check and takes the final branch, which writes "cardNo;".
            String[] saves = saveCardNo.split(";");
            for (String no : saves) {
                if (no.equals(cardNo)) {
                    return;
                }
            }
            if (saves.length == 0) {
                MySharedPreferencesUtil.putData(context, "save_card_no_success", cardNo + ";");
            } else if (saves.length >= MAX_SAVE_LENGTH) {
                StringBuilder sb = new StringBuilder();
                for (int i = 1; i < MAX_SAVE_LENGTH; i++) {
                    sb.append(saves[i]).append(";");
                }
                MySharedPreferencesUtil.putData(context, "save_card_no_success", sb.toString() + cardNo + ";");
            } else {
                MySharedPreferencesUtil.putData(context, "save_card_no_success", saveCardNo + cardNo + ";");
            }

        }
    }

    public static void clean(Context context){
        // After this the stored string is empty, so getSaveCardNoSuccess returns a zero-length
        // array.
        MySharedPreferencesUtil.putData(context, "save_card_no_success", "");
    }
}
