/*
 * Starts a WeChat Pay request from a prepared order and manages the local broadcast receiver that
 * handles payment results. pay copies the fields of a WeiXinPayReq into a PayReq and sends it.
 * registerWeiXinPayResult and unregisterWeiXinPayResult add and remove the receiver for
 * WEI_XIN_RESULT_ACTION. All three methods synchronize on the manager instance.
 */
package com.alrato.paymodule.weixin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeiXinPayManager {
    public static final String WEI_XIN_RESULT_ACTION = "com.alrato.paymodule.weixin.GET_RESULT";
    private BroadcastReceiver mWeixinBroadcastReceiver;

    /**
     * 调起微信支付
     */
    public synchronized void pay(Context context, WeiXinPayReq weiXinPayReq) {

        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        msgApi.registerApp("WX_APP_ID_PLACEHOLDER");
        PayReq request = new PayReq();
        request.appId = weiXinPayReq.appid;
        request.partnerId = weiXinPayReq.partnerid;
        request.prepayId = weiXinPayReq.prepayid;
        request.packageValue = weiXinPayReq.packageStr;
        request.nonceStr = weiXinPayReq.noncestr;
        request.timeStamp = weiXinPayReq.timestamp;
        request.sign = weiXinPayReq.sign;
        // sendReq only reports whether the request was handed to WeChat, and that flag is only
        // logged. This class learns the payment outcome solely through the receiver registered for
        // WEI_XIN_RESULT_ACTION.
        boolean isSuccess = msgApi.sendReq(request);
        Log.d("WeiXinPayUtil", "唤起微信app支付:" + isSuccess);
    }

    /**
     * 注册微信支付结果广播接收器
     */
    public synchronized void registerWeiXinPayResult(Context context, BroadcastReceiver mWeixinBroadcastReceiver) {
        this.mWeixinBroadcastReceiver = mWeixinBroadcastReceiver;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WEI_XIN_RESULT_ACTION);
        LocalBroadcastManager.getInstance(context).registerReceiver(mWeixinBroadcastReceiver, intentFilter);
    }

    public synchronized void unregisterWeiXinPayResult(Context context) {
        // The receiver stored by the last registration is the one removed, so calling this before
        // any registration does nothing.
        if (this.mWeixinBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mWeixinBroadcastReceiver);
        }
    }
}
