package com.alrato.wuzhongbudeng.core.action;

import com.alrato.paymodule.weixin.WeiXinPayReq;
import com.alrato.wuzhongbudeng.core.bean.GetCardMac2Result;
import com.alrato.wuzhongbudeng.core.bean.IOrderInfo;

import java.util.List;
import java.util.Map;

/**
 * 订单相关请求
 */
public interface QuestAction {

    void makeOrderByWeChat(Map<String, String> map, ActionListener<WeiXinPayReq> actionListener);

    void getOrderInfo(Map<String, String> map, ActionListener<List<IOrderInfo>> actionListener);

    void refundOrder(Map<String, String> map, ActionListener<Void> actionListener);

    /** Blocks until the answer arrives: call it off the main thread. */
    void getCardMac2(Map<String, String> map, ActionListener<GetCardMac2Result> actionListener);

    /** Blocks until the answer arrives: call it off the main thread. */
    void sureRechared(Map<String, String> map, ActionListener<Void> actionListener);

    void cancelCall();
}
