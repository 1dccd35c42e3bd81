/*
 * Shows one saved camera's name, user, password and DID for editing, picked from
 * IpcamClientActivity.ms_arrCamObjs by the "camobj_index" extra. initView fills the fields from
 * that CamObj and wires the buttons. It adds a show/hide toggle on the password field and restores
 * the alarm checkbox from SharedPreferences. It shows the advanced and alarm rows only for an
 * online (status 11) admin camera whose device type isn't 1. Done checks the input, writes it to
 * the database through DataBaseHelper, saves the alarm state and broadcasts
 * "object.ipcam.client.camerainforeceiver" with the new values. Back sends the same action with no
 * extras, and advanced settings opens SettingActivity with the values the screen opened with.
 */
package obvarex.p2pwificam.client;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.samplesep2p_appsdk.CamObj;

import obvarex.p2pipcam.utils.DataBaseHelper;

public class EditCameraActivity extends BaseActivity {
	/**
	 * Name of the preferences file that holds each camera's alarm state under the key
	 * "<did>ischecked".
	 */
	public static String SHARE = "share_baojing";
	/**
	 * Static copy of the alarm checkbox, written by obtainAlarmCheckedState each time Done or
	 * advanced settings is used.
	 */
	public static boolean isBaojingChecked = true;
	public static String strDevName = "";
	private EditText devNameEdit = null;
	private EditText userEdit = null;
	private EditText pwdEdit = null;
	private EditText didEdit = null;
	private Button back = null;
	private Button done = null;
	private Button advancedSetting = null;
	/**
	 * Never changed in this class, so "camera_type" is always sent as 1.
	 */
	private int CameraType = 1;
	/**
	 * initView overwrites this with the "camera_option" extra (0 if the key is absent), so done()
	 * takes its 0xffff branch only when the caller passed 0xffff.
	 */
	private int option = 0xffff;
	/**
	 * The DID the camera had when the screen opened; it keys the alarm preference on load and is
	 * sent as "camera_old_id".
	 */
	public String devIdstr = "";
	/**
	 * Stays 0xffffff when no CamObj was found; only the value 11 lets the advanced and alarm rows
	 * show.
	 */
	public int status = 0xffffff;
	public String strUser = "";
	public String strPwd = "";
	/**
	 * Set from the DID field in done(), or to devIdstr before opening settings;
	 * obtainAlarmCheckedState keys on whichever value was set last.
	 */
	public String strDID = "";
	public String devNamestr = "";
	public String devPwdstr = "";
	public String devUserstr = "";
	public LinearLayout advancedLine = null;
	public LinearLayout baojingcheckedLine = null;
	/**
	 * -1 means no camera was passed; the advanced settings click refuses to continue while it is
	 * negative.
	 */
	private int m_curIndex = -1;
	private CamObj m_curCamObj = null;
	public CheckBox cbx_baojing = null;
	private DataBaseHelper helper = null;
	public int nDeviceType = 0;
	/**
	 * True while the password is shown as plain text; each tap on the right icon flips it.
	 */
	public boolean isShowOrHidePwd = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws when the content
		// view is already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.camera_edit);
		initView();
		// helper is only needed later by done(), so assigning it after initView is enough.
		helper = DataBaseHelper.getInstance(this);
	}

	public void initView() {
		devNameEdit = findViewById(R.id.editDevName1);
		userEdit = findViewById(R.id.editUser1);
		pwdEdit = findViewById(R.id.editPwd1);
		didEdit = findViewById(R.id.editDID1);
		cbx_baojing = findViewById(R.id.cbx_baojing);
		back = findViewById(R.id.back);
		done = findViewById(R.id.done);
		advancedSetting = findViewById(R.id.advancedSetting);
		advancedLine = findViewById(R.id.advanceLine);
		baojingcheckedLine = findViewById(R.id.baojingcheckedLine);

		Intent intent = getIntent();
		// With a negative index or an empty list m_curCamObj stays null, so the fields below are
		// filled with empty strings and status keeps 0xffffff.
		m_curIndex = intent.getIntExtra("camobj_index", -1);
		if (m_curIndex >= 0 && IpcamClientActivity.ms_arrCamObjs.size() > 0) {
			m_curCamObj = IpcamClientActivity.ms_arrCamObjs.get(m_curIndex);
		}

		option = intent.getExtras().getInt("camera_option");
		if (null != m_curCamObj) {
			devIdstr = m_curCamObj.getDid();
			devNamestr = m_curCamObj.getName();
			devPwdstr = m_curCamObj.getPwd();
			devUserstr = m_curCamObj.getUser();
			status = m_curCamObj.getStatus();
		}

		devNameEdit.setText(devNamestr);
		userEdit.setText(devUserstr);
		pwdEdit.setText(devPwdstr);
		didEdit.setText(devIdstr);

		pwdEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// getCompoundDrawables returns left, top, right, bottom, so index 2 is the eye
				// icon at the right edge.
				Drawable drawable = pwdEdit.getCompoundDrawables()[2];
				// 如果右边没有图片，不再处理
				if (drawable == null)
					return false;
				// 如果不是抬起事件，不再处理
				if (event.getAction() != MotionEvent.ACTION_UP)
					return false;
				// Counts only taps inside the icon's strip at the right edge. For example, width
				// 600, right padding 20 and icon width 48 give a hit for x > 532.
				if (event.getX() > pwdEdit.getWidth()
						- pwdEdit.getPaddingRight() - drawable.getIntrinsicWidth()) {

					// setCompoundDrawables replaces all four drawables, so the left placeholder
					// has to be passed again each time the right icon changes.
					Drawable leftdrawable = getResources().getDrawable(
							R.drawable.null_placeholder);
					leftdrawable.setBounds(0, 0,
							leftdrawable.getMinimumWidth(),
							leftdrawable.getMinimumHeight());
					// 密码不可见
					if (isShowOrHidePwd) {
						Drawable pwdInvisibleDrawable = getResources()
								.getDrawable(R.drawable.passwd_off);

						// The icon bounds are widened by 20 pixels beyond the drawable's minimum
						// width.
						pwdInvisibleDrawable.setBounds(0, 0,
								pwdInvisibleDrawable.getMinimumWidth() + 20,
								pwdInvisibleDrawable.getMinimumHeight());
						pwdEdit.setCompoundDrawables(leftdrawable, null,
								pwdInvisibleDrawable, null);
						pwdEdit.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
						isShowOrHidePwd = false;
					} else { // 密码可见
						Drawable pwdInvisibleDrawable = getResources()
								.getDrawable(R.drawable.passwd_on);
						pwdInvisibleDrawable.setBounds(0, 0,
								pwdInvisibleDrawable.getMinimumWidth() + 20,
								pwdInvisibleDrawable.getMinimumHeight());
						pwdEdit.setCompoundDrawables(leftdrawable, null,
								pwdInvisibleDrawable, null);
						pwdEdit.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
						isShowOrHidePwd = true;
					}
				}
				// Returning false leaves the touch to the EditText, so focus, cursor and keyboard
				// still work after a toggle.
				return false;
			}
		});

		// The default true means a camera with no saved state opens with the alarm box checked.
		// With no CamObj, devIdstr is empty and the key is just "ischecked".
		SharedPreferences sharedPreferences = getSharedPreferences(SHARE,
				Context.MODE_APPEND);
		if (sharedPreferences.getBoolean(devIdstr + "ischecked", true) == true) {
			cbx_baojing.setChecked(true);
		} else {
			cbx_baojing.setChecked(false);
		}

		if (null != m_curCamObj) {
			m_curCamObj.getDevAdminName();
			nDeviceType = m_curCamObj.getM_nDeviceType();
		}
		// Example: status 11, admin and type 0 show both rows; type 1 or a non-admin hides them;
		// any other status hides them and shows a settings prompt.
		if (status == 11) {
			if (m_curCamObj != null && m_curCamObj.isAdmin()) {

				if (nDeviceType == 1) {
					advancedLine.setVisibility(View.GONE);
					baojingcheckedLine.setVisibility(View.GONE);
				} else {
					advancedLine.setVisibility(View.VISIBLE);
					baojingcheckedLine.setVisibility(View.VISIBLE);
				}
			} else {
				advancedLine.setVisibility(View.GONE);
				baojingcheckedLine.setVisibility(View.GONE);
				showToast(R.string.main_not_administrator);
			}
		} else {
			showToast(R.string.main_setting_prompt);
			advancedLine.setVisibility(View.GONE);
			baojingcheckedLine.setVisibility(View.GONE);
		}

		done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				done();
			}

		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back broadcasts the receiver action without any camera extras, then hides the
				// keyboard for all four fields before closing.
				Intent intent = new Intent();
				intent.setAction("object.ipcam.client.camerainforeceiver");
				intent.setPackage(getPackageName());
				sendBroadcast(intent);

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(pwdEdit.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(devNameEdit.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(didEdit.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(userEdit.getWindowToken(), 0);

				EditCameraActivity.this.finish();
			}

		});
		advancedSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A negative index means no camera was passed, so there is nothing to configure.
				if (m_curIndex < 0) {
					showToast(R.string.add_camer_no_add);
					return;
				}
				Intent intent = new Intent(EditCameraActivity.this,
						SettingActivity.class);

				if (m_curCamObj != null) {
					m_curCamObj.getVersionInfo();
				}

				// The camera's own values go along, as the screen opened with them. strDID is the
				// camera's DID here, so the alarm state below is kept under "<did>ischecked".
				strDID = devIdstr;
				intent.putExtra("camera_name", devNamestr);
				intent.putExtra("cameraid", strDID);
				intent.putExtra("camera_user", devUserstr);
				intent.putExtra("camera_pwd", devPwdstr);
				intent.putExtra("camera_type", CameraType);
				intent.putExtra("camobj_index", m_curIndex);

				// The alarm state is saved after SettingActivity is started but before this screen
				// finishes, under the original DID.
				EditCameraActivity.this.startActivity(intent);
				obtainAlarmCheckedState();
				EditCameraActivity.this.finish();
			}
		});

	}

	/**
	 * Copies the checkbox into the static flag and stores it under strDID + "ischecked". commit
	 * writes synchronously before the screen closes.
	 */
	private void obtainAlarmCheckedState() {
		if (cbx_baojing.isChecked()) {
			isBaojingChecked = true;
		} else {
			isBaojingChecked = false;
		}
		SharedPreferences share = getSharedPreferences(SHARE,
				Context.MODE_APPEND);
		SharedPreferences.Editor edit = share.edit();
		edit.putBoolean(strDID + "ischecked", isBaojingChecked);
		edit.commit();
	}

	/**
	 * The fields are checked in order: name, DID, user. The first empty one stops with a toast,
	 * while an empty password is accepted.
	 */
	private void done() {
		Intent intent = new Intent();
		strDevName = devNameEdit.getText().toString();
		strUser = userEdit.getText().toString();
		strPwd = pwdEdit.getText().toString();
		strDID = didEdit.getText().toString();

		if (strDevName.length() == 0) {
			showToast(R.string.input_camera_name);
			return;
		}
		if (strDID.length() == 0) {
			showToast(R.string.input_camera_id);
			return;
		}
		if (strUser.length() == 0) {
			showToast(R.string.input_camera_user);
			return;
		}

		// Only the name is checked for & and '; user, password and DID are sent as typed.
		if (containsString(strDevName, "&") == true
				|| containsString(strDevName, "'") == true) {
			Toast.makeText(getApplicationContext(), getResources().getString(
					R.string.input_limit) + ":" + " '   & ", Toast.LENGTH_LONG).show();
			return;
		}

		intent.setAction("object.ipcam.client.camerainforeceiver");
		intent.setPackage(getPackageName());
		// A 0xffff option becomes 1 and goes without the old id. Any other option keeps its value
		// and also sends the DID the screen opened with as "camera_old_id".
		if (option == 0xffff) {
			option = 1;
		} else {
			intent.putExtra("camera_old_id", devIdstr);
		}

		intent.putExtra("camera_option", option);
		intent.putExtra("camobj_index", m_curIndex);
		intent.putExtra("camera_name", strDevName);
		intent.putExtra("cameraid", strDID);
		intent.putExtra("camera_user", strUser);
		intent.putExtra("camera_pwd", strPwd);
		intent.putExtra("camera_type", CameraType);

		// Both id arguments get the DID now in the field, and the boolean result is not checked
		// before the broadcast.
		UpdataCamera2db(strDID, strDevName, strDID, strUser, strPwd);

		// Saves the alarm box under the DID just entered, so a changed DID gets its own key.
		obtainAlarmCheckedState();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(pwdEdit.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(devNameEdit.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(didEdit.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(userEdit.getWindowToken(), 0);
		sendBroadcast(intent);
		EditCameraActivity.this.finish();
	}

	/**
	 * A null originString gives false instead of a NullPointerException.
	 */
	public static boolean containsString(String originString, String subString) {
		if (null == originString)
			return false;
		return originString.contains(subString);
	}

	/**
	 * Synchronized on the activity instance; it returns whatever DataBaseHelper.updateCamera
	 * reports.
	 */
	public synchronized boolean UpdataCamera2db(String old_str_id,
			String str_name, String str_did, String str_user, String str_psw) {
		return helper.updateCamera(old_str_id, str_name, str_did,
				str_user, str_psw);
	}

}
