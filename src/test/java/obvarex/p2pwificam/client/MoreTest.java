/*
 * Exercises the More tab and the screens it leads to. One test connects a camera, registers it as
 * a push device and checks that each checkbox click updates the shown count and the
 * SharedPreferences keys. Another turns the alarm switch off, checks that an incoming push message
 * then logs nothing, and checks that the off state is read back at the next launch. The last walks
 * the rate, update and about rows. setUp resets the static camera lists and the static selectNum
 * view, which the tab writes into.
 */
package obvarex.p2pwificam.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CallbackService;
import com.example.samplesep2p_appsdk.CamObj;

import obvarex.p2pipcam.adapter.MoreListAdapter;
import obvarex.p2pipcam.utils.DataBaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The More tab: push cameras and their count, the alarm switch, rate / update / about. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
	static final String DID = "DEMO-000101-AAAAA";

	@Before
	public void setUp() {
		// Static state shared across tests is reset, so the push list and the count start empty.
		IpcamClientActivity.ms_arrCamObjs = new ArrayList<CamObj>();
		IpcamClientActivity.ms_pushCamObjs = new ArrayList<CamObj>();
		MoreInformationActivity.selectNum = null;
	}

	MoreInformationActivity openTab() {
		MoreInformationActivity a = Robolectric.buildActivity(MoreInformationActivity.class).setup().get();
		// Idling runs work posted during start-up, so the list rows exist before getChildAt is
		// used.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	@Test
	public void pushChoiceChangesTheCountAndIsSaved() {
		// the camera tells at login that it supports push alarms
		CamObj.initAPI("x");
		Robolectric.setupService(CallbackService.class);
		CamObj cam = UsersTest.connect(DID, "admin", "123456");
		// searchPushDev fills ms_pushCamObjs from the connected cameras; here that is the single
		// camera just connected.
		IpcamClientActivity.searchPushDev();
		assertEquals(1, IpcamClientActivity.ms_pushCamObjs.size());
		MoreInformationActivity tab = openTab();
		ListView push = tab.findViewById(R.id.imncameralistline);
		CheckBox box = push.getChildAt(0).findViewById(R.id.camera_list_cbx);
		// The choice is kept per DID under "<DID>share_push_info", and the total under
		// "push_selectNum".
		SharedPreferences p = tab.getSharedPreferences("share_push_info", Context.MODE_PRIVATE);

		box.performClick();
		assertEquals("1", MoreInformationActivity.selectNum.getText().toString());
		assertEquals(1, p.getInt(DID + "share_push_info", 0));
		assertEquals(1, p.getInt("push_selectNum", 0));
		// Clicking again clears the choice: both the count text and the stored flag fall to 0.
		box.performClick();
		assertEquals("0", MoreInformationActivity.selectNum.getText().toString());
		assertEquals(0, p.getInt(DID + "share_push_info", 1));
		cam.disconnectDev();
	}

	@Test
	public void alarmSwitchOffMakesPushAlarmsLogNothingAndIsReadBackAtStart() {
		DataBaseHelper db = DataBaseHelper.getInstance(RuntimeEnvironment.getApplication());
		db.createCamera("Garden", "DEMO-000102-BBBBB", "admin", "888888", 0, 1, "0", 255);
		// Launching through the launcher intent makes MainActivity read the stored alarm setting
		// at start.
		MainActivity main = AppRunner.startUntil(AppRunner.launcherIntent(), MainActivity.class, 10000);
		long now = SystemClock.uptimeMillis();
		main.onTouch(main.findViewById(R.id.main_layout_about), MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		AppRunner.idle();
		Activity tab = main.getLocalActivityManager().getCurrentActivity();
		ListView rows = tab.findViewById(R.id.more_camera_list);
		// The alarm switch starts checked, and clicking it clears the static flag in
		// MoreListAdapter.
		CheckBox alarm = rows.getChildAt(0).findViewById(R.id.main_myslipswitch);
		assertTrue(alarm.isChecked());
		alarm.performClick();
		assertFalse(MoreListAdapter.isreceive_baojing_check);
		// A push message for the camera arrives while the flag is off, so no alarm log row is
		// written.
		main.onTextMessage("{\"did\":\"DEMO-000102-BBBBB\",\"atype\":\"1\",\"post_time\":1765000000000}");
		Cursor c = db.queryAllAlarmLog("DEMO-000102-BBBBB");
		assertEquals(0, c.getCount());
		c.close();
		AppRunner.shutdown();

		// The flag is set to true by hand before relaunch, so only the stored setting read at
		// start can turn it back off.
		MoreListAdapter.isreceive_baojing_check = true;
		AppRunner.startUntil(AppRunner.launcherIntent(), MainActivity.class, 10000);
		assertFalse(MoreListAdapter.isreceive_baojing_check);
		AppRunner.shutdown();
	}

	@Test
	public void moreRowsRateUpdateAndAbout() {
		MoreInformationActivity tab = openTab();
		// Row 1 of the More list leads to MoreCameraActivity; its intent is read and started by
		// hand.
		shadowOf((ListView) tab.findViewById(R.id.more_camera_list)).performItemClick(1);
		Intent next = shadowOf(tab).getNextStartedActivity();
		// The no-op executor drops the AsyncTask work, so serverVersionCode stays unset.
		ShadowPausedAsyncTask.overrideExecutor(r -> { }); // the version check asks no server here
		MoreCameraActivity more = Robolectric.buildActivity(MoreCameraActivity.class, next).setup().get();
		ListView list = more.findViewById(R.id.more_camera_list);

		// Row 0 opens the market page for this package.
		shadowOf(list).performItemClick(0);
		assertEquals("market://details?id=" + more.getPackageName(),
				shadowOf(more).getNextStartedActivity().getData().toString());
		// no version from the network: nothing newer
		shadowOf(list).performItemClick(1);
		assertEquals(more.getString(R.string.end_update), ShadowToast.getTextOfLatestToast());
		more.serverVersionCode = "1.4.0"; // newer than 1.3.17, with a smaller last part
		// With serverVersionCode set directly, row 1 now shows the update dialog instead of the
		// toast.
		shadowOf(list).performItemClick(1);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// Row 2 opens AboutActivity, which shows the app version; row 1 of its law list opens the
		// terms page.
		shadowOf(list).performItemClick(2);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
				shadowOf(more).getNextStartedActivity()).setup().get();
		String version = ((TextView) about.findViewById(R.id.app_current_ver)).getText().toString();
		assertTrue(version, version.endsWith("1.3.17"));
		shadowOf((ListView) about.findViewById(R.id.law_content_list)).performItemClick(1);
		assertEquals(TermsConditionsActivity.class.getName(),
				shadowOf(about).getNextStartedActivity().getComponent().getClassName());
		// The cancel view on the camera screen is still visible after all these rows.
		assertEquals(View.VISIBLE, more.findViewById(R.id.more_camera_cancel).getVisibility());
	}
}
