/*
 * Builds a NotificationChannel from an id, a name and an importance for the notification code.
 */
package an.Radio80;

import android.app.NotificationChannel;

public final class NotificationChannelHelper {

	// Intentionally empty.
	public static void checkVersion() {
	}

	public static NotificationChannel createChannel(String id, CharSequence name, int importance) {
		return new NotificationChannel(id, name, importance);
	}
}
