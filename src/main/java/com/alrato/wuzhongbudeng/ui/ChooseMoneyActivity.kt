/*
 * Lets a logged-in user fill in a card number and pick one of four fixed top-up amounts, then
 * opens CashierActivity with both. onCreate reads the saved login account from shared preferences.
 * With no account it sends the user to UserLoginActivity and finishes; otherwise it keeps the
 * account in telNo and wires up the views. The card field can be typed into, filled from the card
 * numbers AccountSaveCardNoManager returns for telNo, or filled by tapping a card, which arrives
 * through onNewIntent and nfcManager. onResume and onPause pass the lifecycle on to nfcManager.
 */
package com.alrato.wuzhongbudeng.ui

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import com.alrato.wuzhongbudeng.R
import com.alrato.wuzhongbudeng.user.UserLoginActivity
import com.alrato.wuzhongbudeng.util.AccountSaveCardNoManager
import com.alrato.wuzhongbudeng.util.MyBytesUtil
import com.alrato.wuzhongbudeng.util.MyHexUtil
import com.alrato.wuzhongbudeng.util.MySharedPreferencesUtil
import com.alrato.wuzhongbudeng.util.MyToastUtil
import com.alrato.wuzhongbudeng.util.NfcManager
import com.alrato.wuzhongbudeng.util.NfcUtil
import com.alrato.wuzhongbudeng.util.WLog

class ChooseMoneyActivity : BaseToolBarActivity() {
    /**
     * Null until onCreate finds a login account. It is used to look up saved card numbers and is
     * sent on as the "tel_no" extra.
     */
    var telNo: String? = null

