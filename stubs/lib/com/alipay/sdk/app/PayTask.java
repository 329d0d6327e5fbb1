// Billing stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): the served SDK reaches
// Alipay's own hosts, which these machines lack. It makes no network call and answers unpaid
// (resultStatus "6001", the payer left the cashier); only a test's own call to setPaid(true) makes
// it answer paid ("9000"), and that test puts it back with setPaid(false).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    /** For a test's own call only. */
    public static void setPaid(boolean paid) {
        PayTask.paid = paid;
    }

    /** The answer that PayResult reads: resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", paid ? "9000" : "6001");
        answer.put("result", paid ? orderInfo : "");
        answer.put("memo", paid ? "" : "用户中途取消");
        return answer;
    }
}
