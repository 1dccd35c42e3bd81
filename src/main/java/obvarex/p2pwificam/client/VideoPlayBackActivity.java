/*
 * Plays back a camera's recorded files. onCreate picks the camera and the file index from the
 * Intent, and startPlayCallback/stopPlayCallback attach or detach the GL view and the AV listener
 * while starting or stopping remote playback. A runnable that runs once per second advances the
 * seek bar as a local clock, separate from the frame data. m_nCurProgress holds the position
 * shared by the timer, the seek bar, the buttons and onStop. SDK callbacks arrive in updateMsg and
 * updateFrameTimestamp and are forwarded as messages to mHandlerVideo, which ends playback or
 * reports a disconnect, while the previous/next buttons move the index and keep
 * AllVideoCheckActivity's adapter selection in step.
 */
package obvarex.p2pwificam.client;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CamObj;
import com.example.samplesep2p_appsdk.IAVListener;
import com.example.samplesep2p_appsdk.TouchedView;
import com.example.samplesep2p_appsdk.TouchedViewGL;
import com.p2p.MSG_CONNECT_STATUS;
import com.p2p.SEP2P_AppSDK;

import obvarex.p2pipcam.bean.RecFileInfo;
import obvarex.p2pwificam.client.other.AllVideoCheckActivity;

import java.util.ArrayList;

