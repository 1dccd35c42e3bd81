/*
 * Checks the picture and video tabs against files laid out the way the live view writes them: JPEG
 * pictures and SE_MP4 recordings, each registered with addVideoOrPicture. Each test stores a
 * camera row and its media, launches the app through AppRunner until the first camera reaches
 * status 11, switches tabs with a touch, and follows list taps by starting the intent each tap
 * records. Deletion is checked against the file, the database rows and the adapter counts. For an
 * NVR, the per-channel counts are read from the CamObj channel objects, which are filled in after
 * the device reports itself.
 */
package obvarex.p2pwificam.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.samplesep2p_appsdk.CamObj;
import com.utility.SE_MP4;

import obvarex.p2pipcam.utils.DataBaseHelper;
import obvarex.p2pwificam.client.other.AllRemoteCheckActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Issue 10: pictures and phone recordings made by the live view, from the picture and video tabs. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
	/**
	 * The NVR DID makes the connected device report its channels, which the NVR test waits for.
	 */
	static final String IPC = "DEMO-000101-AAAAA", NVR = "DEMO-000201-CCCCC";
	DataBaseHelper db;

	@Before
	public void setUp() {
		// Rows are written through the application's helper before launch, so the screens find
		// them when they start.
		db = DataBaseHelper.getInstance(AppRunner.app());
		IpcamClientActivity.ms_arrCamObjs = new ArrayList<CamObj>(); // static: left over from other tests
	}

	@After
	public void tearDown() {
		AppRunner.shutdown();
	}

	static MainActivity launch() {
		// Launches through the launcher intent and any screens before MainActivity, allowing up to
		// 10 s.
		MainActivity main = AppRunner.startUntil(AppRunner.launcherIntent(), MainActivity.class, 10000);
		// Every caller stores one camera first, so index 0 is that camera; the wait ends when it
		// reaches status 11.
		assertTrue(AppRunner.waitFor(() -> IpcamClientActivity.ms_arrCamObjs.size() > 0
				&& IpcamClientActivity.ms_arrCamObjs.get(0).getStatus() == 11, 5000));
		return main;
	}

	/** Touches a tab and returns the screen it shows. */
	static Activity tab(MainActivity main, int id) {
		long now = SystemClock.uptimeMillis();
		// Tabs switch in MainActivity.onTouch, so a single down event on the tab view is enough.
		main.onTouch(main.findViewById(id), MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// Idling lets the hosted tab activity start before it is read from LocalActivityManager.
		AppRunner.idle();
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/** Taps row pos of list and starts the screen that the tap asks for. */
	static Activity open(AdapterView<?> list, int pos) {
		// Old intents are cleared first, so the intent read below can only come from this tap.
		shadowOf(AppRunner.app()).clearNextStartedActivities();
		list.performItemClick(null, pos, pos);
		Intent next = shadowOf(AppRunner.app()).getNextStartedActivity();
		assertNotNull(next);
		// Robolectric only records started intents, so the test starts the recorded intent by
		// hand.
		Activity a = AppRunner.start(next);
		AppRunner.idle();
		return a;
	}

	/** A file named as the live view names it: <ext>/IPcamer/<dir>/<DID>!<date>_<channel><ext>. */
	static File liveViewFile(String dir, String did, String date, int ch, String ext) {
		// Missing directories are created; for example ("picture", IPC, d, 0, ".jpg") gives
		// IPcamer/picture/DEMO-000101-AAAAA!<d>_0.jpg.
		File d = new File(Environment.getExternalStorageDirectory(), "IPcamer/" + dir);
		d.mkdirs();
		return new File(d, did + "!" + date + "_" + ch + ext);
	}

	static byte[] jpeg(int color) {
		// A 64x48 bitmap filled with one colour and compressed at quality 80 gives a small, valid
		// JPEG for the viewers to decode.
		Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return out.toByteArray();
	}

	String picture(String did, String date, int ch) throws Exception {
		File f = liveViewFile("picture", did, date, ch, ".jpg");
		FileOutputStream out = new FileOutputStream(f);
		out.write(jpeg(Color.BLUE));
		out.close();
		// The row stores the absolute path with the DID, the type "picture" and the channel, which
		// the list screens query by.
		db.addVideoOrPicture(did, f.getAbsolutePath(), "picture", ch);
		return f.getAbsolutePath();
	}

	/** A recording written with SE_MP4 as the live view's recorder does: MJPEG and sound frames, then a "video" row. */
	String recording(String did, String date, int ch) {
		String path = liveViewFile("video", did, date, ch, ".mp4").getAbsolutePath();
		int[] h = new int[1];
		SE_MP4.SEMP4Write_Create(h);
		// Opened with video codec 1 and the sound codec, then three pairs of frames are written
		// with timestamps 0, 1000 and 2000.
		SE_MP4.SEMP4Write_OpenMp4File(h[0], path, 1, 0x102);
		for (int i = 0; i < 3; i++) {
			byte[] j = jpeg(Color.RED);
			SE_MP4.SEMP4Write_WriteOneFrame(h[0], 1, j, j.length, 1000L * i);
			SE_MP4.SEMP4Write_WriteOneFrame(h[0], 0x102, new byte[160], 160, 1000L * i); // G.711A sound
		}
		SE_MP4.SEMP4Write_CloseMp4File(h[0]);
		SE_MP4.SEMP4Write_Destroy(h);
		db.addVideoOrPicture(did, path, "video", ch);
		return path;
	}

	/**
	 * Counts the rows and closes the cursor, so the assertions leave no cursor open.
	 */
	int rows(Cursor c) {
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void pictureIsListedOpenedAndDeletedAndAGoneFileIsDropped() throws Exception {
		db.createCamera("Door", IPC, "admin", "123456", 0, 1, "0", 255);
		String path = picture(IPC, "2026-12-16_10-00-00", 0);
		// This row points at a file that does not exist; opening the list has to drop it and keep
		// only the real picture.
		db.addVideoOrPicture(IPC, "/nowhere/" + IPC + "!2026-12-15_10-00-00_0.jpg", "picture", 0);
		MainActivity main = launch();

		PictureActivity pics = (PictureActivity) tab(main, R.id.main_layout_pic);
		// Row 0 of the picture tab is the only stored camera, and tapping it opens that camera's
		// picture grid.
		Activity list = open((ListView) pics.findViewById(R.id.piclistview), 0);
		assertTrue(list instanceof LocalPictureListActivity);
		AdapterView<?> grid = list.findViewById(R.id.gridView1);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(1, rows(db.queryAllPicture(IPC, 0))); // the gone file's row is dropped

		// Tapping a grid cell switches to the full-size gallery view with the image loaded.
		grid.performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, list.findViewById(R.id.showlocalpic_gallery).getVisibility());
		assertNotNull(((ImageView) list.findViewById(R.id.showfullimg)).getDrawable());

		list.findViewById(R.id.delete).performClick();
		// Delete asks for confirmation; the positive button removes the file, its row and the grid
		// entry, and the empty text then shows.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.idle();
		assertFalse(new File(path).exists());
		assertEquals(0, rows(db.queryAllPicture(IPC, 0)));
		assertEquals(0, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, list.findViewById(R.id.localpic_tv_nopic).getVisibility());
	}

	@Test
	public void recordingIsListedUnderItsDatePlayedAndDeleted() {
		db.createCamera("Door", IPC, "admin", "123456", 0, 1, "0", 255);
		// Two recordings on different days give two date groups in the list.
		String older = recording(IPC, "2026-12-01_08-00-00", 0);
		String newer = recording(IPC, "2026-12-16_09-30-00", 0);
		MainActivity main = launch();

		VideoActivity videos = (VideoActivity) tab(main, R.id.main_layout_vid);
		Activity dates = open((ListView) videos.findViewById(R.id.remote_listview), 0);
		assertTrue(dates instanceof LocalVideoListActivity);
		ListView dateList = dates.findViewById(R.id.localpic_listview);
		// One entry per recording day, with the newer day first.
		assertEquals(2, dateList.getAdapter().getCount());
		assertEquals("2026-12-16", dateList.getAdapter().getItem(0)); // newest first
		assertEquals("2026-12-01", dateList.getAdapter().getItem(1));

		Activity day = open(dateList, 0);
		assertTrue(day instanceof LocalVideoGridActivity);
		AdapterView<?> grid = day.findViewById(R.id.gridView1);
		assertEquals(1, grid.getAdapter().getCount());

		Activity player = open(grid, 0);
		assertTrue(player instanceof ShowLocalVideoActivity);
		// The player runs through the frames and finishes by itself; the last frame stays in
		// img_playvideo and a toast reports the end.
		assertTrue(AppRunner.waitFor(player::isFinishing, 5000)); // played to the end, then closed
		assertNotNull(((ImageView) player.findViewById(R.id.img_playvideo)).getDrawable());
		assertEquals(player.getString(R.string.local_video_play_over), ShadowToast.getTextOfLatestToast());

		// A dynamic proxy builds the MenuItem: getItemId returns 2, getMenuInfo points at grid
		// position 0 (the newer recording), and every other method returns null.
		MenuItem delete = (MenuItem) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { MenuItem.class }, (p, m, args) -> m.getName().equals("getItemId") ? 2
						: m.getName().equals("getMenuInfo") ? new AdapterView.AdapterContextMenuInfo(null, 0, 0) : null);
		// Only the newer file and its row go; the older recording on the other day stays.
		day.onContextItemSelected(delete);
		assertFalse(new File(newer).exists());
		assertEquals(0, grid.getAdapter().getCount());
		assertEquals(1, rows(db.queryAllVideo(IPC)));
		assertTrue(new File(older).exists());
	}

	@Test
	public void anEmptyDateListShowsARecordingMadeWhileItWasAway() {
		db.createCamera("Door", IPC, "admin", "123456", 0, 1, "0", 255);
		VideoActivity videos = (VideoActivity) tab(launch(), R.id.main_layout_vid);
		// The intent is captured rather than started through AppRunner, so the test keeps the
		// controller and can drive the lifecycle itself.
		shadowOf(AppRunner.app()).clearNextStartedActivities();
		((ListView) videos.findViewById(R.id.remote_listview)).performItemClick(null, 0, 0);
		ActivityController<LocalVideoListActivity> c = Robolectric.buildActivity(LocalVideoListActivity.class,
				shadowOf(AppRunner.app()).getNextStartedActivity()).setup();
		assertEquals(View.VISIBLE, c.get().findViewById(R.id.localpic_tv_nopic).getVisibility());

		// The recording is added while the empty list is open, and cycling the lifecycle below
		// makes the list reload on return.
		recording(IPC, "2026-12-16_09-30-00", 0);
		c.pause().stop().restart().start().resume(); // back to the list
		ListView dateList = c.get().findViewById(R.id.localpic_listview);
		assertEquals(1, dateList.getAdapter().getCount());
		assertEquals(View.VISIBLE, dateList.getVisibility());
		assertEquals(View.GONE, c.get().findViewById(R.id.localpic_tv_nopic).getVisibility());
		// Ends the controller's activity by hand.
		c.pause().stop().destroy();
	}

	@Test
	public void nvrCountsPicturesAndRecordingsPerChannel() throws Exception {
		db.createCamera("Yard", NVR, "admin", "123456", 0, 1, "0", 255); // rows are added as type 0
		// Channel 1 gets two pictures, while channels 0 and 2 get one and two recordings, so each
		// count is different.
		picture(NVR, "2026-12-16_10-00-00", 1);
		picture(NVR, "2026-12-16_10-00-05", 1);
		recording(NVR, "2026-12-16_11-00-00", 0);
		recording(NVR, "2026-12-16_11-05-00", 2);
		recording(NVR, "2026-12-16_11-10-00", 2);
		MainActivity main = launch();
		CamObj nvr = IpcamClientActivity.ms_arrCamObjs.get(0);
		assertTrue(AppRunner.waitFor(() -> nvr.m_nvrChannelObj != null, 5000)); // the device tells that it is an NVR

		PictureActivity pics = (PictureActivity) tab(main, R.id.main_layout_pic);
		Activity channelPics = open((ListView) pics.findViewById(R.id.piclistview), 0);
		assertTrue(channelPics instanceof ChannelPicActivity);
		// Counts are filled in later, so the test waits for channel 1 to reach 2 before reading
		// the four-row list.
		assertTrue(AppRunner.waitFor(() -> nvr.m_nvrChannelObj[1].getSumPic() == 2, 5000));
		assertEquals(4, ((ListView) channelPics.findViewById(R.id.localchannelpic_listview)).getAdapter().getCount());
		assertEquals(0, nvr.m_nvrChannelObj[0].getSumPic());

		VideoActivity videos = (VideoActivity) tab(main, R.id.main_layout_vid);
		Activity channels = open((ListView) videos.findViewById(R.id.remote_listview), 0);
		assertTrue(channels instanceof ChannelVideoActivity);
		ListView channelList = channels.findViewById(R.id.localchannelvideo_listview);
		// On the video tab getSumPic holds recording counts: channel 2 has two.
		assertTrue(AppRunner.waitFor(() -> nvr.m_nvrChannelObj[2].getSumPic() == 2, 5000));
		// the rows refresh once every channel is counted, after the last count is set
		AppRunner.waitFor(() -> AppRunner.visibleTexts(channelList).containsAll(List.of("(1)", "(0)", "(2)")), 5000);
		List<String> texts = AppRunner.visibleTexts(channelList);
		assertTrue(texts.toString(), texts.containsAll(List.of("(1)", "(0)", "(2)")));
		// The first row's spinner is hidden once its count is known.
		assertEquals(View.GONE, channelList.getChildAt(0).findViewById(R.id.progressBar1).getVisibility());

		// Row 2 is channel 2 and opens its two recordings.
		Activity files = open(channelList, 2);
		assertTrue(files instanceof AllRemoteCheckActivity);
		assertEquals(2, ((ListView) files.findViewById(R.id.loaded_act_listview)).getAdapter().getCount());
	}
}
