/*
 * Receives the WeChat payment result, forwards its code inside the app as a local broadcast, then
 * closes. The API object is made in onCreate and reused by onNewIntent, so a result delivered to a
 * running instance is handled the same way.
 */
package com.telnetro.xhgj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.alrato.paymodule.weixin.WeiXinPayManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页：微信把支付结果交给应用包名下的 wxapi.WXPayEntryActivity，
 * 这里把 errCode（0 成功，-1 错误，-2 取消）以 WEI_XIN_RESULT_ACTION 广播转给收银台。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, null);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new result intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only receivers registered locally for this action get the code, and finish follows each
        // result.
        Intent intent = new Intent(WeiXinPayManager.WEI_XIN_RESULT_ACTION);
        intent.putExtra("result", resp.errCode);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }
}
