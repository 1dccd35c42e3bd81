/*
 * Collects the WiFi name and password a camera should join, checks which frequency band the
 * phone's current network uses, and passes everything on to GuideBeginConfigOldActivity. onCreate
 * reads the camera extras, then findView wires the widgets, fills the SSID field through setValue
 * and labels the band once. When no usable SSID is known, showSetWifiBtn posts runnable, which
 * re-reads the connection, calls setPolledValue and repeats every two seconds until a frequency
 * above 2000 MHz turns up. The back button, the back key and onDestroy remove that runnable. Most
 * steps append to the static filecontent log, and createSDCardXML writes it to external storage.
 */
package obvarex.p2pwificam.client;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class GuideWiFiInformationOldActivity extends BaseActivity {


	public  Button guide_wifi_back = null;
	public EditText wifi_pwd_edit = null;
	/**
	 * Last SSID text put into ssid_edit; when it comes from WifiInfo the double quotes are
	 * stripped first.
	 */
	public String configureSSID = "";
	public String str_pwd = null;
	/**
	 * false means the password is masked; each tap on the password field's right icon flips it.
	 */
	public boolean isShowOrHidePwd = false;
	public ImageView cbx_audioconfig = null;
	/**
	 * Starts true to match the checkbox_pressed background set in findView, and is sent on as
	 * wifi_audio_config.
	 */
	public boolean isAudioConfig = true;
	public WifiManager wifiManager = null;
	public Button config_btn = null;
	public EditText ssid_edit = null;
	public String str_ssid = null;
	public String strDID = null;
	public String strType = null;
	public String strName = null;
	public String strUser = null;
	public String strPwd = null;
	public String capabilities;
	public String strWifiSSID = "";
	/**
	 * Frequency in MHz of the last scan result whose SSID matched the connected one. It keeps its
	 * previous value (0 at first) when no result matches, so getConnectWiFiValue can return an
	 * older frequency.
	 */
	public int ConnectWiFiValue = 0;

	public TextView connect_wifi_signal = null;
	Handler checkWiFiHandler = new Handler();
	public WifiInfo wifiInfo = null;
	public String wifissid;

	public int mode;
	/**
	 * Static, so the log text is shared by every instance of this screen; setValue restarts it and
	 * the other steps append to it before each write.
	 */
	public static String filename = "camviewer1_test.xml";
	public static String filecontent = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Only reads Intent extras, so it can run before setContentView; findView must come after
		// it because it looks up views in the layout.
		getDataFromOther();
		setContentView(R.layout.guide_wifi_information_old);

		findView();

	}


	/**
	 * One poll step. It fetches WifiManager and the connection info again each time, so a network
	 * chosen meanwhile in the settings screen opened from ssid_edit is seen.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			wifiManager = (WifiManager) getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			wifiInfo = wifiManager.getConnectionInfo();
			wifissid = wifiInfo.getSSID();
			int connectWiFiValue = getConnectWiFiValue();

			filecontent = filecontent + "\n checkWiFiHandler connectWiFiValue:"
					+ connectWiFiValue + "\n";
			createSDCardXML(filename, filecontent);

			// setPolledValue posts this runnable again through showSetWifiBtn, so each branch below
			// removes callbacks. Without that, the immediate post would rerun at once, or polling
			// would go on after a band is found.
			setPolledValue();
			// Same thresholds as findView. Above 5000 MHz only the 5 GHz label is set and
			// config_btn is not enabled here. From 2001 to 5000, e.g. 2437, the 2.4 GHz label is
			// set and config_btn is enabled.
			if (connectWiFiValue > 5000) {
				connect_wifi_signal.setText(getResources().getString(R.string.connect_wifi5));
				checkWiFiHandler.removeCallbacks(runnable);
			} else if (connectWiFiValue > 2000) {
				connect_wifi_signal.setText(getResources().getString(R.string.connect_wifi2));
				config_btn.setEnabled(true);
				config_btn.setBackground(getResources().getDrawable(R.drawable.background_wifi_img));
				checkWiFiHandler.removeCallbacks(runnable);
			} else {
				// no usable WiFi yet: check again in two seconds
				connect_wifi_signal.setText(getResources().getString(R.string.connect_no_wifi));
				checkWiFiHandler.removeCallbacks(runnable);
				checkWiFiHandler.postDelayed(runnable, 2000);
			}

		}
	};

	/**
	 * Drops the first and last characters of the SSID, then takes the frequency of the first scan
	 * result with exactly that name. For example, an SSID of "Home" in quotes becomes Home, and a
	 * match at 2437 MHz stores and returns 2437. An SSID of two characters or fewer skips the scan
	 * and returns the stored value.
	 */
	public int getConnectWiFiValue() {
		String ssid = wifiInfo.getSSID();
		if (ssid != null && ssid.length() > 2) {
			// strip the surrounding quotes
			strWifiSSID = ssid.substring(1, ssid.length() - 1);

			List<ScanResult> scanResults = wifiManager.getScanResults();
			for (ScanResult result : scanResults) {
				if (result.SSID.equals(strWifiSSID)) {

					ConnectWiFiValue = result.frequency;
					break;
				}
			}
		}
		return ConnectWiFiValue;
	}

	/**
	 * Missing extras leave these fields null; config_btn forwards them unchanged under the same
	 * keys.
	 */
	public void getDataFromOther() {
		Intent intent = getIntent();
		strDID = intent.getStringExtra("cameraid");
		strName = intent.getStringExtra("camera_name");
		strUser = intent.getStringExtra("camera_user");
		strPwd = intent.getStringExtra("camera_pwd");
		strType = intent.getStringExtra("camera_type");

	}

	/**
	 * Both views and WiFi state are set up here. wifiManager and wifiInfo are read before setValue
	 * and getConnectWiFiValue because both use them.
	 */
	public void findView() {
		  guide_wifi_back = findViewById(R.id.guide_wifi_back);
		ssid_edit = findViewById(R.id.wifi_name);
		wifi_pwd_edit = findViewById(R.id.wifi_pwd);
		connect_wifi_signal = findViewById(R.id.connect_wifi_signal);
		config_btn = findViewById(R.id.config_btn);
		  guide_wifi_back.setOnClickListener(new View.OnClickListener() {

			  @Override
			  public void onClick(View v) {
				  // Stops the poll before finishing, so no queued runnable touches the views
				  // afterwards.
				  if (checkWiFiHandler != null) {
					  checkWiFiHandler.removeCallbacks(runnable);
				  }
				  GuideWiFiInformationOldActivity.this.finish();
			  }
		  });
		cbx_audioconfig = findViewById(R.id.cbx_guide_config_wifi);
		// Shown checked from the start, consistent with isAudioConfig starting true.
		cbx_audioconfig
				.setBackgroundResource(R.drawable.checkbox_pressed);
		cbx_audioconfig.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isAudioConfig) {
					isAudioConfig = false;
					cbx_audioconfig
							.setBackgroundResource(R.drawable.checkbox_normal);
				} else {
					isAudioConfig = true;
					cbx_audioconfig
							.setBackgroundResource(R.drawable.checkbox_pressed);
				}

			}
		});

		wifiManager = (WifiManager) getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);
		wifiInfo = wifiManager.getConnectionInfo();
		wifissid = wifiInfo.getSSID();
		setValue();
		int connectWiFiValue = getConnectWiFiValue();
		filecontent = filecontent
				+ "\n GuideWiFiInformationActivity onCreate connectWiFiValue:"
				+ connectWiFiValue + "\n";
		System.out.println("GuideWiFiInformationActivity connectWiFiValue:"
				+ connectWiFiValue);
		createSDCardXML(filename, filecontent);
		// One-off labelling at creation; later labelling is done by runnable once setValue has
		// started polling.
		if (connectWiFiValue > 5000) {
			connect_wifi_signal.setText(getResources().getString(R.string.connect_wifi5));
		} else if (connectWiFiValue > 2000) {
			connect_wifi_signal.setText(getResources().getString(R.string.connect_wifi2));
			config_btn.setEnabled(true);
			config_btn.setBackground(getResources().getDrawable(R.drawable.background_wifi_img));
		} else {
			connect_wifi_signal.setText(getResources().getString(R.string.connect_no_wifi));
		}

		wifi_pwd_edit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Index 2 of getCompoundDrawables is the right-hand drawable; without one there is
				// no toggle area.
				Drawable drawable_right = wifi_pwd_edit
						.getCompoundDrawables()[2];
				if (drawable_right == null) {
					return false;
				}

				if (event.getAction() != MotionEvent.ACTION_UP) {
					return false;
				}
				// touch on the right drawable toggles password visibility
				if (event.getX() > wifi_pwd_edit.getWidth()
						- wifi_pwd_edit.getPaddingRight()
						- drawable_right.getIntrinsicWidth()) {

					// Reached only for a release in the right-hand strip. For example, width 600,
					// right padding 20 and an icon 40 wide toggle for x above 540. The left
					// placeholder is set again because setCompoundDrawables replaces all four
					// drawables.
					Drawable drawable_left = getResources()
							.getDrawable(R.drawable.null_placeholder);
					drawable_left.setBounds(0, 0,
							drawable_left.getMinimumWidth(),
							drawable_left.getMinimumHeight());

					if (isShowOrHidePwd) {

						Drawable drawable_off = getResources()
								.getDrawable(R.drawable.passwd_off);
						drawable_off.setBounds(0, 0,
								drawable_off.getMinimumWidth() + 20,
								drawable_off.getMinimumHeight());
						wifi_pwd_edit.setCompoundDrawables(drawable_left, null,
								drawable_off, null);
						wifi_pwd_edit
								.setTransformationMethod(PasswordTransformationMethod
										.getInstance());
						isShowOrHidePwd = false;
					} else {
						Drawable drawable_on = getResources()
								.getDrawable(R.drawable.passwd_on);
						drawable_on.setBounds(0, 0,
								drawable_on.getMinimumWidth() + 20,
								drawable_on.getMinimumHeight());

						wifi_pwd_edit.setCompoundDrawables(drawable_left, null,
								drawable_on, null);
						wifi_pwd_edit
								.setTransformationMethod(HideReturnsTransformationMethod
										.getInstance());
						isShowOrHidePwd = true;
					}
				}
				// Returning false lets the EditText still handle the touch itself, so focus and
				// cursor keep working.
				return false;
			}
		});

		config_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Checks run in order: no & or ' in the SSID, then none in the password, then a
				// non-empty SSID, then an ASCII-only SSID; the first failure shows its toast and
				// nothing is started.
				str_ssid = ssid_edit.getText().toString();
				str_pwd = wifi_pwd_edit.getText().toString();

				int length = str_ssid.length();

				if (!containsString(str_ssid, "&") && !containsString(str_ssid, "'")) {
					if (!containsString(str_pwd, "&") && !containsString(str_pwd, "'")) {
						if (str_ssid.equals("")) {
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.ssid_is_null),
									Toast.LENGTH_LONG).show();
							return;
						} else {
							// more bytes than chars means non-ASCII characters
							if (length < str_ssid.getBytes().length) {
								// For example, Café has 4 chars but 5 bytes in UTF-8, so it is
								// refused here.
								Toast.makeText(getApplicationContext(),
										getResources().getString(R.string.input_ascii),
										Toast.LENGTH_LONG).show();
								return;
							}
							else {
								// The cipher is looked up by str_ssid, the typed text. An SSID
								// with no scan match yields 15.
								mode = getCipherType(GuideWiFiInformationOldActivity.this);
								Intent intent = new Intent(GuideWiFiInformationOldActivity.this,
										GuideBeginConfigOldActivity.class);

								// The keys here must match what GuideBeginConfigOldActivity reads;
								// wifi_mode carries the getSecurityType result or 15.
								intent.putExtra("wifi_ssid", str_ssid);
								intent.putExtra("wifi_pwd", str_pwd);
								intent.putExtra("wifi_mode", mode);
								intent.putExtra("camera_name", strName);
								intent.putExtra("cameraid", strDID);
								intent.putExtra("camera_user", strUser);
								intent.putExtra("camera_pwd", strPwd);
								intent.putExtra("camera_type", strType);
								intent.putExtra("wifi_audio_config",isAudioConfig);

								startActivity(intent);

							}
						}

					} else {
						// Shown when the SSID passed but the password holds & or '.
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.camera_pwd)
										+" " + getResources().getString(R.string.input_limit) + ": '   & ",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							"ssid"+" " + getResources().getString(R.string.input_limit)+ ": '   & ",
							Toast.LENGTH_LONG).show();
				}

			}
		});
	}

	/**
	 * True only when there is an active network and its type is WiFi; no active network gives
	 * false.
	 */
	public static boolean isWifi(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

	/**
	 * Runs on each poll. A known SSID fills the field and leaves only the left placeholder, so the
	 * right settings icon is removed and its touch handler does nothing. With null, "0x" or
	 * "<unknown ssid>" the field keeps what the user typed.
	 */
	public void setPolledValue() {
		filecontent = filecontent + "\n wifissid:" + wifissid + "\n";
		createSDCardXML(filename, filecontent);

		if (wifissid != null && !wifissid.equals("0x")
				&& !wifissid.equals("<unknown ssid>")) {
			if (wifissid != null && !wifissid.equals("0x")
					&& !wifissid.equals("<unknown ssid>")) {
				configureSSID = wifissid.replace("\"", "");
				ssid_edit.setText(configureSSID);
				checkWiFiHandler.removeCallbacks(runnable);
				showSetWifiBtn();

				Drawable drawable_right = getResources()
						.getDrawable(R.drawable.advance_set);
				drawable_right.setBounds(0, 0,
						drawable_right.getMinimumWidth(),
						drawable_right.getMinimumHeight());

				Drawable drawable_left = getResources()
						.getDrawable(R.drawable.null_placeholder);
				drawable_left.setBounds(-drawable_left.getMinimumWidth(), 0, 0,
						drawable_right.getMinimumHeight());

				ssid_edit.setCompoundDrawables(drawable_left, null, null, null);
			}

		} else {
			// No usable SSID: the field keeps what the user typed and showSetWifiBtn posts
			// runnable again, so polling goes on.
			configureSSID = ssid_edit.getText().toString();
			showSetWifiBtn();
		}

	}

	/**
	 * Sets the first SSID field content and decides whether polling starts. Off WiFi, a null SSID
	 * clears the field and returns without polling. Off WiFi, "<unknown ssid>" clears it and any
	 * other SSID keeps the typed text; both then start polling. On WiFi, a usable SSID fills the
	 * field without quotes and starts no poll, so no settings icon is added. Otherwise the field
	 * is cleared and polling starts.
	 */
	public void setValue() {

		System.out.println("GuideWiFiInformationActivity iswifi:"
				+ isWifi(this) + "-wifiSSID:" + wifissid);
		// Assigning instead of appending restarts the shared log for this screen.
		filecontent = "\n isWifi:" + isWifi(this) + "\n";
		if (!isWifi(this)) {
			filecontent = filecontent + "\n isWifi ssid:" + wifissid + "\n";
			if (wifissid == null) {
				configureSSID = "";
				ssid_edit.setText(configureSSID);
				return;
			}
			if (!wifissid.equals("<unknown ssid>")) {
				configureSSID = ssid_edit.getText().toString();
				ssid_edit.setText(configureSSID);
			} else {
				configureSSID = "";
				ssid_edit.setText(configureSSID);
			}
			showSetWifiBtn();
		} else {
			filecontent = filecontent + "\n isWifi no ssid:" + wifissid + "\n";
			if (wifissid != null && !wifissid.equals("0x")
					&& !wifissid.equals("<unknown ssid>")) {

				configureSSID = wifissid.replace("\"", "");
				ssid_edit.setText(configureSSID);

				checkWiFiHandler.removeCallbacks(runnable);
			} else {
				configureSSID = "";
				ssid_edit.setText(configureSSID);
				showSetWifiBtn();
			}
		}
		createSDCardXML(filename, filecontent);
	}

	/**
	 * Posts runnable at once rather than with a delay. It then puts the settings icon at the right
	 * of ssid_edit and installs a touch listener that opens the system WiFi settings on release
	 * over that icon. Each call replaces the previous listener.
	 */
	public void showSetWifiBtn() {
		checkWiFiHandler.post(runnable);

		Drawable drawable_right = getResources()
				.getDrawable(R.drawable.advance_set);
		drawable_right.setBounds(0, 0, drawable_right.getMinimumWidth(),
				drawable_right.getMinimumHeight());

		Drawable drawable_left = getResources()
				.getDrawable(R.drawable.null_placeholder);
		drawable_left.setBounds(-drawable_left.getMinimumWidth(), 0, 0,
				drawable_right.getMinimumHeight());

		ssid_edit.setCompoundDrawables(drawable_left, null, drawable_right,
				null);
		ssid_edit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Drawable drawable_right = ssid_edit
						.getCompoundDrawables()[2];
				if (drawable_right == null) {
					return false;
				}

				if (event.getAction() != MotionEvent.ACTION_UP) {
					return false;
				}
				// touch on the right drawable opens the WiFi settings
				if (event.getX() > ssid_edit.getWidth()
						- ssid_edit.getPaddingRight()
						- drawable_right.getIntrinsicWidth()) {

					startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
				}
				// false keeps the normal EditText handling of the touch.
				return false;
			}
		});

	}

	/* 获取加密模式 */
	public int getCipherType(Context context) {
		// Returns 15 when there are no scan results or none matches str_ssid. An empty scan
		// SSID never matches.
		List<ScanResult> scanResults = wifiManager.getScanResults();
		if (scanResults == null) {
			return 15;
		} else {
			// The comparison is exact and case-sensitive, and the first matching access point
			// decides, even when several share the name.
			for (ScanResult scanResult : scanResults) {
				if (!TextUtils.isEmpty(scanResult.SSID)
						&& scanResult.SSID.equals(str_ssid)) {
					capabilities = scanResult.capabilities;
					return getSecurityType(capabilities);
				}
			}
		}
		return 15;
	}

	/**
	 * 获取加密方式
	 */
	public int getSecurityType(String capabilities) {
		// WPA2-PSK-CCMP+TKIP
		if (capabilities.contains("WPA2") && capabilities.contains("PSK") && capabilities.contains("TKIP")) {
			// WPA2 is tested first because any string with WPA2 also contains WPA, and each TKIP
			// test comes before its plain form. The whole string is searched, so
			// [WPA-PSK-TKIP][WPA2-PSK-CCMP][ESS] gives 8 and [WPA2-PSK-CCMP][ESS] gives 9.
			return 8;
		}
		// WPA2-PSK
		if (capabilities.contains("WPA2") && capabilities.contains("PSK")) {
			return 9;
		}
		// WPA-PSK-TKIP
		if (capabilities.contains("WPA") && capabilities.contains("PSK") && capabilities.contains("TKIP")) {
			return 6;
		}
		// WPA-PSK
		if (capabilities.contains("WPA") && capabilities.contains("PSK")) {
			return 7;
		}

		// Reached when no PSK test matched. For example, [WEP][ESS] gives 5, and
		// [WPA2-EAP-CCMP][ESS] or [ESS] falls through to 0.
		if (capabilities.contains("WEP")) {
			return 5;
		}
		return 0; // NONE
	}


	/**
	 * A null str gives false, so null input passes the & and ' checks in config_btn.
	 */
	public static boolean containsString(String str,String sub_str){
		if(str!=null&&str.contains(sub_str))
			return true;
		else return false;
	}
	/**
	 * When external storage is not mounted it still writes a fixed notice to the same path. Any
	 * exception is only printed, so logging never stops the screen.
	 */
	public static void createSDCardXML(String filename, String content) {
		// 存储卡状态
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				saveToSDCard(filename, content);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				saveToSDCard(filename, "sdcard is not exist!");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens the file in append mode. Callers pass the whole accumulated filecontent, so earlier
	 * entries are written again on every call. An IOException while writing is caught here, while
	 * one from close goes to the caller.
	 */
	public static void saveToSDCard(String filename, String content)
			throws Exception {
		FileWriter fw = null;
		try {
			String path = Environment.getExternalStorageDirectory() + "/"
					+ filename;
			fw = new FileWriter(path, true);
			fw.write(content);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fw != null) fw.close();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the poll so it does not run on after the screen is gone.
		checkWiFiHandler.removeCallbacks(runnable);
		super.onDestroy();
		ssid_edit.setText("");

		System.out.println("GuideWiFiInformationActivity onDestroy");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stops polling before the default back handling closes the screen.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(checkWiFiHandler!=null) {
				checkWiFiHandler.removeCallbacks(runnable);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
