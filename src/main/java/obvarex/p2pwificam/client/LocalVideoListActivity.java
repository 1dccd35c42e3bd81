/*
 * Lists one camera's recorded videos, grouped by day. It queries the database for the DID from the
 * cameraid extra, drops rows whose file no longer exists, and groups file paths by the date in
 * their names, newest day first. Each list row is a day, and tapping it opens
 * LocalVideoGridActivity with that day's paths. Data is built in onCreate and rebuilt on every
 * later onStart, which also switches between the list and a no-video message.
 */
package obvarex.p2pwificam.client;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CamObj;

import obvarex.p2pipcam.adapter.LocalVideoListActivityAdapter;
import obvarex.p2pipcam.utils.DataBaseHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalVideoListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private String TAG = "LocalVideoListActivity";
	private String strDID = "";
	private String cameraName = "";
	private DataBaseHelper helper = null;
	private List<String> groupList;
	private Map<String, ArrayList<String>> childMap;
	private ListView mListView = null;
	private TextView tvNoVideo = null;
	private TextView  tvCameraName=null;//摄像头名称
	private Button back = null;
	/**
	 * The shorter screen side, read before the layout is set. One fifth of it is passed to the
	 * adapter.
	 */
	private int wh;
	/**
	 * Stays false until the first onStart, so data loaded in onCreate is not queried again at
	 * once.
	 */
	private boolean isFirstStart = false;
	private LocalVideoListActivityAdapter mAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read first because findView() sets the title from cameraName.
		getDataFromOther();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int w = CamObj.m_nScreenWidth;
		int h = CamObj.m_nScreenHeigh;
		// For example, a 1080x1920 screen gives wh = 1080, so the adapter receives 216.
		wh = w > h ? h : w;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_picture);

		helper = DataBaseHelper.getInstance(LocalVideoListActivity.this);
		groupList = new ArrayList<String>();
		childMap = new HashMap<String, ArrayList<String>>();
		findView();
		initData();

		mAdapter = new LocalVideoListActivityAdapter(this,groupList,
				childMap,wh/5);

		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Later starts, such as returning from the grid screen, rebuild the data and push it into
		// the existing adapter.
		if (isFirstStart) {
			initData();
			mAdapter.updateGroup(groupList);
			mAdapter.updateChild(childMap);
			mAdapter.initBmp();
		} else {
			isFirstStart = true;
		}
		if (groupList.size() > 0){
			mListView.setVisibility(View.VISIBLE);
			tvNoVideo.setVisibility(View.GONE);
		}
		else {
			mListView.setVisibility(View.GONE);
			tvNoVideo.setVisibility(View.VISIBLE);
			tvNoVideo.setText(getResources().getString(R.string.no_video));
		}
	}

	private void findView() {
		((TextView)findViewById(R.id.tv_title)).setText(cameraName);
		mListView = findViewById(R.id.localpic_listview);
		tvNoVideo = findViewById(R.id.localpic_tv_nopic);
		
		tvCameraName = findViewById(R.id.tv_camera_setting);
		
		back = findViewById(R.id.back);
		back.setOnClickListener(this);
	}

	/**
	 * Both collections are cleared first so that a reload replaces the data rather than appending
	 * to it. groupList and childMap always hold the same date keys.
	 */
	private void initData() {
		groupList.clear();
		childMap.clear();
		Cursor cursor = helper.queryAllVideo(strDID);
		while (cursor.moveToNext()) {
			String filePath = cursor.getString(cursor.getColumnIndex("filepath"));

			try {
				File file = new File(filePath);
				// Rows whose file is gone are deleted from the database and skipped.
				if (!file.exists()) {
					boolean delResult = helper.deleteVideoOrPicture(strDID,filePath, "video", 0);
					System.out.println("localvideo delResult" + delResult);
					continue;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The group key is the first 10 characters of the file name after its '!' (names are
			// <DID>!<yyyy-MM-dd...>). Shorter names throw StringIndexOutOfBoundsException.
			String tempDate = filePath.substring(filePath.lastIndexOf("/") + 1);
			tempDate = tempDate.substring(tempDate.indexOf("!") + 1);
			String date = tempDate.substring(0, 10);

			Log.d("tag", "date:" + date);
			// Within a day, paths keep the order in which the cursor returned them.
			if (!groupList.contains(date)) {
				groupList.add(date);
				ArrayList<String> list = new ArrayList<String>();
				list.add(filePath);
				childMap.put(date, list);
			} else {
				childMap.get(date).add(filePath);
			}
		}
		cursor.close();
		// 日期大的放在前面
		Collections.sort(groupList, new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				// Plain reverse string order. With the zero-padded yyyy-MM-dd keys, this also puts
				// the latest day first.
				return rhs.compareTo(lhs);
			}
		});

	}

	@Override
	public void onClick(View v) {
		finish();
		overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void getDataFromOther() {
		Intent intent = getIntent();

		strDID = intent.getStringExtra("cameraid");
		cameraName = intent.getStringExtra("camera_name");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions match groupList because the adapter is built from, and updated with, the same
		// list.
		String date = groupList.get(position);
		ArrayList<String> list = childMap.get(date);

		Intent intent = new Intent(this, LocalVideoGridActivity.class);
		intent.putExtra("did", strDID);
		// The ArrayList is sent as a Serializable extra, together with the day key and the DID.
		intent.putExtra("list", list);
		intent.putExtra("date", date);
		intent.putExtra("camera_name", cameraName);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		groupList.clear();
		groupList = null;
		childMap.clear();
		childMap = null;
	}
}
