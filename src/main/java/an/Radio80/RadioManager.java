package an.Radio80;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

/**
 * Process-wide singleton. The service reference is static and shared by every caller.
 */
public class RadioManager {

	private static RadioService service;
	private static RadioManager instance;
	private Context context;
	private boolean serviceBound;

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
			Log.i("RADIOLOG", "Service start");
			RadioService.LocalBinder binder = (RadioService.LocalBinder) serviceBinder;

			// Set only when the asynchronous bind completes. Until then play throws, for its caller
			// to reset the row, and stop, status and update do nothing.
			service = binder.getService();
			serviceBound = true;
		}
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// The service reference is kept after a disconnect; only the bound flag changes.
			serviceBound = false;
		}
	};
	
	public void updateStation() {
		if (service != null && service.isPlaying()) service.updateStation();
	}

	private RadioManager(Context context) {
		this.context = context;
		serviceBound = false;
	}

	/**
	 * Only the context from the first call is kept; later contexts are ignored.
	 */
	public static RadioManager with(Context context) {
		if (instance == null)
			instance = new RadioManager(context);
		return instance;
	}

	/**
	 * Get current service
	 *
	 * @return current service instance or null
	 */
	public static RadioService getService() {
		return service;
	}

	public void playOrPause(String streamUrl) {
		service.playOrPause(streamUrl);
	}

	public void stopRadio(){
		if (service != null) service.stopRadio();
	}

	public boolean isPlaying () {
		return service != null && service.isPlaying();
	}

	/**
	 * Bind the service
	 */
	public void bind() {
		Log.i("RADIOLOG", "Bind");

		Intent intent = new Intent(context, RadioService.class);
		context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

		// bindService returns before the connection exists, so on the first bind the service is
		// still null and no status is posted.
		Log.i("RADIOLOG", "Service " + (service != null));

		if (service != null) {
			EventBus.getDefault().post(service.getStatus());
		}
	}

	/**
	 * Unbind the service
	 */
	public void unbind() {
		context.unbindService(serviceConnection);
	}
}
