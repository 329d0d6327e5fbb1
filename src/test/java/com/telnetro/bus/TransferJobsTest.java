/*
 * Checks the transfer search flow end to end: input checks and history on the search screen, the
 * solution list, the detail legs, the reverse action, and the route screen for a one-leg solution.
 * solutions() chains the launcher, the choice of the first city, a search and the solution screen
 * it leads to, so each test starts from that screen with server data. Stations and lines in the
 * assertions come from the server's data for that first city.
 */
package com.telnetro.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telnetro.bus.activity.MainActivity;
import com.telnetro.bus.activity.RouteStationActivity;
import com.telnetro.bus.activity.TansferSearchActivity;
import com.telnetro.bus.activity.TansferSolutionActivity;
import com.telnetro.bus.activity.TansferSolutionDetailActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import testutil.Ui;

public class TransferJobsTest extends BusTest {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types the pair into the search screen and taps search. */
    static void search(TansferSearchActivity screen, String from, String to) {
        ((EditText) screen.findViewById(R.id.tvFromStation)).setText(from);
        ((EditText) screen.findViewById(R.id.tvToStation)).setText(to);
        // Idling the main looper right after the click lets posted work run. Local refusals, such
        // as identical stations, can then be asserted at once without waiting.
        screen.findViewById(R.id.btnTransferSearch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the launcher with the first city chosen: searches the pair and opens the solution screen it leads to. */
    static ActivityController<TansferSolutionActivity> solutions(String from, String to) {
        ActivityController<MainActivity> main = main();
        chooseCity(main, 0);
        ActivityController<TansferSearchActivity> search = open(main, click(main.get(), R.id.btnTransfer), TansferSearchActivity.class);
        search(search.get(), from, to);
        // peek waits for the started intent without taking it, so getNextStartedActivity can still
        // take it on the next line.
        Ui.waitUntil(() -> shadowOf(search.get()).peekNextStartedActivity() != null);
        return open(search, shadowOf(search.get()).getNextStartedActivity(), TansferSolutionActivity.class);
    }

    @Test
    public void searchRefusesMistakesKeepsHistoryAndOpensSolutions() {
        ActivityController<MainActivity> main = main();
        ActivityController<TansferSearchActivity> ctrl = open(main, click(main.get(), R.id.btnTransfer), TansferSearchActivity.class);
        TansferSearchActivity screen = ctrl.get();
        // Identical stations are refused locally, so the toast is read without waiting.
        search(screen, "火车站", "火车站");
        assertEquals("起点站和终点站不能相同", ShadowToast.getTextOfLatestToast());
        search(screen, "火车站", "学校");
        // No city has been chosen yet on this path, so the search fails with the ask to choose a
        // city.
        Ui.waitUntil(() -> "无法连接服务器，请先选择城市".equals(ShadowToast.getTextOfLatestToast()));

        // The search screen is paused while a city is chosen through MainActivity. chooseCity
        // resumes MainActivity, so it is paused again before the search screen resumes, as on
        // going back.
        ctrl.pause();
        chooseCity(main, 0);
        main.pause();
        ctrl.resume();
        // The exchange button swaps the two fields: from "火车站"/"学校" the start becomes "学校".
        click(screen, R.id.ivStationExchange);
        assertEquals("学校", text(screen, R.id.tvFromStation));
        search(screen, "机场", "学校");
        Ui.waitUntil(() -> "没有找到换乘方案".equals(ShadowToast.getTextOfLatestToast()));
        search(screen, "火车站", "学校");
        Ui.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent solutions = shadowOf(screen).getNextStartedActivity();
        assertEquals(TansferSolutionActivity.class.getName(), solutions.getComponent().getClassName());
        // The destination is passed to the solution screen in the "to" extra.
        assertEquals("学校", solutions.getStringExtra("to"));

        ListView history = screen.findViewById(R.id.lvHistory);
        // Of the four searches tried, the history keeps two, and the newest pair comes first.
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("火车站 → 学校", history.getAdapter().getItem(0));
        history.performItemClick(null, 0, 0);
        // A search started from a history entry carries fromQueryFragment set to true.
        assertTrue(shadowOf(screen).getNextStartedActivity().getBooleanExtra("fromQueryFragment", false));
        click(screen, R.id.ibDelHistory);
        assertEquals(0, history.getAdapter().getCount());
    }

    @Test
    public void solutionsListDetailAndReverseFromTheDetail() {
        ActivityController<TansferSolutionActivity> ctrl = solutions("火车站", "学校");
        TansferSolutionActivity screen = ctrl.get();
        ListView lv = screen.findViewById(R.id.lvSolution);
        assertTrue(lv.getAdapter().getCount() > 0);
        lv.performItemClick(null, 0, 0);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // The clicked row index goes to the detail screen as "position"; -1 would mean the extra
        // is missing.
        assertEquals(0, intent.getIntExtra("position", -1));
        ActivityController<TansferSolutionDetailActivity> detail = open(ctrl, intent, TansferSolutionDetailActivity.class);
        ListView legs = detail.get().findViewById(R.id.lvDetail);
        // Each leg reads as line, direction, boarding stop, alighting stop and stop count; here
        // the trip changes at 体育馆.
        assertEquals("1路（上行）：火车站 上车，体育馆 下车，3 站", legs.getAdapter().getItem(0));
        assertEquals("2路（上行）：体育馆 上车，学校 下车，1 站", legs.getAdapter().getItem(1));
        detail.get().findViewById(R.id.btnDetailReverse).performClick();
        // The reverse button reports RESULT_OK to whoever started the detail screen.
        assertEquals(Activity.RESULT_OK, shadowOf(detail.get()).getResultCode());
        detail.pause();
        ctrl.resume();
        // The result is delivered to the resumed solution screen with the same intent that started
        // the detail screen, so that Robolectric can match it to that request. The screen then
        // swaps its start and end.
        shadowOf(screen).receiveResult(intent, Activity.RESULT_OK, null);
        Ui.waitUntil(() -> text(screen, R.id.tvTransferFrom).equals("学校"));
        assertEquals("火车站", text(screen, R.id.tvTransferTo));
    }

    @Test
    public void oneLegSolutionOpensTheRouteWithTheBoardingStationMarked() {
        // This pair is served by one line only, so clicking the solution opens the line's route
        // instead of a detail.
        ActivityController<TansferSolutionActivity> ctrl = solutions("人民广场", "体育馆");
        TansferSolutionActivity screen = ctrl.get();
        ((ListView) screen.findViewById(R.id.lvSolution)).performItemClick(null, 0, 0);
        Ui.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        RouteStationActivity route = open(ctrl, shadowOf(screen).getNextStartedActivity(), RouteStationActivity.class).get();
        assertEquals("1路", text(route, R.id.tvTitleText));
        assertEquals("火车站 → 体育馆", text(route, R.id.tvRouteName));
        ListView stations = route.findViewById(R.id.lvStation);
        // The whole route is listed: four stations from 火车站 to 体育馆, that is, three stops.
        assertEquals(4, stations.getAdapter().getCount());
        // The boarding station, 人民广场 at index 1, is the checked row.
        assertEquals(1, stations.getCheckedItemPosition());
        assertEquals("人民广场", stations.getAdapter().getItem(1));
    }
}
