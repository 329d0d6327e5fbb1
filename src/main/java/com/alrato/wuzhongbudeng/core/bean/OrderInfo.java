/*
 * IOrderInfo value object whose fields are all set once through the constructor; isShow is the
 * only one that can change later, through setIsShow.
 */
package com.alrato.wuzhongbudeng.core.bean;

import java.util.Date;

public class OrderInfo implements IOrderInfo {
    private String orderNo;
    private String cardNo;
    /**
     * An int count of cents, so it tops out at 2147483647, which is 21474836.47 yuan.
     */
    private int rechargerMoney;
    private Date rechargeDate;
    private boolean isShow;
    private String orderStatus;

    public OrderInfo(String orderNo, String cardNo, int rechargerMoney, Date rechargeDate, boolean isShow, String orderStatus) {
        this.orderNo = orderNo;
        this.cardNo = cardNo;
        this.rechargerMoney = rechargerMoney;
        // The Date is stored as given, not copied, so later changes the caller makes to that
        // object show through getRechargeDate.
        this.rechargeDate = rechargeDate;
        this.isShow = isShow;
        this.orderStatus = orderStatus;
    }

    @Override
    public String getOrderNo() {
        return orderNo;
    }

    @Override
    public String getCardNo() {
        return cardNo;
    }

    @Override
    public int getRechargerMoney() {
        return rechargerMoney;
    }

    @Override
    public Date getRechargeDate() {
        return rechargeDate;
    }

    @Override
    public boolean getIsShow() {
        return isShow;
    }

    @Override
    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    @Override
    public String getOrderStatus() {
        return orderStatus;
    }
}
