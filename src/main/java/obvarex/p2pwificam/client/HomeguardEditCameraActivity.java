/*
 * An edit screen for one saved camera. It finds the camera through the camobj_index extra in
 * IpcamClientActivity.ms_arrCamObjs and fills four text fields with its name, user, password and
 * DID. Save validates the fields, updates the database, stores the alarm toggle in shared
 * preferences keyed by DID, and broadcasts the object.ipcam.client.camerainforeceiver action with
 * the new values. Delete asks for confirmation and removes the camera from the database; only if
 * that succeeds does it disconnect the camera and drop it from the list adapter. The login and
 * alarm rows are shown only when status is 11, the camera reports admin, and its device type is
 * not 1.
 */
package obvarex.p2pwificam.client;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.example.samplesep2p_appsdk.CamObj;
import com.p2p.SEP2P_AppSDK;

import obvarex.p2pipcam.utils.DataBaseHelper;

public class HomeguardEditCameraActivity extends BaseActivity {
	
	/**
	 * Static, so it keeps the name set by the last done() call of any instance. The
	 * advanced-settings button forwards the camera's own values instead.
	 */
	public static String strDevName = "";
	private EditText devNameEdit = null;
	private EditText userEdit = null;
	private EditText pwdEdit = null;
	private EditText didEdit = null;
	private Button back = null;
	private Button done = null;
	private Button advancedSetting = null;
	/**
	 * Never changed here, so 1 is sent as camera_type in both the save broadcast and the settings
	 * intent.
	 */
	private int CameraType = 1;
	/**
	 * initView() overwrites this with the camera_option extra, which reads as 0 when absent. Only
	 * a passed 0xFFFF takes the new-entry path in done(), which turns it into 1.
	 */
	private int option = 0XFFFF;
	
	public String devIdstr = "";
	/**
	 * This value stays 16777215 unless a camera object is found, so the status 11 check in
	 * initView() fails and the advanced rows stay hidden.
	 */
	public int status = 16777215;
	public String strUser = "";
	public String strPwd = "";
	public String strDID = "";
	public String devNamestr = "";
	public String devPwdstr = "";
	public String devUserstr = "";
	public  LinearLayout advancedLine=null;
	public  RelativeLayout baojingcheckedLine=null;
	
	/**
	 * -1 means no camera was passed. m_curCamObj is set only when the index is non-negative and
	 * the shared list is not empty; otherwise it stays null.
	 */
	private int m_curIndex = -1;
	private CamObj m_curCamObj = null;
	private DataBaseHelper helper = null;
	
	public int nDeviceType = 0; 
	
	public boolean isShowOrHidePwd = false;

	/**
	 * The field is static, so it holds the last toggle or save across instances;
	 * obtainAlarmCheckedState() persists it.
	 */
	public static boolean isBaojingChecked = true;//默认為true
	public ToggleButton cbx_baojing = null;
	/**
	 * Names the shared-preferences file that holds one alarm flag per DID.
	 */
	public static String SHARE = "share_baojing";
	
