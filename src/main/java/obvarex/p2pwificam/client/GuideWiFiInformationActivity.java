/*
 * Collects the Wi-Fi name and password for a camera, checks them, and passes them to
 * Guide_Prepare_WiFi_Activity along with the camera details from the starting intent. On creation
 * it reads the phone's current connection and fills the SSID field when a usable name is known. It
 * labels the band from the frequency of the matching scan result. Otherwise a runnable posted on a
 * Handler re-reads the connection every 2000 ms until a scan result above 2000 MHz matches. The
 * runnable and onRestart refresh wifiManager, wifiInfo and wifissid before setValue and
 * getConnectWiFiValue read them, and pending posts are removed on back, the back button and
 * onDestroy.
 */
package obvarex.p2pwificam.client;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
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

import com.gifview.GifView;

import java.util.List;

public class GuideWiFiInformationActivity extends BaseActivity {
	
	public Button guide_wifi_back = null;
	public EditText ssid_edit;//输入的ssid	
	public EditText wifi_pwd_edit = null;
	/**
	 * SSID last written to ssid_edit by setValue or setPolledValue, with quotes removed; it is
	 * empty when none is known.
	 */
	public String configureSSID = "";
	public String str_ssid = null;
	public String str_pwd = null;
	/**
	 * True while the password shows as plain text; the eye-icon touch handler flips it.
	 */
	public boolean isShowOrHidePwd = false;
	public ImageView cbx_audioconfig = null;
	/**
	 * Starts true to match the pressed checkbox image set in findView, and flips together with
	 * that image on each tap.
	 */
	public boolean isAudioConfig = true;
	public WifiManager wifiManager = null;
	public Button config_btn = null;
	public String strDID;
	public String strName = null;
	public String strUser;
	public String strPwd;
	public String strType;
	public String strWifiSSID = "";
	/**
	 * Frequency in MHz of the scan result matching the connected SSID, or 0; each
	 * getConnectWiFiValue call rewrites it.
	 */
	public int ConnectWiFiValue = 0;
	public WifiInfo wifiInfo = null;
	/**
	 * Raw SSID from WifiInfo, usually wrapped in double quotes; the runnable and onRestart refresh
	 * it.
	 */
	public String wifissid;
	public TextView connect_wifi_signal = null;
	public Button next_btn = null;
	
