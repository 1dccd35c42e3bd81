/*
 * Robolectric tests for the alarm tab and a camera's alarm log. setUp stores one camera, Door, in
 * the database, starts CallbackService and empties the static camera list. Each test then either
 * connects to Door and raises SDK events with StandIn_RaiseEvent, or writes log rows directly. It
 * then checks the database rows, AlarmLogAdapter's static list, the no-log view and the posted
 * notifications. Events are handled off the main thread, so tests poll with UsersTest's waitFor
 * and pause. tearDown disconnects every camera object left in the list.
 */
package obvarex.p2pwificam.client;

import static obvarex.p2pwificam.client.UsersTest.connect;
import static obvarex.p2pwificam.client.UsersTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.example.samplesep2p_appsdk.CallbackService;
import com.example.samplesep2p_appsdk.CamObj;
import com.p2p.SEP2P_AppSDK;

import obvarex.p2pipcam.adapter.AlarmLogAdapter;
import obvarex.p2pipcam.utils.DataBaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/** The alarm tab, a camera's alarm log, and alarm events from the stand-in camera. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {
	/**
	 * DID of the camera that setUp stores as Door; the log screen is opened for it through the
	 * cameraid extra.
	 */
	static final String DID = "DEMO-000101-AAAAA";
	DataBaseHelper db;
	NotificationManager nm;
	CamObj cam;

	@Before
	public void setUp() {
		Context app = RuntimeEnvironment.getApplication();
		db = DataBaseHelper.getInstance(app);
		// Robolectric's shadow of this manager records every posted notification, which the tests
		// read back with getAllNotifications.
		nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		CamObj.initAPI("x");
		Robolectric.setupService(CallbackService.class);
		// A fresh list keeps camera objects from an earlier test out of this one.
		IpcamClientActivity.ms_arrCamObjs = new ArrayList<CamObj>();
		// Only Door is in the camera table; alarmOffOrUnknownCameraLogsNothing relies on
		// DEMO-000201-CCCCC being absent from it.
		db.createCamera("Door", DID, "admin", "123456", 0, 1, "0", 255);
	}

	@After
	public void tearDown() {
		// Each camera object added during the test is disconnected, so its connection does not
		// carry into the next test.
		for (CamObj c : IpcamClientActivity.ms_arrCamObjs)
			c.disconnectDev();
	}

	/**
	 * Counts the stored alarm log rows for did, closing the cursor before returning so repeated
	 * checks leave no cursor open.
	 */
	int logRows(String did) {
		Cursor c = db.queryAllAlarmLog(did);
		int n = c.getCount();
		c.close();
		return n;
	}

	/**
	 * Builds AlarmLogActivity through create, start and resume, with the same two extras the alarm
	 * tab sends.
	 */
	AlarmLogActivity openLog() {
		return Robolectric.buildActivity(AlarmLogActivity.class,
				new Intent().putExtra("cameraid", DID).putExtra("camera_name", "Door")).setup().get();
	}

	@Test
	public void eventOfAListedCameraLogsNotifiesAndShows() {
		cam = connect(DID, "admin", "123456");
		AlarmActivity tab = Robolectric.buildActivity(AlarmActivity.class).setup().get();
		ListView cams = tab.findViewById(R.id.listview);
		// Tapping row 0 of the alarm tab must start the log screen for Door with its id and name.
		shadowOf(cams).performItemClick(0);
		Intent open = shadowOf(tab).getNextStartedActivity();
		assertEquals(DID, open.getStringExtra("cameraid"));
		assertEquals("Door", open.getStringExtra("camera_name"));
		AlarmLogActivity log = Robolectric.buildActivity(AlarmLogActivity.class, open).setup().get();
		// Before any event the log is empty, so the no-log view is shown.
		assertEquals(View.VISIBLE, log.findViewById(R.id.no_log).getVisibility());

		// StandIn_RaiseEvent returns 0 when the event was raised; the assertions below expect type
		// 1 to be logged as a motion alarm.
		assertEquals(0, SEP2P_AppSDK.StandIn_RaiseEvent(DID, 1, 0));
		// the notification is posted after the row is written; then the broadcast reloads the log
		for (long end = System.currentTimeMillis() + 15000; shadowOf(nm).getAllNotifications().isEmpty()
				&& System.currentTimeMillis() < end;)
			UsersTest.pause();
		// Polls the static adapter list, which fills only after the reload that follows the
		// notification.
		waitFor(() -> AlarmLogAdapter.arrayList.size() == 1);
		assertEquals(log.getString(R.string.alerm_motion_alarm), AlarmLogAdapter.arrayList.get(0).getContent());
		assertEquals(View.GONE, log.findViewById(R.id.no_log).getVisibility());
		assertEquals(View.VISIBLE, log.findViewById(R.id.listView1).getVisibility());
		// The notification's content intent must reopen the log screen for Door.
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(AlarmLogActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(DID, tap.getStringExtra("cameraid"));
	}

	@Test
	public void alarmOffOrUnknownCameraLogsNothing() {
		cam = connect(DID, "admin", "123456");
		CamObj other = connect("DEMO-000201-CCCCC", "admin", "123456"); // not in the camera table
		// Turns off Door's alarm switch; the preference key is the DID followed by ischecked.
		RuntimeEnvironment.getApplication().getSharedPreferences(CallbackService.SHARE, Context.MODE_PRIVATE).edit()
				.putBoolean(DID + "ischecked", false).commit();
		AtomicInteger heard = new AtomicInteger();
		// The listener counts every event heard, whether logged or not, so the test knows when all
		// three have been handled.
		CallbackService.setEventInterface((did, type, ch) -> heard.incrementAndGet());
		assertEquals(0, SEP2P_AppSDK.StandIn_RaiseEvent(DID, 2, 0));
		// This event is for a camera that is missing from the camera table, so it must leave no
		// row either.
		assertEquals(0, SEP2P_AppSDK.StandIn_RaiseEvent(other.getDid(), 0x18, 0));
		// events are handled one after the other: when the third is heard, the first two are done
		assertEquals(0, SEP2P_AppSDK.StandIn_RaiseEvent(other.getDid(), 0, 0));
		waitFor(() -> heard.get() == 3);
		// Cleared so that later tests do not count into this counter.
		CallbackService.setEventInterface(null);
		assertEquals(0, logRows(DID));
		assertEquals(0, logRows(other.getDid()));
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}

	@Test
	public void longPressDeletesOneEntryAndTheLastShowsNoLog() {
		// Two rows are written directly to the database; the activity loads them when it opens.
		db.insertAlarmLogToDB(DID, "Motion", "2026-12-16 10:00:00");
		db.insertAlarmLogToDB(DID, "Sound", "2026-12-16 11:00:00");
		AlarmLogActivity log = openLog();
		ListView lv = log.findViewById(R.id.listView1);
		// Each pass long-presses the first row and confirms. left goes 1 then 0, and both the
		// table and the adapter list must shrink by one each time.
		for (int left = 1; left >= 0; left--) {
			lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Runs what the deletion posted to the main looper before the counts are checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(left, logRows(DID));
			assertEquals(left, AlarmLogAdapter.arrayList.size());
		}
		// Once the last row is gone, the no-log view shows again.
		assertEquals(View.VISIBLE, log.findViewById(R.id.no_log).getVisibility());
	}

	@Test
	public void aNewIntentShowsTheOtherCamerasLog() {
		db.insertAlarmLogToDB(DID, "Motion", "2026-12-16 10:00:00");
		db.insertAlarmLogToDB("DEMO-000201-CCCCC", "Sound", "2026-12-16 11:00:00");
		ActivityController<AlarmLogActivity> c = Robolectric.buildActivity(AlarmLogActivity.class,
				new Intent().putExtra("cameraid", DID).putExtra("camera_name", "Door")).setup();
		// A new intent for Yard must replace the list, not add to it: one row, Sound.
		c.newIntent(new Intent().putExtra("cameraid", "DEMO-000201-CCCCC").putExtra("camera_name", "Yard"));
		assertEquals(1, AlarmLogAdapter.arrayList.size());
		assertEquals("Sound", AlarmLogAdapter.arrayList.get(0).getContent());
	}

	@Test
	public void theLogKeepsTheNewest30() {
		// 35 rows with minutes 00 to 34, so the newest is Motion 34.
		for (int i = 0; i < 35; i++)
			db.insertAlarmLogToDB(DID, "Motion " + i, String.format("2026-12-16 10:%02d:00", i));
		openLog();
		// Only 30 rows are shown, newest first, and the table holds 30 afterwards, so the 5 oldest
		// rows are gone.
		assertEquals(30, AlarmLogAdapter.arrayList.size());
		assertEquals("Motion 34", AlarmLogAdapter.arrayList.get(0).getContent());
		assertEquals(30, logRows(DID));
	}
}
