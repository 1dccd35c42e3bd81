/*
 * Robolectric tests that follow the video tab's remote mode to a camera's SD-card recording list,
 * then through its calendar, playback and NVR channel choice. remote() stores a camera in the
 * database, launches MainActivity and opens the first row of the remote list. calendar() starts
 * whatever activity the date button launches. Camera replies come on other threads, so each step
 * waits on the screen's isEnd flag, on the static AllVideoCheckActivity.listadapter or on the
 * calendar's day cells. IpcamClientActivity.ms_arrCamObjs is static, so it is reset before each
 * test, and AppRunner.shutdown runs after each one.
 */
package obvarex.p2pwificam.client;

import static obvarex.p2pwificam.client.MediaTest.launch;
import static obvarex.p2pwificam.client.MediaTest.open;
import static obvarex.p2pwificam.client.MediaTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CamObj;

import obvarex.p2pipcam.bean.RecFileInfo;
import obvarex.p2pipcam.calendar.CalendarActivity;
import obvarex.p2pipcam.calendar.DateWidgetDayCell;
import obvarex.p2pipcam.utils.DataBaseHelper;
import obvarex.p2pwificam.client.other.AllVideoCheckActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Issue 11: the recordings on a camera's SD card, from the video tab's remote mode. */
@RunWith(RobolectricTestRunner.class)
public class SdCardTest {

	@Before
	public void setUp() {
		// state() and the NVR test read get(0), which assumes the camera created through remote()
		// is the first entry this list receives.
		IpcamClientActivity.ms_arrCamObjs = new ArrayList<CamObj>(); // static: left over from other tests
	}

	@After
	public void tearDown() {
		// JUnit runs this after every test, including failed ones.
		AppRunner.shutdown();
	}

	/** The video tab in remote mode, with the camera's SD-card screen open on today's first page. */
	static AllVideoCheckActivity remote(String did) {
		// The camera row has to exist before launch(), which builds the screens that the remote
		// list is read from.
		DataBaseHelper.getInstance(AppRunner.app()).createCamera("Cam", did, "admin", "123456", 0, 1, "0", 255);
		MainActivity main = launch();
		VideoActivity videos = (VideoActivity) tab(main, R.id.main_layout_vid);
		// The click on check_remote has to come before remote_listview is read; MediaTest.open
		// then opens that list's first row.
		videos.findViewById(R.id.check_remote).performClick();
		return (AllVideoCheckActivity) open((ListView) videos.findViewById(R.id.remote_listview), 0);
	}

