/*
 * Feedback screen with two hooks, getTitleRes and send, that a subclass overrides to change the
 * title and the request. submit trims the text, refuses it if empty, builds a map with the app id
 * and content, registers this activity for the reply and sends it. Message codes 9 and 10 toast
 * the server's msg, 1111 toasts the network error, others are ignored.
 */
package com.telnetro.bus.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.telnetro.bus.BuildConfig;
import com.telnetro.bus.R;
import com.telnetro.bus.base.BaseActivity;
import com.telnetro.bus.base.IHttpResponse;
import com.telnetro.bus.task.OkHttpRequest;
import com.telnetro.bus.utils.JsonUtil;
import com.telnetro.bus.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/** The message book: sends the typed text and shows the server's answer. SetComplaintActivity sends a complaint instead. */
public class SetOpinionActivity extends BaseActivity implements IHttpResponse {
    private EditText mEtContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_opinion);
        // getTitleRes runs inside onCreate, so an override must not rely on state the subclass
        // sets afterwards.
        setTitleBar(getText(getTitleRes()));
        mEtContent = findViewById(R.id.etContent);
        findViewById(R.id.btnSubmit).setOnClickListener(v -> submit());
    }

    protected int getTitleRes() {
        return R.string.message_book;
    }

    protected void send(Map<String, Object> map) {
        OkHttpRequest.getInstance().submitMessageOpinion(map);
    }

    private void submit() {
        String content = mEtContent.getText().toString().trim();
        // Text of only spaces counts as empty after the trim.
        if (content.isEmpty()) {
            Utils.show(this, getString(R.string.content_empty));
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("appId", BuildConfig.APPLICATION_ID);
        map.put("content", content);
        // Registered on each submit, just before sending, so this send's answer comes back here.
        OkHttpRequest.getInstance().setOnHttpResponseListener(this);
        send(map);
    }

    @Override
    public void OnHttpResponse(int msgCode, String body) {
        if (msgCode == 1111) {
            Utils.show(this, getString(R.string.bus_net_error));
        } else if (msgCode == 9 || msgCode == 10) {
            Utils.show(this, JsonUtil.parse(body).getString("msg"));
        }
    }
}
