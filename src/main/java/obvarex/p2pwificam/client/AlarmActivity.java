/*
 * Lists the cameras with their name and ID. A tap opens AlarmLogActivity for that camera's DID and
 * name. BACK uses the two-press leave. The adapter is kept in a static field only while this
 * screen lives, so other screens can refresh it.
 */
package obvarex.p2pwificam.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.example.samplesep2p_appsdk.CamObj;


/**
 * The alarm tab: the cameras, each opening its alarm log.
 */
public class AlarmActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/** Refreshed by the screens that add a camera. */
	public static BaseAdapter listAdapter = null;
	private ListView listView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alarmactivity);
		listView = (ListView) findViewById(R.id.listview);
		listAdapter = new PictureActivity.CameraAdapter(this, R.layout.alarmactivity_listitem,
				R.id.cameraDevName, R.id.cameraDevID);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on every resume shows cameras that were added or changed while another screen
		// was in front.
		listAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static field stops the adapter, and the activity context it holds,
		// outliving this screen. Anyone who refreshes it must check for null.
		listAdapter = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position is used as an index into ms_arrCamObjs, so the adapter's rows must be
		// in that list's order.
		CamObj camObj = IpcamClientActivity.ms_arrCamObjs.get(position);
		Intent intent = new Intent(this, AlarmLogActivity.class);
		intent.putExtra("cameraid", camObj.getDid());
		intent.putExtra("camera_name", camObj.getName());
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// BACK is consumed here: the first press shows a toast, and a second press within 3 s
			// broadcasts "back".
			backTwiceToLeave();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
