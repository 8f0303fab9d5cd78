/*
 * Shows the player's media notification and keeps RadioService in the foreground with it.
 * startNotify takes a PlaybackStatus string and picks a play or pause action to match it. It adds
 * a stop action and a tap action that opens StartRadioApp, creates the notification channel on
 * Android 8 and later, and posts through startForeground under one fixed id. Title and text come
 * from static fields of StartRadioApp. cancelNotify leaves the foreground state and removes the
 * notification.
 */
package an.Radio80;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class MediaNotificationManager {
    public RadioService service;

    private Resources resources;
    private NotificationManagerCompat notificationManager;

    private String strAppName;
    private String strLiveBroadcast;

    /**
     * One id for every post, so each startNotify replaces the shown notification, and cancel and
     * startForeground refer to the same one.
     */
    public static final int NOTIFICATION_ID = 580;
    /**
     * Channel id used both to create the channel and to build each notification; on Android 8 and
     * later they must match for the notification to appear.
     */
    private final String PRIMARY_CHANNEL = "RADIO80_ID";
    private final String PRIMARY_CHANNEL_NAME = "RADIO80";

    public MediaNotificationManager(RadioService service) {
        // Null is refused up front because the resources, the app name and the notification
        // manager all come from the service.
        if (service == null) {
            throw new IllegalArgumentException("RadioService cannot be null");
        }
        this.service = service;

        resources = service.getResources();
        strAppName = resources.getString(R.string.app_name);
        strLiveBroadcast = "";

        notificationManager = NotificationManagerCompat.from(service);
    }

    public void startNotify(String playbackStatus) {
        // Any exception while building or posting is caught and dropped, so callers never see a
        // failure from here.
        try {
            BitmapFactory.decodeResource(resources, R.drawable.ic_launcher_radio80_512);
            // Defaults to the pause icon and ACTION_PAUSE; only PAUSED and IDLE switch it to play.
            int icon_notify = R.drawable.exo_icon_pause;


            Intent intent = new Intent(service, RadioService.class);
            intent.setAction(RadioService.ACTION_PAUSE);
            // Distinct request codes (1, 2 and 3 for the service, 0 for the activity) keep the
            // PendingIntents apart; Android 12 and later require a mutability flag such as
            // FLAG_IMMUTABLE.
            PendingIntent play_pauseAction = PendingIntent.getService(service, 1, intent, PendingIntent.FLAG_IMMUTABLE);
            if (playbackStatus.equals(PlaybackStatus.PAUSED) || playbackStatus.equals(PlaybackStatus.IDLE)) {
                icon_notify = R.drawable.exo_icon_play;
                intent.setAction(RadioService.ACTION_PLAY);
                play_pauseAction = PendingIntent.getService(service, 2, intent, PendingIntent.FLAG_IMMUTABLE);
            }

            intent = new Intent(service, RadioService.class);
            intent.setAction(RadioService.ACTION_STOP);
            PendingIntent stopAction = PendingIntent.getService(service, 3, intent, PendingIntent.FLAG_IMMUTABLE);
            Intent nIntent = new Intent(service, StartRadioApp.class);
            // MAIN with LAUNCHER opens the app as the launcher would when the notification body is
            // tapped.
            nIntent.setAction(Intent.ACTION_MAIN);
            nIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, nIntent, PendingIntent.FLAG_IMMUTABLE);
            ///----------Notification builder---

            notificationManager.cancel(NOTIFICATION_ID);

            // Channels exist only from API 26; creating one again with an existing id does not
            // duplicate it, so repeating this on every call is fine.
            if(Build.VERSION.SDK_INT >= 26) {
                NotificationManager notificationManager = (NotificationManager) service.getSystemService
		  (Context.NOTIFICATION_SERVICE);
                NotificationChannelHelper.checkVersion();
                NotificationChannel notificationChannel = NotificationChannelHelper.createChannel(PRIMARY_CHANNEL, PRIMARY_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            //show notification
            if (!playbackStatus.equals(PlaybackStatus.IDLE)) {
                // Any state but IDLE shows the current track info as text.
                // setShowActionsInCompactView(0, 1) points at the two actions in the order they
                // are added: play/pause, then stop.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(service, PRIMARY_CHANNEL)
                        .setAutoCancel(false)
                        .setContentIntent(pendingIntent)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setSmallIcon(android.R.drawable.stat_sys_headset)
                        .setContentTitle(StartRadioApp.aktueller_sender)
                        .setContentText(StartRadioApp.newTrackInfo)
                        .setContentIntent(pendingIntent)
                        .addAction(icon_notify, "pause", play_pauseAction)
                        .addAction(R.drawable.exo_icon_stop, "stop", stopAction)
			.setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setWhen(System.currentTimeMillis())
                        .setStyle(
                                new androidx.media.app.NotificationCompat.MediaStyle()
                                        .setShowActionsInCompactView(0, 1)
                                        .setShowCancelButton(true)
                                        .setCancelButtonIntent(stopAction));
                // startForeground both posts the notification and keeps the service in the
                // foreground.
                service.startForeground(NOTIFICATION_ID, builder.build());
            } else {
                // IDLE still starts the foreground with a notification, showing 'Start' and the
                // play action chosen above.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(service, PRIMARY_CHANNEL)
                        .setAutoCancel(false)
                        .setSmallIcon(android.R.drawable.stat_sys_headset)
                        .setContentTitle(StartRadioApp.aktueller_sender)
                        .setContentText("Start")
                        .setContentIntent(pendingIntent)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .addAction(icon_notify, "pause", play_pauseAction)
                        .addAction(R.drawable.exo_icon_stop, "stop", stopAction)
			.setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setWhen(System.currentTimeMillis())
                        .setStyle(
                                new androidx.media.app.NotificationCompat.MediaStyle()
                                        .setShowActionsInCompactView(0, 1)
                                        .setShowCancelButton(true)
                                        .setCancelButtonIntent(stopAction));
                service.startForeground(NOTIFICATION_ID, builder.build());
            }
        } catch (Exception e) {
        }
    }


    /**
     * Passing true also removes the notification posted under NOTIFICATION_ID.
     */
    public void cancelNotify() {
        service.stopForeground(true);
    }
}
