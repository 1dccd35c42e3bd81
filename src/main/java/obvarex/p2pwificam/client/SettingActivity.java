/*
 * Presents the settings menu for one camera and sends each tap to a child settings screen, or to a
 * reboot or factory-restore command. The camera is picked from the shared camera list by the
 * "camobj_index" extra. onCreate resolves the camera first, then builds the item lists, which
 * depend on the camera's product series, then binds views and adapters, so each step needs the one
 * before it. Child screens receive the same index rather than the camera object. A "myback"
 * receiver is registered in onStart and removed in onDestroy, so that broadcast can close this
 * screen.
 */
package obvarex.p2pwificam.client;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CamObj;

import obvarex.p2pipcam.adapter.DeviceInfoAdapter;
import obvarex.p2pipcam.adapter.SettingListAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class SettingActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener {

	private ListView mListView = null;

	private List<String> listItems;

	public static final String SHARE_TYPE = "share_type";

	/**
	 * These are the row positions in listItems as initData builds them, and onItemClick matches
	 * the tapped position against them. Reordering the adds in initData means changing these
	 * values too. For example, alarm is the fourth add, at index 3, which matches ALARM.
	 */
	private final int WIFI = 0;
	private final int USER = 1;
	private final int ALARM = 3;
	private final int DATETIME = 2;
	private final int MAIL = 5;
	private final int FTP = 4;
	private final int SDCard = 6;
	private final int OTHERSETTING = 7;
	private final int DEVICEMAINCE = 8;
	private final int DEVICEINFO = 9;
	private final int OSDSETTING = 10;
	public final int DEVICE_INFO = 11;
	public final int REBOOT_DEVICE = 12;
	private TextView tvCameraName = null;
	private Button btnBack = null;
	/**
	 * This stays null until onStart registers it, and the null check there keeps later onStart
	 * calls from registering a second receiver.
	 */
	private MyBackBrod myBackBrod = null;
	public String infoListView = "";
	private List<String> infolistItems;
	private ListView info_list_view;

	/**
	 * The value -1 means no camera index was passed, and it is forwarded unchanged to every child
	 * screen.
	 */
	private int m_curIndex = -1;
	/**
	 * This stays null when no index was passed or the shared list is empty; the reboot and restore
	 * handlers check for that.
	 */
	private CamObj m_curCamObj= null;

	public static String sFWDProductType = "";
	private String m_strFilePlayback = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before initData, which reads the product series from the resolved camera.
		getDataFromOther();
		// Window features have to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting);

		// initData fills the lists that findView hands to the reboot and restore adapters, so it
		// has to come first.
		initData();
		findView();
		SettingListAdapter adapter = new SettingListAdapter(this, listItems);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		tvCameraName.setText(getResources().getString(R.string.setting));

		info_list_view.setAdapter(new DeviceInfoAdapter(this, infolistItems));
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (myBackBrod == null) {
			myBackBrod = new MyBackBrod();
			IntentFilter filter = new IntentFilter();
			filter.addAction("myback");
			registerReceiver(myBackBrod, filter);
		}
	}

	private void getDataFromOther()
	{
		m_curIndex = getIntent().getIntExtra("camobj_index", -1);
		// The camera is resolved only when an index was passed and the shared list holds at least
		// one camera; otherwise m_curCamObj stays null.
		if( m_curIndex >= 0 && IpcamClientActivity.ms_arrCamObjs.size() > 0 )
		{
			m_curCamObj = IpcamClientActivity.ms_arrCamObjs.get(m_curIndex);
			m_curCamObj.getCameraParam();
		}
	}

	private void initData() {

		// With no camera the series stays empty, so neither check below matches and every item is
		// added.
		String strSeries = "";
		if(m_curCamObj != null)
			strSeries = m_curCamObj.getProductSeriesStr();


		listItems = new ArrayList<String>();
		Resources r = getResources();
		listItems.add(r.getString(R.string.setting_wifi));
		listItems.add(r.getString(R.string.user_manager));
		listItems.add(r.getString(R.string.setting_time));
		listItems.add(r.getString(R.string.setting_alerm));
		listItems.add(r.getString(R.string.setting_ftp));
		listItems.add(r.getString(R.string.setting_mail));
		listItems.add(r.getString(R.string.setting_sdcard));
		listItems.add(r.getString(R.string.other_setting));
		listItems.add(getResources().getString(R.string.device_maintenance));
		// For series "L" the device-info row is left out, so the main list has nine rows and
		// position DEVICEINFO (9) is never tapped.
		if(!strSeries.equals("L"))//not'L'serial camera
			listItems.add(getResources().getString(R.string.device_info));


		infolistItems = new ArrayList<String>();
		rebootlistitem = new ArrayList<String>();
		restorelistitem = new ArrayList<String>();

		// For series "M1" the reboot list stays empty, so its list view shows no row to tap; the
		// restore row is added for every series.
		if( !strSeries.equals("M1") )//not 'M1' serial camera
			rebootlistitem.add(r.getString(R.string.reboot_device));
		restorelistitem.add(getResources().getString(R.string.restore_to_default));
	}

	private void findView() {
		mListView = findViewById(R.id.settinglist);
		info_list_view = findViewById(R.id.infolistview);
		tvCameraName = findViewById(R.id.tv_camera_setting);
		btnBack = findViewById(R.id.back);
        btnBack.setOnClickListener(this);
		// Any row in this list opens the device-info screen, and the position is not consulted.
		info_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(SettingActivity.this, DeviceInfoActivity.class);
				intent.putExtra("camobj_index", m_curIndex);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);

			}
		});

		rebootlistview = findViewById(R.id.rebootlistview);
		rebootlistview.setAdapter(new DeviceInfoAdapter(this, rebootlistitem));
		rebootlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				AlertDialog.Builder builder = null;

				// The Builder constructor that takes a theme exists only from Honeycomb on, so
				// older systems fall back to the default-theme constructor.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					builder = new AlertDialog.Builder(SettingActivity.this);
				}
				else
				{
					builder = new AlertDialog.Builder(SettingActivity.this, AlertDialog.THEME_TRADITIONAL);
				}

				builder.setTitle(getResources().getString(R.string.is_reboot_device));
				builder.setPositiveButton(getResources().getString(R.string.str_ok),new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which)
								{
									// With no camera, OK just closes the dialog. A return of 0
									// from setRebootDevice counts as success and closes this
									// screen; any other value keeps it open with a failure toast.
									if( m_curCamObj != null )
									{
										if(m_curCamObj.setRebootDevice() == 0){
											showToast(R.string.reboot_device_success);
											finish();
											overridePendingTransition(
													R.anim.in_from_right,
													R.anim.out_to_left);
										}else {
											showToast(R.string.reboot_device_fail);
										}
									}
								}
							});
					// A null listener makes Cancel only dismiss the dialog.
					builder.setNegativeButton(getResources().getString(R.string.str_cancel), null);
					builder.show();
				}
		});
		restoreFactoryListView = findViewById(R.id.restore_factory_listview);
		restoreFactoryListView.setAdapter(new DeviceInfoAdapter(this, restorelistitem));
		restoreFactoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
				restoreToDefault();
			}
		});

	}

	/**
	 * Asks for confirmation with a three-line message, then sends the factory-restore command when
	 * OK is pressed.
	 */
	@SuppressWarnings("deprecation")
	public void restoreToDefault() {
		AlertDialog.Builder builder = null;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder(SettingActivity.this);
		}
		else
		{
			builder = new AlertDialog.Builder(SettingActivity.this, AlertDialog.THEME_TRADITIONAL);
		}

		builder.setMessage(getResources().getString(R.string.whether_maintenance1)+"\n"+getResources().getString(R.string.whether_maintenance2)+"\n"+getResources().getString(R.string.whether_maintenance3));
		builder.setPositiveButton(
				getResources().getString(R.string.str_ok),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Without a camera nothing is sent. A return of 0 counts as success; any
						// other value only shows the failure toast.
						if( m_curCamObj == null )
							return;
						if( m_curCamObj.setRestoreFactory() == 0 ){

							showToast(R.string.restore_default_success);
							// The "myback" broadcast reaches every receiver registered for that
							// action, this screen's own MyBackBrod included, so any other screen
							// listening for it closes as well.
							sendBroadcast(new Intent("myback"));
							finish();
							// The backward slide pair is used here, the reverse of the one used
							// when opening child screens.
							overridePendingTransition(R.anim.out_to_right,
									R.anim.in_from_left);
						}else {
							showToast(R.string.restore_default_fail);
						}
					}
				});
		builder.setNegativeButton(
				getResources().getString(R.string.str_cancel), null);
		builder.show();
	}

	private ListView rebootlistview;
	private List<String> rebootlistitem;
	public ListView restoreFactoryListView;
	public List<String> restorelistitem;

	/**
	 * Each known position opens its settings screen, passing the camera index as "camobj_index". A
	 * position with no case does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = null;
		switch (position) {
		case WIFI:
			intent = new Intent(SettingActivity.this, SettingWifiActivity.class);
			intent.putExtra("camobj_index", m_curIndex);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			break;
		case USER:
			intent = new Intent(SettingActivity.this,UserListActivity.class);
			intent.putExtra("camobj_index", m_curIndex);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			break;
		case DATETIME:
			intent = new Intent(SettingActivity.this,SettingDateActivity.class);
			intent.putExtra("camobj_index", m_curIndex);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			break;
		case ALARM:
			intent = new Intent(SettingActivity.this,SettingAlarmActivity.class);
			intent.putExtra("camobj_index", m_curIndex);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			break;
		case FTP:
			intent = new Intent(SettingActivity.this,SettingFtpActivity.class);
			intent.putExtra("camobj_index", m_curIndex);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			break;
		case MAIL:
			intent = new Intent(SettingActivity.this,SettingMailActivity.class);
			intent.putExtra("camobj_index", m_curIndex);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			break;
		case SDCard:
			intent = new Intent(SettingActivity.this,SettingSDCardActivity.class);
			intent.putExtra("camobj_index", m_curIndex);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			break;
		case OTHERSETTING:
			intent = new Intent(SettingActivity.this,OtherSettingActivity.class);
			intent.putExtra("camobj_index", m_curIndex);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			break;
		case DEVICEMAINCE:
			intent = new Intent(SettingActivity.this,MaintenanceActivity.class);
			intent.putExtra("camobj_index", m_curIndex);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			break;
		case DEVICEINFO:
			intent = new Intent(SettingActivity.this,DeviceInfoActivity.class);
			intent.putExtra("camobj_index", m_curIndex);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			break;
		}
	}

	/**
	 * Only the back button is wired to this listener, so any click here closes the screen with the
	 * backward slide.
	 */
	@Override
	public void onClick(View v) {
			finish();
			overridePendingTransition(R.anim.out_to_right,R.anim.in_from_left);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		listItems.clear();
		listItems = null;
		// Unregistering only when the receiver is non-null pairs with the guarded registration in
		// onStart.
		if (myBackBrod != null) {
			unregisterReceiver(myBackBrod);
		}
	}

	/**
	 * Closes this screen when an intent with action "myback" arrives, such as the one
	 * restoreToDefault sends after a successful restore; the action check ignores anything else.
	 */
	class MyBackBrod extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("myback".equals(action)) {
				finish();
				overridePendingTransition(R.anim.out_to_right,
						R.anim.in_from_left);
			}
		}
		
	}
}
