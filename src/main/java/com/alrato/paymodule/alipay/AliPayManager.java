/*
 * Runs an Alipay payment on a background thread and reports the outcome on the main thread through
 * DealCallback. payV2 and payV2_paras first POST parameters to a server URL through NetUtil and
 * read a ServiceResult whose data is the order string, then hand that string to the Alipay
 * PayTask; payV2_original skips the server step and pays an order string the caller already holds.
 * The three pay methods share dealThead, so each manager runs at most one payment at a time. Every
 * result goes out through mDelivery, and cancel reaches only NetUtil's pending call.
 */
package com.alrato.paymodule.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alipay.sdk.app.PayTask;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import pers.hbolin.service.comm.data.ServiceResult;

public class AliPayManager {

    /**
     * Handler bound to the main Looper. Every DealCallback call is wrapped in a Runnable posted
     * here, so callbacks run on the UI thread even though the payment work runs on dealThead.
     */
    private Handler mDelivery;
    /**
     * The single worker shared by all pay methods. A new payment starts only when this is null or
     * the previous thread has finished; otherwise the request is dropped and no callback fires for
     * it.
     */
    private Thread dealThead;

    public AliPayManager() {
        mDelivery = new Handler(Looper.getMainLooper());
    }

    /**
     * Sends user_id, tel_no, card_no and total_fee to url to obtain the order string, then pays
     * it. Every path through the worker ends in exactly one posted callback: a network failure, a
     * server code other than 0, the Alipay status check, or any other exception.
     */
    public void payV2(final Activity activity, final String url, final String user_id, final String tel_no,
                      final String card_no, final String total_fee, final DealCallback dealCallback) {
        // A call made while a payment is still running returns here without doing anything.
        if (dealThead == null || !dealThead.isAlive()) {
            dealThead = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        Map<String, String> pars = new HashMap<>();
                        pars.put("user_id", user_id);
                        pars.put("tel_no", tel_no);
                        pars.put("card_no", card_no);
                        pars.put("total_fee", total_fee);

                        //从server端获取订单信息
                        String orderInfo;

                        try {
                            // IOException is caught here rather than by the outer catch, so a
                            // network failure gets its own message and the method stops before
                            // parsing.
                            orderInfo = NetUtil.Companion.post(url, pars);
                        } catch (IOException e) {
                            mDelivery.post(new Runnable() {
                                @Override
                                public void run() {
                                    dealCallback.onFailure("网络异常");
                                }
                            });
                            return;
                        }

                        // A malformed response throws during parsing, and a null result throws at
                        // getCode(). Both end in the outer catch with the generic error message.
                        final ServiceResult<String> serviceResult =
                                JSON.parseObject(orderInfo, new TypeReference<ServiceResult<String>>() {
                                });

                        // Any non-zero code counts as a refusal. For example, a reply with code 1
                        // passes its msg straight to onFailure, and no Alipay screen is opened.
                        if (serviceResult.getCode() != 0) {
                            mDelivery.post(new Runnable() {
                                @Override
                                public void run() {
                                    dealCallback.onFailure(serviceResult.getMsg());
                                }
                            });
                            return;
                        }


                        PayTask alipay = new PayTask(activity);
                        // payV2 blocks this thread until the user leaves the Alipay flow, which is
                        // why the whole sequence runs on dealThead instead of the caller's thread.
                        // The returned map is what PayResult is built from.
                        Map<String, String> result = alipay.payV2(serviceResult.getData(), true);


                        PayResult payResult = new PayResult(result);

                        payResult.getResult();
                        String resultStatus = payResult.getResultStatus();

                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            mDelivery.post(new Runnable() {
                                @Override
                                public void run() {
                                    dealCallback.onSuccess("支付成功");
                                }
                            });
                        } else {

                            // Any status other than the success value, including a null status, is
                            // reported with the same payment-failed message.
                            mDelivery.post(new Runnable() {
                                @Override
                                public void run() {
                                    dealCallback.onFailure("支付失败");
                                }
                            });
                        }
                    } catch (Exception ex) {
                        // Catches anything else thrown in run, such as parse errors, a null
                        // ServiceResult or PayTask errors, so the caller still gets one failure
                        // callback.
                        mDelivery.post(new Runnable() {
                            @Override
                            public void run() {
                                dealCallback.onFailure("支付错误");
                            }
                        });
                    }
                }
            });
            dealThead.start();
        }
    }

    /**
     * Same flow as payV2, except that the caller builds the request parameters and paras is passed
     * to NetUtil as given.
     */
    public void payV2_paras(final Activity activity, final String url, final Map<String, String> paras, final DealCallback dealCallback) {
        if (dealThead == null || !dealThead.isAlive()) {
            dealThead = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        //从server端获取订单信息
                        String orderInfo;

                        try {
                            orderInfo = NetUtil.Companion.post(url, paras);
                        } catch (IOException e) {
                            mDelivery.post(new Runnable() {
                                @Override
                                public void run() {
                                    dealCallback.onFailure("网络异常");
                                }
                            });
                            return;
                        }

                        final ServiceResult<String> serviceResult =
                                JSON.parseObject(orderInfo, new TypeReference<ServiceResult<String>>() {
                                });
                        if (serviceResult.getCode() != 0) {
                            mDelivery.post(new Runnable() {
                                @Override
                                public void run() {
                                    dealCallback.onFailure(serviceResult.getMsg());
                                }
                            });
                            return;
                        }

                        PayTask alipay = new PayTask(activity);
                        Map<String, String> result = alipay.payV2(serviceResult.getData(), true);


                        PayResult payResult = new PayResult(result);

                        payResult.getResult();
                        String resultStatus = payResult.getResultStatus();

                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            mDelivery.post(new Runnable() {
                                @Override
                                public void run() {
                                    dealCallback.onSuccess("支付成功");
                                }
                            });
                        } else {

                            mDelivery.post(new Runnable() {
                                @Override
                                public void run() {
                                    dealCallback.onFailure("支付失败");
                                }
                            });
                        }
                    } catch (Exception ex) {
                        mDelivery.post(new Runnable() {
                            @Override
                            public void run() {
                                dealCallback.onFailure("支付错误");
                            }
                        });
                    }
                }
            });
            dealThead.start();
        }
    }

    /**
     * Pays an order string the caller already holds, with no server request, so only the
     * status-check outcomes and the generic error can occur.
     */
    public void payV2_original(final Activity activity, final String orderInfo, final DealCallback dealCallback) {
        if (dealThead == null || !dealThead.isAlive()) {
            dealThead = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {


                        PayTask alipay = new PayTask(activity);
                        Map<String, String> result = alipay.payV2(orderInfo, true);


                        PayResult payResult = new PayResult(result);

                        payResult.getResult();
                        String resultStatus = payResult.getResultStatus();

                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            mDelivery.post(new Runnable() {
                                @Override
                                public void run() {
                                    dealCallback.onSuccess("支付成功");
                                }
                            });
                        } else {
                            mDelivery.post(new Runnable() {
                                @Override
                                public void run() {
                                    dealCallback.onFailure("支付失败");
                                }
                            });
                        }
                    } catch (Exception ex) {
                        mDelivery.post(new Runnable() {
                            @Override
                            public void run() {
                                dealCallback.onFailure("支付错误");
                            }
                        });
                    }
                }
            });
            dealThead.start();
        }
    }


    /**
     * Receives one message per started payment, on the main thread, because every call to it goes
     * through mDelivery.
     */
    public interface DealCallback {
        void onSuccess(String message);

        void onFailure(String message);
    }

    /**
     * Delegates only to NetUtil's cancelCall. It does not stop dealThead, so a payment already
     * inside PayTask keeps running.
     */
    public void cancel() {
        NetUtil.Companion.cancelCall();
    }
}
