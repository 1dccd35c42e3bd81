/*
 * Android screen that reads and edits a camera's SD-card recording settings through the P2P SDK
 * message callback. onCreate resolves the camera from the intent index, shows a loading spinner,
 * registers with CallbackService and requests the card info. onMsg copies the parameter response
 * into sdcardBean and posts PARAMS to the handler, which fills the views. Checkbox and text
 * listeners write the user's edits back into sdcardBean, OK sends them with setSDcardInfo, and the
 * set response posts SUCCESS or FAILED. Formatting sends the command, then waits a fixed minute in
 * a background task before asking for the info again and closing.
 */
package obvarex.p2pwificam.client;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CallbackService;
import com.example.samplesep2p_appsdk.CamObj;
import com.p2p.MSG_GET_SDCARD_REC_PARAM_RESP;
import com.p2p.SEP2P_AppSDK;

import obvarex.p2pipcam.bean.SdcardBean;

import p2pwificam.client.PopMenuTxt;

public class SettingSDCardActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, CallbackService.IMsg, View.OnTouchListener {
	private TextView tvSdTotal = null;
	private TextView tvSdRemain = null;
	private TextView tvSdStatus = null;
	private CheckBox cbxCoverage = null;
	private EditText editRecordLength = null;
	private CheckBox cbxRecordTime = null;
	private Button btnBack = null;
	private Button btnOk = null;
	private ProgressDialog progressDialog = null;  //获取参数显示dialog
	private boolean successFlag = false;  //标识，是否已获取到参数
	/**
	 * Message codes posted from onMsg to the handler; FAILED and SUCCESS come from the set
	 * response, PARAMS from the parameter response.
	 */
	private final int FAILED = 0;
	private final int SUCCESS = 1;
	private final int PARAMS = 2;
	private Button btnFormatSdCard = null;  //定义btnFormatSdCard对象
	/**
	 * Stays -1 when the intent has no "camobj_index" extra, and m_curCamObj then stays null.
	 */
	private int m_curIndex = -1;
	private CamObj m_curCamObj = null;
	private ProgressDialog dialog = null;

	private SdcardBean sdcardBean = null;
	private int record_cover_enable;
	private int record_timer;
	private int record_time_enable;
	private int record_sd_status;
	private int sdtotal;
	private int sdfree;
	private byte totalChannel;
	private byte curChannel;
	private int nTotalChnRecordWhenGetting;
	/**
	 * Default channel labels, replaced by labels built from the camera's AV parameters when it
	 * reports 2 or 3 recording channels; setSDCardSchedule matches the channel text against these
	 * exact strings.
	 */
	public String[] items = { "1,1080P", "2,480P","3,240P" };//频道选择显示列表
	/**
	 * 1-based channel choice; setSDCardSchedule sends it minus one, so the default 1 sends channel
	 * 0.
	 */
	public int curChannelIndex = 1;
	
	public boolean isChannelTotalNum = false; //按频道录像

	public ScrollView sdcard_total_line = null;
	/**
	 * Indexed by the byte values of getAVcharmeter(), so each of those bytes must lie in 0-7.
	 */
	private static String[] gs_strResName = 
		{ "120P", "240P", "480P", "360P", "720P", "960P", "1080P", "1296P" };
	

	public PopMenuTxt popMenuTxt = null;

	public RelativeLayout relay_record_channel = null;

	public ImageButton sdcard_record_channel_imagebtn = null;

	private EditText edit_record_channel = null;		
	
