/*
 * Runs a contactless card top-up. When a tag arrives through onNewIntent, a worker thread selects
 * the card application, reads the balance and file_0x15, checks the card dates and that the card
 * number matches the order passed in, then sends an initialize-for-load command. The card's reply
 * goes to questAction.getCardMac2; on success the returned MAC2 and time are written back with a
 * credit command, the new balance is shown, and the outcome is reported through sureRechared. If
 * the credit reply is not 9000 or throws, isSwipeCardToRecharge is set, and the next tap compares
 * the balance with old_balanceInt plus the order amount to report status 00 or 01. isRecharge
 * turns away every tap after a confirmed load.
 */
package com.alrato.wuzhongbudeng

import android.app.AlertDialog
import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.alrato.wuzhongbudeng.core.action.ActionListener
import com.alrato.wuzhongbudeng.core.action.QuestAction
import com.alrato.wuzhongbudeng.core.actionImpl.QuestActionImpl
import com.alrato.wuzhongbudeng.core.bean.GetCardMac2Result
import com.alrato.wuzhongbudeng.core.bean.IOrderInfo
import com.alrato.wuzhongbudeng.ui.BaseToolBarActivity
import com.alrato.wuzhongbudeng.util.MyBytesUtil
import com.alrato.wuzhongbudeng.util.MyHexUtil
import com.alrato.wuzhongbudeng.util.MyMoneyUtil
import com.alrato.wuzhongbudeng.util.MyToastUtil
import com.alrato.wuzhongbudeng.util.NfcManager
import com.alrato.wuzhongbudeng.util.NfcUtil
import com.alrato.wuzhongbudeng.util.WLog

import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

/**
 * Needs the extras "order" (an IOrderInfo) and "telNo" in its intent. Tag intents reach it through
 * onNewIntent and are handed to nfcManager, which calls back through NfcListener.
 */
class BudengNfcActivity : BaseToolBarActivity() {

    val nfcManager = NfcManager()
    /**
     * Network side of the load: getCardMac2 turns the card's initialize reply into a MAC2 and
     * time, and sureRechared reports the final outcome with a status of 00 or 01.
     */
    val questAction: QuestAction = QuestActionImpl(this)
    /**
     * Set once a load is known to be on the card, either after a 9000 credit reply or after a
     * re-tap balance check passes. From then on, every tap only shows a toast and stops.
     */
    var isRecharge = false
    /**
     * Set when the credit step gives a non-9000 reply or throws. The next tap then first checks
     * whether the money reached the card before it loads again.
     */
    var isSwipeCardToRecharge = false

    /**
     * Card balance in the card's integer unit, read on each tap just before the load. A re-tap
     * counts the earlier load as done when the new balance is at least this plus rechargerMoney;
     * for example, 5000 + 2000 needs 7000 or more.
     */
    var old_balanceInt: Int = 0
    /**
     * Set on the worker thread from each tap. The credit step inside the MAC2 callback and the
     * balance reads transmit through this field, not the local isoDep.
     */
    lateinit var g_isoDep: IsoDep
    // 提示重新贴卡确认的对话框
    var reSwipeDialog: AlertDialog? = null
    // 记录上次刷卡重数据
    var g_reSwipeCard_paras: MutableMap<String, String>? = null


    // 当前的充值订单
    var order_recharge: IOrderInfo? = null
    /**
     * Sent as userID in both the MAC2 request and the confirmation map.
     */
    lateinit var telNo: String

    /**
     * Only one worker runs at a time. A tap that comes while it is alive is ignored, and a
     * finished thread is replaced by a new one.
     */
    var dealThead: Thread? = null

