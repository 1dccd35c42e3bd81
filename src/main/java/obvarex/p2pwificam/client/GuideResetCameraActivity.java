/*
 * Shows the camera-reset guide screen without a title bar. Its back button and its next button
 * both just finish the activity, which returns to the screen that started it.
 */
package obvarex.p2pwificam.client;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class GuideResetCameraActivity extends BaseActivity {
	
	public Button reset_camera_btn = null;
	public Button next_btn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide_reset_camera);
		
		reset_camera_btn = findViewById(R.id.reset_camera_back_btn);
		reset_camera_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GuideResetCameraActivity.this.finish();
			}
		});
		
		
		next_btn = findViewById(R.id.next_btn);
		// The next button does the same as the back button: it closes this screen and opens no
		// other.
		next_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GuideResetCameraActivity.this.finish();
			}
		});
	}

}
