/*
 * The screen has two lists. The first holds the cameras that can push alarms, whose adapter and
 * count view are static so CameraIMNListAdapter can update them. The second is a fixed two-row
 * list. The count starts from the "push_selectNum" preference and is then kept current by the
 * adapter. Only the second row reacts to a tap here, opening MoreCameraActivity. BACK uses the
 * two-press leave.
 */
package obvarex.p2pwificam.client;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import obvarex.p2pipcam.adapter.CameraIMNListAdapter;
import obvarex.p2pipcam.adapter.MoreListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The More tab: the cameras that can push alarms, each with its push choice and the count of the
 * chosen ones; the switch for receiving alarm messages; a row that opens MoreCameraActivity.
 */
public class MoreInformationActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/** The count of the cameras chosen for push, written by CameraIMNListAdapter. */
	public static TextView selectNum = null;
	public static CameraIMNListAdapter imn_listAdapter = null;

	private ListView imnListView = null;
	private ListView moreListView = null;
	private List<String> listItems = null;
	private List<String> moreMsgItems = null;
	public MoreListAdapter moreAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_camera);

		((TextView) findViewById(R.id.textview_add_camera)).setText(R.string.main_more);
		findViewById(R.id.imn_push_line).setVisibility(View.VISIBLE);
		selectNum = (TextView) findViewById(R.id.selectNum);
		SharedPreferences p = getSharedPreferences(CameraIMNListAdapter.SHARE_PUSH_INFO, Context.MODE_APPEND);
		// Until a push choice has been saved, the count reads 0.
		selectNum.setText(p.getInt("push_selectNum", 0) + "");

		imnListView = (ListView) findViewById(R.id.imncameralistline);
		imnListView.setVisibility(View.VISIBLE);
		imn_listAdapter = new CameraIMNListAdapter(this);
		imnListView.setAdapter(imn_listAdapter);

		listItems = new ArrayList<String>();
		moreMsgItems = new ArrayList<String>();
		Resources resources = getResources();
		listItems.add(resources.getString(R.string.main_receive_baojing));
		listItems.add(resources.getString(R.string.about));
		// The message list matches listItems index for index, with an empty message for each of
		// the two rows.
		moreMsgItems.add("");
		moreMsgItems.add("");
		moreListView = (ListView) findViewById(R.id.more_camera_list);
		moreAdapter = new MoreListAdapter(this, listItems, moreMsgItems, true);
		moreListView.setAdapter(moreAdapter);
		moreListView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on resume shows camera and push changes made on other screens.
		imn_listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row 0, receiving alarm messages, does nothing on a tap in this handler.
		if (position == 1) {
			startActivity(new Intent(this, MoreCameraActivity.class));
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// BACK is consumed here: a toast first, then a second press within 3 s broadcasts
			// "back".
			backTwiceToLeave();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
