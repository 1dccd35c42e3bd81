/*
 * Collects a Wi-Fi network name and password and sends them to a camera through SEAT_API, first as
 * a SmartLink packet and then as an audio signal played at full music-stream volume. onCreate sets
 * up the native sender and fills in the name from the current connection. The configure button
 * checks the input, works out a cipher code from the scan list, and starts a ThreadAnim sender
 * plus a 500 ms timer that cycles the Wi-Fi icon. Cancel, back and onDestroy all call stopAnim and
 * timer.stopTimer, and the native handle in pAudioHandle is released only in onDestroy. Success
 * reports from the library reach the screen through a Handler message.
 */
package obvarex.p2pwificam.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.smarteye.SEAT_API;

import java.util.List;

/**
 * Implements TimerRefresh.IUpdate so the timer can drive onTimerUpdate, and
 * SEAT_API.IConfigSuccess so the library can call toastMsg.
 */
public class ConfigureWifiActivity extends Activity implements TimerRefresh.IUpdate, SEAT_API.IConfigSuccess {
    public EditText config_wifi_ssid = null;
    public EditText config_wifi_pwd = null;
    public Button config_wifi_btn = null;
    public ImageView img_wifi = null;
    public Button wifi_back = null;
    public SEAT_API m_objAudio = null;
    /**
     * Single-slot out-parameter: SEAT_Create writes the native handle into index 0. The
     * SetCallback, Start, WriteSSIDWiFi and Stop calls read it from there, and SEAT_Destroy
     * releases it.
     */
    public int[] pAudioHandle = new int[1];
    public byte[] tranfer_data = null;
    public String configureSSID = "";
    public WifiManager wifiManager = null;
    /**
     * Cipher code from getCipherType, passed to SEAT_WriteSSIDWiFi; it is set on each accepted
     * click before the sender thread starts.
     */
    public int mode ;
    public String capabilities = "";
    public String pwd = "";
    public static final int TOAST_MSG = 1;
    public String ssid;
    private ThreadAnim m_threadAnim = null;
    /**
     * Built with this activity as its listener, so each tick calls onTimerUpdate.
     */
    public TimerRefresh timer = new TimerRefresh(this);
    /**
     * Tick counter whose value modulo 3 picks the icon; it is reset to 0 on each accepted click so
     * the cycle starts at icon_wifi_1.
     */
    public int m_nCountChgImg = 0;
    public AudioManager audioManager = null;
    public ImageView img_info = null;
    /**
     * Raw SSID as returned by WifiInfo: it may be quoted, null, "0x" or "<unknown ssid>", and
     * setValue handles each case.
     */
    public String wifissid= "";
    public TextView textview_add_camera = null;
    public String strDid = "";
    public TextView wifi_connect_status_show = null;
    /**
     * Frequency of the connected network as reported by the scan, in MHz; it stays 0 when the
     * network is not found.
     */
    public int ConnectWiFiValue;
    public WifiInfo wifiInfo = null;
    public String  strWifiSSID = "";
    public String phoneModel = android.os.Build.MODEL;
    public boolean isShowOrHidePwd = false;
    /**
     * Both are read once in onCreate: startAnim raises the music stream to maxVolum, and stopAnim
     * puts it back to curVolum.
     */
    private int maxVolum, curVolum;
    private View.OnClickListener btnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.config_wifi_btn:
                    if (m_objAudio != null) {
                        m_objAudio.SEAT_SetCallbackConfigOK(1); // 配置成功回调
                    }

