/*
 * Watches for the Home key with a broadcast receiver on ACTION_CLOSE_SYSTEM_DIALOGS. The receiver
 * maps the broadcast's "reason" extra to one of the two listener callbacks.
 * setOnHomePressedListener must come before startWatch, because it creates the receiver that
 * startWatch registers and stopWatch unregisters.
 */
package obvarex.p2pipcam.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Tells its listener when the Home key is pressed (short) or held (recent apps). */
public class HomeWatcher {

	public interface OnHomePressedListener {
		void onHomePressed();

		void onHomeLongPressed();
	}

	private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

	private final Context mContext;
	private final IntentFilter mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	private OnHomePressedListener mListener;
	private InnerReceiver mReceiver;

	public HomeWatcher(Context context) {
		mContext = context;
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
		// Each call makes a fresh receiver. If it is called while watching, stopWatch then
		// unregisters only the new receiver, so set the listener once, before startWatch.
		mReceiver = new InnerReceiver();
	}

	public void startWatch() {
		// Without a listener there is no receiver, and startWatch does nothing.
		if (mReceiver != null) {
			mContext.registerReceiver(mReceiver, mFilter);
		}
	}

	public void stopWatch() {
		if (mReceiver != null) {
			try {
				mContext.unregisterReceiver(mReceiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	class InnerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
			// Broadcasts with no reason, or any reason other than the two below, are ignored.
			if (reason == null || mListener == null) {
				return;
			}
			if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
				mListener.onHomePressed();
			} else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
				mListener.onHomeLongPressed();
			}
		}
	}
}
