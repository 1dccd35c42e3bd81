/*
 * Robolectric tests that open each camera settings screen by the same path the app uses:
 * EditCameraActivity with a camera index, its advanced button, SettingActivity, then a row of its
 * list. Before each test, two CamObj instances are connected and placed in
 * IpcamClientActivity.ms_arrCamObjs, and camobj_index 0 and 1 in the intents point at them. Camera
 * replies come on other threads, so waitFor polls a condition while idling the main looper. Every
 * activity opened through start() is recorded in opened and destroyed in disconnect before the
 * cameras are disconnected. The first test ends with a factory reset, and connect() retries a
 * camera that refuses while it restarts.
 */
package obvarex.p2pwificam.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.example.samplesep2p_appsdk.CallbackService;
import com.example.samplesep2p_appsdk.CamObj;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The camera settings jobs, entered as EditCameraActivity's "advanced" button enters them: SettingActivity
 * with the camera's index, then its rows. The stand-in camera DEMO-000102-BBBBB (series L) answers.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

	/** [0] DEMO-000102-BBBBB (series L, temperature and humidity), [1] DEMO-000101-AAAAA (series M1). */
	private final CamObj[] cams = new CamObj[2];
	/**
	 * Holds the controllers of every activity started through start(), so disconnect can pause,
	 * stop and destroy each one.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@Before
	public void connect() throws Exception {
		// The API and CallbackService are set up before any CamObj is created or connected.
		CamObj.initAPI("obvarex.p2pwificam.client");
		Robolectric.setupService(CallbackService.class);
		IpcamClientActivity.ms_arrCamObjs = new ArrayList<CamObj>();
		// Each pair is a DID and its password, in the same order as the cams field.
		String[][] ids = { { "DEMO-000102-BBBBB", "888888" }, { "DEMO-000101-AAAAA", "123456" } };
		for (int i = 0; i < 2; i++) {
			// The chained assignment stores one object both in cams, for teardown, and in the
			// local cam, for the lambda.
			CamObj cam = cams[i] = new CamObj(RuntimeEnvironment.getApplication());
			cam.setDid(ids[i][0]);
			cam.setUser("admin");
			cam.setPwd(ids[i][1]);
			IpcamClientActivity.ms_arrCamObjs.add(cam);
			cam.connectDev();
			// a camera still rebooting from another test refuses (7): ask again every half second
			final int[] tries = { 0 };
			waitFor(() -> {
				// Polls come every 20 ms, so every 25th one is half a second apart; a refused
				// connection (status 7) is dropped and retried at those points. The camera counts
				// as ready only once it is connected and has reported a non-empty product series.
				if (cam.getStatus() == 7 && ++tries[0] % 25 == 0) {
					cam.disconnectDev();
					cam.connectDev();
				}
				return cam.isConnected() && cam.getProductSeriesStr().length() > 0;
			});
		}
	}

	@After
	public void disconnect() {
		// Screens are closed first, then the cameras are disconnected, then the static list is
		// cleared so the next test starts empty.
		for (ActivityController<?> c : opened)
			c.pause().stop().destroy();
		for (CamObj cam : cams)
			cam.disconnectDev();
		IpcamClientActivity.ms_arrCamObjs.clear();
	}

	private static void waitFor(Callable<Boolean> cond) throws Exception {
		// Polls at most 250 times with 20 ms sleeps, about 5 s plus idle time, and idles the main
		// looper each round so posted replies run. A last idle and check follow the loop, so a
		// condition met on the final round still passes.
		for (int i = 0; i < 250 && !cond.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", cond.call());
	}

	private <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start, resume and making it visible.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		opened.add(c);
		return c.get();
	}

	/** The camera list's edit screen for camera index, then its "advanced" button. */
	private SettingActivity menu(int index) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), EditCameraActivity.class);
		// camobj_index picks the camera in ms_arrCamObjs; camera_option 2 is passed as is.
		i.putExtra("camera_option", 2);
		i.putExtra("camobj_index", index);
		Activity edit = start(EditCameraActivity.class, i);
		edit.findViewById(R.id.advancedSetting).performClick();
		// The intent the advanced button started is reused, so SettingActivity gets exactly the
		// extras the edit screen sent.
		Intent next = shadowOf(edit).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
		return start(SettingActivity.class, next);
	}

	private SettingActivity menu() {
		return menu(0);
	}

	/** Clicks a row of the list and opens the screen it starts, with the intent it started. */
	private <T extends Activity> T row(Activity from, int listId, int position, Class<T> cls) {
		ListView list = from.findViewById(listId);
		// Checking the position first makes a shorter menu fail here with a plain assertion
		// instead of inside the adapter.
		assertTrue(position < list.getAdapter().getCount());
		// The row view is built from the adapter, so the click carries a real view even if the
		// list has not laid out its children.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// The started screen must carry the same camobj_index as the screen it came from. The
		// defaults differ (-1 and -2), so a missing extra on both sides still fails.
		assertEquals(from.getIntent().getIntExtra("camobj_index", -1), next.getIntExtra("camobj_index", -2));
		return start(cls, next);
	}

	/** Opens a settings row and waits until the camera's reply has filled the screen. */
	private <T extends Activity> T open(int position, Class<T> cls, int filledId) throws Exception {
		T a = row(menu(), R.id.settinglist, position, cls);
		// filledId names a field that the camera's reply writes, so non-empty text means the reply
		// has arrived.
		waitFor(() -> ((TextView) a.findViewById(filledId)).getText().length() > 0);
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static void check(Activity a, int id, boolean on) {
		((CheckBox) a.findViewById(id)).setChecked(on);
	}

	/** Clicks an item of the popup that the last click opened. */
	private static void pick(Activity a, int dropId, int itemId) {
		// The drop button's click opens the popup; the application's latest popup window is the
		// one it opened.
		a.findViewById(dropId).performClick();
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication())
				.getLatestPopupWindow();
		p.getContentView().findViewById(itemId).performClick();
	}

	private static void okAndWaitToClose(Activity a, int okId, String toast) throws Exception {
		a.findViewById(okId).performClick();
		// A screen closes once the camera has confirmed, so the toast is read only after
		// isFinishing turns true.
		waitFor(() -> a.isFinishing());
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachScreenSetsTheCameraAndShowsItWhenReopened() throws Exception {
		// Device information: the versions an M1 camera reported at login; an L camera has no such row.
		assertEquals(9, ((ListView) menu(0).findViewById(R.id.settinglist)).getAdapter().getCount());
		// menu(0) has 9 rows at positions 0 to 8, so row 9 exists only in the second camera's
		// menu.
		Activity info = row(menu(1), R.id.settinglist, 9, DeviceInfoActivity.class);
		assertEquals("5.2.1.18", text(info, R.id.firmTextVer));

		// Alarm: motion high, temperature -5..30, speaker 20 s, preset 3, mail, IO output level high.
		Activity alarm = open(3, SettingAlarmActivity.class, R.id.edittemperaturemaxvalue);
		check(alarm, R.id.alerm_cbx_move_layout, true);
		pick(alarm, R.id.alerm_img_sensitive_drop, R.id.move_level_high);
		check(alarm, R.id.checkbox_temperature_check, true);
		type(alarm, R.id.edittemperatureminvalue, "-5");
		type(alarm, R.id.edittemperaturemaxvalue, "30");
		check(alarm, R.id.alerm_cbx_audio_out, true);
		pick(alarm, R.id.alerm_img_audio_out_len_drop, R.id.audio_len_20);
		pick(alarm, R.id.alerm_img_preset_drop, R.id.preset_3);
		check(alarm, R.id.alerm_cbx_mail, true);
		check(alarm, R.id.alerm_cbx_io_move, true);
		pick(alarm, R.id.alerm_img_ioout_level_drop, R.id.ioout_hight);
		okAndWaitToClose(alarm, R.id.alerm_ok, "Alarm settings saved");
		// Reopening goes back through the menu and reloads from the camera, so the checks below
		// see what the camera stored, not the old screen.
		alarm = open(3, SettingAlarmActivity.class, R.id.edittemperaturemaxvalue);
		assertTrue(((CheckBox) alarm.findViewById(R.id.alerm_cbx_move_layout)).isChecked());
		assertEquals("High", text(alarm, R.id.alerm_tv_sensitivity));
		assertEquals("-5", text(alarm, R.id.edittemperatureminvalue));
		assertEquals("30", text(alarm, R.id.edittemperaturemaxvalue));
		assertEquals("20", text(alarm, R.id.alerm_tv_audio_len_value));
		assertEquals("3", text(alarm, R.id.alerm_tv_preset));
		assertTrue(((CheckBox) alarm.findViewById(R.id.alerm_cbx_mail)).isChecked());
		assertEquals("High", text(alarm, R.id.alerm_tv_ioout_level_value));

		// FTP: an empty port is sent as 21 and an empty directory as "/"; the interval as typed.
		Activity ftp = open(4, SettingFtpActivity.class, R.id.ftp_edit_port);
		type(ftp, R.id.ftp_edit_server, "ftp.example.org");
		// A port is typed and then cleared, so the empty value, not the earlier one, must be what
		// is sent; the directory gets the same treatment below.
		type(ftp, R.id.ftp_edit_port, "2121");
		type(ftp, R.id.ftp_edit_port, "");
		type(ftp, R.id.ftp_edit_user, "cam");
		type(ftp, R.id.ftp_edit_pwd, "secret");
		type(ftp, R.id.ftp_edit_upload_interval_time, "30");
		type(ftp, R.id.ftp_edit_directory_entry, "/up");
		type(ftp, R.id.ftp_edit_directory_entry, "");
		okAndWaitToClose(ftp, R.id.ftp_ok, "FTP settings saved");
		ftp = open(4, SettingFtpActivity.class, R.id.ftp_edit_server);
		assertEquals("21", text(ftp, R.id.ftp_edit_port));
		assertEquals("cam", text(ftp, R.id.ftp_edit_user));
		assertEquals("/", text(ftp, R.id.ftp_edit_directory_entry));
		assertEquals("30", text(ftp, R.id.ftp_edit_upload_interval_time));

		// Mail: the provider fills server, port and SSL; the check box shows user and password.
		Activity mail = open(5, SettingMailActivity.class, R.id.mail_edit_smtp_port);
		pick(mail, R.id.mail_img_smtp_down, R.id.mail_gmail);
		assertEquals("465", text(mail, R.id.mail_edit_smtp_port));
		check(mail, R.id.mail_cbx_check, true);
		assertEquals(View.VISIBLE, mail.findViewById(R.id.mail_check_view).getVisibility());
		type(mail, R.id.mail_edit_smtp_user, "me@gmail.com");
		type(mail, R.id.mail_edit_smtp_pwd, "app-pass");
		type(mail, R.id.mail_edit_sender, "me@gmail.com");
		type(mail, R.id.mail_edit_receiver4, "you@example.org");
		okAndWaitToClose(mail, R.id.mail_ok, "Mail settings saved");
		mail = open(5, SettingMailActivity.class, R.id.mail_edit_smtp_server);
		assertEquals("smtp.gmail.com", text(mail, R.id.mail_edit_smtp_server));
		assertEquals("SSL", text(mail, R.id.mail_edit_ssl));
		assertTrue(((CheckBox) mail.findViewById(R.id.mail_cbx_check)).isChecked());
		assertEquals("you@example.org", text(mail, R.id.mail_edit_receiver4));

		// SD card: overwrite off, 5 minutes, the third recording stream; then format after the confirmation.
		Activity sd = open(6, SettingSDCardActivity.class, R.id.tv_sd_total);
		// Overwrite is turned off here, and the reopened screen must show it still off.
		check(sd, R.id.cbx_coverage, false);
		type(sd, R.id.edit_record_length, "5");
		pick(sd, R.id.sdcard_record_channel_imagebtn, R.id.menu_txt_3);
		okAndWaitToClose(sd, R.id.ok, "SD card settings saved");
		sd = open(6, SettingSDCardActivity.class, R.id.tv_sd_total);
		assertFalse(((CheckBox) sd.findViewById(R.id.cbx_coverage)).isChecked());
		assertEquals("5", text(sd, R.id.edit_record_length));
		assertEquals("3,240P", text(sd, R.id.edit_record_channel));
		assertEquals("Inserted", text(sd, R.id.tv_state));
		// the screen's fixed one-minute wait after formatting is not run: only the request matters here
		ShadowPausedAsyncTask.overrideExecutor(r -> { });
		sd.findViewById(R.id.btnFormatSDCard).performClick();
		// Confirming the dialog is what sends the format request.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Activity sd2 = open(6, SettingSDCardActivity.class, R.id.tv_sd_total);
		// After formatting, the remaining space must equal the total.
		assertEquals(text(sd2, R.id.tv_sd_total), text(sd2, R.id.tv_sd_remain));

		// Wi-Fi: the scan lists the camera's networks; picking one fills SSID and security.
		Activity wifi = open(0, SettingWifiActivity.class, R.id.wifi_tv_name);
		assertEquals("HomeNet", text(wifi, R.id.wifi_tv_name));
		// The refresh button asks the camera for a scan, and the list below fills once three
		// networks come back.
		wifi.findViewById(R.id.wifi_refresh).performClick();
		ListView nets = wifi.findViewById(R.id.wifi_listview);
		waitFor(() -> nets.getAdapter().getCount() == 3);
		// No row view is needed here; position 1 alone picks the second network.
		nets.performItemClick(null, 1, 1);
		assertEquals("Office-2G", text(wifi, R.id.wifi_tv_name));
		assertEquals("WPA-PSK", text(wifi, R.id.wifi_tv_safe));
		type(wifi, R.id.wifi_edit_pwd, "office-pass");
		wifi.findViewById(R.id.wifi_ok).performClick();
		// The prompt shows while the camera applies the new network, and the screen closes after
		// that.
		assertEquals(View.VISIBLE, wifi.findViewById(R.id.wifi_tv_prompt).getVisibility());
		waitFor(() -> wifi.isFinishing());
		Activity wifi2 = open(0, SettingWifiActivity.class, R.id.wifi_tv_name);
		assertEquals("Office-2G", text(wifi2, R.id.wifi_tv_name));

		// Date: zone Bangkok and NTP server time.windows.com.
		Activity date = open(2, SettingDateActivity.class, R.id.date_tv_device_time);
		pick(date, R.id.date_img_timezone_down, R.id.date_zone_bangkok);
		// The NTP check box is turned on before a server is picked from its drop list.
		check(date, R.id.date_cbx_check, true);
		pick(date, R.id.date_img_ntp_server_down, R.id.date_ntpserver_windows);
		okAndWaitToClose(date, R.id.date_ok, "Date and time saved");
		date = open(2, SettingDateActivity.class, R.id.date_tv_device_time);
		assertEquals("(GMT+07:00) Bangkok", text(date, R.id.date_edit_timezone));
		assertEquals("time.windows.com", text(date, R.id.date_edit_ntp_server));

		// Other settings: the OSD name, then the volumes.
		Activity other = row(menu(), R.id.settinglist, 7, OtherSettingActivity.class);
		other.findViewById(R.id.osd_linearlayout).performClick();
		// The OSD intent is kept in next so a second screen can be opened from it later, reading
		// the name back from the camera.
		Intent next = shadowOf(other).getNextStartedActivity();
		Activity osd = start(SettingOSDActivity.class, next);
		waitFor(() -> text(osd, R.id.osd_name_edit).length() > 0);
		type(osd, R.id.osd_name_edit, "Garage");
		okAndWaitToClose(osd, R.id.osd_ok, "OSD settings saved");
		Activity osd2 = start(SettingOSDActivity.class, next);
		waitFor(() -> text(osd2, R.id.osd_name_edit).equals("Garage"));
		other.findViewById(R.id.volume_setting_linearlayout).performClick();
		next = shadowOf(other).getNextStartedActivity();
		Activity vol = start(VolumeSettingActivity.class, next);
		waitFor(() -> text(vol, R.id.mic_volume_edit).length() > 0);
		type(vol, R.id.mic_volume_edit, "30");
		type(vol, R.id.speaker_volume_edit, "70");
		// The volume screen is not waited on to close; vol2 instead waits until the camera reports
		// the new microphone value.
		vol.findViewById(R.id.volume_setting_ok).performClick();
		Activity vol2 = start(VolumeSettingActivity.class, next);
		waitFor(() -> text(vol2, R.id.mic_volume_edit).equals("30"));
		assertEquals(70, ((SeekBar) vol2.findViewById(R.id.speaker_volume_bar)).getProgress());

		// Maintenance: a factory reset after the confirmation closes the settings menu; the camera is back
		// in its factory state after its three-second restart.
		SettingActivity menu = menu();
		// Row 8 is maintenance; its list item 1 is the factory reset.
		Activity maint = row(menu, R.id.settinglist, 8, MaintenanceActivity.class);
		((ListView) maint.findViewById(R.id.other_listview)).performItemClick(null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the reply's toast and the finish calls of both screens.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Factory settings restored", ShadowToast.getTextOfLatestToast());
		assertTrue(maint.isFinishing());
		assertTrue(menu.isFinishing());
		// 3200 ms covers the three-second restart with a margin; connect() still retries if the
		// camera refuses.
		Thread.sleep(3200);
	}

	@Test
	public void screensRefuseBadInput() throws Exception {
		// FTP: an & in the user name is refused and nothing is sent.
		Activity ftp = open(4, SettingFtpActivity.class, R.id.ftp_edit_port);
		type(ftp, R.id.ftp_edit_user, "a&b");
		ftp.findViewById(R.id.ftp_ok).performClick();
		// The expected text includes the refused characters as the screen formats them.
		assertEquals("User These characters are not allowed: '   & ", ShadowToast.getTextOfLatestToast());
		// The screen stays open, so no save was confirmed.
		assertFalse(ftp.isFinishing());

		// OSD: a name over 30 UTF-8 bytes (eleven 3-byte characters) is refused.
		Activity other = row(menu(), R.id.settinglist, 7, OtherSettingActivity.class);
		other.findViewById(R.id.osd_linearlayout).performClick();
		Activity osd = start(SettingOSDActivity.class, shadowOf(other).getNextStartedActivity());
		waitFor(() -> text(osd, R.id.osd_name_edit).length() > 0);
		// Eleven characters of three bytes each make 33 UTF-8 bytes, three over the 30-byte limit.
		type(osd, R.id.osd_name_edit, "\u6444\u50cf\u673a\u6444\u50cf\u673a\u6444\u50cf\u673a\u6444\u50cf");
		osd.findViewById(R.id.osd_ok).performClick();
		assertEquals("The input is too long", ShadowToast.getTextOfLatestToast());
		assertFalse(osd.isFinishing());

		// Alarm: a temperature limit left empty is refused.
		Activity alarm = open(3, SettingAlarmActivity.class, R.id.edittemperaturemaxvalue);
		// Only the lower limit is cleared; the upper one keeps the camera's value.
		type(alarm, R.id.edittemperatureminvalue, "");
		alarm.findViewById(R.id.alerm_ok).performClick();
		assertEquals("Temperature limits: -100 to 100, both needed", ShadowToast.getTextOfLatestToast());
		assertFalse(alarm.isFinishing());

		// Wi-Fi: a password over 63 characters is refused; an unchanged network is not sent.
		Activity wifi = open(0, SettingWifiActivity.class, R.id.wifi_tv_name);
		// The password the camera reported is kept so it can be put back below.
		String pwd = text(wifi, R.id.wifi_edit_pwd);
		// new char[64] holds 64 NUL characters; replace turns them into 64 'x', one over the 63
		// limit.
		type(wifi, R.id.wifi_edit_pwd, new String(new char[64]).replace('\0', 'x'));
		wifi.findViewById(R.id.wifi_ok).performClick();
		assertEquals("The password is too long (at most 63 characters)", ShadowToast.getTextOfLatestToast());
		type(wifi, R.id.wifi_edit_pwd, pwd);
		// With the network and password exactly as loaded, the screen reports no change and does
		// not show the sending prompt.
		wifi.findViewById(R.id.wifi_ok).performClick();
		assertEquals("Nothing was changed", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, wifi.findViewById(R.id.wifi_tv_prompt).getVisibility());
	}

	@Test
	public void theMenuOffersRebootAndRestore() {
		SettingActivity menu = menu();
		// Each list's first row must open a confirmation; it is dismissed, not confirmed, so the
		// loop only checks that a dialog appears.
		for (int id : new int[] { R.id.rebootlistview, R.id.restore_factory_listview }) {
			ListView list = menu.findViewById(id);
			assertTrue(list.isShown());
			list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
		}
	}

	@Test
	public void aCameraThatNeverAnswersLeavesTheScreensUsable() {
		// This CamObj is never connected and sits at index 2, after the two connected in setup.
		CamObj off = new CamObj(RuntimeEnvironment.getApplication());
		off.setDid("DEMO-000999-ZZZZZ");
		IpcamClientActivity.ms_arrCamObjs.add(off);
		row(menu(2), R.id.settinglist, 3, SettingAlarmActivity.class);
		// Each dialog is taken right after its screen opens, while that screen waits for a reply.
		Dialog alarmWait = ShadowDialog.getLatestDialog();
		row(menu(2), R.id.settinglist, 4, SettingFtpActivity.class);
		Dialog ftpWait = ShadowDialog.getLatestDialog();
		// Three seconds of looper time must be enough for both waits to close on their own without
		// any reply.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(alarmWait.isShowing());
		assertFalse(ftpWait.isShowing());
	}

	@Test
	public void aScreenWithoutCameraLetsTheOthersHearTheirReplies() throws Exception {
		// This screen is started without camobj_index; the waitFor inside open then fails if that
		// screen keeps the second one from getting its reply.
		start(SettingFtpActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingFtpActivity.class));
		open(4, SettingFtpActivity.class, R.id.ftp_edit_port);
	}
}
