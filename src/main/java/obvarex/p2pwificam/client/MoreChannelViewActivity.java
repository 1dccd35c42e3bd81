/*
 * Shows up to four video channels of one camera, chosen by the "camobj_index" extra, in a grid of
 * four slots with a channel list beside it. onCreate resolves the camera, binds the slot views in
 * initObject and wires the list, Home-key and screen-off callbacks. Tapping a list row starts or
 * stops that channel, and imgStartPlay/imgStopPlay attach or detach it to the MJPEG or OpenGL view
 * of its slot while keeping isOpenOrClose and the list in step. A double tap on a playing slot
 * stops every channel and opens TouchedViewActivity for that slot. SDK callbacks are posted to
 * MsgHandler, and onStart/onDestroy restart and stop all channels.
 */
package obvarex.p2pwificam.client;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CamObj;
import com.example.samplesep2p_appsdk.IAVListener;
import com.example.samplesep2p_appsdk.TouchedView;
import com.example.samplesep2p_appsdk.TouchedViewActivity;
import com.example.samplesep2p_appsdk.TouchedViewGL;
import com.p2p.SEP2P_AppSDK;

import obvarex.p2pipcam.adapter.CameraMoreChannelAdapter;
import obvarex.p2pipcam.utils.HomeWatcher;
import obvarex.p2pipcam.utils.ScreenObserver;
import obvarex.p2pwificam.listview.XListViewMore;

