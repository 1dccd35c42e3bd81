/*
 * Shows the wireless-camera preparation guide with a looping GIF. The back button finishes the
 * screen, the scan button opens CaptureActivity with extras naming this flow, and the underlined
 * text opens GuideResetCameraActivity. The GIF is paused in onDestroy.
 */
package obvarex.p2pwificam.client;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.gifview.GifView;

import obvarex.p2pipcam.zxingtwodimensioncode.CaptureActivity;

public class GuideConnectCameraActivity extends BaseActivity {


	public Button				back_imgbtn = null;					// 返回按钮
	public Button				scan_code_btn = null;
	public TextView				blue_light_no_flash_txt;
	public TextView				wired_add_camera_guide_txt = null;
	public GifView 				wired_prepare_camera_gifview = null;		//加载框
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide_connect_camera_page);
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
				Intent intent = new Intent(GuideConnectCameraActivity.this, CaptureActivity.class);  	//跳转到扫码页面
				// The scan page receives camera_option 9 and turn_activity
				// "turn_wireless_camera_activity", while this screen stays on the back stack.
				intent.putExtra("camera_option", 9);
				intent.putExtra("turn_activity", "turn_wireless_camera_activity");
				startActivity(intent);
			}
		});
		
		blue_light_no_flash_txt = findViewById(R.id.blue_light_no_flash);
		// setFlags replaces all paint flags with underline alone, so flags set earlier are
		// cleared.
		blue_light_no_flash_txt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		blue_light_no_flash_txt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GuideConnectCameraActivity.this, GuideResetCameraActivity.class);
				startActivity(intent);
			}
		});
		
		wired_prepare_camera_gifview = findViewById(R.id.wired_prepare_camera_gifview);
		wired_prepare_camera_gifview.setMovieResource(R.raw.wireless_pre_connect);
	}

	public void stopPrepareGifview(){
		if(wired_prepare_camera_gifview != null){
			wired_prepare_camera_gifview.setPaused(true);		// 停止GIF
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The GIF is paused after super.onDestroy has already run.
		stopPrepareGifview();
	}

}
