/*
 * Account requests: register, login, password change and reset, and loading ad images. Each
 * reports back through one ActionListener.
 */
package com.alrato.wuzhongbudeng.core.action

import com.alrato.wuzhongbudeng.core.bean.ADImg

/**
 * 用户相关请求
 */
interface UserAction {

    fun userRegister(account: String, password: String, actionListener: ActionListener<Void>)

    fun userLogin(account: String, password: String, actionListener: ActionListener<Void>)

    fun modifyUserPassword(
        account: String,
        oldPassword: String,
        newPassword: String,
        newPasswordAgain: String,
        actionListener: ActionListener<Void>
    )

    /**
     * UserLoginActivity passes an empty string here when the account has no saved card number.
     */
    fun userResetPassword(account: String, lastCardNo: String, actionListener: ActionListener<Void>)

    fun userGetAD(actionListener: ActionListener<List<ADImg>>)

    fun cancelCall()
}
