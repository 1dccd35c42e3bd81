/*
 * Robolectric tests of the user list, add, edit and delete screens against a camera reached
 * through a real connection. setUp connects it with connect(), which waits until getnDelAdd()
 * reports 1, and the camera sits at index 0 of ms_arrCamObjs, where screens find it through
 * camobj_index 0. waitFor mixes real 20 ms sleeps with 20 ms of main-looper time, for up to 15 s,
 * because replies come on another thread. Two tests put an unconnected CamObj at index 0 to see
 * the screens before any device information has arrived.
 */
package obvarex.p2pwificam.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.example.samplesep2p_appsdk.CallbackService;
import com.example.samplesep2p_appsdk.CamObj;

import obvarex.p2pipcam.utils.DataBaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** Settings → users on the stand-in camera DEMO-000101-AAAAA (admin 10001 / 123456). */
@RunWith(RobolectricTestRunner.class)
public class UsersTest {
	static final String DID = "DEMO-000101-AAAAA";
	CamObj cam;

	static void waitFor(BooleanSupplier done) {
		// The loop ends when done holds or 15 s of wall-clock time have passed; the assert after
		// it re-checks once, so a timeout fails with "timed out".
		for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			pause();
			// Advances the looper clock as well, so delayed posts such as dialog timeouts run
			// alongside the real sleep.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** The stand-in camera answers on its own thread in real time: wait really. */
	static void pause() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			// Turns the interruption into an AssertionError, so callers need not declare
			// InterruptedException.
			throw new AssertionError(e);
		}
	}

	static CamObj connect(String did, String user, String pwd) {
		CamObj c = new CamObj(RuntimeEnvironment.getApplication());
		c.setDid(did);
		c.setName("Door");
		c.setUser(user);
		c.setPwd(pwd);
		IpcamClientActivity.ms_arrCamObjs.add(c);
		c.connectDev();
		// getnDelAdd() reads 0 until the device information arrives and 1 once it allows adding
		// and deleting users.
		waitFor(() -> c.getnDelAdd() == 1);
		return c;
	}

	@Before
	public void setUp() {
		CamObj.initAPI("x");
		Robolectric.setupService(CallbackService.class);
		// A new list puts this camera at index 0, matching the camobj_index the screens are given.
		IpcamClientActivity.ms_arrCamObjs = new ArrayList<CamObj>();
		cam = connect(DID, "admin", "123456");
	}

	@After
	public void tearDown() {
		cam.disconnectDev();
	}

	UserListActivity openList() {
		UserListActivity a = Robolectric.buildActivity(UserListActivity.class,
				new Intent().putExtra("camobj_index", 0)).setup().get();
		// The list is ready once the single admin row has arrived and the progress dialog is gone.
		waitFor(() -> a.adminList.size() == 1 && !a.user_progressDialog.isShowing());
		return a;
	}

	static void click(android.app.Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Swipes the row left and taps its delete item. */
	static void swipeDelete(SwipeMenuListView lv, int position) {
		// getChildAt counts visible children, so it matches the adapter position only while the
		// list is scrolled to the top.
		View row = lv.getChildAt(position);
		float y = row.getTop() + row.getHeight() / 2f;
		// Down near the right edge, a move to the middle, then up near the left edge, at 0, 10 and
		// 20 ms, make a leftward swipe that opens the row's menu.
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, lv.getWidth() - 10, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, lv.getWidth() / 2f, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, y, 0));
		// The looper runs 50 ms so the menu opens before child 1 of the row, its delete item, is
		// clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		((ViewGroup) lv.getChildAt(position)).getChildAt(1).performClick();
	}

	@Test
	public void addEditDeleteChangeTheLists() {
		UserListActivity list = openList();
		assertEquals(0, list.guestList.size());

		click(list, R.id.user_list_add);
		AddUserActivity add = Robolectric.buildActivity(AddUserActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		((EditText) add.findViewById(R.id.add_username)).setText("bob");
		((EditText) add.findViewById(R.id.adduserpwd)).setText("pw1");
		click(add, R.id.operator_role);
		click(add, R.id.add_user_done);
		assertTrue(add.isFinishing());
		// An operator lands in guestList, not adminList.
		waitFor(() -> list.guestList.size() == 1);
		assertEquals("bob", list.guestList.get(0).get(UserListActivity.USER_NAME));
		assertEquals(list.getString(R.string.m_user_setting_success), ShadowToast.getTextOfLatestToast());

		// edit: a tap on the row, a new password
		shadowOf(list.guest_listview).performItemClick(0);
		EditUserActivity edit = Robolectric.buildActivity(EditUserActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		((EditText) edit.findViewById(R.id.edituserpwd)).setText("pw2");
		click(edit, R.id.edit_user_done);
		// The list reloads after the edit; the wait ends when the row shows the new password.
		waitFor(() -> "pw2".equals(list.guestList.get(0).get(UserListActivity.USER_PWD)));

		// delete: the swipe menu
		swipeDelete(list.guest_listview, 0);
		// The row is removed locally at once; the camera's confirmation toast comes later, as the
		// wait below checks.
		assertEquals(0, list.guestList.size());
		waitFor(() -> list.guestList.isEmpty() && list.adminList.size() == 1
				&& list.getString(R.string.m_user_setting_success).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void editingTheLoggedInUserUpdatesDbAndCamObj() {
		DataBaseHelper db = DataBaseHelper.getInstance(RuntimeEnvironment.getApplication());
		// The database row and the CamObj both hold a stale password, so the test sees both of
		// them updated.
		db.createCamera("Door", DID, "admin", "stale", 0, 1, "0", 255);
		cam.setPwd("stale");
		UserListActivity list = openList();
		shadowOf(list.admin_listview).performItemClick(0);
		EditUserActivity edit = Robolectric.buildActivity(EditUserActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		// The logged-in user's own row has no delete button.
		assertEquals(View.GONE, edit.findViewById(R.id.deluser).getVisibility());
		((EditText) edit.findViewById(R.id.edituserpwd)).setText("123456");
		click(edit, R.id.edit_user_done);
		// Editing the logged-in user closes the list.
		waitFor(list::isFinishing);
		assertEquals("123456", cam.getPwd());
		Cursor c = db.fetchAllCameras();
		assertTrue(c.moveToNext());
		// Column 4 of the camera cursor is where the password is expected.
		assertEquals("123456", c.getString(4));
		c.close();
		boolean reconnect = false;
		// The loop ORs over every broadcast sent, so it does not matter where the camera_option 3
		// intent falls among them.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			reconnect |= "object.ipcam.client.camerainforeceiver".equals(i.getAction()) && i.getIntExtra("camera_option", 0) == 3;
		assertTrue(reconnect);
	}

	@Test
	public void refusals() {
		// Started without extras, so both refusals come from the screen's own input checks.
		AddUserActivity add = Robolectric.buildActivity(AddUserActivity.class).setup().get();
		click(add, R.id.add_user_done);
		assertEquals(add.getString(R.string.user_name_no_empty), ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.add_username)).setText("eve");
		((EditText) add.findViewById(R.id.adduserpwd)).setText("a&b");
		click(add, R.id.add_user_done);
		assertEquals(add.getString(R.string.input_limit), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());

		UserListActivity list = openList();
		// Swiping to delete the only admin row is refused and the list keeps its single entry.
		swipeDelete(list.admin_listview, 0);
		assertEquals(list.getString(R.string.this_user_no_delete), ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.adminList.size());
	}

	@Test
	public void noAddOrDeleteWhenTheCameraForbidsIt() {
		// a camera whose device information has not come: getnDelAdd() == 0
		IpcamClientActivity.ms_arrCamObjs.add(0, new CamObj(RuntimeEnvironment.getApplication()));
		// This camera is never connected, so getnDelAdd() stays 0.
		IpcamClientActivity.ms_arrCamObjs.get(0).setDid("DEMO-000102-BBBBB");
		UserListActivity list = Robolectric.buildActivity(UserListActivity.class,
				new Intent().putExtra("camobj_index", 0)).setup().get();
		assertEquals(View.INVISIBLE, list.findViewById(R.id.user_list_add).getVisibility());
		// user_add_del 0 must hide delete and make the role choice unclickable.
		EditUserActivity edit = Robolectric.buildActivity(EditUserActivity.class, new Intent()
				.putExtra("user_name", "bob").putExtra("user_uid", "10002").putExtra("user_add_del", 0)
				.putExtra("user_role", CamObj.X_ROLE_ID_GUEST)).setup().get();
		assertEquals(View.GONE, edit.findViewById(R.id.deluser).getVisibility());
		assertFalse(edit.findViewById(R.id.edit_admin_role).isClickable());
	}

	@Test
	public void leavingBeforeTheListComesStopsTheCountdown() {
		// The unconnected camera never sends a list, so the screen's countdown is still pending
		// when the user leaves.
		IpcamClientActivity.ms_arrCamObjs.add(0, new CamObj(RuntimeEnvironment.getApplication()));
		IpcamClientActivity.ms_arrCamObjs.get(0).setDid("DEMO-000102-BBBBB");
		ActivityController<UserListActivity> c = Robolectric.buildActivity(UserListActivity.class,
				new Intent().putExtra("camobj_index", 0)).setup();
		click(c.get(), R.id.user_list_back);
		c.pause().stop().destroy();
		// After destroy, the handler must hold no pending post of the countdown runnable.
		assertFalse(c.get().mHandler.hasCallbacks(c.get().runnable));
	}
}
