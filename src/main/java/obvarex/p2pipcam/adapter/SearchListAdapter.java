package obvarex.p2pipcam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import obvarex.p2pwificam.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Cameras found by a LAN search, shown as the chooser of AddCameraActivity. AddCamera is called
 * on the SDK's callback thread, the rest on the UI thread.
 */
public class SearchListAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private ArrayList<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

	public SearchListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public synchronized void ClearAll() {
		listItems.clear();
	}

	/** Adds one search reply; false when its DID is already in the list (a repeated reply). */
	public synchronized boolean AddCamera(String mac, String name, String did) {
		for (Map<String, Object> item : listItems) {
			if (did.equals(item.get("cameraid"))) {
				return false;
			}
		}
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("camera_mac", mac);
		item.put("camera_name", name);
		item.put("cameraid", did);
		listItems.add(item);
		return true;
	}

	public synchronized Map<String, Object> getItemContent(int position) {
		if (position < 0 || position >= listItems.size()) {
			return null;
		}
		return listItems.get(position);
	}

	@Override
	public synchronized int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemContent(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_list_item, parent, false);
		}
		Map<String, Object> item = getItemContent(position);
		if (item != null) {
			((TextView) convertView.findViewById(R.id.searchDevName)).setText((String) item.get("camera_name"));
			((TextView) convertView.findViewById(R.id.searchDevID)).setText((String) item.get("cameraid"));
		}
		return convertView;
	}
}
