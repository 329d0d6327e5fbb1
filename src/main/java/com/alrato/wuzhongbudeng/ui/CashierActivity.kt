/*
 * Runs the checkout screen for topping up a card. It reads the card number, amount and phone
 * number from the launching intent, shows them, lets the user pick one of two payment methods from
 * a list, and starts that method when the confirm button is pressed. The Alipay path signs the
 * order parameters, posts them on a worker thread and passes the returned order string to
 * AliPayManager. The WeChat path gets a pay request through QuestAction, passes it to
 * WeiXinPayManager, and learns the outcome later from a broadcast. Both paths share one loading
 * dialog, whose dismissal cancels the pending request, and on success they open the order list
 * after one second and close this screen.
 */
package com.alrato.wuzhongbudeng.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.AdapterView
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.alrato.paymodule.alipay.AliPayManager
import com.alrato.paymodule.alipay.NetUtil
import com.alrato.paymodule.weixin.WeiXinPayManager
import com.alrato.paymodule.weixin.WeiXinPayReq
import com.alrato.wuzhongbudeng.R
import com.alrato.wuzhongbudeng.baseAdapter.CommonAdapter
import com.alrato.wuzhongbudeng.baseAdapter.ViewHolder
import com.alrato.wuzhongbudeng.constant.Constants
import com.alrato.wuzhongbudeng.core.ServiceResult2
import com.alrato.wuzhongbudeng.core.action.ActionListener
import com.alrato.wuzhongbudeng.core.action.QuestAction
import com.alrato.wuzhongbudeng.core.actionImpl.QuestActionImpl
import com.alrato.wuzhongbudeng.ui.load.ILoadingDialog
import com.alrato.wuzhongbudeng.ui.load.LoadingDialog
import com.alrato.wuzhongbudeng.util.AccountSaveCardNoManager
import com.alrato.wuzhongbudeng.util.MyMoneyUtil
import com.alrato.wuzhongbudeng.util.MyToastUtil
import com.alrato.wuzhongbudeng.util.SignUtil
import com.alrato.wuzhongbudeng.util.WLog
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 收银台
 */
class CashierActivity : BaseToolBarActivity() {

    /**
     * Card being topped up. onCreate closes the screen when this is null or empty, so the pay
     * methods can assert it with !!.
     */
    private var cardNo: String? = null
    /**
     * Top-up amount from the intent. A missing extra becomes -1, and any negative value closes the
     * screen, while 0 passes the check. It is shown through MyMoneyUtil and sent as the payAmount
     * string.
     */
    private var money: Int = 0
    /**
     * Unlike cardNo, this is not checked in onCreate. Both pay methods assert it with !! when
     * building the request, and success paths pass it on to MyOrderActivity.
     */
    var telNo: String? = null
    /**
     * Index into the payWays list: 0 picks Alipay and 1 picks WeChat. It starts at 0 to match the
     * Alipay entry, which is created already selected.
     */
    var choosePayWay: Int = 0
    /**
     * Shared by both pay paths. Each payment call creates it again and replaces its dismiss
     * listener, so cancelling always targets the payment that is in progress.
     */
    val loadingDialog: ILoadingDialog = LoadingDialog()

