/*
 * Password change screen. On the button it reads the account that UserLoginActivity saved and
 * sends it with the old password and the new one typed twice. Success toasts the message and
 * closes; failure toasts and stays.
 */
package com.alrato.wuzhongbudeng.user

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.alrato.wuzhongbudeng.R
import com.alrato.wuzhongbudeng.core.action.ActionListener
import com.alrato.wuzhongbudeng.core.action.UserActionImpl
import com.alrato.wuzhongbudeng.ui.BaseToolBarActivity
import com.alrato.wuzhongbudeng.util.MySharedPreferencesUtil
import com.alrato.wuzhongbudeng.util.MyToastUtil

/**
 * 修改已登录帐号的密码
 */
class UserModifyPasswordActivity : BaseToolBarActivity() {

    val userAction = UserActionImpl(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_modify_password)
        setToolBarTitle(getString(R.string.wuzhong_module_modify_password))

        findViewById<Button>(R.id.bt_modify_password).setOnClickListener {
            // Read on each tap rather than in onCreate, so the account saved at that moment is
            // used; with none saved it sends the empty string. The cast holds because getData
            // returns the stored String.
            val account = MySharedPreferencesUtil.getData(this, UserLoginActivity.userAccountLoginSuccess, "") as String
            // All three passwords go untrimmed, and no check that the two new ones match is made
            // here.
            userAction.modifyUserPassword(account,
                findViewById<EditText>(R.id.et_old_password).text.toString(),
                findViewById<EditText>(R.id.et_new_password).text.toString(),
                findViewById<EditText>(R.id.et_new_password_again).text.toString(),
                object : ActionListener<Void> {
                    override fun onSuccess(data: Void?, msg: String?) {
                        MyToastUtil.showToast(this@UserModifyPasswordActivity, msg)
                        finish()
                    }

                    override fun onFailed(errCode: Int, msg: String?) {
                        MyToastUtil.showToast(this@UserModifyPasswordActivity, msg)
                    }
                })
        }
    }
}
