/*
 * Edits a camera's on-screen display: whether the device name, temperature and humidity, and time
 * are overlaid, and the name text. findView registers for SDK callbacks, requests the camera
 * parameters and wires listeners that keep OSDName, OSDTempHumi and OSDTime as 0/1 flags. onMsg
 * copies the parameter reply into those fields and posts GET_OSD_MSG, so that mHandler sets the
 * checkboxes and name field. OK validates the name and sends the flags with MASK_OSD, and the set
 * reply is posted as SUCCESS or FAIL, both of which close the screen.
 */
package obvarex.p2pwificam.client;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.samplesep2p_appsdk.CallbackService;
import com.example.samplesep2p_appsdk.CamObj;
import com.p2p.MSG_GET_CAMERA_PARAM_RESP;
import com.p2p.SEP2P_AppSDK;

import java.io.UnsupportedEncodingException;

/**
 * 
 * 功能描述：OSD设置
 */
public class SettingOSDActivity extends BaseActivity implements CallbackService.IMsg{
	
	/**
	 * SUCCESS is 0 and also serves as the reply byte that onMsg treats as success.
	 */
	public static final int SUCCESS = 0;
	public static final int FAIL = 1;
	public static final int GET_OSD_MSG = 3;
	public Button setting_osd_ok = null;					// OSD设置 确定
	public Button setting_osd_cancel;						// OSD设置 取消
	public LinearLayout osd_name_relativeline = null;		// OSD 显示/不显示  OSD设备名称
	public CheckBox is_show_osd_name_check = null;			// 是否显示OSD 名称
	public CheckBox is_osd_temp_humi_check = null;			// 是否显示温度湿度
	public CheckBox is_overlaytime_check = null;			// 是否显示时间
	public EditText osd_name_edit = null;					// OSD显示名称
	/**
	 * Shown, read-only, while temperature and humidity are overlaid; unchecking that option
	 * replaces a name equal to it with "IPCamera".
	 */
	public static String DEFAULT_OSD_NAME = "TEMP_HUM";		// 显示温湿度时的OSD名称
	/**
	 * These three flags hold 0 or 1 and are sent unchanged by the OK button.
	 */
	public int OSDTime = 0;									// OSD是否显示时间
	public int OSDName = 1;									// OSD显示或不显示设备名称
	public int OSDTempHumi = 0;								// OSD 显示温湿度或可修改设备名称
	public String strOSDName = "";							// OSD显示名称
	private int m_curIndex = -1;       				        //当前摄像机索引
	private CamObj m_curCamObj = null;    				    //当前摄像机对象
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before findView, which uses m_curCamObj to request the parameters.
		getDataFromOther();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settingosd);
		
		findView();
		
		
	}
	
	/**
	 * 功能描述：从主界面获取相应CamObj索引值
	 */
	private void getDataFromOther() {
		Intent intent = getIntent();
		m_curIndex = intent.getIntExtra("camobj_index", -1);
		if (m_curIndex >= 0) {
			if(IpcamClientActivity.ms_arrCamObjs.size()>0)
				m_curCamObj = IpcamClientActivity.ms_arrCamObjs.get(m_curIndex);
		}
	}
	
	/**
	 * Besides binding views, this registers the callback and sends the parameter request, so it
	 * must run only once per activity.
	 */
	public void findView() {
		// 注册P2P回调函数
		CallbackService.regIMsg(this);
		
		// 获取摄像机参数
		if(m_curCamObj!=null){
			m_curCamObj.getCameraParam();
		}
		
		setting_osd_cancel = findViewById(R.id.osd_cancel);
		setting_osd_ok = findViewById(R.id.osd_ok);
		osd_name_relativeline = findViewById(R.id.osd_name_relativeline);
		osd_name_edit = findViewById(R.id.osd_name_edit);
		is_show_osd_name_check = findViewById(R.id.osdname_checkbox);
		is_osd_temp_humi_check = findViewById(R.id.osd_temp_humi_check);
		is_overlaytime_check = findViewById(R.id.overlaytime_check);
		// 取消设置
		setting_osd_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 是否显示OSD 名称
		is_show_osd_name_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					osd_name_relativeline.setVisibility(View.VISIBLE);
					OSDName = 1;
				}else {
					osd_name_relativeline.setVisibility(View.GONE);
					OSDName = 0;
				}
			}
		});
		
		// 是否显示温湿度 OSD名称
		is_osd_temp_humi_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// strOSDName changes only on a camera reply or on OK, not while typing, so
				// unchecking restores the last received or confirmed name. Example: "TEMP_HUM"
				// comes back as "IPCamera".
				if (isChecked) {
					OSDTempHumi = 1;
					osd_name_edit.setEnabled(false);
					osd_name_edit.setText(DEFAULT_OSD_NAME);
					osd_name_edit.setBackgroundResource(R.drawable.edit_shape_onlyread);
				}else {
					OSDTempHumi = 0;
					osd_name_edit.setEnabled(true);
					if(strOSDName.equals(DEFAULT_OSD_NAME)){
						strOSDName = "IPCamera";
					}
					osd_name_edit.setText(strOSDName);
					osd_name_edit.setBackgroundResource(R.drawable.edit_shape_normal);
				}
			}
		});
		
		// 是否显示时间
		is_overlaytime_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					OSDTime = 1;
				}else {
					OSDTime = 0;
				}
			}
		});
		
		// 确定更改OSD 相关属性
		setting_osd_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				strOSDName = osd_name_edit.getText().toString();
				try {
					// The limit counts UTF-8 bytes, not characters: ten three-byte characters (30
					// bytes) pass, eleven (33 bytes) are refused.
					if(strOSDName.getBytes("UTF-8").length>30){
						showToast(R.string.input_toolong);
						return;
					}
					else if(ConfigureWifiActivity.containsString(strOSDName, "&") || ConfigureWifiActivity.containsString(strOSDName, "'")){
						showToast(getResources().getString(R.string.input_limit)+ ": '   & ");
						return;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if(m_curCamObj != null){
					// The leading parameters are passed as zeros, alongside MASK_OSD, the three
					// flags and the name.
					m_curCamObj.setOSDCameraParam(0, 0, 0, 0, 0, 0, 0, MSG_GET_CAMERA_PARAM_RESP.MASK_OSD, OSDName, OSDTime, OSDTempHumi, strOSDName);
				}
			}
		});
	}

	@Override
	public void onMsg(String did, int nType, byte[] param, int paramLen,
			int what) {
		// Replies for other cameras, or any reply when no camera was resolved, are dropped.
		if (did == null || m_curCamObj == null || !m_curCamObj.getDid().equals(did)){
			return;
		}
		
		if (nType == SEP2P_AppSDK.SEP2P_MSG_SET_CAMERA_PARAM_RESP) {
			// param[0] is compared with SUCCESS, so only 0 counts as success.
			if (param[0] == SUCCESS) {
				Message msg = new Message();
				msg.what = SUCCESS;
				mHandler.sendMessage(msg);
				
			}
			else{
				Message msg = new Message();
				msg.what = FAIL;
				mHandler.sendMessage(msg);
			}
		}
		
		// 从服务器端拿到OSD 消息
		if (nType == SEP2P_AppSDK.SEP2P_MSG_GET_CAMERA_PARAM_RESP) {
			// The fields are only stored here; the widgets are updated by mHandler through
			// GET_OSD_MSG.
			MSG_GET_CAMERA_PARAM_RESP resp = new MSG_GET_CAMERA_PARAM_RESP(param);
			OSDName = resp.getbOSDName();
			OSDTempHumi = resp.getbOSDTempHumi();
			OSDTime = resp.getbOSDTime();
			strOSDName = resp.getChOSDName();
			Message msg = new Message();
			msg.what = GET_OSD_MSG;
			mHandler.sendMessage(msg);
		}
	}
	
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case SUCCESS:
				showToast(R.string.osd_setting_success);
				finish();
				break;
				
			case FAIL:
				showToast(R.string.osd_setting_fail);
				finish();
				break;
				
			case GET_OSD_MSG:
				// setChecked fires the listeners above whenever a state changes. They reapply
				// visibility and the edit text, so with OSDTempHumi set to 1 the name field ends
				// up showing DEFAULT_OSD_NAME.
				osd_name_edit.setText(strOSDName);
				// 判断是否显示时间
				if (OSDTime == 1) {
					is_overlaytime_check.setChecked(true);
				}else {
					is_overlaytime_check.setChecked(false);
				}
				
				// 判断是否显示温湿度
				if (OSDTempHumi == 1) {
					is_osd_temp_humi_check.setChecked(true);
					osd_name_edit.setEnabled(false);
				}else {
					is_osd_temp_humi_check.setChecked(false);
					osd_name_edit.setEnabled(true);
				}
				
				// 判断是否显示OSD 名称
				if (OSDName == 1) {
					is_show_osd_name_check.setChecked(true);
				}else {
					is_show_osd_name_check.setChecked(false);
				}
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops onMsg from being called after the activity is destroyed.
		CallbackService.unregIMsg(this);
	}
	
}
