/*
 * Shows the bundled Impressum.html asset in a WebView with JavaScript enabled. The back button
 * closes the screen.
 */
package obvarex.p2pwificam.client;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

public class LegalNoticesActivity extends BaseActivity {
	
	public Button  legal_notices_back= null;
	public WebView legal_notices_webview=null;//法律声明
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.legal_notices);
		
		legal_notices_back = findViewById(R.id.impressum_back);
		legal_notices_webview = findViewById(R.id.legal_notices_webview);
		
		legal_notices_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LegalNoticesActivity.this.finish();
			}
		});
		
		
		 //加载需要显示的网页
		 legal_notices_webview.getSettings().setJavaScriptEnabled(true); //设置支持javascript脚本
		 legal_notices_webview.loadUrl("file:///android_asset/Impressum.html");
		 

	}
}
