package com.alrato.wuzhongbudeng.core.bean;

/**
 * 服务器的支付订单记录（orderQuery 的应答）
 */
public class TB_PayOrder {
    public String orderNo;
    public String cardNo;
    /** 金额，单位为分 */
    public String orderAmount;
    /** yyyyMMddHHmmss */
    public String payDateTime;
    /** "02"/"04" 已支付未充值，"00" 已充值，"03" 已退款 */
    public String orderStatus;
}
