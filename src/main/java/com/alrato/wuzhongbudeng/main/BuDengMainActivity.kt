/*
 * Builds the main screen: an auto-rotating advertisement banner loaded through userAction, falling
 * back to a bundled image when the request fails, and a two-cell grid that opens the recharge and
 * order screens. onCreate must set the layout before setToolBarTitle, because the base class wires
 * the toolbar inside setContentView. The options menu is rebuilt from the stored login account
 * whenever it is invalidated. Both onResume and logout invalidate it, so its two items appear only
 * while a non-empty account is stored, and logging out stores an empty string there.
 */
package com.alrato.wuzhongbudeng.main

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.alrato.wuzhongbudeng.R
import com.alrato.wuzhongbudeng.constant.Constants
import com.alrato.wuzhongbudeng.core.action.ActionListener
import com.alrato.wuzhongbudeng.core.action.UserActionImpl
import com.alrato.wuzhongbudeng.core.bean.ADImg
import com.alrato.wuzhongbudeng.main.ninerectangle.NineRectangleGridViewAdapter
import com.alrato.wuzhongbudeng.main.utils.GlideImageLoader
import com.alrato.wuzhongbudeng.ui.BaseToolBarActivity
import com.alrato.wuzhongbudeng.ui.ChooseMoneyActivity
import com.alrato.wuzhongbudeng.ui.MyOrderActivity
import com.alrato.wuzhongbudeng.user.UserLoginActivity
import com.alrato.wuzhongbudeng.user.UserModifyPasswordActivity
import com.alrato.wuzhongbudeng.util.MySharedPreferencesUtil
import com.alrato.wuzhongbudeng.util.MyToastUtil
import kotlinx.android.synthetic.main.activity_bu_deng_main.*

class BuDengMainActivity : BaseToolBarActivity() {

    val userAction = UserActionImpl(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bu_deng_main)
        setToolBarTitle("吴忠公交IC卡补登")

        addBanner()

        initNineRectangle()
    }

    private fun addBanner() {

        // Both callbacks end in startBanner, so the banner starts once whichever way the request
        // ends.
        userAction.userGetAD(object : ActionListener<List<ADImg>> {
            override fun onSuccess(data: List<ADImg>?, msg: String?) {

                val images = ArrayList<String>()


                data?.forEach {

                    if (it.imageUri != null)
                        if (it.imageUri.length > 0)
                            // Only non-null, non-empty image paths are kept, each appended to the
                            // Constants.BASE_URL. If every entry is blank, the banner gets an
                            // empty list.
                            images.add(Constants.BASE_URL + it.imageUri)
                }

                // Example: entries with imageUri "a.png", "" and null yield the single URL
                // Constants.BASE_URL + "a.png".
                banner.setImages(images)

                startBanner()


            }

            override fun onFailed(errCode: Int, msg: String?) {

                // Fall back to the bundled advertisement image
                val images = ArrayList<Any>()

                images.add(R.mipmap.img_ad)


                banner.setImages(images)

                startBanner()

            }
        })
    }

    // The loader and the 3000 ms interval must be set before start(), which begins display and
    // rotation.
    private fun startBanner() {

        banner.setImageLoader(GlideImageLoader())
        banner.setDelayTime(3000)
        banner.start()
    }

    private fun initNineRectangle() {


        nine_rectangle_grid_view.selector = ColorDrawable(Color.TRANSPARENT)

        val texts = arrayOf("卡片充值", "我的订单")
        val imageIds = intArrayOf(R.mipmap.ic_recharge, R.mipmap.ic_order)
        nine_rectangle_grid_view.adapter = NineRectangleGridViewAdapter(this, texts, imageIds)

        // Positions follow the order of texts and imageIds, so 0 is the recharge cell and 1 the
        // order cell. Any other position does nothing.
        nine_rectangle_grid_view.setOnItemClickListener { _, _, position, _ ->

            when (position) {

                0 -> {
                    startActivity(Intent(this, ChooseMoneyActivity::class.java))
                }
                1 -> {
                    startActivity(Intent(this, MyOrderActivity::class.java))
                }

            }
        }


    }


    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.clear()

        // The empty default makes a missing account read as logged out. The cast assumes the
        // stored value is a String.
        val loginAccount = MySharedPreferencesUtil.getData(this, UserLoginActivity.userAccountLoginSuccess, "") as String

        if (!"".equals(loginAccount)) {
            // Item ids 0 and 1 here are the same ids that onOptionsItemSelected tests.
            menu?.add(0, 0, 0, "修改密码")
            menu?.add(0, 1, 0, "退出登录")
        }

        return true
    }




    override fun onOptionsItemSelected(item: MenuItem?): Boolean {


        if (item?.itemId == 0) {
            startActivity(Intent(this, UserModifyPasswordActivity::class.java))
            return true
        }

        if (item?.itemId == 1) {
            val loginAccount = MySharedPreferencesUtil.getData(this, UserLoginActivity.userAccountLoginSuccess, "") as String

            // Guards against a menu that was built before the stored account was cleared.
            if ("".equals(loginAccount)) {
                MyToastUtil.showToast(this, "尚未登录，无需退出")
                return true
            }


            AlertDialog.Builder(this).setTitle("退出登录").setMessage("是否退出登录？").setPositiveButton("确定", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    // Stores the same empty value that onPrepareOptionsMenu treats as logged out.
                    // invalidateOptionsMenu then rebuilds the menu without either item.
                    MySharedPreferencesUtil.putData(this@BuDengMainActivity, UserLoginActivity.userAccountLoginSuccess, "")
                    MyToastUtil.showToast(this@BuDengMainActivity, "退出成功")
                    invalidateOptionsMenu()
                }
            }).setNegativeButton("取消", null).show()

            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds the menu each time the screen returns to the foreground, so a login made on
        // another screen shows up here.
        invalidateOptionsMenu()



    }
}
