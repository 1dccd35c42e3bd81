/*
 * Robolectric tests of the app's shell, driven through AppRunner. Each test starts from a fresh
 * process state and launches the app the way the launcher or another app would. It lets the
 * start-up chain run until MainActivity or the live view is up, then drives MainActivity's tabs,
 * key handling and push-message handling. Assertions read the database, the static camera list,
 * and the broadcasts and notifications that Robolectric's shadows record. tearDown's shutdown
 * destroys what was started, newest first, before the next test's newProcess.
 */
package obvarex.p2pwificam.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CamObj;
import com.example.samplesep2p_appsdk.TouchedViewActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;

import obvarex.p2pipcam.utils.DataBaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Issue 4: launch, the five tabs, a camera opened from another app, push alarms, leaving. */
@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

	@Before
	public void setUp() {
		// Clears the static camera lists, so lists from an earlier test do not carry over.
		AppRunner.newProcess();
	}

	@After
	public void tearDown() {
		AppRunner.shutdown();
	}

	/**
	 * Starts each activity the app asks for until MainActivity is up, failing after 10 s.
	 */
	private static MainActivity launch(Intent intent) {
		return AppRunner.startUntil(intent, MainActivity.class, 10000);
	}

	private static Activity shownTab(MainActivity main) {
		// The tab on screen is the current activity of MainActivity's LocalActivityManager.
		return main.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void launchShowsStartScreenThenMainWithCameraList() {
		// Starting only the launcher's activity shows StartActivity with its bar2 view.
		Activity start = AppRunner.start(AppRunner.launcherIntent());
		assertTrue(start instanceof StartActivity);
		assertNotNull(start.findViewById(R.id.bar2));
		// A second launch lets the start-up go on to MainActivity, by which time the first
		// StartActivity is finishing.
		MainActivity main = launch(AppRunner.launcherIntent());
		assertTrue(start.isFinishing());
		assertTrue(shownTab(main) instanceof IpcamClientActivity);
		LinearLayout container = main.findViewById(R.id.container);
		// The tab shows inside MainActivity because its window's decor view is the container's
		// first child.
		assertEquals(shownTab(main).getWindow().getDecorView(), container.getChildAt(0));
		assertTrue(AppRunner.visibleTexts(container).contains(main.getString(R.string.main_tap_here_add_vidicon)));
	}

	private static void touch(MainActivity main, int id) {
		// Sends a bare ACTION_DOWN at (0,0) straight to MainActivity's onTouch for the view with
		// id.
		long now = SystemClock.uptimeMillis();
		main.onTouch(main.findViewById(id), MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	@Test
	public void eachTabShowsItsScreenAndIsHighlighted() {
		MainActivity main = launch(AppRunner.launcherIntent());
		int[] tabs = { R.id.main_layout_alarm, R.id.main_layout_pic, R.id.main_layout_vid, R.id.main_layout_about,
				R.id.main_layout_vidicon };
		int[] labels = { R.id.main_tv_alarm, R.id.main_tv_picture, R.id.main_tv_vid, R.id.main_tv_about,
				R.id.main_tv_vidicon };
		Class<?>[] screens = { AlarmActivity.class, PictureActivity.class, VideoActivity.class,
				MoreInformationActivity.class, IpcamClientActivity.class };
		// The array ends with the camera list, the tab shown at start, so each step moves on from
		// the previous entry: i=0 goes from the camera list to the alarm tab.
		for (int i = 0; i < tabs.length; i++) {
			touch(main, tabs[i]);
			AppRunner.idle();
			assertEquals(screens[i], shownTab(main).getClass());
			LinearLayout container = main.findViewById(R.id.container);
			assertEquals(shownTab(main).getWindow().getDecorView(), container.getChildAt(0));
			// The touched label turns 0xFF3CC09F and the previous tab's label 0xFFC0C0C0; for i=0
			// the previous index is (0+5-1)%5 = 4, the camera list.
			assertEquals(0xFF3CC09F, ((TextView) main.findViewById(labels[i])).getCurrentTextColor());
			int before = labels[(i + labels.length - 1) % labels.length];
			assertEquals(0xFFC0C0C0, ((TextView) main.findViewById(before)).getCurrentTextColor());
		}
	}

	@Test
	public void anotherAppOpensItsCameraWhichIsAddedToListAndDatabase() {
		Intent intent = new Intent();
		// Another app opens StartActivity by component, passing did, user and pwd under
		// ThirdAppTest's extra keys.
		intent.setComponent(new ComponentName("obvarex.p2pwificam.client", "obvarex.p2pwificam.client.StartActivity"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(ThirdAppTest.p2papp_iSmartViewPro_did, "DEMO-000101-AAAAA");
		intent.putExtra(ThirdAppTest.p2papp_iSmartViewPro_user, "admin");
		intent.putExtra(ThirdAppTest.p2papp_iSmartViewPro_pwd, "123456");
		// Here the start-up ends in TouchedViewActivity, not MainActivity.
		AppRunner.startUntil(intent, TouchedViewActivity.class, 10000);

		assertEquals(1, IpcamClientActivity.ms_arrCamObjs.size());
		CamObj cam = IpcamClientActivity.ms_arrCamObjs.get(0);
		// The added camera's name is 3rdAPP_ followed by the DID's middle group, 000101.
		assertEquals("3rdAPP_000101", cam.getName());
		Cursor c = DataBaseHelper.getInstance(AppRunner.app()).fetchAllCameras();
		assertTrue(c.moveToNext());
		// Columns are read by index: 0 is the row id, which must equal the camera object's DBId, 2
		// is the DID and 4 the password.
		assertEquals("DEMO-000101-AAAAA", c.getString(2));
		assertEquals("123456", c.getString(4));
		assertEquals(cam.getDBId(), c.getLong(0));
		c.close();
		assertTrue(AppRunner.waitFor(() -> cam.getStatus() == 11, 5000));
	}

	private static void push(String text) {
		// Broadcasts the text as a push message to this package only; idle then lets the receiver
		// run.
		Intent intent = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE);
		intent.setPackage(AppRunner.app().getPackageName());
		intent.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, text);
		AppRunner.app().sendBroadcast(intent);
		AppRunner.idle();
	}

	@Test
	public void pushAlarmIsLoggedBroadcastAndNotified() {
		MainActivity main = launch(AppRunner.launcherIntent());
		DataBaseHelper db = DataBaseHelper.getInstance(main);
		db.createCamera("Garden", "DEMO-000102-BBBBB", "admin", "888888", 0, 1, "0", 255);
		// post_time is in milliseconds; the log's createtime must be that instant formatted in the
		// default time zone as yyyy-MM-dd HH:mm:ss.
		long postTime = 1765000000000L;
		push("{\"did\":\"DEMO-000102-BBBBB\",\"atype\":\"3\",\"post_time\":" + postTime + "}");

		Cursor c = db.queryAllAlarmLog("DEMO-000102-BBBBB");
		assertTrue(c.moveToNext());
		// atype 3 gives two alarm names, motion then GPIO, each followed by a comma, so the
		// content ends with a comma.
		String content = main.getString(R.string.alerm_motion_alarm) + "," + main.getString(R.string.alerm_gpio_alarm) + ",";
		assertEquals(content, c.getString(c.getColumnIndex("content")));
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(postTime)),
				c.getString(c.getColumnIndex("createtime")));
		c.close();
		boolean broadcast = false;
		// Passes if any broadcast sent so far has the action alarm_log_action.
		for (Intent sent : shadowOf(AppRunner.app()).getBroadcastIntents()) {
			broadcast |= "alarm_log_action".equals(sent.getAction());
		}
		assertTrue(broadcast);
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 1 must open AlarmLogActivity with the camera's name and the same
		// content.
		Intent open = shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent();
		assertEquals(AlarmLogActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("Garden", open.getStringExtra("camera_name"));
		assertEquals(content, open.getStringExtra("log_content"));
	}

	@Test
	public void pushWithNonNumericAlarmTypeIsRefused() {
		MainActivity main = launch(AppRunner.launcherIntent());
		try {
			// onTextMessage is called directly so that the NumberFormatException from the
			// non-numeric atype reaches the test.
			main.onTextMessage("{\"did\":\"DEMO-000102-BBBBB\",\"atype\":\"motion\",\"post_time\":1765000000000}");
			fail("a non-numeric atype is not taken");
		} catch (NumberFormatException expected) {
		}
		// The exception comes before anything is written or posted: no log row and no
		// notification.
		Cursor c = DataBaseHelper.getInstance(main).queryAllAlarmLog("DEMO-000102-BBBBB");
		assertEquals(0, c.getCount());
		c.close();
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void backTwiceSendsTaskBackAndMenuExitDisconnectsEveryCamera() {
		// Door is stored before launch, so the camera list holds it at index 0.
		DataBaseHelper.getInstance(AppRunner.app()).createCamera("Door", "DEMO-000101-AAAAA", "admin", "123456", 0, 1, "0", 255);
		MainActivity main = launch(AppRunner.launcherIntent());
		CamObj cam = IpcamClientActivity.ms_arrCamObjs.get(0);
		assertTrue(AppRunner.waitFor(() -> cam.getStatus() == 11, 5000));

		// The first back press leaves the task in front; only the second moves it to the back, and
		// MainActivity is not finished.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(shadowOf(main).isTaskMovedToBack());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(main).isTaskMovedToBack());
		assertFalse(main.isFinishing());

		// A push for Door posts the one notification that leaving must remove.
		main.onTextMessage("{\"did\":\"DEMO-000101-AAAAA\",\"atype\":\"1\",\"post_time\":1765000000000}");
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).size());
		// Menu opens a confirmation dialog whose positive button finishes MainActivity.
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.idle();
		assertTrue(main.isFinishing());
		// After shutdown the camera's status is 4, the notification is gone, the list is empty and
		// a service stop has been recorded.
		AppRunner.shutdown();
		assertEquals(4, cam.getStatus());
		assertEquals(0, shadowOf(nm).size()); // the ongoing alarm notification is gone with the app
		assertTrue(IpcamClientActivity.ms_arrCamObjs.isEmpty());
		assertNotNull(shadowOf(AppRunner.app()).getNextStoppedService()); // CallbackService
	}
}
