/*
 * Runs one player inside a bound service. Two inputs drive it: playOrPause, and the notification's
 * intents arriving through onStartCommand. The player's reports come back through onEvents and
 * onPlayerError into setStatus. setStatus is the single place where status changes: it starts or
 * stops StartRadioApp's listening-time count, shows or cancels the notification, and posts the new
 * status on EventBus. The player is built in onCreate and released in onDestroy, so every other
 * method needs the service created and not yet destroyed.
 */
package an.Radio80;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.datasource.DefaultDataSourceFactory;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.SimpleExoPlayer;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.extractor.DefaultExtractorsFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * Plays one stream at a time for RadioManager, posts each PlaybackStatus change on EventBus and
 * keeps the media notification in step with it.
 */
public class RadioService extends Service implements Player.Listener {

    /**
     * onStartCommand compares an incoming intent's action with these strings; PlaybackTest checks
     * that the notification's play action carries ACTION_PLAY.
     */
    public static final String ACTION_PLAY = "com.mcakir.radio.player.ACTION_PLAY";
    public static final String ACTION_PAUSE = "com.mcakir.radio.player.ACTION_PAUSE";
    public static final String ACTION_STOP = "com.mcakir.radio.player.ACTION_STOP";

    /**
     * Returned by onBind; a client in the same process calls getService on it to reach this
     * instance directly.
     */
    private final IBinder binder = new LocalBinder();
    private SimpleExoPlayer exoPlayer;
    private MediaNotificationManager notificationManager;
    private String streamUrl;
    /**
     * Last value given to setStatus, one of PlaybackStatus's strings; it starts as IDLE, and
     * isPlaying, updateStation and getStatus read it.
     */
    private String status = PlaybackStatus.IDLE;

    public class LocalBinder extends Binder {
        public RadioService getService() {
            return RadioService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = new MediaNotificationManager(this);
        exoPlayer = new SimpleExoPlayer.Builder(this)
                .setTrackSelector(new DefaultTrackSelector(this))
                .setLoadControl(new DefaultLoadControl())
                .build();
        // The service is its own listener, so the player's event batches reach onEvents and its
        // errors reach onPlayerError.
        exoPlayer.addListener(this);
    }

    /**
     * Receives the notification's actions.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or an action that is none of the three, leaves the player as it is.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_PLAY.equals(action)) resume();
        else if (ACTION_PAUSE.equals(action)) pause();
        else if (ACTION_STOP.equals(action)) stopRadio();
        // START_NOT_STICKY: if the system kills the service, it is not restarted to redeliver a
        // command.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        exoPlayer.release();
        super.onDestroy();
    }

    /**
     * Pauses the stream that is playing when it is asked for again, else plays the given one.
     */
    public void playOrPause(String url) {
        // This matches only when the same url is asked for while status is PLAYING. A same-url
        // stream that is LOADING or PAUSED gets a new source and starts again.
        if (url.equals(streamUrl) && isPlaying()) {
            pause();
            return;
        }
        // Any other url replaces the current source, and status then moves through onEvents,
        // typically LOADING and then PLAYING.
        streamUrl = url;
        exoPlayer.setMediaSource(new ProgressiveMediaSource.Factory(
                new DefaultDataSourceFactory(this, "Radio80"), new DefaultExtractorsFactory())
                .createMediaSource(MediaItem.fromUri(url)));
        exoPlayer.prepare();
        exoPlayer.setPlayWhenReady(true);
    }

    public void pause() {
        // This only clears playWhenReady; the PAUSED status comes back later through onEvents, not
        // from here.
        exoPlayer.setPlayWhenReady(false);
    }

    public void resume() {
        exoPlayer.setPlayWhenReady(true);
    }

    public void stopRadio() {
        // setStatus is called directly after stop, so STOPPED takes effect at once. That cancels
        // the notification and ends the listening time before any player event arrives.
        exoPlayer.stop();
        setStatus(PlaybackStatus.STOPPED);
    }

    public boolean isPlaying() {
        return status.equals(PlaybackStatus.PLAYING);
    }

    /**
     * Posts the notification again, so that it shows the current StartRadioApp.newTrackInfo.
     */
    public void updateStation() {
        // This reposts with the unchanged status. setStatus skips repeats, so it would not refresh
        // the notification's text on its own.
        notificationManager.startNotify(status);
    }

    public String getStatus() {
        return status;
    }

    @Override
    public void onEvents(Player player, Player.Events events) {
        // Status is derived from the current state and playWhenReady, whatever events arrived. For
        // example, BUFFERING with playWhenReady true gives LOADING, and READY with playWhenReady
        // false gives PAUSED. STATE_IDLE changes nothing, so STOPPED from stopRadio or ERROR after
        // a failure stays.
        int state = player.getPlaybackState();
        if (state == Player.STATE_ENDED) setStatus(PlaybackStatus.STOPPED);
        else if (state != Player.STATE_IDLE) setStatus(!player.getPlayWhenReady() ? PlaybackStatus.PAUSED
                : state == Player.STATE_READY ? PlaybackStatus.PLAYING : PlaybackStatus.LOADING);
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // An error always ends in ERROR, which cancels the notification; the player itself is not
        // stopped here.
        Log.i("RADIOLOG", "Player error " + error.getErrorCodeName());
        setStatus(PlaybackStatus.ERROR);
    }

    private void setStatus(String newStatus) {
        // A repeated status is ignored, so the same status is never counted, notified or posted
        // twice in a row.
        if (newStatus.equals(status)) return;
        status = newStatus;
        // PLAYING starts the listening-time count, and PAUSED or STOPPED ends it; LOADING, ERROR
        // and IDLE touch neither.
        if (status.equals(PlaybackStatus.PLAYING)) StartRadioApp.calculateDurationStart();
        else if (status.equals(PlaybackStatus.PAUSED) || status.equals(PlaybackStatus.STOPPED)) StartRadioApp.calculateDurationStop();
        // STOPPED and ERROR remove the notification. Every other status reposts it, so its play or
        // pause action follows the status.
        if (status.equals(PlaybackStatus.STOPPED) || status.equals(PlaybackStatus.ERROR)) notificationManager.cancelNotify();
        else notificationManager.startNotify(status);
        // The status is posted last, as a bare String, so a subscriber taking String sees each
        // change after the notification is already updated.
        EventBus.getDefault().post(status);
    }
}
