package obvarex.p2pwificam.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the system's part for the app on Robolectric: starts the activities and services that the app asks
 * for, one after the other, as Android would. Used by AppLaunch (the README's start) and the tests.
 */
final class AppRunner {

	private static final List<ActivityController<?>> activities = new ArrayList<ActivityController<?>>();
	private static final Map<String, ServiceController<?>> services = new HashMap<String, ServiceController<?>>();

	private AppRunner() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A new run of the app starts in a new process: the camera lists that an earlier run left behind are gone. */
	static void newProcess() {
		IpcamClientActivity.ms_arrCamObjs = null;
		IpcamClientActivity.ms_ipcarrCamObjs = null;
		IpcamClientActivity.ms_pushCamObjs = null;
	}

	/** The intent that the launcher sends for this app's icon. */
	static Intent launcherIntent() {
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		return intent;
	}

	/** Starts intent's activity and lets the start-up run until an activity of class want is up. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T startUntil(Intent intent, Class<T> want, long timeoutMs) {
		Activity current = start(intent);
		long end = System.currentTimeMillis() + timeoutMs;
		while (!want.isInstance(current)) {
			idle();
			Intent next = shadowOf(app()).getNextStartedActivity();
			if (next != null) {
				current = start(next);
			} else if (System.currentTimeMillis() > end) {
				throw new AssertionError("start-up stopped at " + current.getClass().getSimpleName());
			} else {
				sleep(20);
			}
		}
		return (T) current;
	}

	/** Builds and shows the activity that intent names. */
	static Activity start(Intent intent) {
		hostActivityGroups();
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
			activities.add(controller);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * MainActivity is an ActivityGroup: its LocalActivityManager launches the tabs through ActivityThread, which on
	 * this SDK first asks the SDK sandbox (absent under Robolectric) about each intent when the flag
	 * sandboxActivitySdkBasedContext is on. With no sandbox here, the flag is off.
	 */
	private static void hostActivityGroups() {
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
		for (java.lang.reflect.Field f : Flags.class.getFields()) {
			if (f.getName().startsWith("FLAG_")) {
				flags.setFlag((String) ReflectionHelpers.getStaticField(Flags.class, f.getName()), false);
			}
		}
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	/** Lets the main thread's clock go on 20 ms (as the sleeps between calls do) and run what is due, and creates the services that the app started. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		Intent service;
		while ((service = shadowOf(app()).getNextStartedService()) != null) {
			String name = service.getComponent().getClassName();
			if (!services.containsKey(name)) {
				try {
					Class<? extends Service> cls = Class.forName(name).asSubclass(Service.class);
					services.put(name, Robolectric.buildService(cls, service).create().startCommand(0, 1));
				} catch (ClassNotFoundException e) {
					throw new AssertionError(e);
				}
			}
		}
	}

	/** Lets the app's threads and the main thread run for about ms milliseconds. */
	static void run(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			idle();
			sleep(20);
		} while (System.currentTimeMillis() < end);
		idle();
	}

	/** Waits (at most timeoutMs) until check holds, running the main thread meanwhile. */
	static boolean waitFor(java.util.function.BooleanSupplier check, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!check.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			idle();
			sleep(20);
		}
		return true;
	}

	/** Destroys what was started, newest first, as leaving the app does. */
	static void shutdown() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			ActivityController<?> c = activities.get(i);
			if (!c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
		activities.clear();
		for (ServiceController<?> s : services.values()) {
			s.destroy();
		}
		services.clear();
		idle();
	}

	/** The texts of the visible text views under view, in screen order. */
	static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
