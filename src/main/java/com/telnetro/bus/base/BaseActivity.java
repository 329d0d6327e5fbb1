package com.telnetro.bus.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.telnetro.bus.R;
import com.telnetro.bus.db.DBHelper;
import com.telnetro.bus.task.TcpRequestTask;
import com.telnetro.bus.utils.PreferenceUtil;
import com.telnetro.bus.utils.Utils;

/**
 * Base of the bus screens: applies the chosen language, and passes each answer of the bus query server
 * (com.telnetro.app.tcp0x..) to onReceive of the activity in front, on the main thread.
 */
public class BaseActivity extends AppCompatActivity {
    private static BaseActivity sFront;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (sFront != null) {
                sFront.onReceive((String) msg.obj);
            }
        }
    };

    protected TcpRequestTask mTcpRequestTask;
    protected DBHelper mDBHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.switchLanguage(PreferenceUtil.getString("language", "zh"), this);
        super.onCreate(savedInstanceState);
        mTcpRequestTask = new TcpRequestTask(mHandler);
        mDBHelper = DBHelper.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sFront = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sFront == this) {
            sFront = null;
        }
    }

    public void onReceive(String action) {
    }

    /** The bus_title_bar: its title, and its back button closing the screen. */
    protected void setTitleBar(CharSequence title) {
        ((TextView) findViewById(R.id.tvTitleText)).setText(title);
        findViewById(R.id.btnTitleBack).setOnClickListener(v -> finish());
    }
}
