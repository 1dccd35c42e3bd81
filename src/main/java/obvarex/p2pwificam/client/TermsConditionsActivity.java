/*
 * Shows the terms page from the bundled asset AGB.html in a WebView with JavaScript enabled. A
 * back button finishes the activity.
 */
package obvarex.p2pwificam.client;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class TermsConditionsActivity extends BaseActivity {

	private Button terms_button = null;
	private WebView webView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.terms_condition);

		terms_button = findViewById(R.id.terms_back);
		terms_button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		webView = findViewById(R.id.terms_condition_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("file:///android_asset/AGB.html");

	}

	// 从assets目录下读取html文件
	public String getFromAssets(String fileName) {
		// Joins the asset's lines with no separators, so line breaks are lost. Any read error is
		// printed and an empty string is returned.
		try {
			InputStreamReader inputReader = new InputStreamReader(
					getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			String result = "";
			while ((line = bufReader.readLine()) != null)
				result += line;
			bufReader.close();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
