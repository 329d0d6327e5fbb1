/*
 * Handles account actions (register, login, change password, reset password) and ad loading
 * against a signed HTTP API, reporting every outcome through an ActionListener. Inputs are checked
 * locally first: a failed check calls onFailed with -1 and sends nothing. Otherwise the action may
 * show a loading dialog and MD5-hash any passwords. It then builds appID and timestamp parameters,
 * signs them with SignUtil, appends the sign and posts the form asynchronously with OkHttpUtils.
 * Responses are parsed by fastjson into ServiceResult2: code 0 goes to onSuccess, other server
 * codes pass through to onFailed, and local failures use -1 (cancelled), -2 (network) and -3
 * (unparseable). The instance holds one call and one dialog, both overwritten by each new action,
 * and dismissing the dialog cancels the held call.
 */
package com.alrato.wuzhongbudeng.core.action

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.alrato.wuzhongbudeng.R
import com.alrato.wuzhongbudeng.constant.Constants
import com.alrato.wuzhongbudeng.core.ServiceResult2
import com.alrato.wuzhongbudeng.core.bean.ADImg
import com.alrato.wuzhongbudeng.util.MD5Util
import com.alrato.wuzhongbudeng.util.SignUtil
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import com.zhy.http.okhttp.request.RequestCall

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import okhttp3.Call

class UserActionImpl(val context: Context) : UserAction {

    /**
     * Only the most recently started request is kept; starting another action overwrites it, so
     * cancelCall aborts just the latest one.
     */
    private var call: RequestCall? = null

    /**
     * Replaced on each showLoadingDialog call; dismissal acts only on the dialog held here.
     */
    private var loadingDialog: Dialog? = null

    override fun userRegister(
        account: String,
        password: String,
        actionListener: ActionListener<Void>
    ) {
        // Checks run in order and stop at the first failure: account "abc12" (5 chars) reports
        // "帐号不能少于6位" even when the password is empty, and no dialog or request follows.
        if (account.isEmpty())
            actionListener.onFailed(-1, "请输入帐号")
        else if (account.length < 6)
            actionListener.onFailed(-1, "帐号不能少于6位")
        else if (password.isEmpty())
            actionListener.onFailed(-1, "请输入密码")
        else if (password.length < 6)
            actionListener.onFailed(-1, "密码不能少于6位")
        else {

            showLoadingDialog("注册中...")

            // The password enters the request only as its MD5 digest.
            val md5 = MD5Util.makeMD5(password)

            // timestamp is the device's local time as 14 digits (year, month, day, hour, minute,
            // second).
            val params = mapOf("appID" to "APP_ID_PLACEHOLDER",
                "timestamp" to SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(
                    Date()),
                "userID" to account,
                "userPwd" to md5)
            //计算签名
            val sign = SignUtil.obtainSign(params)
            //将签名加到请求参数中
            val paras = params.toMutableMap()
            // The sign is computed over the four fields before it is added, so it is not part of
            // its own input; params stays read-only and paras is the copy actually sent.
            paras["sign"] = sign

            // The built RequestCall is stored so that cancelCall, or dismissing the dialog, can
            // abort it.
            call = OkHttpUtils.post()
                .url(Constants.USER_REGISTER)
                .params(paras)
                .build()

            // Enqueues the request and returns at once; the listener is called later from one of
            // the callbacks below.
            call?.execute(object : StringCallback() {
                override fun onError(call: Call, e: Exception, id: Int) {
                    when {
                        // Cancellation reports -1 with the call_cancel text and leaves the dialog
                        // untouched; when it came from dismissing the dialog, the dialog is
                        // already closed.
                        call.isCanceled -> actionListener.onFailed(-1,
                            context.getString(R.string.call_cancel))
                        else -> {
                            // Any other transport failure reports -2 and closes the dialog.
                            actionListener.onFailed(-2,
                                context.getString(R.string.net_error))
                            dimissLoadingDialog()
                        }
                    }
                }

                override fun onResponse(response: String, id: Int) {
                    try {
                        // The anonymous TypeReference keeps the generic argument for fastjson; a
                        // parse failure, or an exception thrown by the listener itself, lands in
                        // the catch.
                        val serviceResult =
                            JSON.parseObject(response, object : TypeReference<ServiceResult2<Void>>() {})
                        // Code 0 is success; any other code, e.g. 1003, goes to onFailed unchanged
                        // with the server's message, sharing that channel with the local -1, -2
                        // and -3.
                        when (serviceResult.resultCode) {
                            0 -> actionListener.onSuccess(serviceResult.data,
                                serviceResult.resultMsg)
                            else -> actionListener.onFailed(serviceResult.resultCode,
                                serviceResult.resultMsg)
                        }
                    } catch (e: Exception) {
                        // -3 marks a body that could not be read as ServiceResult2, such as
                        // non-JSON text.
                        actionListener.onFailed(-3,
                            context.getString(R.string.parse_server_data_error))
                    } finally {
                        // Runs after success, server error and parse error alike; dismissing also
                        // fires the dialog's dismiss listener, which calls cancelCall on the
                        // already finished request.
                        dimissLoadingDialog()
                    }
                }
            })
        }
    }

