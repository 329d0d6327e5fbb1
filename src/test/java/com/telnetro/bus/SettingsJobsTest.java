/*
 * Checks the settings side of MainActivity and the screens its rows open. Each test builds its own
 * MainActivity through BusTest.main() and clicks rows by id. It then checks one of four things:
 * the text a view shows, the intent a click started, the latest dialog or toast, or the requests
 * that AppApiServer logged in its received list. Network answers arrive off the main thread, so
 * every check that depends on the server goes through Ui.waitUntil.
 */
package com.telnetro.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrato.wuzhongbudeng.main.BuDengMainActivity;
import com.telnetro.bus.activity.LoginActivity;
import com.telnetro.bus.activity.MainActivity;
import com.telnetro.bus.activity.SetAboutUsActivity;
import com.telnetro.bus.activity.SetComplaintActivity;
import com.telnetro.bus.activity.SetOpinionActivity;
import com.telnetro.bus.activity.SetToolSetActivity;
import com.telnetro.bus.activity.ShareActivity;
import com.telnetro.bus.activity.TansferSearchActivity;
import com.telnetro.bus.bean.AppBundle;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.AppApiServer;
import testutil.Ui;

public class SettingsJobsTest extends BusTest {

    /**
     * Reads a view's current text as a String. It throws a ClassCastException if the id is not a
     * TextView, and a NullPointerException if the activity has no such view.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Counts the logged requests whose entry starts with the name and then a space, so "AppUse"
     * does not also match a longer name. For example, ["AppUse a", "AppInstall b", "AppUse c"]
     * with "AppUse" gives 2.
     */
    private static long count(List<String> received, String name) {
        return received.stream().filter(s -> s.startsWith(name + " ")).count();
    }

    @Test
    public void startReportsInstallOnceAndUseEveryTime_andLeadsToTransferSearch() {
        MainActivity main = main().get();
        assertEquals("设置", text(main, R.id.tvTitleText));
        Intent search = click(main, R.id.btnTransfer);
        assertEquals(TansferSearchActivity.class.getName(), search.getComponent().getClassName());
        // A second MainActivity is built only for its startup reports; the activity itself is not
        // used.
        main().get();
        // The install count is read once this wait ends, after both use reports have been logged.
        Ui.waitUntil(() -> count(AppApiServer.received, "AppUse") == 2);
        assertEquals(1, count(AppApiServer.received, "AppInstall"));
        // The first request logged must carry the app's package name.
        assertTrue(AppApiServer.received.get(0).contains("com.telnetro.xhgj"));
    }

    @Test
    public void settingsShowCityVersionAndProductRows() {
        MainActivity main = main().get();
        assertEquals("未选择城市", text(main, R.id.tvCity));
        assertEquals("1.0.0.0822", text(main, R.id.tvVersion));
        assertEquals("我的设置", text(main, R.id.tvSet));
        // The three rows below are expected visible while AppBundle reports product mode.
        assertTrue(AppBundle.isProduct());
        for (int id : new int[] {R.id.rlSelectCity, R.id.rlComplaint, R.id.rlChangeLanguage}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
    }

    @Test
    public void chosenCityIsShownAndKeptAcrossRestarts() {
        ActivityController<MainActivity> main = main();
        // Index 1 is the second city in the server's list.
        chooseCity(main, 1);
        assertEquals("银川公交", text(main.get(), R.id.tvCity));
        assertEquals("127.0.0.1", AppBundle.getCurrentCityInfo().getServerIP());
        // A freshly built MainActivity still shows the city, so the choice outlives the activity
        // that made it.
        assertEquals("银川公交", text(main().get(), R.id.tvCity));
    }

    @Test
    public void updateCheckOffersTheNewerVersion() {
        // The update check answers asynchronously, so the dialog is awaited rather than read at
        // once.
        click(main().get(), R.id.rlCurrentVersion);
        Ui.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getTitle().toString().contains("1.0.1.0101"));
        // The message must end with the download path of the newer version's apk.
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith("/AppApiServer/download/xhgj-1.0.1.0101.apk"));
    }

    @Test
    public void callServiceOpensTheDialer() {
        Intent dial = click(main().get(), R.id.rlCallService);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    /**
     * The screen is typed as SetOpinionActivity because the class bound lets cls also be
     * SetComplaintActivity. Each call builds a new MainActivity. The helper returns only once the
     * latest toast equals the expected text, so a wrong answer fails by timeout.
     */
    private static void submit(Class<? extends SetOpinionActivity> cls, int row, String content, String toast) {
        ActivityController<MainActivity> main = main();
        SetOpinionActivity screen = open(main, click(main.get(), row), cls).get();
        ((EditText) screen.findViewById(R.id.etContent)).setText(content);
        screen.findViewById(R.id.btnSubmit).performClick();
        Ui.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void messageBookRefusesEmptyTextAndShowsTheAnswer() {
        submit(SetOpinionActivity.class, R.id.rlMessageBook, "  ", "内容不能为空");
        submit(SetOpinionActivity.class, R.id.rlMessageBook, "站牌看不清", "提交成功");
        assertEquals(1, count(AppApiServer.received, "Suggest"));
    }

    @Test
    public void complaintIsSent() {
        submit(SetComplaintActivity.class, R.id.rlComplaint, "司机未停站", "提交成功");
        // The complaint must be the newest request the server logged.
        assertTrue(AppApiServer.received.get(AppApiServer.received.size() - 1).startsWith("Complaint "));
    }

    @Test
    public void aboutToolSetAndShareScreens() {
        // All three screens are opened from the same MainActivity, which open() pauses each time.
        ActivityController<MainActivity> main = main();
        SetAboutUsActivity about = open(main, click(main.get(), R.id.rlAboutUs), SetAboutUsActivity.class).get();
        assertEquals("当前版本 1.0.0.0822", text(about, R.id.tvAboutVersion));
        SetToolSetActivity tools = open(main, click(main.get(), R.id.rlToolSet), SetToolSetActivity.class).get();
        assertEquals("工具箱", text(tools, R.id.tvTitleText));
        ShareActivity share = open(main, click(main.get(), R.id.rlShare), ShareActivity.class).get();
        Intent chooser = click(share, R.id.btnShare);
        // The share button starts a chooser; the actual send intent is wrapped inside it as
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("掌上公交"));
    }

    @Test
    public void languageSwitchRestartsInEnglish() {
        MainActivity main = main().get();
        // The language row shows a dialog with a list. The test finds that list by searching the
        // dialog's view tree, because it has no id.
        click(main, R.id.rlChangeLanguage);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Item 1 is the choice that must switch the app to English.
        find(sheet.getWindow().getDecorView(), ListView.class).performItemClick(null, 1, 1);
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(main.isFinishing());
        MainActivity english = main().get();
        assertEquals("Settings", text(english, R.id.tvTitleText));
        assertEquals("No city", text(english, R.id.tvCity));
    }

    @Test
    public void userCentreIsTheModuleLoginAndECardOpensTheModule() {
        ActivityController<MainActivity> main = main();
        // The user centre row opens the other module's LoginActivity. Its title is compared with
        // that module's string resource rather than a fixed literal.
        LoginActivity login = open(main, click(main.get(), R.id.rlUserCenter), LoginActivity.class).get();
        assertEquals(login.getString(com.alrato.wuzhongbudeng.R.string.wuzhong_module_user_login),
                text(login, com.alrato.wuzhongbudeng.R.id.toolbar_center_title));
        Intent ecard = click(main.get(), R.id.rlEcard);
        assertEquals(BuDengMainActivity.class.getName(), ecard.getComponent().getClassName());
    }
}
