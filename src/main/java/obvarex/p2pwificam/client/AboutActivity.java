/*
 * Shows the app's version and a two-row list that opens the legal notices or the terms, each with
 * a slide-in animation. The cancel button closes the screen with the reverse slide.
 */
package obvarex.p2pwificam.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Shows the app's version and the rows that open the legal notices and the terms.
 */
public class AboutActivity extends BaseActivity {
	public Button about_cancel = null;
	public TextView app_current_ver = null;
	public ListView law_content_list = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);

		about_cancel = (Button) findViewById(R.id.about_cancel);
		about_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
			}
		});

		app_current_ver = (TextView) findViewById(R.id.app_current_ver);
		// The version text is the softversion1 string followed directly by whatever
		// getAppVersionCode returns, with no separator.
		app_current_ver.setText(getResources().getString(R.string.softversion1) + MoreCameraActivity.getAppVersionCode(this));

		law_content_list = (ListView) findViewById(R.id.law_content_list);
		String[] rows = new String[] { getResources().getString(R.string.impressum), getResources().getString(R.string.agb) };
		law_content_list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		law_content_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the impressum row. Any other position opens the terms, so a row
				// added at index 1 or later would also open the terms.
				if (position == 0) {
					startActivity(new Intent(AboutActivity.this, LegalNoticesActivity.class));
				} else {
					startActivity(new Intent(AboutActivity.this, TermsConditionsActivity.class));
				}
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
	}
}
