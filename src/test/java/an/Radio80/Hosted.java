/*
 * Wraps each test. host starts the StationServer on port 80 and creates RadioService through
 * Start.host. start launches StartRadioApp and keeps every controller, so reset can destroy them
 * all. reset then destroys the service, closes the server and puts StartRadioApp's and
 * RadioManager's static fields back, because statics would otherwise carry into the next test.
 * waitFor and rowView are the helpers tests use to advance the main looper and find a row's views.
 */
package an.Radio80;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import station.StationServer;

/**
 * What the app's tests share: the host's part, the stations' stand-in on 127.0.0.1:80, and the
 * app's process-wide state cleared after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Hosted {
    StationServer stations;
    ServiceController<RadioService> service;
    final List<ActivityController<StartRadioApp>> activities = new ArrayList<>();

    @Before
    public void host() throws Exception {
        // The server starts with one stream title, which the playback tests wait for as the first
        // now-playing text.
        stations = new StationServer(80, "Kim Wilde - Cambodia");
        service = Start.host();
    }

    StartRadioApp start() throws Exception {
        activities.add(Start.launch());
        // Every start in a test is kept, so a second launch doesn't leave the first activity alive
        // after the test.
        return activities.get(activities.size() - 1).get();
    }

    @After
    public void reset() throws Exception {
        // Each activity launched in the test goes through pause, stop and destroy, in that order.
        for (ActivityController<StartRadioApp> activity : activities) activity.pause().stop().destroy();
        service.destroy();
        stations.close();
        // The running timer is cancelled before its field is dropped, so it can't fire into the
        // next test.
        StartRadioApp.timer.cancel();
        StartRadioApp.timer = null;
        // StartRadioApp's static fields go back to their starting values, so each test begins with
        // no station playing and no listening times.
        StartRadioApp.playId = -1;
        StartRadioApp.aktuelle_url = "";
        StartRadioApp.aktueller_sender = "";
        StartRadioApp.lastRadioStart = 0;
        StartRadioApp.lastRadioStop = 0;
        StartRadioApp.wakeLock = null;
        StartRadioApp.wifiLock = null;
        // RadioManager's private static instance and service fields are cleared by reflection, so
        // nothing from this test's bind survives into the next.
        for (String name : new String[] {"instance", "service"}) {
            Field field = RadioManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Runs the main looper, stepMillis of its clock at a time, until the condition holds. */
    static void waitFor(String what, long stepMillis, BooleanSupplier condition) throws InterruptedException {
        // There are at most 1500 steps; with stepMillis 10 that is 15 s of looper time. The 10 ms
        // real sleep lets work on other threads, such as the server's, progress between steps.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
            Thread.sleep(10);
        }
        // If the condition still fails after the last step, the message names what was awaited.
        assertTrue("waited for " + what, condition.getAsBoolean());
    }

    /** The PLAY/STOP button (ids from 2000) or the star (ids from 4000) of a station's row. */
    static TextView rowView(StartRadioApp app, int base, String station) {
        // An unknown station gives index -1, so the lookup uses id base - 1 instead.
        return app.findViewById(base + app.currentListName.indexOf(station));
    }

    static int drawableOf(TextView view) {
        // Gives the resource id that the background was inflated from, so tests can compare it
        // with R.drawable values.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }
}
