package com.telnetro.bus.activity;

import com.telnetro.bus.R;
import com.telnetro.bus.task.OkHttpRequest;

import java.util.Map;

/** The complaint screen: like the message book, sent through submitComplaintPic. */
public class SetComplaintActivity extends SetOpinionActivity {

    @Override
    protected int getTitleRes() {
        return R.string.complaint;
    }

    @Override
    protected void send(Map<String, Object> map) {
        OkHttpRequest.getInstance().submitComplaintPic(map);
    }
}
