/*
 * Test screen whose single button launches StartActivity by its explicit component name. It also
 * defines the intent extra keys that StartActivity reads to pass a device id, user and password on
 * to MainActivity.
 */
package obvarex.p2pwificam.client;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

public class ThirdAppTest extends BaseActivity {
	public static final String p2papp_iSmartViewPro_did = "p2papp_iSmartViewPro_did";
	public static final String p2papp_iSmartViewPro_user = "p2papp_iSmartViewPro_user";
	public static final String p2papp_iSmartViewPro_pwd = "p2papp_iSmartViewPro_pwd";
	Button third_app_btn = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.third_app_test);
		third_app_btn = findViewById(R.id.third_app_btn);
		third_app_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// No extras are attached here, so StartActivity opens MainActivity without any
				// device details.
				ComponentName comp = new ComponentName("obvarex.p2pwificam.client","obvarex.p2pwificam.client.StartActivity");
				intent.setComponent(comp);
				startActivity(intent);
			}
		});
	}

}
