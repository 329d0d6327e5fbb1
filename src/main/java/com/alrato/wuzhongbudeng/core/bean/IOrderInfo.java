package com.alrato.wuzhongbudeng.core.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 一个充值订单；金额单位为分
 */
public interface IOrderInfo extends Serializable {

    String getOrderNo();

    String getCardNo();

    int getRechargerMoney();

    Date getRechargeDate();

    /** True shows the recharge and refund buttons of the row. */
    boolean getIsShow();

    void setIsShow(boolean isShow);

    String getOrderStatus();
}