    /**
     * Same validation order, password hashing, signing and response handling as userRegister,
     * posted to Constants.USER_LOGIN.
     */
    override fun userLogin(account: String, password: String, actionListener: ActionListener<Void>) {


        if (account.isEmpty())
            actionListener.onFailed(-1, "请输入帐号")
        else if (account.length < 6)
            actionListener.onFailed(-1, "帐号不能少于6位")
        else if (password.isEmpty())
            actionListener.onFailed(-1, "请输入密码")
        else if (password.length < 6)
            actionListener.onFailed(-1, "密码不能少于6位")
        else {

            // The dialog is shown only after validation passes, so a rejected input never opens
            // it.
            showLoadingDialog("登录中...")

            val md5 = MD5Util.makeMD5(password)

            val params = mapOf("appID" to "APP_ID_PLACEHOLDER",
                "timestamp" to SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(
                    Date()),
                "userID" to account,
                "userPwd" to md5)
            //计算签名
            val sign = SignUtil.obtainSign(params)
            //将签名加到请求参数中
            val paras = params.toMutableMap()
            paras["sign"] = sign

            call = OkHttpUtils.post()
                .url(Constants.USER_LOGIN)
                .params(paras)
                .build()

            // Cancellation gives -1 without dismissing, network failure gives -2 and closes the
            // dialog, and every response closes it in finally.
            call?.execute(object : StringCallback() {
                override fun onError(call: Call, e: Exception, id: Int) {
                    when {
                        call.isCanceled -> actionListener.onFailed(-1,
                            context.getString(R.string.call_cancel))
                        else -> {
                            actionListener.onFailed(-2,
                                context.getString(R.string.net_error))
                            dimissLoadingDialog()
                        }
                    }
                }

                override fun onResponse(response: String, id: Int) {
                    try {
                        val serviceResult =
                            JSON.parseObject(response, object : TypeReference<ServiceResult2<Void>>() {})
                        when (serviceResult.resultCode) {
                            0 -> actionListener.onSuccess(serviceResult.data,
                                serviceResult.resultMsg)
                            else -> actionListener.onFailed(serviceResult.resultCode,
                                serviceResult.resultMsg)
                        }
                    } catch (e: Exception) {
                        actionListener.onFailed(-3,
                            context.getString(R.string.parse_server_data_error))
                    } finally {
                        dimissLoadingDialog()
                    }
                }
            })
        }
    }

    override fun modifyUserPassword(
        account: String,
        oldPassword: String,
        newPassword: String,
        newPasswordAgain: String,
        actionListener: ActionListener<Void>
    ) {


        // Checks run as account, old password, new password, then match; the first failing one is
        // the only message reported.
        if (account.isEmpty())
            actionListener.onFailed(-1, "请输入帐号")
        else if (account.length < 6)
            actionListener.onFailed(-1, "帐号不能少于6位")
        else if (oldPassword.isEmpty())
            actionListener.onFailed(-1, "请输入旧密码")
        else if (oldPassword.length < 6)
            actionListener.onFailed(-1, "旧密码不能少于6位")
        else if (newPassword.isEmpty())
            actionListener.onFailed(-1, "请输入新密码")
        else if (newPassword.length < 6)
            actionListener.onFailed(-1, "新密码不能少于6位")
        else if (newPassword != newPasswordAgain)
            // Checked only after both length checks, so new "abc" with again "abd" reports the
            // length message, not this mismatch.
            actionListener.onFailed(-1, "输入2次的新密码不一致")
        else {

            showLoadingDialog("修改中...")

            // The old digest is sent as userPwd and the new one as userNewPwd; newPasswordAgain is
            // compared locally and never sent.
            val md5_old = MD5Util.makeMD5(oldPassword)
            val md5_new = MD5Util.makeMD5(newPassword)

            val params = mapOf("appID" to "APP_ID_PLACEHOLDER",
                "timestamp" to SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(
                    Date()),
                "userID" to account,
                "userPwd" to md5_old,
                "userNewPwd" to md5_new)
            //计算签名
            val sign = SignUtil.obtainSign(params)
            //将签名加到请求参数中
            val paras = params.toMutableMap()
            paras["sign"] = sign

            call = OkHttpUtils.post()
                .url(Constants.MODIFY_PWD)
                .params(paras)
                .build()

            call?.execute(object : StringCallback() {
                override fun onError(call: Call, e: Exception, id: Int) {
                    when {
                        call.isCanceled -> actionListener.onFailed(-1,
                            context.getString(R.string.call_cancel))
                        else -> {
                            actionListener.onFailed(-2,
                                context.getString(R.string.net_error))
                            dimissLoadingDialog()
                        }
                    }
                }

                override fun onResponse(response: String, id: Int) {
                    try {
                        val serviceResult =
                            JSON.parseObject(response, object : TypeReference<ServiceResult2<Void>>() {})
                        when (serviceResult.resultCode) {
                            0 -> actionListener.onSuccess(serviceResult.data,
                                serviceResult.resultMsg)
                            else -> actionListener.onFailed(serviceResult.resultCode,
                                serviceResult.resultMsg)
                        }
                    } catch (e: Exception) {
                        actionListener.onFailed(-3,
                            context.getString(R.string.parse_server_data_error))
                    } finally {
                        dimissLoadingDialog()
                    }
                }
            })
        }
    }

