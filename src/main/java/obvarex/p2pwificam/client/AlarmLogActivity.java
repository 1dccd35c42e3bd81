/*
 * Shows the stored alarm log of one camera and keeps it trimmed to 30 entries; the camera's id and
 * name come from the launching intent. initData is the single reload path. It clears the adapter,
 * reads every row for the camera from DataBaseHelper, shows the first 30 and deletes the rest from
 * the database, then switches between the list and the "no log" text. It runs on creation, when a
 * new intent arrives, after a long-press deletion is confirmed in a dialog, and whenever an
 * ALARM_LOG_ACTION broadcast arrives while the activity is alive.
 */
package obvarex.p2pwificam.client;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import obvarex.p2pipcam.adapter.AlarmLogAdapter;
import obvarex.p2pipcam.bean.AlarmLogBean;
import obvarex.p2pipcam.utils.DataBaseHelper;

public class AlarmLogActivity extends BaseActivity implements View.OnClickListener {
	public static final int ALARM_LOG_MSG = 0;
	public static final String ALARM_LOG_ACTION = "alarm_log_action";
	private Button btnBack = null;
	private ListView listView = null;
	public DataBaseHelper helper = null;
	public AlarmLogAdapter adapter = null;
	/**
	 * Camera id from the "cameraid" extra; every query and delete is keyed on it.
	 */
	private String did = "";
	private String camName = "";
	private TextView tvNoLog = null;
	/**
	 * Set on each long press and read later by the dialog's OK button, so the deletion targets the
	 * row pressed last.
	 */
	private String createTime = "";
	public String content = "";

	public AlarmLogBroad alarmlogbroad = null;
	public String phone_serise = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alarmlog);
		findView();
		// 判断手机品牌
		phone_serise = android.os.Build.MANUFACTURER;
		setListener();
		helper = DataBaseHelper.getInstance(AlarmLogActivity.this);
		adapter = new AlarmLogAdapter(AlarmLogActivity.this);
		listView.setAdapter(adapter);
		// The adapter is filled synchronously here, so the count check below sees the loaded rows.
		getDataFromOther();
		if (adapter.getCount() > 0) {
			listView.setVisibility(View.VISIBLE);
			tvNoLog.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			tvNoLog.setVisibility(View.VISIBLE);
		}
		alarmlogbroad = new AlarmLogBroad();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ALARM_LOG_ACTION);
		// The receiver registered here is unregistered in onDestroy.
		registerReceiver(alarmlogbroad, filter);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The row is read from the adapter's static list at the pressed position, which
				// follows the list view's order.
				createTime = AlarmLogAdapter.arrayList.get(position).getCreatetime();
				content = AlarmLogAdapter.arrayList.get(position).getContent();

				AlertDialog.Builder b = null;
				if (Build.VERSION.SDK_INT < 11) {
					b = new AlertDialog.Builder(AlarmLogActivity.this);
				} else {
					b = new AlertDialog.Builder(AlarmLogActivity.this,
							AlertDialog.THEME_TRADITIONAL);
				}
				b.setMessage(R.string.del_alert);
				b.setPositiveButton(R.string.str_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface d, int which) {
								helper.delAlarmLog(did, createTime);
								initData();
							}
						});
				b.setNegativeButton(R.string.str_cancel, null);
				b.show();

				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}

	private void getDataFromOther() {
		Intent intent = getIntent();
		did = intent.getStringExtra("cameraid");
		camName = intent.getStringExtra("camera_name");
		initData();
	}

	public void initData() {
		adapter.clearAllAlarmLog();
		Cursor cursor = helper.queryAllAlarmLog(did);
		if (cursor != null) {
			int i = 0;
			while (cursor.moveToNext()) {
				i++;
				// Example: with 35 rows, the first 30 in cursor order are shown and rows 31 to 35
				// are deleted from the database, so the next load finds 30.
				if (i <= 30) {
					String createtime = cursor.getString(cursor
							.getColumnIndex("createtime"));
					String content = cursor.getString(cursor
							.getColumnIndex("content"));
					AlarmLogBean bean = new AlarmLogBean();
					bean.setContent(content);
					bean.setCreatetime(createtime);
					bean.setCamName(camName);
					adapter.addAlarmLog(bean);
				} else {
					// 超过30条的旧记录删除
					String createtime = cursor.getString(cursor
							.getColumnIndex("createtime"));
					helper.delAlarmLog(did, createtime);
				}
			}
			cursor.close();
			// If the query gives no cursor, the adapter stays empty after the clear above and the
			// lines below show the "no log" text.
			adapter.notifyDataSetChanged();
		}
		listView.setVisibility(adapter.getCount() > 0 ? View.VISIBLE : View.GONE);
		tvNoLog.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * Refreshes the list when an ALARM_LOG_MSG message arrives; any other message only gets the
	 * default handling.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == ALARM_LOG_MSG) {
				adapter.notifyDataSetChanged();
			}
			super.handleMessage(msg);
		};
	};

	private void setListener() {
		btnBack.setOnClickListener(this);
	}

	private void findView() {
		btnBack = findViewById(R.id.back);
		listView = findViewById(R.id.listView1);
		tvNoLog = findViewById(R.id.no_log);
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent lets getDataFromOther read the new camera id and name
		// instead of the ones from launch.
		setIntent(intent);
		getDataFromOther();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter = null;
		if (alarmlogbroad != null) {
			unregisterReceiver(alarmlogbroad);
		}
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels the notification posted with id 0 once the log screen goes away.
		nm.cancel(0);
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back: {
			// Leaving through back resets the static message count on MainActivity to zero.
			MainActivity.showMsgCount = 0;
			// 判断手机品牌
			if (phone_serise.equalsIgnoreCase("Xiaomi")) {
			} else if (phone_serise.equalsIgnoreCase("sony")) {
			} else if (phone_serise.equalsIgnoreCase("samsung")) {
			}
			finish();
			// The transition animation is set right after finish so it applies to this closing
			// transition.
			overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
			break;
		}
		default:
			break;
		}

	}

	public class AlarmLogBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String act = intent.getAction();
			// Only ALARM_LOG_ACTION is in the filter, so every delivered intent matches here and
			// triggers a reload from the database.
			if (act.equals(ALARM_LOG_ACTION)) {
				initData();
			}
		}
	}

}
