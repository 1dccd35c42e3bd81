package obvarex.p2pwificam.client;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CallbackService;
import com.example.samplesep2p_appsdk.CamObj;
import com.p2p.MSG_GET_DATETIME_RESP;
import com.p2p.SEP2P_AppSDK;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The camera's clock: shows its time and time zone, lets the user pick a zone and an NTP server or
 * switch NTP off, and can set the camera to the phone's time and zone.
 */
public class SettingDateActivity extends BaseActivity implements View.OnClickListener, CallbackService.IMsg {

	private final int FAIL = 0;
	private final int SUCCESS = 1;
	private final int PARAMS = 2;

	/** Rows of settingdate_timezone_popwindow with their offset from UTC in minutes. */
	private static final int[][] ZONES = { { R.id.date_zone_alamotu, -720 }, { R.id.date_zone_middle_island, -660 },
			{ R.id.date_zone_hawaii, -600 }, { R.id.date_zone_alaska, -540 }, { R.id.date_zone_pacific_time, -480 },
			{ R.id.date_zone_mountain_time, -420 }, { R.id.date_zone_middle_part_time, -360 },
			{ R.id.date_zone_eastern_time, -300 }, { R.id.date_zone_ocean_time, -240 },
			{ R.id.date_zone_newfoundland, -210 }, { R.id.date_zone_brasilia, -180 },
			{ R.id.date_zone_center_ocean, -120 }, { R.id.date_zone_cap_verde_island, -60 },
			{ R.id.date_zone_greenwich, 0 }, { R.id.date_zone_brussels, 60 }, { R.id.date_zone_athens, 120 },
			{ R.id.date_zone_nairobi, 180 }, { R.id.date_zone_teheran, 210 }, { R.id.date_zone_baku, 240 },
			{ R.id.date_zone_kebuer, 270 }, { R.id.date_zone_islamabad, 300 }, { R.id.date_zone_calcutta, 330 },
			{ R.id.date_zone_bangkok, 420 }, { R.id.date_zone_beijing, 480 }, { R.id.date_zone_seoul, 540 },
			{ R.id.date_zone_darwin, 570 }, { R.id.date_zone_guam, 600 }, { R.id.date_zone_soulumen, 660 },
			{ R.id.date_zone_auckland, 720 } };
	private static final int[] NTP_IDS = { R.id.date_ntpserver_nist, R.id.date_ntpserver_windows,
			R.id.date_ntpserver_kriss, R.id.date_ntpserver_nuri };

	private int m_curIndex = -1;
	private CamObj m_curCamObj = null;
	private ProgressDialog progressDialog = null;

	private Button btnOk, btnCancel, btnCheckout;
	private TextView tvDeviceTime;
	private EditText editTimeZone, editNtpServer;
	private ImageView imgZoneDown, imgNtpDown;
	private CheckBox cbxNtp;
	private View ntpView;
	private PopupWindow popupWindow = null;

	/** Seconds east of UTC, as the camera takes it. */
	private int nTimeZone = 0;
	/** The phone's time to send, or 0 to keep the camera's clock. */
	private long nSetTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDataFromOther();
		setContentView(R.layout.settingdate);

