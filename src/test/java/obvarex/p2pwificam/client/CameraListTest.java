/*
 * Robolectric tests of the camera list tab. setUp stores two cameras, Door on the network and Shed
 * offline, launches the app to MainActivity, and keeps the IpcamClientActivity tab and its
 * XListView. Rows are found by the DID text in each laid-out child, so checks see only what the
 * list currently shows. AppRunner.run gives the list time to redraw before rows are read. The
 * tests cover status text and taps, pull-down reconnection, the select-all, reverse and delete
 * buttons, and a reused row's checkbox.
 */
package obvarex.p2pwificam.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CamObj;
import com.example.samplesep2p_appsdk.TouchedViewActivity;
import com.p2p.SEP2P_AppSDK;

import obvarex.p2pipcam.utils.DataBaseHelper;
import obvarex.p2pwificam.listview.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 5, the camera list: rows from the database, status, tap, pull-down, delete. */
@RunWith(RobolectricTestRunner.class)
public class CameraListTest {

	private static final String DOOR = "DEMO-000101-AAAAA"; // on the network
	private static final String SHED = "DEMO-000301-DDDDD"; // waits for Wi-Fi set-up: offline
	private DataBaseHelper db;
	private IpcamClientActivity list;
	private XListView listView;

	@Before
	public void setUp() {
		AppRunner.newProcess();
		db = DataBaseHelper.getInstance(AppRunner.app());
		db.createCamera("Door", DOOR, "admin", "123456", 0, 1, "0", 255);
		// Door is stored first and Shed second; the tests expect cam(0) to be Door and cam(1) to
		// be Shed.
		db.createCamera("Shed", SHED, "admin", "", 0, 1, "0", 255);
		MainActivity main = AppRunner.startUntil(AppRunner.launcherIntent(), MainActivity.class, 10000);
		// After start-up the tab on screen is the camera list.
		list = (IpcamClientActivity) main.getLocalActivityManager().getCurrentActivity();
		listView = list.findViewById(R.id.listviewCamera);
	}

	@After
	public void tearDown() {
		AppRunner.shutdown();
	}

	private static CamObj cam(int i) {
		return IpcamClientActivity.ms_arrCamObjs.get(i);
	}

	/** The shown row of the camera with did, or null. */
	private View row(String did) {
		// Only laid-out children are searched, so a camera whose row is not shown also gives null.
		for (int i = 0; i < listView.getChildCount(); i++) {
			TextView id = listView.getChildAt(i).findViewById(R.id.cameraDevID);
			if (id != null && did.equals(id.getText().toString())) {
				return listView.getChildAt(i);
			}
		}
		return null;
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void rowsShowDatabaseCamerasWithStatusAndTapOpensOrReconnects() {
		assertEquals(2, IpcamClientActivity.ms_arrCamObjs.size());
		// Door's status must reach 11 and Shed's 6 within 5 s; the following run lets the rows
		// redraw with the new status.
		assertTrue(AppRunner.waitFor(() -> cam(0).getStatus() == 11 && cam(1).getStatus() == 6, 5000));
		AppRunner.run(300);
		assertEquals("Door", text(row(DOOR), R.id.cameraDevName));
		assertEquals(list.getString(R.string.pppp_status_online), text(row(DOOR), R.id.textPPPPStatus));
		assertEquals(list.getString(R.string.device_not_on_line), text(row(SHED), R.id.textPPPPStatus));
		// the online camera's snapshot was stored as its first picture
		assertTrue(AppRunner.waitFor(() -> db.queryFirstpic(DOOR).getCount() == 1, 3000));

		// Positions are one ahead of the camera index: position 1 opens camobj_index 0.
		listView.performItemClick(row(DOOR), 1, 0);
		Intent live = shadowOf(AppRunner.app()).getNextStartedActivity();
		assertEquals(TouchedViewActivity.class.getName(), live.getComponent().getClassName());
		assertEquals(0, live.getIntExtra("camobj_index", -1));

		// an offline camera is reconnected by a tap: once on the network it comes online
		SEP2P_AppSDK.StandIn_JoinWiFi(SHED, "home", "secret");
		listView.performItemClick(row(SHED), 2, 1);
		// A tap on an offline camera starts no activity.
		assertNull(shadowOf(AppRunner.app()).getNextStartedActivity());
		assertTrue(AppRunner.waitFor(() -> cam(1).getStatus() == 11, 5000));
		AppRunner.run(300);
		assertEquals(list.getString(R.string.pppp_status_online), text(row(SHED), R.id.textPPPPStatus));
	}

	@Test
	public void pullingDownReconnectsEveryCamera() {
		assertTrue(AppRunner.waitFor(() -> cam(0).getStatus() == 11, 5000));
		AppRunner.run(300);
		long t = SystemClock.uptimeMillis();
		// A down, two moves down to y=400 and an up make a 390 px pull, which must start the
		// refresh and show the loading hint.
		listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 150, 0));
		listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 400, 0));
		listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, 400, 0));
		TextView hint = listView.findViewById(R.id.xlistview_header_hint_textview);
		assertEquals(list.getString(R.string.xlistview_header_hint_loading), hint.getText().toString());
		// Door drops to status 4, then returns to 11, and after the refresh the header hint goes
		// back to its normal text.
		assertTrue(AppRunner.waitFor(() -> cam(0).getStatus() == 4, 3000));
		assertTrue(AppRunner.waitFor(() -> cam(0).getStatus() == 11, 5000));
		assertTrue(AppRunner.waitFor(() -> hint.getText().toString()
				.equals(list.getString(R.string.xlistview_header_hint_normal)), 3000));
	}

	private void click(int id) {
		// Each click is followed by 100 ms of running, so the list's redraw is done before the
		// checks.
		list.findViewById(id).performClick();
		AppRunner.run(100);
	}

	@Test
	public void selectAllReverseAndDeleteTheTickedCamera() {
		AppRunner.run(300);
		click(R.id.main_selectall);
		assertTrue(((CheckBox) row(DOOR).findViewById(R.id.camera_list_cbx)).isChecked());
		assertTrue(((CheckBox) row(SHED).findViewById(R.id.camera_list_cbx)).isChecked());
		// Reversing a full selection leaves nothing ticked, so delete only shows the
		// select-a-device toast.
		click(R.id.main_selectreverse);
		click(R.id.main_delete_camera);
		assertEquals(list.getString(R.string.select_del_device), ShadowToast.getTextOfLatestToast());

		((CheckBox) row(SHED).findViewById(R.id.camera_list_cbx)).performClick();
		click(R.id.main_delete_camera);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		// Confirming removes Shed from the list, from the shown rows and from the database, and
		// leaves Door.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.run(300);

		assertEquals(1, IpcamClientActivity.ms_arrCamObjs.size());
		assertEquals(DOOR, cam(0).getDid());
		assertNull(row(SHED));
		assertFalse(row(DOOR) == null);
		Cursor c = db.fetchAllCameras();
		assertEquals(1, c.getCount());
		assertTrue(c.moveToNext());
		assertEquals(DOOR, c.getString(2));
		c.close();
	}

	@Test
	public void aRecycledRowLeavesTheCountToDelete() {
		AppRunner.run(300);
		View door = row(DOOR);
		((CheckBox) door.findViewById(R.id.camera_list_cbx)).performClick();
		// Door's row view is reused for position 1, as if scrolled. The tick must stay on camera
		// 0's selected flag, so delete still finds a camera and shows the dialog.
		IpcamClientActivity.listAdapter.getView(1, door, listView); // scrolled: the ticked row shows Shed
		click(R.id.main_delete_camera);
		assertTrue(cam(0).isSelected());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
