/*
 * Drives the app's add-camera wizards end to end under Robolectric, from the launcher through the
 * camera list's footer into the wireless and wired guides, checking intents, dialogs, toasts, the
 * in-memory camera list and the database. setUp resets the SDK and makes the phone appear
 * connected to a WPA2 2.4 GHz network; tearDown shuts the app and disconnects every camera left in
 * the list. The static helpers chain screens: click presses a view and next waits for the intent
 * of the wanted class, which AppRunner.start then launches. wifiOf asks a camera for its Wi-Fi
 * settings through CallbackService so tests can check what actually reached the camera.
 */
package obvarex.p2pwificam.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.samplesep2p_appsdk.CallbackService;
import com.example.samplesep2p_appsdk.CamObj;
import com.p2p.MSG_GET_WIFI_PARAM_RESP;
import com.p2p.SEP2P_AppSDK;

import obvarex.p2pipcam.utils.DataBaseHelper;
import obvarex.p2pipcam.zxingtwodimensioncode.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Arrays;

/**
 * The add-camera guide, from the camera list's footer (CategorizeAddCamera) on the stand-in cameras:
 * DEMO-000301-DDDDD waits for Wi-Fi set-up (admin, no password), DEMO-000102-BBBBB is on the cable
 * (admin / 888888). The phone is on the 2.4 GHz network "HomeNet".
 */
@RunWith(RobolectricTestRunner.class)
public class WizardTest {
	static final String NEW_DID = "DEMO-000301-DDDDD";
	static final String WIRED_DID = "DEMO-000102-BBBBB";

	@Before
	public void setUp() {
		SEP2P_AppSDK.StandIn_Reset();
		Context app = AppRunner.app();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi is registered both as the TYPE_WIFI network and as the active one, so screens
		// asking either question see a connected Wi-Fi.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("HomeNet");
		shadowOf(wm).setConnectionInfo(info);
		// The wizard derives its security mode from the scan result matching the SSID: this
		// WPA2-PSK-CCMP entry yields wifi_mode 9, while the WPA-PSK-TKIP one in
		// typedNetworkGoesWithItsSecurityAndStaysWhileOffWifi yields 6; 2437 MHz is a 2.4 GHz
		// channel.
		ScanResult sr = new ScanResult();
		sr.SSID = "HomeNet";
		sr.capabilities = "[WPA2-PSK-CCMP][ESS]";
		sr.frequency = 2437;
		shadowOf(wm).setScanResults(Arrays.asList(sr));
	}

	@After
	public void tearDown() {
		AppRunner.shutdown();
		// Iterates a copy of the list, so changes made to it during disconnectDev cannot disturb
		// the loop; a list that was never built gives an empty array.
		for (CamObj c : IpcamClientActivity.ms_arrCamObjs == null ? new CamObj[0]
				: IpcamClientActivity.ms_arrCamObjs.toArray(new CamObj[0])) {
			c.disconnectDev();
		}
	}

	/** The app from its launcher icon to the camera list, then a tap on the list's footer row. */
	static CategorizeAddCamera openCategorize() {
		// Waits at most 10000 ms for MainActivity, then runs the app 300 ms more so the camera
		// list and its adapter are in place.
		MainActivity main = AppRunner.startUntil(AppRunner.launcherIntent(), MainActivity.class, 10000);
		AppRunner.run(300);
		Activity list = main.getLocalActivityManager().getCurrentActivity();
		ListView lv = (ListView) list.findViewById(R.id.listviewCamera);
		ListAdapter ad = lv.getAdapter();
		// The footer's position is the adapter's count minus its footer rows; with two cameras and
		// one footer, count 3 gives position 2.
		ad.getView(ad.getCount() - lv.getFooterViewsCount(), null, lv).performClick();
		return (CategorizeAddCamera) AppRunner.start(next(CategorizeAddCamera.class, 0));
	}

