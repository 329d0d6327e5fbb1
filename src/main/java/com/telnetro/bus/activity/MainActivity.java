/*
 * Launch screen: puts MeFragment in flContent on a fresh start, opens the transfer search from
 * btnTransfer, and reports the app id and version name to the server. The install report goes out
 * once, guarded by the installed preference flag; the use report goes out on every creation.
 */
package com.telnetro.bus.activity;

import android.content.Intent;
import android.os.Bundle;

import com.telnetro.bus.BuildConfig;
import com.telnetro.bus.R;
import com.telnetro.bus.base.BaseActivity;
import com.telnetro.bus.fragment.MeFragment;
import com.telnetro.bus.task.OkHttpRequest;
import com.telnetro.bus.utils.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;

/** The launcher: the settings (MeFragment) and the way into the transfer search. */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Skipped after recreation, when the fragment manager restores MeFragment itself; adding
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.flContent, new MeFragment()).commit();
        }
        findViewById(R.id.btnTransfer).setOnClickListener(v -> startActivity(new Intent(this, TansferSearchActivity.class)));

        Map<String, Object> map = new HashMap<>();
        map.put("appId", BuildConfig.APPLICATION_ID);
        map.put("version", BuildConfig.VERSION_NAME);
        if (!PreferenceUtil.getBoolean("installed", false)) {
            OkHttpRequest.getInstance().reqInstallApp(map);
            // The flag is set straight after the request is issued, without waiting for an answer.
            PreferenceUtil.putBoolean("installed", true);
        }
        // Sent on every onCreate, recreations such as rotation included.
        OkHttpRequest.getInstance().reqUseApp(map);
    }
}
