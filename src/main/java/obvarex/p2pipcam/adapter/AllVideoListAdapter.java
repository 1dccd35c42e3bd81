/*
 * Fills a list with one row per MovieInfo of the caller's list, which getCount and getView read
 * directly. Each row shows the name, the formatted time, the size, and the camera name with a
 * channel label.
 */
package obvarex.p2pipcam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import obvarex.p2pipcam.bean.MovieInfo;
import obvarex.p2pwificam.client.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * The phone recordings of one NVR channel (AllRemoteCheckActivity). It shows the caller's list
 * itself, so a removal there shows after notifyDataSetChanged.
 */
public class AllVideoListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<MovieInfo> movieInfos;
	private int channel;
	/**
	 * One formatter per adapter, used only from getView, turns each recording's date into
	 * year-month-day hours:minutes:seconds text.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public AllVideoListAdapter(Context context, ArrayList<MovieInfo> movieInfos, int channel) {
		this.inflater = LayoutInflater.from(context);
		this.movieInfos = movieInfos;
		this.channel = channel;
	}

	@Override
	public int getCount() {
		return movieInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return movieInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; all four text views are set again below, so nothing
		// from its earlier file stays.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.all_load_list_item, null);
		}
		// The label adds one to the zero-based channel, so channel 0 is shown as _1 after the
		// camera name.
		MovieInfo info = movieInfos.get(position);
		((TextView) convertView.findViewById(R.id.file_name)).setText(info.getVideoName());
		((TextView) convertView.findViewById(R.id.file_time)).setText(format.format(info.getDate()));
		((TextView) convertView.findViewById(R.id.file_size)).setText(info.getSize());
		((TextView) convertView.findViewById(R.id.file_camer)).setText(
				info.getCamerName() + "  " + convertView.getResources().getString(R.string.channel)
						+ "_" + (channel + 1));
		return convertView;
	}
}
