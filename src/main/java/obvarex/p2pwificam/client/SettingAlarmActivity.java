/*
 * Loads one camera's alarm configuration, shows it for editing, and sends the edited configuration
 * back to the camera. onCreate picks the camera from the intent, builds the views and listeners,
 * registers for device callbacks, requests the alarm info and starts a three-second timer. The
 * reply reaches onMsg, which fills the shared alarm_info_resp object and posts ALERMPARAMS to
 * mHandler, so setDataToUI updates the widgets from the handler. Checkbox and popup handlers write
 * some choices straight into alarm_info_resp. When OK is pressed, the temperature and humidity
 * fields are validated and setAlerm copies the rest of the screen into the same object and sends
 * its bytes. The set reply comes back through onMsg, and mHandler then either finishes the screen
 * or shows a failure toast.
 */
package obvarex.p2pwificam.client;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.samplesep2p_appsdk.CallbackService;
import com.example.samplesep2p_appsdk.CamObj;
import com.p2p.MSG_GET_ALARM_INFO_RESP;
import com.p2p.SEP2P_AppSDK;

import obvarex.p2pipcam.bean.AlermBean;

/**
 * 
 *         设置报警参数的界面
 */
public class SettingAlarmActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		GestureDetector.OnGestureListener, View.OnTouchListener,
		CallbackService.IMsg {

	/**
	 * Name of the SharedPreferences file opened in onCreate, where the key is strDID followed by
	 * "ischecked".
	 */
	public static String SHARE = "share_baojing";
	private String TAG = "SettingAlermActivity";
	/**
	 * Static, so it is shared by every instance of this screen; getDataFromOther overwrites it
	 * with the current camera's DID.
	 */
	public static String strDID = "";

	/**
	 * 布防时间每天 96格
	 */
	public static final int MAX_LENGHT = 96; // 24 小时每个小时分成4个15分间隔
	/**
	 * Becomes true only in setDataToUI, once a device reply has been applied. setAlerm refuses to
	 * send while it is false, and runnable checks it to decide whether to close the progress
	 * dialog.
	 */
	private boolean successFlag = false;
	
	/**
	 * 记录设备是否有温湿度监测功能
	 */
	public boolean bHasTempHumiFunction = false;

	/**
	 * Message codes for mHandler.
	 */
	private final int ALERMPARAMS = 3;
	/**
	 * Sent by the upload-interval text watcher when the value is over 30; the handler clears the
	 * field.
	 */
	private final int UPLOADTIMETOOLONG = 4;

	/**
	 * Uses this activity as its listener and is fed from onTouchEvent, so a touch-down reaches
	 * onDown, which closes any open popup.
	 */
	public GestureDetector gestureDetector = new GestureDetector(this);

	/**
	 * 产品系列号
	 */
	public String m_strProductSeries = "";

	/**
	 * 确定按钮
	 */
	private Button btnOk = null;
	/**
	 * 取消按钮
	 */
	private Button btnCancel = null;
	/**
	 * 移动侦测的容器
	 */
	private View motionAlermView = null;
	/**
	 * IO报警的容器
	 */
	private View ioAlermView = null;
	/**
	 * IO输出的容器
	 */
	private View ioMotionView = null;

	/**
	 * 事件模板的容器
	 */
	private View eventView = null;

	/**
	 * 上传的时间间隔
	 */
	private EditText editUploadPicInterval = null;

	/**
	 * 报警的触发电平
	 */
	private ImageView imgTriggerLevelDrop = null;
	/**
	 * 移动的灵敏度
	 */
	private ImageView imgSensitiveDrop = null;
	/**
	 * 预置位移动
	 */
	private ImageView imgPresetDrop = null;
	/**
	 * IO输出电平
	 */
	private ImageView imgIoOutLevelDrop = null;
	/**
	 * 报警声音输出时长
	 */

	private ImageView imgAudioLenDrop = null;

	/**
	 * IO输出的选择文本
	 */
	private TextView tvIoOutLevel = null;
	/**
	 * 预置位报警设置
	 */
	private TextView tvPreset = null;
	/**
	 * 触发电平
	 */
	private TextView tvTriggerLevel = null;
	/**
	 * 灵敏度
	 */
	private TextView tvSensitivity = null;
	/**
	 * 报警声音输出时长
	 */
	private TextView tvAudioLen = null;

	/**
	 * 上传图片到SD卡
	 */
	private CheckBox cbxUploadPictureSdcard = null;
	/**
	 * 是否发送邮件
	 */
	private CheckBox cbxMail = null;
	/**
	 * IO输出
	 */
	private CheckBox cbxIOMotion = null;
	/**
	 * IO输入报警
	 */
	private CheckBox cbxIOAlerm = null;
	/**
	 * 移动侦测
	 */
	private CheckBox cbxMotionAlerm = null;

	/**
	 * Both are saved through set_pic_to_ftp and set_record_to_ftp in setAlerm; the picture box
	 * also changes the upload interval on alermBean.
	 */
	private CheckBox cbxFTPPicture = null;
	private CheckBox cbxFTPRecord = null;

	/**
	 * Has this activity as its touch listener, so a touch on the scroll area closes any open popup
	 * before scrolling.
	 */
	private ScrollView scrollView = null;
	/**
	 * 录像到SD卡
	 */
	private CheckBox cbxUploadRecordSdcard = null;
	/**
	 * Their check state drives the visibility of rela_layout_humi and rela_layout_temp and is
	 * saved as the humidity and temperature alarm flags.
	 */
	private CheckBox checkbox_humidity_check = null;
	private CheckBox checkbox_temperature_check = null;

	/**
	 * Toggles rela_layout_audio_len; setAlerm saves its state as the speaker alarm flag.
	 */
	private CheckBox checkbox_alerm_audio_out = null;
	/**
	 * 界面显示的参数对象
	 */

	private AlermBean alermBean = null;

	/**
	 * 灵敏度的帮助窗口
	 */
	private PopupWindow sensitivePopWindow = null;
	/**
	 * 触发的电平
	 */
	private PopupWindow triggerLevelPopWindow = null;
	/**
	 * IO输出电平的帮助窗口
	 */
	private PopupWindow ioOutLevelPopWindow = null;
	/**
	 * 预置位触发的帮助窗口
	 */
	private PopupWindow presteMovePopWindow = null;

	/**
	 * 报警输出时长
	 */
	private PopupWindow audioOutLenPopWindow = null;

	/**
	 * 进度条
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Option rows. findView hides several of them by default and shows them only for the M1, M2
	 * and X1 product series.
	 */
	private RelativeLayout alermftppicture = null;
	private RelativeLayout alermftprecord = null;
	private RelativeLayout sdcardpicture = null;
	private RelativeLayout sdcrardrecord = null;
	private RelativeLayout rela_layout_humi = null;
	private RelativeLayout rela_layout_temp = null;
	private RelativeLayout rela_layout_audio_len = null;
	/**
	 * Read as text when OK is pressed and parsed into minTem, maxTem, minHumi and maxHumi.
	 */
	private EditText edittemperatureminvalue, edittemperaturemaxvalue;
	private EditText edithumidityminvalue, edithumiditymaxvalue;
	/**
	 * Raw text from the four range fields, captured at the start of the OK handler.
	 */
	private String tempminvalue = "", tempmaxvalue = "",
			humiminvalue = "", humimaxvalue = "";
	/**
	 * Position in IpcamClientActivity.ms_arrCamObjs, read from the "camobj_index" extra; -1 when
	 * the extra is missing.
	 */
	private int m_curIndex = -1;
	/**
	 * Left null by getDataFromOther when the index is negative or the camera list is empty.
	 */
	private CamObj m_curCamObj = null;

	/**
	 * One object serves both directions: onMsg fills it with setData from the reply bytes, popup
	 * and checkbox handlers change fields in it, and setAlerm serializes it with getBytes. Values
	 * this screen never edits keep whatever the last setData put there.
	 */
	public MSG_GET_ALARM_INFO_RESP alarm_info_resp = new MSG_GET_ALARM_INFO_RESP();

	/**
	 * Cached copies of the reply, filled by setDataToUI. isMoveAlarm and isIOAlarm are set only in
	 * onCheckedChanged. isAloneAlarm, isLinkAlarm, isAudioAlarm, audioLevel and ioOutTimeLen are
	 * written back unchanged by setAlerm.
	 */
	public boolean isSpeakerAlarm = false;
	public int speakerTimeLen = 0;
	public boolean isAudioAlarm = false;
	public boolean isTemputureAlarm = false;
	public boolean isHumiAlarm = false;
	public boolean isMoveAlarm = false;
	public boolean isIOAlarm = false;
	public boolean isAloneAlarm = false;
	public boolean isLinkAlarm = false;
	public boolean isPresetAlarm = false;
	public boolean isAudioOutLenAlarm = false;
	/**
	 * Replaced by the parsed range fields when OK is pressed, before setAlerm copies them into
	 * alarm_info_resp.
	 */
	public int minTem = 0;
	public int maxTem = 0;
	public int minHumi = 0;
	public int maxHumi = 0;
	public int audioLevel = 0;
	public int ioOutTimeLen = 0;
	public int presetbit = 0;
	public int mdLevel = 0;

	/**
	 * Weekly arming schedule as seven days of 96 quarter-hour slots each. Day index 0 is sunFlags
	 * and day index 6 is staFlags. Slot idx starts idx*15 minutes after midnight; for example,
	 * slot 34 is 34/4 = 8 hours with remainder 2, which is 08:30 to 08:45.
	 */
	boolean[] sunFlags = new boolean[MAX_LENGHT];
	boolean[] monFlags = new boolean[MAX_LENGHT];
	boolean[] tuesFlags = new boolean[MAX_LENGHT];
	boolean[] wedFlags = new boolean[MAX_LENGHT];
	boolean[] thrFlags = new boolean[MAX_LENGHT];
	boolean[] friFlags = new boolean[MAX_LENGHT];
	boolean[] staFlags = new boolean[MAX_LENGHT];

	/**
	 * Assigned at the end of onCreate, after findView. setDataToUI uses them, and it runs only
	 * later, when the handler processes ALERMPARAMS.
	 */
	public LinearLayout templinearLayout = null;
	public LinearLayout humilinearLayout = null;

	/**
	 * Copies every slot of every day from alarm_info_resp into the seven local arrays, using day
	 * index 0 to 6 in the order of the fields above.
	 */
	public void get15MinutesFlag() {

		for (int idx = 0; idx < SettingAlarmActivity.MAX_LENGHT; idx++) {
			sunFlags[idx] = alarm_info_resp.get15MinutesFlag(0, idx);
			monFlags[idx] = alarm_info_resp.get15MinutesFlag(1, idx);
			tuesFlags[idx] = alarm_info_resp.get15MinutesFlag(2, idx);
			wedFlags[idx] = alarm_info_resp.get15MinutesFlag(3, idx);
			thrFlags[idx] = alarm_info_resp.get15MinutesFlag(4, idx);
			friFlags[idx] = alarm_info_resp.get15MinutesFlag(5, idx);
			staFlags[idx] = alarm_info_resp.get15MinutesFlag(6, idx);
		}
	}

	/**
	 * Writes the seven arrays back into alarm_info_resp with the same day indices. The arrays are
	 * filled only by get15MinutesFlag, so the schedule is sent back as it was read.
	 */
	public void set15MinutesFlag() {
		for (int idx = 0; idx < SettingAlarmActivity.MAX_LENGHT; idx++) {
			alarm_info_resp.set15MinutesFlag(0, idx, sunFlags[idx]);
			alarm_info_resp.set15MinutesFlag(1, idx, monFlags[idx]);
			alarm_info_resp.set15MinutesFlag(2, idx, tuesFlags[idx]);
			alarm_info_resp.set15MinutesFlag(3, idx, wedFlags[idx]);
			alarm_info_resp.set15MinutesFlag(4, idx, thrFlags[idx]);
			alarm_info_resp.set15MinutesFlag(5, idx, friFlags[idx]);
			alarm_info_resp.set15MinutesFlag(6, idx, staFlags[idx]);
		}

	}

	/**
	 * Runs from mHandler on ALERMPARAMS after onMsg has filled alarm_info_resp. Setting
	 * successFlag first unlocks setAlerm and stops runnable from treating the load as failed.
	 */
	public void setDataToUI() {

		successFlag = true;
		progressDialog.cancel();

		isSpeakerAlarm = alarm_info_resp.is_speaker_alarm();
		speakerTimeLen = alarm_info_resp.get_speaker_timelen();
		isAudioAlarm = alarm_info_resp.is_audio_alarm();
		isHumiAlarm = alarm_info_resp.is_humi_alarm();
		isTemputureAlarm = alarm_info_resp.is_temp_alarm();
		System.out.println("isHumiAlarm=" + isHumiAlarm
				+ ",isTemputureAlarm=" + isTemputureAlarm);
		isAloneAlarm = alarm_info_resp.is_trigger_alone();
		isLinkAlarm = alarm_info_resp.is_trigger_join();
		minTem = alarm_info_resp.get_temp_min();
		maxTem = alarm_info_resp.get_temp_max();
		minHumi = alarm_info_resp.get_humi_min();
		maxHumi = alarm_info_resp.get_humi_max();
		System.out.println("checkbox_temperature_check.isChecked() get tempmin="
				+ minTem + "get tempmax=" + maxTem + ",get humimin=" + minHumi
				+ "get humimax=" + maxHumi);
		audioLevel = alarm_info_resp.get_audio_level();
		ioOutTimeLen = alarm_info_resp.get_io_out_timelen();
		isPresetAlarm = alarm_info_resp.is_presetbit_alarm();
		presetbit = alarm_info_resp.get_presetbit();
		// Motion-detection sensitivity value for area 0, cached here but not shown. The
		// sensitivity text below comes from get_md_level instead.
		mdLevel = alarm_info_resp.getMDSensitivity(0);
		
		bHasTempHumiFunction = alarm_info_resp.getbHasTempHumiFunction();

		get15MinutesFlag();
		// Hides both the temperature and humidity sections when the device reports no such
		// function.
		if(bHasTempHumiFunction){
			templinearLayout.setVisibility(View.VISIBLE);
			humilinearLayout.setVisibility(View.VISIBLE);
		}else{
			templinearLayout.setVisibility(View.GONE);
			humilinearLayout.setVisibility(View.GONE);
		}
		
		// get_md_level(0) indexes STR_LEVEL3 directly, so it has to be 0, 1 or 2, otherwise the
		// lookup throws ArrayIndexOutOfBoundsException. setChecked runs onCheckedChanged when the
		// state actually changes, because setListener has already attached the listeners. That
		// updates isMoveAlarm, eventView and alarm_info_resp as well.
		if (alarm_info_resp.get_md_alarm(0)) {
			cbxMotionAlerm.setChecked(true);
			motionAlermView.setVisibility(View.VISIBLE);
			tvSensitivity.setText(STR_LEVEL3[alarm_info_resp.get_md_level(0)]);
		} else {
			cbxMotionAlerm.setChecked(false);
			motionAlermView.setVisibility(View.GONE);
			tvSensitivity.setText(STR_LEVEL3[alarm_info_resp.get_md_level(0)]);
		}
		// The trigger-level label is filled in both branches, so the hidden row already shows the
		// device value if the user turns IO input alarm on later.
		if (alarm_info_resp.is_io_in_alarm()) {
			cbxIOAlerm.setChecked(true);
			ioAlermView.setVisibility(View.VISIBLE);
			if (alarm_info_resp.is_io_in_level()) {
				tvTriggerLevel.setText(getResources().getString(
						R.string.alerm_ioin_levelhight));
			} else {
				tvTriggerLevel.setText(getResources().getString(
						R.string.alerm_ioin_levellow));
			}
		} else {
			cbxIOAlerm.setChecked(false);
			ioAlermView.setVisibility(View.GONE);

			if (alarm_info_resp.is_io_in_level()) {
				tvTriggerLevel.setText(getResources().getString(
						R.string.alerm_ioin_levelhight));
			} else {
				tvTriggerLevel.setText(getResources().getString(
						R.string.alerm_ioin_levellow));
			}
		}
		// An IO out level of 0 is shown as low and any other value as high, which matches the 0
		// and 1 written by the ioout_low and ioout_hight choices.
		if (alarm_info_resp.is_io_out()) {
			cbxIOMotion.setChecked(true);
			if (alarm_info_resp.get_io_out_level() == 0) {
				tvIoOutLevel.setText(getResources().getString(
						R.string.alerm_ioin_levellow));
			} else {
				tvIoOutLevel.setText(getResources().getString(
						R.string.alerm_ioin_levelhight));
			}
		} else {
			ioMotionView.setVisibility(View.GONE);
		}
		if (alarm_info_resp.is_pic_to_sd()) {
			cbxUploadPictureSdcard.setChecked(true);
		} else {
			cbxUploadPictureSdcard.setChecked(false);
		}
		if (alarm_info_resp.is_record_to_sd()) {
			cbxUploadRecordSdcard.setChecked(true);
		} else {
			cbxUploadRecordSdcard.setChecked(false);
		}
		if (alarm_info_resp.is_record_to_ftp()) {
			cbxFTPRecord.setChecked(true);
		} else {
			cbxFTPRecord.setChecked(false);
		}
		if (m_curCamObj.getProductSeriesInt() == 76) {
			if (alarm_info_resp.is_pic_to_ftp()) {
				cbxFTPPicture.setChecked(true);
			} else {
				cbxFTPPicture.setChecked(false);
			}
		} else {
			if (alarm_info_resp.is_pic_to_ftp()) {
				cbxFTPPicture.setChecked(true);
			} else {
				cbxFTPPicture.setChecked(false);
			}
		}
		if (alarm_info_resp.is_pic_to_email()) {
			cbxMail.setChecked(true);
		} else {
			cbxMail.setChecked(false);
		}

		// Shows the preset number when a preset is linked to the alarm, or the "no preset" string
		// otherwise.
		if (isPresetAlarm) {
			tvPreset.setText(presetbit + "");
		} else {
			tvPreset.setText(getResources().getString(
					R.string.alerm_preset_no));
		}

		if (alarm_info_resp.is_speaker_alarm()) {
			checkbox_alerm_audio_out.setChecked(true);
			rela_layout_audio_len.setVisibility(View.VISIBLE);
		} else {
			checkbox_alerm_audio_out.setChecked(false);
			rela_layout_audio_len.setVisibility(View.GONE);
		}

		// Shown as a plain number, so setAlerm can parse it back with Integer.parseInt.
		tvAudioLen.setText(alarm_info_resp.get_speaker_timelen() + "");

		if (isHumiAlarm) {
			checkbox_humidity_check.setChecked(true);
			rela_layout_humi.setVisibility(View.VISIBLE);
		} else {
			checkbox_humidity_check.setChecked(false);
			rela_layout_humi.setVisibility(View.GONE);
		}

		if (isTemputureAlarm) {
			checkbox_temperature_check.setChecked(true);
			rela_layout_temp.setVisibility(View.VISIBLE);
		} else {
			checkbox_temperature_check.setChecked(false);
			rela_layout_temp.setVisibility(View.GONE);
		}

		// Evaluated after the setChecked calls above, so eventView matches the final state of the
		// four trigger boxes.
		if (checkbox_humidity_check.isChecked()
				|| checkbox_temperature_check.isChecked() || cbxIOAlerm.isChecked()
				|| cbxMotionAlerm.isChecked()) {
			eventView.setVisibility(View.VISIBLE);
		} else {
			eventView.setVisibility(View.GONE);
		}

		// Filling these fields means pressing OK without edits sends the device values back.
		edittemperatureminvalue.setText(minTem + "");
		edittemperaturemaxvalue.setText(maxTem + "");
		edithumidityminvalue.setText(minHumi + "");
		edithumiditymaxvalue.setText(maxHumi + "");
	}

	/**
	 * Order matters here. getDataFromOther must run before findView, because findView reads the
	 * product series of m_curCamObj. setListener needs the views from findView. regIMsg is called
	 * before getAlarmInfo so the reply has a registered receiver.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getDataFromOther();

		setContentView(R.layout.settingalarm);

		progressDialog = new ProgressDialog(this,
				ProgressDialog.THEME_TRADITIONAL);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.alerm_getparams));
		// The dialog stays up until setDataToUI cancels it or runnable closes it after three
		// seconds. The key listener from setListener swallows BACK meanwhile.
		progressDialog.show();

		alermBean = new AlermBean();

		findView();
		setListener();
		// 注册相应的回调函数
		CallbackService.regIMsg(this);
		if (null != m_curCamObj) {
			m_curCamObj.getAlarmInfo();
		}
		// After three seconds runnable closes the dialog if no reply has been applied by then.
		mHandler.postDelayed(runnable, 3000);

		ioAlermView.setVisibility(View.VISIBLE);

		// The value read from this preference is not stored.
		SharedPreferences sp = getSharedPreferences(SHARE,
				Context.MODE_APPEND);
		sp.getBoolean(strDID + "ischecked", true);

		
		templinearLayout = findViewById(R.id.templinearLayout);
		humilinearLayout = findViewById(R.id.humilinearLayout);
	}

	@Override
	protected void onPause() {
		// Plays the slide animation whenever the screen pauses, as well as when it is cancelled.
		overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
		super.onPause();
	}

	/**
	 * Routes every drop-down arrow and the two buttons to onClick, every checkbox to
	 * onCheckedChanged, and three containers to onTouch.
	 */
	private void setListener() {
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		imgIoOutLevelDrop.setOnClickListener(this);
		imgAudioLenDrop.setOnClickListener(this);
		imgPresetDrop.setOnClickListener(this);
		imgSensitiveDrop.setOnClickListener(this);
		imgTriggerLevelDrop.setOnClickListener(this);
		cbxMotionAlerm.setOnCheckedChangeListener(this);
		cbxIOAlerm.setOnCheckedChangeListener(this);
		cbxIOMotion.setOnCheckedChangeListener(this);
		cbxMail.setOnCheckedChangeListener(this);
		cbxUploadPictureSdcard.setOnCheckedChangeListener(this);
		cbxUploadRecordSdcard.setOnCheckedChangeListener(this);
		cbxFTPPicture.setOnCheckedChangeListener(this);
		cbxFTPRecord.setOnCheckedChangeListener(this);
		checkbox_humidity_check.setOnCheckedChangeListener(this);
		checkbox_temperature_check.setOnCheckedChangeListener(this);
		checkbox_alerm_audio_out.setOnCheckedChangeListener(this);

		eventView.setOnTouchListener(this);
		ioMotionView.setOnTouchListener(this);
		scrollView.setOnTouchListener(this);

		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Only BACK is consumed; returning false lets the dialog handle every other key as
				// usual.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				} else {
					return false;
				}
			}
		});

		editUploadPicInterval.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Empty text stores an interval of 0, and values up to 30 are stored on alermBean. A
			// value such as 45 shows a toast and sends UPLOADTIMETOOLONG. The handler then clears
			// the field, which runs this watcher again with empty text and stores 0.
			@Override
			public void afterTextChanged(Editable s) {

				String timeStr = s.toString();
				if (!TextUtils.isEmpty(timeStr)) {

					int time = Integer.parseInt(timeStr);
					if (time <= 30) {
						alermBean.setUpload_interval(time);
					} else {
						mHandler.sendEmptyMessage(UPLOADTIMETOOLONG);
						showToast(R.string.alerm_uploadinterval_toolong);
					}
				} else {
					alermBean.setUpload_interval(0);
				}
			}
		});
	}

	/**
	 * 
	 * 单击
	 */
	@Override
	public void onClick(View v) {

		// Handles the drop-down arrows, the two buttons and the items inside the popups, which are
		// also given this activity as their click listener. Each arrow case returns early if its
		// own popup is already open and closes the other popups before opening a new one.
		switch (v.getId()) {
		case R.id.alerm_img_sensitive_drop:
			if (null != sensitivePopWindow && sensitivePopWindow.isShowing()) {
				return;
			}
			if (null != presteMovePopWindow && presteMovePopWindow.isShowing()) {
				presteMovePopWindow.dismiss();
			}
			if (null != triggerLevelPopWindow
					&& triggerLevelPopWindow.isShowing()) {
				triggerLevelPopWindow.dismiss();
			}
			if (null != ioOutLevelPopWindow && ioOutLevelPopWindow.isShowing()) {
				ioOutLevelPopWindow.dismiss();
			}
			// The three sensitivity items have their own listeners. They put an STR_LEVEL3 label
			// into tvSensitivity, and setAlerm maps that label back to a level index.
			LinearLayout sensiveContent = (LinearLayout) LayoutInflater.from(
					this).inflate(R.layout.moveoutpopwindow, null);
			TextView sensiveLow = sensiveContent
					.findViewById(R.id.move_level_low);
			TextView sensiveMiddle = sensiveContent
					.findViewById(R.id.move_level_middel);

			TextView sensiveHight = sensiveContent
					.findViewById(R.id.move_level_high);

			sensiveLow.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					tvSensitivity.setText(STR_LEVEL3[0]);
					sensitivePopWindow.dismiss();

				}
			});
			sensiveMiddle.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					tvSensitivity.setText(STR_LEVEL3[1]);
					sensitivePopWindow.dismiss();

				}
			});
			sensiveHight.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					tvSensitivity.setText(STR_LEVEL3[2]);
					sensitivePopWindow.dismiss();

				}
			});

			// A new window is built on every open. It is not made focusable here, so it is closed
			// by a choice, by onTouch, by onDown or by onDestroy.
			sensitivePopWindow = new PopupWindow(sensiveContent, 160,
					LayoutParams.WRAP_CONTENT);
			sensitivePopWindow.showAsDropDown(tvSensitivity, -120, 10);

			break;
		case R.id.alerm_img_preset_drop:
			if (null != presteMovePopWindow && presteMovePopWindow.isShowing()) {
				return;
			}
			if (null != sensitivePopWindow && sensitivePopWindow.isShowing()) {
				sensitivePopWindow.dismiss();
			}
			if (null != triggerLevelPopWindow
					&& triggerLevelPopWindow.isShowing()) {
				triggerLevelPopWindow.dismiss();
			}
			if (null != ioOutLevelPopWindow && ioOutLevelPopWindow.isShowing()) {
				ioOutLevelPopWindow.dismiss();
			}
			LinearLayout presetContent = (LinearLayout) LayoutInflater.from(
					this).inflate(R.layout.alermpresetmovepopwindow, null);
			TextView presetNo = presetContent
					.findViewById(R.id.preset_no);
			TextView preset1 = presetContent
					.findViewById(R.id.preset_1);
			TextView preset2 = presetContent
					.findViewById(R.id.preset_2);
			TextView preset3 = presetContent
					.findViewById(R.id.preset_3);
			TextView preset4 = presetContent
					.findViewById(R.id.preset_4);
			TextView preset5 = presetContent
					.findViewById(R.id.preset_5);
			TextView preset6 = presetContent
					.findViewById(R.id.preset_6);
			TextView preset7 = presetContent
					.findViewById(R.id.preset_7);
			TextView preset8 = presetContent
					.findViewById(R.id.preset_8);
			TextView preset9 = presetContent
					.findViewById(R.id.preset_9);
			TextView preset10 = presetContent
					.findViewById(R.id.preset_10);
			TextView preset11 = presetContent
					.findViewById(R.id.preset_11);
			TextView preset12 = presetContent
					.findViewById(R.id.preset_12);
			TextView preset13 = presetContent
					.findViewById(R.id.preset_13);
			TextView preset14 = presetContent
					.findViewById(R.id.preset_14);
			TextView preset15 = presetContent
					.findViewById(R.id.preset_15);
			TextView preset16 = presetContent
					.findViewById(R.id.preset_16);
			// L 系列才显示预置位 9-16
			if (m_strProductSeries.equals("L")) {
				preset9.setVisibility(View.VISIBLE);
				preset10.setVisibility(View.VISIBLE);
				preset11.setVisibility(View.VISIBLE);
				preset12.setVisibility(View.VISIBLE);
				preset13.setVisibility(View.VISIBLE);
				preset14.setVisibility(View.VISIBLE);
				preset15.setVisibility(View.VISIBLE);
				preset16.setVisibility(View.VISIBLE);
			} else {
				preset9.setVisibility(View.GONE);
				preset10.setVisibility(View.GONE);
				preset11.setVisibility(View.GONE);
				preset12.setVisibility(View.GONE);
				preset13.setVisibility(View.GONE);
				preset14.setVisibility(View.GONE);
				preset15.setVisibility(View.GONE);
				preset16.setVisibility(View.GONE);
			}
			// Every preset item is handled by the preset_no to preset_16 cases below.
			presetNo.setOnClickListener(this);
			preset1.setOnClickListener(this);
			preset2.setOnClickListener(this);
			preset3.setOnClickListener(this);
			preset4.setOnClickListener(this);
			preset5.setOnClickListener(this);
			preset6.setOnClickListener(this);
			preset7.setOnClickListener(this);
			preset8.setOnClickListener(this);
			preset9.setOnClickListener(this);
			preset10.setOnClickListener(this);
			preset11.setOnClickListener(this);
			preset12.setOnClickListener(this);
			preset13.setOnClickListener(this);
			preset14.setOnClickListener(this);
			preset15.setOnClickListener(this);
			preset16.setOnClickListener(this);

			presteMovePopWindow = new PopupWindow(presetContent, 160,
					LayoutParams.WRAP_CONTENT);
			presteMovePopWindow.showAsDropDown(imgPresetDrop, -160, 0);
			break;
		case R.id.alerm_img_ioout_level_drop:
			if (null != ioOutLevelPopWindow && ioOutLevelPopWindow.isShowing()) {
				return;
			}
			if (null != sensitivePopWindow && sensitivePopWindow.isShowing()) {
				sensitivePopWindow.dismiss();
			}
			if (null != presteMovePopWindow && presteMovePopWindow.isShowing()) {
				presteMovePopWindow.dismiss();
			}
			if (null != triggerLevelPopWindow
					&& triggerLevelPopWindow.isShowing()) {
				triggerLevelPopWindow.dismiss();
			}

			LinearLayout ioOutContent = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.alermiooutpopwindow, null);
			TextView ioOutHigh = ioOutContent
					.findViewById(R.id.ioout_hight);
			TextView ioOutLow = ioOutContent
					.findViewById(R.id.ioout_low);

			// Both items are handled by the ioout_hight and ioout_low cases below.
			ioOutHigh.setOnClickListener(this);
			ioOutLow.setOnClickListener(this);

			ioOutLevelPopWindow = new PopupWindow(ioOutContent, 160,
					LayoutParams.WRAP_CONTENT);
			ioOutLevelPopWindow.showAsDropDown(imgIoOutLevelDrop, -140, 0);
			break;
		case R.id.alerm_img_leveldrop:
			if (null != triggerLevelPopWindow
					&& triggerLevelPopWindow.isShowing()) {
				return;
			}
			if (null != sensitivePopWindow && sensitivePopWindow.isShowing()) {
				sensitivePopWindow.dismiss();
			}
			if (null != presteMovePopWindow && presteMovePopWindow.isShowing()) {
				presteMovePopWindow.dismiss();
			}
			if (null != ioOutLevelPopWindow && ioOutLevelPopWindow.isShowing()) {
				ioOutLevelPopWindow.dismiss();
			}

			LinearLayout triggerContent = (LinearLayout) LayoutInflater.from(
					this).inflate(R.layout.alermtriggerpopwindow, null);
			TextView triggerHigh = triggerContent
					.findViewById(R.id.trigger_hight);
			TextView triggerlow = triggerContent
					.findViewById(R.id.trigger_low);

			// Both items are handled by the trigger_hight and trigger_low cases below.
			triggerlow.setOnClickListener(this);
			triggerHigh.setOnClickListener(this);

			triggerLevelPopWindow = new PopupWindow(triggerContent, 160,
					LayoutParams.WRAP_CONTENT);
			triggerLevelPopWindow.showAsDropDown(imgTriggerLevelDrop, -140, 0);
			break;
		case R.id.alerm_ok:

			tempminvalue = edittemperatureminvalue.getText().toString();
			tempmaxvalue = edittemperaturemaxvalue.getText().toString();
			humiminvalue = edithumidityminvalue.getText().toString();
			humimaxvalue = edithumiditymaxvalue.getText().toString();

			// Each range field must be non-empty; otherwise a toast names the range and nothing is
			// saved.
			if (tempminvalue.equals("") || tempmaxvalue.equals("")) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.temp_range),
						Toast.LENGTH_LONG).show();
				return;
			}

			if (humiminvalue.equals("") || humimaxvalue.equals("")) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.humi_range),
						Toast.LENGTH_LONG).show();
				return;
			}

			// A value that parseInt rejects, such as "12.5", is caught here and leaves the field's
			// previous value in place, so the save goes on with that older number.
			if (!tempminvalue.equals("") || !(tempminvalue == null)) {
				try {
					minTem = Integer.parseInt(tempminvalue.trim());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			if (!tempmaxvalue.equals("") || !(tempmaxvalue == null)) {
				try {
					maxTem = Integer.parseInt(tempmaxvalue.trim());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			if (!humiminvalue.equals("") || !(humiminvalue == null)) {
				try {
					minHumi = Integer.parseInt(humiminvalue.trim());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			if (!humimaxvalue.equals("") || !(humimaxvalue == null)) {
				try {
					maxHumi = Integer.parseInt(humimaxvalue.trim());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			// Temperatures must lie in -100 to 100 and humidity in 0 to 100, inclusive. For
			// example, a maximum of 150 shows temp_range and returns before setAlerm.
			if (minTem < -100 || minTem > 100) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.temp_range),
						Toast.LENGTH_LONG).show();
				return;
			}

			if (maxTem < -100 || maxTem > 100) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.temp_range),
						Toast.LENGTH_LONG).show();
				return;
			}

			if (minHumi < 0 || minHumi > 100) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.humi_range),
						Toast.LENGTH_LONG).show();
				return;
			}
			if (maxHumi < 0 || maxHumi > 100) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.humi_range),
						Toast.LENGTH_LONG).show();
				return;
			}

			System.out
					.println("checkbox_temperature_check.isChecked() set tempmin="
							+ minTem
							+ "get tempmax="
							+ maxTem
							+ ",get humimin="
							+ minHumi
							+ "get humimax="
							+ maxHumi);

			// Sends the configuration; the result comes back later through onMsg.
			setAlerm();
			break;
		case R.id.alerm_cancel:

			finish();
			overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);

			break;
		// Preset choices change alarm_info_resp right away. setAlerm does not touch the preset
		// fields, so the choice is sent as set here.
		case R.id.preset_no:
			alarm_info_resp.set_presetbit_alarm(false, 0);
			tvPreset.setText(getResources().getString(R.string.alerm_preset_no));
			presteMovePopWindow.dismiss();
			break;
		case R.id.preset_1:
			System.out.println("alarm_info_resp.is_presetbit_alarm()="
					+ alarm_info_resp.is_presetbit_alarm());
			alarm_info_resp.set_presetbit_alarm(true, 1);
			tvPreset.setText("1");
			presteMovePopWindow.dismiss();
			break;
		case R.id.preset_2:
			alarm_info_resp.set_presetbit_alarm(true, 2);
			tvPreset.setText("2");
			presteMovePopWindow.dismiss();
			break;
		case R.id.preset_3:
			alarm_info_resp.set_presetbit_alarm(true, 3);
			tvPreset.setText("3");
			presteMovePopWindow.dismiss();
			break;
		case R.id.preset_4:
			alarm_info_resp.set_presetbit_alarm(true, 4);
			tvPreset.setText("4");
			presteMovePopWindow.dismiss();
			break;
		case R.id.preset_5:
			alarm_info_resp.set_presetbit_alarm(true, 5);
			tvPreset.setText("5");
			presteMovePopWindow.dismiss();
			break;
		case R.id.preset_6:
			alarm_info_resp.set_presetbit_alarm(true, 6);
			tvPreset.setText("6");
			presteMovePopWindow.dismiss();
			break;
		case R.id.preset_7:
			alarm_info_resp.set_presetbit_alarm(true, 7);
			tvPreset.setText("7");
			presteMovePopWindow.dismiss();
			break;
		case R.id.preset_8:
			alarm_info_resp.set_presetbit_alarm(true, 8);
			tvPreset.setText("8");
			presteMovePopWindow.dismiss();
			break;

		case R.id.preset_9:
			alarm_info_resp.set_presetbit_alarm(true, 9);
			tvPreset.setText("9");
			presteMovePopWindow.dismiss();
			break;
		case R.id.preset_10:
			alarm_info_resp.set_presetbit_alarm(true, 10);
			tvPreset.setText("10");
			presteMovePopWindow.dismiss();
			break;
		case R.id.preset_11:
			alarm_info_resp.set_presetbit_alarm(true, 11);
			tvPreset.setText("11");
			presteMovePopWindow.dismiss();
			break;
		case R.id.preset_12:
			alarm_info_resp.set_presetbit_alarm(true, 12);
			tvPreset.setText("12");
			presteMovePopWindow.dismiss();
			break;
		case R.id.preset_13:
			alarm_info_resp.set_presetbit_alarm(true, 13);
			tvPreset.setText("13");
			presteMovePopWindow.dismiss();
			break;
		case R.id.preset_14:
			alarm_info_resp.set_presetbit_alarm(true, 14);
			tvPreset.setText("14");
			presteMovePopWindow.dismiss();
			break;
		case R.id.preset_15:
			alarm_info_resp.set_presetbit_alarm(true, 15);
			tvPreset.setText("15");
			presteMovePopWindow.dismiss();
			break;
		case R.id.preset_16:
			alarm_info_resp.set_presetbit_alarm(true, 16);
			tvPreset.setText("16");
			presteMovePopWindow.dismiss();
			break;
		// Level 1 means high and level 0 means low, as read back in setDataToUI.
		case R.id.ioout_hight:
			tvIoOutLevel.setText(getResources().getString(
					R.string.alerm_ioin_levelhight));
			ioOutLevelPopWindow.dismiss();
			alarm_info_resp.set_io_out_level(1);
			break;
		case R.id.ioout_low:
			tvIoOutLevel.setText(getResources().getString(
					R.string.alerm_ioin_levellow));
			ioOutLevelPopWindow.dismiss();
			alarm_info_resp.set_io_out_level(0);
			break;
		// For the IO input trigger, true means high level and false means low level.
		case R.id.trigger_hight:
			tvTriggerLevel.setText(getResources().getString(
					R.string.alerm_ioin_levelhight));
			triggerLevelPopWindow.dismiss();
			alarm_info_resp.set_io_in_level(true);
			break;
		case R.id.trigger_low:
			tvTriggerLevel.setText(getResources().getString(
					R.string.alerm_ioin_levellow));
			triggerLevelPopWindow.dismiss();
			alarm_info_resp.set_io_in_level(false);
			break;
		// These cases write a sensitivity of 1 to 10 straight into alarm_info_resp for area 0 and
		// show the bare number. setAlerm's label comparison matches none of these numbers, so it
		// leaves the md level as is.
		case R.id.sensitive_1:
			sensitivePopWindow.dismiss();
			alarm_info_resp.set_md_sensitivity(0, 1);
			tvSensitivity.setText(String.valueOf(1));

			break;

		case R.id.sensitive_2:
			sensitivePopWindow.dismiss();
			alarm_info_resp.set_md_sensitivity(0, 2);
			tvSensitivity.setText(String.valueOf(2));

			break;

		case R.id.sensitive_3:
			sensitivePopWindow.dismiss();
			alarm_info_resp.set_md_sensitivity(0, 3);
			tvSensitivity.setText(String.valueOf(3));

			break;
		case R.id.sensitive_4:
			sensitivePopWindow.dismiss();
			alarm_info_resp.set_md_sensitivity(0, 4);
			tvSensitivity.setText(String.valueOf(4));

			break;
		case R.id.sensitive_5:
			sensitivePopWindow.dismiss();
			alarm_info_resp.set_md_sensitivity(0, 5);
			tvSensitivity.setText(String.valueOf(5));

			break;
		case R.id.sensitive_6:
			sensitivePopWindow.dismiss();
			alarm_info_resp.set_md_sensitivity(0, 6);
			tvSensitivity.setText(String.valueOf(6));

			break;
		case R.id.sensitive_7:
			sensitivePopWindow.dismiss();

			alarm_info_resp.set_md_sensitivity(0, 7);
			tvSensitivity.setText(String.valueOf(7));

			break;
		case R.id.sensitive_8:
			sensitivePopWindow.dismiss();
			alarm_info_resp.set_md_sensitivity(0, 8);
			tvSensitivity.setText(String.valueOf(8));

			break;
		case R.id.sensitive_9:

			sensitivePopWindow.dismiss();
			alarm_info_resp.set_md_sensitivity(0, 9);
			tvSensitivity.setText(String.valueOf(9));

			break;
		case R.id.sensitive_10:

			Log.d(TAG, "10");
			sensitivePopWindow.dismiss();
			alarm_info_resp.set_md_sensitivity(0, 10);
			tvSensitivity.setText(String.valueOf(10));

			break;
		// Only the label changes here; setAlerm parses tvAudioLen when saving.
		case R.id.audio_len_5:
			audioOutLenPopWindow.dismiss();
			tvAudioLen.setText("5");
			break;
		case R.id.audio_len_10:
			audioOutLenPopWindow.dismiss();
			tvAudioLen.setText("10");
			break;

		case R.id.audio_len_20:
			audioOutLenPopWindow.dismiss();
			tvAudioLen.setText("20");
			break;

		case R.id.audio_len_30:
			audioOutLenPopWindow.dismiss();
			tvAudioLen.setText("30");
			break;

		// Closes all four other popups, unlike the other arrow cases. The window is placed 260
		// pixels left of and 350 pixels above the arrow's lower-left corner.
		case R.id.alerm_img_audio_out_len_drop:

			if (null != audioOutLenPopWindow
					&& audioOutLenPopWindow.isShowing()) {
				return;
			}
			if (null != triggerLevelPopWindow
					&& triggerLevelPopWindow.isShowing()) {
				triggerLevelPopWindow.dismiss();
			}
			if (null != sensitivePopWindow && sensitivePopWindow.isShowing()) {
				sensitivePopWindow.dismiss();
			}
			if (null != presteMovePopWindow && presteMovePopWindow.isShowing()) {
				presteMovePopWindow.dismiss();
			}
			if (null != ioOutLevelPopWindow && ioOutLevelPopWindow.isShowing()) {
				ioOutLevelPopWindow.dismiss();
			}

			LinearLayout audioOutLenContent = (LinearLayout) LayoutInflater
					.from(this).inflate(R.layout.audiolinkpopwindow, null);

			audioOutLenPopWindow = new PopupWindow(audioOutLenContent, 160,
					LayoutParams.WRAP_CONTENT);
			audioOutLenPopWindow.showAsDropDown(imgAudioLenDrop, -260, -350);
			break;
		default:
			break;
		}
	}

	/**
	 * Big-endian split into four bytes, most significant first. For example, 0x01020304 gives {1,
	 * 2, 3, 4}, and -1 gives four bytes of 0xFF.
	 */
	public static byte[] intToByteArray(int value) {

		byte[] temp = new byte[4];
		temp[0] = (byte) ((value >> 24) & 0xFF); // 最高位
		temp[1] = (byte) ((value >> 16) & 0xFF);
		temp[2] = (byte) ((value >> 8) & 0xFF);
		temp[3] = (byte) (value & 0xFF); // 最低位
		return temp;
	}

	/**
	 * 
	 * 设置报警参数到设备
	 */
	private void setAlerm() {

		// Sending is refused until a reply has been loaded, so alarm_info_resp is never serialized
		// from its defaults; the user sees alerm_set_failed instead.
		if (successFlag) {
			if (null != m_curCamObj) {
				set15MinutesFlag();

			}

			alarm_info_resp.set_md_alarm(0, cbxMotionAlerm.isChecked());
			// Maps the label back to a level of 0, 1 or 2. A label that matches none of them, such
			// as "5" from a sensitive_5 choice, leaves the stored level unchanged.
			String sensitivity = tvSensitivity.getText().toString();
			if (sensitivity.compareTo(STR_LEVEL3[0]) == 0)
				alarm_info_resp.set_md_level(0, 0);
			else if (sensitivity.compareTo(STR_LEVEL3[1]) == 0)
				alarm_info_resp.set_md_level(0, 1);
			else if (sensitivity.compareTo(STR_LEVEL3[2]) == 0)
				alarm_info_resp.set_md_level(0, 2);

			alarm_info_resp.set_io_in_alarm(cbxIOAlerm.isChecked());
			alarm_info_resp.set_pic_to_email(cbxMail.isChecked());
			alarm_info_resp.set_pic_to_sd(cbxUploadPictureSdcard.isChecked());
			alarm_info_resp.set_record_to_sd(cbxUploadRecordSdcard.isChecked());
			alarm_info_resp.set_pic_to_ftp(cbxFTPPicture.isChecked());
			alarm_info_resp.set_record_to_ftp(cbxFTPRecord.isChecked());

			alarm_info_resp.set_io_out(cbxIOMotion.isChecked());

			System.out.println("checkbox_temperature_check.isChecked()"
					+ checkbox_temperature_check.isChecked());
			alarm_info_resp.set_temp_alarm(checkbox_temperature_check
					.isChecked());
			alarm_info_resp.set_humi_alarm(checkbox_humidity_check.isChecked());
			alarm_info_resp.set_temp_max(this.maxTem);
			alarm_info_resp.set_temp_min(this.minTem);
			alarm_info_resp.set_humi_min(this.minHumi);
			alarm_info_resp.set_humi_max(this.maxHumi);
			// These values come from the last reply and are written back without change, because
			// nothing on this screen edits them.
			alarm_info_resp.set_trigger_alone(isAloneAlarm);
			alarm_info_resp.set_trigger_join(isLinkAlarm);
			alarm_info_resp.set_audio_alarm(isAudioAlarm, audioLevel);
			alarm_info_resp.set_io_out_timelen(ioOutTimeLen);

			// Areas 1 to 3 are zeroed on every save, while area 0 keeps its device value.
			alarm_info_resp.set_md_xywh(1, 0, 0, 0, 0);
			alarm_info_resp.set_md_xywh(2, 0, 0, 0, 0);
			alarm_info_resp.set_md_xywh(3, 0, 0, 0, 0);
			alarm_info_resp
					.set_speaker_alarm(checkbox_alerm_audio_out.isChecked());
			String audioLen = tvAudioLen.getText().toString();
			int audioLenInt = 0;
			// Text that is not a number leaves the duration at 0.
			try {
				audioLenInt = Integer.parseInt(audioLen);
			} catch (NumberFormatException e) {
			}
			alarm_info_resp.set_speaker_timelen(audioLenInt);

			m_curCamObj.setAlarmInfo_new(alarm_info_resp.getBytes());

		} else {
			showToast(R.string.alerm_set_failed);
		}

	}
	
	/**
	 * Shows the temperature range toast only outside -100 to 100, inclusive, the same bounds the
	 * OK handler uses. For example, 100 passes and 101 shows the toast.
	 */
	public void showTostTemRange(int temp){
		if(temp >= -100 && temp <= 100)
			return;
		
		Toast.makeText(getApplicationContext(),
				getResources().getString(R.string.temp_range),
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Same pattern as showTostTemRange, for humidity in 0 to 100.
	 */
	public void showToastHumRange(int humi){
		if(humi >= 0 && humi <= 100)
			return;
		
		Toast.makeText(getApplicationContext(),
				getResources().getString(R.string.humi_range),
				Toast.LENGTH_LONG).show();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Passes every touch to gestureDetector. Its onDown closes popups and returns false, so
		// the result here is false for a touch-down.
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Filled in findView from string resources: index 0 is low, 1 is middle and 2 is high.
	 * setDataToUI uses it to show the device level, and setAlerm uses it to map the label back.
	 */
	public String[] STR_LEVEL3 = null;

	/**
	 * 
	 * 实例化控件
	 */
	private void findView() {

		// Must run after setContentView and after getDataFromOther, because it reads m_curCamObj's
		// product series further down.
		STR_LEVEL3 = new String[3];
		STR_LEVEL3[0] = getResources().getString(R.string.alerm_ioin_levellow);
		STR_LEVEL3[1] = getResources().getString(
				R.string.alerm_ioin_levelmiddle);
		STR_LEVEL3[2] = getResources()
				.getString(R.string.alerm_ioin_levelhight);

		/**
		 * 复选框
		 */
		cbxMotionAlerm = findViewById(R.id.alerm_cbx_move_layout);// alerm_cbx_move_layout
		cbxIOAlerm = findViewById(R.id.alerm_cbx_i0_layout);
		cbxIOMotion = findViewById(R.id.alerm_cbx_io_move);// alerm_cbx_io_move
		cbxMail = findViewById(R.id.alerm_cbx_mail);// alerm_cbx_mail
		cbxUploadPictureSdcard = findViewById(R.id.alerm_cbx_upload_picture);// alerm_cbx_upload_picture
		cbxUploadRecordSdcard = findViewById(R.id.alerm_cbx_isrecord);// alerm_cbx_isrecord
		cbxFTPPicture = findViewById(R.id.alerm_cbx_ftp_upload_picture);// alerm_cbx_ftp_upload_picture
		cbxFTPRecord = findViewById(R.id.alerm_cbx_ftp_isrecord);// alerm_cbx_ftp_isrecord
		checkbox_humidity_check = findViewById(R.id.checkbox_humidity_check);
		checkbox_temperature_check = findViewById(R.id.checkbox_temperature_check);
		checkbox_alerm_audio_out = findViewById(R.id.alerm_cbx_audio_out);
		/**
		 * 文本
		 */
		tvSensitivity = findViewById(R.id.alerm_tv_sensitivity);// alerm_tv_sensitivity
		tvTriggerLevel = findViewById(R.id.alerm_tv_triggerlevel);
		tvPreset = findViewById(R.id.alerm_tv_preset);// alerm_tv_preset
		tvIoOutLevel = findViewById(R.id.alerm_tv_ioout_level_value);
		tvAudioLen = findViewById(R.id.alerm_tv_audio_len_value);

		/**
		 * 下拉按钮
		 */
		imgIoOutLevelDrop = findViewById(R.id.alerm_img_ioout_level_drop);// alerm_img_ioout_level_drop
		imgPresetDrop = findViewById(R.id.alerm_img_preset_drop);// alerm_img_preset_drop
		imgSensitiveDrop = findViewById(R.id.alerm_img_sensitive_drop);// alerm_img_sensitive_drop
		imgTriggerLevelDrop = findViewById(R.id.alerm_img_leveldrop);
		imgAudioLenDrop = findViewById(R.id.alerm_img_audio_out_len_drop);

		/**
		 * 整型
		 */
		editUploadPicInterval = findViewById(R.id.alerm_edit_picture_interval);// alerm_edit_picture_interval

		ioMotionView = findViewById(R.id.alerm_io_move_view);// alerm_io_move_view
		ioAlermView = findViewById(R.id.alerm_ioview);// alerm_ioview
		motionAlermView = findViewById(R.id.alerm_moveview);// alerm_moveview
		eventView = findViewById(R.id.alerm_eventview);// alerm_eventview
		alermftppicture = findViewById(R.id.alermftppicture);
		alermftprecord = findViewById(R.id.alermftprecord);
		sdcardpicture = findViewById(R.id.sdcard_image);
		sdcrardrecord = findViewById(R.id.sdcard_video);
		rela_layout_temp = findViewById(R.id.rela_layout_temp);
		rela_layout_humi = findViewById(R.id.rela_layout_humi);
		rela_layout_audio_len = findViewById(R.id.rela_layout_audio_len);// rela_layout_audio_len

		edittemperatureminvalue = findViewById(R.id.edittemperatureminvalue);
		edittemperaturemaxvalue = findViewById(R.id.edittemperaturemaxvalue);
		edithumidityminvalue = findViewById(R.id.edithumidityminvalue);
		edithumiditymaxvalue = findViewById(R.id.edithumiditymaxvalue);

		// FTP record, both SD card rows and the audio duration row start hidden; M1, M2 and X1
		// show the FTP and SD rows below.
		alermftprecord.setVisibility(View.GONE);
		sdcardpicture.setVisibility(View.GONE);
		sdcrardrecord.setVisibility(View.GONE);
		rela_layout_audio_len.setVisibility(View.GONE);// 如果开启开关就显示

		if (m_curCamObj != null){
			m_curCamObj.getName();
		}
		
		// M1、M2、X1 系列显示 FTP 和 SD 卡选项, 隐藏 IO 输出
		String name = m_curCamObj.getProductSeriesStr();
		if (name.equals("M1") || name.equals("M2") || name.equals("X1")) {
			alermftppicture.setVisibility(View.VISIBLE);
			alermftprecord.setVisibility(View.VISIBLE);
			sdcardpicture.setVisibility(View.VISIBLE);
			sdcrardrecord.setVisibility(View.VISIBLE);
			ioMotionView.setVisibility(View.GONE);
		}

		/**
		 * 按钮
		 */
		btnOk = findViewById(R.id.alerm_ok);// alerm_ok
		btnCancel = findViewById(R.id.alerm_cancel);// alerm_cancel

		scrollView = findViewById(R.id.scrollView1);

		RelativeLayout top = findViewById(R.id.top); // 获得总布局
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.top_bg); // 获得图片
		// The tiled drawable is configured here but not attached to top.
		BitmapDrawable bd = new BitmapDrawable(bitmap); // 转换成drawable
		bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		bd.setDither(true);
	}

	/**
	 * 多选框的监听事件
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Runs for user taps and also for setChecked calls in setDataToUI whenever the state
		// changes.
		switch (buttonView.getId()) {
		case R.id.alerm_cbx_io_move:
			if (isChecked) {

				alarm_info_resp.set_io_out(true);

				// The IO output row becomes visible only when the product series number is 76; for
				// other series it stays hidden even when checked.
				if (m_curCamObj.getProductSeriesInt() == 76) {
					ioMotionView.setVisibility(View.VISIBLE);
				} else {
					ioMotionView.setVisibility(View.GONE);
				}

			} else {
				alarm_info_resp.set_io_out(false);

				ioMotionView.setVisibility(View.GONE);
			}
			break;

		// isMoveAlarm, isIOAlarm, isTemputureAlarm and isHumiAlarm record which triggers are on.
		// eventView is hidden only when all four are false after the current one is cleared.
		case R.id.alerm_cbx_move_layout:
			if (isChecked) {
				isMoveAlarm = true;
				alarm_info_resp.set_md_alarm(0, true);
				motionAlermView.setVisibility(View.VISIBLE);
				eventView.setVisibility(View.VISIBLE);
			} else {
				isMoveAlarm = false;
				alarm_info_resp.set_md_alarm(0, false);
				motionAlermView.setVisibility(View.GONE);

				if (isMoveAlarm || isIOAlarm || isTemputureAlarm
						|| isHumiAlarm) {

				} else {
					eventView.setVisibility(View.GONE);
				}

			}
			break;

		case R.id.alerm_cbx_ftp_upload_picture:

			// Turning FTP pictures on sets alermBean's upload interval to 10, and turning them off
			// sets it to 0.
			if (isChecked) {
				// 开始上传
				alermBean.setUpload_interval(10);
			} else {
				// 不上传
				alermBean.setUpload_interval(0);
			}

			break;
		case R.id.alerm_cbx_ftp_isrecord:

			break;

		case R.id.alerm_cbx_i0_layout:
			if (isChecked) {
				isIOAlarm = true;
				alarm_info_resp.set_io_in_alarm(true);
				ioAlermView.setVisibility(View.VISIBLE);
				eventView.setVisibility(View.VISIBLE);
			} else {
				isIOAlarm = false;
				alarm_info_resp.set_io_in_alarm(false);
				ioAlermView.setVisibility(View.GONE);
				if (isMoveAlarm || isIOAlarm || isTemputureAlarm
						|| isHumiAlarm) {
				} else {
					eventView.setVisibility(View.GONE);
				}

			}
			break;

		case R.id.alerm_cbx_isrecord:

			break;

		case R.id.alerm_cbx_mail:

			break;

		case R.id.alerm_cbx_upload_picture:

			break;

		case R.id.alerm_cbx_audio_out:
			// Only the duration row changes here; the flag itself is read from the checkbox in
			// setAlerm.
			if (isChecked) {
				// 开启
				rela_layout_audio_len.setVisibility(View.VISIBLE);
			} else {
				// 关闭
				rela_layout_audio_len.setVisibility(View.GONE);
			}
			break;
		case R.id.checkbox_temperature_check:
			if (isChecked) {
				isTemputureAlarm = true;
				rela_layout_temp.setVisibility(View.VISIBLE);
				eventView.setVisibility(View.VISIBLE);
			} else {
				isTemputureAlarm = false;
				rela_layout_temp.setVisibility(View.GONE);
				if (isMoveAlarm || isIOAlarm || isTemputureAlarm
						|| isHumiAlarm) {
				} else {
					eventView.setVisibility(View.GONE);
				}

			}
			// Written after either branch, so alarm_info_resp always matches the box state.
			alarm_info_resp.set_temp_alarm(isTemputureAlarm);
			break;
		case R.id.checkbox_humidity_check:
			if (isChecked) {
				isHumiAlarm = true;
				rela_layout_humi.setVisibility(View.VISIBLE);
				eventView.setVisibility(View.VISIBLE);
			} else {
				isHumiAlarm = false;
				rela_layout_humi.setVisibility(View.GONE);
				if (isMoveAlarm || isIOAlarm || isTemputureAlarm
						|| isHumiAlarm) {
				} else {
					eventView.setVisibility(View.GONE);
				}
			}
			alarm_info_resp.set_humi_alarm(isHumiAlarm);
			break;
		}

	}

	/**
	 * 
	 * 获得从上一个界面的传过来的数据
	 */
	private void getDataFromOther() {

		// An index of -1 or an empty camera list leaves m_curCamObj null.
		m_curIndex = getIntent().getIntExtra("camobj_index", -1);
		if ((m_curIndex >= 0) && (IpcamClientActivity.ms_arrCamObjs.size() > 0)) {
			m_curCamObj = IpcamClientActivity.ms_arrCamObjs.get(m_curIndex);
		}
		if (null != m_curCamObj) {
			strDID = m_curCamObj.getDid();
			m_strProductSeries = m_curCamObj.getProductSeriesStr();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops further onMsg calls, and removing runnable stops a pending dialog
		// close. The popups are closed so no window is still showing once the activity is
		// destroyed.
		super.onDestroy();
		CallbackService.unregIMsg(this);
		mHandler.removeCallbacks(runnable);
		if (null != sensitivePopWindow && sensitivePopWindow.isShowing()) {
			sensitivePopWindow.dismiss();
		}
		if (null != presteMovePopWindow && presteMovePopWindow.isShowing()) {
			presteMovePopWindow.dismiss();
		}
		if (null != ioOutLevelPopWindow && ioOutLevelPopWindow.isShowing()) {
			ioOutLevelPopWindow.dismiss();
		}
		if (null != triggerLevelPopWindow && triggerLevelPopWindow.isShowing()) {
			triggerLevelPopWindow.dismiss();
		}
		if (null != audioOutLenPopWindow && audioOutLenPopWindow.isShowing()) {
			audioOutLenPopWindow.dismiss();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Attached to eventView, ioMotionView and scrollView. Returning false lets those views
		// still scroll and handle the touch.
		if ((null != sensitivePopWindow && sensitivePopWindow.isShowing())) {
			sensitivePopWindow.dismiss();
		}
		if ((null != presteMovePopWindow && presteMovePopWindow.isShowing())) {
			presteMovePopWindow.dismiss();
		}
		if ((null != triggerLevelPopWindow && triggerLevelPopWindow.isShowing())) {
			triggerLevelPopWindow.dismiss();
		}
		if ((null != ioOutLevelPopWindow && ioOutLevelPopWindow.isShowing())) {
			ioOutLevelPopWindow.dismiss();
		}
		if ((null != audioOutLenPopWindow && audioOutLenPopWindow.isShowing())) {
			audioOutLenPopWindow.dismiss();
		}
		return false;
	}

	/**
	 * Message codes: 0 means set failed, 1 means set succeeded, ALERMPARAMS means the read reply
	 * has arrived, and UPLOADTIMETOOLONG clears the interval field.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// 设置失败
			case 0:

				showToast(R.string.alerm_set_failed);

				break;

			// 设置成功
			case 1:

				showToast(R.string.setting_aler_sucess);
				// On success the screen closes right after the toast.
				finish();

				break;

			case ALERMPARAMS:
				setDataToUI();
				break;

			case UPLOADTIMETOOLONG:

				editUploadPicInterval.setText("");
				break;

			default:
				break;
			}
		};

	};

	@Override
	public void onMsg(String did, int msgType, byte[] param, int len, int pos) {
		// Replies for other cameras are ignored by comparing DIDs, and a null DID is skipped
		// before the comparison.
		if (null != did && m_curCamObj.getDid().equals(did)) {
			// 385: 读取报警参数的回应
			if (msgType == SEP2P_AppSDK.SEP2P_MSG_GET_ALARM_INFO_RESP) {
				// Overwrites the shared object with the reply before the handler applies it to the
				// widgets.
				alarm_info_resp.setData(param);
				mHandler.sendEmptyMessage(ALERMPARAMS);
			}
			// 387: 设置报警参数的回应, 首字节为 0 表示成功
			if (msgType == SEP2P_AppSDK.SEP2P_MSG_SET_ALARM_INFO_RESP) {
				// A set reply with no payload posts no message, so neither toast appears.
				if (param != null) {
					if (param[0] == 0) {
						mHandler.sendEmptyMessage(1);
					} else {
						mHandler.sendEmptyMessage(0);
					}
				}
			}
		}
	}

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// If setDataToUI has already run, it cancelled the dialog itself. Otherwise the dialog
			// closes here and the screen stays on its layout defaults, where setAlerm refuses to
			// send.
			if (!successFlag) {
				progressDialog.dismiss();
			}
		}
	};

	@Override
	public boolean onDown(MotionEvent e) {
		// Does the same popup clean-up as onTouch, but for touches routed through gestureDetector
		// from onTouchEvent.
		if ((null != sensitivePopWindow && sensitivePopWindow.isShowing())) {

			sensitivePopWindow.dismiss();
		}
		if ((null != presteMovePopWindow && presteMovePopWindow.isShowing())) {
			presteMovePopWindow.dismiss();
		}
		if ((null != triggerLevelPopWindow && triggerLevelPopWindow.isShowing())) {
			triggerLevelPopWindow.dismiss();
		}
		if ((null != ioOutLevelPopWindow && ioOutLevelPopWindow.isShowing())) {
			ioOutLevelPopWindow.dismiss();
		}
		if ((null != audioOutLenPopWindow && audioOutLenPopWindow.isShowing())) {
			audioOutLenPopWindow.dismiss();
		}
		return false;
	}

	/**
	 * The remaining gesture callbacks do nothing and report the event as not consumed.
	 */
	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
}