public class MoreChannelViewActivity extends BaseActivity implements
		IAVListener, TouchedView.ITouchView,TouchedView.ITouchViewDoubleClick,TouchedViewGL.ITouchViewGL,TouchedViewGL.ITouchViewGLDoubleClick {
	private static final String TAG = "info";// 调试用的字符串

	/**
	 * Message code queued by updateFrameInfo; it shares the what-space with the SDK message types
	 * that updateMsg forwards, so it must differ from SEP2P_MSG_CONNECT_STATUS.
	 */
	private static final int MsgHandler_WHAT_VIDEO_ARRIVE = 4;//视频到来
	/**
	 * Sizes every per-slot array and bounds every slot loop; camObj.m_nvrChannelObj is indexed 0
	 * to 3 with it, so it needs at least that many entries.
	 */
	private static final int MAX_NUM_TOUCHED_VIEW = 4;//最多播放路数
	// 返回按钮
	private ImageButton more_window_back = null;
	//摄像头列表
	private XListViewMore cameraListView = null;
	private CameraMoreChannelAdapter morechannelAdapter = null;

	/**
	 * Set from the tapped list row (row minus one) and used as both slot index and channel index.
	 */
	public int m_nchannel;//通道索引
	public int n_videoCodeID;//  视频解码属性
	public int n_audioCodeID;//音频解码属性
	public int n_eVideoReso;//视频大小属性
	/**
	 * Stays -1 until onCreate copies CamObj.m_nScreenWidth; onClick derives the slide offsets from
	 * it.
	 */
	public int m_nWidth=-1;//屏幕宽度
	private LinearLayout more_window_line1;//More窗体上的滑动按钮
	private ImageView btn_come_back = null;//回到滑动的按钮
	/**
	 * True while the sliding panel more_window_line1 is shown; onClick flips it on each toggle.
	 */
	private boolean isCome = true;
	/**
	 * Time in ms that the current double-tap window in the focus listeners started; at 0 the very
	 * first click always starts a new window.
	 */
	private long firstClick = 0;//第一次点击的时间
	public TouchedViewGL[] m_arrTouchedView_gl = new TouchedViewGL[MAX_NUM_TOUCHED_VIEW];//OpenGL 触屏
	public TouchedView[] m_arrTouchedView = new TouchedView[MAX_NUM_TOUCHED_VIEW];//mjpeg 触屏
	private TextView[] m_objTextView = new TextView[MAX_NUM_TOUCHED_VIEW];//通道显示的文字
	public ProgressBar[] m_objProgressBar = new ProgressBar[MAX_NUM_TOUCHED_VIEW];//传输的进度条
	public LinearLayout[] m_objLLayout = new LinearLayout[MAX_NUM_TOUCHED_VIEW];//视频背景图
	public int m_curIndex;// 摄像头索引
	public boolean isTurnTouchedView = false;//是否已转向触屏
	private ScreenObserver mScreenObserver = null;//锁屏时
	private HomeWatcher mHomeWatcher = null;//回到home时
	public CamObj camObj = null;// 当前摄像头
	/**
	 * Per-slot playing flag: set by imgStartPlay and the list click, cleared by imgStopPlay; the
	 * list click reads it to choose between start and stop.
	 */
	public boolean[] isOpenOrClose = new boolean[MAX_NUM_TOUCHED_VIEW];//是否通道是否打开

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Runs before any view work because initObject and the listeners below dereference camObj,
		// which is set only when a valid index arrives.
		getDataFromOther();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window feature requests must come before setContentView, which is why this precedes the
		// layout.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_channel);
		btn_come_back = findViewById(R.id.btn_come_back);
		btn_come_back.setImageResource(R.drawable.come);
		more_window_line1 = findViewById(R.id.more_window_line1);
		//返回按钮
		more_window_back = findViewById(R.id.more_window_back);
		//返回按钮的事件
		more_window_back.setBackgroundColor(0);
		more_window_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Forces portrait, stops and detaches every channel, waits 200 ms, then finishes;
				// onKeyDown runs the same sequence for the Back key.
				MoreChannelViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				try {
					closeAllDevice();//退出摄像头
					Thread.sleep(200);//沉睡200毫秒
					//退出当前的activity，回到上一个activity，（在声明周期中就是会调用onDestroy()方法）
					finish();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});

		cameraListView = findViewById(R.id.listviewCamera1);
		morechannelAdapter = new CameraMoreChannelAdapter(this, this);
		cameraListView.setAdapter(morechannelAdapter);
		morechannelAdapter.notifyDataSetChanged();

		initObject();//初始化对象
		cameraListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows are offset by one, so row 1 maps to channel 0 and row 4 to channel 3.
				m_nchannel = position - 1;//通道索引
				// When the device status is anything but 11, the tap only triggers a reconnect and
				// leaves the channel state untouched.
				if(camObj.getStatus() != 11){
					camObj.connectDev();//重新连接
					return;
				}
				// A closed slot starts video with the codec and resolution read in initObject and
				// attaches its view; an open one is stopped and detached.
				if(!isOpenOrClose[m_nchannel]){//如果没有打开该摄像头
					//开始摄像头
					camObj.m_nvrChannelObj[m_nchannel].startVideo(n_videoCodeID,
							n_eVideoReso, m_nchannel);
					imgStartPlay(m_nchannel);
					isOpenOrClose[m_nchannel] = true;
				}else{
					//关闭摄像头的视频
					camObj.m_nvrChannelObj[m_nchannel].stopVideo(m_nchannel);
					imgStopPlay(m_nchannel);
					isOpenOrClose[m_nchannel] = false;
				}
			}
		});
		
		m_nWidth = CamObj.m_nScreenWidth;//获取屏幕的宽度
		//监听Home键
		mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
			@Override
			public void onHomePressed() {
				// Stops only channels whose object exists; imgStopPlay clears isOpenOrClose for
				// each of them.
				for(int i = 0 ;i < MAX_NUM_TOUCHED_VIEW;i++){//关闭所有的摄像头
					if(camObj.m_nvrChannelObj[i] != null){
						camObj.m_nvrChannelObj[i].stopVideo(i);
						imgStopPlay(i);
					}
				}
			}
			@Override
			public void onHomeLongPressed() {
				
			}
		});
		mHomeWatcher.startWatch();
		mScreenObserver = new ScreenObserver(this);
		mScreenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {
			@Override
			public void onScreenOn() {
				System.out.println("screen is on");
			}
			@Override
			public void onScreenOff() {
				
				System.out.println("screen is off");
				// Screen-off stops every channel the same way as the Home key; screen-on only logs
				// and restarts nothing.
				closeAllDevice();//关闭所有的摄像头
			}
		});
	}
	/**
	 * Stops and detaches each existing channel of the four slots; the back button, Back key,
	 * screen-off and slot-switch paths all call it before leaving.
	 */
	private void closeAllDevice(){
		for(int i = 0;i < MAX_NUM_TOUCHED_VIEW;i++){
			if(camObj.m_nvrChannelObj[i] != null){
				camObj.m_nvrChannelObj[i].stopVideo(i);
				imgStopPlay(i);
			}
		}
	}
	private void getDataFromOther() {
		// 载入缓存
		Intent intent = this.getIntent();
		// The default of -1 leaves camObj null; an index is used only if the shared camera list is
		// non-empty, and it must also be below the list size for get to succeed.
		m_curIndex = intent.getIntExtra("camobj_index", -1);
		if (m_curIndex >= 0 && IpcamClientActivity.ms_arrCamObjs.size() > 0) {
			//得到要查看的摄像头
			camObj = IpcamClientActivity.ms_arrCamObjs.get(m_curIndex);
		}
	}

	public void initObject() {
		// Registers this activity for SDK callbacks; onDestroy unregisters it.
		camObj.regAVListener(this);
		int[] arr_m_nResImg_gl = { R.id.imageView1_gl, R.id.imageView2_gl,
				R.id.imageView3_gl, R.id.imageView4_gl };
		int[] arr_m_nResImg = { R.id.imageView1, R.id.imageView2,
				R.id.imageView3, R.id.imageView4 };
		int[] arr_m_objProgressBar = { R.id.more_progressbar1,
				R.id.more_progressbar2, R.id.more_progressbar3,
				R.id.more_progressbar4 };
		int[] arr_m_objLLayout = { R.id.ll_device_bg1, R.id.ll_device_bg2,
				R.id.ll_device_bg3, R.id.ll_device_bg4 };
		int[] arr_m_objTextView = { R.id.device_img_name1,
				R.id.device_img_name2, R.id.device_img_name3,
				R.id.device_img_name4 };
		
		// The five id arrays are parallel, so index i of each names the views of slot i. The MJPEG
		// view is given its slot's progress bar and background layout, and both view kinds report
		// taps and double taps back to this activity.
		for (int i = 0; i < MAX_NUM_TOUCHED_VIEW; i++) {
			m_arrTouchedView_gl[i] = findViewById(arr_m_nResImg_gl[i]);
			m_arrTouchedView[i] = findViewById(arr_m_nResImg[i]);
			m_objProgressBar[i] = findViewById(arr_m_objProgressBar[i]);
			m_objLLayout[i] = findViewById(arr_m_objLLayout[i]);
			m_objTextView[i] = findViewById(arr_m_objTextView[i]);
			m_arrTouchedView[i].m_objProgressBar = m_objProgressBar[i];
			m_arrTouchedView[i].m_objLLayout = m_objLLayout[i];
			isOpenOrClose[i] = false;
			m_arrTouchedView[i].setiTouchView(this);
			m_arrTouchedView_gl[i].setiTouchView(this);
			m_arrTouchedView_gl[i].setiTouchViewGLDoubleClick(this);
			m_arrTouchedView[i].setiTouchViewDoubleClick(this);
		}
		n_videoCodeID = camObj.getm_nCurVideoCodecID();
		n_audioCodeID = camObj.getm_nCurAudioCodecID();
		// The resolution value is the second element of getAVcharmeter().
		n_eVideoReso = camObj.getAVcharmeter()[1];
		m_nchannel = 0;
	}
	/**
	 * The first click, or any click more than 2200 ms after the window began, only records the
	 * time; a later click within 2200 ms opens the single view. Example: clicks at t=10000 and
	 * t=11500 differ by 1500, so the second proceeds. An unknown view id keeps the previous
	 * nfocus.
	 */
	private class OnFoucsViewListener implements View.OnClickListener{
		int nfocus = 0;
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageView1:
				nfocus = 0;
				break;
			case R.id.imageView2:
				nfocus = 1;
				break;
			case R.id.imageView3:
				nfocus = 2;
				break;
			case R.id.imageView4:
				nfocus = 3;
				break;
			default:
				break;
			}
			if ((System.currentTimeMillis() - firstClick) > 2200) {
				firstClick = System.currentTimeMillis();
				return;
			}

			System.out.println("nClickPosition" + nfocus);
			if(!(getPosition(nfocus)==-1)){
				closeAllDevice();//关闭所有摄像头
				Intent intent = new Intent(MoreChannelViewActivity.this,
						TouchedViewActivity.class);
				intent.putExtra("camobj_index", m_curIndex);
				intent.putExtra("nfocus", nfocus);
				intent.putExtra("turn_nfoucs_type", "camera_more_window");
				startActivity(intent);
				isTurnTouchedView = true;
			}
		}	
	};
	@Override
	public void touchviewdouble(TouchedView m_touchedView) {
		clickTouchViewDouble(m_touchedView);
	}
	@Override
	public void touchviewgldouble(TouchedViewGL m_touchedView_gl) {
		clickTouchViewGLDouble(m_touchedView_gl);
	}
	@Override
	public void touchviewDown() {
		
	}
	@Override
	public void touchviewglDown() {
		
	}
	/**
	 * Maps the GL view id to slot 0-3, falling back to slot 0 for any other id, then opens the
	 * single view only when getPosition accepts the slot.
	 */
	public void clickTouchViewGLDouble(TouchedViewGL m_clickTouchedView_gl) {
		int nClickPosition = 0;
		switch (m_clickTouchedView_gl.getId()) {
		case R.id.imageView1_gl:
			nClickPosition = 0;
			break;
		case R.id.imageView2_gl:
			nClickPosition = 1;
			break;
		case R.id.imageView3_gl:
			nClickPosition = 2;
			break;
		case R.id.imageView4_gl:
			nClickPosition = 3;
			break;
		default:
			nClickPosition = 0;
			break;
		}

		if( getPosition(nClickPosition)!=-1){
			// Every channel is stopped first, so none of this screen's channels keeps playing
			// behind TouchedViewActivity; onStart restarts them when this screen becomes visible
			// again.
			closeAllDevice();
			Intent intent = new Intent(MoreChannelViewActivity.this,
					TouchedViewActivity.class);
			intent.putExtra("camobj_index", m_curIndex);
			intent.putExtra("nfocus", nClickPosition);
			intent.putExtra("turn_nfoucs_type", "camera_more_window");
			startActivity(intent);
			isTurnTouchedView = true;
		}
	}
	/**
	 * Same flow as clickTouchViewGLDouble, keyed on the MJPEG view ids.
	 */
	public void clickTouchViewDouble(TouchedView m_clickTouchedView) {
		int nClickPosition = 0;
		switch (m_clickTouchedView.getId()) {
		case R.id.imageView1:
			nClickPosition = 0;
			break;
		case R.id.imageView2:
			nClickPosition = 1;
			break;
		case R.id.imageView3:
			nClickPosition = 2;
			break;
		case R.id.imageView4:
			nClickPosition = 3;
			break;
		default:
			nClickPosition = 0;
			break;
		}

		if(!( getPosition(nClickPosition)==-1)){
			closeAllDevice();
			Intent intent = new Intent(MoreChannelViewActivity.this,
					TouchedViewActivity.class);
			intent.putExtra("camobj_index", m_curIndex);
			intent.putExtra("nfocus", nClickPosition);
			intent.putExtra("turn_nfoucs_type", "camera_more_window");
			startActivity(intent);
			isTurnTouchedView = true;
		}
	}

	/**
	 * Same 2200 ms double-tap logic as OnFoucsViewListener, keyed on the GL view ids and sharing
	 * firstClick with it.
	 */
	private class OnFoucsViewListener_gl implements View.OnClickListener{
		int nfocus = 0;
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageView1_gl:
				nfocus = 0;
				break;
			case R.id.imageView2_gl:
				nfocus = 1;
				break;
			case R.id.imageView3_gl:
				nfocus = 2;
				break;
			case R.id.imageView4_gl:
				nfocus = 3;
				break;
			default:
				break;
			}
			if ((System.currentTimeMillis() - firstClick) > 2200) {
				firstClick = System.currentTimeMillis();
				return;
			}

			System.out.println("nClickPosition" + nfocus);
			if(!(getPosition(nfocus)==-1)){
				closeAllDevice();
				Intent intent = new Intent(MoreChannelViewActivity.this,
						TouchedViewActivity.class);
				intent.putExtra("camobj_index", m_curIndex);
				intent.putExtra("nfocus", nfocus);
				intent.putExtra("turn_nfoucs_type", "camera_more_window");
				startActivity(intent);
				isTurnTouchedView = true;
			}
		}	
	};

	/**
	 * Returns the slot index only when it is 0 to 3, that channel is playing, and the
	 * device status is 11. Otherwise it returns -1, and callers then do not open the single-view
	 * screen.
	 */
	private int getPosition(int nClickPosition) {//播放摄像头的条件
		if (nClickPosition >= 0 && nClickPosition < MAX_NUM_TOUCHED_VIEW) {
			// The channel object for the slot is dereferenced without a null check, so it must
			// exist here.
			if(!camObj.m_nvrChannelObj[nClickPosition].isStartVideo()){
				//如果没有播放视频，直接返回-1
				return -1;
			}
			System.out.println("isStartVideo"+camObj.m_nvrChannelObj[nClickPosition].isStartVideo()+"status"+camObj.m_nvrChannelObj[nClickPosition].getStatus());
			if(camObj.getStatus()!= 11){//如果摄像头不在线上（状态不是11时）
				return -1;
			}
			return nClickPosition;//可以播放摄像头
		}
		return -1;
	}

	/*
	 * 开始播放
	 */
	public void imgStartPlay(int nid) {
		// Picks the MJPEG view or the OpenGL view of the slot from the channel's format; the slot
		// label becomes the channel string plus nid+1, so slot 0 shows 1.
		if(camObj.m_nvrChannelObj[nid] != null){
			if(camObj.m_nvrChannelObj[nid].isMJpegVideo())
				m_arrTouchedView[nid].attachCamera(camObj.m_nvrChannelObj[nid]);
			else
				m_arrTouchedView_gl[nid].attachCamera(camObj.m_nvrChannelObj[nid]);
			isOpenOrClose[nid] = true;
			m_objTextView[nid].setText(getResources().getString(R.string.channel)+(nid+1));
			if(morechannelAdapter != null)
				morechannelAdapter.notifyDataSetChanged();
		}
	}
	/*
	 * 停止播放
	 */
	public void imgStopPlay(int nid) {
		// Has no null check; every caller checks the channel object first. The view detached must
		// match the one imgStartPlay attached, and both use the same isMJpegVideo test.
		if(camObj.m_nvrChannelObj[nid].isMJpegVideo())
			m_arrTouchedView[nid].deattachCamera();
		else
			m_arrTouchedView_gl[nid].deattachCamera();
		isOpenOrClose[nid] = false;
		if(morechannelAdapter != null)
			morechannelAdapter.notifyDataSetChanged();
	}


	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		// Each time the activity becomes visible, including on return from TouchedViewActivity,
		// every existing channel is started and attached again with the codec and resolution
		// captured in initObject.
		for(int i = 0; i < MAX_NUM_TOUCHED_VIEW;i ++){
			if(camObj.m_nvrChannelObj == null){
				break;
			}
			if(camObj.m_nvrChannelObj[i] != null){
				camObj.m_nvrChannelObj[i].startVideo(n_videoCodeID, n_eVideoReso ,i);
				imgStartPlay(i);
			}
		}
		super.onStart();

	}

	@Override
	protected void onDestroy() {
		// Undoes what onCreate set up: the Home and screen watchers are stopped and dropped, then
		// each existing channel is stopped, then the SDK listener is unregistered.
		if(mHomeWatcher != null){
			mHomeWatcher.stopWatch();
			mHomeWatcher = null;
		}
		if(mScreenObserver != null){
			mScreenObserver.stopScreenStateUpdate();
			mScreenObserver = null;
		}
		for(int i = 0 ;i < MAX_NUM_TOUCHED_VIEW;i++){
			if(camObj.m_nvrChannelObj == null){
				break;
			}
			if(camObj.m_nvrChannelObj[i] != null){
				camObj.m_nvrChannelObj[i].stopVideo(i);
				imgStopPlay(i);
			}
		}
		camObj.unregAVListener(this);
		System.gc();
		super.onDestroy();
	}

	public void onClick(View view) {
		switch (view.getId()) {
		// Toggles the side panel. Hiding slides it from 0 to width/3 in 100 ms (0 to 360 px at
		// width 1080); showing slides it from width to 2*(width/3) in 50 ms (1080 to 720). Integer
		// division drops remainders, so width 1000 gives 333.
		case R.id.btn_come_back:
			if (isCome) {
				btn_come_back.setBackgroundColor(0);
				btn_come_back.setImageResource(R.drawable.back);
				TranslateAnimation mAnim = new TranslateAnimation(0,
						(m_nWidth / 3) * 1, 0, 0);
				mAnim.setDuration(100);
				mAnim.setRepeatCount(0);//设置重复次数
				more_window_line1.startAnimation(mAnim);
				more_window_line1.setVisibility(View.GONE);
				isCome = false;
			} else {
				btn_come_back.setBackgroundColor(0);
				btn_come_back.setImageResource(R.drawable.come);
				TranslateAnimation mAnim = new TranslateAnimation(m_nWidth,
						(m_nWidth / 3) * 2, 0, 0);
				mAnim.setDuration(50);
				mAnim.setRepeatCount(0);
				more_window_line1.startAnimation(mAnim);
				more_window_line1.setVisibility(View.VISIBLE);
				isCome = true;
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs the same stop, 200 ms wait and finish as the on-screen back button, then still
		// passes the key on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				closeAllDevice();
				Thread.sleep(200);
				finish();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void updateFrameInfo(Object camobj, int nWidth, int nHeight) {
		// 交到handler中更新画面更新信息。
		Message msg = MsgHandler.obtainMessage();
		msg.what = MsgHandler_WHAT_VIDEO_ARRIVE;
		msg.obj = camobj;
		MsgHandler.sendMessage(msg);
	}

	@Override
	public void updateMsg(Object camobj, int msgType, byte[] msgData,
			int dataLen, int param) {
		// 256: 刷新摄像头列表
		if (msgType == SEP2P_AppSDK.SEP2P_MSG_CONNECT_STATUS) {
			Message cmd = MsgHandler.obtainMessage();
			cmd.what = msgType;
			cmd.obj = camobj;
			MsgHandler.sendMessage(cmd);
		}
	}
	@Override
	public void updateBmpFrame(Object camobj, byte[] jpeg,
			Bitmap bmp) {
		
	}
	@Override
	public void updateFrameTimestamp(Object camobj, long timestampSec, long timestampMs, int userCustom) {
		
	}
	/**
	 * 接收某种类型的数据 更新界面
	 */
	public Handler MsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			final int what = msg.what;
			switch (what) {
			case SEP2P_AppSDK.SEP2P_MSG_CONNECT_STATUS://刷新摄像头列表
				// A status change only redraws the channel list; playback is not restarted here.
				morechannelAdapter.notifyDataSetChanged();
				break;
			case MsgHandler_WHAT_VIDEO_ARRIVE:// 通知APP去取显示视频画面
				break;
			default:
				break;
			}
		}
	};
}
