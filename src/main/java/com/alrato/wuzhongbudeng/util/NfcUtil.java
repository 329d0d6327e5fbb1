/*
 * Static NFC helpers that check for an adapter, check whether a tech-discovered intent carries an
 * IsoDep-capable tag, and take that tag as IsoDep for reading.
 */
package com.alrato.wuzhongbudeng.util;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;

public class NfcUtil {

    /**
     * 判断设备是否支持nfc功能
     */
    public static boolean deviceIsSupportNfc(Context context) {
        // Check for available NFC Adapter
        NfcAdapter mAdapter = NfcAdapter.getDefaultAdapter(context);
        if (mAdapter != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断设备是否支持IsoDep，它提供对ISO 14443-4标签的基本I / O操作。
     */
    public static boolean isSupportIsoDep(Intent intent) {
        String action = intent.getAction();
        // Only tech-discovered intents are examined; any other action returns false without
        // reading the tag extra.
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            String[] techList = tag.getTechList();
            for (String tech : techList) {
                if (tech.equals(IsoDep.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * get isoDep
     */
    public static IsoDep getIsoDep(Intent intent) {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // IsoDep.get returns null when the tag lacks IsoDep, so calling isSupportIsoDep first
        // avoids that case.
        return IsoDep.get(tag);
    }

}
