/*
 * Supplies a list with one row per name in listItems, read directly, so changes to the caller's
 * list appear at the next notify. Each row uses the setting_list_item layout with its name text
 * and arrow image.
 */
package obvarex.p2pipcam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import obvarex.p2pwificam.client.R;

import java.util.List;

/**
 * The rows of a settings menu: one name a row with an arrow, on layout setting_list_item.
 */
public class SettingListAdapter extends BaseAdapter {
	private LayoutInflater listContainer = null;
	private List<String> listItems = null;

	public SettingListAdapter(Context context, List<String> listItems) {
		this.listItems = listItems;
		listContainer = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SettingListItem item = null;
		// A new row stores its name and image views in a SettingListItem tag, and a recycled one
		// takes them back from the tag, so only the name text is set again.
		if (convertView == null) {
			item = new SettingListItem();
			convertView = listContainer.inflate(R.layout.setting_list_item, null);
			item.SettingName = (TextView) convertView.findViewById(R.id.settingName);
			item.SettingImg = (ImageView) convertView.findViewById(R.id.settingImg);
			convertView.setTag(item);
		} else {
			item = (SettingListItem) convertView.getTag();
		}
		item.SettingName.setText(listItems.get(position));
		return convertView;
	}

	/**
	 * Holds a row's views; getView looks up SettingImg but never changes it, so the arrow keeps
	 * its layout image.
	 */
	public final class SettingListItem {
		public TextView SettingName;
		public ImageView SettingImg;
	}
}
