/*
 * Entry screen offering three ways to add a camera: AddCameraActivity directly, the Wi-Fi guide in
 * GuideConnectCameraActivity, or the wired guide in Wired_Prepare_Camera_Activity. The Wi-Fi guide
 * starts only while the phone is connected to Wi-Fi. Otherwise a dialog explains this, and its OK
 * button opens the system Wi-Fi settings.
 */
package obvarex.p2pwificam.client;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CategorizeAddCamera extends BaseActivity {
	public Button back_btn = null;
	public LinearLayout linearLayout_add_camera = null;
	public RelativeLayout guide_relay = null;
	public LinearLayout linearLayout1 = null;
	
	public RelativeLayout wired_guide_line=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.categorize_add_camera);
		back_btn = findViewById(R.id.back);
		back_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			
			}
		});
		linearLayout_add_camera = findViewById(R.id.linearLayout_add_camera);
		linearLayout_add_camera.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(CategorizeAddCamera.this, AddCameraActivity.class);
				startActivity(intent);
			}
		});
		
		guide_relay = findViewById(R.id.guide_line);
		guide_relay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				//判断wifi
				if(isWifiEnabled(CategorizeAddCamera.this)){
					Intent intent = new Intent(CategorizeAddCamera.this,GuideConnectCameraActivity.class);
					startActivity(intent);	
				}else{	
			        NotConnectWiFiDialog dialog = new NotConnectWiFiDialog(CategorizeAddCamera.this);   
			        dialog.show();
				}
				
			}
		});
		wired_guide_line = findViewById(R.id.wired_guide_line);
		wired_guide_line.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(CategorizeAddCamera.this,Wired_Prepare_Camera_Activity.class);
				startActivity(intent);
			}
		});
	
	}
	/**
	 * Reports whether the Wi-Fi network returned by getNetworkInfo(TYPE_WIFI) is connected, not
	 * merely whether the radio is on. It is static, so it works with any Context.
	 */
	public static boolean isWifiEnabled(Context mContext){

        ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if( info.isConnected()){

            return true;

        }else{

            return false;
        }       
    }
	/**
	 * Inner class, so it can reach the activity's resources and start the settings screen.
	 */
	class NotConnectWiFiDialog extends Dialog{   
		public NotConnectWiFiDialog(Context context) {
			super(context);
		}  
		public NotConnectWiFiDialog(Context context, int theme) {
			super(context, theme);
		}  
		@Override  
		protected void onCreate(Bundle savedInstanceState) { 
			super.onCreate(savedInstanceState);  
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Reuses the setting_wifi_success_dialog layout, hiding its title and replacing the
			// message with the no-Wi-Fi tip.
			setContentView(R.layout.setting_wifi_success_dialog); 
			Button ok_btn=findViewById(R.id.ok_btn);
			TextView message=findViewById(R.id.message);
			TextView title=findViewById(R.id.title);
			title.setVisibility(View.GONE);
			message.setText(CategorizeAddCamera.this.getResources().getString(R.string.wifiguide_checknetwork_nowifi_tip));
			ok_btn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					// Dismisses first, then sends the user to the system Wi-Fi settings screen.
					dismiss();
					CategorizeAddCamera.this.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
				}
			});
		}   
	}   
}
