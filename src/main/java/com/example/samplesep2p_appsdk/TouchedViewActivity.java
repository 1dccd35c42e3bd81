/*
 * A full-screen player for one camera or NVR channel, fed by IAVListener callbacks that run on the
 * SDK thread. Those callbacks only store the latest frame, write MP4 frames, or post messages to
 * MsgHandler, which does all UI work on the UI thread. Connection status comes from the device
 * object and frames from the shown object, which can differ for an NVR. startLive and
 * showConnecting arm a 15-second timeout that the first frame cancels. Recording state is shared
 * between both threads under m_lockRecord.
 */
package com.example.samplesep2p_appsdk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.p2p.MSG_CONNECT_STATUS;
import com.utility.SE_MP4;

import obvarex.p2pipcam.utils.DataBaseHelper;
import obvarex.p2pwificam.client.BaseActivity;
import obvarex.p2pwificam.client.IpcamClientActivity;
import obvarex.p2pwificam.client.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One camera (or one NVR channel, extra "nfocus") full screen: starts its video when it is online,
 * else connects and shows the connecting prompt, then the timeout text with a reconnect button.
 * Snapshot and recording go to the files and database rows that the picture and video tabs read.
 * Leaving saves the last frame as <external>/ipcam/pic/<did>.jpg and returns result 2 with "did".
 */
public class TouchedViewActivity extends BaseActivity implements IAVListener, View.OnClickListener
{
	/** Resolution that live video is started with here and in the four-window view. */
	public static int n_eVideoReso = 2;

	private static final int MSG_VIDEO_ARRIVE = 1;
	private static final int MSG_STATUS = 2;
	private static final int MSG_TIMEOUT = 3;
	/**
	 * Time allowed between showConnecting and the first frame before the timeout text and
	 * reconnect button appear.
	 */
	private static final long TIMEOUT_MS = 15000;

	private CamObj m_devCamObj = null; // the camera or NVR: connection and status
	private CamObj m_curCamObj = null; // the object whose video is shown (the NVR channel)
	private int m_nChannel = 0;
	/**
	 * True between onStart and onStop, so a status message arriving in the background does not
	 * start video.
	 */
	private boolean m_bStarted = false;

	private TouchedView m_touchedView = null;
	private TouchedViewGL m_touchedViewGL = null;
	private LinearLayout layout_connect_prompt = null;
	private TextView textTimeout = null;
	private ImageButton reconnect_video = null;
	private Button ptz_takepic = null;
	private Button ptz_takevideo = null;
	private TextView textTimevideoing = null;

	/**
	 * Set by the first MSG_VIDEO_ARRIVE after startLive; later frames and a pending timeout are
	 * then ignored.
	 */
	private boolean m_bVideoShown = false;
	/**
	 * Volatile because the SDK thread writes these and the UI thread reads them for snapshots and
	 * the saved list picture.
	 */
	private volatile Bitmap m_bmpLast = null;
	private volatile byte[] m_jpegLast = null;

	private final Object m_lockRecord = new Object();
	/**
	 * SEMP4Write_Create is given this array and the handle is read from element 0 afterwards; it
	 * is -1 until then.
	 */
	private final int[] m_hMp4 = new int[] { -1 };
	private boolean m_bRecording = false;
	private String m_strRecordPath = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Intent intent = getIntent();
		int index = intent.getIntExtra("camobj_index", -1);
		int nfocus = intent.getIntExtra("nfocus", -1);
		// An index outside the shared camera list closes the screen; the null checks on
		// m_devCamObj in later callbacks cover this case.
		if (index < 0 || IpcamClientActivity.ms_arrCamObjs == null || index >= IpcamClientActivity.ms_arrCamObjs.size())
		{
			finish();
			return;
		}
		m_devCamObj = IpcamClientActivity.ms_arrCamObjs.get(index);
		m_curCamObj = m_devCamObj;
		if (m_devCamObj.m_nvrChannelObj != null)
		{
			// A missing nfocus shows channel 0.
			m_nChannel = nfocus < 0 ? 0 : nfocus;
			m_curCamObj = m_devCamObj.m_nvrChannelObj[m_nChannel];
		}

