/*
 * The middle step of a Wi-Fi setup guide. It reads the Wi-Fi and camera details from its starting
 * intent and shows an animation. When Next is pressed, it passes all eight values on unchanged to
 * Guide_Prepare_Begin_Config_Activity, using the same extra keys. While it is open, the volume
 * keys adjust the music stream, and that stream is turned down one step when the screen is
 * created.
 */
package obvarex.p2pwificam.client;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.gifview.GifView;

public class Guide_Prepare_WiFi_Activity extends BaseActivity {
	public Button back = null;
	public Button next_btn = null;
	public String ssid;
	public int mode;
	public String ssid_pwd;
	public String camera_name;
	public String camera_did;
	public String camera_user;
	public String camera_pwd;
	/**
	 * getDataFromOther() replaces this empty default, and leaves it null when the camera_type
	 * extra is absent.
	 */
	public String camera_type="";

	public GifView connect_up_camera_voice = null;
	public AudioManager audioManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getDataFromOther();

		setContentView(R.layout.guide_prepare_config_wifi);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Lowers the music stream one step each time the screen is created, showing the system
		// volume bar and playing the feedback sound.
		audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
				AudioManager.ADJUST_LOWER,
				AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);

		back = findViewById(R.id.guide_prepare_wifi_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		connect_up_camera_voice = findViewById(R.id.connect_up_camera_voice);
		connect_up_camera_voice.setMovieResource(R.raw.phone_near_camera);

		next_btn = findViewById(R.id.next_btn);
		next_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// These keys match those read in getDataFromOther(), so the values pass through
				// unchanged. The back button only finishes and forwards nothing.
				Intent intent = new Intent(Guide_Prepare_WiFi_Activity.this,
						Guide_Prepare_Begin_Config_Activity.class);

				intent.putExtra("wifi_ssid", ssid);
				intent.putExtra("wifi_pwd", ssid_pwd);
				intent.putExtra("wifi_mode", mode);
				intent.putExtra("camera_name", camera_name);
				intent.putExtra("cameraid", camera_did);
				intent.putExtra("camera_user", camera_user);
				intent.putExtra("camera_pwd", camera_pwd);
				intent.putExtra("camera_type", camera_type);

				startActivity(intent);

			}
		});
	}

	public void getDataFromOther() {
		Intent intent_data = getIntent();
		ssid = intent_data.getStringExtra("wifi_ssid");
		ssid_pwd = intent_data.getStringExtra("wifi_pwd");
		// An absent wifi_mode becomes 0, and each absent string extra becomes null.
		mode = intent_data.getIntExtra("wifi_mode", 0);
		camera_name = intent_data.getStringExtra("camera_name");
		camera_did = intent_data.getStringExtra("cameraid");
		camera_user = intent_data.getStringExtra("camera_user");
		camera_pwd = intent_data.getStringExtra("camera_pwd");
		camera_type = intent_data.getStringExtra("camera_type");


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both volume keys drive the music stream and are consumed by returning true. Every other
		// key goes to the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return true;
		case KeyEvent.KEYCODE_VOLUME_UP:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}
}
