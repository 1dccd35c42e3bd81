/*
 * Tests adding and editing cameras through the app's screens under Robolectric, with AppRunner
 * starting activities and idling loopers. Each add path opens the camera list and taps its last
 * row to reach CategorizeAddCamera and then AddCameraActivity. It then fills the fields by typing,
 * through the LAN search chooser, or by feeding a generated QR frame to CaptureActivity, and ends
 * in doneAndCheckAdded. The edit tests first store a camera in the database, open
 * EditCameraActivity from the row's setting icon, and check what Done and Advanced store. tearDown
 * shuts AppRunner down after each test.
 */
package obvarex.p2pwificam.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.samplesep2p_appsdk.CamObj;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import obvarex.p2pipcam.utils.DataBaseHelper;
import obvarex.p2pipcam.zxingtwodimensioncode.CaptureActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Issue 5: add a camera (typed, LAN search, QR code) and edit it, from the camera list's footer and row icon. */
@RunWith(RobolectricTestRunner.class)
public class AddEditCameraTest {

	@After
	public void tearDown() {
		AppRunner.shutdown();
	}

	private static IpcamClientActivity openList() {
		MainActivity main = AppRunner.startUntil(AppRunner.launcherIntent(), MainActivity.class, 10000);
		// MainActivity hosts the camera list as its current embedded activity.
		return (IpcamClientActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	/** Camera list footer → CategorizeAddCamera → its "add camera" row. */
	static AddCameraActivity openAdd() {
		IpcamClientActivity list = openList();
		ListView lv = list.findViewById(R.id.listviewCamera);
		ListAdapter rows = lv.getAdapter();
		// The footer is the adapter's last row; clicking its view starts CategorizeAddCamera,
		// which next then reads.
		rows.getView(rows.getCount() - 1, null, lv).performClick();
		Activity cat = AppRunner.start(next(CategorizeAddCamera.class));
		cat.findViewById(R.id.linearLayout_add_camera).performClick();
		return (AddCameraActivity) AppRunner.start(next(AddCameraActivity.class));
	}

	static Intent next(Class<?> want) {
		// Idles first so that a start posted by a click is recorded before it is read; any other
		// class fails the test.
		AppRunner.idle();
		Intent intent = shadowOf(AppRunner.app()).getNextStartedActivity();
		assertEquals(want.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String field(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	private static int rows(String did, String name) {
		Cursor c = DataBaseHelper.getInstance(AppRunner.app()).fetchAllCameras();
		int n = 0;
		while (c.moveToNext()) {
			// Columns 1 and 2 of the camera rows hold the name and the id; only rows that match
			// both are counted.
			n += did.equals(c.getString(2)) && name.equals(c.getString(1)) ? 1 : 0;
		}
		c.close();
		return n;
	}

	/** Done: the camera is in the list and the database, connects, and the app goes back to its list (returned). */
	static Intent doneAndCheckAdded(AddCameraActivity add, String name, String did) {
		add.findViewById(R.id.done).performClick();
		assertEquals(add.getString(R.string.add_success), ShadowToast.getTextOfLatestToast());
		Intent back = next(MainActivity.class);
		// The tests that call this start with an empty list, so the new camera is the only entry.
		assertEquals(1, IpcamClientActivity.ms_arrCamObjs.size());
		CamObj cam = IpcamClientActivity.ms_arrCamObjs.get(0);
		assertEquals(name, cam.getName());
		assertEquals(did, cam.getDid());
		assertEquals(1, rows(did, name));
		assertTrue("online", AppRunner.waitFor(() -> cam.getStatus() == 11, 5000));
		return back;
	}

	@Test
	public void addTypedCamera() {
		AddCameraActivity add = openAdd();
		type(add, R.id.editDevName, "Hall");
		type(add, R.id.editDID, "DEMO-000101-AAAAA");
		type(add, R.id.editUser, "admin");
		type(add, R.id.editPwd, "123456");
		doneAndCheckAdded(add, "Hall", "DEMO-000101-AAAAA");
	}

	@Test
	public void addFromLanSearch() {
		AddCameraActivity add = openAdd();
		add.findViewById(R.id.btn_searchCamera).performClick();
		// Lets the SDK thread run 2.5 s so the answers arrive, then moves the main looper on by
		// the search time so the chooser opens.
		AppRunner.run(2500); // the stand-in cameras answer on the SDK thread
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AddCameraActivity.SEARCH_TIME));
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(chooser.isShowing());
		ListAdapter found = chooser.getListView().getAdapter();
		int pick = -1;
		// Finds the row by its cameraid entry, so the test does not depend on the order of rows.
		for (int i = 0; i < found.getCount(); i++) {
			if (((java.util.Map<?, ?>) found.getItem(i)).get("cameraid").equals("DEMO-000102-BBBBB")) {
				pick = i;
			}
		}
		assertEquals(3, found.getCount()); // the three cameras on the network, each once
		shadowOf(chooser).clickOnItem(pick);
		// Choosing a row fills in the name, id and user; the password still has to be typed.
		assertEquals("Cam_000102", field(add, R.id.editDevName));
		assertEquals("DEMO-000102-BBBBB", field(add, R.id.editDID));
		assertEquals("admin", field(add, R.id.editUser));
		type(add, R.id.editPwd, "888888");
		doneAndCheckAdded(add, "Cam_000102", "DEMO-000102-BBBBB");
	}

	/** An NV21 preview frame showing the QR code of text, as the phone camera would deliver it. */
	private static byte[] qrFrame(String text, int w, int h) throws Exception {
		// The code is h by h and centred across the width; for 320 by 240 it fills columns 40 to
		// 279.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, h, h);
		// NV21 is a full-size luminance plane followed by an interleaved chroma plane of half that
		// size, so w*h*3/2 bytes; 115200 for 320 by 240.
		byte[] frame = new byte[w * h * 3 / 2];
		// 128 is neutral chroma, so the frame has no colour; only the luminance plane is drawn
		// below.
		java.util.Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int qx = x - (w - h) / 2;
				// Dark modules get luminance 16 and light ones 235, video-range black and white;
				// everything outside the square is white.
				frame[y * w + x] = (byte) (qx >= 0 && qx < h && m.get(qx, y) ? 16 : 235);
			}
		}
		return frame;
	}

	private static Camera previewCamera(int w, int h) {
		// Camera.open needs the CAMERA permission, which is granted here first.
		shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.CAMERA);
		Camera camera = Camera.open();
		Camera.Parameters p = camera.getParameters();
		p.setPreviewSize(w, h);
		camera.setParameters(p);
		return camera;
	}

