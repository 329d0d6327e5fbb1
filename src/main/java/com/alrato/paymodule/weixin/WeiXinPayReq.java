/*
 * Bare holder of the WeChat pay fields, all public, mutable and typed as strings, timestamp
 * included, with no logic.
 */
package com.alrato.paymodule.weixin;

/**
 * 订单服务器为微信支付返回的参数，WeiXinPayManager 据此组成 PayReq
 */
public class WeiXinPayReq {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String packageStr;
    public String noncestr;
    public String timestamp;
    public String sign;
}