	public Button main_del=null;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.camera_edit);
		// initView() runs before helper is assigned. This works because helper is used only from
		// click handlers, which fire later.
		initView();
		
		helper = DataBaseHelper.getInstance(HomeguardEditCameraActivity.this);
		
	}
	
	public void initView() {
		devNameEdit = findViewById(R.id.editDevName1);
		userEdit = findViewById(R.id.editUser1);
		pwdEdit = findViewById(R.id.editPwd1);
		didEdit = findViewById(R.id.editDID1);
		back = findViewById(R.id.back);
		done = findViewById(R.id.done);
		advancedSetting=findViewById(R.id.advancedSetting);
		advancedLine = findViewById(R.id.advanceLine);//设备密码 用户名
		
		baojingcheckedLine=findViewById(R.id.baojingcheckedLine);//报警复选框
		cbx_baojing = findViewById(R.id.cbx_baojing);

		cbx_baojing.setText("");
		cbx_baojing.setChecked(true);
		
		
		Intent intent = getIntent();

		m_curIndex = intent.getIntExtra("camobj_index", -1);
		if (m_curIndex >= 0) {
			if (IpcamClientActivity.ms_arrCamObjs.size() > 0) {
				m_curCamObj = IpcamClientActivity.ms_arrCamObjs.get(m_curIndex);
			}
		}
		
		 
		option = intent.getExtras().getInt("camera_option");
		// Without a camera object the four fields show empty strings, and status keeps its
		// default.
		if (m_curCamObj != null) {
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
		
		main_del = findViewById(R.id.main_del);
		// 刪除摄像頭
		main_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showDelSureDialog();
			}

		});
		
		//密码小眼睛
		pwdEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Index 2 is the right-hand compound drawable. A tap counts only if it lands
				// within that icon's width of the right padding; for example, width 400, padding
				// 10 and icon 40 need x > 350.
				Drawable drawable = pwdEdit.getCompoundDrawables()[2];
				// 如果右边没有图片，不再处理
				if (drawable == null)
					return false;

				// 如果不是抬起事件，不再处理
				if (event.getAction() != MotionEvent.ACTION_UP)
					return false;

				if (event.getX() > pwdEdit.getWidth()
						- pwdEdit.getPaddingRight()
						- drawable.getIntrinsicWidth()) {

					// Every toggle resets both compound drawables: a blank placeholder on the
					// left, and the eye icon widened by 20 pixels on the right.
					Drawable drawable_blank_space =getResources().getDrawable(R.drawable.null_placeholder);//空白占位图片
					drawable_blank_space.setBounds(0,0,drawable_blank_space.getMinimumWidth(),drawable_blank_space.getMinimumHeight());
					
					// A true value means the password is shown, so this branch masks it and
					// switches to the hidden-state icon.
					if (isShowOrHidePwd) {
					Drawable drawable_eye_off =  getResources().getDrawable(R.drawable.passwd_off); //隐藏密码图标
					drawable_eye_off.setBounds(0,0,drawable_eye_off.getMinimumWidth()+20,drawable_eye_off.getMinimumHeight());
						pwdEdit.setCompoundDrawables(drawable_blank_space, null, drawable_eye_off, null);
						 pwdEdit.setTransformationMethod(PasswordTransformationMethod .getInstance());
						 isShowOrHidePwd = false;
					} else {
					Drawable drawable_eye_on = getResources().getDrawable(R.drawable.passwd_on); //显示密码图标
					drawable_eye_on.setBounds(0,0,drawable_eye_on.getMinimumWidth()+20,drawable_eye_on.getMinimumHeight()); 
			
					pwdEdit.setCompoundDrawables(drawable_blank_space, null, drawable_eye_on, null);
						 pwdEdit.setTransformationMethod(HideReturnsTransformationMethod .getInstance()); //设置密码可见
						 
						 isShowOrHidePwd = true;
					}
				}
				// Returns false even after a toggle, so the EditText still gets the touch for
				// focus and cursor placement.
				return false;

			}
		});
		
		// 关联按钮事件
		cbx_baojing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							// Every change updates the static flag and the icon. The value is
							// written to preferences only when obtainAlarmCheckedState() runs.
							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {
								if (isChecked) { 
									isBaojingChecked = true;
									cbx_baojing.setButtonDrawable(R.drawable.icon_on);
									cbx_baojing.setText("");
								}
								else{ 
									isBaojingChecked = false;
									cbx_baojing.setButtonDrawable(R.drawable.icon_off);
									cbx_baojing.setText("");
								}
							}
						});
		
		//从缓存中获取之前报警的状态
		SharedPreferences share = getSharedPreferences(SHARE, MODE_APPEND); 
		// The key is the DID plus "ischecked", and it defaults to true when nothing is stored.
		// Reads use devIdstr, but done() saves under strDID, the edited DID.
		boolean baojingChecked = share.getBoolean(devIdstr+"ischecked", true);
		// The box was checked before the listener was attached, so setChecked(true) fires no
		// change here. That is why the icon is also set explicitly in each branch.
		if(baojingChecked){
			cbx_baojing.setChecked(true);
			cbx_baojing.setButtonDrawable(R.drawable.icon_on);
			cbx_baojing.setText("");
		}else{
			cbx_baojing.setChecked(false);
			cbx_baojing.setButtonDrawable(R.drawable.icon_off);
			cbx_baojing.setText("");
		}
		
		 
			// 判断是否是管理员
			// 判断有无定制类型
			if (m_curCamObj != null) {
				m_curCamObj.getDevAdminName();
				nDeviceType = m_curCamObj.getM_nDeviceType();
			}

			// Status 11 with an admin camera of any device type other than 1 shows both rows.
			// Every other case hides them, with a toast for a non-admin camera or for any other
			// status.
			if (status == 11) {
				if (m_curCamObj != null && m_curCamObj.isAdmin()) {
					if (nDeviceType == 1) {
						advancedLine.setVisibility(View.GONE);
						baojingcheckedLine.setVisibility(View.GONE);//隐藏报警复选按钮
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
				// Back broadcasts the same action as a save but with no extras. It then hides the
				// keyboard for all four fields before finishing.
				Intent intent = new Intent();
				intent.setAction("object.ipcam.client.camerainforeceiver");
				sendBroadcast(intent);
				//add this to hide the input method after back 
		        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
		        imm.hideSoftInputFromWindow(pwdEdit.getWindowToken(), 0); 
		        imm.hideSoftInputFromWindow(devNameEdit.getWindowToken(), 0); 
		        imm.hideSoftInputFromWindow(didEdit.getWindowToken(), 0); 
		        imm.hideSoftInputFromWindow(userEdit.getWindowToken(), 0); 
				HomeguardEditCameraActivity.this.finish();
				
			}
		});
		
		advancedSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// m_curIndex is negative when no camobj_index extra was passed.
				if (m_curIndex < 0) {
					showToast(R.string.add_camer_no_add);
				} else {
					Intent intent = new Intent(
							HomeguardEditCameraActivity.this,
							SettingActivity.class);

					// 添加摄像头信息
					if (m_curCamObj != null) {
						m_curCamObj.getVersionInfo();
					}
					// The settings intent carries the values loaded in initView(), not what is
					// typed in the fields. Setting strDID here decides the key under which the
					// alarm flag is saved.
					strDID = devIdstr;
					intent.putExtra("camera_name", devNamestr);
					intent.putExtra("cameraid", strDID);
					intent.putExtra("camera_user", devUserstr);
					intent.putExtra("camera_pwd", devPwdstr);
					intent.putExtra("camera_type", CameraType);
					intent.putExtra("camobj_index", m_curIndex);

					startActivity(intent);

					// Saves under strDID, the camera's DID.
					obtainAlarmCheckedState();

					// Finishing after starting SettingActivity means that going back from settings
					// does not return to this screen.
					HomeguardEditCameraActivity.this.finish();
				}
				
			}
		});
	}

	public void showDelSureDialog() {
		AlertDialog.Builder builder;

		// Builds before Honeycomb lack the themed constructor, so they get the plain one.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder(this);
		} else {
			builder = new AlertDialog.Builder(this,
					AlertDialog.THEME_TRADITIONAL);
		}

		builder.setMessage(R.string.del_alert);
		builder.setPositiveButton(R.string.str_ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Disconnecting and removing from the list happen only when the database
						// delete succeeds. The screen finishes either way.
						if (delCameraFromdb(devIdstr)) {
							SEP2P_AppSDK.SEP2P_Disconnect(devIdstr);
							IpcamClientActivity.listAdapter.delCamera(devIdstr);
							IpcamClientActivity.listAdapter.delipcCamera(devIdstr);
							IpcamClientActivity.listAdapter.notifyDataSetChanged();
						}

						HomeguardEditCameraActivity.this.finish();
					}
				});
		builder.setNegativeButton(R.string.str_cancel, null);
		builder.show();
	}
	/*
	 * 刪除時在數據庫刪除攝像
	 */
	private synchronized boolean delCameraFromdb(String strDID) {
		// The helper's result decides whether showDelSureDialog() runs its cleanup.
		return helper.deleteCamera(strDID);
	}
	
	/*
	 * 每次把最新的報警狀況存到緩存中
	 */
	private void obtainAlarmCheckedState() {
		// The box's current state is read again rather than taken from the static flag. The flag
		// is then written under strDID + "ischecked", and commit() writes it synchronously.
		if (cbx_baojing.isChecked()) {
			isBaojingChecked = true;
		} else {
			isBaojingChecked = false;
		}

		SharedPreferences share = getSharedPreferences(SHARE,MODE_APPEND);
		SharedPreferences.Editor edit = share.edit();

		edit.putBoolean(strDID + "ischecked", isBaojingChecked);
		edit.commit();
	}
	
	private void done() {
		Intent intent = new Intent();
		strDevName = devNameEdit.getText().toString();//摄像机名字
		strUser = userEdit.getText().toString();//用户名
		strPwd = pwdEdit.getText().toString();//密码
		strDID = didEdit.getText().toString();//did
		
		// The checks run in order and stop at the first failure with a toast. An empty password is
		// accepted, and a name containing & or ' is refused.
		if (strDevName.length() == 0){
			showToast(R.string.input_camera_name);
		}else if (strDID.length() == 0){
			showToast(R.string.input_camera_id);
		}else if (strUser.length() == 0){
			showToast(R.string.input_camera_user);
		}else if (containsString(strDevName, "&") || containsString(strDevName, "'")) {
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(R.string.input_limit)	+ ": '   & ",	Toast.LENGTH_LONG).show();
		} else {
			intent.setAction("object.ipcam.client.camerainforeceiver");
			// A passed 0xFFFF is sent as option 1 with no old id. Any other option also carries
			// devIdstr, the stored DID, as camera_old_id.
			if (option == 0XFFFF){
				option = 1;
			}
			else{
				intent.putExtra("camera_old_id", devIdstr);
			}
			intent.putExtra("camera_option", option);
			intent.putExtra("camobj_index", m_curIndex);
			intent.putExtra("camera_name", strDevName);
			intent.putExtra("cameraid", strDID);
			intent.putExtra("camera_user", strUser);
			intent.putExtra("camera_pwd", strPwd);
			intent.putExtra("camera_type", CameraType);
			
			// 更新数据库
			UpdataCamera2db(strDID, strDevName, strDID, strUser, strPwd);
			
			obtainAlarmCheckedState();
			
			// add this to hide the input method after back
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(pwdEdit.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(devNameEdit.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(didEdit.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(userEdit.getWindowToken(), 0);

			// The broadcast goes out only after the database update and the preference write, and
			// the screen finishes right after.
			sendBroadcast(intent);
			finish();
		}
	}
	
	
	
	
	/**
	 * Returns false for a null str. sub must not be null, since contains() throws on null.
	 */
	public static boolean containsString(String str, String sub) {
		if (str != null && str.contains(sub)) {
			return true;
		}
		return false;
	}
	/*
	 * 更新數據庫
	 */
	public synchronized boolean UpdataCamera2db(String oldDid,String strDevName,String newDid,String strUser,String strPwd) {

		// Passes the arguments straight to DataBaseHelper.updateCamera in the same order and
		// returns its result.
		return helper.updateCamera(oldDid, strDevName,newDid, strUser, strPwd);
		
	}

	

}
