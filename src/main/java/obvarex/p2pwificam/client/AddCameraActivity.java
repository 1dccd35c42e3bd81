/*
 * Lets the user enter or edit a camera's name, user, password and DID, and fills those fields from
 * a LAN search or a code-scan result. A search runs CamObj.startSearchInLAN on a background
 * thread, and responses arrive through onLANSearch into listAdapter. After SEARCH_TIME,
 * updateThread stops the search and posts message 1 to updateListHandler, which shows a pick
 * dialog or a toast. On done, the input is validated and then added to or updated in the shared
 * IpcamClientActivity list and the database, and MainActivity is started with the values as
 * extras. A newly added camera reports snapshots and connect status back through updateMsg and
 * MsgHandler, which refresh the shared list.
 */
package obvarex.p2pwificam.client;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.samplesep2p_appsdk.CallbackService;
import com.example.samplesep2p_appsdk.CamObj;
import com.example.samplesep2p_appsdk.IAVListener;
import com.p2p.SEARCH_RESP;
import com.p2p.SEP2P_AppSDK;

import obvarex.p2pipcam.adapter.SearchListAdapter;
import obvarex.p2pipcam.utils.DataBaseHelper;
import obvarex.p2pipcam.zxingtwodimensioncode.CaptureActivity;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the click listener for its own buttons, as the LAN search callback registered in
 * onCreate, and as the audio/video listener of a camera added in done; of the listener methods
 * only updateMsg does any work.
 */
