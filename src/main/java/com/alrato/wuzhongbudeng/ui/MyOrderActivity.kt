/*
 * Shows the signed-in user's orders in a tabbed pager of order fragments, and sends users with no
 * stored login to the login screen instead. onCreate reads the stored phone number, passes it to
 * each fragment as the "tel_no" argument and builds the pager. onResume then calls getDataFromNet
 * each time the screen returns. That method queries orders on a background thread, sorts the
 * result by status into per-tab lists and pushes them to the fragments. The lateinit fragments and
 * questAction are set only in the logged-in branch of onCreate, so later code depends on that
 * branch having run.
 */
package com.alrato.wuzhongbudeng.ui

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import com.alrato.wuzhongbudeng.R
import com.alrato.wuzhongbudeng.core.action.ActionListener
import com.alrato.wuzhongbudeng.core.action.QuestAction
import com.alrato.wuzhongbudeng.core.actionImpl.QuestActionImpl
import com.alrato.wuzhongbudeng.core.bean.IOrderInfo
import com.alrato.wuzhongbudeng.ui.frament.BaseOrderFragment
import com.alrato.wuzhongbudeng.ui.frament.adapter.OrderFragmentPagerAdapter
import com.alrato.wuzhongbudeng.user.UserLoginActivity
import com.alrato.wuzhongbudeng.util.MySharedPreferencesUtil
import com.alrato.wuzhongbudeng.util.MyToastUtil
import com.alrato.wuzhongbudeng.util.WLog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MyOrderActivity : BaseToolBarActivity() {
    lateinit var orderPaidFragment: BaseOrderFragment
    lateinit var orderRechargedFragment: BaseOrderFragment
    lateinit var orderRefundFragment: BaseOrderFragment

    /**
     * Fragments and tab titles are parallel lists: index i of each feeds the same pager page, so
     * they must be added in the same order.
     */
    private val mFragments = mutableListOf<Fragment>()

    private val mTabTitle = mutableListOf<String>()

    lateinit var questAction: QuestAction

    /**
     * These lists are reused across refreshes, and onSuccess clears all four before refilling them
     * so repeated onResume calls do not duplicate entries.
     */
    private var mOrders: MutableList<IOrderInfo> = mutableListOf()

    private var orderPaids: MutableList<IOrderInfo> = mutableListOf()
    private var orderRechargeds: MutableList<IOrderInfo> = mutableListOf()
    private var orderRefunds: MutableList<IOrderInfo> = mutableListOf()

    var telNo: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_order)
        val title = getString(R.string.wuzhong_module_my_order)
        setToolBarTitle(title)

        // The stored login value is the phone number, and the empty default means nobody has
        // logged in.
        val result = MySharedPreferencesUtil.getData(this, UserLoginActivity.userAccountLoginSuccess, "")
        if ((result as String).isEmpty()) {
            MyToastUtil.showToast(this, "尚未登录，请先登录")
            startActivity(Intent(this, UserLoginActivity::class.java))
            finish()
        } else {
            // 获取手机号
            telNo = result
            WLog.d("获取的手机号is " + telNo);
            orderPaidFragment = BaseOrderFragment()
            orderRechargedFragment = BaseOrderFragment()
            orderRefundFragment = BaseOrderFragment()
            // One Bundle instance is shared as the arguments of all three fragments.
            val bundle = Bundle()
            bundle.putString("tel_no", telNo)
            orderPaidFragment.arguments = bundle
            orderRechargedFragment.arguments = bundle
            orderRefundFragment.arguments = bundle

            // Only the paid and recharged fragments become pages, and the tab titles follow the
            // same two-item order.
            mFragments.add(orderPaidFragment)
            mFragments.add(orderRechargedFragment)
            mTabTitle.add(getString(R.string.wuzhong_module_my_order_not_done))
            mTabTitle.add(getString(R.string.wuzhong_module_my_order_done))

            val fm = supportFragmentManager
            val mPagerAdapter = OrderFragmentPagerAdapter(fm, mFragments, mTabTitle)
            val viewPager = findViewById<ViewPager>(R.id.viewpager_my_order)
            viewPager.adapter = mPagerAdapter

            val tabLayout = findViewById<TabLayout>(R.id.tab_my_order)
            // Links tab selection and page swipes, taking the tab labels from the adapter's
            // titles.
            tabLayout.setupWithViewPager(findViewById(R.id.viewpager_my_order))


            questAction = QuestActionImpl(this)
        }

    }

    override fun onResume() {
        super.onResume()
        getDataFromNet()
    }

    fun getDataFromNet() {
        // The request runs off the main thread, and failure toasts are posted back through
        // runOnUiThread.
        val thread = Thread(Runnable {
            val paras = HashMap<String, String>()
            paras.put("appID", "YOUR_APP_ID")
            // Produces a 14-digit local-time string; for example, a time of 14:05:09 ends in
            // "140509".
            val sdf = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
            val timestamp = sdf.format(Date())
            paras.put("timestamp", timestamp)

            // telNo is set only in the logged-in branch of onCreate.
            paras.put("userID", telNo!!)
            questAction.getOrderInfo(paras, object : ActionListener<List<IOrderInfo>> {
                override fun onFailed(errCode: Int, msg: String) {
                    runOnUiThread {
                        kotlin.run {
                            MyToastUtil.showToast(this@MyOrderActivity, msg)
                        }
                    }
                }

                override fun onSuccess(data: List<IOrderInfo>, msg: String) {
                    mOrders.clear()
                    orderPaids.clear()
                    orderRechargeds.clear()
                    orderRefunds.clear()
                    // Sorting example: status "02" or "04" goes to the paid list with isShow true,
                    // "00" goes to recharged and "03" to refunds, both with isShow false, and any
                    // other status is dropped.
                    mOrders.addAll(data)
                    // 按订单状态分组
                    for (orderInfo in mOrders) {
                        // 没有订单状态的不处理
                        when (orderInfo.orderStatus) {
                            "00" -> {
                                orderInfo.isShow = false
                                orderRechargeds.add(orderInfo)
                            }
                            "03" -> {
                                orderInfo.isShow = false
                                orderRefunds.add(orderInfo)
                            }
                            "02", "04" -> {
                                orderInfo.isShow = true
                                orderPaids.add(orderInfo)
                            }
                        }
                    }
                    // 通知数据改变
                    orderPaidFragment.notifyResult(orderPaids)
                    orderRechargedFragment.notifyResult(orderRechargeds)
                }
            })
        })
        thread.start()

    }

    /**
     * Contract for receiving a replaced order list, and JvmSuppressWildcards keeps the Java
     * parameter type as List<IOrderInfo> rather than a wildcard list.
     */
    interface NotifyDataChange {
        fun notifyResult(orders: List<@JvmSuppressWildcards IOrderInfo>)
    }
}
