/*
 * Account screen whose three buttons share the account and password fields: login, register and
 * password reset, each a request on a UserActionImpl built with this activity. A successful login
 * saves the trimmed account through MySharedPreferencesUtil under userAccountLoginSuccess, toasts
 * the server message and closes the screen. Register and reset only toast the message and stay
 * open. UserModifyPasswordActivity reads the saved account back under the same key.
 */
package com.alrato.wuzhongbudeng.user

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.alrato.wuzhongbudeng.R
import com.alrato.wuzhongbudeng.core.action.ActionListener
import com.alrato.wuzhongbudeng.core.action.UserActionImpl
import com.alrato.wuzhongbudeng.ui.BaseToolBarActivity
import com.alrato.wuzhongbudeng.util.AccountSaveCardNoManager
import com.alrato.wuzhongbudeng.util.MySharedPreferencesUtil
import com.alrato.wuzhongbudeng.util.MyToastUtil

/**
 * 登录、注册、重置密码。登录成功后把帐号存在 userAccountLoginSuccess 下（"" 为未登录）。
 */
open class UserLoginActivity : BaseToolBarActivity() {

    companion object {
        /**
         * Shared key; UserModifyPasswordActivity reads it with an empty-string default.
         */
        const val userAccountLoginSuccess = "userAccountLoginSuccess"
    }

    val userAction = UserActionImpl(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_login)
        setToolBarTitle(getString(R.string.wuzhong_module_user_login))

        val etAccount = findViewById<EditText>(R.id.et_login_account)
        val etPassword = findViewById<EditText>(R.id.et_login_password)

        findViewById<Button>(R.id.bt_login).setOnClickListener {
            // The account is trimmed but the password is sent as typed, spaces included; account
            // is captured so the success callback saves this exact text.
            val account = etAccount.text.toString().trim()
            userAction.userLogin(account, etPassword.text.toString(), object : ActionListener<Void> {
                override fun onSuccess(data: Void?, msg: String?) {
                    // Saved before finish, so the account is stored even though the screen then
                    // closes.
                    MySharedPreferencesUtil.putData(this@UserLoginActivity, userAccountLoginSuccess, account)
                    MyToastUtil.showToast(this@UserLoginActivity, msg)
                    finish()
                }

                override fun onFailed(errCode: Int, msg: String?) {
                    MyToastUtil.showToast(this@UserLoginActivity, msg)
                }
            })
        }

        findViewById<Button>(R.id.bt_register).setOnClickListener {
            // Register sends the same two fields but neither saves the account nor closes the
            // screen.
            userAction.userRegister(etAccount.text.toString().trim(), etPassword.text.toString(), showMessage)
        }

        findViewById<Button>(R.id.bt_reset_password).setOnClickListener {
            val account = etAccount.text.toString().trim()
            // 最近一次充值成功的卡号，没有时为 ""
            val lastCardNo = AccountSaveCardNoManager.getSaveCardNoSuccess(this, account).firstOrNull() ?: ""
            // The reset request carries the typed account and that card number, possibly empty.
            userAction.userResetPassword(account, lastCardNo, showMessage)
        }
    }

    /**
     * Initialised when the activity is constructed, before onCreate, so it is ready by the time
     * any click handler passes it.
     */
    private val showMessage = object : ActionListener<Void> {
        override fun onSuccess(data: Void?, msg: String?) {
            MyToastUtil.showToast(this@UserLoginActivity, msg)
        }

        override fun onFailed(errCode: Int, msg: String?) {
            MyToastUtil.showToast(this@UserLoginActivity, msg)
        }
    }
}