		setContentView(R.layout.touchview2);
		m_touchedView = (TouchedView) findViewById(R.id.VideoView_mjpg);
		m_touchedViewGL = (TouchedViewGL) findViewById(R.id.VideoView_GL);
		layout_connect_prompt = (LinearLayout) findViewById(R.id.layout_connect_prompt);
		textTimeout = (TextView) findViewById(R.id.textTimeout);
		reconnect_video = (ImageButton) findViewById(R.id.reconnect_video);
		ptz_takepic = (Button) findViewById(R.id.ptz_takepic);
		ptz_takevideo = (Button) findViewById(R.id.ptz_takevideo);
		textTimevideoing = (TextView) findViewById(R.id.textTimevideoing);
		reconnect_video.setOnClickListener(this);
		ptz_takepic.setOnClickListener(this);
		ptz_takevideo.setOnClickListener(this);

		// Status messages are reported to the device object's listeners and frames to the shown
		// object's; for a plain camera both are the same object, and addIfAbsent keeps a single
		// registration.
		m_devCamObj.regAVListener(this);
		m_curCamObj.regAVListener(this);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		if (m_devCamObj == null)
			return;
		m_bStarted = true;
		if (m_devCamObj.getStatus() == 11)
			startLive();
		else
		{
			showConnecting();
			// When status 11 arrives, updateMsg and MSG_STATUS start the video.
			m_devCamObj.connectDev();
		}
	}

	@Override
	protected void onStop()
	{
		// Leaving by Back stops everything in exitPlay; here the screen only goes to the background.
		m_bStarted = false;
		// After Back, exitPlay has already stopped everything and isFinishing is true, so it is
		// not stopped twice.
		if (m_devCamObj != null && !isFinishing())
			stopLive();
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		// Drops pending timeout and status messages so they do not touch views after the screen is
		// gone.
		MsgHandler.removeCallbacksAndMessages(null);
		if (m_devCamObj != null)
		{
			// Closes and records an MP4 that is still open; it does nothing when not recording.
			stopRecord();
			m_devCamObj.unregAVListener(this);
			m_curCamObj.unregAVListener(this);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			exitPlay();
			// The key is consumed, so the default Back handling cannot finish the screen without
			// exitPlay.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.reconnect_video)
		{
			showConnecting();
			m_devCamObj.connectDev();
		} else if (id == R.id.ptz_takepic)
		{
			takePicture();
		} else if (id == R.id.ptz_takevideo)
		{
			if (m_bRecording)
				stopRecord();
			else
				startRecord();
		}
	}

	/** Starts the video in the view that suits its codec; the prompt stays until the first frame. */
	private void startLive()
	{
		// Shows the prompt and arms the timeout again, and clearing m_bVideoShown lets the next
		// first frame hide the prompt.
		showConnecting();
		m_bVideoShown = false;
		if (m_curCamObj.isMJpegVideo())
		{
			m_touchedViewGL.setVisibility(View.GONE);
			m_touchedView.setVisibility(View.VISIBLE);
			m_touchedView.attachCamera(m_curCamObj);
		} else
		{
			m_touchedView.setVisibility(View.GONE);
			m_touchedViewGL.setVisibility(View.VISIBLE);
			m_touchedViewGL.attachCamera(m_curCamObj);
		}
		// The codec is the one the device information reported.
		m_curCamObj.startVideo(m_curCamObj.getm_nCurVideoCodecID(), n_eVideoReso, m_nChannel);
	}

	private void stopLive()
	{
		// The recording is closed first because it is written only from live frames.
		stopRecord();
		m_curCamObj.stopVideo(m_nChannel);
		m_touchedView.deattachCamera();
		m_touchedViewGL.deattachCamera();
		// Without this, a pending timeout would show the timeout text after the video was stopped.
		MsgHandler.removeMessages(MSG_TIMEOUT);
	}

	/** Back: saves the last frame for the camera list, then stops the video and closes. */
	private void exitPlay()
	{
		if (m_devCamObj != null)
		{
			if (saveLastFrame())
			{
				Intent data = new Intent();
				data.putExtra("did", m_curCamObj.getDid());
				// Result 2 is set only when the file was written, so the list reloads the picture
				// just for this DID.
				setResult(2, data);
			}
			stopLive();
		}
		finish();
	}

	private void showConnecting()
	{
		layout_connect_prompt.setVisibility(View.VISIBLE);
		textTimeout.setVisibility(View.GONE);
		reconnect_video.setVisibility(View.GONE);
		MsgHandler.removeMessages(MSG_TIMEOUT);
		// Removing first means only one timeout is pending, counted from the latest prompt.
		MsgHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MS);
	}

	private void showTimeout()
	{
		MsgHandler.removeMessages(MSG_TIMEOUT);
		layout_connect_prompt.setVisibility(View.GONE);
		textTimeout.setVisibility(View.VISIBLE);
		reconnect_video.setVisibility(View.VISIBLE);
	}

	private boolean saveLastFrame()
	{
		Bitmap bmp = m_bmpLast;
		if (bmp == null)
			return false;
		File dir = new File(Environment.getExternalStorageDirectory(), "ipcam/pic");
		dir.mkdirs();
		// getDid of an NVR channel returns the NVR's DID, so every channel writes to the same
		// file.
		return writeJpeg(bmp, new File(dir, m_curCamObj.getDid() + ".jpg"));
	}

	private static boolean writeJpeg(Bitmap bmp, File file)
	{
		try
		{
			FileOutputStream out = new FileOutputStream(file);
			// JPEG quality 90; a failed compress or any exception returns false.
			boolean ok = bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return ok;
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/** <DID>!<date>_<channel> as the picture and video tabs read the names. */
	private String fileName(String ext)
	{
		String date = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date());
		// For example, channel 1 gives "<did>!yyyy-MM-dd_HH-mm-ss_1.jpg"; names change only once
		// per second.
		return m_curCamObj.getDid() + "!" + date + "_" + m_nChannel + ext;
	}

	private void takePicture()
	{
		Bitmap bmp = m_bmpLast;
		if (bmp == null)
		{
			showToast(R.string.ptz_takepic_fail);
			return;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "IPcamer/picture");
		dir.mkdirs();
		File file = new File(dir, fileName(".jpg"));
		// Two snapshots in the same second share a name, so the second one overwrites the file and
		// adds no second database row.
		boolean existed = file.exists();
		if (!writeJpeg(bmp, file))
		{
			showToast(R.string.ptz_takepic_save_fail);
			return;
		}
		if (!existed)
			DataBaseHelper.getInstance(this).addVideoOrPicture(m_curCamObj.getDid(), file.getAbsolutePath(),
					"picture", m_nChannel);
		showToast(R.string.ptz_takepic_ok);
	}

	private void startRecord()
	{
		File dir = new File(Environment.getExternalStorageDirectory(), "IPcamer/video");
		dir.mkdirs();
		String path = new File(dir, fileName(".mp4")).getAbsolutePath();
		// The lock keeps updateFrameTimestamp on the SDK thread from writing while the handle is
		// created or opened.
		synchronized (m_lockRecord)
		{
			if (SE_MP4.SEMP4Write_Create(m_hMp4) < 0)
				return;
			// The file is always opened as MJPEG, matching the JPEG frames written in
			// updateFrameTimestamp; when opening fails, the handle is destroyed and nothing is
			// recorded.
			if (SE_MP4.SEMP4Write_OpenMp4File(m_hMp4[0], path, CamObj.VIDEO_CODEC_MJPEG,
					m_curCamObj.getm_nCurAudioCodecID()) < 0)
			{
				SE_MP4.SEMP4Write_Destroy(m_hMp4);
				return;
			}
			m_strRecordPath = path;
			// Set last, so the SDK thread starts writing only once the file is open.
			m_bRecording = true;
		}
		textTimevideoing.setVisibility(View.VISIBLE);
		ptz_takevideo.setBackgroundResource(R.drawable.ptz_takevideo_pressed);
		showToast(R.string.ptz_takevideo_begin);
	}

	private void stopRecord()
	{
		synchronized (m_lockRecord)
		{
			// The early return makes repeated calls from stopLive and onDestroy harmless.
			if (!m_bRecording)
				return;
			// Cleared under the lock before closing, so no frame is written to a closed handle.
			m_bRecording = false;
			SE_MP4.SEMP4Write_CloseMp4File(m_hMp4[0]);
			SE_MP4.SEMP4Write_Destroy(m_hMp4);
		}
		DataBaseHelper.getInstance(this).addVideoOrPicture(m_curCamObj.getDid(), m_strRecordPath, "video", m_nChannel);
		textTimevideoing.setVisibility(View.GONE);
		ptz_takevideo.setBackgroundResource(R.drawable.ptz_takevideo_selector);
		showToast(R.string.ptz_takevideo_end);
	}

	private final Handler MsgHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MSG_VIDEO_ARRIVE:
				// Frame info arrives for every frame; only the first one after startLive changes
				// the screen.
				if (!m_bVideoShown)
				{
					m_bVideoShown = true;
					MsgHandler.removeMessages(MSG_TIMEOUT);
					layout_connect_prompt.setVisibility(View.GONE);
					textTimeout.setVisibility(View.GONE);
					reconnect_video.setVisibility(View.GONE);
				}
				break;
			case MSG_STATUS:
				// The status number arrives in arg1: 11 is online, 0 and 2 mean connecting, and
				// any other value means the connection failed.
				if (msg.arg1 == 11)
				{
					if (m_bStarted && !isFinishing())
						startLive();
				} else if (msg.arg1 == 0 || msg.arg1 == 2)
				{
					showConnecting();
				} else
				{
					m_bVideoShown = false;
					showTimeout();
				}
				break;
			case MSG_TIMEOUT:
				// The timeout only acts when no frame has arrived since the prompt was shown.
				if (!m_bVideoShown)
					showTimeout();
				break;
			default:
				break;
			}
		}
	};

	// ---------------------------------------------------------------- IAVListener (SDK thread)

	@Override
	public void updateBmpFrame(Object cam, byte[] jpeg, Bitmap bmp)
	{
		if (cam != m_curCamObj)
			return;
		// CamObj hands each frame to updateBmpFrame before updateFrameTimestamp, so the recorder
		// below writes the bytes of the same frame.
		m_jpegLast = jpeg;
		m_bmpLast = bmp;
	}

	/** Live frames (userCustom 1) are written to the recording with their time. */
	@Override
	public void updateFrameTimestamp(Object cam, long timestampSec, long timestampMs, int userCustom)
	{
		// Only live frames are recorded; playback frames (2) and the playback end (0) are skipped.
		if (cam != m_curCamObj || userCustom != 1)
			return;
		synchronized (m_lockRecord)
		{
			// The frame time is in milliseconds: for example, 12 s and 345 ms give 12345.
			byte[] jpeg = m_jpegLast;
			if (m_bRecording && jpeg != null)
				SE_MP4.SEMP4Write_WriteOneFrame(m_hMp4[0], CamObj.VIDEO_CODEC_MJPEG, jpeg, jpeg.length,
						timestampSec * 1000 + timestampMs);
		}
	}

	@Override
	public void updateFrameInfo(Object cam, int nWidth, int nHeight)
	{
		if (cam == m_curCamObj)
			MsgHandler.sendEmptyMessage(MSG_VIDEO_ARRIVE);
	}

	@Override
	public void updateMsg(Object cam, int msgType, byte[] data, int dataLen, int param)
	{
		// Only connection status (256) from the device object matters here.
		if (cam != m_devCamObj || msgType != 256)
			return;
		Message msg = MsgHandler.obtainMessage(MSG_STATUS);
		// The status is parsed on the SDK thread, and only the number goes to the UI thread, so
		// the data array is not used there.
		msg.arg1 = new MSG_CONNECT_STATUS(data).getConnectStatus();
		MsgHandler.sendMessage(msg);
	}
}