    /**
     * Created with the activity, but initNFC is called on it only when the device supports NFC.
     */
    val nfcManager = NfcManager()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_choose_money)

        val title = getString(R.string.wuzhong_module_tool_bar_choose_recharge_money)
        setToolBarTitle(title)

        //获取登录用户的账号
        val loginAccount = MySharedPreferencesUtil.getData(this, UserLoginActivity.userAccountLoginSuccess, "") as String
        // An empty account means nobody is logged in, so none of the listeners below are attached
        // before the activity finishes.
        if (loginAccount.isEmpty()){
            MyToastUtil.showToast(this,"尚未登录，请先登录")
            startActivity(Intent(this,UserLoginActivity::class.java))
            finish()
        }else{
            telNo = loginAccount
            WLog.d("获取的手机号is $telNo")


            //检测该设备是否支持nfc功能，若支持，提示用户靠近获取卡号，若不支持本nfc获取卡号，由用户手动输入
            val isSupportNfc = NfcUtil.deviceIsSupportNfc(this)
            // Without NFC only the hint changes, so typing or the saved-number list are the only
            // ways to fill the field.
            if (!isSupportNfc) {
                val editText = findViewById<EditText>(R.id.et_card_no)
                editText.hint = getString(R.string.wuzhong_module_please_input_card_no)
            } else {//该手机支持nfc功能
                nfcManager.initNFC(this)
            }

            findViewById<ImageView>(R.id.ibt_save_card_no).setColorFilter(ContextCompat.getColor(this, R.color.wuzhong_module_colorPrimary))
            findViewById<ImageView>(R.id.ibt_save_card_no).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val saveCardNoSuccess = AccountSaveCardNoManager.getSaveCardNoSuccess(this@ChooseMoneyActivity, telNo)
                    // An empty array means no card numbers are saved for this account, so a toast
                    // is shown instead of a dialog.
                    if (saveCardNoSuccess.isEmpty()){
                        MyToastUtil.showToast(this@ChooseMoneyActivity,getString(R.string.wuzhong_module_not_found_recharge_card_no))
                    }else{
                        val listDialog = AlertDialog.Builder(this@ChooseMoneyActivity)
                        listDialog.setTitle(getString(R.string.wuzhong_module_choose_recharge_card_no))
                        listDialog.setItems(saveCardNoSuccess, object : DialogInterface.OnClickListener {
                            override fun onClick(p0: DialogInterface?, which: Int) {
                                // which is the index of the tapped row, and it maps straight into
                                // the same array that was passed to setItems.
                                val cardNo = saveCardNoSuccess[which]
                                findViewById<EditText>(R.id.et_card_no).setText(cardNo)
                            }
                        })
                        listDialog.show()
                    }
                }
            })

            // Each of the four buttons passes its own fixed amount. The card number is checked in
            // startToCashierActivity, so a tap with a bad number only shows a toast.
            findViewById<Button>(R.id.select_money_one).setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    startToCashierActivity(2000)
                }
            })

            findViewById<Button>(R.id.select_money_two).setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    startToCashierActivity(5000)
                }
            })

            findViewById<Button>(R.id.select_money_three).setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    startToCashierActivity(10000)
                }
            })

            findViewById<Button>(R.id.select_money_four).setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    startToCashierActivity(20000)
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        nfcManager.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        nfcManager.onPause(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        WLog.d("获取到New Intent")
        nfcManager.onNewIntent(intent, object : NfcManager.NfcListener {
            override fun onNfcListener(nfcIntent: Intent) {
                val isSupport = NfcUtil.isSupportIsoDep(intent)
                if (isSupport) {//获取到的卡 支持IsoDep
                    val isoDep = NfcUtil.getIsoDep(intent)
                    try {
                        // The commands that follow are sent in a fixed order after connect. Their
                        // replies are not checked, so a failure only shows up as an exception,
                        // which the catch below logs.
                        isoDep.connect()

                        //选择支付环境
                        isoDep.transceive(MyHexUtil.hexStringToBytes("00 A4 04 00 0E 32 50 41 59 2E 53 59 53 2E 44 44 46 30 31 00 "))


                        //选择全局唯一的标识符
                        isoDep.transceive(MyHexUtil.hexStringToBytes("00 A4 04 00 08 A0 00 00 06 32 01 01 05 00  "))

                        //获取卡号
                        val result = isoDep.transceive(MyHexUtil.hexStringToBytes("00 B0 95 00 00 "))

                        // Takes ten bytes of the read reply, starting at offset 10.
                        val cardNo = MyBytesUtil.subBytes(result, 10, 10)
                        val cardNoStr = MyHexUtil.bytesToHexString(cardNo)
                        // Suppose the hex string is 20 characters long. substring(1, 20) then
                        // drops the first character and keeps indexes 1 to 19, which gives the 19
                        // characters that startToCashierActivity requires.
                        val substring = cardNoStr.substring(1, 20)//截取19位卡号
                        // The EditText is set inside runOnUiThread, so the change is made on the
                        // UI thread.
                        runOnUiThread {
                            findViewById<EditText>(R.id.et_card_no).setText(substring)
                        }
                    } catch (e: Exception) {
                        WLog.d("获取卡号失败：" + e.message)
                    } finally {
                        try {
                            isoDep.close()
                        } catch (e: Exception) {
                            WLog.d("isoDep.close() 异常：" + e.message)
                        }

                    }
                }
            }
        })
    }

    /**
     * Trims the card field before checking it. An empty value shows the input prompt, and any
     * length other than 19 shows the length error. Otherwise it starts CashierActivity with the
     * tel_no, card_no and money extras. For example, " 123 " trims to "123", which has length 3
     * and gets the length error.
     */
    private fun startToCashierActivity(money:Int){
        val editText = findViewById<EditText>(R.id.et_card_no)
        val cardNo = editText.text.toString().trim()
        if (cardNo.isEmpty()){
            MyToastUtil.showToast(this,getString(R.string.wuzhong_module_please_input_card_no))
        }else if (cardNo.length != 19){
            MyToastUtil.showToast(this,getString(R.string.wuzhong_module_card_no_length_error))
        }else{
            val intent = Intent(this,CashierActivity::class.java)
            intent.putExtra("tel_no",telNo)
            intent.putExtra("card_no",cardNo)

            intent.putExtra("money",money)
            startActivity(intent)
        }
    }
}
