/*
 * Reports screen on and off through a broadcast receiver. requestScreenStateUpdate stores the
 * listener and registers the receiver for both actions, and stopScreenStateUpdate unregisters it,
 * so the two should be called in pairs. Both events go to the listener's callbacks on the main
 * thread.
 */
package obvarex.p2pipcam.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Tells its listener when the screen goes on or off. */
public class ScreenObserver {

	public interface ScreenStateListener {
		void onScreenOn();

		void onScreenOff();
	}

	private final Context mContext;
	/**
	 * One receiver for the life of the observer, so stop always unregisters the same object that
	 * request registered.
	 */
	private final ScreenBroadcastReceiver mScreenReceiver = new ScreenBroadcastReceiver();
	private ScreenStateListener mScreenStateListener;

	public ScreenObserver(Context context) {
		mContext = context;
	}

	public void requestScreenStateUpdate(ScreenStateListener listener) {
		mScreenStateListener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		mContext.registerReceiver(mScreenReceiver, filter);
	}

	public void stopScreenStateUpdate() {
		try {
			mContext.unregisterReceiver(mScreenReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	private class ScreenBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Guards against an event arriving before a listener is set.
			if (mScreenStateListener == null) {
				return;
			}
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				mScreenStateListener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				mScreenStateListener.onScreenOff();
			}
		}
	}
}
