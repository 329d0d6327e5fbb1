/*
 * Holds one Alipay payV2 reply, copying its resultStatus, result and memo entries once in the
 * constructor; a key absent from the map leaves its getter returning null.
 */
package com.alrato.paymodule.alipay;

import java.util.Map;

/**
 * 支付宝 PayTask.payV2 的应答；resultStatus "9000" 表示支付成功
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
