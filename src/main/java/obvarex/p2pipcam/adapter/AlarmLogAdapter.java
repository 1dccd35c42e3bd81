/*
 * Supplies an alarm list view with one row per AlarmLogBean, kept in a static list, so every
 * instance of this adapter reads and changes the same entries. addAlarmLog and clearAllAlarmLog
 * only change that list; the caller still has to notify the adapter before the rows redraw.
 */
package obvarex.p2pipcam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import obvarex.p2pipcam.bean.AlarmLogBean;
import obvarex.p2pwificam.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a camera's alarm log: camera name, alarm text and time.
 */
public class AlarmLogAdapter extends BaseAdapter {
	private LayoutInflater listContainer = null;
	/**
	 * Static, so entries added through one adapter show in any other, and clearAllAlarmLog empties
	 * them for all.
	 */
	public static List<AlarmLogBean> arrayList = new ArrayList<AlarmLogBean>();

	public AlarmLogAdapter(Context context) {
		listContainer = LayoutInflater.from(context);
	}

	public void addAlarmLog(AlarmLogBean bean) {
		arrayList.add(bean);
	}

	public void clearAllAlarmLog() {
		arrayList.clear();
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlarmLogItem item = null;
		// A new row keeps its three text views in an AlarmLogItem tag, so a recycled row skips the
		// findViewById lookups and only has its texts set again.
		if (convertView == null) {
			item = new AlarmLogItem();
			convertView = listContainer.inflate(R.layout.alarmlog_listitem, null);
			item.camName = (TextView) convertView.findViewById(R.id.alarm_log_cam_name);
			item.content = (TextView) convertView.findViewById(R.id.alarm_log_content);
			item.time = (TextView) convertView.findViewById(R.id.alarm_log_time);
			convertView.setTag(item);
		} else {
			item = (AlarmLogItem) convertView.getTag();
		}
		AlarmLogBean bean = arrayList.get(position);
		item.camName.setText(bean.getCamName());
		item.content.setText(bean.getContent());
		item.time.setText(bean.getCreatetime());
		return convertView;
	}

	public final class AlarmLogItem {
		public TextView camName;
		public TextView content;
		public TextView time;
	}
}
