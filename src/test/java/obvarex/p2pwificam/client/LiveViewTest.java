/*
 * Drives the live view screens against devices reached through CamObj with fixed DIDs, waiting on
 * their connection threads while the main looper is run by hand. setUp initialises the API, starts
 * CallbackService and resets the two static camera lists in IpcamClientActivity. camera() fills
 * those lists in creation order, so "camobj_index" 0 and list positions refer to cameras in the
 * order a test made them. Each test opens a screen, waits for video or a timeout, then checks
 * views, saved files, database rows and the intents started. tearDown shuts the app runner and
 * disconnects every camera made.
 */
package obvarex.p2pwificam.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.example.samplesep2p_appsdk.CallbackService;
import com.example.samplesep2p_appsdk.CamObj;
import com.example.samplesep2p_appsdk.TouchedView;
import com.example.samplesep2p_appsdk.TouchedViewActivity;
import com.p2p.STREAM_HEAD;
import com.utility.FILE_INFO;
import com.utility.SE_MP4;

import obvarex.p2pipcam.utils.DataBaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** Live view on the stand-in cameras: one camera, snapshot, recording, four windows, NVR channels. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {
	/**
	 * IPC and IPC2 are always connected with "123456" and "888888" below; NVR is added through the
	 * add-camera screen rather than through camera().
	 */
	static final String IPC = "DEMO-000101-AAAAA", IPC2 = "DEMO-000102-BBBBB", NVR = "DEMO-000201-CCCCC";
	/**
	 * Every camera made by camera() is kept here so tearDown can disconnect it even when a test
	 * fails midway.
	 */
	final ArrayList<CamObj> cams = new ArrayList<CamObj>();

	@Before
	public void setUp() {
		// Runs before every test, so the API is initialised and CallbackService exists before
		// camera() calls connectDev.
		CamObj.initAPI("x");
		Robolectric.setupService(CallbackService.class);
		// Fresh lists drop cameras left by earlier tests; the screens index into these lists, so
		// index 0 is the first camera the current test makes.
		IpcamClientActivity.ms_arrCamObjs = new ArrayList<CamObj>();
		IpcamClientActivity.ms_ipcarrCamObjs = new ArrayList<CamObj>();
	}

	@After
	public void tearDown() {
		AppRunner.shutdown();
		for (CamObj c : cams)
			c.disconnectDev();
	}

	CamObj camera(String did, String pwd) {
		CamObj c = new CamObj(RuntimeEnvironment.getApplication());
		// The database ID is 1-based and follows creation order: the third camera made gets ID 3
		// and the name "Cam2".
		c.setDBId(cams.size() + 1);
		c.setDid(did);
		c.setName("Cam" + cams.size());
		c.setUser("admin");
		c.setPwd(pwd);
		cams.add(c);
		// Added to both static lists at the same time, so its index is the same in each.
		IpcamClientActivity.ms_arrCamObjs.add(c);
		IpcamClientActivity.ms_ipcarrCamObjs.add(c);
		// The connection completes on another thread; callers poll getStatus through waitFor
		// instead of expecting it at once.
		c.connectDev();
		return c;
	}

	/** Waits (at most 5 s) for the stand-in's thread, running the main looper meanwhile. */
	static void waitFor(String what, BooleanSupplier check) {
		// 250 rounds of 20 ms give the 5 s limit; idling the main looper each round lets callbacks
		// posted from the device thread update the views being polled.
		for (int i = 0; i < 250 && !check.getAsBoolean(); i++) {
			sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The check is repeated after the loop so that a timeout fails with the given label.
		assertTrue(what, check.getAsBoolean());
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag; the sleep just ends early.
			Thread.currentThread().interrupt();
		}
	}

	TouchedViewActivity openLive(CamObj c) {
		// The screen is built only once the camera reports status 11, the value these tests label
		// online.
		waitFor("online", () -> c.getStatus() == 11);
		// Index 0 picks the first camera in the static lists, which is the camera passed in by
		// every caller.
		TouchedViewActivity a = Robolectric.buildActivity(TouchedViewActivity.class, new Intent()
				.putExtra("camobj_index", 0).putExtra("turn_nfoucs_type", "camera_list_window")).setup().get();
		// The connect prompt being gone is taken as the sign that the first frame was drawn.
		waitFor("first frame", () -> a.findViewById(R.id.layout_connect_prompt).getVisibility() == View.GONE);
		return a;
	}

	@Test
	public void oneCameraShowsVideoAndReturnsItsLastFrame() {
		TouchedViewActivity a = openLive(camera(IPC, "123456"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.VideoView_mjpg).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.reconnect_video).getVisibility());

		// Back is sent through onKeyDown directly, so the activity's own key handling decides the
		// result.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		// After a frame was shown, leaving sets result 2 with the DID, saves the last frame as
		// ipcam/pic/<DID>.jpg and stops the video.
		assertEquals(2, shadowOf(a).getResultCode());
		assertEquals(IPC, shadowOf(a).getResultIntent().getStringExtra("did"));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "ipcam/pic/" + IPC + ".jpg").length() > 0);
		assertFalse(cams.get(0).isStartVideo());
	}

	@Test
	public void offlineCameraTimesOutAndReconnects() {
		camera("DEMO-000301-DDDDD", ""); // not on the network: status 6
		TouchedViewActivity a = Robolectric.buildActivity(TouchedViewActivity.class,
				new Intent().putExtra("camobj_index", 0)).setup().get();
		// When no video arrives, the screen gives up and shows the reconnect view and the timeout
		// text.
		waitFor("timeout shown", () -> a.findViewById(R.id.reconnect_video).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, a.findViewById(R.id.textTimeout).getVisibility());
		a.findViewById(R.id.ptz_takepic).performClick(); // no frame yet
		assertEquals(a.getString(R.string.ptz_takepic_fail), ShadowToast.getTextOfLatestToast());

		// Reconnecting shows the connect prompt again and restarts the wait, which ends in the
		// same timeout.
		a.findViewById(R.id.reconnect_video).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_connect_prompt).getVisibility());
		waitFor("timeout again", () -> a.findViewById(R.id.reconnect_video).getVisibility() == View.VISIBLE);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode()); // no frame, no picture
	}

	@Test
	public void snapshotAddsAPictureRowAndFile() {
		TouchedViewActivity a = openLive(camera(IPC, "123456"));
		a.findViewById(R.id.ptz_takepic).performClick();
		assertEquals(a.getString(R.string.ptz_takepic_ok), ShadowToast.getTextOfLatestToast());
		// The picture row is looked up by DID and channel 0, the channel that appears in the file
		// name checked below.
		Cursor c = DataBaseHelper.getInstance(a).queryAllPicture(IPC, 0);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		File file = new File(c.getString(c.getColumnIndex("filepath")));
		c.close();
		// Snapshot names follow <DID>!<time>_<channel>.jpg, so only the prefix and the channel
		// suffix are checked, not the time.
		assertTrue(file.getName().startsWith(IPC + "!") && file.getName().endsWith("_0.jpg"));
		assertTrue(file.length() > 0);
	}

	@Test
	public void recordingIsReadBackFrameByFrame() {
		TouchedViewActivity a = openLive(camera(IPC, "123456"));
		View rec = a.findViewById(R.id.ptz_takevideo);
		rec.performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.textTimevideoing).getVisibility());
		// 1200 ms at one frame per 250 ms gives about four frames; the test asks only for two,
		// which leaves room for scheduling delays.
		sleep(1200); // the stand-in sends a frame every 250 ms
		rec.performClick();
		assertEquals(View.GONE, a.findViewById(R.id.textTimevideoing).getVisibility());

		Cursor c = DataBaseHelper.getInstance(a).queryAllVideo(IPC);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		String path = c.getString(c.getColumnIndex("filepath"));
		c.close();
		// Recordings go under IPcamer/video and use the same <DID>!<time>_<channel> naming as
		// pictures.
		assertTrue(path.contains("/IPcamer/video/" + IPC + "!") && path.endsWith("_0.mp4"));

		// read as ShowLocalVideoActivity does
		int[] h = new int[1];
		// Create puts the reader handle in h[0], which every later call uses; Destroy takes the
		// array again.
		assertTrue(SE_MP4.SEMP4Read_Create(h) >= 0);
		FILE_INFO info = new FILE_INFO();
		assertEquals(0, SE_MP4.SEMP4Read_OpenMp4File(h[0], path, info));
		assertEquals(1, info.getVideoAVCodecID());
		// Sized to hold one whole frame together with its header.
		byte[] buf = new byte[512 * 1024];
		STREAM_HEAD head = new STREAM_HEAD();
		int frames = 0;
		// The loop stops at the first negative return, taken as the end of the file; each frame
		// begins with a STREAM_HEAD whose codec and length are checked.
		while (SE_MP4.SEMP4Read_ReadOneFrame(h[0], buf, buf.length) >= 0) {
			head.setData(buf);
			assertEquals(1, head.getCodecID());
			assertTrue(head.getStreamDataLen() > 0);
			frames++;
		}
		SE_MP4.SEMP4Read_CloseMp4File(h[0]);
		SE_MP4.SEMP4Read_Destroy(h);
		assertTrue("frames " + frames, frames >= 2);
	}

	@Test
	public void fourWindowsTakeFourCamerasAndRefuseAFifth() {
		// Five cameras on two DIDs: the repeats are separate CamObj objects, and creation order
		// fixes list positions 1 to 5.
		camera(IPC, "123456");
		camera(IPC2, "888888");
		camera(IPC2, "888888");
		camera(IPC, "123456");
		camera(IPC2, "888888");
		MoreWindowActivity m = Robolectric.buildActivity(MoreWindowActivity.class).setup().get();
		waitFor("all online", () -> cams.stream().allMatch(c -> c.getStatus() == 11));
		ListView list = m.findViewById(R.id.listviewCamera1);
		// Positions 1 to 4 are clicked for cams 0 to 3, matching the pairing the assertion below
		// checks.
		for (int pos = 1; pos <= 4; pos++)
			list.performItemClick(null, pos, pos);
		for (int i = 0; i < 4; i++)
			assertEquals(cams.get(i), m.m_arrCamObjInTouchedView[i]);
		waitFor("video in all four", () -> {
			for (ProgressBar p : m.m_objProgressBar)
				if (p.getVisibility() != View.GONE)
					return false;
			return true;
		});

		// With all four windows taken, the fifth camera is refused with a toast and its video does
		// not start.
		list.performItemClick(null, 5, 5);
		assertEquals(m.getString(R.string.no_places_player), ShadowToast.getTextOfLatestToast());
		assertFalse(cams.get(4).isStartVideo());

		list.performItemClick(null, 2, 2); // a playing camera stops and frees its window
		assertNull(m.m_arrCamObjInTouchedView[1]);
		// The fifth camera now takes window index 1, the window just freed.
		list.performItemClick(null, 5, 5);
		assertEquals(cams.get(4), m.m_arrCamObjInTouchedView[1]);

		// Double-tapping the first window opens that camera alone in the single view, with index 0
		// and the more-window focus type.
		doubleTap(m.findViewById(R.id.imageView1));
		Intent next = shadowOf(m).getNextStartedActivity();
		assertEquals(TouchedViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("camobj_index", -1));
		assertEquals("camera_more_window", next.getStringExtra("turn_nfoucs_type"));
	}

	/** Added as any camera (type 0), the NVR tells the app what it is: its row opens its channels. */
	@Test
	public void nvrChannelsPlayAndToggle() {
		// The NVR is added through the add-camera screen, so MainActivity starts from the stored
		// row.
		AddCameraActivity add = AddEditCameraTest.openAdd();
		AddEditCameraTest.type(add, R.id.editDevName, "Yard");
		AddEditCameraTest.type(add, R.id.editDID, NVR);
		AddEditCameraTest.type(add, R.id.editUser, "admin");
		AddEditCameraTest.type(add, R.id.editPwd, "123456");
		MainActivity main = (MainActivity) AppRunner.start(AddEditCameraTest.doneAndCheckAdded(add, "Yard", NVR));
		CamObj nvr = IpcamClientActivity.ms_arrCamObjs.get(0);
		// m_nvrChannelObj stays null until the device reports itself as an NVR after connecting.
		waitFor("known as an NVR", () -> nvr.m_nvrChannelObj != null);
		// The camera list belongs to the tab activity hosted by MainActivity's
		// LocalActivityManager.
		ListView rows = main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.listviewCamera);
		waitFor("labelled NVR", () -> AppRunner.visibleTexts(rows).contains("NVR"));
		// The tap on the NVR's row only records an intent; the channel screen is then started from
		// it.
		rows.performItemClick(null, 1, 0);
		MoreChannelViewActivity m = (MoreChannelViewActivity) AppRunner
				.start(AddEditCameraTest.next(MoreChannelViewActivity.class));
		waitFor("video in all four channels", () -> {
			for (TouchedView v : m.m_arrTouchedView)
				if (v.m_objProgressBar.getVisibility() != View.GONE)
					return false;
			return true;
		});
		// Opening the channel screen starts video on every channel of the NVR.
		for (CamObj ch : nvr.m_nvrChannelObj)
			assertTrue(ch.isStartVideo());

		ListView list = m.findViewById(R.id.listviewCamera1);
		// List position 3 maps to channel index 2, so each row sits one position after its
		// channel.
		list.performItemClick(null, 3, 3); // channel 2 off
		assertFalse(nvr.m_nvrChannelObj[2].isStartVideo());
		assertFalse(m.isOpenOrClose[2]);

		doubleTap(m.findViewById(R.id.imageView3_gl)); // a stopped channel does not open
		assertNull(shadowOf(m).getNextStartedActivity());
		list.performItemClick(null, 3, 3); // back on
		assertTrue(nvr.m_nvrChannelObj[2].isStartVideo());

		doubleTap(m.findViewById(R.id.imageView2_gl)); // a playing channel opens alone
		Intent next = shadowOf(m).getNextStartedActivity();
		assertEquals(TouchedViewActivity.class.getName(), next.getComponent().getClassName());
		// The single view gets the channel as "nfocus"; imageView2_gl is channel 1.
		assertEquals(1, next.getIntExtra("nfocus", -1));
		assertFalse(nvr.m_nvrChannelObj[1].isStartVideo()); // the others stop meanwhile
	}

	/**
	 * Two down/up pairs within 200 ms, all sharing downTime t, are dispatched straight to the
	 * view's touch handling.
	 */
	static void doubleTap(View v) {
		long t = SystemClock.uptimeMillis();
		long[] times = { t, t + 50, t + 150, t + 200 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			MotionEvent e = MotionEvent.obtain(t, times[i], actions[i], 10, 10, 0);
			v.dispatchTouchEvent(e);
			// Recycling returns each event to the MotionEvent pool after dispatch.
			e.recycle();
		}
	}
}
