/*
 * About screen that shows the version label followed by the name UiUtils.getVersionName returns
 * for this app.
 */
package com.telnetro.bus.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.telnetro.bus.R;
import com.telnetro.bus.base.BaseActivity;
import com.telnetro.bus.utils.UiUtils;

public class SetAboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_about_us);
        setTitleBar(getText(R.string.about_us));
        ((TextView) findViewById(R.id.tvAboutVersion)).setText(getString(R.string.version) + " " + UiUtils.getVersionName(this));
    }
}
