/*
 * Bean for the server's MAC2 reply: four string fields, each behind a plain getter and setter.
 * Nothing here parses or checks their format or length, so the values reach callers exactly as
 * they were set.
 */
package com.alrato.wuzhongbudeng.core.bean;

/**
 * 服务器计算的 MAC2 及其交易时间（14 位 yyyyMMddHHmmss）、批次号、流水号
 */
public class GetCardMac2Result {
    private String mac2;
    private String mac2DateTime;
    private String macBatchNo;
    private String macStorageNo;

    public String getMac2() {
        return mac2;
    }

    public void setMac2(String mac2) {
        this.mac2 = mac2;
    }

    public String getMac2DateTime() {
        return mac2DateTime;
    }

    public void setMac2DateTime(String mac2DateTime) {
        this.mac2DateTime = mac2DateTime;
    }

    public String getMacBatchNo() {
        return macBatchNo;
    }

    public void setMacBatchNo(String macBatchNo) {
        this.macBatchNo = macBatchNo;
    }

    public String getMacStorageNo() {
        return macStorageNo;
    }

    public void setMacStorageNo(String macStorageNo) {
        this.macStorageNo = macStorageNo;
    }
}
