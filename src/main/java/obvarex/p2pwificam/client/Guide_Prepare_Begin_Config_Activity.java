/*
 * Takes the WiFi and camera details from its Intent and, when the start button is pressed,
 * forwards them to GuideBeginConfigActivity under the same keys. The back button only finishes the
 * screen. Nothing is checked or changed here, so the next screen gets exactly what the caller
 * sent, with a missing string passed on as null.
 */
package obvarex.p2pwificam.client;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

public class Guide_Prepare_Begin_Config_Activity extends BaseActivity {
	
	public  Button guide_prepare_wifi_back = null;
	public AudioManager audioManager = null;
	public ImageButton wireless_begin_config_btn = null;
	public String ssid = null;
	public String ssid_pwd = null;
	public String camera_type = "";
	/**
	 * 0 when the caller sent no wifi_mode, as read in getDataFromOther.
	 */
	public int mode ;
	public String camera_name = null;
	public String camera_did = null;
	public String camera_user = null;
	public String camera_pwd = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Extras are read before the layout and listeners are set up, so the fields hold their
		// values before any click can forward them.
		getDataFromOther();
		setContentView(R.layout.guide_prepare_begin_config_wifi);
		  guide_prepare_wifi_back = findViewById(R.id.guide_prepare_wifi_back);
		  guide_prepare_wifi_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Guide_Prepare_Begin_Config_Activity.this.finish();
				}
			});
		  wireless_begin_config_btn = findViewById(R.id.wireless_begin_config_btn);
		  wireless_begin_config_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A new Intent is built on each click, so the current field values are sent
					// every time the button is pressed.
					Intent intent = new Intent(Guide_Prepare_Begin_Config_Activity.this,GuideBeginConfigActivity.class);
					intent.putExtra("wifi_ssid", ssid);
					intent.putExtra("wifi_pwd", ssid_pwd);
					intent.putExtra("wifi_mode", mode);
					intent.putExtra("camera_name", camera_name);
					intent.putExtra("cameraid", camera_did);
					intent.putExtra("camera_user", camera_user);
					intent.putExtra("camera_pwd", camera_pwd);
					intent.putExtra("camera_type", camera_type);
					Guide_Prepare_Begin_Config_Activity.this.startActivity(intent);
				}
			});
		
	}
	
	
	public void getDataFromOther() {
		Intent intent = getIntent();
		ssid = intent.getStringExtra("wifi_ssid");
		ssid_pwd = intent.getStringExtra("wifi_pwd");
		mode = intent.getIntExtra("wifi_mode", 0);

		camera_name = intent.getStringExtra("camera_name");
		camera_did = intent.getStringExtra("cameraid");
		camera_user = intent.getStringExtra("camera_user");
		camera_pwd = intent.getStringExtra("camera_pwd");
		camera_type = intent.getStringExtra("camera_type");
	}

}
