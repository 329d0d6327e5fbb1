/*
 * Small helpers to show or hide several views at once, show short toasts, open the dialer, and
 * switch the app's language.
 */
package com.telnetro.bus.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import java.util.Locale;

public class Utils {
    public static void setGone(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    public static void setVisible(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** Opens the dialer with the number filled in. */
    public static void callPhone(Context context, String tel) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        // NEW_TASK lets a context that is not an activity start the dialer.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Keeps the language ("zh" or "en") and applies it to the context's and the application's resources. */
    public static void switchLanguage(String language, Context context) {
        // The choice is saved first, so BaseActivity applies it again as each screen is created.
        PreferenceUtil.putString("language", language);
        // Any value other than "en" gives simplified Chinese, the "zh" default included.
        Locale locale = language.equals("en") ? Locale.ENGLISH : Locale.SIMPLIFIED_CHINESE;
        // Both the given context's and the application's resources are updated, so strings read
        // through AppContext follow the choice too.
        for (Resources res : new Resources[] {context.getResources(), context.getApplicationContext().getResources()}) {
            Configuration config = res.getConfiguration();
            config.setLocale(locale);
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }
}
