/*
 * Shows the Wi-Fi network the camera reports, lets the camera scan for networks, and sends the
 * chosen network back. The PARAMS reply sets both the old* fields and the cur* fields. Picking a
 * row from a scan replaces only the cur* fields. setWifi compares cur* against old*, so an
 * unchanged choice is not sent. As in the other settings screens, onMsg filters replies by DID and
 * hands them to mHandler for the UI work.
 */
package obvarex.p2pwificam.client;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CallbackService;
import com.example.samplesep2p_appsdk.CamObj;
import com.p2p.MSG_GET_WIFI_LIST_RESP;
import com.p2p.MSG_GET_WIFI_PARAM_RESP;
import com.p2p.SEP2P_AppSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera's Wi-Fi: shows the network it is on, lets the camera scan for networks, and sends the
 * chosen network and password. The camera restarts its Wi-Fi after a change.
 */
public class SettingWifiActivity extends BaseActivity implements View.OnClickListener, CallbackService.IMsg {

	/**
	 * Message codes for mHandler; SCAN carries a parsed network-list reply.
	 */
	private final int FAIL = 0;
	private final int SUCCESS = 1;
	private final int PARAMS = 2;
	private final int SCAN = 3;
	/** WPA passphrases are at most 63 characters. */
	public static final int MAX_PWD_LEN = 63;

	private int m_curIndex = -1;
	private CamObj m_curCamObj = null;
	private ProgressDialog progressDialog = null;

	private Button btnOk = null;
	private Button btnCancel = null;
	private Button btnRefresh = null;
	private ImageView imgDrop = null;
	private TextView tvName = null;
	private TextView tvSafe = null;
	private TextView tvSignal = null;
	private TextView tvChannel = null;
	private TextView tvPrompt = null;
	private View pwdView = null;
	private EditText editPwd = null;
	private CheckBox cbxShowPwd = null;
	private ListView listView = null;
	private WifiListAdapter adapter = null;

	/** What the camera reported, to tell whether anything was changed. */
	private String oldSSID = "", oldPwd = "";
	/**
	 * Codes 1, 2 and 3 are WEP, WPA-PSK and WPA2-PSK, as securityName shows; 0 and any other value
	 * are shown as no security.
	 */
	private int oldSecurity = 0;
	/** The network shown, and the one sent on OK. */
	private String curSSID = "";
	/**
	 * curSignal is shown as a percentage and curChannel as a plain number.
	 */
	private int curSecurity = 0, curChannel = 0, curSignal = 0;
	/**
	 * Set from the camera reply; a pick from the scan list resets it to false.
	 */
	private boolean bConnected = false;

	/**
	 * Each entry holds four strings, which are parsed back with Integer.parseInt on a pick and
	 * when the row is drawn.
	 */
	private final List<String[]> scanList = new ArrayList<String[]>(); // ssid, signal, security, channel

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDataFromOther();
		setContentView(R.layout.settingwifi);

