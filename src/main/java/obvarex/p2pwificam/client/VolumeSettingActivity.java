/*
 * Lets the user set a camera's microphone and speaker volume. onCreate looks up the camera from
 * the camobj_index extra, then findView wires the controls, registers for CallbackService messages
 * and asks the camera for its parameters. The GET reply is stored in the volume fields and posted
 * to mHandler to fill the edit boxes and bars. OK validates both values and sends them in two
 * setCameraParam calls, the SET reply becomes a success or failure toast, and onDestroy
 * unregisters.
 */
package obvarex.p2pwificam.client;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;

import com.example.samplesep2p_appsdk.CallbackService;
import com.example.samplesep2p_appsdk.CamObj;
import com.p2p.MSG_GET_CAMERA_PARAM_RESP;
import com.p2p.SEP2P_AppSDK;

public class VolumeSettingActivity extends BaseActivity implements CallbackService.IMsg{

	public Button ok_btn;
	public Button cancel_btn = null;
	public SeekBar mic_volume_bar;
	public SeekBar speaker_volume_bar;
	public EditText speaker_volume_edit;
	public EditText mic_volume_edit = null;
	public String str_mic_volume = "";
	public String str_speaker_volume;

	public CamObj m_curCamObj = null;
	public int m_curIndex;
	public int bHasMICVolume;
	public int nMICVolume;
	public int nSpeakerVolume;

	/**
	 * Codes for mHandler, posted from onMsg, which hands camera replies to the handler for the UI
	 * work.
	 */
	public final static int SUCCESS = 7;
	public final static int FAIL = 8;
	public final static int GET_PARAM = 9;

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				showToast(getResources().getString(
						R.string.volume_setting_success));
				break;
			case FAIL:
				showToast(getResources().getString(
						R.string.volume_setting_fail));
				break;
			case GET_PARAM:	
				// Setting the bars after the texts fires onProgressChanged, which writes the same
				// numbers into the edit boxes again.
				speaker_volume_edit.setText(nSpeakerVolume+"");
				mic_volume_edit.setText(nMICVolume+"");
				mic_volume_bar.setProgress(nMICVolume);
				speaker_volume_bar.setProgress(nSpeakerVolume);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, because Android rejects it once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 获取Intent传来的数据
		getDataFromOther();
		setContentView(R.layout.volume_setting);
		findView();

	}

	public void findView() {
		ok_btn = this.findViewById(R.id.volume_setting_ok);
		cancel_btn = this.findViewById(R.id.volume_setting_cancel);
		speaker_volume_edit = this.findViewById(R.id.speaker_volume_edit);
		mic_volume_edit = this.findViewById(R.id.mic_volume_edit);
		mic_volume_bar = this.findViewById(R.id.mic_volume_bar);
		speaker_volume_bar = this.findViewById(R.id.speaker_volume_bar);
		
		//MIC音量拖动条
		mic_volume_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Every bar movement, from the user or from code, copies its value into the
				// matching edit box, and OK reads the values from those boxes.
				mic_volume_edit.setText(progress+"");			
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {							
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}		
		});
	
		//喇叭音量拖动条
		speaker_volume_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				speaker_volume_edit.setText(progress+"");	
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {						
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {			
			}		
		});
		
		// Registration comes before the parameter request so the GET reply reaches onMsg; the
		// matching unregister is in onDestroy.
		CallbackService.regIMsg(this);
		
		//获取摄像机参数
		if(m_curCamObj != null)
		m_curCamObj.getCameraParam();

		ok_btn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) { 
				str_speaker_volume = speaker_volume_edit.getText().toString().trim();
				str_mic_volume = mic_volume_edit.getText().toString().trim();
				
				if (str_speaker_volume.equals("") || str_mic_volume.equals("")) {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.range_other_settin), Toast.LENGTH_LONG)
							.show();
					return;
				}
				int nMIC = Integer.parseInt(str_mic_volume);
				int nSpeaker = Integer.parseInt(str_speaker_volume);
				
				// Both values must lie in 1..100. A bar at 0 gives "0" and is rejected with the
				// same range toast as an empty box.
				if ((nMIC < 1 || nMIC > 100)) {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.range_other_settin), Toast.LENGTH_LONG)
							.show();
					return;
				}
				if ((nSpeaker < 1 || nSpeaker > 100)) {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.range_other_settin), Toast.LENGTH_LONG)
							.show();
					return;
				}
				// Each call carries one value with its own mask, so the mic and speaker settings
				// go out as two requests, and the screen closes without waiting for either reply.
				m_curCamObj.setCameraParam(0, 0, 0, 0, 0, 0, 0, 0, nMIC, 0, MSG_GET_CAMERA_PARAM_RESP.MASK_MIC_VOLUME);
				m_curCamObj.setCameraParam(0, 0, 0, 0, 0, 0, 0, 0, 0, nSpeaker, MSG_GET_CAMERA_PARAM_RESP.MASK_SPK_VOLUME);
				
				finish();
				VolumeSettingActivity.this.overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
			}
		});

		cancel_btn.setOnClickListener(new Button.OnClickListener() { // 取消

			@Override
			public void onClick(View v) {
				finish();
				VolumeSettingActivity.this.overridePendingTransition(
						R.anim.out_to_right, R.anim.in_from_left); // 侧滑方式过渡
			}
		});
	}

	public void getDataFromOther() {
		Intent in = this.getIntent();
		// The index is -1 when the extra is missing, which leaves m_curCamObj null.
		m_curIndex = in.getIntExtra("camobj_index", -1);
		if(m_curIndex>=0){
			if (IpcamClientActivity.ms_arrCamObjs.size() > 0) {
				m_curCamObj = IpcamClientActivity.ms_arrCamObjs.get(m_curIndex);
			}
		}
	}	

	@Override
	public void onMsg(String did, int msgId, byte[] pMsg, int msgSize, int channel) {
		// Replies whose did differs from this camera's are ignored.
		if(did==null||(!m_curCamObj.getDid().equals(did))){
			return;
		}
		if (msgId == SEP2P_AppSDK.SEP2P_MSG_SET_CAMERA_PARAM_RESP) { // 设置摄像机参数应答
			System.out.println("OtherActivity setcameraresp pMsg:"+ pMsg[0]);
			// The first reply byte decides the toast: 0 means success and any other value means
			// failure.
			if (pMsg[0] == 0) {
				Message message = new Message();
				message.what = SUCCESS;
				mHandler.sendMessage(message);
			} else {
				Message message = new Message();
				message.what = FAIL;
				mHandler.sendMessage(message);
			}
		} else if (msgId == SEP2P_AppSDK.SEP2P_MSG_GET_CAMERA_PARAM_RESP) { // 获取摄像机参数应答

			MSG_GET_CAMERA_PARAM_RESP resp = new MSG_GET_CAMERA_PARAM_RESP(pMsg);			
			// The values are kept in fields and shown through GET_PARAM, so only mHandler touches
			// the views.
			bHasMICVolume = resp.getByt_HasMIC_SPKVolume();
			nMICVolume = resp.getByt_nMICVolume();
			nSpeakerVolume = resp.getByt_nSPKVolume();
			System.out.println("OtherActivity bHasMICVolume:"+bHasMICVolume+"-nMICVolume:"+nMICVolume+"-nSpeakerVolume:"+nSpeakerVolume);
			Message message = new Message();
			message.what = GET_PARAM;
			mHandler.sendMessage(message);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CallbackService.unregIMsg(this);
	}
}
