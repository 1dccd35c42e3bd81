package obvarex.p2pwificam.client;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README): `mvn -q test -Dtest=AppLaunch`. Starts the launcher's activity the way the
 * launcher does, lets the start-up run until MainActivity shows, and prints the activity on screen and the
 * texts of its visible views. (Not a test: surefire runs it only when named.)
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunch {

	@Test
	public void start() {
		AppRunner.newProcess();
		MainActivity main = AppRunner.startUntil(AppRunner.launcherIntent(), MainActivity.class, 10000);
		AppRunner.run(1500);
		System.out.println("On screen: " + main.getClass().getName() + " showing "
				+ main.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName());
		for (String text : AppRunner.visibleTexts(main.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
		AppRunner.shutdown();
	}
}
