/*
 * Shows the wired-camera preparation screen with two exits. guide_connect_img closes the screen,
 * and next_btn opens the QR-code CaptureActivity with a turn_activity extra naming this screen.
 */
package obvarex.p2pwificam.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import obvarex.p2pipcam.zxingtwodimensioncode.CaptureActivity;

public class Wired_Prepare_Camera_Activity extends BaseActivity{

	public Button next_btn = null;
	public Button guide_connect_img = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wired_prepare_camera);
		
		guide_connect_img = findViewById(R.id.guide_connect_img);
		guide_connect_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		next_btn = findViewById(R.id.next_btn);
		next_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Wired_Prepare_Camera_Activity.this, 
						CaptureActivity.class);
				// CaptureActivity receives this tag in its Intent. This screen is not finished
				// when it starts the next one, so going back from the capture screen returns here.
				intent.putExtra("turn_activity", "turn_wired_prepared_camera_activity");
				Wired_Prepare_Camera_Activity.this.startActivity(intent);
			}
		});
	}
		
}
