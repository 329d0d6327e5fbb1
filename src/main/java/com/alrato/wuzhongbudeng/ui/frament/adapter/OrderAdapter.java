/*
 * Binds each order into a list row showing its order number, card number, formatted amount and
 * payment time, and for rows whose getIsShow flag is true, wires a recharge and a refund button.
 * Recharge opens BudengNfcActivity with the order and phone number. Refund shows one shared
 * loading dialog, sends the request through questAction and, on the callback, dismisses the dialog
 * and toasts the result. A successful refund removes the row locally and asks MyOrderActivity to
 * reload. setTelNo should be called before any click, as both buttons send telNo.
 */
package com.alrato.wuzhongbudeng.ui.frament.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alrato.wuzhongbudeng.BudengNfcActivity;
import com.alrato.wuzhongbudeng.R;
import com.alrato.wuzhongbudeng.baseAdapter.CommonAdapter;
import com.alrato.wuzhongbudeng.baseAdapter.ViewHolder;
import com.alrato.wuzhongbudeng.core.action.ActionListener;
import com.alrato.wuzhongbudeng.core.action.QuestAction;
import com.alrato.wuzhongbudeng.core.actionImpl.QuestActionImpl;
import com.alrato.wuzhongbudeng.core.bean.IOrderInfo;
import com.alrato.wuzhongbudeng.ui.MyOrderActivity;
import com.alrato.wuzhongbudeng.ui.load.ILoadingDialog;
import com.alrato.wuzhongbudeng.ui.load.LoadingDialog;
import com.alrato.wuzhongbudeng.util.MyMoneyUtil;
import com.alrato.wuzhongbudeng.util.MyToastUtil;
import com.alrato.wuzhongbudeng.util.WLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OrderAdapter extends CommonAdapter<IOrderInfo> {

    /**
     * One formatter reused for every row; the pattern gives 24-hour time to the second in the
     * default locale.
     */
    private SimpleDateFormat simpleDateFormat;// 转化date
    /**
     * A single dialog and a single questAction serve all rows; the dialog's dismissal listener
     * cancels whatever call questAction has pending.
     */
    private ILoadingDialog loadingDialog;
    private QuestAction questAction;
    private String telNo;

    public OrderAdapter(Context context, List<IOrderInfo> data, int itemLayoutId) {
        super(context, data, itemLayoutId);
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        questAction = new QuestActionImpl(context);
        loadingDialog = new LoadingDialog();
    }

    public void setTelNo(String telNo) {
        this.telNo = telNo;
    }

    @Override
    public void convert(ViewHolder helper, final IOrderInfo item) {
        // Each label is its string resource followed directly by the value, with the money unit
        // appended after the formatted amount.
        String orderNo = mContext.getString(R.string.wuzhong_module_order_no) + item.getOrderNo();
        String cardNo = mContext.getString(R.string.wuzhong_module_card_no) + item.getCardNo();
        String amountStr = mContext.getString(R.string.wuzhong_module_pay_money) + MyMoneyUtil.intToMoneyFormat(item.getRechargerMoney()) + mContext.getString(R.string.wuzhong_module_money_unit);
        String payTime = mContext.getString(R.string.wuzhong_module_pay_time) + simpleDateFormat.format(item.getRechargeDate());
        helper.setText(R.id.order_item_tv_order_no, orderNo)
                .setText(R.id.order_item_tv_card_no, cardNo)
                .setText(R.id.order_item_tv_amount, amountStr)
                .setText(R.id.order_item_tv_time, payTime);

        // Unflagged rows hide both buttons. Flagged rows show them again, as a reused row may have
        // hidden them, and get their listeners.
        if (!item.getIsShow()) {
            helper.setVisibility(R.id.order_item_bt_recharge, View.GONE)
                    .setVisibility(R.id.order_item_bt_refuse, View.GONE);
        } else {
            helper.setVisibility(R.id.order_item_bt_recharge, View.VISIBLE)
                    .setVisibility(R.id.order_item_bt_refuse, View.VISIBLE);

            // Listeners are set on every bind, so a recycled row's buttons act on the item bound
            // now rather than an earlier one.
            helper.setOnClickListener(R.id.order_item_bt_recharge, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mContext, BudengNfcActivity.class);
                    // The receiving activity gets the whole order plus the phone number, which is
                    // null if setTelNo was never called.
                    intent.putExtra("order", item);
                    intent.putExtra("telNo", telNo);
                    mContext.startActivity(intent);
                }
            });

            helper.setOnClickListener(R.id.order_item_bt_refuse, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The context must be an Activity for this cast; onClick already runs on the
                    // UI thread, so runOnUiThread runs the dialog setup at once, before the
                    // request is built.
                    final Activity activity = (Activity) mContext;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            loadingDialog.create(activity, "退款中..");
                            loadingDialog.setDimissListener(new ILoadingDialog.onDimissListener() {
                                @Override
                                public void onDimiss() {
                                    // When the dialog reports dismissal, the pending refund call
                                    // is cancelled.
                                    questAction.cancelCall();
                                }
                            });
                            loadingDialog.show();
                        }
                    });

                    // Request fields: a fixed app id, a 14-digit local timestamp from the pattern,
                    // the phone number as userID, and this row's order and card numbers.
                    Map<String, String> paras = new HashMap<String, String>();
                    paras.put("appID", "YOUR_APP_ID");
                    //timestamp：时间戳(格式yyyyMMddHHmmss)
                    paras.put("timestamp", new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date()));
                    //userID：手机号
                    paras.put("userID", telNo);
                    //orderNo：订单号
                    paras.put("orderNo", item.getOrderNo());
                    //cardNo：卡号
                    paras.put("cardNo", item.getCardNo());

                    // The callbacks may arrive off the UI thread, so each one posts its UI work
                    // back through runOnUiThread.
                    questAction.refundOrder(paras, new ActionListener<Void>() {
                        @Override
                        public void onFailed(int errCode, final String msg) {
                            WLog.d("退款失败：" + msg);
                            // On failure the row stays, and the server message is shown after the
                            // dialog closes.
                            final Activity activity = (Activity) mContext;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingDialog.dimiss();
                                    MyToastUtil.showToast(mContext, "退款失败：" + msg);
                                }
                            });
                        }

                        @Override
                        public void onSuccess(Void data, String msg) {
                            WLog.d("退款成功：" + msg);
                            // Success needs the context to be a MyOrderActivity, or this cast
                            // throws.
                            final MyOrderActivity activity = (MyOrderActivity) mContext;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingDialog.dimiss();
                                    MyToastUtil.showToast(mContext, "退款成功");
                                    // The refunded row is removed at once for feedback, then
                                    // getDataFromNet reloads the full list.
                                    mData.remove(item);
                                    notifyDataSetChanged();
                                    activity.getDataFromNet();
                                }
                            });

                        }
                    });
                }
            });
        }
    }

}
