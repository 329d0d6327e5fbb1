package com.telnetro.bus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telnetro.bus.activity.MainActivity;
import com.telnetro.bus.activity.SetChangeCityActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServers;
import testutil.Ui;

/** Starts the stand-in servers and drives the bus screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class BusTest {
    @Before
    public void startServers() {
        StandInServers.start();
        StandInServers.reset();
    }

    static ActivityController<MainActivity> main() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Clicks a view of the activity and returns the intent it started (null if none). */
    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // ButterKnife's debouncing takes the next click only after the main looper has run
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the next screen that the intent names, the current one paused. */
    static <T extends Activity> ActivityController<T> open(ActivityController<?> from, Intent intent, Class<T> cls) {
        from.pause();
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Settings row rlSelectCity, then the city at index in the server's list; back to the settings. */
    static void chooseCity(ActivityController<MainActivity> main, int index) {
        ActivityController<SetChangeCityActivity> city = open(main, click(main.get(), R.id.rlSelectCity), SetChangeCityActivity.class);
        ListView lv = city.get().findViewById(R.id.lvCity);
        Ui.waitUntil(() -> lv.getAdapter() != null);
        lv.performItemClick(null, index, index);
        city.pause().stop().destroy();
        main.resume();
    }

    static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
