/*
 * Edits a camera's FTP upload settings through the P2P SDK. onCreate finds the camera from the
 * intent index, shows a spinner, registers for SDK callbacks and asks the camera for its current
 * FTP info. onMsg fills the shared ftpBean from the reply and posts PARAMS, so that mHandler
 * writes the values into the edit fields. Each field's MyTextWatcher copies edits back into
 * ftpBean, and the OK button's setFtp sends the bean to the camera. The set reply comes back
 * through onMsg as a SUCCESS or FAIL message, and onDestroy unregisters the callback and cancels
 * the pending timeout.
 */
package obvarex.p2pwificam.client;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.samplesep2p_appsdk.CallbackService;
import com.example.samplesep2p_appsdk.CamObj;
import com.p2p.MSG_GET_FTP_INFO_RESP;
import com.p2p.SEP2P_AppSDK;

import obvarex.p2pipcam.bean.FtpBean;
import obvarex.p2pipcam.utils.LanguageUtil;

public class SettingFtpActivity extends BaseActivity implements View.OnClickListener, CallbackService.IMsg
{

	/**
	 * Message codes handled by mHandler; they must stay distinct. TIMEOUT is a delay in
	 * milliseconds, not a code.
	 */
	private final int FAIL = 0;
	private final int SUCCESS = 1;
	private final int PARAMS = 3;
	private final int TIMEOUT = 3000;// 超时3000ms
	private final int UPLOADTIMETOOLONG = 4;	//上传时间不能超过3600秒
	private ProgressDialog progressDialog = null;

	private int m_curIndex = -1;
	/**
	 * Set to true when PARAMS is handled, so the delayed runnable leaves the dialog alone once the
	 * reply has arrived.
	 */
	private boolean successFlag;
	private CamObj m_curCamObj = null;
	/**
	 * Shared by the text watchers, onMsg and setFtp; it holds exactly the values that setFtp
	 * sends.
	 */
	private FtpBean ftpBean = null;

	//UI标签
	private Button ftpOk = null;
	private Button ftpCancel = null;
	private EditText editFtpServer = null;
	private EditText editFtpPort = null;
	private EditText editFtpUser = null;
	private EditText editFtpPwd = null;
	private EditText editFtpUploadInterval = null;
	private EditText editDirectoryEntry = null;
	public TextView tvCameraName = null;
	public boolean isShowOrHidePwd = false;