public class VideoPlayBackActivity extends BaseActivity implements
		IAVListener,TouchedView.ITouchView,TouchedView.ITouchViewDoubleClick,TouchedViewGL.ITouchViewGL,TouchedViewGL.ITouchViewGLDoubleClick{

	/**
	 * Message codes for mHandlerVideo: 1 is posted by updateFrameTimestamp, and 2 by updateMsg
	 * when the connect status is 4.
	 */
	private final static int WHAT_UPDATE_TIMESTAMP = 1;
	private final static int WHAT_CAM_DISCONNECT = 2;
	// 控件
	private Button button_back = null;
	private Button button_play = null;
	private Button button_left = null;
	private Button button_right = null;
	private TouchedViewGL img_playvideo = null;
	private TextView currentTime;
	private TextView sumTime;
	public CamObj m_curCamObj = null;
	/**
	 * Index into m_listFileArray of the file being played; the left and right buttons clamp it
	 * back into 0..size-1.
	 */
	private int m_nCurFileIndex = 0;
	/**
	 * Set true by a successful startPlayCallback and false by stopPlayCallback; the play button
	 * reads it to choose between stop and start.
	 */
	private boolean isPlaying = false;
	private ArrayList<RecFileInfo> m_listFileArray = null;
	private SeekBar progressBar = null;
	private TextView takevideo_title = null;

	Handler mHandlerTimer = new Handler();
	/**
	 * Playback position in whole seconds, written by the timer and by onProgressChanged and passed
	 * as the resume point to start and stop.
	 */
	private int m_nCurProgress = 0;
	private ProgressBar playbackProgress = null;

	/**
	 * Local clock: each run reads the bar, adds one second, shows it, and reposts itself after
	 * 1000 ms until the bar reaches its max. For example, with a max of 90 it stops rescheduling
	 * after the tick that shows 00:01:30; it never reads the stream's timestamps.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			m_nCurProgress = progressBar.getProgress();
			m_nCurProgress++;

			progressBar.setProgress(m_nCurProgress);
			currentTime.setText(sec_nToStr(m_nCurProgress));

			if (m_nCurProgress < progressBar.getMax()) {
				mHandlerTimer.postDelayed(runnable, 1000);
			}
		}
	};
	private Handler mHandlerVideo = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_UPDATE_TIMESTAMP:
				// A userCustom of 0 in a frame timestamp is handled as the end of the file: the
				// clock stops and the player is reset to position 0.
				if (msg.arg2 == 0) {
					System.out.println("juju, mHandlerVideo] Playback is over");
					mHandlerTimer.removeCallbacks(runnable);
					stopPlayCallback(m_nCurFileIndex, 0);
					playbackProgress.setVisibility(View.GONE);
				}
				break;

			case WHAT_CAM_DISCONNECT:
				// Only the clock stops here; the spinner stays visible until a later successful
				// start hides it.
				mHandlerTimer.removeCallbacks(runnable);
				playbackProgress.setVisibility(View.VISIBLE);
				showToast(getResources().getString(R.string.pppp_status_disconnect));
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.playbackvideo_activity);

		// 初始化控件
		img_playvideo = findViewById(R.id.img_playvideo);
		button_play = findViewById(R.id.btn_play);
		button_left = findViewById(R.id.btn_left);
		button_right = findViewById(R.id.btn_right);
		currentTime = this.findViewById(R.id.currenttime);
		sumTime = this.findViewById(R.id.sumtime);
		takevideo_title = this.findViewById(R.id.takevideo_title);

		progressBar = findViewById(R.id.progressBar1);
		playbackProgress = findViewById(R.id.playbackprogress);	

		img_playvideo.setiTouchView(this);
		img_playvideo.setiTouchViewGLDoubleClick(this);
		// 从Intent获取CamObj对象
		Intent in = this.getIntent();
		// camobj_index selects the camera in the shared list, and playrecposition selects the file
		// within that camera's record list.
		int nIndex = in.getIntExtra("camobj_index", -1);
		if(nIndex > -1){
			if (IpcamClientActivity.ms_arrCamObjs.size() > 0) {
				this.m_curCamObj = IpcamClientActivity.ms_arrCamObjs.get(nIndex);
				this.m_nCurFileIndex = in.getIntExtra("playrecposition", 0);
				m_listFileArray = m_curCamObj.getRecFileInfoList();
			}
		}
		if (m_listFileArray == null || m_nCurFileIndex >= m_listFileArray.size()) {
			finish(); // no camera or no such file: nothing to play
			return;
		}

		int nProgressMax = m_listFileArray.get(m_nCurFileIndex).getnTimeLen_sec();		
		sumTime.setText(sec_nToStr(nProgressMax));
		// The bar counts whole seconds, so its max is the file length and also the clock's
		// stopping point.
		progressBar.setMax(nProgressMax);
		progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				m_nCurProgress = progress;
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Dragging stops playback at the current position and releasing restarts it from
				// the released second, so a seek is a stop followed by a start.
				stopPlayCallback(m_nCurFileIndex, seekBar.getProgress());
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				startPlayCallback(m_nCurFileIndex, seekBar.getProgress());
			}
			
		});

		startPlayCallback(m_nCurFileIndex, 0);

		// 返回按钮
		button_back = this.findViewById(R.id.back);
		button_back.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (m_curCamObj != null) {
					// The current position is passed so the bar and the time label keep it after
					// stopping.
					stopPlayCallback(m_nCurFileIndex, m_nCurProgress);
				}
				VideoPlayBackActivity.this.finish(); // 关闭当前的activity
				VideoPlayBackActivity.this.overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);  //侧滑方式过渡
			}
		});

		button_play.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (m_curCamObj == null) {
					return;
				}
				if (isPlaying) { // 正在播放录像状态
					stopPlayCallback(m_nCurFileIndex, m_nCurProgress);
				} else {
					startPlayCallback(m_nCurFileIndex, m_nCurProgress);
				}
			}
		});

		button_left.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {

				stopPlayCallback(m_nCurFileIndex, m_nCurProgress);
				// Stepping before the first file stops the current one, restores index 0 and does
				// not restart playback.
				m_nCurFileIndex--;
				if (m_nCurFileIndex >= 0) {
					int nProgressMax = m_listFileArray.get(m_nCurFileIndex)
							.getnTimeLen_sec();
					progressBar.setMax(nProgressMax);
					sumTime.setText(sec_nToStr(nProgressMax));
					startPlayCallback(m_nCurFileIndex, 0);
				} else {
					m_nCurFileIndex = 0;
					showToast(R.string.already_first_one_record);
				}
		    	// The list screen's static adapter highlights the same index, so that list shows
		    	// the file last chosen here.
		    	AllVideoCheckActivity.listadapter.setSelectItem(m_nCurFileIndex);
		    	AllVideoCheckActivity.listadapter.notifyDataSetInvalidated();
			}
		});

		button_right.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopPlayCallback(m_nCurFileIndex, m_nCurProgress);
				m_nCurFileIndex++;
				if (m_nCurFileIndex < m_listFileArray.size()) {
					int nProgressMax = m_listFileArray.get(m_nCurFileIndex)
							.getnTimeLen_sec();
					progressBar.setMax(nProgressMax);
					sumTime.setText(sec_nToStr(nProgressMax));
					startPlayCallback(m_nCurFileIndex, 0);
				} else {
					// Past the last file the index steps back and nothing restarts, mirroring the
					// left button.
					m_nCurFileIndex--;
					showToast(R.string.already_end_one_record);
				}
		    	AllVideoCheckActivity.listadapter.setSelectItem(m_nCurFileIndex);
		    	AllVideoCheckActivity.listadapter.notifyDataSetInvalidated();
			}
		});		
	}

	protected void onStop() {
		// Leaving the screen stops remote playback and releases the listener and the view.
		if (m_curCamObj != null) {
			stopPlayCallback(m_nCurFileIndex, m_nCurProgress);
		}
		super.onStop();
	}

	/**
	 * Starts remote playback of file fileIndex at nSeekPos seconds and does nothing when the list
	 * is empty. If startPlayback returns a negative value, it undoes the view attach and the
	 * listener registration and shows the disconnect toast, leaving isPlaying and the clock as
	 * they were. Otherwise it marks playing, starts the clock and titles the screen with the file
	 * name.
	 */
	public void startPlayCallback(int fileIndex, int nSeekPos) {
		if(m_listFileArray.size()>0){
			String fname = m_listFileArray.get(fileIndex).getChFilePath();

			img_playvideo.attachCamera(m_curCamObj);
			// The listener is registered before startPlayback, so callbacks from the start of the
			// stream reach this activity.
			m_curCamObj.regAVListener(VideoPlayBackActivity.this);	
			progressBar.setProgress(nSeekPos);
			// 申请播放回调请求
			if (m_curCamObj.startPlayback(0, nSeekPos, fname) < 0) {
				m_curCamObj.unregAVListener(VideoPlayBackActivity.this);
				img_playvideo.deattachCamera();

				// PPPP状态回调反应到GUI
				showToast(getResources().getString(R.string.pppp_status_disconnect));
				return;
			}	

			playbackProgress.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			button_play.setBackgroundResource(R.drawable.video_play_play_selector); // 切换播放图标
			isPlaying = true;

			// progress循环开始
			mHandlerTimer.post(runnable);

            // The title is the text after the last '/', e.g. /rec/x.avi gives x.avi; a path
            // without '/' gives an empty title.
            int nPosFormatBegin = fname.lastIndexOf("/");
            String sTimeFormat = "";
            if(nPosFormatBegin >= 0)
            	sTimeFormat = fname.substring(nPosFormatBegin+1);
            takevideo_title.setText(sTimeFormat);
			if (fname != null) {
				showToast(getResources().getString(R.string.is_playing) + sTimeFormat);
			}

			try {
				// Blocks the calling thread for 500 ms after a successful start.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	// 停止录像回放
	public void stopPlayCallback(int fileIndex, int nSeekPos) {

		// Stops remote playback of the file and resets the UI to paused at nSeekPos. The UI reset
		// runs even when stopPlayback fails, and the 500 ms wait happens only on a non-negative
		// result.
		String fname = m_listFileArray.get(fileIndex).getChFilePath();
		int res = m_curCamObj.stopPlayback(fname);
		m_curCamObj.unregAVListener(VideoPlayBackActivity.this);
		img_playvideo.deattachCamera();
		// 停止播放就停止进度条显示
		mHandlerTimer.removeCallbacks(runnable);
		progressBar.setProgress(nSeekPos);
		currentTime.setText(sec_nToStr(nSeekPos));

		button_play.setBackgroundResource(R.drawable.video_play_pause_selector); // 切换暂停图标
		isPlaying = false;
		if (res >= 0) { // 等待播放结束
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	// 把秒转换为 00:00:00 格式
	private String sec_nToStr(int sec_n) {
		// Splits seconds into hours, minutes and seconds, e.g. 3725 gives 01:02:05. Zero or
		// negative input gives 00:00:00, and hours above 99 print with more digits.
		String sDataFormat = "00:00:00";
		if (sec_n <= 0) {
			return sDataFormat;
		} else {
			int sec_Hour, sec_minute, sec_secend;
			sec_Hour = sec_n / 60 / 60;
			sec_minute = sec_n % (60 * 60) / 60;
			sec_secend = sec_n % (60 * 60) % (60);

			sDataFormat = String.format("%02d:%02d:%02d", sec_Hour,
					sec_minute, sec_secend);

			return sDataFormat;
		}
	}

	@Override
	public void updateMsg(Object sender, int msgId, byte[] msg,
			int size, int userCustom) {
		switch (msgId) {
		// The start and stop replies need no handling; startPlayCallback judges success by the
		// return value of startPlayback.
		case SEP2P_AppSDK.SEP2P_MSG_START_PLAY_REC_FILE_RESP:
			break;
		case SEP2P_AppSDK.SEP2P_MSG_STOP_PLAY_REC_FILE_RESP:
			break;
		case SEP2P_AppSDK.SEP2P_MSG_CONNECT_STATUS:
			System.out.println("videoplayback] SEP2P_MSG_CONNECT_STATUS");
			MSG_CONNECT_STATUS p = new MSG_CONNECT_STATUS(msg);
			// Only status 4 is acted on, and it is forwarded to mHandlerVideo so the view and
			// toast updates run in the handler rather than in this callback.
			if (p.getConnectStatus() == 4) {
				Message message = new Message();
				message.what = WHAT_CAM_DISCONNECT;
				mHandlerVideo.sendMessage(message);
			}
			break;
		}
	}

	@Override
	public void updateBmpFrame(Object sender, byte[] imgbuf, Bitmap bmp) {
		
	}

	@Override
	public void updateFrameTimestamp(Object sender, long timestampSec, long timestampUsec, int userCustom) {
		
		// The handler reads only arg2 (userCustom); arg1 carries the seconds truncated to int.
		Message message = new Message();
		message.what = WHAT_UPDATE_TIMESTAMP;
		message.arg1 = (int) timestampSec;
		message.arg2 = userCustom;
		mHandlerVideo.sendMessage(message);
	}

	@Override
	public void updateFrameInfo(Object sender, int width, int height) {
		
	}

	@Override
	public void touchviewDown() {
		
	}

	@Override
	public void touchviewglDown() {
		
	}

	@Override
	public void touchviewgldouble(TouchedViewGL mTouchViewGL) {
		
	}

	@Override
	public void touchviewdouble(TouchedView mTouchView) {
		
	}

}
