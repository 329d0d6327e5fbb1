/*
 * Covers the path from choosing an amount to paying and then seeing the order. ChooseMoneyActivity
 * checks the card number and starts CashierActivity with the phone number, the card number and the
 * amount in cents. The cashier asks for an order and hands it to the Alipay or WeChat pay module,
 * and a paid answer saves the card number and opens MyOrderActivity. The tests steer pay answers
 * with PayTask.setPaid and by calling WXPayEntryActivity.onResp by hand. The helper list, which
 * NfcRechargeTest also uses, reaches the ListView of an order tab.
 */
package com.alrato.wuzhongbudeng;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.alrato.paymodule.alipay.AliPayManager;
import com.alrato.paymodule.alipay.NetUtil;
import com.alrato.paymodule.weixin.WeiXinPayManager;
import com.alrato.wuzhongbudeng.constant.Constants;
import com.alrato.wuzhongbudeng.core.bean.IOrderInfo;
import com.alrato.wuzhongbudeng.ui.CashierActivity;
import com.alrato.wuzhongbudeng.ui.ChooseMoneyActivity;
import com.alrato.wuzhongbudeng.ui.MyOrderActivity;
import com.alrato.wuzhongbudeng.ui.frament.BaseOrderFragment;
import com.alrato.wuzhongbudeng.user.UserLoginActivity;
import com.alrato.wuzhongbudeng.util.AccountSaveCardNoManager;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.telnetro.xhgj.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import standin.IcCard;
import standin.ShadowIcIsoDep;
import testutil.Ui;

/** Choose amount, cashier, my orders, the pay module. */
public class RechargeJobsTest extends ModuleTest {
    /**
     * CARD2 differs from CARD in its last digit, so the WeChat payment saves a second, distinct
     * card number.
     */
    static final String CARD = "3100000000000000001", CARD2 = "3100000000000000002";

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static ActivityController<ChooseMoneyActivity> chooseMoney() {
        // The login must come first: without a stored account, the recharge cell's screen shows a
        // toast and finishes.
        login(USER, PASSWORD);
        return open(cell(home(), 0), ChooseMoneyActivity.class);
    }

