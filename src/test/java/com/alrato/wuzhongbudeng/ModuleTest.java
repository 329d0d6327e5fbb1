package com.alrato.wuzhongbudeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.GridView;

import com.alrato.wuzhongbudeng.main.BuDengMainActivity;
import com.alrato.wuzhongbudeng.ui.ChooseMoneyActivity;
import com.alrato.wuzhongbudeng.user.UserLoginActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServers;
import testutil.Ui;

/** On a phone with NFC, starts the stand-in servers (fresh seed data) and drives the module's screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class ModuleTest {
    static final String USER = "13800000001", PASSWORD = "123456";

    @Before
    public void startServersOnAnNfcPhone() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        StandInServers.start();
        StandInServers.reset();
    }

    static BuDengMainActivity home() {
        return Robolectric.buildActivity(BuDengMainActivity.class).setup().get();
    }

    /** Taps a cell of the home grid; returns the screen it starts. */
    static Intent cell(BuDengMainActivity home, int position) {
        GridView grid = home.findViewById(R.id.nine_rectangle_grid_view);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return shadowOf(home).getNextStartedActivity();
    }

    static <T extends Activity> ActivityController<T> open(Intent intent, Class<T> cls) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks a view and waits for the toast the answer shows. */
    static void clickAndWaitToast(Activity a, int id, String toast) {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        Ui.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The login screen the recharge cell leads to when no one is logged in. */
    static UserLoginActivity loginScreen() {
        ChooseMoneyActivity choose = open(cell(home(), 0), ChooseMoneyActivity.class).get();
        assertEquals("尚未登录，请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(choose.isFinishing());
        return open(shadowOf(choose).getNextStartedActivity(), UserLoginActivity.class).get();
    }

    /** Logs in on the module's login screen. */
    static void login(String account, String password) {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        type(login, R.id.et_login_account, account);
        type(login, R.id.et_login_password, password);
        clickAndWaitToast(login, R.id.bt_login, "登录成功");
    }
}
