/*
 * Shows a list of strings, one row each, in the setting list layout; only the text is filled in.
 * The adapter holds the caller's list rather than a copy, so ClearAll empties the caller's list
 * too. getItem returns null and getItemId returns 0 for every position, so callers must identify
 * rows by position.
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

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoAdapter extends BaseAdapter 
{
	private LayoutInflater inflater = null;
	private Context context = null;
	/**
	 * This initial list is replaced by the constructor's argument.
	 */
	private List<String> listItems = new ArrayList<String>();
	public DeviceInfoAdapter(Context context, List<String> listItems)
	{
		this.context = context;
		this.listItems = listItems;
		inflater = LayoutInflater.from(context); 
	
	}

	@Override
	public int getCount()
	{
		return listItems.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		SettingListItem item = null;
		if(convertView == null)
		{
			item = new SettingListItem();
			convertView = inflater.inflate(R.layout.setting_list_item, null);
			item.SettingName = convertView.findViewById(R.id.settingName);
			item.SettingImg = convertView.findViewById(R.id.settingImg);
			convertView.setTag(item);
		}
		else
		{
			item = (SettingListItem) convertView.getTag();
		}
		
		// A null list entry or a position past the list's end fails here.
		item.SettingName.setText(listItems.get(position));
		return convertView;
	}
	
	/**
	 * Does not notify the list view; the caller needs notifyDataSetChanged for the empty list to
	 * show.
	 */
	public void ClearAll()
	{
		listItems.clear();
	}
	
	public final class SettingListItem
	{
		public TextView SettingName;				//设置名称
		public ImageView SettingImg;
	}
}
