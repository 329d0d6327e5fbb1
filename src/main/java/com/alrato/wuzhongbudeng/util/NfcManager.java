/*
 * Routes NFC tags to the resumed activity through foreground dispatch. initNFC must run first: it
 * gets the default adapter and, when one exists, builds the pending intent, filters and tech lists
 * that onResume passes to enableForegroundDispatch. onPause turns dispatch off again. Without an
 * adapter every method does nothing, and onNewIntent only hands the intent to the listener.
 */
package com.alrato.wuzhongbudeng.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.util.Log;

/**
 * NFC 前台分发管理：在 onResume() 中启用，在 onPause() 中禁用。
 */
public class NfcManager {

    private static final String TAG = NfcManager.class.getSimpleName() ;
    private IntentFilter []filters;
    private PendingIntent pendingIntent;
    private NfcAdapter nfcAdapter;
    private String [][] tenchLists;


    public void initNFC(Activity activity){
        Log.d(TAG,"nfc manager begin init");
        nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
        if(nfcAdapter!=null){
            // SINGLE_TOP sends the tag intent back to this same running activity, where it arrives
            // through onNewIntent instead of starting a new instance.
            pendingIntent = PendingIntent.getActivity(activity,0
                    , new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

            // Each inner array holds one technology, so a tag offering any one of IsoDep, NfcA or
            // NfcB is dispatched.
            tenchLists = new String[][]{{IsoDep.class.getName()}, {NfcA.class.getName()},
                    {NfcB.class.getName()}};

            try {
                filters = new IntentFilter[]{
                        new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED, "*/*")
                };
            } catch (IntentFilter.MalformedMimeTypeException e) {
                Log.e(TAG,"nfc manager MalformedMimeTypeException");
            }
            Log.d(TAG,"nfc manager init finish");
        }
    }

    public void onResume(Activity activity){
        if(nfcAdapter!=null) {
            Log.d(TAG,"nfc manager onResume");
            nfcAdapter.enableForegroundDispatch(activity, pendingIntent, filters, tenchLists);
        }
    }

    public void onPause(Activity activity){
        if(nfcAdapter!=null) {
            Log.d(TAG,"nfc manager onPause");
            nfcAdapter.disableForegroundDispatch(activity);
        }
    }

    public void onNewIntent(Intent intent,NfcListener nfcListener){
        if(nfcAdapter!=null && nfcListener!=null){
            nfcListener.onNfcListener(intent);
        }
    }

    public interface NfcListener{

        void onNfcListener(Intent intent);

    }
}