	@Test
	public void addFromQrCode() throws Exception {
		AddCameraActivity add = openAdd();
		add.findViewById(R.id.scan_code_img).performClick();
		Intent scan = next(CaptureActivity.class);
		CaptureActivity capture = (CaptureActivity) AppRunner.start(scan);
		Camera camera = previewCamera(320, 240);
		// surfaceCreated is called directly with the preview view's holder before a frame is fed.
		capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.preview_view)).getHolder());
		capture.onPreviewFrame(qrFrame("DEMO-000201-CCCCC", 320, 240), camera);
		assertTrue(AppRunner.waitFor(capture::isFinishing, 5000));
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		// Delivers CaptureActivity's result to AddCameraActivity as onActivityResult would.
		shadowOf(add).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		assertEquals("DEMO-000201-CCCCC", field(add, R.id.editDID));
		assertEquals("Cam_000201", field(add, R.id.editDevName));
		assertEquals("admin", field(add, R.id.editUser));
		type(add, R.id.editPwd, "123456");
		doneAndCheckAdded(add, "Cam_000201", "DEMO-000201-CCCCC");
	}

	@Test
	public void scanFromGuideScreensHandsTheDidToTheGuide() throws Exception {
		// Each case pairs a turn_activity value, or none, with the guide class the scan should
		// start.
		String[][] cases = { { "turn_wireless_camera_activity", GuideAddCameraActivity.class.getName() },
				{ null, GuideAddCameraOldActivity.class.getName() } };
		for (String[] c : cases) {
			Intent scan = new Intent(AppRunner.app(), CaptureActivity.class).putExtra("camera_option", 9);
			if (c[0] != null) {
				scan.putExtra("turn_activity", c[0]);
			}
			CaptureActivity capture = (CaptureActivity) AppRunner.start(scan);
			capture.onPreviewFrame(qrFrame("DEMO-000301-DDDDD", 320, 240), previewCamera(320, 240));
			assertTrue(AppRunner.waitFor(capture::isFinishing, 5000));
			Intent guide = shadowOf(AppRunner.app()).getNextStartedActivity();
			assertEquals(c[1], guide.getComponent().getClassName());
			assertEquals("DEMO-000301-DDDDD", guide.getStringExtra("result"));
			// The turn_activity extra is passed through, or stays null when none was given.
			assertEquals(c[0], guide.getStringExtra("turn_activity"));
		}
	}

	/** A camera in the database, listed and online; its row's setting icon opens the edit screen. */
	private static EditCameraActivity openEdit() {
		// Stored before the list opens, so the list loads this camera.
		DataBaseHelper.getInstance(AppRunner.app()).createCamera("Hall", "DEMO-000101-AAAAA", "admin", "123456", 0, 1,
				"0", 255);
		IpcamClientActivity list = openList();
		CamObj cam = IpcamClientActivity.ms_arrCamObjs.get(0);
		assertTrue(AppRunner.waitFor(() -> cam.getStatus() == 11 && cam.isAdmin(), 5000));
		ListView lv = list.findViewById(R.id.listviewCamera);
		long now = SystemClock.uptimeMillis();
		// The icon acts on ACTION_DOWN, so a single touch-down opens the edit screen; row 1 is the
		// first camera because the list's header is row 0.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.imgBtnPPPPSetting)
				.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		return (EditCameraActivity) AppRunner.start(next(EditCameraActivity.class));
	}

	@Test
	public void editSavesToDatabaseListAndCameraAndReconnects() {
		EditCameraActivity edit = openEdit();
		assertEquals("Hall", field(edit, R.id.editDevName1));
		CheckBox alarm = edit.findViewById(R.id.cbx_baojing);
		assertTrue(alarm.isShown() && alarm.isChecked());
		type(edit, R.id.editDevName1, "Garden");
		alarm.setChecked(false);
		CamObj cam = IpcamClientActivity.ms_arrCamObjs.get(0);
		edit.findViewById(R.id.done).performClick();
		AppRunner.idle();
		assertTrue(edit.isFinishing());
		assertEquals("Garden", cam.getName());
		assertEquals(1, rows("DEMO-000101-AAAAA", "Garden"));
		// The alarm switch is stored per camera under the id followed by ischecked; the default
		// true means a false result proves a write.
		assertFalse(edit.getSharedPreferences("share_baojing", 0).getBoolean("DEMO-000101-AAAAAischecked", true));
		assertTrue("reconnected", AppRunner.waitFor(() -> cam.getStatus() == 11, 5000));
	}

	@Test
	public void advancedKeepsTheAlarmSwitchOfThisCamera() {
		EditCameraActivity edit = openEdit();
		((CheckBox) edit.findViewById(R.id.cbx_baojing)).setChecked(false);
		edit.findViewById(R.id.advancedSetting).performClick();
		// The first camera's index, 0, is passed to the settings screen.
		assertEquals(0, next(SettingActivity.class).getIntExtra("camobj_index", -1));
		// Unchecking before Advanced is enough to store false for this camera.
		assertFalse(edit.getSharedPreferences("share_baojing", 0).getBoolean("DEMO-000101-AAAAAischecked", true));
	}

	@Test
	public void addRefusesEmptyDidAmpersandNameAndListedDid() {
		DataBaseHelper.getInstance(AppRunner.app()).createCamera("Hall", "DEMO-000101-AAAAA", "admin", "123456", 0, 1,
				"0", 255);
		AddCameraActivity add = openAdd();
		type(add, R.id.editDevName, "Porch");
		type(add, R.id.editUser, "admin");
		add.findViewById(R.id.done).performClick();
		// No id was typed, so the empty-id toast comes first.
		assertEquals(add.getString(R.string.input_camera_id), ShadowToast.getTextOfLatestToast());

		type(add, R.id.editDevName, "Tom & Jerry");
		type(add, R.id.editDID, "DEMO-000102-BBBBB");
		add.findViewById(R.id.done).performClick();
		// A name containing & is refused before any camera is added.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(add.getString(R.string.input_limit)));
		assertEquals(1, IpcamClientActivity.ms_arrCamObjs.size());

		type(add, R.id.editDevName, "Porch");
		type(add, R.id.editDID, "DEMO-000101-AAAAA");
		add.findViewById(R.id.done).performClick();
		// An id already in the list is refused: the existing entry keeps its name and no Porch row
		// is stored.
		assertEquals(add.getString(R.string.double_did_show), ShadowToast.getTextOfLatestToast());
		assertEquals(1, IpcamClientActivity.ms_arrCamObjs.size());
		assertEquals("Hall", IpcamClientActivity.ms_arrCamObjs.get(0).getName());
		assertEquals(0, rows("DEMO-000101-AAAAA", "Porch"));
	}
}
