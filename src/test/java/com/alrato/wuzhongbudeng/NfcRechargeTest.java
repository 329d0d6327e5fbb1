/*
 * Drives the recharge screen BudengNfcActivity with IcCard objects delivered as NFC tag intents.
 * Each test checks the dialog or toast the screen shows, the card's balance and counter, and the
 * order status read back from the order server. tap hands a card over and waits for the screen's
 * worker thread to end, assertDialog reads the newest alert, and status asks the server through
 * QuestActionImpl. A test either reaches the screen from my orders after logging in or builds its
 * intent directly with rechargeScreen, which skips the login.
 */
package com.alrato.wuzhongbudeng;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.alrato.wuzhongbudeng.core.action.ActionListener;
import com.alrato.wuzhongbudeng.core.actionImpl.QuestActionImpl;
import com.alrato.wuzhongbudeng.core.bean.IOrderInfo;
import com.alrato.wuzhongbudeng.core.bean.OrderInfo;
import com.alrato.wuzhongbudeng.ui.MyOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.IcCard;
import standin.StandInServers;
import standin.ShadowIcIsoDep;
import testutil.Ui;

/** The NFC recharge from my orders and its other paths, with the IC-card stand-in behind IsoDep. */
@Config(shadows = ShadowIcIsoDep.class)
public class NfcRechargeTest extends ModuleTest {
    static final String USER2 = "13800000002", CARD = "3100000000000000001", ORDER = "202401170900000004";

