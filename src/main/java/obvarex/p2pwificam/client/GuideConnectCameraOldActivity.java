/*
 * Shows the older connect guide, in which back finishes the screen and scan opens CaptureActivity
 * with camera_option 9. Unlike GuideConnectCameraActivity, it sends no turn_activity extra and has
 * no reset link or GIF.
 */
package obvarex.p2pwificam.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import obvarex.p2pipcam.zxingtwodimensioncode.CaptureActivity;

public class GuideConnectCameraOldActivity extends BaseActivity {

	public Button				back_imgbtn = null;					// 返回按钮
	public Button				scan_code_btn = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide_connect_camera_old_page);
		findView();
	}
	
	public void findView(){
		back_imgbtn = findViewById(R.id.guide_connect_img);
		back_imgbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		scan_code_btn = findViewById(R.id.scan_code_btn);
		scan_code_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GuideConnectCameraOldActivity.this, CaptureActivity.class);  	//跳转到扫码页面
				// Only camera_option is passed, so CaptureActivity receives no turn_activity value
				// from this screen.
				intent.putExtra("camera_option", 9);
				startActivity(intent);
			}
		});
	}
	
}