	@Override
	protected void onPause() {
		overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getDataFromOther();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settingsdcard);
		progressDialog = new ProgressDialog(this, ProgressDialog.THEME_TRADITIONAL);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.sdcard_getparams));
		progressDialog.show();
		sdcardBean = new SdcardBean();
		findView();
		setListener();
		CallbackService.regIMsg(this);
		if (m_curCamObj != null) {
			m_curCamObj.getSDCardInfo();
		}
	}

	/**
	 * Closes the loading spinner only while successFlag is false, that is, before the handler has
	 * processed a PARAMS message.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (!successFlag) {
				successFlag = false;
				progressDialog.dismiss();
			}
		}
	};

	/**
	 * Builds labels of the form "number,resolution", reading the bytes in reverse. Example:
	 * nChannels 3 and bytes {2,1,6} give "1,1080P", "2,240P", "3,480P". Returns null when there is
	 * no camera, no byte array or a negative count, and an empty array for zero.
	 */
	private String[] getRecordChnNameByAVParam(int nChannels) {
		if (m_curCamObj == null) return null;
		
		byte[] abyRecordChn = m_curCamObj.getAVcharmeter();
		
		if (abyRecordChn == null) return null;
		
		if (nChannels < 0) return null;
		
		String[] strRecChnName = new String[nChannels];
		
		for (int i = 0; i < nChannels; i++) {
			byte byChn = abyRecordChn[nChannels - i - 1];
			strRecChnName[i] = String.format("%d,%s", (i + 1), gs_strResName[byChn]);
		}
		
		return strRecChnName;
	}

	private void getDataFromOther() {
		m_curIndex = getIntent().getIntExtra("camobj_index", -1);
		// Leaves m_curCamObj null when the index is negative or the list is empty; every camera
		// call in this class checks for null first.
		if ((m_curIndex >= 0) && (IpcamClientActivity.ms_arrCamObjs.size() > 0)) {
			m_curCamObj = IpcamClientActivity.ms_arrCamObjs.get(m_curIndex);
		}
	}

	private void setListener() {
		btnBack.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		cbxCoverage.setOnCheckedChangeListener(this);
		cbxRecordTime.setOnCheckedChangeListener(this);
		editRecordLength.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				try {
					String strLength = s.toString();
					if (strLength == null) {
						strLength = "0";
					}
					int length = Integer.parseInt(strLength);
					if (length < 2 || length > 15) {
						showToast(R.string.sdcard_range);
					}
					sdcardBean.setRecord_timer(length);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void findView() {
		tvSdTotal = findViewById(R.id.tv_sd_total);
		tvSdRemain = findViewById(R.id.tv_sd_remain);
		tvSdStatus = findViewById(R.id.tv_state);
		cbxCoverage = findViewById(R.id.cbx_coverage);
		editRecordLength = findViewById(R.id.edit_record_length);
		cbxRecordTime = findViewById(R.id.cbx_record_time);
		btnBack = findViewById(R.id.back);
		btnOk = findViewById(R.id.ok);
		btnFormatSdCard = findViewById(R.id.btnFormatSDCard);
		btnFormatSdCard.setOnClickListener(this);
		
		sdcard_total_line = findViewById(R.id.scrollView1);
		sdcard_total_line.setOnTouchListener(this);
		
		popMenuTxt = new PopMenuTxt(this);
		
		// Each popup entry reads items when clicked, so it shows the labels that were current at
		// that time, including ones rebuilt by the handler.
		popMenuTxt.setTxt1OnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edit_record_channel.setText(""+items[0]);
				popMenuTxt.dismiss();
			}
		});
		popMenuTxt.setTxt2OnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edit_record_channel.setText(""+items[1]);
				popMenuTxt.dismiss();
			}
		});
		popMenuTxt.setTxt3OnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edit_record_channel.setText(""+items[2]);
				popMenuTxt.dismiss();
			}
		});
		
		
		/* 录像频道值	*/
		relay_record_channel = findViewById(R.id.relay_record_channel);
		sdcard_record_channel_imagebtn = findViewById(R.id.sdcard_record_channel_imagebtn);
		sdcard_record_channel_imagebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Drops the channel popup below the channel row.
				popMenuTxt.showAsDropDown(relay_record_channel);
			}
		});
	
		// Looked up after the popup listeners that use it; this works because those listeners only
		// run after findView has returned.
		edit_record_channel = findViewById(R.id.edit_record_channel);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ok:
			setSDCardSchedule();
			break;
		case R.id.btnFormatSDCard:
			AlertDialog.Builder alertDlg;
			// The themed AlertDialog.Builder constructor needs API level 11, so older devices use
			// the plain one.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				alertDlg = new AlertDialog.Builder(SettingSDCardActivity.this);
			} else {
				alertDlg = new AlertDialog.Builder(SettingSDCardActivity.this, AlertDialog.THEME_TRADITIONAL);
			}
			alertDlg.setTitle(R.string.stringformat_sd_card_alert);
			alertDlg.setIcon(android.R.drawable.ic_dialog_info);
			alertDlg.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					formatSdCard();
				}
			});
			alertDlg.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
		}
	}
	
	/**
	 * Sends the format command when there is a camera, but shows the tip and starts the one-minute
	 * wait in either case.
	 */
	private void formatSdCard() {
		if (m_curCamObj != null) {
			m_curCamObj.formatSDcard();
		}
		showToast(R.string.stringformat_sd_card_tip);
		new FormatWaitTask().execute(); 
	}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (popMenuTxt != null) {
				popMenuTxt.dismiss();
			}
			return false;
		}	
	
	private void setSDCardSchedule() {
		// Uses the timer last stored by the text watcher or by the parameter response.
		int timer = sdcardBean.getRecord_timer();
		// Maps the shown channel text back to a 1-based index by the labels in items; text matching
		// none of them keeps the previous curChannelIndex, which starts at 1.
		if (sdcardBean.getnTotalChnRecordWhenGetting() == 3) {
			if (edit_record_channel.getText().toString().equals(items[0])) {
				curChannelIndex = 1;
			} else if (edit_record_channel.getText().toString().equals(items[1])) {
				curChannelIndex = 2;
			} else if (edit_record_channel.getText().toString().equals(items[2])) {
				curChannelIndex = 3;
			}
		} else if (sdcardBean.getnTotalChnRecordWhenGetting() == 2) {
			if (edit_record_channel.getText().toString().equals(items[0])) {
				curChannelIndex = 1;
			} else if (edit_record_channel.getText().toString().equals(items[1])) {
				curChannelIndex = 2;
			} 
		}
		// Sends only when the timer is in 2-15. Example: the text "2,480P" with three channels
		// sets curChannelIndex 2 and sends channel 1. The result comes back through onMsg as the
		// set response.
		if (timer < 2 || timer > 15) {
			showToast(R.string.sdcard_range);
		} else {
			if (sdcardBean.getRecord_time_enable() == 1) {
				if (m_curCamObj != null) {
					m_curCamObj.setSDcardInfo(sdcardBean.getRecord_conver_enable(), sdcardBean.getRecord_timer(), sdcardBean.getRecord_time_enable(), curChannelIndex-1);
				}
			} else {
				if (m_curCamObj != null) {
					m_curCamObj.setSDcardInfo(sdcardBean.getRecord_conver_enable(), sdcardBean.getRecord_timer(), sdcardBean.getRecord_time_enable(), curChannelIndex-1);
				}
			}
		}
		
	}

	@Override
	protected void onDestroy() {
		if (popMenuTxt != null) {
			popMenuTxt.dismiss();
			popMenuTxt = null;
		}
		
		// Unregistering stops camera callbacks from reaching this activity after it is destroyed.
		CallbackService.unregIMsg(this);
		super.onDestroy();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cbx_coverage:
			if (isChecked) {
				sdcardBean.setRecord_conver_enable(1);
			} else {
				sdcardBean.setRecord_conver_enable(0);
			}
			break;
		case R.id.cbx_record_time:
			if (isChecked) {
				sdcardBean.setRecord_time_enable(1);
				// The channel row appears only after the handler has seen 2 or 3 recording
				// channels; otherwise enabling recording keeps it hidden.
				if (isChannelTotalNum) {
					relay_record_channel.setVisibility(View.VISIBLE);	
				} else {
					relay_record_channel.setVisibility(View.GONE);	
				}
				
			} else {
				sdcardBean.setRecord_time_enable(0);
				relay_record_channel.setVisibility(View.GONE);
			}
			break;

		}
	}
	
	@Override
	public void onMsg(String did, int msgType, byte[] param, int len, int avChannel) {
		// Ignores messages for any camera other than the one this screen edits.
		if (did == null || m_curCamObj == null || !m_curCamObj.getDid().equals(did)) {
			return;
		}
		// 获取SD卡录像参数的回应
		if (msgType == SEP2P_AppSDK.SEP2P_MSG_GET_SDCARD_REC_PARAM_RESP) {
			MSG_GET_SDCARD_REC_PARAM_RESP getSdcardResp = new MSG_GET_SDCARD_REC_PARAM_RESP(param);
			record_cover_enable = getSdcardResp.getbRecordCoverInSDCard();
			// 录像时长 2-15秒
			record_timer = getSdcardResp.getnRecordTimeLen();
			// 是否录像 1 录像 0不录像
			record_time_enable = getSdcardResp.getbRecordTime();
			record_sd_status = getSdcardResp.getnSDCardStatus();
			sdtotal = getSdcardResp.getnSDTotalSpace();
			sdfree = getSdcardResp.getnSDFreeSpace();
			
			// The same response field is read into a byte for the bean's total channel and into an
			// int for nTotalChnRecordWhenGetting.
			totalChannel = getSdcardResp.getByt_nTotalChnRecordWhenGetting();
			curChannel = getSdcardResp.getByt_nCurChnRecording();
			nTotalChnRecordWhenGetting = getSdcardResp.getByt_nTotalChnRecordWhenGetting();
			
			System.out.println("nTotalChnRecordWhenGetting:"+nTotalChnRecordWhenGetting+"-curChannel:"+curChannel);
		
			sdcardBean.setDid(did);
			sdcardBean.setRecord_conver_enable(record_cover_enable);
			sdcardBean.setRecord_timer(record_timer);
			sdcardBean.setRecord_time_enable(record_time_enable);
			sdcardBean.setRecord_sd_status(record_sd_status);
			sdcardBean.setSdtotal(sdtotal);
			sdcardBean.setSdfree(sdfree);
			sdcardBean.setTotal_channel(totalChannel);
			sdcardBean.setCur_channel(curChannel);
			sdcardBean.setnTotalChnRecordWhenGetting(nTotalChnRecordWhenGetting);
			// The views are not touched here; the handler updates them when it processes PARAMS.
			handler.sendEmptyMessage(PARAMS);
		}
		// 设置SD卡录像参数的结果
		if (msgType == SEP2P_AppSDK.SEP2P_MSG_SET_SDCARD_REC_PARAM_RESP) {
			if (param != null) {
				// The first byte of the set response is the result, where 0 means success; a null
				// payload posts nothing.
				if (param[0] == 0) {
					handler.sendEmptyMessage(SUCCESS);
				} else {
					handler.sendEmptyMessage(FAILED);
				}
			}
		}
	}
	/**
	 * Created with the default constructor, so it is bound to the looper of the thread that builds
	 * the activity, and the views are updated there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case FAILED:
				showToast(R.string.sdcard_set_failed);
				break;
			case SUCCESS:
				showToast(R.string.sdcard_set_success);
				finish();
				break;
			case PARAMS:
				successFlag = true;
				progressDialog.dismiss();
				tvSdTotal.setText(sdcardBean.getSdtotal() + "MB");
				tvSdRemain.setText(sdcardBean.getSdfree() + "MB");
				// A total of 1 replaces the size figures with the format prompt and clears the
				// free-space text.
				if (sdcardBean.getSdtotal()==1) {
					tvSdTotal.setText(getResources().getString(R.string.sdcard_format));
					tvSdRemain.setText("");
				}
				if (sdcardBean.getRecord_sd_status() == 1) {
					tvSdStatus.setText(getResources().getString(R.string.sdcard_inserted));
				} else {
					tvSdStatus.setText(getResources().getString(R.string.sdcard_no_inserted));
				}
				if (sdcardBean.getRecord_conver_enable() == 1) {
					cbxCoverage.setChecked(true);
				} else {
					cbxCoverage.setChecked(false);
				}
				if (sdcardBean.getRecord_time_enable() == 1) {
					cbxRecordTime.setChecked(true);
					relay_record_channel.setVisibility(View.VISIBLE);

				} else {
					cbxRecordTime.setChecked(false);
					relay_record_channel.setVisibility(View.GONE);
				}
				
				editRecordLength.setText(sdcardBean.getRecord_timer() + "");
				
				///录像频道值
				if (sdcardBean.getnTotalChnRecordWhenGetting() == 3) {
					isChannelTotalNum = true;
					String[] names = getRecordChnNameByAVParam(3);
					if (names != null) {
						items = names;
						popMenuTxt.addItems(items);						
					}
				}
				if (sdcardBean.getnTotalChnRecordWhenGetting() == 2) {
					isChannelTotalNum = true;
   				    String[] names = getRecordChnNameByAVParam(2);
					if (names != null) {
						items = names;
						popMenuTxt.addItems(items);						
					}
				}
				if (sdcardBean.getnTotalChnRecordWhenGetting() == 0) {
					isChannelTotalNum = false;
					relay_record_channel.setVisibility(View.GONE);

				}
				
				editRecordLength.setText(sdcardBean.getRecord_timer() + "");
				// The camera's current channel 0, 1 or 2 selects the matching label; any other
				// value leaves the text unchanged.
				if (sdcardBean.getCur_channel() == 0) {
					edit_record_channel.setText(items[0]);	
				} else if (sdcardBean.getCur_channel() == 1) {
					edit_record_channel.setText(items[1]);	
				} else if (sdcardBean.getCur_channel() == 2) {
					edit_record_channel.setText(items[2]);	
				}
				break;
			}
		};
	};
	
	 /**
	  * Shows a spinner, sleeps one minute in the background, then closes the spinner, asks for the
	  * card info again and finishes the screen. The Cancel button only closes the dialog and does
	  * not stop the task.
	  */
	 private class FormatWaitTask extends AsyncTask<Void, Void, Void> {
         
	        @Override
	        protected void onPreExecute() {
	        	dialog = new ProgressDialog(SettingSDCardActivity.this);
	        	dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
	        	dialog.setMessage(getString(R.string.format_sdcard)); 
	        	dialog.setButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
	            	@Override
	            	public void onClick(DialogInterface dialog, int which) {
	            		dialog.dismiss();
	            	}
				});
	     
	     
	        	 dialog.show();

	            super.onPreExecute();
	        }
	         
	        @Override
	        protected Void doInBackground(Void... params) {
	           
	            try {
	                //时间设定为一分钟，超时后自动关闭
	            	Thread.sleep(60*1000); 
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
					 
	             return null;
	        }
	 
	 
	         
	        @Override
	        protected void onPostExecute(Void result) {
	             
	        	// The dismiss is skipped once the activity is finishing.
	        	if (!isFinishing() && (dialog != null)) dialog.dismiss();
	            showToast(SettingSDCardActivity.this.getResources().getString(R.string.format_completed));
	            if (m_curCamObj != null) {
	            	m_curCamObj.getSDCardInfo(); 
	            }	           
	            SettingSDCardActivity.this.finish();
	            super.onPostExecute(result);
	        }
	         
	}
	
}
