/*
 * Feeds a list with rows built from two parallel lists: listItems gives the titles and
 * moreMsgItems the line under each, so moreMsgItems needs at least as many entries as listItems.
 * When isShowSwitch is set, row 0 shows a check box instead of the arrow image. The constructor
 * loads the alarm flag from preferences into the static isreceive_baojing_check, and the check box
 * writes both the flag and the preference.
 */
package obvarex.p2pipcam.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import obvarex.p2pwificam.client.R;

import java.util.List;

/**
 * Rows of the More screens: a title, a line under it and an arrow. With isShowSwitch the first row
 * is the switch for receiving alarm messages, whose value is kept in isreceive_baojing_check and
 * saved under prefs "share_receive_alarm".
 */
public class MoreListAdapter extends BaseAdapter {
	public static final String SHARE_RECEIVE_ALARM = "share_receive_alarm";
	public static final String RECEIVE_BAOJING_CHECK = "isreceive_baojing_check";
	/** Whether alarm messages are received; MainActivity.onTextMessage obeys it. */
	public static boolean isreceive_baojing_check = true;

	private Context context = null;
	private LayoutInflater listContainer = null;
	private List<String> listItems = null;
	private List<String> moreMsgItems = null;
	private boolean isShowSwitch = false;

	public MoreListAdapter(Context context, List<String> listItems, List<String> moreMsgItems, boolean isShowSwitch) {
		this.context = context;
		this.listItems = listItems;
		this.moreMsgItems = moreMsgItems;
		this.isShowSwitch = isShowSwitch;
		listContainer = LayoutInflater.from(context);
		SharedPreferences p = context.getSharedPreferences(SHARE_RECEIVE_ALARM, Context.MODE_APPEND);
		// Reloaded on each construction, and true when nothing has been saved yet.
		isreceive_baojing_check = p.getBoolean(RECEIVE_BAOJING_CHECK, true);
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
		MoreListItem item = null;
		// Views are kept in a MoreListItem tag, so a recycled row is refilled without lookups.
		if (convertView == null) {
			item = new MoreListItem();
			convertView = listContainer.inflate(R.layout.more_list_item, null);
			item.moreName = (TextView) convertView.findViewById(R.id.moreName);
			item.moreVersion = (TextView) convertView.findViewById(R.id.moreVersion);
			item.moreImg = (ImageView) convertView.findViewById(R.id.moreImg);
			item.slipSwitch = (CheckBox) convertView.findViewById(R.id.main_myslipswitch);
			convertView.setTag(item);
		} else {
			item = (MoreListItem) convertView.getTag();
		}
		item.moreName.setText(listItems.get(position));
		item.moreVersion.setText(moreMsgItems.get(position));
		// Cleared first, because setChecked below would otherwise fire a listener left from the
		// row's earlier use and save its value.
		item.slipSwitch.setOnCheckedChangeListener(null);
		// Only row 0 of a switch-enabled list carries the alarm switch.
		if (isShowSwitch && position == 0) {
			item.slipSwitch.setVisibility(View.VISIBLE);
			item.moreImg.setVisibility(View.GONE);
			item.slipSwitch.setChecked(isreceive_baojing_check);
			item.slipSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					isreceive_baojing_check = isChecked;
					SharedPreferences.Editor editor = context.getSharedPreferences(SHARE_RECEIVE_ALARM, Context.MODE_APPEND).edit();
					editor.putBoolean(RECEIVE_BAOJING_CHECK, isChecked);
					// commit writes synchronously, so the preference is stored before the listener
					// returns.
					editor.commit();
				}
			});
		} else {
			// A recycled view that was row 0 still has its switch shown, so every other row resets
			// both visibilities.
			item.slipSwitch.setVisibility(View.GONE);
			item.moreImg.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public final class MoreListItem {
		public TextView moreName;
		public TextView moreVersion;
		public ImageView moreImg;
		public CheckBox slipSwitch;
	}
}