    val weiXinPayManager = WeiXinPayManager()
    val questAction: QuestAction = QuestActionImpl(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cashier)
        setToolBarTitle(getString(R.string.wuzhong_module_tool_bar_cashier))
        telNo = intent.getStringExtra("tel_no")
        cardNo = intent.getStringExtra("card_no")
        // The -1 default makes a missing "money" extra fail the money < 0 check below.
        money = intent.getIntExtra("money", -1)
        if (cardNo == null || cardNo!!.isEmpty() || money < 0) {
            MyToastUtil.showToast(this, "未获取到充值信息")
            finish()
            // Returning here skips all view setup and the WeChat receiver registration.
            return
        } else {
            WLog.d("充值卡号 is $cardNo and 充值金额 is $money and 手机号 is $telNo")
            findViewById<TextView>(R.id.tv_recharge_card_no).text = cardNo
            findViewById<TextView>(R.id.tv_recharge_money).text =
                MyMoneyUtil.intToMoneyFormat(money) + getString(R.string.wuzhong_module_money_unit)
            // The order of this list sets the click positions that choosePayWay and the confirm
            // button rely on.
            val payWays = mutableListOf(
                PayWay(
                    R.mipmap.ic_ali_pay, getString(R.string.wuzhong_module_zhifubao_pay),
                    getString(R.string.wuzhong_module_alipay_note), true
                ),
                PayWay(
                    R.mipmap.ic_weixin_pay,
                    getString(R.string.wuzhong_module_wechat_pay), getString(R.string.wuzhong_module_wechat_pay_note)
                )
            )
            findViewById<ListView>(R.id.lv_pay_way).adapter =
                object : CommonAdapter<PayWay>(this, payWays, R.layout.item_pay_way) {
                    override fun convert(helper: ViewHolder, item: PayWay) {
                        helper.setImageResource(R.id.iv_pay_way_logo, item.src)
                            .setText(R.id.tv_pay_way, item.payWay)
                            .setText(R.id.tv_pay_way_note, item.content)
                        // The status icon follows isChoosed, so it is redrawn whenever the click
                        // listener calls notifyDataSetChanged.
                        if (item.isChoosed) {
                            helper.setImageResource(R.id.iv_choose_status, R.mipmap.ic_choosed)
                        } else {
                            helper.setImageResource(R.id.iv_choose_status, R.mipmap.ic_unchoosed)
                        }
                    }
                }
            findViewById<ListView>(R.id.lv_pay_way).onItemClickListener =
                AdapterView.OnItemClickListener { parent, view, position, id ->
                    choosePayWay = position
                    // mapIndexed is used only for its side effect of leaving exactly one entry
                    // chosen. For example, clicking position 1 sets Alipay to false and WeChat to
                    // true.
                    payWays.mapIndexed { index, payWay ->
                        payWay.isChoosed = (index == position)
                    }
                    // The adapter is read back from the ListView so it can rebind every row with
                    // the new isChoosed flags.
                    val adapter = findViewById<ListView>(R.id.lv_pay_way).adapter as CommonAdapter<PayWay>
                    adapter.notifyDataSetChanged()
                }
            //确认支付
            findViewById<Button>(R.id.bt_sure_pay).setOnClickListener {
                // Any position other than 0 or 1 does nothing.
                when (choosePayWay) {
                    0 -> payByAliPay()
                    1 -> payByWeChat()
                }
            }
            // Receives the WeChat pay outcome that is sent after weiXinPayManager.pay. It is only
            // registered on the valid-input path, and onDestroy pairs it with an unregister call.
            weiXinPayManager.registerWeiXinPayResult(this, object : BroadcastReceiver() {

                override fun onReceive(context: Context?, intent: Intent?) {
                    WLog.d("微信支付回调：" + intent?.getIntExtra("result", -1))
                    // Only a result of 0 is acted on. Other codes, including the -1 default for a
                    // missing extra, are ignored; the loading dialog was already closed when the
                    // pay request arrived.
                    if (intent?.action.equals(WeiXinPayManager.WEI_XIN_RESULT_ACTION)) {
                        val result = intent?.getIntExtra("result", -1)
                        if (result != null) {
                            when (result) {
                                0 -> {
                                    // Waits one second, then, if the screen is still open, shows
                                    // the order list for this phone number and closes the cashier.
                                    Handler().postDelayed(Runnable {
                                        if (!isFinishing) {
                                            val intent = Intent(this@CashierActivity, MyOrderActivity::class.java)
                                            intent.putExtra("tel_no", telNo)
                                            startActivity(intent)
                                            finish()
                                        }
                                    }, 1000)
                                }
                            }
                        }
                    }
                }

            })
        }
    }

    /**
     * src is a drawable id, payWay is the label and content is the note line. isChoosed is mutable
     * so the click listener can move the selection.
     */
    data class PayWay(val src: Int, val payWay: String, val content: String, var isChoosed: Boolean = false)

    val aliPayManager = AliPayManager()

    /**
     * Cancelling the loading dialog calls aliPayManager.cancel, which ends the pending Alipay
     * order.
     */
    private fun payByAliPay() {
        WLog.d("支付宝支付")
        loadingDialog.create(this, "支付中...")
        loadingDialog.show()
        loadingDialog.setDimissListener(object : ILoadingDialog.onDimissListener {
            override fun onDimiss() {
                WLog.d("监听取消加载对话框")
                aliPayManager.cancel()
            }
        })
        val paras = mutableMapOf<String, String>()
        paras.put("appID", "YOUR_APP_ID")
        /**
         * Builds a 14-digit local timestamp ordered year, month, day, hour, minute, second. It
         * goes into the signed parameters.
         */
        val format = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
        val timestamp = format.format(Date())
        paras.put("timestamp", timestamp)
        paras.put("userID", telNo!!)
        paras.put("cardID", cardNo!!)
        paras.put("payAmount", money.toString())
        /**
         * payType is "1" for Alipay here and "0" in payByWeChat.
         */
        paras.put("payType", "1")
        /**
         * The signature covers all parameters added above, so any parameter added after this point
         * is left out of it. If SignUtil throws, the map has no sign entry and the request is
         * still sent.
         */
        try {
            val sign = SignUtil.obtainSign(paras)
            paras.put("sign", sign)
        } catch (e: Exception) {
        }
        /**
         * NetUtil.post blocks, so the order request and JSON parsing run on a new thread. Failures
         * report back through showPayFailed, which switches to the UI thread.
         */
        Thread(Runnable {
            try {
                val orderInfo: String
                try {
                    orderInfo = NetUtil.post(Constants.ALI__PAY, paras)
                } catch (e: IOException) {
                    showPayFailed(getString(R.string.net_error))
                    return@Runnable
                }
                // A resultCode of 0 means data holds the order string for Alipay. Any other code
                // shows resultMsg instead.
                val serviceResult = JSON.parseObject(orderInfo, object : TypeReference<ServiceResult2<String>>() {})
                if (serviceResult.resultCode == 0) {
                    aliPayManager.payV2_original(this, serviceResult.data as String, object : AliPayManager.DealCallback {

                        // Each callback checks isFinishing before touching the dialog or showing a
                        // toast.
                        override fun onFailure(failed: String?) {
                            if (!isFinishing) {
                                loadingDialog.dimiss()
                                MyToastUtil.showToast(this@CashierActivity, failed)
                            }
                        }

                        override fun onSuccess(success: String?) {
                            if (!isFinishing) {
                                loadingDialog.dimiss()
                                MyToastUtil.showToast(this@CashierActivity, success)
                                // The card number is saved against the phone number only after
                                // Alipay reports success.
                                AccountSaveCardNoManager.saveCardNo(this@CashierActivity, cardNo, telNo)
                                Handler().postDelayed(Runnable {
                                    if (!isFinishing) {
                                        val intent = Intent(this@CashierActivity, MyOrderActivity::class.java)
                                        intent.putExtra("tel_no", telNo)
                                        startActivity(intent)
                                        finish()
                                    }
                                }, 1000)
                            }
                        }

                    })
                } else {
                    showPayFailed(serviceResult.resultMsg)
                }

            } catch (e: Exception) {
                WLog.d("支付宝支付失败:" + e.message)
                showPayFailed("支付失败")
            }
        }).start()
    }

    /** From the order thread: closes the loading dialog and shows why paying stopped. */
    private fun showPayFailed(msg: String?) = runOnUiThread {
        loadingDialog.dimiss()
        MyToastUtil.showToast(this, msg)
    }

    private fun payByWeChat() {
        WLog.d("微信支付")
        loadingDialog.create(this, "支付中...")
        loadingDialog.show()
        loadingDialog.setDimissListener(object : ILoadingDialog.onDimissListener {
            override fun onDimiss() {
                WLog.d("监听取消加载对话框")
                // cancelCall stops the WeChat order request that QuestAction is running.
                questAction.cancelCall()
            }
        })
        val paras = mutableMapOf<String, String>()
        paras.put("appID", "YOUR_APP_ID")
        val format = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
        val timestamp = format.format(Date())
        paras.put("timestamp", timestamp)
        paras.put("userID", telNo!!)
        paras.put("cardID", cardNo!!)
        paras.put("payAmount", money.toString())
        paras.put("payType", "0")
        // On success the dialog closes and WeiXinPayManager launches the payment. The card is
        // saved at that point, before any outcome arrives. The final result comes through the
        // receiver registered in onCreate.
        questAction.makeOrderByWeChat(paras, object : ActionListener<WeiXinPayReq> {

            override fun onSuccess(data: WeiXinPayReq?, msg: String?) {
                if (!isFinishing) {
                    loadingDialog.dimiss()
                    weiXinPayManager.pay(this@CashierActivity, data)
                    AccountSaveCardNoManager.saveCardNo(this@CashierActivity, cardNo, telNo)
                }
            }

            // errCode is not used; only msg is shown to the user.
            override fun onFailed(errCode: Int, msg: String?) {
                if (!isFinishing) {
                    loadingDialog.dimiss()
                    MyToastUtil.showToast(this@CashierActivity, msg)
                }
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the WeChat result receiver that onCreate registered.
        weiXinPayManager.unregisterWeiXinPayResult(this)
    }

}