    /**
     * Shows no loading dialog, yet its callbacks still call dimissLoadingDialog, which acts on
     * whatever dialog an earlier action left in loadingDialog.
     */
    override fun userResetPassword(
        account: String,
        lastCardNo: String,
        actionListener: ActionListener<Void>
    ) {

        if (account.isEmpty())
            actionListener.onFailed(-1, "请输入帐号")
        else if (account.length < 6)
            actionListener.onFailed(-1, "帐号不能少于6位")
        else {

            val params = mapOf("appID" to "APP_ID_PLACEHOLDER",
                "timestamp" to SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(
                    Date()),
                "userID" to account)
            val paras = params.toMutableMap()
            when {
                // An empty lastCardNo is sent as the text "null". The field is added before
                // signing, so here the sign covers lastCardNo as well as appID, timestamp and
                // userID.
                lastCardNo.isEmpty() -> paras["lastCardNo"] = "null"
                else -> paras["lastCardNo"] = lastCardNo
            }
            //计算签名
            val sign = SignUtil.obtainSign(paras)
            //将签名加到请求参数中
            paras["sign"] = sign

            // Overwrites call, so a request from an earlier action can no longer be cancelled
            // through this instance.
            call = OkHttpUtils.post()
                .url(Constants.USER_RESET_PWD)
                .params(paras)
                .build()

            call?.execute(object : StringCallback() {
                override fun onError(call: Call, e: Exception, id: Int) {
                    when {
                        call.isCanceled -> actionListener.onFailed(-1,
                            context.getString(R.string.call_cancel))
                        else -> {
                            actionListener.onFailed(-2,
                                context.getString(R.string.net_error))
                            dimissLoadingDialog()
                        }
                    }
                }

                override fun onResponse(response: String, id: Int) {
                    try {
                        val serviceResult =
                            JSON.parseObject(response, object : TypeReference<ServiceResult2<Void>>() {})
                        when (serviceResult.resultCode) {
                            0 -> actionListener.onSuccess(serviceResult.data,
                                serviceResult.resultMsg)
                            else -> actionListener.onFailed(serviceResult.resultCode,
                                serviceResult.resultMsg)
                        }
                    } catch (e: Exception) {
                        actionListener.onFailed(-3,
                            context.getString(R.string.parse_server_data_error))
                    } finally {
                        dimissLoadingDialog()
                    }
                }
            })
        }
    }

    /**
     * Takes no input and shows no dialog; only appID and timestamp are signed.
     */
    override fun userGetAD(actionListener: ActionListener<List<ADImg>>) {

        val params = mapOf("appID" to "APP_ID_PLACEHOLDER",
            "timestamp" to SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Date()))
        //计算签名
        val sign = SignUtil.obtainSign(params)
        //将签名加到请求参数中
        val paras = params.toMutableMap()
        paras["sign"] = sign

        call = OkHttpUtils.post()
            .url(Constants.USER_GET_AD)
            .params(paras)
            .build()

        call?.execute(object : StringCallback() {
            override fun onError(call: Call, e: Exception, id: Int) {
                when {
                    call.isCanceled -> actionListener.onFailed(-1,
                        context.getString(R.string.call_cancel))
                    else -> {
                        actionListener.onFailed(-2,
                            context.getString(R.string.net_error))
                        dimissLoadingDialog()
                    }
                }
            }

            override fun onResponse(response: String, id: Int) {
                try {
                    val serviceResult =
                        JSON.parseObject(response, object : TypeReference<ServiceResult2<List<ADImg>>>() {})
                    when (serviceResult.resultCode) {
                        0 -> actionListener.onSuccess(serviceResult.data,
                            serviceResult.resultMsg)
                        else -> actionListener.onFailed(serviceResult.resultCode,
                            serviceResult.resultMsg)
                    }
                } catch (e: Exception) {
                    actionListener.onFailed(-3,
                        context.getString(R.string.parse_server_data_error))
                } finally {
                    dimissLoadingDialog()
                }
            }
        })
    }

    /**
     * Aborts only the request held in call. A cancelled request reaches onError, where the
     * isCanceled check gives -1.
     */
    override fun cancelCall() {
        call?.cancel()
    }

    /**
     * Builds a new dialog on every call; its dismiss listener calls cancelCall, so closing it by
     * back key or outside touch aborts the pending request.
     */
    private fun showLoadingDialog(content: String) {
        loadingDialog = AlertDialog.Builder(context).setMessage(content).create()
        loadingDialog?.setOnDismissListener {
            cancelCall()
        }
        loadingDialog?.show()
    }

    private fun dimissLoadingDialog() {
        // Does nothing if no dialog has been created yet.
        loadingDialog?.dismiss()
    }
}
