/*
 * Reads and writes strings and booleans in one private settings file, bus_settings. It is reached
 * through AppContext's instance, which must be set before any call.
 */
package com.telnetro.bus.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.telnetro.bus.app.AppContext;

/** The app's settings, kept across restarts. */
public class PreferenceUtil {
    private static SharedPreferences prefs() {
        return AppContext.getInstance().getSharedPreferences("bus_settings", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply writes to disk in the background, and a read right after it already sees the new
        // value.
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
