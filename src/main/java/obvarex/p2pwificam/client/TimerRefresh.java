package obvarex.p2pwificam.client;

import android.os.Handler;
import android.os.Looper;

/**
 * Repeating timer that calls IUpdate.onTimerUpdate on the main thread every period until stopped.
 * startTimer may be called again after stopTimer; stopTimer may be called any number of times.
 */
public class TimerRefresh {

	public interface IUpdate {
		void onTimerUpdate();
	}

	private final IUpdate update;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int period = 0;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			update.onTimerUpdate();
			handler.postDelayed(this, period);
		}
	};

	public TimerRefresh(IUpdate update) {
		this.update = update;
	}

	public void startTimer(int periodMs) {
		handler.removeCallbacks(tick);
		period = periodMs;
		handler.postDelayed(tick, period);
	}

	public void stopTimer() {
		handler.removeCallbacks(tick);
	}
}