	// 未获取到参数时关闭进度框
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Posted from onCreate with a TIMEOUT delay and removed in onDestroy, so it cannot run
			// after the activity is gone.
			if (!successFlag) {
				progressDialog.dismiss();
			}
		}
	};

	@Override
	protected void onPause() {
		overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs first so that m_curCamObj is known before getFTPInfo is requested further down.
		getDataFromOther();

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settingftp);

		//加载界面菊花图
		progressDialog = new ProgressDialog(this, ProgressDialog.THEME_TRADITIONAL);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.ftp_getparams));
		// The spinner stays up until a PARAMS message cancels it or runnable closes it after
		// TIMEOUT, and its key listener swallows Back while it is shown.
		progressDialog.show();


		// The bean must exist before regIMsg, because a reply delivered to onMsg writes straight
		// into it.
		ftpBean = new FtpBean();
		findView();
		setListener();

		// 注册P2P回调函数
		CallbackService.regIMsg(this);

		// 获取FTP信息
		if(m_curCamObj!=null){
			m_curCamObj.getFTPInfo();
		}
		// If no reply arrives within 3000 ms, the runnable closes the spinner and the user can
		// edit the fields anyway.
		mHandler.postDelayed(runnable, TIMEOUT);
	}

	// 设置相应的事件监听器
	private void setListener() {
		ftpOk.setOnClickListener(this);
		ftpCancel.setOnClickListener(this);
		// Each watcher keeps the id of its field, and afterTextChanged switches on that id to pick
		// the bean setter.
		MyTextWatcher textWatcher = new MyTextWatcher(R.id.ftp_edit_server);
		editFtpServer.addTextChangedListener(textWatcher);
		textWatcher = new MyTextWatcher(R.id.ftp_edit_port);
		editFtpPort.addTextChangedListener(textWatcher);
		textWatcher = new MyTextWatcher(R.id.ftp_edit_user);
		editFtpUser.addTextChangedListener(textWatcher);
		textWatcher = new MyTextWatcher(R.id.ftp_edit_pwd);
		editFtpPwd.addTextChangedListener(textWatcher);
		textWatcher = new MyTextWatcher(R.id.ftp_edit_upload_interval_time);
		editFtpUploadInterval.addTextChangedListener(textWatcher);
		textWatcher = new MyTextWatcher(R.id.ftp_edit_directory_entry);
		editDirectoryEntry.addTextChangedListener(textWatcher);

		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}

				return false;//返回false,让按键传递下去
			}
		});
	}

	// 按Id获取界面控件实例
	private void findView() {
		ftpOk = findViewById(R.id.ftp_ok);
		ftpCancel = findViewById(R.id.ftp_cancel);
		editFtpServer = findViewById(R.id.ftp_edit_server);
		editFtpPort = findViewById(R.id.ftp_edit_port);
		editFtpUser = findViewById(R.id.ftp_edit_user);
		editFtpPwd = findViewById(R.id.ftp_edit_pwd);
		editFtpUploadInterval = findViewById(R.id.ftp_edit_upload_interval_time);
		editDirectoryEntry = findViewById(R.id.ftp_edit_directory_entry);
		tvCameraName = findViewById(R.id.tv_camera_setting);
		TextView ftp_pwd = findViewById(R.id.ftp_tv_pwd);
		// Tapping the icon on the right of the password field toggles between masked and plain
		// text.
		editFtpPwd.setOnTouchListener(new EditText.OnTouchListener(){ 
			@Override public boolean onTouch(View v, MotionEvent event) { 
				// Index 2 of getCompoundDrawables is the right-hand drawable; with none set,
				// touches are not intercepted.
				Drawable drawable = editFtpPwd.getCompoundDrawables()[2];
				if (drawable == null)return false; 
				if (event.getAction() != MotionEvent.ACTION_UP)return false; 
				 // Hit test on the icon: with width 400, right padding 10 and an icon 60 wide,
				 // only taps with x above 330 toggle.
				 if(event.getX() > editFtpPwd.getWidth()-editFtpPwd.getPaddingRight() -drawable.getIntrinsicWidth()) 
				 { 
					 // An empty placeholder is set as the left drawable on every toggle, so the
					 // left side stays the same in both states.
					 Drawable nullDrawable = getResources().getDrawable(R.drawable.null_placeholder);
					 nullDrawable.setBounds(0, 0, nullDrawable.getMinimumWidth(), nullDrawable.getMinimumHeight());
		            
					 // isShowOrHidePwd is true while the password is shown in plain text, so each
					 // tap flips it.
					 if(isShowOrHidePwd){ //关闭眼睛 隐藏密码
		            	Drawable eyeClosed = getResources().getDrawable(R.drawable.passwd_off);
		             	eyeClosed.setBounds(0, 0, eyeClosed.getMinimumWidth()+20, eyeClosed.getMinimumHeight());
		            	editFtpPwd.setCompoundDrawables(nullDrawable, null, eyeClosed, null);
		            	editFtpPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		            	isShowOrHidePwd = false;
		             }else{ //睁开眼睛 显示密码
		            	Drawable eyeOpen = getResources().getDrawable(R.drawable.passwd_on);
		            	eyeOpen.setBounds(0, 0, eyeOpen.getMinimumWidth()+20, eyeOpen.getMinimumHeight());
		            	editFtpPwd.setCompoundDrawables(nullDrawable, null, eyeOpen, null);
		            	editFtpPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		            	isShowOrHidePwd = true;
		             }
		        } return false; 
		     }
		});
		RelativeLayout topLayout = findViewById(R.id.top);     
		Bitmap myImage=BitmapFactory.decodeResource(getResources(),R.drawable.top_bg);       
		BitmapDrawable drawable = new BitmapDrawable(myImage);       
		drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);     
		drawable.setDither(true);
		
		// With a French locale the password label shrinks to 12sp.
		if(LanguageUtil.isFr(SettingFtpActivity.this))
        {
			ftp_pwd.setTextSize(12);
        }
	}

	// 点击事件监听器
	@Override
	public void onClick(View v) {
		int nId = v.getId();
		switch (nId) {
			case R.id.ftp_ok:
				setFtp();
				break;
			case R.id.ftp_cancel:
				finish();
				break;
		}
	}

	/**
	 * Copies each field's text into ftpBean as soon as it changes, including changes made by
	 * setText in mHandler.
	 */
	private class MyTextWatcher implements TextWatcher {
		private int id = -1;

		public MyTextWatcher(int nId) {
			id = nId;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String strValue = s.toString();
			switch (id) {
			case R.id.ftp_edit_server:
				ftpBean.setSvr_ftp(strValue);
				break;
			case R.id.ftp_edit_port:
				if (!TextUtils.isEmpty(strValue)) {
					// An empty port field leaves the previous port in the bean; setFtp then sends
					// 21 because it checks the field text.
					ftpBean.setPort(Integer.parseInt(strValue));
				}
				break;
			case R.id.ftp_edit_user:
				ftpBean.setUser(strValue);
				break;
			case R.id.ftp_edit_pwd:
				ftpBean.setPwd(strValue);
				break;
			case R.id.ftp_edit_upload_interval_time:
				if (!TextUtils.isEmpty(strValue)) {
					int nTime = Integer.parseInt(strValue);
					// Limit is 3600 inclusive. With 4000, UPLOADTIMETOOLONG clears the field, and
					// that change re-enters this watcher with an empty string, which sets the
					// interval to 0.
					if (nTime > 3600){
						mHandler.sendEmptyMessage(UPLOADTIMETOOLONG);
						showToast(R.string.alerm_uploadinterval_toolong1);
					}
					else
						ftpBean.setUpload_interval(nTime);
				}
				else ftpBean.setUpload_interval(0);
				break;
			case R.id.ftp_edit_directory_entry:
				ftpBean.setDir(strValue);
				break;
			}
		}
	}

	// 设置FTP
	private void setFtp() {

		// Nothing is sent until the bean holds a directory, either from the camera reply or from
		// an edit.
		if (ftpBean == null || ftpBean.getDir() == null)
			return;

		String strDir = ftpBean.getDir().toString();
		// An empty directory is sent as the root "/".
		if (strDir == null || strDir.isEmpty())
			strDir = "/";

		int nPort = ftpBean.getPort();
		System.out.println("editFtpPort.getText().toString()" + editFtpPort.getText().toString());
		// A user name or password containing & or ' is refused with a toast and nothing is sent.
		if (ConfigureWifiActivity.containsString(ftpBean.getUser(), "&") || ConfigureWifiActivity.containsString(ftpBean.getUser(), "'")) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.camera_user) + " " + getResources().getString(R.string.input_limit) + ": '   & ", Toast.LENGTH_LONG).show();
			return;
		}else if(ConfigureWifiActivity.containsString(ftpBean.getPwd(), "&") || ConfigureWifiActivity.containsString(ftpBean.getPwd(), "'")){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.camera_pwd) + " " + getResources().getString(R.string.input_limit) + ": '   & ", Toast.LENGTH_LONG).show();
			return;
		}
		// Example: if the port field is empty and the bean holds 2121, port 21 is still sent.
		if (editFtpPort.getText().toString() == null || editFtpPort.getText().toString().equals(""))
			nPort = 21;
		if (m_curCamObj != null) {
			if (ftpBean != null && ftpBean.getSvr_ftp() != null
					&& ftpBean.getUser() != null && ftpBean.getPwd() != null
					&& strDir != null) {
				// nRet is only logged. The outcome arrives later as reply type 355 in onMsg.
				int nRet = m_curCamObj.setFTPInfo(ftpBean.getSvr_ftp(), // ftp server
						ftpBean.getUser(), // ftp user
						ftpBean.getPwd(), // ftp password
						strDir,  // save file path
						nPort, // ftp port
						ftpBean.getMode(), // FTP upload mode
						ftpBean.getUpload_interval()); // upload interval
				// The password is masked in this log line.
				System.out.println("SettingFtpActivity ftpBean.getSvr_ftp()=" + ftpBean.getSvr_ftp() + ",nPort=" + nPort
						+ ",ftpBean.getUser()=" + ftpBean.getUser() + ",ftpBean.getPwd()=***"
						+ ",strDir="+strDir + ",ftpBean.getMode()=" + ftpBean.getMode()  + ",nRet=" + nRet);

			}
		}
	}

	// 从主界面获取相应CamObj索引值
	private void getDataFromOther() {
		// A missing index gives -1, which leaves m_curCamObj null; then no request is sent and
		// onMsg ignores every reply.
		Intent intent = getIntent();
		m_curIndex = intent.getIntExtra("camobj_index", -1);

		if (m_curIndex >= 0) {
			if (IpcamClientActivity.ms_arrCamObjs.size() > 0)
				m_curCamObj = IpcamClientActivity.ms_arrCamObjs.get(m_curIndex);
		}
	}

	@Override
	protected void onDestroy() {
		// 注销P2P回调函数
		CallbackService.unregIMsg(this);
		// Drops the timeout runnable so that it cannot dismiss a dialog belonging to a destroyed
		// activity.
		mHandler.removeCallbacks(runnable);

		super.onDestroy();
	}

	// 自定义消息处理
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case FAIL:
					showToast(R.string.ftp_setting_failed);
					break;
				// Only SUCCESS closes the screen; FAIL keeps it open with the entered values so
				// the user can retry.
				case SUCCESS:
					showToast(R.string.ftp_setting_success);
					finish();
					break;
				case UPLOADTIMETOOLONG:
					// Clearing the field re-runs its watcher with an empty string, which sets the
					// bean's interval to 0.
					editFtpUploadInterval.setText("");
					break;
				case PARAMS:
					successFlag = true;
					// Cancelling closes the spinner, and successFlag stops the delayed runnable
					// from acting.
					progressDialog.cancel();
					// Each setText fires that field's watcher, which writes the same value back
					// into ftpBean.
					if(ftpBean != null){
						editFtpServer.setText(ftpBean.getSvr_ftp());
						editFtpPort.setText(String.valueOf(ftpBean.getPort()));
						editFtpUser.setText(ftpBean.getUser());
						editFtpPwd.setText(ftpBean.getPwd());
						editFtpUploadInterval.setText(String.valueOf(ftpBean.getUpload_interval()));
						editDirectoryEntry.setText(ftpBean.getDir());
					}
					break;
			}
		}

	};

	@Override
	public void onMsg(String did, int nType, byte[] param, int paramLen, int what) {
		// Replies from other cameras are ignored by comparing DIDs.
		if ((did != null && m_curCamObj != null && m_curCamObj.getDid().equals(did))) {

			// 353 is the get-FTP reply. It fills ftpBean on the callback thread and lets PARAMS
			// show the values on the UI thread.
			if (nType == SEP2P_AppSDK.SEP2P_MSG_GET_FTP_INFO_RESP) {
				// 从服务器端获取到信息则更新数据, 并更新UI, 更新显示
				MSG_GET_FTP_INFO_RESP resp = new MSG_GET_FTP_INFO_RESP(param);
				ftpBean.setSvr_ftp(resp.getFTPSvr());
				ftpBean.setUpload_interval(resp.getnInterval());
                ftpBean.setUser(resp.getUser());
                ftpBean.setPwd(resp.getPwd());
                ftpBean.setPort(resp.getnPort());
                ftpBean.setDir(resp.getDir());
                ftpBean.setMode(resp.getnMode());
				mHandler.sendEmptyMessage(PARAMS);
			}
			// A first reply byte of 0 means success and any other value failure; a null param
			// posts nothing.
			if(nType == SEP2P_AppSDK.SEP2P_MSG_SET_FTP_INFO_RESP){
				if(param!=null)
				if(param[0] == 0){
					mHandler.sendEmptyMessage(SUCCESS);
				}else{
					mHandler.sendEmptyMessage(FAIL);
				}
			}

		}
	}
	
}