    /**
     * NFC support only decides the title and the note shown. The order and phone number are read
     * either way.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_budeng_nfc)
        val isSupportNfc = NfcUtil.deviceIsSupportNfc(this)
        if (isSupportNfc) {
            nfcManager.initNFC(this)
            setToolBarTitle(getString(R.string.wuzhong_module_card_recharge))
        } else {
            setToolBarTitle(getString(R.string.wuzhong_module_recharge_outline))
            findViewById<ImageView>(R.id.iv_show_note).setImageResource(R.mipmap.img_r20)
            findViewById<TextView>(R.id.tv_show_note).text = getString(R.string.wuzhong_module_recharge_outline_note)
        }

        // The non-null cast throws if the "order" extra is missing, so this screen cannot open
        // without an order.
        order_recharge = intent.getSerializableExtra("order") as IOrderInfo
        telNo = intent.getStringExtra("telNo")

        WLog.d("order_recharge == null ${order_recharge == null} and data is $order_recharge")
    }

    override fun onPause() {
        super.onPause()
        nfcManager.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        nfcManager.onResume(this)
    }

    /**
     * Tags that do not offer IsoDep are dropped. Every APDU exchange runs on dealThead because
     * IsoDep.transceive blocks, and all toasts and dialogs are posted back with runOnUiThread.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        nfcManager.onNewIntent(intent,
                object : NfcManager.NfcListener {
                    override fun onNfcListener(paras_intent: Intent) {
                        val isSupport = NfcUtil.isSupportIsoDep(paras_intent)
                        if (!isSupport) return
                        val isoDep = NfcUtil.getIsoDep(paras_intent)
                        if (dealThead == null || !dealThead!!.isAlive) {
                            dealThead = Thread({
                                try {
                                    // Stored so that the MAC2 callback, which runs outside this
                                    // block, can reach the same connection.
                                    g_isoDep = isoDep
                                    val tag = paras_intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG)
                                    // The tag UID is later sent in hex as cardCSN, in both request
                                    // maps.
                                    val uid = tag.id
                                    isoDep.connect()

                                    // Checked after connect, so the finally block still closes the
                                    // connection on this early return.
                                    if (isRecharge) {
                                        runOnUiThread {
                                            MyToastUtil.showToast(this@BudengNfcActivity, "该订单已充值完成")
                                        }
                                        return@Thread
                                    }
                                    // Re-tap after a failed or unknown credit: select again, check
                                    // that the same card is back, read the balance and decide
                                    // whether the earlier load landed.
                                    if (isSwipeCardToRecharge) {
                                        // Two select-by-name commands bring the card to the
                                        // application that answers the balance and file reads. The
                                        // same pair is sent again below on the normal path.
                                        var command = "00 A4 04 00 0E 32 50 41 59 2E 53 59 53 2E 44 44 46 30 31 00 "
                                        isoDep.transceive(MyHexUtil.hexStringToBytes(command))

                                        command = "00 A4 04 00 08 A0 00 00 06 32 01 01 05 00  "
                                        isoDep.transceive(MyHexUtil.hexStringToBytes(command))

                                        // Reads the file whose reply is kept as file_0x15. The
                                        // card number, dates and type bytes below are all cut from
                                        // this one reply.
                                        command = "00 B0 95 00 00 "
                                        val file_0x15 = isoDep.transceive(MyHexUtil.hexStringToBytes(command))
                                        WLog.d("file_0x15：${MyHexUtil.bytesToHexString(file_0x15)}")

                                        // Bytes 10 to 19 give 20 hex digits. substring(1, 20)
                                        // drops the first digit and keeps 19, so
                                        // "01234567890123456789" becomes "1234567890123456789".
                                        val s = MyHexUtil.bytesToHexString(MyBytesUtil.subBytes(file_0x15, 10, 10))
                                        val cardNo = s.substring(1, 20)

                                        // A different card on re-tap stops here without touching
                                        // the pending map or the re-tap flag, so the right card
                                        // can still be tapped later.
                                        if (!cardNo.equals(order_recharge!!.cardNo)) {
                                            runOnUiThread {
                                                MyToastUtil.showToast(this@BudengNfcActivity, "重刷卡号与订单卡号不符")
                                            }
                                            return@Thread
                                        }



                                        // Same balance command as the normal path. The first four
                                        // bytes of the reply are the balance, and the status word
                                        // follows them.
                                        val recharge_result = g_isoDep.transceive(MyHexUtil.hexStringToBytes("80 5C 00 02 04"))
                                        WLog.d("读取新余额：" + (MyHexUtil.bytesToHexString(recharge_result)))

                                        // 拿到新余额
                                        var newbalance = 0
                                        // Big-endian assembly: bytes 00 00 07 D0 give 0x7D0 =
                                        // 2000. Each byte is masked with 0xFF before the shift so
                                        // that a negative Byte does not spread sign bits into the
                                        // sum.
                                        newbalance += recharge_result[0].toInt() and 0xFF shl 24 and 0xFF000000.toInt()
                                        newbalance += recharge_result[1].toInt() and 0xFF shl 16 and 0xFF0000
                                        newbalance += recharge_result[2].toInt() and 0xFF shl 8 and 0x00FF00
                                        newbalance += recharge_result[3].toInt() and 0xFF shl 0 and 0x0000FF

                                        // The re-tap dialog is cancelled whatever the outcome of
                                        // the balance check.
                                        if (reSwipeDialog != null) {
                                            reSwipeDialog!!.cancel()
                                        }
                                        // If the balance reached the target, the earlier load is
                                        // treated as applied. For example, with old 5000 and an
                                        // order of 2000, a new balance of 7000 passes and 6999
                                        // does not.
                                        if (newbalance >= (old_balanceInt + order_recharge!!.rechargerMoney)) {
                                            isRecharge = true
                                            runOnUiThread {
                                                AlertDialog.Builder(this@BudengNfcActivity)
                                                        .setTitle("充值成功")
                                                        .setMessage("卡号：${order_recharge!!.cardNo}" + "\n" +
                                                                "当前卡余额：${MyMoneyUtil.intToMoneyFormat(newbalance)}元")
                                                        .setPositiveButton("确定", null).show()
                                            }
                                            WLog.d("确认充值成功...!!!")
                                            // 需要确认成功
                                            g_reSwipeCard_paras!!["TAC"] = MyHexUtil.bytesToHexString(ByteArray(4))
                                            // Status 00 reports the load as done. The map still
                                            // holds the fields saved at the last MAC2 success for
                                            // this order.
                                            g_reSwipeCard_paras!!["status"] = "00"
                                            // 联网确认充值成功接口
                                            questAction.sureRechared(g_reSwipeCard_paras, object : ActionListener<Void> {
                                                override fun onSuccess(data: Void?, msg: String?) {
                                                    WLog.d("确认充值成功成功：" + msg)
                                                }

                                                override fun onFailed(errCode: Int, msg: String?) {
                                                    WLog.d("确认充值成功失败：" + msg)
                                                }
                                            })
                                            return@Thread
                                        }
                                        // Below the target, the earlier load is treated as not
                                        // applied. It is reported with status 01, and the code
                                        // then falls through to a fresh load on this same tap.
                                        WLog.d("需要冲正...!!!:" + g_reSwipeCard_paras!!.size)
                                        // 需要充正
                                        g_reSwipeCard_paras!!["TAC"] = MyHexUtil.bytesToHexString(ByteArray(4))
                                        g_reSwipeCard_paras!!["status"] = "01"
                                        // 联网冲正
                                        questAction.sureRechared(g_reSwipeCard_paras, object : ActionListener<Void> {
                                            override fun onSuccess(data: Void?, msg: String?) {
                                                WLog.d("冲正成功：" + msg)
                                            }

                                            override fun onFailed(errCode: Int, msg: String?) {
                                                WLog.d("冲正失败：" + msg)
                                            }
                                        })
                                        // 充正完成
                                        WLog.d("冲正结束，继续充值...")
                                    }

                                    // Normal path: the same two selects as the re-tap branch, sent
                                    // again because this path is also reached directly on a first
                                    // tap.
                                    var command = "00 A4 04 00 0E 32 50 41 59 2E 53 59 53 2E 44 44 46 30 31 00 "
                                    isoDep.transceive(MyHexUtil.hexStringToBytes(command))

                                    command = "00 A4 04 00 08 A0 00 00 06 32 01 01 05 00  "
                                    isoDep.transceive(MyHexUtil.hexStringToBytes(command))

                                    // 获取余额
                                    val byts_card_balance = g_isoDep.transceive(MyHexUtil.hexStringToBytes("80 5C 00 02 04"))
                                    // Kept for the re-tap check and as the base of the computed
                                    // balance if the read after the credit fails.
                                    old_balanceInt = (byts_card_balance[0].toInt() and 0xFF shl 24 and 0xFF000000.toInt()) +
                                            (byts_card_balance[1].toInt() and 0xFF shl 16 and 0xFF0000) +
                                            (byts_card_balance[2].toInt() and 0xFF shl 8 and 0x00FF00) +
                                            (byts_card_balance[3].toInt() and 0xFF shl 0 and 0x0000FF)

                                    command = "00 B0 95 00 00 "
                                    val file_0x15 = isoDep.transceive(MyHexUtil.hexStringToBytes(command))
                                    WLog.d("file_0x15：${MyHexUtil.bytesToHexString(file_0x15)}")



                                    // A transceive reply ends with two status bytes, so size-4 and
                                    // size-3 are the last two data bytes. In a 32-byte reply, the
                                    // main type is byte 28 and the sub type is byte 29.
                                    var mainTypeArray = MyBytesUtil.subBytes(file_0x15, file_0x15.size - 2 - 2, 1)
                                    var subTypeArray = MyBytesUtil.subBytes(file_0x15, file_0x15.size - 1 - 2, 1)

                                    // Same 19-digit extraction as in the re-tap branch.
                                    val s = MyHexUtil.bytesToHexString(MyBytesUtil.subBytes(file_0x15, 10, 10))
                                    val cardNo = s.substring(1, 20)

                                    val cardMainType = MyHexUtil.bytesToHexString(mainTypeArray)
                                    val cardSubType = MyHexUtil.bytesToHexString(subTypeArray)


                                    // Bytes 20 to 23 and 24 to 27 are turned into 8 hex digits
                                    // each and parsed below as yyyyMMdd.
                                    val cardEnable = MyHexUtil.bytesToHexString(MyBytesUtil.subBytes(file_0x15, 20, 4))
                                    val cardValidDate = MyHexUtil.bytesToHexString(MyBytesUtil.subBytes(file_0x15, 24, 4))

                                    WLog.d("获取到的卡号是：" + cardNo)
                                    WLog.d("cardMainType：" + cardMainType)
                                    WLog.d("cardSubType：" + cardSubType)
                                    WLog.d("启用日期：" + cardEnable)
                                    WLog.d("过期日期：" + cardValidDate)

                                    val sdf = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
                                    // 校验是否过期，未启用


                                    try {
                                        // A start date later than now stops the tap as not
                                        // enabled, and an end date earlier than now stops it as
                                        // expired. Parsed dates fall at midnight, so the
                                        // comparison is against the start of that day.
                                        val enableDate = sdf.parse(cardEnable)
                                        if (enableDate.time > Date().time) {
                                            runOnUiThread {
                                                MyToastUtil.showToast(this@BudengNfcActivity, "卡片未启用")
                                            }
                                            return@Thread
                                        }

                                        val validDate = sdf.parse(cardValidDate)
                                        if (validDate.time < Date().time) {
                                            runOnUiThread {
                                                MyToastUtil.showToast(this@BudengNfcActivity, "已过有效期")
                                            }
                                            return@Thread
                                        }
                                    } catch (e: Exception) {
                                        // A parse failure ends with an invalid-time toast instead
                                        // of the outer failure message, and no card command has
                                        // been sent yet.
                                        runOnUiThread {
                                            MyToastUtil.showToast(this@BudengNfcActivity, "无效时间")
                                        }
                                        return@Thread
                                    }


                                    // Checked after the dates, so a card that is both expired and
                                    // the wrong card shows the expiry toast.
                                    if (!cardNo.equals(order_recharge!!.cardNo)) {
                                        WLog.d("订单卡号和充值卡号不同")
                                        runOnUiThread {
                                            AlertDialog.Builder(this@BudengNfcActivity)
                                                    .setTitle("充值失败")
                                                    .setMessage("待充值卡号和订单卡号不同")
                                                    .setPositiveButton("确定", null).show()
                                        }
                                        return@Thread
                                    }


                                    // 正式开始充值交易



                                    val INITIALIZE_FOR_LOAD = initializeForLoad(MyHexUtil.hexStringToBytes("000000000000"), MyBytesUtil.intToFourBytesOfBigEndian(order_recharge!!.rechargerMoney))
                                    // The load amount is rechargerMoney as four big-endian bytes;
                                    // for example, 2000 gives 00 00 07 D0. The fields read below
                                    // take the reply as balance 0-3, count 4-5, key version 6,
                                    // algorithm 7, random 8-11 and MAC1 12-15.
                                    val send_INITIALIZE_FOR_LOAD_result = isoDep.transceive(INITIALIZE_FOR_LOAD)
                                    WLog.d("初始化结果：" + MyHexUtil.bytesToHexString(send_INITIALIZE_FOR_LOAD_result))


                                    // MAC2 request: card identity, type bytes, end date and the
                                    // fields taken from the initialize reply.
                                    val txHashMap: HashMap<String, String> = HashMap<String, String>()
                                    txHashMap["appID"] = "YOUR_APP_ID"
                                    txHashMap["timestamp"] = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Date())
                                    txHashMap["userID"] = telNo
                                    txHashMap["orderNo"] = order_recharge!!.orderNo
                                    txHashMap["cardNo"] = cardNo
                                    txHashMap["cardCSN"] = MyHexUtil.bytesToHexString(uid)
                                    // cardChip is the single byte 01, sent as its hex string.
                                    txHashMap["cardChip"] = MyHexUtil.bytesToHexString(byteArrayOf(1))
                                    txHashMap["cardMainType"] = cardMainType
                                    txHashMap["cardSubType"] = cardSubType
                                    // Bytes 6 and 7 are sent as the signed decimal value of the
                                    // byte, so 0x02 gives "2".
                                    txHashMap["cardKeyVer"] = send_INITIALIZE_FOR_LOAD_result[6].toString()
                                    txHashMap["cardAlg"] = send_INITIALIZE_FOR_LOAD_result[7].toString()
                                    txHashMap["cardInitMAC1"] = MyHexUtil.bytesToHexString(MyBytesUtil.subBytes(send_INITIALIZE_FOR_LOAD_result, 12, 4))
                                    txHashMap["cardInitRandom"] = MyHexUtil.bytesToHexString(MyBytesUtil.subBytes(send_INITIALIZE_FOR_LOAD_result, 8, 4))
                                    // cardBlance is the balance before the load, taken from the
                                    // initialize reply, and cardCount is the reply's two-byte
                                    // counter in big-endian order.
                                    txHashMap["cardBlance"] = MyBytesUtil.fourBytesOfBigEndianToInt(MyBytesUtil.subBytes(send_INITIALIZE_FOR_LOAD_result, 0, 4)).toString()
                                    txHashMap["cardCount"] = MyBytesUtil.twoBytesOfBigEndianToInt(MyBytesUtil.subBytes(send_INITIALIZE_FOR_LOAD_result, 4, 2)).toString()
                                    txHashMap["cardValidDate"] = cardValidDate
                                    WLog.d("上送的数据是：" + txHashMap.toString())


                                    // 请求交易确认
                                    questAction.getCardMac2(txHashMap, object : ActionListener<GetCardMac2Result> {


                                        override fun onSuccess(data: GetCardMac2Result?, msg: String?) {
                                            WLog.d("获取到MAC2结果 成功：" + data)
                                            // Confirmation map used both for the direct
                                            // sureRechared report and, through
                                            // g_reSwipeCard_paras, for a later re-tap. TAC is
                                            // added only once the outcome is known.
                                            var txHashMap_confirm: HashMap<String, String> = HashMap()
                                            txHashMap_confirm.put("appID", "YOUR_APP_ID")
                                            txHashMap_confirm.put("timestamp", SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Date()))
                                            txHashMap_confirm.put("userID", telNo)
                                            txHashMap_confirm.put("orderNo", order_recharge!!.orderNo)
                                            txHashMap_confirm.put("cardNo", cardNo)
                                            txHashMap_confirm.put("cardCSN", MyHexUtil.bytesToHexString(uid))
                                            txHashMap_confirm.put("cardChip", MyHexUtil.bytesToHexString(byteArrayOf(1)))
                                            txHashMap_confirm.put("cardMainType", cardMainType)
                                            txHashMap_confirm.put("cardSubType", cardSubType)

                                            // transAmount is the order amount in decimal, in the
                                            // same unit as the card balance.
                                            txHashMap_confirm.put("transAmount", order_recharge!!.rechargerMoney.toString())
                                            txHashMap_confirm.put("macBatchNo", data!!.macBatchNo)
                                            txHashMap_confirm.put("macStorageNo", data.macStorageNo)
                                            txHashMap_confirm.put("cardCount", MyBytesUtil.twoBytesOfBigEndianToInt(MyBytesUtil.subBytes(send_INITIALIZE_FOR_LOAD_result, 4, 2)).toString())
                                            txHashMap_confirm.put("cardValidDate", cardValidDate)
                                            txHashMap_confirm.put("status", "00")
                                            // transDateTime is the same mac2DateTime that is
                                            // written into the credit command.
                                            txHashMap_confirm.put("transDateTime", data.mac2DateTime)
                                            txHashMap_confirm.put("cardBlance", MyBytesUtil.fourBytesOfBigEndianToInt(MyBytesUtil.subBytes(send_INITIALIZE_FOR_LOAD_result, 0, 4)).toString())


                                            // Saved before the credit, so a re-tap after a failure
                                            // can still report this order. isSwipeCardToRecharge
                                            // is only set after this line, so the re-tap branch
                                            // always finds this map filled.
                                            g_reSwipeCard_paras = txHashMap_confirm

                                            try {
                                                // 充值
                                                val bytesTime = MyHexUtil.hexStringToBytes(data.mac2DateTime)
                                                // The hex of mac2DateTime must give 7 bytes and mac2
                                                // must give 4 to fill the 17-byte command. Longer
                                                // inputs make arraycopy throw, which lands in the
                                                // catch below.
                                                val bytesMac2 = MyHexUtil.hexStringToBytes(data.mac2)
                                                val CREDIT_FOR_LOAD = creditForLoad(bytesTime, bytesMac2)
                                                val mac2_bytes_result = g_isoDep.transceive(CREDIT_FOR_LOAD)

                                                WLog.d("充值结果：" + MyHexUtil.bytesToHexString(mac2_bytes_result))
                                                // The last two bytes are the status word, and only
                                                // "9000" counts as applied.
                                                val result_0x9000 = MyBytesUtil.subBytes(mac2_bytes_result, mac2_bytes_result.size - 2, 2)
                                                WLog.d("充值结果：" + MyHexUtil.bytesToHexString(result_0x9000))
                                                if (MyHexUtil.bytesToHexString(result_0x9000).equals("9000")) {
                                                    // Set before the balance is read again, so a failed
                                                    // read still ends as a success.
                                                    isRecharge = true

                                                    var newbalance = 0

                                                    try {
                                                        val recharge_result = g_isoDep.transceive(MyHexUtil.hexStringToBytes("80 5C 00 02 04"))
                                                        WLog.d("读取新余额：" + (MyHexUtil.bytesToHexString(recharge_result)))

                                                        // 拿到新余额
                                                        newbalance = (recharge_result[0].toInt() and 0xFF shl 24 and 0xFF000000.toInt()) +
                                                                (recharge_result[1].toInt() and 0xFF shl 16 and 0xFF0000) +
                                                                (recharge_result[2].toInt() and 0xFF shl 8 and 0x00FF00) +
                                                                (recharge_result[3].toInt() and 0xFF shl 0 and 0x0000FF)

                                                    } catch (e: Exception) {
                                                        // If the read fails, the balance shown is computed
                                                        // instead: an old balance of 5000 plus 2000 gives
                                                        // 7000.
                                                        newbalance = old_balanceInt + order_recharge!!.rechargerMoney
                                                    }


                                                    WLog.d("读取新余额：" + newbalance)


                                                    runOnUiThread(object : Runnable {
                                                        override fun run() {
                                                            AlertDialog.Builder(this@BudengNfcActivity)
                                                                    .setTitle("充值成功")
                                                                    .setMessage("卡号：${order_recharge!!.cardNo}" + "\n" +
                                                                            "当前卡余额：${MyMoneyUtil.intToMoneyFormat(newbalance)}元")
                                                                    .setPositiveButton("确定", null).show()
                                                        }
                                                    })
                                                    // 需要确认成功
                                                    txHashMap_confirm.put("TAC", MyHexUtil.bytesToHexString(MyBytesUtil.subBytes(mac2_bytes_result, 0, 4)))
                                                    // TAC is the first four bytes of the credit reply,
                                                    // added just before the report with status 00.
                                                    questAction.sureRechared(txHashMap_confirm, object : ActionListener<Void> {
                                                        override fun onSuccess(data: Void?, msg: String?) {
                                                            WLog.d("确认充值成功成功：" + msg)
                                                        }

                                                        override fun onFailed(errCode: Int, msg: String?) {
                                                            WLog.d("确认充值成功失败：" + msg)
                                                        }
                                                    })
                                                } else {
                                                    WLog.d("充值时mac2，发生异常：" + result_0x9000)
                                                    // A non-9000 reply and a thrown error end the same
                                                    // way: the next tap goes through the re-tap check.
                                                    isSwipeCardToRecharge = true
                                                    runOnUiThread(object : Runnable {
                                                        override fun run() {
                                                            var builder = AlertDialog.Builder(this@BudengNfcActivity)
                                                                    .setTitle("充值失败")
                                                                    .setMessage("充值时遇到异常，请将该卡重新贴于手机进行确认")
                                                                    .setPositiveButton("确定", null)
                                                            // Kept in reSwipeDialog so that the re-tap branch
                                                            // can cancel it.
                                                            reSwipeDialog = builder.create()
                                                            reSwipeDialog!!.show()
                                                        }
                                                    })
                                                }
                                            } catch (e: Exception) {
                                                WLog.d("充值时mac2，发生异常：" + e.message)
                                                isSwipeCardToRecharge = true
                                                runOnUiThread(object : Runnable {
                                                    override fun run() {
                                                        var builder = AlertDialog.Builder(this@BudengNfcActivity)
                                                                .setTitle("充值失败")
                                                                .setMessage("充值时遇到异常，请将该卡重新贴于手机进行确认")
                                                                .setPositiveButton("确定", null)
                                                        reSwipeDialog = builder.create()
                                                        reSwipeDialog!!.show()
                                                    }
                                                })
                                            }

                                        }

                                        // No credit was sent on this path, so no re-tap state is
                                        // set and the next tap starts a fresh load.
                                        override fun onFailed(errCode: Int, msg: String?) {
                                            WLog.d("获取到MAC2结果 失败：" + msg)

                                            runOnUiThread(object : Runnable {
                                                override fun run() {
                                                    AlertDialog.Builder(this@BudengNfcActivity)
                                                            .setTitle("充值失败")
                                                            .setMessage(msg)
                                                            .setPositiveButton("确定", null).show()
                                                }
                                            })
                                            // 显示充值失败
                                        }
                                    })

                                } catch (e: Exception) {
                                    // Any exception from connect, a transceive or a reply that is
                                    // too short lands here with a retry toast. The re-tap state is
                                    // left as it was.
                                    WLog.d("充值失败：" + e.message)
                                    runOnUiThread(object : Runnable {
                                        override fun run() {
                                            MyToastUtil.showToast(this@BudengNfcActivity, "充值失败，请重新贴卡")
                                        }
                                    })

                                } finally {
                                    // 关闭
                                    try {
                                        // Runs on every exit of the thread, including each
                                        // return@Thread inside the try.
                                        isoDep.close()
                                    } catch (e: Exception) {
                                        WLog.d("isoDep.close() 异常：" + e.message)
                                    }
                                }
                            })
                            if (dealThead != null) {
                                dealThead!!.start()
                            }
                        }
                    }
                })
    }

    // 圈存初始化
    fun initializeForLoad(psamNo: ByteArray, rechargeMoney: ByteArray): ByteArray {
        // Builds 16 bytes: a 6-byte header whose Lc 0x0b covers 11 data bytes (the header's last
        // byte 01, then 4 + 6), then the 4-byte amount at 6-9 and the 6-byte psamNo at 10-15. No
        // Le byte is added.
        val INITIALIZE_FOR_LOAD = ByteArray(16)
        val temp = byteArrayOf(0x80.toByte(), 0x50, 0x00, 0x02, 0x0b, 0x01)
        System.arraycopy(temp, 0, INITIALIZE_FOR_LOAD, 0, temp.size)
        System.arraycopy(rechargeMoney, 0, INITIALIZE_FOR_LOAD, temp.size, rechargeMoney.size)
        System.arraycopy(psamNo, 0, INITIALIZE_FOR_LOAD, temp.size + rechargeMoney.size, psamNo.size)
        return INITIALIZE_FOR_LOAD
    }

    // 圈存指令
    fun creditForLoad(time: ByteArray, mac2: ByteArray): ByteArray {
        // Builds 17 bytes: a 5-byte header whose Lc 0x0b covers 7 + 4, the time at 5-11, mac2 at
        // 12-15, and Le 0x04 at 16, which asks for the 4 reply bytes later sent as TAC.
        val CREDIT_FOR_LOAD = ByteArray(17)
        val temp = byteArrayOf(0x80.toByte(), 0x52, 0x00, 0x00, 0x0b)
        System.arraycopy(temp, 0, CREDIT_FOR_LOAD, 0, temp.size)
        System.arraycopy(time, 0, CREDIT_FOR_LOAD, 5, time.size)
        System.arraycopy(mac2, 0, CREDIT_FOR_LOAD, 12, mac2.size)
        CREDIT_FOR_LOAD[16] = 0x04
        return CREDIT_FOR_LOAD
    }
}
