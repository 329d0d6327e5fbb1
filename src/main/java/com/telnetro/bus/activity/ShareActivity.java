package com.telnetro.bus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.telnetro.bus.R;
import com.telnetro.bus.base.BaseActivity;

public class ShareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share);
        ((TextView) findViewById(R.id.tvTitleText)).setText(R.string.share);
        findViewById(R.id.btnTitleBack).setOnClickListener(v -> finish());
        findViewById(R.id.btnShare).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
            startActivity(Intent.createChooser(intent, getString(R.string.share)));
        });
    }
}