		// The same dialog is reused with another message while a scan runs.
		progressDialog = new ProgressDialog(this, ProgressDialog.THEME_TRADITIONAL);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.wifi_getparams));
		progressDialog.show();

		findView();
		CallbackService.regIMsg(this);
		if (m_curCamObj != null) {
			// The reply arrives in onMsg as SEP2P_MSG_GET_WIFI_PARAM_RESP.
			m_curCamObj.getWifiParam();
		}
	}

	private void getDataFromOther() {
		Intent intent = getIntent();
		m_curIndex = intent.getIntExtra("camobj_index", -1);
		if (m_curIndex >= 0 && IpcamClientActivity.ms_arrCamObjs.size() > 0) {
			m_curCamObj = IpcamClientActivity.ms_arrCamObjs.get(m_curIndex);
		}
	}

	private void findView() {
		btnOk = (Button) findViewById(R.id.wifi_ok);
		btnCancel = (Button) findViewById(R.id.wifi_cancel);
		btnRefresh = (Button) findViewById(R.id.wifi_refresh);
		imgDrop = (ImageView) findViewById(R.id.wifi_img_drop);
		tvName = (TextView) findViewById(R.id.wifi_tv_name);
		tvSafe = (TextView) findViewById(R.id.wifi_tv_safe);
		tvSignal = (TextView) findViewById(R.id.wifi_tv_sigal);
		tvChannel = (TextView) findViewById(R.id.wifi_chanal);
		tvPrompt = (TextView) findViewById(R.id.wifi_tv_prompt);
		pwdView = findViewById(R.id.wifi_pwd_view);
		editPwd = (EditText) findViewById(R.id.wifi_edit_pwd);
		cbxShowPwd = (CheckBox) findViewById(R.id.wifi_cbox_show_pwd);
		listView = (ListView) findViewById(R.id.wifi_listview);

		adapter = new WifiListAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes scanList directly, the same order the adapter draws.
				String[] ap = scanList.get(position);
				curSSID = ap[0];
				curSignal = Integer.parseInt(ap[1]);
				curSecurity = Integer.parseInt(ap[2]);
				curChannel = Integer.parseInt(ap[3]);
				bConnected = false;
				// The stored password comes back only when the pick has the name and security the
				// camera reported; picking the current SSID keeps its password, and any other
				// network starts empty.
				editPwd.setText(curSSID.equals(oldSSID) && curSecurity == oldSecurity ? oldPwd : "");
				// The list hides after a pick and reappears after the next non-empty scan.
				listView.setVisibility(View.GONE);
				showNetwork();
			}
		});

		cbxShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				editPwd.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
						: PasswordTransformationMethod.getInstance());
				// Keeps the cursor at the end of the text after the display mode changes.
				editPwd.setSelection(editPwd.getText().length());
			}
		});

		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnRefresh.setOnClickListener(this);
		imgDrop.setOnClickListener(this);
	}

	/** Shows the network in curSSID..curChannel; the password row only for a secured network. */
	private void showNetwork() {
		// An empty SSID shows the not-connected text instead of a blank name.
		if (curSSID.length() == 0) {
			tvName.setText(R.string.wifi_not_connected);
		} else {
			tvName.setText(curSSID);
		}
		tvSafe.setText(securityName(curSecurity));
		tvSignal.setText(curSignal + "%");
		tvChannel.setText(String.valueOf(curChannel));
		// The password row is hidden for security 0.
		pwdView.setVisibility(curSecurity == 0 ? View.GONE : View.VISIBLE);
	}

	private String securityName(int security) {
		switch (security) {
		case 1:
			return "WEP";
		case 2:
			return "WPA-PSK";
		case 3:
			return "WPA2-PSK";
		default:
			return getString(R.string.wifi_no_safe);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wifi_cancel:
			finish();
			overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
			break;
		case R.id.wifi_refresh:
		case R.id.wifi_img_drop:
			if (m_curCamObj != null) {
				// The SCAN reply dismisses this dialog.
				progressDialog.setMessage(getString(R.string.wifi_scanning));
				progressDialog.show();
				m_curCamObj.scanWifiList();
			}
			break;
		case R.id.wifi_ok:
			setWifi();
			break;
		}
	}

	private void setWifi() {
		// An open network sends an empty password, whatever the field holds.
		String pwd = curSecurity == 0 ? "" : editPwd.getText().toString();
		// Checked before the change test; a 64-character password is rejected and nothing is sent.
		if (pwd.length() > MAX_PWD_LEN) {
			showToast(R.string.wifi_pwd_toolong);
			return;
		}
		// Nothing is sent when name, security and password all match what the camera reported.
		if (curSSID.equals(oldSSID) && curSecurity == oldSecurity && pwd.equals(oldPwd)) {
			showToast(R.string.wifi_notchange);
			return;
		}
		if (m_curCamObj != null) {
			m_curCamObj.setWifiParam(curSSID, curSecurity, pwd, curChannel);
			// The prompt stays up until FAIL hides it or SUCCESS closes the screen.
			tvPrompt.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		CallbackService.unregIMsg(this);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FAIL:
				tvPrompt.setVisibility(View.GONE);
				showToast(R.string.wifi_set_failed);
				break;
			case SUCCESS:
				showToast(R.string.wifi_set_success);
				finish();
				break;
			case PARAMS:
				progressDialog.dismiss();
				MSG_GET_WIFI_PARAM_RESP resp = (MSG_GET_WIFI_PARAM_RESP) msg.obj;
				// Old and current values come from the same reply, so they are the baseline for
				// the change test in setWifi.
				oldSSID = curSSID = resp.getChSSID();
				oldSecurity = curSecurity = resp.getnSecurity();
				oldPwd = resp.getChPassword();
				curChannel = resp.getnChannel();
				curSignal = resp.getnSignal();
				bConnected = resp.getbConnected() == 1;
				editPwd.setText(oldPwd);
				showNetwork();
				// When the camera is not connected, a known SSID gets the not-connected text in
				// brackets, e.g. "Home (…)".
				if (!bConnected) {
					tvName.setText(curSSID.length() == 0 ? getString(R.string.wifi_not_connected)
							: curSSID + " (" + getString(R.string.wifi_not_connected) + ")");
				}
				break;
			case SCAN:
				progressDialog.dismiss();
				MSG_GET_WIFI_LIST_RESP list = (MSG_GET_WIFI_LIST_RESP) msg.obj;
				// Each scan replaces the previous results instead of adding to them.
				scanList.clear();
				for (int i = 0; i < list.getnCount(); i++) {
					scanList.add(new String[] { list.getChSSID(i), String.valueOf(list.getnSignal(i)),
							String.valueOf(list.getnSecurity(i)), String.valueOf(list.getnChannel(i)) });
				}
				adapter.notifyDataSetChanged();
				// An empty result hides the list and reports a failed scan.
				if (scanList.isEmpty()) {
					listView.setVisibility(View.GONE);
					showToast(R.string.wifi_scan_failed);
				} else {
					listView.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};

	@Override
	public void onMsg(String did, int nType, byte[] param, int paramLen, int what) {
		// Only messages from this camera's DID are handled.
		if (did == null || m_curCamObj == null || !m_curCamObj.getDid().equals(did)) {
			return;
		}
		switch (nType) {
		case SEP2P_AppSDK.SEP2P_MSG_GET_WIFI_PARAM_RESP:
			mHandler.obtainMessage(PARAMS, new MSG_GET_WIFI_PARAM_RESP(param)).sendToTarget();
			break;
		case SEP2P_AppSDK.SEP2P_MSG_GET_WIFI_LIST_RESP:
			mHandler.obtainMessage(SCAN, new MSG_GET_WIFI_LIST_RESP(param)).sendToTarget();
			break;
		case SEP2P_AppSDK.SEP2P_MSG_SET_WIFI_PARAM_RESP:
			if (param != null) {
				// A first byte of 0 is success and any other value is failure.
				mHandler.sendEmptyMessage(param[0] == 0 ? SUCCESS : FAIL);
			}
			break;
		}
	}

	/** The networks of the last scan: name, security and signal a row (settingwifi_list_item). */
	private class WifiListAdapter extends BaseAdapter {
		/**
		 * Reads scanList directly, so each change to the list is followed by notifyDataSetChanged.
		 */
		@Override
		public int getCount() {
			return scanList.size();
		}

		@Override
		public Object getItem(int position) {
			return scanList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused, and only its three texts are reset.
			if (convertView == null) {
				convertView = LayoutInflater.from(SettingWifiActivity.this).inflate(R.layout.settingwifi_list_item,
						parent, false);
			}
			String[] ap = scanList.get(position);
			((TextView) convertView.findViewById(R.id.ssid)).setText(ap[0]);
			((TextView) convertView.findViewById(R.id.wifi_scan_listitem_tv_safe))
					.setText(securityName(Integer.parseInt(ap[2])));
			((TextView) convertView.findViewById(R.id.wifi_scan_listitem_tv_signal_strong)).setText(ap[1] + "%");
			return convertView;
		}
	}
}
