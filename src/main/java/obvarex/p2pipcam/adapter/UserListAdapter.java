package obvarex.p2pipcam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import obvarex.p2pwificam.client.R;

import java.util.List;
import java.util.Map;

/**
 * The users of one role on the camera, one row per user name. The caller's list is held, not
 * copied, so refilling that list and notifying shows the new users.
 */
public class UserListAdapter extends BaseAdapter {
	private LayoutInflater listContainer = null;
	private List<Map<String, String>> userList = null;

	public UserListAdapter(Context context, List<Map<String, String>> userList) {
		this.userList = userList;
		listContainer = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public Object getItem(int position) {
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserListItem item = null;
		if (convertView == null) {
			item = new UserListItem();
			convertView = listContainer.inflate(R.layout.user_manager_list_item, null);
			item.userName = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(item);
		} else {
			item = (UserListItem) convertView.getTag();
		}
		item.userName.setText(userList.get(position).get("user_name"));
		return convertView;
	}

	/**
	 * Removes the user with this name and id; the caller notifies.
	 */
	public void delUser(String name, int uid) {
		for (int i = 0; i < userList.size(); i++) {
			Map<String, String> map = userList.get(i);
			if (name != null && name.equals(map.get("user_name")) && String.valueOf(uid).equals(map.get("user_uid"))) {
				userList.remove(i);
				return;
			}
		}
	}

	public final class UserListItem {
		public TextView userName;
	}
}
