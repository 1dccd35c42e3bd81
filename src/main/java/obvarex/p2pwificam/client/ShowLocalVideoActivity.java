/*
 * Plays a list of local recording files one at a time. A background PlayThread opens the current
 * path with the SE_MP4 reader, turns MJPEG frames into bitmaps and G711A audio into PCM, and posts
 * frames and progress to main-thread handlers. The reader handle in ppHandle is created in
 * onCreate, shared by every PlayThread instance and destroyed in onDestroy. Pausing sets m_bPause,
 * and the loop then waits on the activity's monitor until restoreVideo or stopPlay wakes it. The
 * left and right buttons step through the list passed in the intent and restart playback, and a
 * file that plays to its end closes the screen.
 */
package obvarex.p2pwificam.client;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CamObj;
import com.p2p.STREAM_HEAD;
import com.utility.FILE_INFO;
import com.utility.SE_AudioCodec;
import com.utility.SE_MP4;

import obvarex.p2pipcam.bean.MovieInfo;

import java.util.ArrayList;

public class ShowLocalVideoActivity extends BaseActivity implements
		OnClickListener, OnTouchListener {

	/**
	 * Size of the shared read buffer and the largest frame payload accepted: 1280*720*4/3 =
	 * 1,228,800 bytes. A header that claims a longer payload ends the read loop.
	 */
	private static final int MAX_MJPEG_ONE_FRAME = 1280 * 720 * 4 / 3;
	private static final int WHAT_updateLVFrame = 3;
	private static final int WHAT_play_end = 4;
	private RelativeLayout top_bar = null;
	private RelativeLayout bottom_bar = null;

	private ImageView img_playvideo = null;
	private Button btn_back = null;
	private TextView tv_title = null;
	private TextView tv_duration_in_second = null;
	private TextView tv_current_time = null;
	private Button btn_play = null;
	private Button btn_left = null;
	private Button btn_right = null;
	private ProgressBar progressBar1 = null;

	/**
	 * Index into arrayList of the file being shown. The left and right buttons step it and undo
	 * the step if it would leave the list.
	 */
	private int local_file_cur_pos = 0;
	private String str_cur_filePath = "";
	private String str_cur_filename = "";
	/**
	 * Playback position in seconds. PlayThread writes it, and the progress runnable and the play
	 * button read it.
	 */
	private int nCurSecond = 0;
	/**
	 * Set by PlayThread once the file opens and reset to 0 by startVideo. A negative value makes
	 * mHandler show a fixed string instead of a time.
	 */
	private int nDuration_in_second = 0;
	private int progress = 0;

	/**
	 * isPlaying holds the play button's state, while m_bPause is the flag the worker loop actually
	 * checks.
	 */
	private boolean isPlaying = false;
	private boolean m_bPause = false;
	private boolean isShowing = false;

	private boolean m_bInitAudio = false;
	private AudioTrack m_AudioTrack = null;
	/**
	 * Slot 0 holds the reader handle from SEMP4Read_Create. The value -1 means there is no handle,
	 * and onDestroy only destroys a handle that is 0 or more.
	 */
	int[] ppHandle = new int[1];
	private ArrayList<MovieInfo> arrayList = null;
	private PlayThread playThread = null;

	/**
	 * Case 1 shows the progress field. Case 2 is sent by PlayThread when a file ends on its own,
	 * and it closes the screen with a toast.
	 */
	private Handler mProgressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				progressBar1.setProgress(progress);
				tv_current_time.setText(getTime(progress));
				break;
			case 2:
				btn_play.setBackgroundResource(R.drawable.video_play_pause_selector); 
				showToast(R.string.local_video_play_over); 
				finish();
				overridePendingTransition(R.anim.out_to_right,
						R.anim.in_from_left);
				break; 
			}
		}
	};

	/**
	 * Case 1, sent 3 s after onCreate, hides both control bars. Case 2, sent after the worker
	 * opens a file, sets the bar maximum and the total time.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				isShowing = false;
				top_bar.setVisibility(View.GONE);
				bottom_bar.setVisibility(View.GONE);
				break;
			case 2:
				if (nDuration_in_second >= 0) { 
					progressBar1.setMax(nDuration_in_second); 
					tv_duration_in_second.setText(getTime(nDuration_in_second));
				} else { 
					tv_duration_in_second.setText(getResources().getString(R.string.ptz_takevideo_time_show));
				}
				break;
			}
		}
	};

	/**
	 * Takes decoded frames from the worker so the ImageView is only touched on the main thread.
	 * WHAT_play_end clicks the play button, which switches it to the paused state.
	 */
	private Handler mPlayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case WHAT_updateLVFrame:
				Bitmap bitmap = (Bitmap) msg.obj;
				if (bitmap == null)
					return;
				img_playvideo.setImageBitmap(bitmap);
				break;
			case WHAT_play_end:
				btn_play.performClick();
				break;
			}
		}
	};

	/**
	 * Copies nCurSecond into the bar and the clock every 300 ms, and stops once the bar's progress
	 * equals its maximum. Each PlayThread posts it with no delay, and onDestroy removes it.
	 */
	private Runnable myProRunnable = new Runnable() {

		@Override
		public void run() {

			if (progressBar1.getProgress() == progressBar1.getMax()) {

			} else {
				progressBar1.setProgress(nCurSecond);
				tv_current_time.setText(getTime(nCurSecond));
				mProgressHandler.postDelayed(myProRunnable, 300);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before findView, which puts str_cur_filename into the title.
		getDataFromOther();
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.showlocalvideo_activity);
		findView();
		setListener();
		// -1 marks that there is no handle yet. It is set again after a failed create, so later
		// calls see the same marker.
		ppHandle[0] = -1;
		if (SE_MP4.SEMP4Read_Create(ppHandle) < 0) {
			ppHandle[0] = -1;
		}

		mHandler.sendEmptyMessageDelayed(1, 3000);
		// The thread starts before the click. The click turns isPlaying on and clears m_bPause, so
		// the loop does not wait.
		startVideo();
		btn_play.performClick();
	}

	@Override
	protected void onDestroy() {

		mProgressHandler.removeCallbacks(myProRunnable);
		// Wakes a worker that is waiting in its pause loop. stopPlay then joins it, so the reader
		// handle is destroyed only after the thread has finished with it.
		synchronized (this) {
			notifyAll();
		}
		if (playThread != null) {
			playThread.stopPlay();
		}
		if (ppHandle[0] >= 0) {
			SE_MP4.SEMP4Read_Destroy(ppHandle);
			ppHandle[0] = -1;
		}

		super.onDestroy();
	}

	private void getDataFromOther() {
		Intent intent = getIntent();

		// The caller must supply the list under local_movieInfos. The position defaults to 0 and
		// is used only if it lies inside the list; otherwise the path and name stay empty strings.
		arrayList = (ArrayList<MovieInfo>) intent
				.getSerializableExtra("local_movieInfos");
		local_file_cur_pos = intent.getIntExtra("local_file_cur_pos", 0);
		if (local_file_cur_pos < arrayList.size()) {
			MovieInfo movieInfo = arrayList.get(local_file_cur_pos);
			str_cur_filePath = movieInfo.getPath();
			str_cur_filename = movieInfo.getDisplayName();

			// Keeps only the text after the first '!', so "cam1!clip.mp4" becomes "clip.mp4".
			// Names without a '!' are unchanged.
			int index1 = str_cur_filename.indexOf('!');
			if (index1 != -1) {
				str_cur_filename = str_cur_filename.substring(index1 + 1);
			}
		}
	}

	/*--初始化界面*/
	private void findView() {
		img_playvideo = findViewById(R.id.img_playvideo);// 播放
		top_bar = findViewById(R.id.top_bar);
		bottom_bar = findViewById(R.id.bottom_bar);
		btn_back = findViewById(R.id.btn_back);
		tv_title = findViewById(R.id.tv_title);
		tv_title.setText(str_cur_filename);
		tv_duration_in_second = findViewById(R.id.duration_in_second);
		tv_current_time = findViewById(R.id.current_time);
		btn_left = findViewById(R.id.btn_left);
		btn_play = findViewById(R.id.btn_play);
		btn_right = findViewById(R.id.btn_right);
		progressBar1 = findViewById(R.id.progressBar1);
		// Starts with landscape sizing, taking the width from m_nScreenHeigh and the height from
		// m_nScreenWidth, the same as the landscape branch of onConfigurationChanged.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				CamObj.m_nScreenHeigh, CamObj.m_nScreenWidth);
		lp.gravity = Gravity.CENTER;
		img_playvideo.setLayoutParams(lp);
	}

	/*--初始化监听事件*/
	private void setListener() {
		btn_back.setOnClickListener(this);
		btn_play.setOnClickListener(this);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		img_playvideo.setOnTouchListener(this);
		top_bar.setOnTouchListener(this);
		bottom_bar.setOnTouchListener(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// In portrait the view uses the full screen width with a 4:3 height; a width of 1080 gives
		// a height of 810.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					CamObj.m_nScreenWidth,
					CamObj.m_nScreenWidth * 3 / 4);
			lp.gravity = Gravity.CENTER;
			img_playvideo.setLayoutParams(lp);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					CamObj.m_nScreenHeigh, CamObj.m_nScreenWidth);
			lp.gravity = Gravity.CENTER;
			img_playvideo.setLayoutParams(lp);
		}
	}

	/*--秒数转成时间格式*/
	private String getTime(int totalSeconds) {
		// Example: 3725 gives 5 seconds, then 62 minutes leaves 2 minutes and 1 hour, so the
		// result is "01:02:05".
		int seconds = totalSeconds % 60;
		totalSeconds /= 60;
		int minutes = totalSeconds % 60;
		totalSeconds /= 60;
		int hours = totalSeconds;

		String show_time;
		String show_seconds = "";
		String show_minutes = "";
		String show_hours = "";

		if (seconds < 10) {
			show_seconds = "0" + seconds;
		} else
			show_seconds = String.valueOf(seconds);

		if (minutes < 10) {
			show_minutes = "0" + minutes;
		} else
			show_minutes = String.valueOf(minutes);

		// Hours are not capped, so 100 hours or more prints with three or more digits.
		if (hours < 10) {
			show_hours = "0" + hours;
		} else
			show_hours = String.valueOf(hours);
		show_time = show_hours + ":" + show_minutes + ":" + show_seconds;
		return show_time;
	}

	/**
	 * Any running thread is stopped and joined before the new one is created, so only one thread
	 * reads through ppHandle at a time.
	 */
	private void startVideo() {
		if (playThread != null) {
			playThread.stopPlay();
		}
		progress = 0;
		progressBar1.setProgress(progress);
		tv_current_time.setText(getTime(progress));

		nDuration_in_second = 0;
		playThread = new PlayThread();
		playThread.start();
	}

	private class PlayThread extends Thread {
		/**
		 * Volatile because the main thread clears it in stopPlay while this thread reads it on
		 * every pass of the loop.
		 */
		volatile boolean bPlaying = false;

		@Override
		public void run() {
			if (str_cur_filePath == null) {
				return;
			}

			FILE_INFO fileInfo = new FILE_INFO();
			// If the file fails to open, the thread ends before it sends the duration message or
			// starts the progress runnable.
			int nRet = SE_MP4.SEMP4Read_OpenMp4File(ppHandle[0],
					str_cur_filePath, fileInfo);
			if (nRet < 0) {
				return;
			}

			nDuration_in_second = fileInfo.getDurationInSecond();
			nCurSecond = 0;
			mHandler.sendEmptyMessage(2);

			STREAM_HEAD streamHeader = new STREAM_HEAD();
			byte[] arrayReadData = new byte[MAX_MJPEG_ONE_FRAME];
			// Holds the decoded PCM for one audio frame; its length is passed to the decoder as
			// the output capacity.
			byte[] arr_pcm = new byte[2048];
			long startTsp = 0;
			int[] ppSEAudio = new int[1];
			int[] pnBufLen = new int[1];

			ppSEAudio[0] = -1;
			// If creation fails, ppSEAudio[0] stays -1 and the check below skips audio frames,
			// while video still plays.
			SE_AudioCodec.SEAudio_Create(SE_AudioCodec.AUDIO_CODEC_G711A, ppSEAudio);

			bPlaying = true;
			mProgressHandler.postDelayed(myProRunnable, 0);
			while (bPlaying
					&& SE_MP4.SEMP4Read_ReadOneFrame(ppHandle[0],
							arrayReadData, arrayReadData.length) >= 0) {
				// The flags are checked under the monitor that restoreVideo notifies on, so a resume
				// or stopPlay cannot slip in between the check and the wait. The frame already read
				// is still handled before bPlaying is checked again.
				synchronized (ShowLocalVideoActivity.this) {
					while (m_bPause && bPlaying) {
						try {
							ShowLocalVideoActivity.this.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}

				// The header is parsed from the start of the buffer, and its codec, payload length
				// and timestamp decide which branch runs.
				streamHeader.setData(arrayReadData);
				int codecID = streamHeader.getCodecID();
				int nDataLen = streamHeader.getStreamDataLen();
				long timestamp = streamHeader.getTimestamp();

				// Breaking here leaves bPlaying true, so the end messages after the loop are still
				// sent.
				if (nDataLen > arrayReadData.length) {
					break;
				}

				if (codecID == CamObj.VIDEO_CODEC_MJPEG) {
					// skip the 24-byte stream header
					System.arraycopy(arrayReadData, STREAM_HEAD.SIZE,
							arrayReadData, 0, nDataLen);
					Bitmap bitmap = null;
					try {
						bitmap = BitmapFactory.decodeByteArray(arrayReadData, 0,
								nDataLen);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The first video frame's timestamp is the zero point. With a first stamp of
					// 5000 and a later one of 8500, (8500-5000)/1000 gives nCurSecond = 3.
					if (startTsp == 0) {
						startTsp = timestamp;
					}

					// A frame that fails to decode is dropped but still moves nCurSecond forward.
					if (bitmap != null) {
						Message message = mPlayHandler.obtainMessage();
						message.what = WHAT_updateLVFrame;
						message.obj = bitmap;
						mPlayHandler.sendMessage(message);
					}

					nCurSecond = (int) ((timestamp - startTsp) / 1000);
				} else if (codecID == 0x102 && ppSEAudio[0] >= 0) { // audio
					// Does nothing after the first successful call until deinitAudioDev runs. With
					// channel 0 and nBit 1 it opens an 8000 Hz mono 16-bit track.
					initAudioDev(8000, 0, 1);

					System.arraycopy(arrayReadData, STREAM_HEAD.SIZE,
							arrayReadData, 0, nDataLen);
					// The capacity goes in and the decoded byte count comes back in the same slot,
					// and only that many bytes are written to the track.
					pnBufLen[0] = arr_pcm.length;
					SE_AudioCodec.SEAudio_Decode(ppSEAudio[0], arrayReadData,
							nDataLen, arr_pcm, pnBufLen);
					m_AudioTrack.write(arr_pcm, 0, pnBufLen[0]);
				}
			}

			// Cleanup runs on every way out of the loop once the file is open: end of file,
			// stopPlay, or an oversized payload.
			SE_MP4.SEMP4Read_CloseMp4File(ppHandle[0]);
			SE_AudioCodec.SEAudio_Destroy(ppSEAudio);
			deinitAudioDev();
			System.out.println("SEMP4Read_CloseMp4File");

			if (bPlaying) { // the file ended by itself, not by stopPlay
				// WHAT_play_end switches the button to paused, and message 2 shows the toast and
				// closes the screen.
				mPlayHandler.sendEmptyMessage(WHAT_play_end);
				mProgressHandler.sendEmptyMessage(2);
			}
		}

		/**
		 * Called on the main thread. It wakes a paused loop so join can return, then waits a
		 * further 200 ms. End messages that the thread queued before it was stopped are dropped,
		 * so they cannot pause or close the file started next.
		 */
		public void stopPlay() {
			bPlaying = false;
			// Must come after clearing bPlaying, because the woken loop checks that flag again to
			// leave its wait.
			restoreVideo();

			if (isAlive()) {
				try {
					// Blocks the main thread until the loop has finished the frame it is handling
					// and has cleaned up.
					join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mPlayHandler.removeMessages(WHAT_play_end);
			mProgressHandler.removeMessages(2);

			playThread = null;
		}
	}

	/**
	 * Wakes any thread waiting on the activity's monitor, so the paused loop checks m_bPause and
	 * bPlaying again.
	 */
	private void restoreVideo() {
		synchronized (this) {
			notifyAll();
		}
	}

	/**
	 * Returns true only when it creates and starts a track. It returns false if a track already
	 * exists, if the minimum buffer query reports an error, or if the constructor rejects the
	 * arguments. Channel 1 selects stereo and any other value mono; nBit 1 selects 16-bit PCM and
	 * any other value 8-bit.
	 */
	public synchronized boolean initAudioDev(int sampleRate, int channel,
			int nBit) {
		if (!m_bInitAudio) {
			int channelConfig = (channel == 1 ? AudioFormat.CHANNEL_CONFIGURATION_STEREO
					: AudioFormat.CHANNEL_CONFIGURATION_MONO);
			int audioFormat = (nBit == 1 ? AudioFormat.ENCODING_PCM_16BIT
					: AudioFormat.ENCODING_PCM_8BIT);
			int bufSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig,
					audioFormat);
			if (bufSize != AudioTrack.ERROR_BAD_VALUE
					&& bufSize != AudioTrack.ERROR) {
				try {
					m_AudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
							sampleRate, channelConfig, audioFormat, bufSize,
							AudioTrack.MODE_STREAM);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					return false;
				}

				m_AudioTrack.play();
				m_bInitAudio = true;
				return true;
			} else {
				return false;
			}
		}
		return false;

	}

	/**
	 * Synchronized with initAudioDev so the track is not released while it is being created.
	 * Stopping and releasing the track lets the next file create a new one.
	 */
	public synchronized void deinitAudioDev() {
		if (m_bInitAudio) {
			if (m_AudioTrack != null) {
				m_AudioTrack.stop();
				m_AudioTrack.release();
				m_AudioTrack = null;
			}
			m_bInitAudio = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
			break;
		case R.id.btn_play:
			// Pausing only sets the flag, and the worker stops at its next frame. Resuming wakes
			// the worker, and if the last second shown equals a nonzero duration, the file plays
			// again from the start.
			if (isPlaying) {
				btn_play.setBackgroundResource(R.drawable.video_play_pause_selector);
				isPlaying = false;
				m_bPause = true;
			} else {
				btn_play.setBackgroundResource(R.drawable.video_play_play_selector);
				isPlaying = true;
				m_bPause = false;
				restoreVideo();
				if (nCurSecond != 0 && nCurSecond == nDuration_in_second) {
					startVideo();
				}
			}
			break;
		case R.id.btn_left:
			// Steps back one entry. At the first entry the index is restored and a toast is shown
			// instead.
			local_file_cur_pos--;
			if (local_file_cur_pos >= 0) {
				MovieInfo movieInfo = arrayList
						.get(local_file_cur_pos);
				str_cur_filePath = movieInfo.getPath();
				str_cur_filename = movieInfo.getDisplayName();
				int index1 = str_cur_filename.indexOf('!');
				if (index1 != -1) {
					str_cur_filename = str_cur_filename.substring(index1 + 1);
				}
				tv_title.setText(str_cur_filename);
				startVideo();
			} else {
				local_file_cur_pos++;
				showToast(getResources().getString(
						R.string.already_first_one_record));
			}
			break;
		case R.id.btn_right:
			// Steps forward one entry. Past the last entry the index is restored and a toast is
			// shown.
			local_file_cur_pos++;
			if (local_file_cur_pos < arrayList.size()) {
				MovieInfo movieInfo = arrayList
						.get(local_file_cur_pos);
				str_cur_filePath = movieInfo.getPath();
				str_cur_filename = movieInfo.getDisplayName();
				int index1 = str_cur_filename.indexOf('!');
				if (index1 != -1) {
					str_cur_filename = str_cur_filename.substring(index1 + 1);
				}
				tv_title.setText(str_cur_filename);
				startVideo();
			} else {
				local_file_cur_pos--;
				showToast(getResources().getString(
						R.string.already_end_one_record));
			}
			break;
		default:
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Closes with the same exit animation as the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches on either bar are consumed so they do not reach the video. A press on the video
		// shows or hides both bars together.
		switch (v.getId()) {
		case R.id.top_bar:
			break;
		case R.id.bottom_bar:
			break;
		case R.id.img_playvideo:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (isShowing) {
					isShowing = false;
					top_bar.setVisibility(View.GONE);
					bottom_bar.setVisibility(View.GONE);
				} else {
					isShowing = true;
					top_bar.setVisibility(View.VISIBLE);
					bottom_bar.setVisibility(View.VISIBLE);
				}
			}
			break;
		default:
			return false;
		}
		return true;
	}

}
