/*
 * Keeps the running Application in a static field so helpers without a Context, such as settings
 * and database, can reach it; it is null until onCreate runs.
 */
package com.telnetro.bus.app;

import android.app.Application;

public class AppContext extends Application {
    private static AppContext mInstance;

    public static AppContext getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }
}