    /** The card comes near; waits until the app is done with it. */
    static void tap(ActivityController<BudengNfcActivity> nfc, IcCard card) {
        // The worker thread is watched instead of waiting a fixed time. The main looper is idled
        // afterwards so that the dialog or toast the thread posts is on screen before the caller
        // asserts.
        nfc.newIntent(IcCard.tagIntent(card));
        Ui.waitUntil(() -> !nfc.get().getDealThead().isAlive());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void assertDialog(String title, String message) {
        // Only the newest alert dialog is read, so each call checks what the last tap produced.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
    }

    /** The order's status on the order server. */
    @SuppressWarnings("unchecked")
    static String status(Context context) {
        Map<String, String> paras = new HashMap<>();
        paras.put("appID", "YOUR_APP_ID");
        paras.put("timestamp", "20240101000000");
        paras.put("userID", USER2);
        // A one-element array holds the answer because the anonymous listener can only write into
        // an effectively final variable. Null in it means no answer has come yet.
        List<IOrderInfo>[] orders = new List[1];
        new QuestActionImpl(context).getOrderInfo(paras, new ActionListener<List<IOrderInfo>>() {
            @Override
            public void onSuccess(List<IOrderInfo> data, String msg) {
                orders[0] = data;
            }

            @Override
            public void onFailed(int errCode, String msg) {
                // A failed query becomes an AssertionError instead of an empty result.
                throw new AssertionError(msg);
            }
        });
        Ui.waitUntil(() -> orders[0] != null);
        // findFirst().get() throws when ORDER is not among the user's orders, so a missing order
        // fails the test.
        return orders[0].stream().filter(o -> o.getOrderNo().equals(ORDER)).findFirst().get().getOrderStatus();
    }

    static ActivityController<BudengNfcActivity> rechargeScreen() {
        // The order carries the amount 2000, which is why a card holding 1000 ends at 3000, shown
        // as 30.00元.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BudengNfcActivity.class)
                .putExtra("order", new OrderInfo(ORDER, CARD, 2000, new Date(), true, "02"))
                .putExtra("telNo", USER2);
        return Robolectric.buildActivity(BudengNfcActivity.class, intent).setup();
    }

    @Test
    public void rechargeFromMyOrdersByTappingTheCard() {
        login(USER2, PASSWORD);
        ActivityController<MyOrderActivity> orders = open(cell(home(), 1), MyOrderActivity.class);
        // The paid tab fills asynchronously, and its view must exist before its list can be
        // counted. USER2 is expected to have exactly one paid order.
        Ui.waitUntil(() -> orders.get().getOrderPaidFragment().getView() != null
                && RechargeJobsTest.list(orders.get().getOrderPaidFragment()).getCount() == 1);
        ListView paid = RechargeJobsTest.list(orders.get().getOrderPaidFragment());
        paid.getAdapter().getView(0, null, paid).findViewById(R.id.order_item_bt_recharge).performClick();
        ActivityController<BudengNfcActivity> nfc = open(shadowOf(orders.get()).getNextStartedActivity(), BudengNfcActivity.class);

        IcCard card = new IcCard(CARD, 1000, "20991231");
        tap(nfc, card);
        assertDialog("充值成功", "卡号：" + CARD + "\n当前卡余额：30.00元");
        assertEquals(3000, card.balance);
        // Pausing and resuming my orders makes it reload, so the recharged order moves from the
        // paid tab to the recharged tab.
        orders.pause().resume();
        Ui.waitUntil(() -> paid.getCount() == 0
                && RechargeJobsTest.list(orders.get().getOrderRechargedFragment()).getCount() == 1);
        // A second tap for an order that is already recharged leaves the card alone and only shows
        // a toast.
        tap(nfc, card);
        assertEquals("该订单已充值完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedCredit_retapConfirmsWhenTheBalanceRose_reversesAndLoadsAgainWhenItDidNot() {
        ActivityController<BudengNfcActivity> nfc = rechargeScreen();
        IcCard card = new IcCard(CARD, 1000, "20991231");
        // With the tear after the credit, the card already holds 3000 while the app reports a
        // failure, and the order status becomes "04". The retap then confirms without crediting
        // again, which the counter staying at 1 shows.
        card.tear = IcCard.TEAR_AFTER_CREDIT;
        tap(nfc, card);
        assertDialog("充值失败", "充值时遇到异常，请将该卡重新贴于手机进行确认");
        assertEquals(3000, card.balance);
        assertEquals("04", status(nfc.get()));
        tap(nfc, card);
        assertDialog("充值成功", "卡号：" + CARD + "\n当前卡余额：30.00元");
        assertEquals(1, card.counter);
        assertEquals("00", status(nfc.get()));

        // reset brings the server data back, so a fresh screen can recharge the same order again
        // in the second half.
        StandInServers.reset();
        nfc = rechargeScreen();
        card = new IcCard(CARD, 1000, "20991231");
        // With the tear before the credit, the balance stays at 1000 and the retap really loads
        // the 2000, again leaving a counter of 1.
        card.tear = IcCard.TEAR_BEFORE_CREDIT;
        tap(nfc, card);
        assertDialog("充值失败", "充值时遇到异常，请将该卡重新贴于手机进行确认");
        assertEquals(1000, card.balance);
        tap(nfc, card);
        assertDialog("充值成功", "卡号：" + CARD + "\n当前卡余额：30.00元");
        assertEquals(3000, card.balance);
        assertEquals(1, card.counter);
        assertEquals("00", status(nfc.get()));
    }

    @Test
    public void wrongOrExpiredCardIsRefused() {
        ActivityController<BudengNfcActivity> nfc = rechargeScreen();
        // This card number differs from the order's card number only in its last digit.
        IcCard other = new IcCard("3100000000000000002", 1000, "20991231");
        tap(nfc, other);
        assertDialog("充值失败", "待充值卡号和订单卡号不同");
        // The expiry 20230101 is in the past, and it is refused with a toast rather than a dialog.
        IcCard expired = new IcCard(CARD, 1000, "20230101");
        tap(nfc, expired);
        assertEquals("已过有效期", ShadowToast.getTextOfLatestToast());
        assertEquals(1000, other.balance);
        assertEquals(1000, expired.balance);
        // Neither refusal touches a balance or moves the order off status "02".
        assertEquals("02", status(nfc.get()));
    }
}
