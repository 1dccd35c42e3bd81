/*
 * Lets the user tell a cabled camera which Wi-Fi network to join. The search button asks the
 * camera object for a scan. The reply reaches onMsg through CallbackService, is parsed there and
 * is passed to resultHandler, which runs on the thread that created the activity and fills the
 * three lists and the search dialog. The set button checks the typed name and password, takes the
 * scanned security and channel for that name, and sends setWifiParam; either its reply or a failed
 * send ends in SettingResultDialog. onCreate registers this activity with CallbackService, and
 * onDestroy unregisters it and drops queued handler messages.
 */
package obvarex.p2pwificam.client;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.samplesep2p_appsdk.CallbackService;
import com.example.samplesep2p_appsdk.CamObj;
import com.p2p.MSG_GET_WIFI_LIST_RESP;

import java.util.ArrayList;

/**
 * Last step of the wired setup. The camera, connected over the cable, scans for Wi-Fi networks; the
 * user picks one (or types its name), enters its password and sets it on the camera. Started by
 * GuideAddCameraActivity with camobj_index, the camera's index in IpcamClientActivity.ms_arrCamObjs.
 */
public class Wired_Setting_WiFi_Info_Activity extends BaseActivity implements CallbackService.IMsg {

	/**
	 * Codes for resultHandler's own messages, separate from the camera message types below.
	 */
	public static final int WIFI_LIST = 1;
	public static final int SET_SUCCESS = 2;
	public static final int SET_FAIL = 3;
	/**
	 * This int field has the same name as the imported reply class; Java separates them by
	 * context, so new and the cast use the class and the comparisons in onMsg use the field.
	 */
	public static final int MSG_GET_WIFI_LIST_RESP = 0x135;
	public static final int MSG_SET_WIFI_PARAM_RESP = 0x133;