                    ssid = config_wifi_ssid.getText().toString();
                    pwd = config_wifi_pwd.getText().toString();
                    // Character count, compared below with the byte count from the default
                    // charset. Any non-ASCII character encodes to more than one byte, so "café" (4
                    // chars, 5 bytes in UTF-8) is rejected.
                    int length = ssid.length();
                    // The checks run in order: forbidden characters in the name, then in the
                    // password, then an empty name, then a non-ASCII name. The first failing check
                    // shows a toast and nothing is sent. An empty password passes.
                    if (containsString(ssid, "&")
                            || containsString(ssid, "'")) {
                        Toast.makeText(getApplicationContext(),
                                "ssid " + getResources().getString(R.string.input_limit) + ": '   & ", Toast.LENGTH_LONG)
                                .show();
                    } else if (containsString(pwd, "&")
                            || containsString(pwd, "'")) {
                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.camera_pwd) + " " + getResources().getString(R.string.input_limit) + ": '   & ", Toast.LENGTH_LONG)
                                .show();
                    } else if (ssid.equals("")) {
                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.ssid_is_null), Toast.LENGTH_LONG)
                                .show();
                    } else if (length < ssid.getBytes().length) {
                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.input_ascii), Toast.LENGTH_LONG)
                                .show();
                    } else {
                        StringBuffer ssidAndPwd = new StringBuffer().append(ssid);
                        ssidAndPwd.append(pwd);
                        tranfer_data = ssidAndPwd.toString().getBytes();
                        // The lookup uses ssid, the network name just read from the field.
                        mode = getCipherType(ConfigureWifiActivity.this);
                        // Disabled so a second tap cannot start another round; the UI runnable at
                        // the end of ThreadAnim enables it again.
                        config_wifi_btn.setEnabled(false);
                        m_nCountChgImg = 0;
                        timer.stopTimer();
                        timer.startTimer(500);
                        // stopAnim first joins and drops any earlier sender, so startAnim creates
                        // a new thread that reads the current ssid, pwd and mode.
                        stopAnim();
                        startAnim();
                    }
                    break;

                case R.id.wifi_cancel:
                    // Stops the sender before finish so the audio does not keep playing after the
                    // screen closes.
                    stopAnim();
                    timer.stopTimer(); 
                    finish();
                    overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
                    break;
            }
        }
    };

    /**
     * 方法作用 ：获取加密类型
     * 
     */
    public int getCipherType(Context context) {
        // Linear search of the last scan results for an exact SSID match with the ssid field. The
        // first match wins, so if duplicate names have different security, the one listed first is
        // used. 15 is returned when the list is null or nothing matches.
        List<ScanResult> scanResultList = wifiManager.getScanResults();
        if (scanResultList == null)
            return 15;// 扫描列表为空
        for (ScanResult scResult : scanResultList) {
            if (!TextUtils.isEmpty(scResult.SSID) && scResult.SSID.equals(ssid)) {
                capabilities = scResult.capabilities;
                return getSecurityType(capabilities);
            }
        } 
        return 15;// 表示未扫描到此wifi
    }

    /**
     * 方法作用 ：获取加密类型
     *  0表示不加密  5表示wep加密   6表示wpa_tkip   7表示wpa_psk 
     * 8表示wpa2_tkip  9表示wpa2_psk
     */
    public int getSecurityType(String capabilities) {

        // Order matters: "WPA2" contains "WPA", so WPA2 is tested first, and TKIP is tested before
        // plain PSK. Examples: "[WPA2-PSK-CCMP]" gives 9, "[WPA-PSK-TKIP]" gives 6, and mixed
        // "[WPA-PSK-TKIP][WPA2-PSK-CCMP]" contains WPA2, PSK and TKIP, so it gives 8.
        if (capabilities.contains("WPA2") && capabilities.contains("PSK") && capabilities.contains("TKIP")) {
            return 8;
        } else if (capabilities.contains("WPA2") && capabilities.contains("PSK")) {
            return 9;
        } else if (capabilities.contains("WPA") && capabilities.contains("PSK") && capabilities.contains("TKIP")) {
            return 6;
        } else if (capabilities.contains("WPA") && capabilities.contains("PSK")) {
            return 7;
        } else if (capabilities.contains("WEP")) {
            return 5;
        } else {
            return 0;
        }

    }
    /**
     * 按下返回键时停止发送.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stops the sender and timer, then still passes the key to super so the default back
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopAnim();
            timer.stopTimer(); 
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window features requested after the
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.configurewifi);
        // Sets wifiManager and wifiInfo, which getConnectWiFiValue reads further down, so it has
        // to run first.
        findViewAndSetListener(); 
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        maxVolum = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        curVolum = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Library setup runs in this order: SEAT_Init2, SEAT_Init, SEAT_Create (which fills
        // pAudioHandle[0]), SEAT_SetCallback on that handle, then this activity is registered as
        // the success listener.
        SEAT_API.SEAT_Init2(this.getPackageName(), android.os.Build.VERSION.SDK_INT);
        m_objAudio = new SEAT_API();
        m_objAudio.SEAT_Init(1, 2);
        m_objAudio.SEAT_Create(pAudioHandle, 2, 1);
        m_objAudio.SEAT_SetCallback(pAudioHandle[0], 100);
        m_objAudio.setiConfigSuccess(this); 
        textview_add_camera = findViewById(R.id.textview_add_camera);
        textview_add_camera.setText(getResources().getString(R.string.about_config_wifi)); 
        wifi_connect_status_show = findViewById(R.id.wifi_connect_status_show);
        ConnectWiFiValue = getConnectWiFiValue();
        boolean openLocService = isOpenLocService(ConfigureWifiActivity.this);
        // Only for these two model strings: if neither the GPS nor the network location provider
        // is on, a dialog offers to open location settings. The negative button just closes the
        // dialog.
        if (phoneModel.equals("MI 4LTE-CU") || phoneModel.equals("HM NOTE 1LTE")) {
            if (!openLocService) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.open_location_service));
                builder.setMessage(getResources().getString(R.string.confirm_location_service));

                builder.setPositiveButton(getResources().getString(R.string.str_ok),
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                gotoLocServiceSettings(ConfigureWifiActivity.this);
                            }
                        });

                builder.setNegativeButton(getResources().getString(R.string.str_cancel),
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                builder.show();
            }
        }
        // MHz thresholds: above 5000 shows the 5 GHz message, above 2000 the 2.4 GHz message (for
        // example 2437 gives connect_wifi2), and anything else, including 0 when the network was
        // not found, shows the no-Wi-Fi message.
        if (ConnectWiFiValue > 5000) {
            wifi_connect_status_show.setText(getResources().getString(R.string.connect_wifi5));
        } else if (ConnectWiFiValue > 2000) {
            wifi_connect_status_show.setText(getResources().getString(R.string.connect_wifi2));
        } else {
            wifi_connect_status_show.setText(getResources().getString(R.string.connect_no_wifi));
        }

        // start configure button
        config_wifi_btn.setOnClickListener(btnOnClickListener); 
    }

    /**
     * Returns true if either the GPS or the network provider is enabled; a null context or a
     * missing LocationManager gives false.
     */
    public static boolean isOpenLocService(Context context) {
        if (context != null) {
            LocationManager locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            boolean gpsEnabled = false;
            boolean networkEnabled = false;
            if (locationManager != null) {
                gpsEnabled = locationManager
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);
                networkEnabled = locationManager
                        .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }

            if (gpsEnabled || networkEnabled)
                return true;
        }
        return false;
    }


    public static void gotoLocServiceSettings(Context context) {
        Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // NEW_TASK lets this static helper start settings from a context that is not an Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
    public int getConnectWiFiValue() {
        // getSSID wraps a readable name in double quotes, and the substring strips the first and
        // last character: "\"Home\"" becomes Home. The length > 2 check skips a bare "". If no
        // scan entry matches, the field keeps its earlier value.
        String quotedSsid = wifiInfo.getSSID();
        if (quotedSsid != null && quotedSsid.length() > 2) {
            strWifiSSID = quotedSsid.substring(1, quotedSsid.length() - 1);
			List<ScanResult> scanResultList = wifiManager.getScanResults();
            for (ScanResult scResult : scanResultList) {
                // Takes the frequency of the first scan entry with exactly this name.
                if (scResult.SSID.equals(strWifiSSID)) {
                    ConnectWiFiValue = scResult.frequency;
                    break;
                }
            }
        }
        return ConnectWiFiValue;
    }
    /**
     * True only when there is an active network and its type is Wi-Fi.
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
    @Override
    protected void onStop() { 
        super.onStop();
    }

    /**
     * On Wi-Fi, the field shows wifissid without quotes, or is cleared when it is null or "0x".
     * Off Wi-Fi, the field is cleared for null or "<unknown ssid>"; otherwise it is set again to
     * its own current text.
     */
    public  void setValue(){
        if (isWifi(this)) {
            if ((wifissid != null) && (!wifissid.equals("0x"))) {
                // replace strips every double-quote character, not only the surrounding pair.
                configureSSID = wifissid.replace("\"", "");
                config_wifi_ssid.setText(configureSSID);
            } else {
                configureSSID = "";
                config_wifi_ssid.setText(configureSSID);
            }
        } else {
            if (wifissid == null) {
                configureSSID = "";
                config_wifi_ssid.setText(configureSSID);
            } else if (!wifissid.equals("<unknown ssid>")) {
                configureSSID = config_wifi_ssid.getText().toString();
                config_wifi_ssid.setText(configureSSID);
            } else {
                configureSSID = "";
                config_wifi_ssid.setText(configureSSID);
            }
        }
    }
    protected void findViewAndSetListener() { 
        config_wifi_ssid = findViewById(R.id.config_wifi_ssid);
        config_wifi_pwd = findViewById(R.id.config_wifi_pwd);
        config_wifi_btn = findViewById(R.id.config_wifi_btn); 
        // Uses the application context for the WifiManager so it is not tied to this activity.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiInfo = wifiManager.getConnectionInfo();
        // Read once at creation; the SSID is not refreshed if the connection changes while the
        // screen is open.
        wifissid = wifiInfo.getSSID();
        setValue();
        wifi_back = findViewById(R.id.wifi_cancel);
        wifi_back.setOnClickListener(btnOnClickListener);

        img_wifi = findViewById(R.id.img_wifi);
        config_wifi_btn.setOnClickListener(btnOnClickListener);

        // 设置显示密码初始为隐藏
        config_wifi_pwd.setTypeface(Typeface.DEFAULT);
        // Starts hidden, which matches isShowOrHidePwd being false.
        config_wifi_pwd.setTransformationMethod(new PasswordTransformationMethod());

        config_wifi_pwd.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable (the order is left,
                // top, right, bottom). With no right icon there is nothing to tap.
                Drawable right = config_wifi_pwd.getCompoundDrawables()[2];
                if (right == null)
                    return false;
                // Reacts only when the finger lifts. The handler always returns false, so the
                // EditText still handles the touch for focus and the cursor.
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                // Hit test for the icon strip at the right edge: with width 600, right padding 20
                // and icon width 48, a touch with x > 532 toggles.
                if (event.getX() > config_wifi_pwd.getWidth() - config_wifi_pwd.getPaddingRight()
                        - right.getIntrinsicWidth()) {
                    // setCompoundDrawables replaces all four sides, so the left placeholder is set
                    // again on each toggle to keep the layout.
                    Drawable drawleft = getResources().getDrawable(R.drawable.null_placeholder);
                    drawleft.setBounds(0, 0, drawleft.getMinimumWidth(), drawleft.getMinimumHeight());
                    // Toggles between the two states: shown becomes masked with the passwd_off
                    // icon, and hidden becomes plain text with the passwd_on icon. Each icon is 20
                    // px wider than its minimum.
                    if (isShowOrHidePwd) {
                        Drawable drawable = getResources().getDrawable(R.drawable.passwd_off);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth() + 20, drawable.getMinimumHeight());
                        config_wifi_pwd.setCompoundDrawables(drawleft, null, drawable, null);
                        config_wifi_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        isShowOrHidePwd = false;
                    } else {
                        Drawable drawable = getResources().getDrawable(R.drawable.passwd_on);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth() + 20, drawable.getMinimumHeight());
                        config_wifi_pwd.setCompoundDrawables(drawleft, null, drawable, null);
                        config_wifi_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        isShowOrHidePwd = true;
                    }
                }
                return false;
            }
        });
        img_info = findViewById(R.id.img_info);
        img_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                        ConfigureWifiActivity.this);
                builder.setTitle(getResources().getString(R.string.help_intro));
                builder.setMessage(getResources().getString(R.string.wifi_one_show) + "\n\n" +
                        getResources().getString(R.string.wifi_two_show) + "\n"
                        + "\n" +
                        getResources().getString(R.string.wifi_three_show)
                        + "\n"
                        + "\n" +
                        getResources().getString(R.string.wifi_four_show)
                        + "\n"
                        + "\n" +
                        getResources().getString(R.string.message3) + "\n");
                builder.setNegativeButton(getResources().getString(R.string.str_cancel),
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
            }
        });
    }

    /**
     * A null source gives false instead of throwing.
     */
    public static boolean containsString(String sourceString, String matchString) { 
        if (sourceString != null) {
            return sourceString.contains(matchString);
        } else
            return false;
    }

    /**
     * Created during activity construction, so its messages run on the main thread, where the
     * Toast can be shown.
     */
    Handler handler = new Handler() {
        @SuppressLint("ShowToast")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case TOAST_MSG:
                    Toast.makeText(ConfigureWifiActivity.this,
                            strDid + " "+ getResources().getString(R.string.config_success), Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override
    public void toastMsg(String msg) { 
        // The shared field is written before posting; the handler reads it when it shows the
        // toast.
        strDid = msg;
        handler.sendEmptyMessage(TOAST_MSG);
    }

    void startAnim() { 
        // Flags 0 change the volume without showing the system volume UI. A new thread is created
        // only when none is held; stopAnim clears the reference.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolum, 0);
        if (m_threadAnim == null) {
            m_threadAnim = new ThreadAnim();
            m_threadAnim.start();
        }
    }

    /**
     * Restores the volume captured in onCreate. Interrupts a running sender, which ends at its next
     * pause, waits for that, then drops it so the next startAnim() creates a new one.
     */
    void stopAnim() { 
        // The volume is restored even when no sender thread exists.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolum, 0);
        if (m_threadAnim == null) {
            return;
        }
        if (m_threadAnim.isAlive()) {

            try {
                m_threadAnim.interrupt();
                m_threadAnim.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        m_threadAnim = null;
    }
    /**
     * Sends once over SmartLink, then writes the audio signal twice, each round followed by a 2 s
     * pause. The UI is reset only after both rounds; interrupted by stopAnim(), it ends at once.
     */
    class ThreadAnim extends Thread {
        @Override
        public void run() {
            m_objAudio.SEAT_SmartlinkStart(0); // 开启发送
            // The name length is passed as a character count and the password length as a byte
            // count. These match for the name because the click handler lets only ASCII names
            // through.
            m_objAudio.SEAT_SmartlinkSend(ssid.getBytes(), ssid.length(), pwd.getBytes(), pwd.getBytes().length, null, 0); // 发送数据
            // Two rounds of start, write and stop on the native handle, each followed by a 2 s
            // pause, so one full run takes at least 4 s.
            for (int i = 0; i < 2; i++) {
                m_objAudio.SEAT_Start(pAudioHandle[0]);
                m_objAudio.SEAT_WriteSSIDWiFi(pAudioHandle[0], 0, ssid.getBytes(), ssid.length(), pwd.getBytes(),
                        pwd.getBytes().length, mode, null);
                m_objAudio.SEAT_Stop(pAudioHandle[0]);
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    // Returning here skips the UI reset below. stopAnim is called only on paths
                    // that leave the screen or start a new sender right away.
                    return;
                }
            }
            super.run();
            // 回到主线程更新界面数据 
            runOnUiThread(new Runnable() { 
                // Widget updates have to happen on the UI thread, not on this sender thread.
                @Override
                public void run() {
                    timer.stopTimer(); 
                    config_wifi_btn.setEnabled(true);
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_wifi_0);
                    img_wifi.setImageDrawable(drawable);
                }
            }); 
        }

    }

    @SuppressLint("Override")
    @Override
    public void onTimerUpdate() { 
        // Maps the count modulo 3 to icon_wifi_1, 2 or 3: a count of 4 gives 1, which shows
        // icon_wifi_2. At 500 ms per tick, one full cycle takes 1.5 s.
        if (m_nCountChgImg % 3 == 0) {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_wifi_1);
            img_wifi.setImageDrawable(drawable);
        }
        if (m_nCountChgImg % 3 == 1) {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_wifi_2);
            img_wifi.setImageDrawable(drawable);
        }
        if (m_nCountChgImg % 3 == 2) { 
            Drawable drawable = getResources().getDrawable(R.drawable.icon_wifi_3);
            img_wifi.setImageDrawable(drawable);
        }
        m_nCountChgImg++; // 声波显示图片切换
    }
    @Override
    protected void onDestroy() {
		// The sender is joined first so no SEAT calls run during teardown. Then the timer stops,
		// and the library is shut down in reverse order of setup: SmartLink stop, destroy the
		// handle, deinit.
		stopAnim();
		timer.stopTimer();
		if (m_objAudio != null) {
			m_objAudio.SEAT_SmartlinkStop();
			m_objAudio.SEAT_Destroy(pAudioHandle);
			m_objAudio.SEAT_DeInit();
		}
        super.onDestroy();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //返回加摄像头页
        if (resultCode == Activity.RESULT_OK) {
            this.startActivity(new Intent(ConfigureWifiActivity.this,
                    AddCameraActivity.class));
        }
    }
}
