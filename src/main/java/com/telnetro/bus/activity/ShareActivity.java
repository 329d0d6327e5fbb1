/*
 * Share screen whose button sends the share_text string as plain text through the system chooser.
 */
package com.telnetro.bus.activity;

import android.content.Intent;
import android.os.Bundle;

import com.telnetro.bus.R;
import com.telnetro.bus.base.BaseActivity;

public class ShareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share);
        setTitleBar(getText(R.string.share));
        findViewById(R.id.btnShare).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
            // The chooser asks each time, even when a default app for text/plain is set.
            startActivity(Intent.createChooser(intent, getString(R.string.share)));
        });
    }
}