	/**
	 * Walks the view tree depth first and collects each DateWidgetDayCell in child order, without
	 * looking inside a cell. It returns the same list it was given, so callers pass a fresh
	 * ArrayList to avoid keeping cells from an older calendar.
	 */
	static List<DateWidgetDayCell> cells(View v, List<DateWidgetDayCell> out) {
		if (v instanceof DateWidgetDayCell)
			out.add((DateWidgetDayCell) v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				cells(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	/**
	 * Calendar.add rolls back across month and year, so n = 3 on the 2nd of a month gives a day in
	 * the previous month. This is why callers compare the month before they use the day.
	 */
	static Calendar daysAgo(int n) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -n);
		return c;
	}

	/** Opens the calendar from the date button. */
	static CalendarActivity calendar(AllVideoCheckActivity sd) {
		// Clearing the queue first makes getNextStartedActivity return the activity that this
		// click starts, not one started earlier.
		shadowOf(AppRunner.app()).clearNextStartedActivities();
		sd.findViewById(R.id.datesearch).performClick();
		return (CalendarActivity) AppRunner.start(shadowOf(AppRunner.app()).getNextStartedActivity());
	}

	/**
	 * Builds a failure message from the paging flags, the row count, the latest toast and the size
	 * of the first camera's recording list, so a wait that times out shows where loading stopped.
	 */
	static String state(AllVideoCheckActivity sd) {
		return "end=" + sd.isEnd + " loaded=" + sd.isLoadingComplete + " rows=" + AllVideoCheckActivity.listadapter.getCount()
				+ " toast=" + ShadowToast.getTextOfLatestToast() + " cam=" + IpcamClientActivity.ms_arrCamObjs.get(0).getRecFileInfoList().size();
	}

	@Test
	public void monthMarksAndDayPagesComeFromTheCameraAndAnEmptyDayListsNothing() {
		AllVideoCheckActivity sd = remote(MediaTest.IPC);
		// isEnd means no further page is pending. Today's default listing fits on one page, and
		// the camera answers on another thread, hence the 5 s wait.
		assertTrue(AppRunner.waitFor(() -> sd.isEnd, 5000));
		assertEquals(2, AllVideoCheckActivity.listadapter.getCount()); // today's plan recordings: 08:00, 19:45

		CalendarActivity cal = calendar(sd);
		Calendar today = Calendar.getInstance();
		Set<Integer> expected = new HashSet<Integer>();
		// Recordings exist today, one day ago and three days ago. Days that fall in the previous
		// month are dropped because only this month's cells are compared. For example, on the 2nd,
		// three days ago is last month, so expected is {2, 1}.
		for (int back : new int[] { 0, 1, 3 })
			if (daysAgo(back).get(Calendar.MONTH) == today.get(Calendar.MONTH))
				expected.add(daysAgo(back).get(Calendar.DAY_OF_MONTH));
		List<DateWidgetDayCell> cells = cells(cal.getWindow().getDecorView(), new ArrayList<DateWidgetDayCell>());
		// Month marks arrive after the calendar opens. Waiting for any marked cell keeps the loop
		// below from reading cells before the reply has marked them.
		assertTrue(AppRunner.waitFor(() -> cells.stream().anyMatch(DateWidgetDayCell::hasRecord), 5000));
		Set<Integer> marked = new HashSet<Integer>();
		DateWidgetDayCell empty = null;
		for (DateWidgetDayCell c : cells) {
			// The grid also shows days from the neighbouring months; skipping them keeps
			// day-of-month numbers from colliding.
			if (c.getDate().get(Calendar.MONTH) != today.get(Calendar.MONTH))
				continue;
			// The first unmarked cell of this month is kept as a day known to have no recordings,
			// for the last step of the test.
			if (c.hasRecord())
				marked.add(c.getDate().get(Calendar.DAY_OF_MONTH));
			else if (empty == null)
				empty = c;
			// Only today's cell may be selected when the calendar opens.
			if (c.isSelected())
				assertEquals(today.get(Calendar.DAY_OF_MONTH), c.getDate().get(Calendar.DAY_OF_MONTH));
		}
		assertEquals(expected, marked);

		cal.findViewById(R.id.allrecord).performClick(); // all types, today: 3 files, 2 a page
		cal.findViewById(R.id.calendar_ok).performClick();
		assertTrue(cal.isFinishing());
		// isEnd turning false shows the new all-types query returned more than one page.
		assertTrue(state(sd), AppRunner.waitFor(() -> !sd.isEnd, 5000)); // page 1 of 2
		assertEquals(2, AllVideoCheckActivity.listadapter.getCount());
		ListView list = sd.findViewById(R.id.loaded_act_listview);
		// The footer is the list's last child, a TextView that reads R.string.next while more
		// pages remain.
		View footer = list.getChildAt(list.getChildCount() - 1);
		assertEquals(sd.getString(R.string.next), ((TextView) footer).getText().toString());
		// Timing runs from before the click until the third row appears, so the whole next-page
		// load must finish within 3 s even though the wait allows 10 s.
		long asked = System.currentTimeMillis();
		footer.performClick(); // load more
		assertTrue(state(sd), AppRunner.waitFor(() -> sd.isEnd && AllVideoCheckActivity.listadapter.getCount() == 3, 10000));
		assertTrue(System.currentTimeMillis() - asked < 3000); // the main thread was not held up meanwhile
		assertEquals(sd.getString(R.string.load_complete), ShadowToast.getTextOfLatestToast());

		cal = calendar(sd);
		// cal is reassigned, so the lambda below captures this effectively final copy instead.
		CalendarActivity c2 = cal;
		assertTrue(AppRunner.waitFor(() -> cells(c2.getWindow().getDecorView(), new ArrayList<DateWidgetDayCell>())
				.stream().anyMatch(DateWidgetDayCell::hasRecord), 5000));
		DateWidgetDayCell emptyCell = null;
		// A reopened calendar has new cell views, so the empty day found earlier is looked up
		// again by its day of month in the current month.
		for (DateWidgetDayCell c : cells(cal.getWindow().getDecorView(), new ArrayList<DateWidgetDayCell>()))
			if (emptyCell == null && c.getDate().get(Calendar.MONTH) == today.get(Calendar.MONTH)
					&& c.getDate().get(Calendar.DAY_OF_MONTH) == empty.getDate().get(Calendar.DAY_OF_MONTH))
				emptyCell = c;
		emptyCell.performClick();
		assertTrue(emptyCell.isSelected());
		cal.findViewById(R.id.calendar_ok).performClick();
		// Confirming a day without recordings must empty the list and show the no_videoing_file
		// toast.
		assertTrue(state(sd), AppRunner.waitFor(() -> AllVideoCheckActivity.listadapter.getCount() == 0, 5000));
		assertTrue(ShadowToast.showedToast(sd.getString(R.string.no_videoing_file)));
	}

	@Test
	public void playbackStartsPausesAndEnds() {
		AllVideoCheckActivity sd = remote(MediaTest.IPC);
		assertTrue(AppRunner.waitFor(() -> sd.isEnd, 5000));
		// Position 1 is the second row of today's two-row list.
		Activity play = open((ListView) sd.findViewById(R.id.loaded_act_listview), 1);
		assertTrue(play instanceof VideoPlayBackActivity);
		String name = ((TextView) play.findViewById(R.id.takevideo_title)).getText().toString();
		assertTrue(name, name.startsWith("1945")); // the second plan recording of the day: 19:45, 20 s
		SeekBar bar = play.findViewById(R.id.progressBar1);
		// The seek bar's maximum is the recording's length in seconds.
		assertEquals(20, bar.getMax());
		assertTrue(AppRunner.waitFor(() -> bar.getProgress() >= 1, 3000)); // playing

		play.findViewById(R.id.btn_play).performClick(); // pause
		int at = bar.getProgress();
		// After a 1500 ms AppRunner.run, the progress must not have moved while paused.
		AppRunner.run(1500);
		assertEquals(at, bar.getProgress());

		// The listener is called by hand around setProgress, as a user drag would call it, so the
		// screen seeks to second 19 on the stop event.
		SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
		seek.onStartTrackingTouch(bar);
		bar.setProgress(19);
		seek.onStopTrackingTouch(bar); // plays the last second
		// The playbackprogress view is hidden once the seek has been handled.
		assertEquals(View.GONE, play.findViewById(R.id.playbackprogress).getVisibility());
		assertTrue(AppRunner.waitFor(() -> bar.getProgress() == 0, 5000)); // end of file: back to 0
		assertEquals("00:00:00", ((TextView) play.findViewById(R.id.currenttime)).getText().toString());

		play.findViewById(R.id.btn_left).performClick(); // the previous file of the list
		assertTrue(((TextView) play.findViewById(R.id.takevideo_title)).getText().toString().startsWith("0800"));
		// 30 is the 08:00 recording's length in seconds.
		assertEquals(30, bar.getMax());
	}

	@Test
	public void nvrAsksForTheChannelFirst() {
		AllVideoCheckActivity sd = remote(MediaTest.NVR);
		CamObj nvr = IpcamClientActivity.ms_arrCamObjs.get(0);
		assertTrue(AppRunner.waitFor(() -> nvr.m_nvrChannelObj != null, 5000)); // the device tells that it is an NVR
		shadowOf(AppRunner.app()).clearNextStartedActivities();
		// For an NVR, the date button opens a channel popup instead of the calendar; the calendar
		// starts only once a channel is picked.
		sd.findViewById(R.id.datesearch).performClick();
		PopupWindow popup = shadowOf(AppRunner.app()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.recordchannel3).performClick();
		Intent next = shadowOf(AppRunner.app()).getNextStartedActivity();
		assertNotNull(next);
		// The recordchannel3 item sends 2, so the recordChannel extra counts channels from zero.
		assertEquals(2, next.getIntExtra("recordChannel", -1));
		CalendarActivity cal = (CalendarActivity) AppRunner.start(next);
		cal.findViewById(R.id.calendar_ok).performClick();
		assertTrue(AppRunner.waitFor(() -> AllVideoCheckActivity.listadapter.getCount() > 0, 5000));
		// Every entry in the camera's recording list must be shown as a row, and the loop below
		// checks that each entry belongs to channel 2.
		assertEquals(nvr.getRecFileInfoList().size(), AllVideoCheckActivity.listadapter.getCount());
		// only the chosen channel's recordings
		for (RecFileInfo f : nvr.getRecFileInfoList())
			assertTrue(f.getChFilePath(), f.getChFilePath().endsWith("_2.mp4"));
	}
}
