/*
 * Checks StartRadioApp's main screen apart from playback: the sorted station list, with a green
 * PLAY button and an empty star on every row; the back key on the list; the pro screen and its
 * store link; a play tap before the service is bound; and the notification permission request.
 * Each test launches the app through Hosted, which prepares and clears the server and service
 * around it.
 */
package an.Radio80;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartRadioAppTest extends Hosted {

    @Test
    public void startShowsEveryStationSortedWithStarAndPlay() throws Exception {
        StartRadioApp app = start();
        // The expected order is the keys sorted by String.compareTo, so digits come before
        // upper-case letters and lower-case names come last. That puts "1.FM - A List 80s" first
        // and "wunschradio.fm 80er" last.
        List<String> expected = new ArrayList<>(app.allStationsList.keySet());
        Collections.sort(expected);
        List<String> shown = Arrays.asList(Start.shownNames(app));
        assertEquals(expected, shown);
        // There are 106 stations, and the first and last rows pin the ordering at both ends.
        assertEquals(106, shown.size());
        assertEquals("1.FM - A List 80s", shown.get(0));
        assertEquals("wunschradio.fm 80er", shown.get(105));
        for (String station : shown) {
            // Each row's PLAY button has id 2000 plus its index, and its star has id 4000 plus its
            // index.
            TextView play = rowView(app, 2000, station);
            assertEquals("PLAY", play.getText().toString());
            assertEquals(R.drawable.buttongreen, drawableOf(play));
            assertEquals(R.drawable.stern40, drawableOf(rowView(app, 4000, station)));
        }
    }

    @Test
    public void backOnTheListCountsAStartAndKeepsTheApp() throws Exception {
        StartRadioApp app = start();
        // Each back press on the list adds one to the starts count, and neither finishes the
        // activity.
        app.onBackPressed();
        app.onBackPressed();
        assertEquals(2, app.getPreferences(Context.MODE_PRIVATE).getInt("starts", 0));
        assertFalse(app.isFinishing());
    }

    @Test
    public void proScreenReturnsToTheListAndOpensTheStore() throws Exception {
        StartRadioApp app = start();
        String[] list = Start.shownNames(app);
        app.showProScreen();
        // The pro screen replaces the content, so the list's container is gone until the user goes
        // back.
        assertNull(app.findViewById(R.id.backmain));
        app.findViewById(R.id.back).performClick();
        assertArrayEquals(list, Start.shownNames(app));
        app.showProScreen();
        app.onBackPressed();
        assertArrayEquals(list, Start.shownNames(app));
        // Leaving the pro screen with back returns to the list without counting a start.
        assertEquals(0, app.getPreferences(Context.MODE_PRIVATE).getInt("starts", 0));
        app.showProScreen();
        app.findViewById(R.id.probutton).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is an ACTION_VIEW intent with a market: URI.
        assertEquals("market", store.getData().getScheme());
    }

    @Test
    public void playBeforeTheServiceIsBoundResetsTheRow() throws Exception {
        // The bind never connects, as it hasn't yet when play is pressed right after the start.
        Application application = RuntimeEnvironment.getApplication();
        // With the service unbindable, the bind never connects.
        shadowOf(application).declareComponentUnbindable(new ComponentName(application, RadioService.class));
        StartRadioApp app = start();
        // With no bound service, RadioManager has no service and its isPlaying is false.
        assertNull("not bound", RadioManager.getService());
        assertFalse(app.radioManager.isPlaying());
        TextView play = rowView(app, 2000, "Club 85");
        // With no service to play on, the tap puts the row back to a green PLAY instead of leaving
        // it at STOP.
        play.performClick();
        assertEquals("PLAY", play.getText().toString());
        assertEquals(R.drawable.buttongreen, drawableOf(play));
    }

    @Test
    public void startAsksForNotificationsUnlessGranted() throws Exception {
        // Without the permission, start requests exactly POST_NOTIFICATIONS.
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(start()).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Once the permission is granted, a new start requests nothing.
        assertNull(shadowOf(start()).getLastRequestedPermission());
    }
}