	public Button back_btn = null;
	public Button search_btn = null;
	public Button set_btn = null;
	public EditText wifi_name_edit = null;
	public EditText wifi_pwd_edit = null;
	public CamObj m_curCamObj = null;
	/**
	 * -1 means no camera; when the index is missing or out of range, m_curCamObj stays null and
	 * both buttons take their failure paths.
	 */
	public int m_curIndex = -1;
	public SearchWiFiDialog searchDialog = null;
	public SettingResultDialog resultDialog = null;
	// the networks of the last scan: names, security (0 none, 1 WEP, 2 WPA-PSK, 3 WPA2-PSK), channels
	public final ArrayList<String> wifiNames = new ArrayList<String>();
	/**
	 * Kept index-aligned with wifiNames: the three lists are cleared and filled together in
	 * resultHandler, so one index gives a network's name, security and channel.
	 */
	public final ArrayList<Integer> wifiSecurity = new ArrayList<Integer>();
	public final ArrayList<Integer> wifiChannel = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wired_setting_wifi_page);

		m_curIndex = getIntent().getIntExtra("camobj_index", -1);
		if (IpcamClientActivity.ms_arrCamObjs != null && m_curIndex >= 0
				&& m_curIndex < IpcamClientActivity.ms_arrCamObjs.size()) {
			m_curCamObj = IpcamClientActivity.ms_arrCamObjs.get(m_curIndex);
		}

		back_btn = (Button) findViewById(R.id.guide_connect_img);
		search_btn = (Button) findViewById(R.id.search_wifi_name);
		set_btn = (Button) findViewById(R.id.next_btn);
		wifi_name_edit = (EditText) findViewById(R.id.current_wifi_name);
		wifi_pwd_edit = (EditText) findViewById(R.id.current_wifi_pwd);
		searchDialog = new SearchWiFiDialog(this);
		resultDialog = new SettingResultDialog(this);

		// Registered before any button can send a request, so no reply arrives before the activity
		// listens.
		CallbackService.regIMsg(this);

		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The camera scans; its list arrives as reply 0x135 and fills the dialog.
		search_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog shows its scanning state first, so a send that fails at once can
				// switch it straight to the failed text; a negative result from scanWifiList
				// counts as failure.
				searchDialog.show();
				searchDialog.showScanning();
				if (m_curCamObj == null || m_curCamObj.scanWifiList() < 0) {
					searchDialog.showFailed();
				}
			}
		});

		set_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setWiFi();
			}
		});
	}

	/** Same rules as the wireless guide: a non-empty ASCII name, no & or ' in name or password. */
	public void setWiFi() {
		String ssid = wifi_name_edit.getText().toString();
		String pwd = wifi_pwd_edit.getText().toString();
		if (ConfigureWifiActivity.containsString(ssid, "&") || ConfigureWifiActivity.containsString(ssid, "'")
				|| ConfigureWifiActivity.containsString(pwd, "&") || ConfigureWifiActivity.containsString(pwd, "'")) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_limit) + ": '   & ",
					Toast.LENGTH_LONG).show();
			return;
		}
		if (ssid.length() == 0) {
			showToast(R.string.ssid_is_null);
			return;
		}
		// length counts characters and getBytes counts bytes in the default charset (UTF-8 on
		// Android), where every non-ASCII character takes two or more bytes; "Café" is 4
		// characters but 5 bytes, so it is refused.
		if (ssid.length() < ssid.getBytes().length) {
			showToast(R.string.input_ascii);
			return;
		}
		// security and channel of the scanned network of that name; a typed name gets WPA2-PSK (none
		// without password) and channel 0 (the camera finds it)
		int security = pwd.length() == 0 ? 0 : 3;
		int channel = 0;
		// indexOf needs an exact, case-sensitive match. A scanned name replaces both defaults with
		// its reported values, so a scanned open network is sent with security 0 even when a
		// password was typed.
		int at = wifiNames.indexOf(ssid);
		if (at >= 0) {
			security = wifiSecurity.get(at);
			channel = wifiChannel.get(at);
		}
		// Only a failed send is reported here; a success waits for the MSG_SET_WIFI_PARAM_RESP
		// reply in onMsg.
		if (m_curCamObj == null || m_curCamObj.setWifiParam(ssid, security, pwd, channel) < 0) {
			resultHandler.sendEmptyMessage(SET_FAIL);
		}
	}

	@Override
	public void onMsg(String did, int type, byte[] data, int len, int ix) {
		// Replies for other cameras, and every reply while no camera is selected, are dropped; the
		// device id is the only filter.
		if (m_curCamObj == null || did == null || !did.equals(m_curCamObj.getDid())) {
			return;
		}
		if (type == MSG_GET_WIFI_LIST_RESP) {
			Message msg = resultHandler.obtainMessage(WIFI_LIST);
			// Parsed before the handoff so the handler gets a ready object; null data gives a null
			// obj, which the handler treats as an empty scan.
			msg.obj = data == null ? null : new MSG_GET_WIFI_LIST_RESP(data);
			resultHandler.sendMessage(msg);
		} else if (type == MSG_SET_WIFI_PARAM_RESP) {
			// Success needs a non-empty payload whose first byte is 0; missing or empty data
			// counts as failure.
			resultHandler.sendEmptyMessage(data != null && data.length > 0 && data[0] == 0 ? SET_SUCCESS : SET_FAIL);
		}
	}

	public Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WIFI_LIST:
				MSG_GET_WIFI_LIST_RESP resp = (MSG_GET_WIFI_LIST_RESP) msg.obj;
				// Each scan replaces the previous one. The list adapter shares wifiNames, so it
				// sees the new contents only after showList notifies it.
				wifiNames.clear();
				wifiSecurity.clear();
				wifiChannel.clear();
				for (int i = 0; resp != null && i < resp.getnCount(); i++) {
					// Empty names are skipped, and a name that repeats keeps only its first entry,
					// with that entry's security and channel.
					if (resp.getChSSID(i).length() > 0 && !wifiNames.contains(resp.getChSSID(i))) {
						wifiNames.add(resp.getChSSID(i));
						wifiSecurity.add(resp.getnSecurity(i));
						wifiChannel.add(resp.getnChannel(i));
					}
				}
				// A scan with no usable name shows the failure text, not an empty list.
				if (wifiNames.isEmpty()) {
					searchDialog.showFailed();
				} else {
					searchDialog.showList();
				}
				break;
			case SET_SUCCESS:
				resultDialog.showResult(true);
				break;
			case SET_FAIL:
				resultDialog.showResult(false);
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Unregistering first stops new replies, and clearing the queue keeps queued messages from
		// reaching the dialogs after this point.
		CallbackService.unregIMsg(this);
		resultHandler.removeCallbacksAndMessages(null);
		// Open dialogs are dismissed before the activity's window goes, so they are not left
		// attached to it.
		if (searchDialog.isShowing()) {
			searchDialog.dismiss();
		}
		if (resultDialog.isShowing()) {
			resultDialog.dismiss();
		}
		super.onDestroy();
	}

	/** The camera's scan: a status line and the networks; tapping one fills in its name. */
	class SearchWiFiDialog extends Dialog {
		public TextView status_text = null;
		public ListView wifi_list = null;

		public SearchWiFiDialog(Context context) {
			super(context);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.search_wifi_dialog);
			status_text = (TextView) findViewById(R.id.receive_wifi_camera_list);
			wifi_list = (ListView) findViewById(R.id.wifi_camera_list);
			// The adapter wraps the activity's own wifiNames list, not a copy of it.
			wifi_list.setAdapter(new ArrayAdapter<String>(context, R.layout.search_wifi_dialog_item,
					R.id.dialog_current_wifi_name, wifiNames));
			wifi_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The old password is cleared, and focus moves to the password field for the
					// chosen network.
					wifi_name_edit.setText(wifiNames.get(position));
					wifi_pwd_edit.setText("");
					wifi_pwd_edit.requestFocus();
					dismiss();
				}
			});
		}

		public void showScanning() {
			status_text.setText(R.string.wifi_scanning);
			wifi_list.setVisibility(View.GONE);
		}

		public void showFailed() {
			status_text.setText(R.string.wifi_scan_failed);
			wifi_list.setVisibility(View.GONE);
		}

		public void showList() {
			status_text.setText(R.string.wired_select_camera_connect_wifi);
			((ArrayAdapter<?>) wifi_list.getAdapter()).notifyDataSetChanged();
			wifi_list.setVisibility(View.VISIBLE);
		}
	}

	/** Success: OK goes on to the camera list. Failure: OK closes the dialog to try again. */
	class SettingResultDialog extends Dialog {
		/**
		 * Holds the last outcome for the OK listener, which reads it when tapped.
		 */
		public boolean success = false;

		public SettingResultDialog(Context context) {
			super(context);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		public void showResult(boolean success) {
			this.success = success;
			// The content view is replaced on every call, so the title, the message and the OK
			// button are looked up again in the layout just set.
			setContentView(success ? R.layout.setting_wifi_success_dialog : R.layout.setting_wifi_fail_dialog);
			((TextView) findViewById(R.id.title)).setText(success ? R.string.wired_setting_wifi_success
					: R.string.wired_setting_wifi_fail_title);
			((TextView) findViewById(R.id.message)).setText(success ? R.string.wired_setting_wifi_success_tip
					: R.string.m_wifi_setting_fail);
			findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					// On success the app goes on to MainActivity and this screen closes; on
					// failure only the dialog closes and the entered values stay.
					if (SettingResultDialog.this.success) {
						startActivity(new Intent(Wired_Setting_WiFi_Info_Activity.this, MainActivity.class));
						finish();
					}
				}
			});
			show();
		}
	}
}