    @Test
    @Config(shadows = ShadowIcIsoDep.class)
    public void cardNumberTypedOrReadByNfc_amountOpensTheCashier() {
        ActivityController<ChooseMoneyActivity> controller = chooseMoney();
        ChooseMoneyActivity choose = controller.get();
        clickAndWaitToast(choose, R.id.select_money_one, "请输入卡号");
        // substring(1) leaves 18 digits, one short of the 19 the screen requires.
        type(choose, R.id.et_card_no, CARD.substring(1));
        clickAndWaitToast(choose, R.id.select_money_one, "卡号长度应为19位");
        // The saved-card button finds nothing yet, because no payment has succeeded for USER.
        clickAndWaitToast(choose, R.id.ibt_save_card_no, "暂无充值过的卡号");
        // Delivering a tag intent to the running screen makes it read the card number over NFC and
        // fill the field, so no typing is needed.
        controller.newIntent(IcCard.tagIntent(new IcCard(CARD, 0, "20991231")));
        assertEquals(CARD, text(choose.getWindow().getDecorView(), R.id.et_card_no));
        choose.findViewById(R.id.select_money_two).performClick();
        Intent cashier = shadowOf(choose).getNextStartedActivity();
        assertEquals(CashierActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals(USER, cashier.getStringExtra("tel_no"));
        assertEquals(CARD, cashier.getStringExtra("card_no"));
        // Amounts travel in cents: the second amount button gives 5000, which is 50.00.
        assertEquals(5000, cashier.getIntExtra("money", 0));
    }

    static CashierActivity cashier(ChooseMoneyActivity choose, String card) {
        type(choose, R.id.et_card_no, card);
        // The first amount button is the 20.00 one, so the cashier receives 2000.
        choose.findViewById(R.id.select_money_one).performClick();
        return open(shadowOf(choose).getNextStartedActivity(), CashierActivity.class).get();
    }

    /** After a paid answer the cashier opens my orders for the user a second later and closes. */
    static void opensMyOrders(CashierActivity cashier) {
        // The cashier starts my orders about one second after the answer, so the clock is advanced
        // before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent orders = shadowOf(cashier).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(USER, orders.getStringExtra("tel_no"));
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void alipayAndWeChat_unpaidByDefault_aPaidAnswerSavesTheCardAndOpensMyOrders() {
        // A cashier started with no extras has nothing to show and finishes at once with a toast.
        assertTrue(Robolectric.buildActivity(CashierActivity.class).setup().get().isFinishing());
        assertEquals("未获取到充值信息", ShadowToast.getTextOfLatestToast());
        ChooseMoneyActivity choose = chooseMoney().get();
        CashierActivity cashier = cashier(choose, CARD);
        View screen = cashier.getWindow().getDecorView();
        assertEquals(CARD, text(screen, R.id.tv_recharge_card_no));
        assertEquals("20.00元", text(screen, R.id.tv_recharge_money));

        // Alipay is the default pay way and answers unpaid unless told otherwise, so no card is
        // saved and no screen starts.
        clickAndWaitToast(cashier, R.id.bt_sure_pay, "支付失败");
        assertEquals(0, AccountSaveCardNoManager.getSaveCardNoSuccess(cashier, USER).length);
        assertEquals(null, shadowOf(cashier).getNextStartedActivity());
        // setPaid is static, so it is reset in finally. This keeps later tests on the unpaid
        // default even when the assert fails.
        PayTask.setPaid(true);
        try {
            clickAndWaitToast(cashier, R.id.bt_sure_pay, "支付成功");
        } finally {
            PayTask.setPaid(false);
        }
        assertArrayEquals(new String[]{CARD}, AccountSaveCardNoManager.getSaveCardNoSuccess(cashier, USER));
        opensMyOrders(cashier);

        CashierActivity weChat = cashier(choose, CARD2);
        ((ListView) weChat.findViewById(R.id.lv_pay_way)).performItemClick(null, 1, 1);
        weChat.findViewById(R.id.bt_sure_pay).performClick();
        // On the WeChat path the card is saved when the order goes out, before any answer arrives,
        // so the wait is for the saved list to reach two entries.
        Ui.waitUntil(() -> AccountSaveCardNoManager.getSaveCardNoSuccess(weChat, USER).length == 2);
        assertEquals(null, shadowOf(weChat).getNextStartedActivity());
        WXPayEntryActivity weiXin = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp paid = new PayResp();
        paid.errCode = 0;
        // errCode 0 is the WeChat SDK's success code. The entry activity relays it and finishes,
        // after which the cashier opens my orders.
        weiXin.onResp(paid);
        assertTrue(weiXin.isFinishing());
        opensMyOrders(weChat);
    }

    @Test
    public void alipayOrderRefusedOrNetworkDown_closesTheDialogAndSaysWhy() throws Exception {
        // 13999999999 is not a known user, so the order server refuses the order.
        Intent unknownUser = new Intent(RuntimeEnvironment.getApplication(), CashierActivity.class)
                .putExtra("tel_no", "13999999999").putExtra("card_no", CARD).putExtra("money", 2000);
        CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class, unknownUser).setup().get();
        clickAndWaitToast(cashier, R.id.bt_sure_pay, "下单失败：用户、卡号或金额无效");
        // The waiting dialog is dismissed even when the order is refused.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // NetUtil keeps its OkHttpClient in a static field. The test swaps in a client whose
        // interceptor throws an IOException on every call, and restores the old client in finally
        // because every later test shares that field.
        Field client = NetUtil.class.getDeclaredField("client");
        client.setAccessible(true);
        Object served = client.get(null);
        client.set(null, new OkHttpClient.Builder().addInterceptor(chain -> {
            throw new IOException("network down");
        }).build());
        try {
            clickAndWaitToast(cashier, R.id.bt_sure_pay, "网络异常，请稍后重试");
        } finally {
            client.set(null, served);
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    static ListView list(BaseOrderFragment tab) {
        return tab.getView().findViewById(R.id.fragment_order_lv_data);
    }

    @Test
    public void myOrdersInTwoTabs_refresh_refund_recharge() {
        // Running only create() is enough to see the screen send an anonymous user to the login
        // screen.
        MyOrderActivity anonymous = Robolectric.buildActivity(MyOrderActivity.class).create().get();
        assertEquals("尚未登录，请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(UserLoginActivity.class.getName(), shadowOf(anonymous).getNextStartedActivity().getComponent().getClassName());

        login(USER, PASSWORD);
        MyOrderActivity orders = open(cell(home(), 1), MyOrderActivity.class).get();
        // Both tabs load asynchronously. USER starts with two paid orders and one recharged order.
        Ui.waitUntil(() -> orders.getOrderPaidFragment().getView() != null && list(orders.getOrderPaidFragment()).getCount() == 2);
        ListView paid = list(orders.getOrderPaidFragment()), done = list(orders.getOrderRechargedFragment());
        assertEquals(1, done.getCount());
        View doneRow = done.getAdapter().getView(0, null, done);
        assertEquals("支付金额：30.00元", text(doneRow, R.id.order_item_tv_amount));
        // Rows of recharged orders hide the refund button.
        assertEquals(View.GONE, doneRow.findViewById(R.id.order_item_bt_refuse).getVisibility());
        // a paid row drawn into a reused recharged row shows its buttons again
        assertEquals(View.VISIBLE, paid.getAdapter().getView(0, doneRow, paid).findViewById(R.id.order_item_bt_refuse).getVisibility());

        View row = paid.getAdapter().getView(0, null, paid);
        assertEquals("订单号：202401160900000003", text(row, R.id.order_item_tv_order_no));
        // Refunding the first paid row removes it from the list and leaves one row.
        row.findViewById(R.id.order_item_bt_refuse).performClick();
        Ui.waitUntil(() -> "退款成功".equals(ShadowToast.getTextOfLatestToast()) && paid.getCount() == 1);

        // Calling onRefresh directly shows the refreshing label first and the finished label once
        // the reload answers. The row counts stay unchanged.
        orders.getOrderPaidFragment().onRefresh();
        TextView refresh = orders.getOrderPaidFragment().getView().findViewById(R.id.tv_show_refresh);
        assertEquals("正在刷新", refresh.getText().toString());
        Ui.waitUntil(() -> "刷新完成".equals(refresh.getText().toString()));
        assertEquals(1, paid.getCount());
        assertEquals(1, done.getCount());

        // The recharge button passes the order object to BudengNfcActivity, and the phone number
        // under the key telNo rather than tel_no.
        paid.getAdapter().getView(0, null, paid).findViewById(R.id.order_item_bt_recharge).performClick();
        Intent nfc = shadowOf(orders).getNextStartedActivity();
        assertEquals(BudengNfcActivity.class.getName(), nfc.getComponent().getClassName());
        // After 202401160900000003 was refunded, the remaining paid order is 202401150900000002.
        assertEquals("202401150900000002", ((IOrderInfo) nfc.getSerializableExtra("order")).getOrderNo());
        assertEquals(USER, nfc.getStringExtra("telNo"));
    }

    @Test
    public void payModule_aliPayOrdersFromTheServer_weiXinAnswerBroadcast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> answers = new ArrayList<>();
        AliPayManager.DealCallback callback = new AliPayManager.DealCallback() {
            @Override
            public void onSuccess(String message) {
                answers.add(message);
            }

            @Override
            public void onFailure(String message) {
                answers.add("failed: " + message);
            }
        };
        // The three Alipay entry points are called one after another, and each answer is awaited,
        // so the answers list keeps their order.
        new AliPayManager().payV2(activity, Constants.ALI__PAY, USER, USER, CARD, "2000", callback);
        Ui.waitUntil(() -> answers.size() == 1);
        Map<String, String> unknownUser = new HashMap<>();
        unknownUser.put("user_id", "13999999999");
        unknownUser.put("tel_no", "13999999999");
        unknownUser.put("card_no", CARD);
        // total_fee is in cents like the cashier's amount: 2000 is 20.00.
        unknownUser.put("total_fee", "2000");
        new AliPayManager().payV2_paras(activity, Constants.ALI__PAY, unknownUser, callback);
        Ui.waitUntil(() -> answers.size() == 2);
        new AliPayManager().payV2_original(activity, "order", callback);
        Ui.waitUntil(() -> answers.size() == 3);
        // the order server answers, the Alipay stand-in answers unpaid
        assertEquals(List.of("failed: 支付失败", "failed: 下单失败：用户、卡号或金额无效", "failed: 支付失败"), answers);

        WeiXinPayManager weiXin = new WeiXinPayManager();
        List<Integer> results = new ArrayList<>();
        weiXin.registerWeiXinPayResult(activity, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 99 is only a default, so a missing extra can be told apart from any real code.
                results.add(intent.getIntExtra("result", 99));
            }
        });
        PayResp cancelled = new PayResp();
        cancelled.errCode = -2;
        // errCode -2 is the WeChat SDK's user-cancel code. The entry activity broadcasts the code
        // under "result" to the registered receiver.
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(cancelled);
        Ui.waitUntil(() -> results.size() == 1);
        assertEquals(-2, (int) results.get(0));
        // Unregistering keeps the receiver from outliving the test activity.
        weiXin.unregisterWeiXinPayResult(activity);
    }
}
