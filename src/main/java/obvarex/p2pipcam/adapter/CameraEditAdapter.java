package obvarex.p2pipcam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.example.samplesep2p_appsdk.CamObj;

import obvarex.p2pwificam.client.IpcamClientActivity;
import obvarex.p2pwificam.client.R;

import java.util.ArrayList;

/**
 * The camera list in edit mode: the same cameras (IpcamClientActivity.ms_arrCamObjs) with their selection
 * (CamObj.isSelected), which the list's check boxes also set. Selecting here redraws the camera list as
 * well, so its check boxes and its count of cameras to delete follow.
 */
public class CameraEditAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;

	public CameraEditAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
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

	public CamObj getItemCamera(int position) {
		return IpcamClientActivity.ms_arrCamObjs.get(position);
	}

	/** Selects (true) or clears (false) every camera. */
	public void selectAll(boolean select) {
		synchronized (IpcamClientActivity.ms_arrCamObjs) {
			for (CamObj camObj : IpcamClientActivity.ms_arrCamObjs) {
				camObj.setSelected(select);
			}
		}
	}

	/** Inverts each camera's selection. */
	public void reverseSelect(boolean reselect) {
		synchronized (IpcamClientActivity.ms_arrCamObjs) {
			for (CamObj camObj : IpcamClientActivity.ms_arrCamObjs) {
				camObj.setSelected(!camObj.isSelected());
			}
		}
	}

	/** The DIDs of the selected cameras, for the caller to delete; their selection is cleared. */
	public ArrayList<String> delCamera() {
		ArrayList<String> dids = new ArrayList<String>();
		synchronized (IpcamClientActivity.ms_arrCamObjs) {
			for (CamObj camObj : IpcamClientActivity.ms_arrCamObjs) {
				if (camObj.isSelected()) {
					dids.add(camObj.getDid());
					camObj.setSelected(false);
				}
			}
		}
		return dids;
	}

	/**
	 * The camera of oldDid (or of newDid, when the list adapter has renamed the shared CamObj already) gets the
	 * new DID, name, user and password; false if there is none.
	 */
	public boolean modifyCamera(String oldDid, String newDid, String name, String user, String pwd) {
		synchronized (IpcamClientActivity.ms_arrCamObjs) {
			for (CamObj camObj : IpcamClientActivity.ms_arrCamObjs) {
				if (camObj.getDid().equals(oldDid) || camObj.getDid().equals(newDid)) {
					camObj.setDid(newDid);
					camObj.setName(name);
					camObj.setUser(user);
					camObj.setPwd(pwd);
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (IpcamClientActivity.listAdapter != null) {
			IpcamClientActivity.listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = inflater.inflate(R.layout.camera_edit_listitem, null);
		}
		final CamObj camObj = IpcamClientActivity.ms_arrCamObjs.get(position);
		CheckBox cbx = (CheckBox) row.findViewById(R.id.camera_edit_cbx);
		cbx.setOnCheckedChangeListener(null);
		cbx.setChecked(camObj.isSelected());
		cbx.setText(camObj.getName() + "  " + camObj.getDid());
		cbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				camObj.setSelected(isChecked);
			}
		});
		return row;
	}
}
