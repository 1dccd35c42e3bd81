package obvarex.p2pipcam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import obvarex.p2pipcam.bean.RecFileInfo;
import obvarex.p2pwificam.client.IpcamClientActivity;
import obvarex.p2pwificam.client.R;

import java.util.ArrayList;

/**
 * The SD-card recordings of the camera at camObjIndex (its getRecFileInfoList(), which grows
 * with each page the camera sends): row i is file i, with its name and length. The rows are
 * taken from the list when the screen notifies (the camera fills it on its own thread). The
 * selected row (the one being played) is highlighted.
 */
public class AllVideoCheckAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private int camObjIndex;
	private int selectItem = -1;
	private ArrayList<RecFileInfo> rows;

	public AllVideoCheckAdapter(Context context, int camObjIndex, int nType) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.camObjIndex = camObjIndex;
		this.rows = getList();
	}

	private ArrayList<RecFileInfo> getList() {
		if (camObjIndex < 0 || camObjIndex >= IpcamClientActivity.ms_arrCamObjs.size()) {
			return new ArrayList<RecFileInfo>();
		}
		ArrayList<RecFileInfo> list = IpcamClientActivity.ms_arrCamObjs.get(camObjIndex).getRecFileInfoList();
		synchronized (list) {
			return new ArrayList<RecFileInfo>(list);
		}
	}

	@Override
	public void notifyDataSetChanged() {
		rows = getList();
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		rows = getList();
		super.notifyDataSetInvalidated();
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.playbacktf_listitem, null);
		}
		RecFileInfo info = rows.get(position);
		String path = info.getChFilePath();
		((TextView) convertView.findViewById(R.id.takepic_date)).setText(
				path.substring(path.lastIndexOf('/') + 1));
		int sec = info.getnTimeLen_sec();
		((TextView) convertView.findViewById(R.id.takevideo_time)).setText(
				String.format("%02d:%02d:%02d", sec / 3600, sec % 3600 / 60, sec % 60));
		convertView.setBackgroundColor(position == selectItem
				? context.getResources().getColor(R.color.recordremind_background)
				: 0x00000000);
		return convertView;
	}
}