		progressDialog = new ProgressDialog(this, ProgressDialog.THEME_TRADITIONAL);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.date_get_params));
		progressDialog.show();

		findView();
		CallbackService.regIMsg(this);
		if (m_curCamObj != null) {
			m_curCamObj.getDateTimeParam();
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
		btnOk = (Button) findViewById(R.id.date_ok);
		btnCancel = (Button) findViewById(R.id.date_cancel);
		btnCheckout = (Button) findViewById(R.id.date_btn_checkout);
		tvDeviceTime = (TextView) findViewById(R.id.date_tv_device_time);
		editTimeZone = (EditText) findViewById(R.id.date_edit_timezone);
		editNtpServer = (EditText) findViewById(R.id.date_edit_ntp_server);
		imgZoneDown = (ImageView) findViewById(R.id.date_img_timezone_down);
		imgNtpDown = (ImageView) findViewById(R.id.date_img_ntp_server_down);
		cbxNtp = (CheckBox) findViewById(R.id.date_cbx_check);
		ntpView = findViewById(R.id.date_ntp_view);

		cbxNtp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ntpView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			}
		});
		ntpView.setVisibility(View.GONE);

		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnCheckout.setOnClickListener(this);
		imgZoneDown.setOnClickListener(this);
		editTimeZone.setOnClickListener(this);
		imgNtpDown.setOnClickListener(this);
		editNtpServer.setOnClickListener(this);
	}

	/** The zone's name from the popup's list, or "GMT+hh:mm" for an offset it does not have. */
	private String zoneName(int seconds) {
		View content = LayoutInflater.from(this).inflate(R.layout.settingdate_timezone_popwindow, null);
		for (int[] z : ZONES) {
			if (z[1] * 60 == seconds) {
				return ((TextView) content.findViewById(z[0])).getText().toString();
			}
		}
		int m = Math.abs(seconds) / 60;
		return String.format(Locale.US, "GMT%s%02d:%02d", seconds < 0 ? "-" : "+", m / 60, m % 60);
	}

	private void setTimeZone(int seconds) {
		nTimeZone = seconds;
		editTimeZone.setText(zoneName(seconds));
	}

	/** Shows utcSeconds as the wall time of the chosen zone. */
	private void showTime(long utcSeconds) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		tvDeviceTime.setText(f.format(new Date((utcSeconds + nTimeZone) * 1000L)));
	}

	private void showPopup(int layout, View anchor) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		View content = LayoutInflater.from(this).inflate(layout, null);
		if (layout == R.layout.settingdate_timezone_popwindow) {
			for (final int[] z : ZONES) {
				content.findViewById(z[0]).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setTimeZone(z[1] * 60);
						popupWindow.dismiss();
					}
				});
			}
		} else {
			for (int id : NTP_IDS) {
				final TextView item = (TextView) content.findViewById(id);
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						editNtpServer.setText(item.getText());
						popupWindow.dismiss();
					}
				});
			}
		}
		popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(anchor);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.date_cancel:
			finish();
			overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
			break;
		case R.id.date_img_timezone_down:
		case R.id.date_edit_timezone:
			showPopup(R.layout.settingdate_timezone_popwindow, editTimeZone);
			break;
		case R.id.date_img_ntp_server_down:
		case R.id.date_edit_ntp_server:
			showPopup(R.layout.settingdate_ntpserver_popwindow, editNtpServer);
			break;
		case R.id.date_btn_checkout:
			// The phone's time and zone; sent with OK.
			nSetTime = System.currentTimeMillis() / 1000;
			setTimeZone(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000);
			showTime(nSetTime);
			break;
		case R.id.date_ok:
			if (m_curCamObj != null) {
				m_curCamObj.setDateTimeParam(nSetTime, nTimeZone, cbxNtp.isChecked() ? 1 : 0,
						editNtpServer.getText().toString().trim());
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		CallbackService.unregIMsg(this);
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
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
				showToast(R.string.date_setting_failed);
				break;
			case SUCCESS:
				showToast(R.string.date_setting_success);
				finish();
				break;
			case PARAMS:
				progressDialog.dismiss();
				MSG_GET_DATETIME_RESP resp = (MSG_GET_DATETIME_RESP) msg.obj;
				setTimeZone(resp.getnTimeZone());
				showTime(resp.getnDevTime());
				cbxNtp.setChecked(resp.getbEnableNTP() == 1);
				editNtpServer.setText(resp.getChNTPServer());
				break;
			}
		}
	};

	@Override
	public void onMsg(String did, int nType, byte[] param, int paramLen, int what) {
		if (did == null || m_curCamObj == null || !m_curCamObj.getDid().equals(did)) {
			return;
		}
		if (nType == SEP2P_AppSDK.SEP2P_MSG_GET_DATETIME_RESP) {
			mHandler.obtainMessage(PARAMS, new MSG_GET_DATETIME_RESP(param)).sendToTarget();
		} else if (nType == SEP2P_AppSDK.SEP2P_MSG_SET_DATETIME_RESP && param != null) {
			mHandler.sendEmptyMessage(param[0] == 0 ? SUCCESS : FAIL);
		}
	}
}