public class AddCameraActivity extends BaseActivity implements View.OnClickListener, CallbackService.ILANSearch,
		IAVListener {
	private EditText devNameEdit = null;
	private EditText userEdit = null;
	private EditText pwdEdit = null;
	private EditText didEdit = null;

	private Button back = null;
	private Button done = null;

	/**
	 * These are filled from the launching intent only when a camera_option extra is present, and
	 * otherwise stay empty. strOldDID picks the camera to update in edit mode and is sent back as
	 * camera_old_id.
	 */
	private String strName = "";
	private String strUser = "";
	private String strPwd = "";
	private String strOldDID = "";

	/**
	 * 0xFFFF means no camera_option extra was given. A value of 2 selects edit mode, both for the
	 * title and for the update path in done. done turns 0xFFFF into 1 before sending it.
	 */
	private int option = 0xFFFF;
	private TextView textViewAddCamera = null;

	/**
	 * Sent as the camera_type extra; no code in this class changes it from 1.
	 */
	private int CameraType = 1;
	private TextView btnSearchCamera = null; // search LAN Cam

	private SearchListAdapter listAdapter = null;
	private ProgressDialog progressdlg = null;
	/**
	 * False until the first search starts. While it is true, the search button reopens the last
	 * results instead of searching again; an empty result sets it back to false.
	 */
	private boolean isSearched = false;
	/**
	 * Milliseconds the LAN search runs before updateThread stops it and shows what was found.
	 */
	public final static int SEARCH_TIME = 3000;
	public final static String SHARE_ADMIN_NAME = "share_admin";
	/**
	 * The what code posted to MsgHandler to refresh the shared camera list.
	 */
	public final static int SNAPSHOT = 8;
	public String camName = "";
	private int m_curIndex = -1;
	private CamObj m_curCamObj = null;
	public RelativeLayout guide_line_relay = null;
	public String phoneModel = "";
	/**
	 * True while the password is shown as plain text; a tap on the password field's right icon
	 * flips it.
	 */
	public boolean isShowOrHidePwd = false;
	/**
	 * Holds the camera created by the last done() call for a new camera; it is null for an edit or
	 * when the shared list returned no object.
	 */
	public CamObj objTmp = null;
	public DataBaseHelper add_helper = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_camera);
		add_helper = DataBaseHelper.getInstance(AddCameraActivity.this);
		Intent it = getIntent();
		option = it.getIntExtra("camera_option", 0xFFFF);
		if (option != 0xFFFF) {
			strName = it.getStringExtra("camera_name");
			strOldDID = it.getStringExtra("cameraid");
			strUser = it.getStringExtra("camera_user");
			strPwd = it.getStringExtra("camera_pwd");
		}
		m_curIndex = it.getIntExtra("camobj_index", -1);
		if (m_curIndex >= 0) {
			m_curCamObj = IpcamClientActivity.ms_arrCamObjs.get(m_curIndex);
		}
		progressdlg = new ProgressDialog(this, AlertDialog.THEME_TRADITIONAL);
		progressdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressdlg.setMessage(getString(R.string.searching_tip));
		listAdapter = new SearchListAdapter(this);
		// findView must run before InitParams, which sets text and click listeners on the views
		// that findView looks up.
		findView();
		InitParams();
		// Registers this activity so that LAN search responses reach onLANSearch.
		CallbackService.setLANSearchInterface(this);
	}

	@Override
	protected void onPause() {
		if (progressdlg != null) {
			// Hides the search spinner whenever the activity leaves the foreground; stopping the
			// search itself is left to onStop and onDestroy.
			progressdlg.dismiss();
		}
		overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
		super.onPause();
	}

	private void InitParams() {
		if (option == 2) {
			textViewAddCamera.setText(R.string.edit_camera);
		} else {
			textViewAddCamera.setText(R.string.add_camera);
		}
		if (option != 0xFFFF) {
			devNameEdit.setText(strName);
			userEdit.setText(strUser);
			pwdEdit.setText(strPwd);
			didEdit.setText(strOldDID);
		}
		back.setOnClickListener(this);
		done.setOnClickListener(this);
		btnSearchCamera.setOnClickListener(this);
	}

	@Override
	protected void onStop() {
		if (progressdlg != null) {
			progressdlg.dismiss();
			// progressdlg is created in onCreate, so this branch stops any running LAN search on
			// every stop.
			CamObj.stopSearchInLAN();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (progressdlg != null) {
			progressdlg.dismiss();
			CamObj.stopSearchInLAN();
		}
		super.onDestroy();
	}

	/**
	 * Starts the LAN search off the UI thread; it is stopped later by updateThread or by onStop
	 * and onDestroy.
	 */
	private class SearchThread implements Runnable {
		@Override
		public void run() {
			CamObj.startSearchInLAN();
		}
	}

	/**
	 * Clears the old results, shows the spinner, starts the search and schedules updateThread 3000
	 * ms later. A Refresh tap in the result dialog runs this whole cycle again.
	 */
	private void startSearch() {
		listAdapter.ClearAll();
		progressdlg.setMessage(getString(R.string.searching_tip));
		progressdlg.show();
		new Thread(new SearchThread()).start();
		updateListHandler.postDelayed(updateThread, SEARCH_TIME);
	}

	/**
	 * Runs on updateListHandler's thread after SEARCH_TIME. It stops the search, hides the
	 * spinner, then hands off to message 1 so the results are shown as a separate step.
	 */
	Runnable updateThread = new Runnable() {
		@Override
		public void run() {
			CamObj.stopSearchInLAN();
			progressdlg.dismiss();
			Message msg = updateListHandler.obtainMessage();
			msg.what = 1;
			updateListHandler.sendMessage(msg);
		}
	};

	Handler updateListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				listAdapter.notifyDataSetChanged();
				// With results, a dialog lists them. Picking one fills the name and DID, sets the
				// user to "admin" and clears the password. With no results, a toast is shown and
				// isSearched is reset so the next tap searches again.
				if (listAdapter.getCount() > 0) {
					AlertDialog.Builder builder;
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						builder = new AlertDialog.Builder(AddCameraActivity.this);
					} else {
						builder = new AlertDialog.Builder(AddCameraActivity.this, AlertDialog.THEME_TRADITIONAL);
					}
					builder.setTitle(getResources().getString(R.string.add_search_result));
					builder.setPositiveButton(getResources().getString(R.string.refresh),
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startSearch();
						}
					});
					builder.setNegativeButton(getResources().getString(R.string.str_cancel), null);
					builder.setAdapter(listAdapter, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Map<String, Object> item = listAdapter.getItemContent(which);
							if (item == null)
								return;
							String name = (String) item.get("camera_name");
							String did = (String) item.get("cameraid");
							devNameEdit.setText(name);
							userEdit.setText("admin");
							pwdEdit.setText("");
							didEdit.setText(did);
						}
					});
					// The dialog is skipped when the activity is finishing, since the 3-second
					// delay can outlast it.
					if (!isFinishing()) {
						builder.show();
					}
				} else {
					showToast(R.string.add_search_no);
					isSearched = false;
				}
			}
		}
	};

	/**
	 * The NEW_TASK flag lets this open the system location settings from any Context, not only
	 * from an Activity.
	 */
	public static void gotoLocServiceSettings(Context context) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Returns true when either the GPS or the network provider is enabled. A null context or a
	 * missing LocationManager gives false.
	 */
	public static boolean isOpenLocService(Context context) {
		if (context != null) {
			LocationManager locationManager
					= (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

			boolean gps = false;
			boolean network = false;
			if (locationManager != null) {
				gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			}
			if (gps || network) {
				return true;
			}
		}
		return false;
	}

	private void findView() {
		back = findViewById(R.id.back);
		done = findViewById(R.id.done);
		devNameEdit = findViewById(R.id.editDevName);
		userEdit = findViewById(R.id.editUser);
		pwdEdit = findViewById(R.id.editPwd);
		didEdit = findViewById(R.id.editDID);
		btnSearchCamera = findViewById(R.id.btn_searchCamera);
		textViewAddCamera = findViewById(R.id.textview_add_camera);
		// phone model, checked before opening the connection guide
		phoneModel = Build.MODEL;
		pwdEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Index 2 of getCompoundDrawables is the right-hand drawable, the show/hide icon;
				// a field with no such icon ignores touches here.
				Drawable drawableRight = pwdEdit.getCompoundDrawables()[2];
				if (drawableRight == null) {
					return false;
				}
				// Only the release of a touch toggles, so one tap flips the state once.
				if (event.getAction() != MotionEvent.ACTION_UP) {
					return false;
				}
				// The tap hits the icon when x lies within the icon's width, just inside the right
				// padding. For example, with a width of 600, a padding of 20 and an icon 48 wide,
				// x must exceed 532.
				if (event.getX() > pwdEdit.getWidth() - pwdEdit.getPaddingRight() - drawableRight.getIntrinsicWidth()) {
					Drawable d = getResources().getDrawable(R.drawable.null_placeholder);
					d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
					if (isShowOrHidePwd) {
						Drawable dRight = getResources().getDrawable(R.drawable.passwd_off);
						// The icon bounds are widened by 20 px, and a placeholder drawable is kept
						// on the left side.
						dRight.setBounds(0, 0, dRight.getMinimumWidth()
								+ 20, dRight.getMinimumHeight());
						pwdEdit.setCompoundDrawables(d, null, dRight, null);
						pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
						isShowOrHidePwd = false;
					} else {
						Drawable dRight = getResources().getDrawable(R.drawable.passwd_on);
						dRight.setBounds(0, 0, dRight.getMinimumWidth()
								+ 20, dRight.getMinimumHeight());
						pwdEdit.setCompoundDrawables(d, null, dRight, null);
						pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
						isShowOrHidePwd = true;
					}
				}
				// Always returns false, so the EditText still handles the touch itself (cursor,
				// keyboard).
				return false;
			}
		});
		// guided to connect camera
		guide_line_relay = findViewById(R.id.guide_line);
		guide_line_relay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For the two model strings below the guide is never opened. With location off, a
				// dialog offers the location settings; with location on, the tap does nothing.
				// Every other model opens GuideConnectCameraActivity directly.
				boolean isLocationService = isOpenLocService(AddCameraActivity.this);
				if (phoneModel.equals("MI 4LTE-CU") || phoneModel.equals("HM NOTE 1LTE")) {
					if (!isLocationService) {
						AlertDialog.Builder builder
								= new AlertDialog.Builder(AddCameraActivity.this);
						builder.setTitle(AddCameraActivity.this.getResources()
								.getString(R.string.open_location_service));
						builder.setMessage(AddCameraActivity.this.getResources()
								.getString(R.string.confirm_location_service));
						builder.setPositiveButton(AddCameraActivity.this.getResources()
								.getString(R.string.str_ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								gotoLocServiceSettings(AddCameraActivity.this);
							}
						});
						builder.setNegativeButton(AddCameraActivity.this.getResources()
								.getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						builder.show();
					}
				} else {
					Intent intent = new Intent(AddCameraActivity.this, GuideConnectCameraActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_searchCamera:
			searchCamera();
			break;
		case R.id.back:
			// The keyboard is hidden for each of the four fields before the activity finishes.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(pwdEdit.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(devNameEdit.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(didEdit.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(userEdit.getWindowToken(), 0);
			finish();
			overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
			break;
		case R.id.done:
			done();
			overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
			break;
		case R.id.scan_code_img:
			// camera two-dimension code scan
			Intent intent = new Intent(AddCameraActivity.this, CaptureActivity.class);
			// Uses request code 0; the scanned text comes back through onActivityResult.
			intent.putExtra("camera_option", 7);
			intent.putExtra("turn_activity", "AddCameraActivity");
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		default:
			break;
		}
	}

	/**
	 * The first tap runs a search. Later taps rebuild the result dialog over the current adapter
	 * contents without searching, and its Refresh button starts a new search.
	 */
	private void searchCamera() {
		if (!isSearched) {
			isSearched = true;
			startSearch();
		} else {
			AlertDialog.Builder builder;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				builder = new AlertDialog.Builder(AddCameraActivity.this);
			} else {
				builder = new AlertDialog.Builder(AddCameraActivity.this, AlertDialog.THEME_TRADITIONAL);
			}
			builder.setTitle(getResources().getString(R.string.add_search_result));
			builder.setPositiveButton(getResources().getString(R.string.refresh),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startSearch();
				}
			});
			builder.setNegativeButton(getResources().getString(R.string.str_cancel), null);
			builder.setAdapter(listAdapter, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Map<String, Object> item = listAdapter.getItemContent(which);
					if (item == null)
						return;
					String name = (String) item.get("camera_name");
					String did = (String) item.get("cameraid");
					devNameEdit.setText(name);
					userEdit.setText("admin");
					pwdEdit.setText("");
					didEdit.setText(did);
				}
			});
			builder.show();
		}
	}

	private void done() {
		Intent it = new Intent(AddCameraActivity.this, MainActivity.class);
		// These locals shadow the fields of the same names; strOldDID is still read from its
		// field.
		String strName = devNameEdit.getText().toString();
		String strUser = userEdit.getText().toString();
		String strPwd = pwdEdit.getText().toString();
		String strDID = didEdit.getText().toString();

		// Checks run in this order: name empty, name containing & or ', DID empty, user empty. The
		// first failure shows a toast and returns before anything is saved or started; an empty
		// password is accepted.
		if ((strName.length()) == 0) {
			showToast(R.string.input_camera_name);
			return;
		} else if (containsString(strName, "&") || containsString(strName, "'")) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_limit)
					+ ": '   & ", Toast.LENGTH_LONG).show();
			return;
		} else if (strDID.length() == 0) {
			showToast(R.string.input_camera_id);
			return;
		} else if (strUser.length() == 0) {
			showToast(R.string.input_camera_user);
			return;
		}
		it.setAction("object.ipcam.client.camerainforeceiver");

		// After this line option is never 0xFFFF, so camera_old_id is always sent. It is empty for
		// a camera opened without a camera_option extra.
		if (option == 0xFFFF)
			option = 1;
		it.putExtra("camera_option", option);
		if (option != 0xFFFF)
			it.putExtra("camera_old_id", strOldDID);
		it.putExtra("camera_name", strName);
		it.putExtra("cameraid", strDID);
		it.putExtra("camera_user", strUser);
		it.putExtra("camera_pwd", strPwd);
		it.putExtra("camera_type", CameraType);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(pwdEdit.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(devNameEdit.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(didEdit.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(userEdit.getWindowToken(), 0);
		// A new camera goes into the shared list first; only a non-null result is registered for
		// callbacks, saved to the database, given the returned row id and connected, in that
		// order. An edit (option 2) adds nothing.
		objTmp = option == 2 ? null : IpcamClientActivity.listAdapter.AddCamera(-1L, strName, strDID, strUser,
				strPwd, 0, 1, "0", 0xFF);
		if (objTmp != null) {
			showToast(R.string.add_success);
			// The listener is registered before connectDev so that snapshot and status messages
			// from the new camera reach updateMsg.
			objTmp.regAVListener(this);
			long dbId = addCamera2db(strName, strDID, strUser, strPwd, 0,
					1, "0", 0xFF);
			// The row id returned by the database is stored on the camera object.
			objTmp.setDBId(dbId);
			objTmp.connectDev();
			IpcamClientActivity.listAdapter.notifyDataSetChanged();
			if (AlarmActivity.listAdapter != null) {
				AlarmActivity.listAdapter.notifyDataSetChanged();
			}
		} else if (option == 2) {
			// The listed camera opened with strOldDID takes the new values, in the list and the
			// database, and connects again with them.
			for (CamObj cam : IpcamClientActivity.ms_arrCamObjs) {
				// The list entry is changed only when the database update returns true. Each match
				// is disconnected, updated in the adapter and then reconnected.
				if (strOldDID.equals(cam.getDid()) && add_helper.updateCamera(strOldDID, strName, strDID, strUser, strPwd)) {
					cam.disconnectDev();
					IpcamClientActivity.listAdapter.UpdateCamera(strOldDID, strName, strDID, strUser, strPwd);
					cam.connectDev();
					IpcamClientActivity.listAdapter.notifyDataSetChanged();
				}
			}
		} else {
			showToast(R.string.double_did_show);
		}
		// MainActivity is started whether or not the list accepted the camera; when AddCamera
		// returns null for a new camera only the toast differs and nothing is written to the
		// database.
		startActivity(it);
		// The user is stored under the DID with "adminName" appended; for example, DID "ABC-123"
		// gives the key "ABC-123adminName". This runs on every path that passed validation.
		SharedPreferences share_admin = getSharedPreferences(SHARE_ADMIN_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor_admin = share_admin.edit();
		editor_admin.putString(strDID + "adminName", strUser);
		editor_admin.commit();
	}

	/**
	 * A null str gives false instead of throwing.
	 */
	public static boolean containsString(String str, String strPattern) {
        return str != null && str.contains(strPattern);

    }

	/**
	 * When external storage is mounted, data is appended to fileName in its root directory.
	 * Otherwise the fixed message is appended to the same path, and any exception is only printed.
	 */
	public static void createSDCardXML(String fileName, String data) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				saveToSDCard(fileName, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				saveToSDCard(fileName, "sdcard is not exist!");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The FileWriter opens in append mode. An IOException is caught and printed here, so it never
	 * propagates out through the throws clause.
	 */
	public static void saveToSDCard(String fileName, String message) throws Exception {
		FileWriter fw;
		try {
			fw = new FileWriter(Environment.getExternalStorageDirectory() + "/" + fileName, true);
			fw.write(message);
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This is synchronized on the activity. It returns the helper's result, which done stores on
	 * the camera with setDBId.
	 */
	private synchronized long addCamera2db(String name, String did, String user,
			String pwd, int devType, int maxChannel, String pushFlag, int videoReso) {
		return add_helper.createCamera(name, did, user, pwd, devType, maxChannel, pushFlag, videoReso);
	}

	@Override
	public void updateMsg(Object obj, int msgType, byte[] data, int count, int param) {
		// obj is the camera that registered this activity as its listener in done.
		CamObj cam = (CamObj) obj;
		if (msgType == SEP2P_AppSDK.SEP2P_MSG_SNAP_PICTURE_RESP) {
			Bitmap bmp;
			// The first count bytes are decoded, and data that does not decode to a bitmap is
			// ignored.
			bmp = BitmapFactory.decodeByteArray(data, 0, count);
			if (bmp == null) {
				return;
			}
			// The list refreshes only when the adapter accepted the image for this DID.
			// notifyDataSetChanged runs through MsgHandler, on the thread that created it, instead
			// of inside this callback.
			if (IpcamClientActivity.listAdapter.UpdateCameraImage(cam.getDid(), bmp)) {
				MsgHandler.sendEmptyMessage(SNAPSHOT);
			}
		} else if (msgType == SEP2P_AppSDK.SEP2P_MSG_CONNECT_STATUS) {
			MsgHandler.sendEmptyMessage(SNAPSHOT);
		}
	}

	@Override
	public void updateBmpFrame(Object obj, byte[] jpeg, Bitmap bmp) {
	}

	@Override
	public void updateFrameInfo(Object obj, int nWidth, int nHeight) {
	}

	@Override
	public void updateFrameTimestamp(Object obj, long timestampSec, long timestampMs, int userCustom) {
	}

	private Handler MsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SNAPSHOT) {
				IpcamClientActivity.listAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled. The returned intent must then carry a "result" extra, since
		// data and its extras are used without a null check.
		if (resultCode == RESULT_OK) {
			if (progressdlg != null) {
				progressdlg.dismiss();
			}
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			didEdit.setText(scanResult);
			userEdit.setText("admin");
			// The name comes from the first digit run in the scanned text; for example,
			// "AB-001234-CD" gives "Cam_001234".
			devNameEdit.setText("Cam_" + getNumbers(scanResult));
		}
	}

	/**
	 * Returns the first run of digits, or "" when there is none. The loop returns on its first
	 * match, so it acts like a single find.
	 */
	public static String getNumbers(String content) {
		Pattern pattern = Pattern.compile("\\d+");
		Matcher matcher = pattern.matcher(content);
		while (matcher.find()) {
			return matcher.group(0);
		}
		return "";
	}

	@Override
	public void onLANSearch(byte[] data, int len) {
		SEARCH_RESP resp = new SEARCH_RESP(data);
		boolean bAdd = listAdapter.AddCamera(resp.getMacAddr(), "Cam_" + getNumbers(resp.getDID()), resp.getDID());
		if (bAdd == false) {
			return;
		}
	}
}