	/** The next activity the app starts that is of class want (others are skipped); advance = clock ms per step. */
	static Intent next(Class<?> want, long advance) {
		// Up to 400 rounds: each drains every queued start, discarding intents of other classes
		// (so a later next cannot find them), then advances the main looper by advance ms and
		// sleeps 20 ms of real time so background threads can post results.
		for (int i = 0; i < 400; i++) {
			Intent it;
			while ((it = shadowOf(AppRunner.app()).getNextStartedActivity()) != null) {
				if (it.getComponent() != null && it.getComponent().getClassName().equals(want.getName())) {
					return it;
				}
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(advance));
			AppRunner.idle();
			AppRunner.sleep(20);
		}
		throw new AssertionError("not started: " + want.getSimpleName());
	}

	static Intent click(Activity a, int id, Class<?> want) {
		a.findViewById(id).performClick();
		// advance 0 only runs looper work already due; timed steps are not pushed forward.
		return next(want, 0);
	}

	static void text(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static CamObj listed(String did) {
		for (CamObj c : IpcamClientActivity.ms_arrCamObjs) {
			if (did.equals(c.getDid())) {
				return c;
			}
		}
		return null;
	}

	static int rows(String did) {
		Cursor c = DataBaseHelper.getInstance(AppRunner.app()).fetchAllCameras();
		int n = 0;
		while (c.moveToNext()) {
			// Column 2 of each camera row is compared with did, so duplicates count separately;
			// the wired test relies on this to prove no second row was added.
			n += did.equals(c.getString(2)) ? 1 : 0;
		}
		c.close();
		return n;
	}

	/** The Wi-Fi that the camera holds, as it answers a Wi-Fi parameter request. */
	static MSG_GET_WIFI_PARAM_RESP wifiOf(CamObj cam) {
		// A one-element array lets the lambda store the reply, since captured locals must be
		// effectively final.
		final MSG_GET_WIFI_PARAM_RESP[] got = new MSG_GET_WIFI_PARAM_RESP[1];
		CallbackService.IMsg reader = (did, type, data, len, ix) -> {
			// Only messages for this camera with type 0x131 are kept; their payload is parsed as
			// the Wi-Fi parameter reply.
			if (cam.getDid().equals(did) && type == 0x131) {
				got[0] = new MSG_GET_WIFI_PARAM_RESP(data);
			}
		};
		// The reader is registered before the request, so an immediate reply is not lost.
		CallbackService.regIMsg(reader);
		cam.getWifiParam();
		assertTrue(AppRunner.waitFor(() -> got[0] != null, 5000));
		CallbackService.unregIMsg(reader);
		return got[0];
	}

	/** Wired_Prepare_Camera_Activity → scan → GuideAddCameraActivity with the DID read (did). */
	static GuideAddCameraActivity wiredAdd(String did) {
		CategorizeAddCamera cat = openCategorize();
		Activity prepare = AppRunner.start(click(cat, R.id.wired_guide_line, Wired_Prepare_Camera_Activity.class));
		Intent scan = click(prepare, R.id.next_btn, CaptureActivity.class);
		// The scanner is not run; the test starts GuideAddCameraActivity as the scanner would,
		// with the scanned DID in "result" and the turn_activity extra passed through from the
		// scan intent.
		return (GuideAddCameraActivity) AppRunner.start(new Intent(AppRunner.app(), GuideAddCameraActivity.class)
				.putExtra("result", did).putExtra("turn_activity", scan.getStringExtra("turn_activity")));
	}

	/** Scan → name → Wi-Fi → prepare → begin: the extras that reach GuideBeginConfigActivity. */
	static Intent wirelessUpToBegin(String did, String name) {
		CategorizeAddCamera cat = openCategorize();
		Activity connect = AppRunner.start(click(cat, R.id.guide_line, GuideConnectCameraActivity.class));
		Intent scan = click(connect, R.id.scan_code_btn, CaptureActivity.class);
		// The connect screen asks the scanner with camera_option 9.
		assertEquals(9, scan.getIntExtra("camera_option", 0));
		// what the scanner does with the DID it read
		Activity add = AppRunner.start(new Intent(AppRunner.app(), GuideAddCameraActivity.class)
				.putExtra("result", did).putExtra("turn_activity", scan.getStringExtra("turn_activity")));
		text(add, R.id.guide_add_name, name);
		Activity wifi = AppRunner.start(click(add, R.id.next_btn, GuideWiFiInformationActivity.class));
		assertEquals("HomeNet", ((EditText) wifi.findViewById(R.id.wifi_name)).getText().toString());
		assertEquals(wifi.getString(R.string.connect_wifi2),
				((android.widget.TextView) wifi.findViewById(R.id.connect_wifi_signal)).getText().toString());
		// The password holds a non-ASCII character; the first test checks that the camera later
		// reports back exactly this string.
		text(wifi, R.id.wifi_pwd, "hömenet123");
		Intent toPrepare = click(wifi, R.id.next_btn, Guide_Prepare_WiFi_Activity.class);
		// wifi_mode 9 comes from the WPA2 scan result set in setUp, and camera_type "1" marks the
		// wireless path.
		assertEquals(9, toPrepare.getIntExtra("wifi_mode", 0));
		assertEquals("1", toPrepare.getStringExtra("camera_type"));
		Activity prepare = AppRunner.start(toPrepare);
		Activity begin = AppRunner.start(click(prepare, R.id.next_btn, Guide_Prepare_Begin_Config_Activity.class));
		return click(begin, R.id.wireless_begin_config_btn, GuideBeginConfigActivity.class);
	}

	@Test
	public void wirelessGuideAddsTheCameraThatJoinsTheWifi() {
		Intent toBegin = wirelessUpToBegin(NEW_DID, "Garden");
		assertEquals("HomeNet", toBegin.getStringExtra("wifi_ssid"));
		assertEquals(NEW_DID, toBegin.getStringExtra("cameraid"));
		AppRunner.start(toBegin);
		// the camera joins (set-up report or LAN search) and is added; the app goes back to its list
		next(MainActivity.class, 800);
		CamObj cam = listed(NEW_DID);
		assertNotNull(cam);
		assertEquals("Garden", cam.getName());
		assertEquals(1, rows(NEW_DID));
		// Status 11 is the value the test waits for as online, within 10 s.
		assertTrue("online", AppRunner.waitFor(() -> cam.getStatus() == 11, 10000));
		assertEquals("whole password", toBegin.getStringExtra("wifi_pwd"), wifiOf(cam).getChPassword());
	}

	@Test
	public void timeoutShowsFailDialogAndAgainKeepsTheExtras() {
		// This DID never joins, so the configuration has to run out.
		Intent toBegin = wirelessUpToBegin("DEMO-000999-ZZZZZ", "Porch");
		GuideBeginConfigActivity begin = (GuideBeginConfigActivity) AppRunner.start(toBegin);
		// 91 steps of 800 ms, 72,800 ms of looper time, pass the end of the countdown, after which
		// the fail dialog must be showing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800 * 91));
		Dialog fail = ShadowDialog.getLatestDialog();
		assertTrue(fail instanceof GuideBeginConfigActivity.ConfigFailDailog && fail.isShowing());
		assertEquals(begin.getString(R.string.config_fail_tip), begin.begin_config_msg.getText().toString());
		assertNull(listed("DEMO-000999-ZZZZZ"));

		fail.findViewById(R.id.wireless_config_again_btn).performClick();
		Intent again = next(Guide_Prepare_Begin_Config_Activity.class, 0);
		// "Again" must carry SSID, password, DID, name and user unchanged back to the prepare
		// screen.
		for (String key : new String[] { "wifi_ssid", "wifi_pwd", "cameraid", "camera_name", "camera_user" }) {
			assertEquals(key, toBegin.getStringExtra(key), again.getStringExtra(key));
		}
		Intent toBeginAgain = click(AppRunner.start(again), R.id.wireless_begin_config_btn,
				GuideBeginConfigActivity.class);
		assertEquals("HomeNet", toBeginAgain.getStringExtra("wifi_ssid"));
		assertEquals(9, toBeginAgain.getIntExtra("wifi_mode", 0));
	}

	@Test
	public void destroyedWhileSendingLetsGoAtOnce() {
		GuideBeginConfigActivity begin = (GuideBeginConfigActivity) AppRunner.start(
				wirelessUpToBegin("DEMO-000999-ZZZZZ", "Porch"));
		long t = System.currentTimeMillis();
		AppRunner.shutdown(); // the screen ends (rotation, the system) while the sound is still sent
		// shutdown must return within 3 s of real time even while the sound is still being sent.
		assertTrue("main thread held by the sender", System.currentTimeMillis() - t < 3000);
		String left = begin.progressTxt.getText().toString();
		// Five more 800 ms steps; unchanged progress text shows the countdown stopped with the
		// activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800 * 5));
		assertEquals("countdown stopped", left, begin.progressTxt.getText().toString());
	}

	@Test
	public void typedNetworkGoesWithItsSecurityAndStaysWhileOffWifi() {
		Context app = AppRunner.app();
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		ScanResult office = new ScanResult();
		office.SSID = "Office";
		office.capabilities = "[WPA-PSK-TKIP][ESS]";
		office.frequency = 2412;
		// Only "Office" is in the scan list, so the typed SSID is matched against it for its
		// security.
		shadowOf(wm).setScanResults(Arrays.asList(office));
		Activity add = AppRunner.start(new Intent(app, GuideAddCameraActivity.class).putExtra("result", NEW_DID)
				.putExtra("turn_activity", "turn_wireless_camera_activity"));
		text(add, R.id.guide_add_name, "Garden");
		Activity wifi = AppRunner.start(click(add, R.id.next_btn, GuideWiFiInformationActivity.class));
		text(wifi, R.id.wifi_name, "Office");
		assertEquals(6, click(wifi, R.id.next_btn, Guide_Prepare_WiFi_Activity.class).getIntExtra("wifi_mode", 0));
		// off Wi-Fi, the screen polls for a connection while the user types
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		shadowOf(wm).setConnectionInfo(ShadowWifiInfo.newInstance());
		Activity wifi2 = AppRunner.start(click(add, R.id.next_btn, GuideWiFiInformationActivity.class));
		text(wifi2, R.id.wifi_name, "Office");
		// 4100 ms lets the polling run several times; the typed name must not be overwritten by
		// it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
		assertEquals("Office", ((EditText) wifi2.findViewById(R.id.wifi_name)).getText().toString());
	}

	@Test
	public void wiredGuideConnectsListedCameraOnceAndSetsItsWifi() {
		// The wired camera is already stored, so adding it again must reuse that row.
		DataBaseHelper.getInstance(AppRunner.app()).createCamera("Hall", WIRED_DID, "admin", "888888", 0, 1, "0", 255);
		GuideAddCameraActivity add = wiredAdd(WIRED_DID);
		text(add, R.id.guide_add_name, "Hall");
		// A wrong password makes the dialog show the login error text, not the success line.
		text(add, R.id.guide_add_pwd, "wrong");
		add.findViewById(R.id.next_btn).performClick();
		assertTrue(AppRunner.waitFor(() -> add.resultDialog.isShowing(), 10000));
		assertEquals(add.getString(R.string.pppp_status_connect_log_errer),
				add.resultDialog.fail_reson_text.getText().toString());
		// try again with the right password
		text(add, R.id.guide_add_pwd, "888888");
		// tryBtn retries with the password now in the field, here 888888.
		add.resultDialog.tryBtn.performClick();
		assertTrue(AppRunner.waitFor(() -> add.resultDialog.isShowing()
				&& add.resultDialog.success_line.getVisibility() == android.view.View.VISIBLE, 10000));
		assertEquals(add.getString(R.string.wired_camera_connect_success_ask),
				add.resultDialog.reson_discribe_text.getText().toString());
		// After a successful connect the listed camera still has exactly one database row.
		assertEquals("listed camera keeps its one row", 1, rows(WIRED_DID));

		add.resultDialog.okBtn.performClick();
		Intent toSet = next(Wired_Setting_WiFi_Info_Activity.class, 0);
		Wired_Setting_WiFi_Info_Activity set = (Wired_Setting_WiFi_Info_Activity) AppRunner.start(toSet);
		assertEquals(WIRED_DID, set.m_curCamObj.getDid());
		set.search_btn.performClick();
		// The camera's Wi-Fi search returns three networks, one of them "Office-2G".
		assertTrue(AppRunner.waitFor(() -> set.wifiNames.size() == 3, 5000));
		ListView list = set.searchDialog.wifi_list;
		shadowOf(list).performItemClick(set.wifiNames.indexOf("Office-2G"));
		assertEquals("Office-2G", set.wifi_name_edit.getText().toString());
		set.wifi_pwd_edit.setText("office123");
		set.set_btn.performClick();
		assertTrue(AppRunner.waitFor(() -> set.resultDialog.isShowing() && set.resultDialog.success, 5000));

		// the camera now holds that network
		MSG_GET_WIFI_PARAM_RESP got = wifiOf(set.m_curCamObj);
		assertEquals("Office-2G", got.getChSSID());
		assertEquals("office123", got.getChPassword());

		set.resultDialog.findViewById(R.id.ok_btn).performClick();
		next(MainActivity.class, 0);
	}

	@Test
	public void wiredGuideTakesAnotherDidAfterADismissedSuccess() {
		// An empty scanned DID leaves the DID field for the user to fill in.
		GuideAddCameraActivity add = wiredAdd("");
		text(add, R.id.guide_add_name, "Hall");
		text(add, R.id.guide_add_did, WIRED_DID);
		text(add, R.id.guide_add_pwd, "888888");
		add.findViewById(R.id.next_btn).performClick();
		assertTrue(AppRunner.waitFor(() -> add.resultDialog.isShowing(), 10000));
		// Dismissing the success dialog must leave the screen able to add a second camera under
		// another DID.
		add.resultDialog.cancel(); // back
		text(add, R.id.guide_add_name, "Porch");
		text(add, R.id.guide_add_did, "DEMO-000101-AAAAA");
		text(add, R.id.guide_add_pwd, "123456");
		add.findViewById(R.id.next_btn).performClick();
		assertTrue(AppRunner.waitFor(() -> add.resultDialog.isShowing(), 10000));
		// The second add stores exactly one row for its DID.
		assertEquals(1, rows("DEMO-000101-AAAAA"));
	}

	@Test
	public void leavingWhileConnectingLeavesNoDialogBehind() {
		GuideAddCameraActivity add = wiredAdd(WIRED_DID);
		text(add, R.id.guide_add_name, "Hall");
		text(add, R.id.guide_add_pwd, "888888");
		add.findViewById(R.id.next_btn).performClick();
		AppRunner.shutdown(); // the user leaves before the camera answers
		// A second of looper time after shutdown lets a late connect result arrive; no dialog may
		// then be shown.
		AppRunner.run(1000);
		assertFalse(add.resultDialog.isShowing());
	}

	@Test
	public void refusals() {
		Activity add = AppRunner.start(new Intent(AppRunner.app(), GuideAddCameraActivity.class)
				.putExtra("result", "").putExtra("turn_activity", "turn_wireless_camera_activity"));
		add.findViewById(R.id.next_btn).performClick();
		// With neither name nor DID, the name is checked first.
		assertEquals(add.getString(R.string.device_name_not_null), ShadowToast.getTextOfLatestToast());
		text(add, R.id.guide_add_name, "Front");
		add.findViewById(R.id.next_btn).performClick();
		assertEquals("an empty DID can never be found", add.getString(R.string.input_camera_id),
				ShadowToast.getTextOfLatestToast());

		Activity wifi = AppRunner.start(new Intent(AppRunner.app(), GuideWiFiInformationActivity.class)
				.putExtra("cameraid", NEW_DID).putExtra("camera_name", "Front"));
		// The ampersand is rejected with the input-limit text; the accented SSID next is rejected
		// as non-ASCII.
		text(wifi, R.id.wifi_name, "Home&Net");
		wifi.findViewById(R.id.next_btn).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().contains(wifi.getString(R.string.input_limit)));
		text(wifi, R.id.wifi_name, "Café");
		wifi.findViewById(R.id.next_btn).performClick();
		assertEquals(wifi.getString(R.string.input_ascii), ShadowToast.getTextOfLatestToast());
		AppRunner.idle();
		Intent it;
		// Neither refusal may start the Wi-Fi information or prepare screens.
		while ((it = shadowOf(AppRunner.app()).getNextStartedActivity()) != null) {
			assertFalse(it.getComponent().getClassName().endsWith("WiFiInformationActivity")
					|| it.getComponent().getClassName().endsWith("Prepare_WiFi_Activity"));
		}
	}
}