	/**
	 * Result of getCipherType, sent to the next step as wifi_mode.
	 */
	public int mode;
	public String capabilities;
	public GifView phone_near_router_gif = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Extras are read before the layout is inflated, so the next button can forward them; an
		// absent extra stays null and is forwarded as null.
		getDataFromOther();
		setContentView(R.layout.guide_wifi_information);
		findView();
	}
	
	//判断是否是连接的2.4G的wifi
	public int getConnectWiFiValue(){
		
		//判断是否连接wifi
		String ssid = wifiInfo.getSSID();
		// Reset first so a frequency from an earlier call does not survive a call where nothing
		// matches.
		ConnectWiFiValue = 0;
		if(ssid != null){
			// The first and last characters are stripped, so "\"Home\"" becomes "Home" and can be
			// compared with ScanResult.SSID, which carries no quotes.
			if(ssid.length() > 2){
				strWifiSSID = ssid.substring(1,ssid.length() - 1);
				List<ScanResult> wifiList = wifiManager.getScanResults();	
				for(ScanResult sr : wifiList){
					if(sr.SSID.equals(strWifiSSID)){
						// ScanResult.frequency is in MHz. If no scan result matches, the value
						// stays 0.
						ConnectWiFiValue = sr.frequency;
						break;
					}
				}
			}
		}
		return ConnectWiFiValue;
	}
	
	public void getDataFromOther(){
		
		Intent intent = this.getIntent();
		strDID = intent.getStringExtra("cameraid");
		strName = intent.getStringExtra("camera_name");		
		strUser = intent.getStringExtra("camera_user");
		strPwd = intent.getStringExtra("camera_pwd");
		strType = intent.getStringExtra("camera_type");
	}
	
	public void findView(){
		
		guide_wifi_back = findViewById(R.id.guide_wifi_back);
		ssid_edit = findViewById(R.id.wifi_name);
		wifi_pwd_edit = this.findViewById(R.id.wifi_pwd);
		connect_wifi_signal = findViewById(R.id.connect_wifi_signal);
		
		wifi_pwd_edit.setTypeface(Typeface.DEFAULT);	//设置文字样式，一定要在设置密码转换之前
		wifi_pwd_edit.setTransformationMethod(new PasswordTransformationMethod()); //隐藏密码
		
		guide_wifi_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Pending polls are removed before finishing, so no queued runnable fires after
				// this screen is left.
				if(checkWiFiHandler != null){
					checkWiFiHandler.removeCallbacks(runnable);
				}
				
				GuideWiFiInformationActivity.this.finish();
				
			}
		});
		
		phone_near_router_gif = findViewById(R.id.phone_near_router_gif);
		phone_near_router_gif.setMovieResource(R.raw.phone_close_router);
		
		next_btn = findViewById(R.id.next_btn);
		next_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				str_ssid = ssid_edit.getText().toString();	//获取ssid
				str_pwd = wifi_pwd_edit.getText().toString(); //获取wifi密码
				int len = str_ssid.length();
				
				// Both fields reject & and ' before any other check runs.
				if(containsString(str_ssid,"&") || containsString(str_ssid,"'")){
					Toast.makeText(getApplicationContext(), "ssid " + getResources().getString(R.string.input_limit) + ": '   & ", Toast.LENGTH_LONG).show();
					return;
				}
				
				if(containsString(str_pwd,"&") || containsString(str_pwd,"'")){
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.camera_pwd) + " " + getResources().getString(R.string.input_limit) + ": '   & ", Toast.LENGTH_LONG).show();
					return;
				}
				
				// An empty SSID only shows a toast, while an empty password is accepted.
				if(str_ssid.equals("")){
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.ssid_is_null), Toast.LENGTH_LONG).show();
				}else{
					// String.getBytes uses the platform charset (UTF-8 on Android), so any
					// non-ASCII character adds bytes: "Café" has length 4 but 5 bytes and is
					// rejected.
					if(len < str_ssid.getBytes().length){
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_ascii), Toast.LENGTH_LONG).show();
					}else{
						// getCipherType looks up str_ssid, the SSID typed into ssid_edit.
						mode = getCipherType(GuideWiFiInformationActivity.this);
						// This activity is not finished, so returning from the next step lands
						// here again.
						Intent intent = new Intent(GuideWiFiInformationActivity.this,Guide_Prepare_WiFi_Activity.class);
						intent.putExtra("wifi_ssid", str_ssid);
						intent.putExtra("wifi_pwd", str_pwd);
						intent.putExtra("wifi_mode", mode);
						intent.putExtra("camera_name",strName);
						intent.putExtra("cameraid", strDID);
						intent.putExtra("camera_user",strUser);
						intent.putExtra("camera_pwd",strPwd);
						intent.putExtra("camera_type",strType);
						
						startActivity(intent);
					}
				}
			}
		});
		
		cbx_audioconfig = findViewById(R.id.cbx_guide_config_wifi);
		cbx_audioconfig.setBackgroundResource(R.drawable.checkbox_pressed);
		
		cbx_audioconfig.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isAudioConfig){
					isAudioConfig = false;
					cbx_audioconfig.setBackgroundResource(R.drawable.checkbox_normal);
				}else{
					isAudioConfig = true;
					cbx_audioconfig.setBackgroundResource(R.drawable.checkbox_pressed);
				}
			}
		});
		
		ssid_edit.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Index 2 of getCompoundDrawables is the right-hand drawable; without one, the
				// touch is left entirely to the EditText.
				Drawable rightDrawable = ssid_edit.getCompoundDrawables()[2];

				if (rightDrawable == null) {
					return false;
				}
				if (event.getAction() != MotionEvent.ACTION_UP) {
					return false;
				}

				// Only a release over the icon counts: with width 600, right padding 20 and an
				// icon 48 wide, x above 532 opens the system Wi-Fi settings. Returning false lets
				// the EditText still handle focus and the cursor.
				if (event.getX() > ssid_edit.getWidth()
						- ssid_edit.getPaddingRight()
						- rightDrawable.getIntrinsicWidth()) {
					
					startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
				}
				return false;
			}
		});
		
		// These reads must come before setValue and getConnectWiFiValue, which use wifissid and
		// wifiInfo.
		wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wifiInfo = wifiManager.getConnectionInfo();
		wifissid = wifiInfo.getSSID();
		
		setValue();
		
		// The frequency picks the label: 5180 MHz gives connect_wifi5, 2412 MHz gives
		// connect_wifi2, and 0 (no match) gives connect_no_wifi. Only the last two branches enable
		// next_btn here.
		int connectWiFiValue = getConnectWiFiValue();
		if(connectWiFiValue > 5000){
			connect_wifi_signal.setText(getResources().getString(R.string.connect_wifi5));
		}else if(connectWiFiValue > 2000){
			connect_wifi_signal.setText(getResources().getString(R.string.connect_wifi2));
			next_btn.setEnabled(true);
		}else{
			connect_wifi_signal.setText(getResources().getString(R.string.connect_no_wifi));
			next_btn.setEnabled(true);
		}
		
		wifi_pwd_edit.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				Drawable rightDrawable = wifi_pwd_edit.getCompoundDrawables()[2];

				if (rightDrawable == null) {
					return false;
				}
				if (event.getAction() != MotionEvent.ACTION_UP) {
					return false;
				}

				if (event.getX() > wifi_pwd_edit.getWidth()
						- wifi_pwd_edit.getPaddingRight()
						- rightDrawable.getIntrinsicWidth()) {

					//左侧占位图标
					Drawable left = getResources().getDrawable(R.drawable.null_placeholder);
					// The placeholder on the left is reset with each swap because
					// setCompoundDrawables replaces all four drawables at once.
					left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
					
					//调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
					if(isShowOrHidePwd){						
						Drawable d = getResources().getDrawable(R.drawable.passwd_off);
						// The bounds are 20 pixels wider than the icon's minimum width; the hit
						// test above still uses getIntrinsicWidth.
						d.setBounds(0, 0, d.getMinimumWidth()+20, d.getMinimumHeight());
						wifi_pwd_edit.setCompoundDrawables(left, null, d, null); 
						wifi_pwd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance()); //隐藏密码
						isShowOrHidePwd = false;
					}else{
						Drawable d = getResources().getDrawable(R.drawable.passwd_on);
						d.setBounds(0, 0, d.getMinimumWidth()+20, d.getMinimumHeight());
						wifi_pwd_edit.setCompoundDrawables(left, null, d, null); 
						// Plain text is shown, and the flag set to true makes the next tap hide it
						// again.
						wifi_pwd_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
						isShowOrHidePwd = true;
					}
				}
				return false;
			}
		});
		
	}
	
	/**
	 * 判断设备的网络类型是否是WIFI
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isWifi(Context context) {
		
		final ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取活动网络信息
		final NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// Only an active network of type TYPE_WIFI counts, and no active network at all gives
		// false.
		return (info != null) && (info.getType() == ConnectivityManager.TYPE_WIFI);
	}
	
	/**
	 * Called from the polling runnable. A usable SSID fills the field. Otherwise the field keeps
	 * what the user typed and the runnable is posted again.
	 */
	public void setPolledValue(){
		
		if(wifissid != null && !wifissid.equals("0x") && !wifissid.equals("<unknown ssid>")){
			if(wifissid != null && !wifissid.equals("0x") && !wifissid.equals("<unknown ssid>")){
				configureSSID = wifissid.replace("\"", "");
				ssid_edit.setText(configureSSID);
				checkWiFiHandler.removeCallbacks(runnable);
				showSetWifiBtn();
			}
		}else{
			configureSSID = ssid_edit.getText().toString();
			showSetWifiBtn();
		}
				
	}
	
	/**
	 * Fills the SSID field from wifissid and decides whether polling starts. On Wi-Fi with a
	 * usable SSID it cancels polling. On Wi-Fi without one, or off Wi-Fi with a non-null SSID, it
	 * posts the runnable. Off Wi-Fi with a null SSID it clears the field and returns without
	 * polling.
	 */
	public void setValue(){
		
		if(isWifi(this)){
			if(wifissid != null && !wifissid.equals("0x") && !wifissid.equals("<unknown ssid>")){
				configureSSID = wifissid.replace("\"", "");
				ssid_edit.setText(configureSSID);				
				checkWiFiHandler.removeCallbacks(runnable);
			}else{
				configureSSID = "";
				ssid_edit.setText(configureSSID);
				showSetWifiBtn();
			}
		}else{
			if(wifissid == null){
				configureSSID = "";
				ssid_edit.setText(configureSSID);
				return;
			}
			// Off Wi-Fi, any value other than "<unknown ssid>" keeps what the user typed, and
			// "<unknown ssid>" clears the field.
			if(!wifissid.equals("<unknown ssid>")){
				configureSSID = ssid_edit.getText().toString();
			}else{
				configureSSID = "";
			}
			ssid_edit.setText(configureSSID);
			showSetWifiBtn();
		}
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, here the main
	 * thread, so the runnable may touch views. Both fields are initialized before onCreate calls
	 * setValue.
	 */
	Handler checkWiFiHandler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each run reads the connection again, so a network joined in the meantime is picked
            // up.
            wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifiInfo = wifiManager.getConnectionInfo();
            wifissid = wifiInfo.getSSID();
            
            //判断是否是连接的2.4G的wifi
            int connectWiFiValue = getConnectWiFiValue();
            // setPolledValue runs before the band check, so the removeCallbacks calls below cancel any
            // copy it just posted. Only the no-match branch leaves one pending, 2000 ms later.
            setPolledValue();
            if(connectWiFiValue > 5000){
            	connect_wifi_signal.setText(getResources().getString(R.string.connect_wifi5));  
            	checkWiFiHandler.removeCallbacks(runnable);
			}else if(connectWiFiValue > 2000){
				connect_wifi_signal.setText(getResources().getString(R.string.connect_wifi2));
				next_btn.setEnabled(true);
				checkWiFiHandler.removeCallbacks(runnable);
			}else{
				next_btn.setEnabled(true);
				connect_wifi_signal.setText(getResources().getString(R.string.connect_no_wifi));
				checkWiFiHandler.removeCallbacks(runnable);
				checkWiFiHandler.postDelayed(runnable, 2000);
			}
        }
    };
    
    //开始检测wifi连接状态
   public void showSetWifiBtn(){
	   // post queues the runnable on the main thread, so it runs after the current call returns
	   // rather than inside it.
	   checkWiFiHandler.post(runnable);
   }
	
	public int getCipherType(Context context){
		
		// The result depends on str_ssid, so this must run after the next button has read the SSID
		// field.
		List<ScanResult> list = wifiManager.getScanResults();
		// 15 is returned both when there are no scan results and when no result matches
		// str_ssid.
		if(list == null){
			return 15; //set default Cipher type
		}
		
		for(ScanResult scResult : list){
			// Empty SSIDs are skipped, and the first scan result whose SSID equals the entered
			// text decides the type.
			if(!TextUtils.isEmpty(scResult.SSID) && scResult.SSID.equals(str_ssid)){
				capabilities = scResult.capabilities;
				return getSecurityType(capabilities);
			}
		}
		
		return 15; //set default Cipher type
	}
	
	public int getSecurityType(String capability){
		
		// WPA2 is tested before plain WPA because every "WPA2" string also contains "WPA". For
		// example, "[WPA2-PSK-CCMP][ESS]" gives 9, "[WPA-PSK-TKIP][ESS]" gives 6, and an open
		// "[ESS]" gives 0.
		if(capability.contains("WPA2") && capability.contains("PSK") && capability.contains("TKIP")){
      		return 8;
      	}else if(capability.contains("WPA2") && capability.contains("PSK")){
      		return 9;
      	}else if(capability.contains("WPA") && capability.contains("PSK") && capability.contains("TKIP")){
      		return 6;
      	}else if(capability.contains("WPA") && capability.contains("PSK")){
      		return 7;
      	}else if(capability.contains("WEP")){
      		return 5;
      	}else{
      		return 0;
      	}
	}
	
	public static boolean containsString(String str,String sub){  
	    // A null string counts as not containing sub.
	    return str != null && str.contains(sub);  
	}
	
	@Override
	protected void onDestroy() {
		// Polling and the GIF animation are stopped before the activity is torn down.
		if(checkWiFiHandler != null){
			checkWiFiHandler.removeCallbacks(runnable);
		}
		
		if(phone_near_router_gif != null){
			phone_near_router_gif.setPaused(true);
		}
		super.onDestroy();
	}
	
	@Override
	protected void onRestart() {
		// When the activity is shown again, the connection is read anew. Off Wi-Fi, the field and
		// label are cleared and no poll starts.
		if(!isWifi(this)){
			connect_wifi_signal.setText(getResources().getString(R.string.connect_no_wifi));
			ssid_edit.setText("");
		}else{
			wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifiInfo = wifiManager.getConnectionInfo();
            wifissid = wifiInfo.getSSID();
            setValue();
            
          //判断是否是连接的2.4G的wifi
            int connectWiFiValue = getConnectWiFiValue();
            // Only the two band cases change the label here; with no match, the previous label
            // stays.
            if(connectWiFiValue > 5000){
            	connect_wifi_signal.setText(getResources().getString(R.string.connect_wifi5));
			}else if(connectWiFiValue > 2000){
				connect_wifi_signal.setText(getResources().getString(R.string.connect_wifi2));
				next_btn.setEnabled(true);
			}
		}
		super.onRestart();
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back removes pending polls and finishes, and super.onKeyDown still runs for every key,
		// back included.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(checkWiFiHandler != null){
				checkWiFiHandler.removeCallbacks(runnable);
			}
			
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
