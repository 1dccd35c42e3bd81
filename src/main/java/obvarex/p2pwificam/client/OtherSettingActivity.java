package obvarex.p2pwificam.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The "other settings" menu: opens the OSD screen and the volume screen for the same camera index.
 */
public class OtherSettingActivity extends BaseActivity implements View.OnClickListener {

	private int m_curIndex = -1;
	private Button btnCancel = null;
	private LinearLayout osdLayout = null;
	private LinearLayout volumeLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_curIndex = getIntent().getIntExtra("camobj_index", -1);
		setContentView(R.layout.other_setting);

		btnCancel = (Button) findViewById(R.id.other_cancel);
		osdLayout = (LinearLayout) findViewById(R.id.osd_linearlayout);
		volumeLayout = (LinearLayout) findViewById(R.id.volume_setting_linearlayout);
		btnCancel.setOnClickListener(this);
		osdLayout.setOnClickListener(this);
		volumeLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.other_cancel:
			finish();
			overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
			break;
		case R.id.osd_linearlayout:
			intent = new Intent(OtherSettingActivity.this, SettingOSDActivity.class);
			intent.putExtra("camobj_index", m_curIndex);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.volume_setting_linearlayout:
			intent = new Intent(OtherSettingActivity.this, VolumeSettingActivity.class);
			intent.putExtra("camobj_index", m_curIndex);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		}
	}
}
