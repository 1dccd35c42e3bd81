package obvarex.p2pwificam.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CamObj;

/**
 * Tab 3: the cameras. An NVR opens its channels (ChannelPicActivity), any other camera its
 * pictures (LocalPictureListActivity).
 */
public class PictureActivity extends BaseActivity implements OnItemClickListener {

	private ListView listView = null;
	private CameraAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pictureactivity);
		listView = (ListView) findViewById(R.id.piclistview);
		adapter = new CameraAdapter(this, R.layout.picturevideo_listitem, R.id.localpic_name, R.id.takepic_did);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CamObj camObj = IpcamClientActivity.ms_arrCamObjs.get(position);
		Intent intent;
		if (camObj.getM_nDeviceType() == 1) {
			intent = new Intent(this, ChannelPicActivity.class);
			intent.putExtra("picposition", position);
		} else {
			intent = new Intent(this, LocalPictureListActivity.class);
			intent.putExtra("cameraid", camObj.getDid());
			intent.putExtra("camera_name", camObj.getName());
			intent.putExtra("nvr_current_channel", 0);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backTwiceToLeave();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** One row per camera of IpcamClientActivity.ms_arrCamObjs: name and DID. */
	static class CameraAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int layout, nameId, didId;

		CameraAdapter(Context context, int layout, int nameId, int didId) {
			inflater = LayoutInflater.from(context);
			this.layout = layout;
			this.nameId = nameId;
			this.didId = didId;
		}

		@Override
		public int getCount() {
			return IpcamClientActivity.ms_arrCamObjs.size();
		}

		@Override
		public Object getItem(int position) {
			return IpcamClientActivity.ms_arrCamObjs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(layout, null);
			}
			CamObj camObj = IpcamClientActivity.ms_arrCamObjs.get(position);
			((TextView) convertView.findViewById(nameId)).setText(camObj.getName());
			((TextView) convertView.findViewById(didId)).setText(camObj.getDid());
			return convertView;
		}
	}
}
