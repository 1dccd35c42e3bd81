/*
 * Runs the Wi-Fi setup step for one camera. A background ThreadAnim sends the SSID, the password
 * and the DID through the SEAT audio and smartlink calls, while a 90-second countdown on the main
 * handler updates the seconds label, starts LAN searching at 75 and shows a retry prompt at zero.
 * Search replies and toastMsg calls go to toast_handler, and the first DID equal to strDID stops
 * the countdown and calls done. done adds the camera to the shared list and the database, appends
 * a log to external storage and opens MainActivity. onDestroy cancels pending work, restores the
 * earlier LAN listener and frees the audio handle.
 */
package obvarex.p2pwificam.client;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CallbackService;
import com.example.samplesep2p_appsdk.CamObj;
import com.example.samplesep2p_appsdk.IAVListener;
import com.gifview.GifView;
import com.p2p.SEARCH_RESP;
import com.p2p.SEP2P_AppSDK;
import com.smarteye.SEAT_API;

import obvarex.p2pipcam.utils.DataBaseHelper;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * The activity registers itself as the SEAT config-success listener in onCreate and as the LAN
 * search listener in findView. done also registers it as the AV listener of the camera it adds.
 */
public class GuideBeginConfigOldActivity extends BaseActivity implements SEAT_API.IConfigSuccess,
		IAVListener,CallbackService.ILANSearch {

	// 记录 DID 分享者的配置文件名
	public static final String		SHARE_ADMIN_NAME = "share_admin";
	public Button					begin_config_back = null;				// 返回按钮
	public Handler					handler = null;						// 延迟发送消息对象
	public static final int			DELAY_TIME	= 1000;					// 延迟发送消息时间
	public static final int			SNAPSHOT = 5;
	private ThreadAnim				m_threadAnim = null;					// 线程
	private SEAT_API				m_objAudio = null;
	/**
	 * One-element out-parameter: SEAT_Create fills element 0, the later SEAT calls use that
	 * handle, and SEAT_Destroy receives the whole array.
	 */
	private int						pAudioHandle[] = new int[1];
	private AudioManager			audioManager = null;
	/**
	 * maxVolum and curVolum are both read in onCreate; startAnim raises the music stream to
	 * maxVolum and stopAnim puts it back to curVolum.
	 */
	private int						maxVolum;
	private int						curVolum;
	private int						mode = 0;								// 连接模式
	public String					strDID;								// DID
	public String					strName;								// 摄像机名称
	public String					strUser;								// 用户名
	public String					strPwd;								// 密码
	public String					strSSID = "";
	public String					strPWD = "";
				
	/**
	 * Message code for updateListHandler; SNAPSHOT and TOAST_MSG go to their own handlers.
	 */
	public int				    SEARCHRESULT_UPDATE_MSG = 6;
	public static final int			TOAST_MSG = 1;
	public Button					config_fail_btn = null;
	public GifView					gifView = null;
	public static final int			TOTAL_TIME = 90;
	/**
	 * Seconds left; the timeout branch resets it to TOTAL_TIME so a retry counts the full 90
	 * again.
	 */
	public int						value = TOTAL_TIME;
	/**
	 * 0xFFFF marks the option as unset, and done sends 1 in that case.
	 */
	private int						option = 0xFFFF;
	private int 					CameraType = 1;
	public DataBaseHelper 			add_helper = null;
	public String					strType = "";
	public CamObj 					objTmp = null;
	public ImageView				progressImg = null;
	public TextView					progressTxt = null;
	public TextView					begin_config_msg = null;
	public AnimationDrawable		animationDrawable = null;
	/**
	 * Read by onKeyDown; only disable_runnable sets it, so the back key does nothing until sending
	 * has finished.
	 */
	public boolean					isStartMenu = false;
	/**
	 * Counts matching search replies so that only the first one runs done.
	 */
	public int						configSuccessCount = 0;
	/**
	 * Holds the listener findView replaced, so onDestroy can put it back.
	 */
	private CallbackService.ILANSearch prevLANSearch = null;
	public Handler					disable_handler = new Handler();
	/**
	 * Milliseconds each LAN search round runs before updateThread stops it and asks for a new
	 * round.
	 */
	public static int 				SEARCH_USE_TIME = 5000;
	
	/**
	 * 唤醒返回键
	*/
	public Runnable disable_runnable = new Runnable(){
		
		@Override
		public void run() {
			// Posted by ThreadAnim only after both send loops finish without an interrupt.
			isStartMenu = true;
			begin_config_back.setEnabled(true);
		}
		
	};
	/**
	 * Wifi配置时间
	*/
	Runnable runnable = new Runnable() {		
		@Override
		public void run() {
			// One tick per second, and the first tick runs at once: starting from 90, the 15th
			// tick (about 14 s in) reaches 75 and starts searching, and the 90th reaches 0.
			value--;
			if(value == 0){
				if (m_objAudio != null)				
					m_objAudio.SEAT_SmartlinkStop();
				stopConfig();
				stopSearch();
				progressImg.setVisibility(View.GONE);
				progressTxt.setVisibility(View.GONE);
				if(animationDrawable != null){
					animationDrawable.stop();
				}
				if(gifView != null){
					gifView.setPaused(true);
				}
				// With value reset, the retry button's handler.post(runnable) starts a fresh
				// 90-second count.
				value = TOTAL_TIME;
				config_fail_btn.setVisibility(View.VISIBLE);
				begin_config_msg.setVisibility(View.VISIBLE);
				begin_config_msg.setText(getResources().getString(R.string.config_fail_tip));
				// Returning here without a repost ends the tick chain.
				handler.removeCallbacks(runnable);
				return;
			}
			// The countdown starts searching only once; later rounds come from the updateThread
			// and updateListHandler loop until stopSearch runs.
			if(value == 75){
				startSearch();
			}
			progressTxt.setText("(" + value + getResources().getString(R.string.str_second) + ")");
			// The chain stops at zero, at a matching DID in toast_handler, or in onDestroy.
			handler.postDelayed(runnable, DELAY_TIME);
		}
	};
	
	/**
	 * 收到消息后重新开始搜索
	*/
	Handler updateListHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if(msg.what == SEARCHRESULT_UPDATE_MSG)
			{
				// Each new round schedules updateThread again, so searching keeps cycling every
				// SEARCH_USE_TIME ms.
				startSearch();
			}
		}
	};
	/**
	 * 停止搜索并通知重新搜索
	*/
	Runnable updateThread = new Runnable()
	{
		public void run()
		{
			// Ends the current round, then messages updateListHandler to begin the next.
			CamObj.stopSearchInLAN();
			
			Message msg = updateListHandler.obtainMessage();
			msg.what =SEARCHRESULT_UPDATE_MSG;
			updateListHandler.sendMessage(msg);

		}
	};
	
	/**
	 * 控制图片更新句柄
	*/
	private Handler MsgHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case SNAPSHOT:
				// Uses the static adapter of IpcamClientActivity, which must already exist.
				IpcamClientActivity.listAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are read first so the strings ThreadAnim uses are set before startAnim.
		getDataFromOther();
		requestWindowFeature(Window.FEATURE_NO_TITLE);		// 隐藏标题
		setContentView(R.layout.guide_begin_config_old);
		findView();
		
		audioManager =(AudioManager) getSystemService(AUDIO_SERVICE);		// 获取系统声音服务
		maxVolum = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);  // 获取系统最大音量
		curVolum = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		int	nSEAT;
		m_objAudio = new SEAT_API();

		// The SEAT setup order is SEAT_Init2, SEAT_Init, then SEAT_Create, which fills
		// pAudioHandle[0]; nSEAT is only printed.
		SEAT_API.SEAT_Init2(getPackageName(), Build.VERSION.SDK_INT);
		m_objAudio.SEAT_Init(1, 2);
		nSEAT = m_objAudio.SEAT_Create(pAudioHandle, 2, 1);
		
		int version = m_objAudio.SEAT_GetSdkVer(null, 0);
		System.out.println("nSEAT:" + nSEAT + ":version:" + version);	
		
		m_objAudio.SEAT_SetCallback(pAudioHandle[0], 100);
		m_objAudio.setiConfigSuccess(this);
		
		if(m_objAudio != null){
			m_objAudio.SEAT_SetCallbackConfigOK(1);
		}
		// stopAnim first restores curVolum and clears any old thread, then startAnim sets full
		// volume and starts sending. The countdown was already posted in findView.
		stopAnim();
		startAnim();
		
	}
	/**
	 * 从前一个页面获取数据
	*/
	public void getDataFromOther() {
		Intent intent = getIntent();
		// getStringExtra returns null for a missing key, which replaces the "" defaults of strSSID
		// and strPWD.
		strSSID = intent.getStringExtra("wifi_ssid");
		strPWD = intent.getStringExtra("wifi_pwd");
		strDID = intent.getStringExtra("cameraid");
		strName = intent.getStringExtra("camera_name");
		strUser = intent.getStringExtra("camera_user");
		strPwd = intent.getStringExtra("camera_pwd");
		strType = intent.getStringExtra("camera_type");
		// Defaults to 0; it is passed as the mode to both SEAT_WriteSSIDWiFi calls.
		mode = intent.getIntExtra("wifi_mode", 0);
	}

	
	public void findView(){
		add_helper = DataBaseHelper.getInstance(this);
		// The current listener is saved before this activity replaces it.
		prevLANSearch = CallbackService.getLANSearchInterface();
		CallbackService.setLANSearchInterface(this);
		
		begin_config_back = findViewById(R.id.begin_config_back);
		// Stays disabled until disable_runnable runs after sending.
		begin_config_back.setEnabled(false);
		begin_config_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		config_fail_btn = findViewById(R.id.config_fail_btn);
		config_fail_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry: the timeout's stopConfig already cleared m_threadAnim, so startAnim
				// starts a new sending thread, and the countdown restarts from TOTAL_TIME.
				config_fail_btn.setVisibility(View.GONE);
				begin_config_msg.setVisibility(View.GONE);
				startAnim();
				progressImg.setVisibility(View.VISIBLE);
				progressTxt.setVisibility(View.VISIBLE);
				if(handler != null){
					handler.post(runnable);
				}
				if(gifView != null){
					gifView.setPaused(false);
				}
				if(animationDrawable != null){
					animationDrawable.start();
				}
			}
		});
		
		gifView = findViewById(R.id.gifview);
		gifView.setMovieResource(R.raw.wifi_config);
		progressImg = findViewById(R.id.progressdialog_image);
		progressTxt = findViewById(R.id.left_second);
		begin_config_msg = findViewById(R.id.begin_config_msg);
		// The image's drawable must be an AnimationDrawable, or this cast throws
		// ClassCastException.
		animationDrawable = (AnimationDrawable) progressImg.getDrawable();
		animationDrawable.start();
		handler = new Handler();
		// The countdown starts here, during onCreate, before the audio setup.
		handler.post(runnable);
	}
	
	public void stopSearch(){
		// Ends the active search and cancels any pending updateThread, so no new round is
		// scheduled by it.
		CamObj.stopSearchInLAN();
		updateListHandler.removeCallbacks(updateThread);
	}
	
	private void startSearch(){
		// The search starts on its own thread, and updateThread is scheduled to end this round
		// after SEARCH_USE_TIME.
		new Thread(new SearchThread()).start();
		updateListHandler.postDelayed(updateThread, SEARCH_USE_TIME);
	}
	
	
	private class SearchThread implements Runnable {
		@Override
		public void run() {
			CamObj.startSearchInLAN();
		}
	}
	
	/**
	 * Pauses the GIF and stops the sending thread, which also restores the volume.
	 */
	public void stopConfig(){
		if(gifView != null){
			gifView.setPaused(true);
		}
		stopAnim();
	}
	
	@Override
	public void updateMsg(Object obj, int msgType, byte[] data, int nSize,
			int param) {
		CamObj camera = (CamObj)obj;
		// A snapshot reply's image bytes are decoded into a bitmap, and undecodable data is
		// dropped. Refreshes go through MsgHandler so notifyDataSetChanged runs on that handler's
		// thread.
		if (msgType == SEP2P_AppSDK.SEP2P_MSG_SNAP_PICTURE_RESP) {
			Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, nSize);
			if(bmp == null) {
				return;
			}
			if(IpcamClientActivity.listAdapter.UpdateCameraImage(
					camera.getDid(), bmp)) {
				MsgHandler.sendEmptyMessage(SNAPSHOT);
			}
		} else if (msgType == SEP2P_AppSDK.SEP2P_MSG_CONNECT_STATUS) {
			MsgHandler.sendEmptyMessage(SNAPSHOT);
		}
	}

	@Override
	public void updateFrameInfo(Object cam, int nWidth, int nHeight) {
		
	}

	@Override
	public void updateBmpFrame(Object cam, byte[] jpeg, Bitmap bmp) {
		
	}
	/**
	 * 局域网搜索
	*/
	@Override
	public void onLANSearch(byte[] data, int len) {
		// The reply is parsed into its DID, and toast_handler does the match check and UI updates
		// on its own thread.
		SEARCH_RESP sr = new SEARCH_RESP(data);
		Message msg = new Message();
		msg.what = TOAST_MSG;
		msg.obj = sr.getDID();
		toast_handler.sendMessage(msg);
	}

	@Override
	public void updateFrameTimestamp(Object cam, long timestampSec, long timestampMs, int userCustom) {
		
	}
	/**
	 * 线程内部类
	 */
	class ThreadAnim extends Thread{
		public void run(){
			// Sending order: one smartlink packet with payload "did=<DID>;", then two rounds of
			// SEAT_WriteSSIDWiFi and two of SEAT_WriteSSIDWiFi2, which adds the DID. Each round
			// sits between SEAT_Start and SEAT_Stop, so the four rounds give about 8 s of pauses.
			m_objAudio.SEAT_SmartlinkStart(0);
			String payload = "did=" + strDID + ";";
			m_objAudio.SEAT_SmartlinkSend(strSSID.getBytes(), strSSID.getBytes().length, strPWD.getBytes(), strPWD.getBytes().length, payload.getBytes(), payload.length());
			for(int i = 0; i < 2; ++i) {
				m_objAudio.SEAT_Start(pAudioHandle[0]);
				m_objAudio.SEAT_WriteSSIDWiFi(pAudioHandle[0], 0, strSSID.getBytes(), strSSID.getBytes().length,
						strPWD.getBytes(), strPWD.getBytes().length, mode, null);
				m_objAudio.SEAT_Stop(pAudioHandle[0]);
				try {
					// An interrupt from stopAnim that arrives during a SEAT call sets the flag, so
					// this sleep throws at once and the return skips the rest, including
					// re-enabling back.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					return;
				}
			}
			for (int i = 0; i < 2; i++) {
				m_objAudio.SEAT_Start(pAudioHandle[0]);
				m_objAudio.SEAT_WriteSSIDWiFi2(pAudioHandle[0], 0, strSSID.getBytes(),
						strSSID.getBytes().length, strPWD.getBytes(), strPWD.getBytes().length, mode, null,
						strDID.getBytes(), strDID.length());
				m_objAudio.SEAT_Stop(pAudioHandle[0]);
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					return;
				}
			}
			// Runs the back-button re-enable on disable_handler's thread.
			disable_handler.post(disable_runnable);
			super.run();
		}
			
	}
	/**
	 * 启动线程
	*/
	void startAnim() {
	    // The volume is raised even when a thread is already running.
	    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,maxVolum,0);
		// The null check keeps at most one sending thread started from here.
		if (m_threadAnim == null) {
			m_threadAnim = new ThreadAnim();
			m_threadAnim.start();
		}
	}

	/**
	 * 停止线程
	*/
	void stopAnim() {
		//restore old volume
	    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,curVolum,0);	
	 
		// The volume has just been set back to the level read in onCreate. The interrupted sending
		// thread ends at its next pause, and join waits for that. Clearing the field lets the next
		// startAnim create a new thread.
		if (m_threadAnim == null)
			return;
			
		// join blocks the caller until the thread returns, which can be after its current SEAT
		// call.
		if (m_threadAnim.isAlive()) {
			try {
				m_threadAnim.interrupt();
				m_threadAnim.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		m_threadAnim = null;
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	/**
	 * 检查 DID 是否为当前配置的摄像机
	 * @param did
	 */
	public boolean CheckCameraInfo(String did) {
		// toast_handler has already dropped a null did; a null strDID makes the match false.
		if(did.equals(strDID)){
		}else{
			return false;
		}
		return true;
	}
	@Override
	protected void onDestroy() {
		// Pending countdown ticks and search rounds are removed and the LAN callback handed back before the audio
		// handle is destroyed and deinitialised.
		stopConfig();
		stopSearch();
		disable_handler.removeCallbacks(disable_runnable);
		handler.removeCallbacks(runnable);
		if (CallbackService.getLANSearchInterface() == this) CallbackService.setLANSearchInterface(prevLANSearch);
		if (m_objAudio != null) {		
			m_objAudio.SEAT_SmartlinkStop();
			m_objAudio.SEAT_Destroy(pAudioHandle);
			m_objAudio.SEAT_DeInit();			
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent){
		// Returning true consumes every key; back finishes the screen only once isStartMenu is
		// set.
		if (isStartMenu && keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}
	
	/**
	 * 显示提示信息
	 */
	Handler toast_handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case TOAST_MSG:
					String did = (String) msg.obj;
					if(did ==  null){
						return ;
					}
					if(CheckCameraInfo(did)){
						configSuccessCount++;
						// The counter lets only the first matching DID through; every later
						// match returns.
						if(configSuccessCount > 1){
							return;
						}
						// On the first match, the search, the countdown and both animations stop
						// before the success text shows and done runs.
						stopSearch();
						handler.removeCallbacks(runnable);
						progressImg.setVisibility(View.GONE);
						progressTxt.setVisibility(View.GONE);
						if(gifView != null){
							gifView.setPaused(true);
						}
						if(animationDrawable != null){
							animationDrawable.stop();
						}
						showToast(did + " " + getResources().getString(R.string.config_success));
						config_fail_btn.setVisibility(View.GONE);
						begin_config_msg.setVisibility(View.VISIBLE);
						begin_config_msg.setText(getResources().getString(R.string.config_success_tip));
						done();
					}
					break;
			}
		}
	};

	@Override
	public void toastMsg(String did) {
		Message msg = new Message();
		msg.what = TOAST_MSG;
		msg.obj = did;
		toast_handler.sendMessage(msg);
	}
	/**
	 * 跳转页面
	 */
	private void done() {
		// 跳转到主页面
		Intent intent = new Intent(this, MainActivity.class);
		intent.setAction("object.ipcam.client.camerainforeceiver");
		// An unset option becomes 1 before it goes into the extras.
		if (option == 0xFFFF) {
		    option = 1;
		} 
		intent.putExtra("camera_option", option);

		intent.putExtra("camera_name", strName);
		intent.putExtra("cameraid", strDID);
		intent.putExtra("camera_user", strUser);
		intent.putExtra("camera_pwd", strPwd);
		intent.putExtra("camera_type", CameraType);

		// 日志信息
		filename = "wansview_normal.xml";
		filecontent = "\n[" + new Date(System.currentTimeMillis()) + "][AddCamera]" + " helper:" + add_helper;
		filecontent = filecontent + "\n[" + new Date(System.currentTimeMillis()) + "][AddCamera]" + " Device info:" + "DID:" +strDID + "-strUser:" + strUser;
		filecontent = filecontent + "\n[AddCamera]" + " notifyDataSetChanged before";
		createSDCardXML(filename, filecontent);
		// A null result takes the else branch and shows double_did_show; no database row is
		// written, but MainActivity still opens.
		objTmp = IpcamClientActivity.listAdapter.AddCamera(-1L, strName, strDID, strUser, strPwd, 0, 1,"0",255);
		if(objTmp != null){
			showToast(R.string.add_success);
			objTmp.regAVListener(this);
			// The database id is stored on the camera before connectDev is called.
			long nDBId = addCamera2db(strName, strDID, strUser, strPwd, 0,1,"0",255);
			filecontent = filecontent + "\n[AddCamera]" + " nDBId:" + nDBId;
			objTmp.setDBId(nDBId);
			objTmp.connectDev();
			IpcamClientActivity.listAdapter.notifyDataSetChanged();
			if (AlarmActivity.listAdapter != null) {
				AlarmActivity.listAdapter.notifyDataSetChanged();
			}
			filecontent = filecontent + "\n[AddCamera]" + " notifyDataSetChanged after";
			createSDCardXML(filename, filecontent);
		}else{
			showToast(R.string.double_did_show);
		}
		// Runs in both branches, and the admin name is then saved under strDID + "adminName".
		startActivity(intent);
		// 记录 DID 分享者
		SharedPreferences.Editor ed = getSharedPreferences(SHARE_ADMIN_NAME,
				Context.MODE_APPEND).edit();
		ed.putString(strDID + "adminName", strUser);
		ed.commit();
	}
	
	/**
	 * 将日志内容追加到文件中
	 */
	public static String filename = "";
	public static String filecontent = "";

	public static void createSDCardXML(String fileName, String content) {
		// When storage is not mounted, the marker text is written to the same path.
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) { // SD 卡已挂载
			try {
				saveToSDCard(fileName, content);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		} else {
			try {
				saveToSDCard(fileName,"sdcard is not exist!");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void saveToSDCard(String fileName, String content) throws Exception {
		FileWriter fw = null;
		try { 
			// The file is opened in append mode, so each call adds to the end. IOException is only
			// printed, and the file is closed either way.
			fw = new FileWriter(android.os.Environment.getExternalStorageDirectory() +"/" + fileName,true);
			fw.write(content); 
		} catch (IOException e) { 
			e.printStackTrace();
		} finally {
			if (fw != null) fw.close();
		}
	}

	public long addCamera2db(String name, String did, String user, String pwd, int devType, int maxChannel,String pushFlag,int videoReso) {
		// Delegates to DataBaseHelper.createCamera and returns the id it gives.
		return add_helper.createCamera(name,did,user,pwd,devType,maxChannel,pushFlag,videoReso);
	}

	
}
