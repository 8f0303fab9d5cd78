/*
 * Drives playback end to end. A tap on a row's PLAY button goes through StartRadioApp and
 * RadioManager to RadioService, which streams from StationServer. Each test then waits for the
 * service status, the label, the notification or the EventBus statuses to catch up. Statuses is
 * registered before the app starts and unregistered after, so it sees every status posted during a
 * test. Notification actions are replayed by handing their saved intents to onStartCommand.
 */
package an.Radio80;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PlaybackTest extends Hosted {

    /** Collects what goes out on EventBus. */
    public static class Statuses {
        /**
         * A copy-on-write list, so the test can read and clear it while posts add to it.
         */
        final List<String> seen = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(String status) {
            seen.add(status);
        }
    }

    private final Statuses statuses = new Statuses();
    private StartRadioApp app;

    @Before
    public void startApp() throws Exception {
        // Registering before start means even the first status of a test is collected.
        EventBus.getDefault().register(statuses);
        app = start();
    }

    @After
    public void stopListening() {
        // Unregistering keeps this test's collector off the default bus, which outlives the test.
        EventBus.getDefault().unregister(statuses);
    }

    private TextView tapPlay(String station) {
        TextView button = rowView(app, 2000, station);
        button.performClick();
        return button;
    }

    private RadioService radio() {
        return service.get();
    }

    private Notification notification() {
        // Once the service cancels its notification, the tests read null here.
        return shadowOf(radio()).getLastForegroundNotification();
    }

    private String label() {
        return ((TextView) app.findViewById(R.id.text_trackinfo)).getText().toString();
    }

    private void waitForStatus(String status) throws InterruptedException {
        // This polls getStatus rather than EventBus, so a status reached before the wait passes at
        // once.
        waitFor(status, 10, () -> radio().getStatus().equals(status));
    }

    /** Delivers a notification action's PendingIntent to the service, as the system does. */
    private void tapAction(int index) {
        // Index 0 is play or pause and index 1 is stop in these tests; startId 1 with no flags
        // stands for a first start.
        radio().onStartCommand(shadowOf(notification().actions[index].actionIntent).getSavedIntent(), 0, 1);
    }

    @Test
    public void playShowsStopTheStationAndItsNotification() throws Exception {
        TextView button = tapPlay("Club 85");
        // The row shows STOP as soon as it is tapped, before the stream connects; only the status
        // needs waiting for.
        assertEquals("STOP", button.getText().toString());
        assertEquals(R.drawable.buttonred, drawableOf(button));
        assertEquals("Club 85", label());
        waitForStatus(PlaybackStatus.PLAYING);
        assertTrue(radio().isPlaying());
        assertTrue(statuses.seen.contains(PlaybackStatus.PLAYING));
        // The server records each requested stream as its host plus path.
        assertTrue(stations.streams.contains("stream.laut.fm/club85"));
        assertEquals("Club 85", notification().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void nowPlayingFollowsTheStreamTitle() throws Exception {
        tapPlay("Club 85");
        waitFor("the first title", 10, () -> label().equals("Kim Wilde - Cambodia"));
        waitFor("the notification's text", 10, () -> notification() != null
                && "Kim Wilde - Cambodia".equals(notification().extras.getString(Notification.EXTRA_TEXT)));
        // "StreamTitle='Kim Wilde - Kids!';" fills its two 16-byte units exactly: no NUL padding.
        stations.setTitle("Kim Wilde - Kids!");
        // The title is reread on a timer, so the change appears after the next read, not at once.
        waitFor("the timer's next read", 10, () -> label().equals("Kim Wilde - Kids!"));
        waitFor("the notification's new text", 10,
                () -> "Kim Wilde - Kids!".equals(notification().extras.getString(Notification.EXTRA_TEXT)));
    }

    @Test
    public void nowPlayingReachesARecreatedScreen() throws Exception {
        // The activity is recreated before playing, so updates must reach the new screen rather
        // than the old one.
        app = activities.get(0).recreate().get();
        tapPlay("Club 85");
        waitFor("the first title", 10, () -> label().equals("Kim Wilde - Cambodia"));
        stations.setTitle("Nena - 99 Luftballons");
        waitFor("the timer's next read", 10, () -> label().equals("Nena - 99 Luftballons"));
    }

    @Test
    public void stopEndsPlaybackAndTheNotification() throws Exception {
        TextView button = tapPlay("Club 85");
        waitForStatus(PlaybackStatus.PLAYING);
        // The PLAYING status sets the start time through calculateDurationStart.
        assertTrue("listening time started", StartRadioApp.lastRadioStart > 0);
        button.performClick();
        // Stopping sets STOPPED directly, so the stop time is already recorded without any
        // waiting.
        assertTrue("listening time stopped", StartRadioApp.lastRadioStop > StartRadioApp.lastRadioStart);
        assertEquals("PLAY", button.getText().toString());
        assertEquals(R.drawable.buttongreen, drawableOf(button));
        assertEquals(PlaybackStatus.STOPPED, radio().getStatus());
        assertNull(notification());
    }

    @Test
    public void playOnAnotherRowSwitchesStations() throws Exception {
        tapPlay("Club 85");
        waitForStatus(PlaybackStatus.PLAYING);
        // The list is cleared so that it holds only the second station's statuses.
        statuses.seen.clear();
        TextView other = tapPlay("80er Kulthits");
        assertEquals("STOP", other.getText().toString());
        for (String station : app.currentListName) {
            if (!station.equals("80er Kulthits")) assertEquals(station, "PLAY", rowView(app, 2000, station).getText().toString());
        }
        waitFor("the new station to play", 10, () -> statuses.seen.contains(PlaybackStatus.PLAYING));
        // The first status after switching is LOADING, with no STOPPED in between, since the new
        // source replaces the old one.
        assertEquals(PlaybackStatus.LOADING, statuses.seen.get(0));
        assertTrue(stations.streams.contains("mp3channels.webradio.antenne.de/80er-kulthits"));
        assertEquals("80er Kulthits", notification().extras.getString(Notification.EXTRA_TITLE));
        other.performClick();
        // Stopping the second station must release both the locks taken for playback.
        assertFalse("wake lock released", StartRadioApp.wakeLock.isHeld());
        assertFalse("wifi lock released", StartRadioApp.wifiLock.isHeld());
    }

    @Test
    public void notificationActionsPauseResumeAndStop() throws Exception {
        tapPlay("Club 85");
        waitForStatus(PlaybackStatus.PLAYING);
        // While playing, the first action offers pause; after PAUSED it offers play instead and
        // carries ACTION_PLAY.
        assertEquals(R.drawable.exo_icon_pause, notification().actions[0].getIcon().getResId());
        tapAction(0);
        waitForStatus(PlaybackStatus.PAUSED);
        assertEquals(R.drawable.exo_icon_play, notification().actions[0].getIcon().getResId());
        assertEquals(RadioService.ACTION_PLAY, shadowOf(notification().actions[0].actionIntent).getSavedIntent().getAction());
        tapAction(0);
        waitForStatus(PlaybackStatus.PLAYING);
        tapAction(1);
        // Stop takes effect without waiting, because stopRadio sets STOPPED directly.
        assertEquals(PlaybackStatus.STOPPED, radio().getStatus());
        assertNull(notification());
    }

    @Test
    public void unreachableStationShowsTheError() throws Exception {
        // Its host is not in the tests' hosts file, so it can't be resolved.
        tapPlay("rs2 80er");
        // Steps of 200 ms allow up to 300 s of looper time for the lookup to fail; the check then
        // also covers the toast the app shows.
        waitFor("the player's error", 200, () -> statuses.seen.contains(PlaybackStatus.ERROR));
        assertEquals(PlaybackStatus.ERROR, radio().getStatus());
        assertEquals("Error: no connection", ShadowToast.getTextOfLatestToast());
    }
}
