/*
 * Pins the bus module's frame handling and the rules of the transfer screens. QueryThread packs a
 * body into a frame, reads a frame back from a stream, and parses the kept bundle into AppBundle,
 * posting the matching action to the handler it was built with. The other tests check that a
 * followed from–to pair is stored per direction and listed in the search screen. They also check
 * that cached search history survives only a repeated choice of the same city, and that reversing
 * a solution waits for the server's answer.
 */
package com.telnetro.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.telnetro.bus.activity.MainActivity;
import com.telnetro.bus.activity.TansferSearchActivity;
import com.telnetro.bus.activity.TansferSolutionActivity;
import com.telnetro.bus.bean.AppBundle;
import com.telnetro.bus.db.DBHelper;
import com.telnetro.bus.net.QueryThread;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testutil.Ui;

public class BusRulesTest extends BusTest {

    private static int read(QueryThread thread, byte[] bytes) throws Exception {
        // Wraps the bytes in a DataInputStream so that a single frame is read from memory.
        return thread.readAndParseShdFrame(new DataInputStream(new ByteArrayInputStream(bytes)));
    }

    @Test
    public void framesArePackedAndParsed_wholeNoResultAndBroken() throws Exception {
        List<String> actions = new ArrayList<>();
        // The handler records each message's obj, which is the action string produced by the
        // parsed frame.
        QueryThread thread = new QueryThread(new Handler(Looper.getMainLooper(), msg -> actions.add((String) msg.obj)), 0x01, null);
        ByteBuffer frame = ByteBuffer.allocate(256);
        byte[] body = "1,火车站,1路\n2,人民广场,1路".getBytes(Charset.forName("GBK"));
        // Worked size: the GBK body is 27 bytes, since each Chinese character takes two. The frame
        // is therefore 7 + 27 = 34 bytes, with 0x00 0x1B in bytes 4 and 5 as the big-endian body
        // length.
        thread.packMainBoardNormal(0x01, body, body.length, frame);
        byte[] whole = Arrays.copyOf(frame.array(), frame.position());
        assertEquals(7 + body.length, whole.length);
        assertEquals(body.length, ((whole[4] & 0xFF) << 8) | (whole[5] & 0xFF));

        // A whole frame reads as 2. Processing its bundle returns 0, posts the 0x01 action and
        // turns each body line into a station record.
        assertEquals(2, read(thread, whole));
        assertEquals(0, thread.processShdFrameBundle());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("com.telnetro.app.tcp0x01"), actions);
        assertEquals("人民广场", AppBundle.getLstStation().get(1).getStationName());

        // A seven-byte frame whose length bytes are zero reads as 3, and a lone zero byte reads as
        // -5.
        assertEquals(3, read(thread, new byte[] {(byte) 0xAA, 0x55, 0x55, 1, 0, 0, 0x54}));
        assertEquals(-5, read(thread, new byte[] {0x00}));
        // Flipping one bit of the ninth byte leaves the length bytes intact, yet the frame must no
        // longer read as positive.
        whole[8] ^= 1;
        assertTrue(read(thread, whole) <= 0);
        try {
            // Cutting the frame to nine bytes runs the stream dry, which surfaces as an
            // EOFException.
            read(thread, Arrays.copyOf(whole, 9));
            throw new AssertionError("a cut frame must not parse");
        } catch (EOFException expected) {
            // QueryThread ends the query on it
        }
    }

    private static ActivityController<TansferSolutionActivity> solutionScreen(String from, String to) {
        Intent intent = new Intent().putExtra("from", from).putExtra("to", to);
        return Robolectric.buildActivity(TansferSolutionActivity.class, intent).setup();
    }

    private static int icon(TansferSolutionActivity screen) {
        // The follow state is read from the drawable resource the title button shows.
        return shadowOf(((ImageButton) screen.findViewById(R.id.btnTitleMore)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void followIsKeptPerExactDirectionAndListedInTheSearch() {
        TansferSolutionActivity ab = solutionScreen("火车站", "学校").get();
        click(ab, R.id.btnTitleMore);
        assertEquals(R.mipmap.icon_follow_sel, icon(ab));
        // The reverse direction is a separate entry and stays unfollowed, while reopening the same
        // direction shows it as followed.
        assertEquals(R.mipmap.icon_follow_nor, icon(solutionScreen("学校", "火车站").get()));
        assertEquals(R.mipmap.icon_follow_sel, icon(solutionScreen("火车站", "学校").get()));

        TansferSearchActivity search = Robolectric.buildActivity(TansferSearchActivity.class).setup().get();
        click(search, R.id.rbHotpois);
        assertEquals(View.VISIBLE, search.findViewById(R.id.llytHotpois).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.llytHistory).getVisibility());
        ListView followed = search.findViewById(R.id.lvHotpois);
        // The hotpois tab lists followed pairs as "from → to".
        assertEquals("火车站 → 学校", followed.getAdapter().getItem(0));

        click(ab, R.id.btnTitleMore);
        assertEquals(R.mipmap.icon_follow_nor, icon(ab));
        // Unfollowing restores the normal icon, and following left QueryHistory(5) empty.
        assertTrue(DBHelper.getInstance().QueryHistory(5).isEmpty());
    }

    @Test
    public void cachedDataIsClearedOnlyWhenTheCityChanges() {
        ActivityController<MainActivity> main = main();
        chooseCity(main, 0);
        DBHelper.getInstance().addHistory(DBHelper.TYPE_SEARCH, "火车站", "学校");
        // Choosing the same city again keeps the search history, while choosing another city
        // clears it.
        chooseCity(main, 0);
        assertEquals(1, DBHelper.getInstance().QueryHistory(DBHelper.TYPE_SEARCH).size());
        chooseCity(main, 1);
        assertTrue(DBHelper.getInstance().QueryHistory(DBHelper.TYPE_SEARCH).isEmpty());
    }

    @Test
    public void reverseSwapsTheLabelsOnlyWhenTheAnswerArrives() {
        ActivityController<TansferSolutionActivity> ctrl = TransferJobsTest.solutions("火车站", "医院");
        TansferSolutionActivity screen = ctrl.get();
        screen.findViewById(R.id.ivSolutionReverse).performClick();
        // Right after the click the labels are unchanged; they swap only when the answer arrives.
        assertEquals("火车站", TransferJobsTest.text(screen, R.id.tvTransferFrom));
        Ui.waitUntil(() -> TransferJobsTest.text(screen, R.id.tvTransferFrom).equals("医院"));
        // The answer also refills AppBundle's solutions, with the first leg on 1路 and direction 1.
        assertEquals("1路", AppBundle.getLstSolution().get(0).get(0).getRouteName());
        assertEquals(1, AppBundle.getLstSolution().get(0).get(0).getUpAndDown());
        // A further 0x55 broadcast does not swap the labels back.
        screen.onReceive("com.telnetro.app.tcp0x55");
        assertEquals("医院", TransferJobsTest.text(screen, R.id.tvTransferFrom));
    }
}
