/*
 * Sends the app's order and card requests as signed form POSTs built with OkHttpUtils to the
 * Constants endpoints, parses each JSON reply into a ServiceResult2 and reports through
 * ActionListener. Every method first adds a sign entry to the caller's map, then stores its
 * RequestCall in the shared call field, so cancelCall cancels whichever request was built last.
 * The WeChat order, order query and refund requests run asynchronously through StringCallback,
 * while getCardMac2 and sureRechared execute synchronously and report on the calling thread.
 * Failures use -1 for network errors, -2 for server refusals or unparsable replies, and -3 for
 * cancelled asynchronous calls.
 */
package com.alrato.wuzhongbudeng.core.actionImpl;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alrato.paymodule.weixin.WeiXinPayReq;
import com.alrato.wuzhongbudeng.R;
import com.alrato.wuzhongbudeng.constant.Constants;
import com.alrato.wuzhongbudeng.core.ServiceResult2;
import com.alrato.wuzhongbudeng.core.action.ActionListener;
import com.alrato.wuzhongbudeng.core.action.QuestAction;
import com.alrato.wuzhongbudeng.core.bean.GetCardMac2Result;
import com.alrato.wuzhongbudeng.core.bean.IOrderInfo;
import com.alrato.wuzhongbudeng.core.bean.OrderInfo;
import com.alrato.wuzhongbudeng.core.bean.TB_PayOrder;
import com.alrato.wuzhongbudeng.util.SignUtil;
import com.alrato.wuzhongbudeng.util.WLog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class QuestActionImpl implements QuestAction {
    /**
     * Used only to resolve the localized error strings handed to listeners.
     */
    private Context context;

    /**
     * Only the most recently built request is kept. Starting a new request replaces it, so
     * cancelCall cannot reach an earlier request that is still running.
     */
    private RequestCall call;

    public QuestActionImpl(Context context) {
        this.context = context;
    }


    @Override
    public void makeOrderByWeChat(Map<String,String> map,final ActionListener<WeiXinPayReq> actionListener){
        // The sign is computed from the map before the sign key is added, and the caller's map is
        // modified in place. If signing throws, the request still goes out without a sign entry.
        try {
            String sign= SignUtil.obtainSign(map);
            map.put("sign",sign);
        } catch (Exception e) {
        }

        call= OkHttpUtils.post().url(Constants.WEI_XIN_PAY).params(map).build();
        call.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A request cancelled through cancelCall also arrives here, so isCanceled()
                // separates a cancel (-3) from a real network failure (-1).
                if (call.isCanceled()){
                    actionListener.onFailed(-3,context.getString(R.string.call_cancel));
                }else {
                    actionListener.onFailed(-1,context.getString(R.string.net_error));
                }
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    ServiceResult2<WeiXinPayReq> serviceResult2=JSON.parseObject(response,new TypeReference<ServiceResult2<WeiXinPayReq>>(){});
                    // Only resultCode 0 counts as success. Any other code forwards the server's
                    // resultMsg with -2, and a reply that cannot be parsed also maps to -2 with a
                    // local message.
                    if (serviceResult2.getResultCode()==0){
                        actionListener.onSuccess(serviceResult2.getData(),"获取成功");
                    }else {
                        actionListener.onFailed(-2,serviceResult2.getResultMsg());
                    }
                }catch (Exception e){
                    actionListener.onFailed(-2,context.getString(R.string.parse_server_data_error));
                }

            }
        });
    }


    @Override
    public void getOrderInfo(Map<String, String> map, final ActionListener<List<IOrderInfo>> actionListener) {
        try {
            String sign=SignUtil.obtainSign(map);
            map.put("sign",sign);
        } catch (Exception e) {
        }

        this.call = OkHttpUtils.post().url(Constants.GET_ORDER_INFO).params(map).build();
        this.call.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (call.isCanceled()){
                    actionListener.onFailed(-3,context.getString(R.string.call_cancel));
                }else {
                    actionListener.onFailed(-1,context.getString(R.string.net_error));
                }
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    WLog.d("已支付订单："+response);
                    ServiceResult2<List<TB_PayOrder>> serviceResult2=JSON.parseObject(response,new TypeReference<ServiceResult2<List<TB_PayOrder>>>(){});
                    WLog.d("已支付订单 2："+serviceResult2);
                    if (serviceResult2.getResultCode()==0){
                        List<IOrderInfo> orderInfos=new ArrayList<>();
                        // A null data list throws here and is reported as a parse error rather
                        // than as an empty result.
                        for (TB_PayOrder tb_payOrder:serviceResult2.getData()) {
                            // orderAmount must be a plain integer string and payDateTime a
                            // 14-digit yyyyMMddHHmmss string. For example, an amount of "12.50"
                            // makes Integer.parseInt throw; the catch then reports -2, and the
                            // whole list is discarded instead of just that order.
                            IOrderInfo orderInfo=new OrderInfo(
                                    tb_payOrder.orderNo,
                                    tb_payOrder.cardNo,
                                    Integer.parseInt(tb_payOrder.orderAmount),
                                    new SimpleDateFormat("yyyyMMddHHmmss",Locale.getDefault()).parse(tb_payOrder.payDateTime),
                                    false,
                                    tb_payOrder.orderStatus);
                                orderInfos.add(orderInfo);
                        }
                        actionListener.onSuccess(orderInfos,"获取成功");
                    }else {
                        actionListener.onFailed(-2,serviceResult2.getResultMsg());
                    }
                }catch (Exception e){
                    WLog.d("获取数据异常："+e.getMessage());
                    actionListener.onFailed(-2,context.getString(R.string.parse_server_data_error));
                }
            }
        });
    }

    @Override
    public void refundOrder(Map<String, String> map, final ActionListener<Void> actionListener) {
        try {
            String sign=SignUtil.obtainSign(map);
            map.put("sign",sign);
        } catch (Exception e) {
        }

        this.call = OkHttpUtils.post().url(Constants.REFUND_ORDER).params(map).build();
        this.call.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (call.isCanceled()){
                    actionListener.onFailed(-3,context.getString(R.string.call_cancel));
                }else {
                    actionListener.onFailed(-1,context.getString(R.string.net_error));
                }
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    ServiceResult2<Void> serviceResult2=JSON.parseObject(response,new TypeReference<ServiceResult2<Void>>(){});
                    if (serviceResult2.getResultCode()==0){
                        // Success carries no data, so the listener receives null together with the
                        // refund message.
                        actionListener.onSuccess(null,"退款成功");
                    }else {
                        actionListener.onFailed(-2,serviceResult2.getResultMsg());
                    }
                }catch (Exception e){
                    actionListener.onFailed(-2,context.getString(R.string.parse_server_data_error));
                }
            }
        });
    }

    @Override
    public void getCardMac2(Map<String, String> map, final ActionListener<GetCardMac2Result> actionListener) {
        try {
            String sign=SignUtil.obtainSign(map);
            map.put("sign",sign);
        } catch (Exception e) {
        }

        this.call = OkHttpUtils.post().url(Constants.GET_CARD_MAC2).params(map).build();
        try {
            // Unlike the callback-based methods, execute() runs synchronously here, so this method
            // blocks its caller until the reply arrives and cannot run on the Android main thread.
            Response response = this.call.execute();
            // A missing body throws here and is reported as a parse error (-2). An IOException
            // from the call or from reading the body gives -1.
            String json=response.body().string();
            WLog.d("getCardMac2:"+json);
            ServiceResult2<GetCardMac2Result> serviceResult2=JSON.parseObject(json,new TypeReference<ServiceResult2<GetCardMac2Result>>(){});
            WLog.d("getCardMac2 2:"+serviceResult2);
            if (serviceResult2.getResultCode()==0){
                actionListener.onSuccess(serviceResult2.getData(),"获取成功");
            }else {
                actionListener.onFailed(-2,serviceResult2.getResultMsg());
            }
        } catch (IOException e) {
            actionListener.onFailed(-1,context.getString(R.string.net_error));
        } catch (Exception e){
            WLog.d("获取mac2异常:"+e.getMessage());
            actionListener.onFailed(-2,context.getString(R.string.parse_server_data_error));
        }
    }

    @Override
    public void sureRechared(Map<String, String> map, final ActionListener<Void> actionListener) {
        try {
            String sign = SignUtil.obtainSign(map);
            map.put("sign", sign);
        } catch (Exception e) {
        }

        this.call = OkHttpUtils.post().url(Constants.SURE_RECHARGED).params(map).build();
        try {
            Response response = this.call.execute();
            String json = response.body().string();
            WLog.d("充值确认数据:" + json);
            ServiceResult2<GetCardMac2Result> serviceResult2 = JSON.parseObject(json, new TypeReference<ServiceResult2<GetCardMac2Result>>() {
            });
            WLog.d("充值确认数据 2:" + serviceResult2);
            // Only resultCode decides the outcome. The parsed data is not passed on, and the
            // listener gets null on success.
            if (serviceResult2.getResultCode() == 0) {
                actionListener.onSuccess(null, "充值确认成功");
            } else {
                actionListener.onFailed(-2, serviceResult2.getResultMsg());
            }
        } catch (IOException e) {
            // A synchronous call cancelled through cancelCall fails with an IOException, so it is
            // reported here as -1, not as -3 as in the asynchronous methods.
            actionListener.onFailed(-1, context.getString(R.string.net_error));
        } catch (Exception e) {
            WLog.d("获取mac2异常:" + e.getMessage());
            actionListener.onFailed(-2, context.getString(R.string.parse_server_data_error));
        }
    }

    @Override
    public void cancelCall() {
        // call is null until the first request is built; after that, this cancels the last stored
        // call whether or not it has finished.
        if (this.call != null) {
            this.call.cancel();
        }
    }

}
