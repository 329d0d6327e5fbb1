/*
 * Exercises the account screens against the order servers: the home banner and grid, login from
 * the recharge cell, register and password reset, and changing the password from the menu. The
 * stored login account, read by account, decides what the menu shows. A successful login sets it
 * and logging out clears it. login from ModuleTest works on a fresh login screen, so a home screen
 * built earlier sees the new state only at its next onPrepareOptionsMenu.
 */
package com.alrato.wuzhongbudeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ImageView;

import com.alrato.wuzhongbudeng.constant.Constants;
import com.alrato.wuzhongbudeng.main.BuDengMainActivity;
import com.alrato.wuzhongbudeng.ui.ChooseMoneyActivity;
import com.alrato.wuzhongbudeng.ui.MyOrderActivity;
import com.alrato.wuzhongbudeng.user.UserLoginActivity;
import com.alrato.wuzhongbudeng.user.UserModifyPasswordActivity;
import com.alrato.wuzhongbudeng.util.AccountSaveCardNoManager;
import com.alrato.wuzhongbudeng.util.MySharedPreferencesUtil;
import com.youth.banner.Banner;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import testutil.Ui;

/** Home, login, register / reset password, modify password. */
public class UserJobsTest extends ModuleTest {

    private static String account(Activity a) {
        // An empty string means nobody is logged in.
        return (String) MySharedPreferencesUtil.getData(a, UserLoginActivity.userAccountLoginSuccess, "");
    }

    @Test
    public void homeShowsServerAdsOrTheBundledOne_opensCellsAndMenuOnlyWhenLoggedIn() {
        OkHttpClient client = OkHttpUtils.getClient();
        // Replacing the shared OkHttpUtils client with one that fails every call makes the ad
        // request fail, so the banner falls back to the bundled img_ad. The original client is put
        // back in finally.
        OkHttpUtils.initClient(client.newBuilder().addInterceptor(chain -> {
            throw new IOException("no network");
        }).build());
        try {
            Banner offline = home().findViewById(R.id.banner);
            // The banner's images field is private, so it is read by reflection. The second wait
            // checks that a picture was actually drawn.
            Ui.waitUntil(() -> !((List<?>) ReflectionHelpers.getField(offline, "images")).isEmpty());
            assertEquals(Collections.singletonList(R.mipmap.img_ad), ReflectionHelpers.getField(offline, "images"));
            Ui.waitUntil(() -> ((ImageView) offline.getChildAt(0)).getDrawable() != null);
        } finally {
            OkHttpUtils.initClient(client);
        }

        BuDengMainActivity home = home();
        Banner banner = home.findViewById(R.id.banner);
        Ui.waitUntil(() -> !((List<?>) ReflectionHelpers.getField(banner, "images")).isEmpty());
        // With a working network, the banner shows the ad URL that the server returns under
        // BASE_URL.
        assertEquals(Collections.singletonList(Constants.BASE_URL + "/ad/ad1.png"), ReflectionHelpers.getField(banner, "images"));
        Ui.waitUntil(() -> ((ImageView) banner.getChildAt(0)).getDrawable() != null);
        // Both cells start their screens even without a login, and those screens then handle the
        // missing account themselves.
        assertEquals(ChooseMoneyActivity.class.getName(), cell(home, 0).getComponent().getClassName());
        assertEquals(MyOrderActivity.class.getName(), cell(home, 1).getComponent().getClassName());

        RoboMenu menu = new RoboMenu(home);
        home.onPrepareOptionsMenu(menu);
        // The menu has no items while nobody is logged in.
        assertEquals(0, menu.size());
        login(USER, PASSWORD);
        home.onPrepareOptionsMenu(menu);
        assertEquals("修改密码", menu.getItem(0).getTitle().toString());
        assertEquals("退出登录", menu.getItem(1).getTitle().toString());
        home.onOptionsItemSelected(menu.getItem(1));
        // Logging out asks for confirmation first, and only the positive button clears the stored
        // account.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.waitUntil(() -> "".equals(account(home)));
        home.onPrepareOptionsMenu(menu);
        assertEquals(0, menu.size());
    }

    @Test
    public void loginFromTheRechargeCell_refusesEmptyAndWrongInput_storesTheAccount() {
        // The login screen is reached the way a user would reach it, through the recharge cell's
        // toast and redirect.
        UserLoginActivity login = loginScreen();

        clickAndWaitToast(login, R.id.bt_login, "请输入帐号");
        type(login, R.id.et_login_account, USER);
        type(login, R.id.et_login_password, "654321");
        clickAndWaitToast(login, R.id.bt_login, "帐号或密码错误");
        // A wrong password stores no account.
        assertEquals("", account(login));
        type(login, R.id.et_login_password, PASSWORD);
        clickAndWaitToast(login, R.id.bt_login, "登录成功");
        // A successful login closes the login screen and stores the account.
        assertTrue(login.isFinishing());
        assertEquals(USER, account(login));
    }

    @Test
    public void registerAndResetPasswordWithTheNewestSavedCard() {
        UserLoginActivity login = loginScreen();
        type(login, R.id.et_login_account, "13900000009");
        type(login, R.id.et_login_password, "12345");
        // Registration needs a password of at least six characters, so five is refused.
        clickAndWaitToast(login, R.id.bt_register, "密码不能少于6位");
        type(login, R.id.et_login_password, "654321");
        clickAndWaitToast(login, R.id.bt_register, "注册成功");
        clickAndWaitToast(login, R.id.bt_register, "该帐号已注册");
        // no saved card: "null" is sent, which the server expects for an account without orders
        login.findViewById(R.id.bt_reset_password).performClick();
        Ui.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("密码已重置为"));

        type(login, R.id.et_login_account, USER);
        // For USER the reset checks the last recharged card number, and with no saved card it is
        // refused.
        clickAndWaitToast(login, R.id.bt_reset_password, "最后充值卡号不符");
        AccountSaveCardNoManager.saveCardNo(login, "3100000000000000009", USER);
        // Two card numbers are saved for USER before the reset is tried again.
        AccountSaveCardNoManager.saveCardNo(login, "3100000000000000011", USER);
        // The toast is cleared so that the wait matches only the answer to this click.
        ShadowToast.reset();
        login.findViewById(R.id.bt_reset_password).performClick();
        Ui.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("密码已重置为"));
    }

    @Test
    public void modifyPasswordFromTheMenu() {
        login(USER, PASSWORD);
        BuDengMainActivity home = home();
        RoboMenu menu = new RoboMenu(home);
        home.onPrepareOptionsMenu(menu);
        home.onOptionsItemSelected(menu.getItem(0));
        UserModifyPasswordActivity modify = open(shadowOf(home).getNextStartedActivity(), UserModifyPasswordActivity.class).get();
        type(modify, R.id.et_old_password, PASSWORD);
        type(modify, R.id.et_new_password, "abcdef");
        type(modify, R.id.et_new_password_again, "abcdeg");
        clickAndWaitToast(modify, R.id.bt_modify_password, "输入2次的新密码不一致");
        type(modify, R.id.et_new_password_again, "abcdef");
        clickAndWaitToast(modify, R.id.bt_modify_password, "修改成功");
        assertTrue(modify.isFinishing());
        // This login waits for the success toast, so it passing shows that the new password
        // reached the server.
        login(USER, "abcdef");
    }
}
