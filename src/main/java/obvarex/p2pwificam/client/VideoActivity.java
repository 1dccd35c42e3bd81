/*
 * Lists the cameras and opens a recordings screen for the tapped one. Two buttons switch between
 * phone mode and remote mode and restyle themselves. List positions are used directly as indexes
 * into IpcamClientActivity.ms_arrCamObjs. The Back key goes through backTwiceToLeave instead of
 * closing the screen.
 */
package obvarex.p2pwificam.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.example.samplesep2p_appsdk.CamObj;

import obvarex.p2pwificam.client.other.AllVideoCheckActivity;

/**
 * Tab 4: the cameras. In phone mode an NVR opens its channels' recordings (ChannelVideoActivity)
 * and any other camera its recordings (LocalVideoListActivity); in remote mode an online camera
 * opens the recordings on its SD card (AllVideoCheckActivity).
 */
public class VideoActivity extends BaseActivity implements OnItemClickListener,
		View.OnClickListener {

	public static final int PHONE = 1;
	public static final int REMOTE = 2;
	/** CamObj status of a connected camera. */
	private static final int STATUS_ONLINE = 11;

	private ListView listView = null;
	private Button btnPhone = null;
	private Button btnRemote = null;
	private PictureActivity.CameraAdapter adapter = null;
	/**
	 * Stays PHONE until the remote button is pressed.
	 */
	private int mode = PHONE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_video);
		listView = (ListView) findViewById(R.id.remote_listview);
		btnPhone = (Button) findViewById(R.id.check_phone);
		btnRemote = (Button) findViewById(R.id.check_remote);
		btnPhone.setOnClickListener(this);
		btnRemote.setOnClickListener(this);
		// Reuses the camera adapter from PictureActivity with this screen's row layout and its
		// name and DID text ids.
		adapter = new PictureActivity.CameraAdapter(this, R.layout.video_only_listitem,
				R.id.localpic_name, R.id.takepic_did);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws on return so any changes to camera names or status show.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_phone:
			mode = PHONE;
			btnPhone.setBackgroundResource(R.drawable.checktopleft_pressed);
			btnRemote.setBackgroundResource(R.drawable.checkright_normal);
			break;
		case R.id.check_remote:
			mode = REMOTE;
			btnPhone.setBackgroundResource(R.drawable.checkleft_normal);
			btnRemote.setBackgroundResource(R.drawable.checkright_pressed);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is used as the list index, so the adapter's order must match ms_arrCamObjs.
		CamObj camObj = IpcamClientActivity.ms_arrCamObjs.get(position);
		Intent intent;
		if (mode == REMOTE) {
			// In remote mode, a camera that is not online gets a toast and nothing opens.
			if (camObj.getStatus() != STATUS_ONLINE) {
				showToast(R.string.remote_video_offline);
				return;
			}
			intent = new Intent(this, AllVideoCheckActivity.class);
			// Each target takes different extras: the camera index, "videoposition", or the DID
			// and name.
			intent.putExtra("camobj_index", position);
		} else if (camObj.getM_nDeviceType() == 1) {
			intent = new Intent(this, ChannelVideoActivity.class);
			intent.putExtra("videoposition", position);
		} else {
			intent = new Intent(this, LocalVideoListActivity.class);
			intent.putExtra("cameraid", camObj.getDid());
			intent.putExtra("camera_name", camObj.getName());
		}
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed here and backTwiceToLeave decides whether to leave.
			backTwiceToLeave();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
