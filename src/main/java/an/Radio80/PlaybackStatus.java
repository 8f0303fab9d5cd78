/*
 * String constants for playback states; callers compare them with equals, as startNotify does for
 * PAUSED and IDLE.
 */
package an.Radio80;

public class PlaybackStatus {

    public final static String LOADING = "PlaybackStatus_LOADING";
    public final static String PLAYING = "PlaybackStatus_PLAYING";
    public final static String PAUSED = "PlaybackStatus_PAUSED";
    public final static String STOPPED = "PlaybackStatus_STOPPED";
    public final static String ERROR = "PlaybackStatus_ERROR";
    public final static String IDLE = "PlaybackStatus_IDLE";
}
