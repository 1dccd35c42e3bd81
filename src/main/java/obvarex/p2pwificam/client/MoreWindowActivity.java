/*
 * Shows up to four live camera feeds in a grid of tiles beside a pull-to-refresh list of the
 * cameras in IpcamClientActivity.ms_ipcarrCamObjs. Tapping a list row binds that camera to the
 * first free tile and starts its video, or unbinds it if it already occupies a tile.
 * Double-tapping a playing tile stops all tiles and opens TouchedViewActivity for that camera. SDK
 * callbacks arrive through IAVListener and are turned into Messages for MsgHandler, which updates
 * the spinner, overlay and retry button of each tile bound to the reporting camera and restarts
 * video on reconnect. m_arrCamObjInTouchedView is the state these paths share, and the listener
 * registration in initObject is paired with the unregistration in onDestroy.
 */
package obvarex.p2pwificam.client;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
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
import com.p2p.MSG_CONNECT_STATUS;
import com.p2p.SEP2P_AppSDK;

import obvarex.p2pipcam.adapter.CameraMoreAdapter;
import obvarex.p2pipcam.utils.HomeWatcher;
import obvarex.p2pipcam.utils.ScreenObserver;
import obvarex.p2pwificam.listview.XListViewMore;

/**
 * 显示四个窗口，需要改变则改变cameraListView，touchedView，imgButton的值
 */
public class MoreWindowActivity extends BaseActivity implements XListViewMore.IXListViewListener, IAVListener,
		TouchedView.ITouchView, TouchedView.ITouchViewDoubleClick, TouchedViewGL.ITouchViewGLDoubleClick,
		TouchedViewGL.ITouchViewGL
{
	/**
	 * Message what codes that updateMsg posts to MsgHandler; MsgHandler_WHAT_VIDEO_ARRIVE (4)
	 * shares the same switch, so any new code must not reuse these values.
	 */
	public static final int DISCONNECT = 0;
	public static final int TIMEOUT = 1;
	public static final int CONNECTED = 2;
	public static final int RECONNECT_VIDEO = 3;
	/**
	 * Set to true whenever this screen launches TouchedViewActivity for a double-tapped tile;
	 * being static, it outlives this instance.
	 */
	public static boolean isTurnTouchedView = false;

	/**
	 * Tile count; every per-tile array below is indexed 0..3 by this bound, and the id tables in
	 * initObject list exactly this many views.
	 */
	private static final int MAX_NUM_TOUCHED_VIEW = 4;
	private ImageButton more_window_back = null;
	private XListViewMore cameraListView = null;
	private CameraMoreAdapter moreAdapter = null;

	/**
	 * Screen width copied from CamObj.m_nScreenWidth in onCreate; it sizes the slide animation in
	 * onClick and stays -1 until then.
	 */
	public int m_nWidth = -1;
	private ImageView btn_come_back = null;
	private LinearLayout more_window_line1;
	/**
	 * True while more_window_line1 is shown; onClick flips it on each press of btn_come_back.
	 */
	private boolean isCome = true;
	/**
	 * Time of the click that opened the current double-tap window, shared by both
	 * OnFoucsViewListener classes, so a tap on either kind of view counts toward the same window.
	 */
	private long firstClick = 0;

	// 点击时，存放设备对象
	public CamObj m_arrCamObjInTouchedView[] = new CamObj[MAX_NUM_TOUCHED_VIEW];
	/**
	 * Per-tile view pairs: the software TouchedView shows MJPEG streams and the TouchedViewGL
	 * shows the others, and imgStartPlay makes only one of each pair visible. The slot array above
	 * holds the camera bound to each tile, with null meaning the tile is free.
	 */
	public TouchedView m_arrTouchedView[] = new TouchedView[MAX_NUM_TOUCHED_VIEW];
	public TouchedViewGL m_arrTouchedView_gl[] = new TouchedViewGL[MAX_NUM_TOUCHED_VIEW];

	private TextView m_objTextView[] = new TextView[MAX_NUM_TOUCHED_VIEW];
	/**
	 * Per-tile loading spinner and overlay; both are shown when play starts and are hidden once a
	 * frame or a connect for that camera reaches MsgHandler.
	 */
	public ProgressBar m_objProgressBar[] = new ProgressBar[MAX_NUM_TOUCHED_VIEW];
	public LinearLayout m_objLLayout[] = new LinearLayout[MAX_NUM_TOUCHED_VIEW];
	/**
	 * Per-tile retry button, shown by MsgHandler on TIMEOUT; clicking it reconnects the tile's
	 * camera and restores the spinner.
	 */
	public ImageButton reconnect_video[] = new ImageButton[MAX_NUM_TOUCHED_VIEW];

	/**
	 * Code for the first-frame notice posted by updateFrameInfo, kept distinct from DISCONNECT,
	 * TIMEOUT and CONNECTED.
	 */
	private static final int MsgHandler_WHAT_VIDEO_ARRIVE = 0x0004;

	/**
	 * Screen-off and Home-key watchers created in onCreate; both stop the video of bound tiles,
	 * and both are stopped in onDestroy.
	 */
	private ScreenObserver mScreenObserver = null;
	private HomeWatcher mHomeWatcher = null;

	/**
	 * Codec and stream settings passed to startVideo; onItemClick reloads them from the tapped
	 * camera, and the CONNECTED case copies n_eVideoReso from TouchedViewActivity.
	 */
	public int n_videoCodeID = 1;
	public int nchannel = 0;//不同摄像机的此变量默认都为0
	public int n_audioCodeID;
	public int n_eVideoReso = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏
		// requestWindowFeature has to run before setContentView, because Android throws once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_window);

		btn_come_back = findViewById(R.id.btn_come_back);

		more_window_line1 = findViewById(R.id.more_window_line1);

		more_window_back = findViewById(R.id.more_window_back);
		more_window_back.setBackgroundColor(0);

		more_window_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try {
					// Back arrow: forces portrait, stops every bound tile, then waits 200 ms on
					// the UI thread before finishing, the same sequence onKeyDown runs for the
					// hardware Back key.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					closeAllDevice();
					Thread.sleep(200);
					finish();
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		});

		cameraListView = findViewById(R.id.listviewCamera1);
		moreAdapter = new CameraMoreAdapter(this, this);
		cameraListView.setAdapter(moreAdapter);
		// Registering the activity as the list's listener makes a pull-down call onRefresh.
		cameraListView.setXListViewListener(this);
		moreAdapter.notifyDataSetChanged();

		// initObject must run before connectAll: it finds the tile views and registers this
		// activity as AV listener on each camera, so status callbacks from the connects started
		// next are received.
		initObject();
		connectAll();

		cameraListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Row positions start one past the adapter's first item, so the adapter index is
				// position - 1; for example, tapping row 3 reads item 2.
				CamObj cam = moreAdapter.getOnItem(position - 1);
				n_videoCodeID = cam.getm_nCurVideoCodecID();
				n_audioCodeID = cam.getm_nCurAudioCodecID();

				// 11 = 在线
				if (cam.getStatus() == 11)
					n_eVideoReso = 2;
				else
					n_eVideoReso = 1;
				nchannel = 0;

				// Only online cameras are played; any other status just starts a connect, and the
				// CONNECTED message that follows binds no tile because the camera is in no slot
				// yet.
				if (cam.getStatus() == 11)
				{
					// A tap on a camera already bound to a tile toggles it off: its video stops,
					// the tile's view is detached, the slot is freed, and the method returns
					// without binding the camera elsewhere.
					for (int j = 0; j < MAX_NUM_TOUCHED_VIEW; j++)
					{
						if (m_arrCamObjInTouchedView[j] != null)
						{
							if (m_arrCamObjInTouchedView[j].getDBId() == cam.getDBId())
							{
								m_arrCamObjInTouchedView[j].stopVideo(nchannel);
								imgStopPlay(j);
								m_arrCamObjInTouchedView[j] = null;
								return;
							}
						}
					}
					// Otherwise the first null slot takes the camera; with slots [A, null, B,
					// null], tapping C fills slot 1, and with all four slots filled a toast is
					// shown instead.
					int nTouchedViewIdx = 0;
					for (nTouchedViewIdx = 0; nTouchedViewIdx < MAX_NUM_TOUCHED_VIEW; nTouchedViewIdx++)
					{
						if (m_arrCamObjInTouchedView[nTouchedViewIdx] == null)
							break;
					}
					if (nTouchedViewIdx >= MAX_NUM_TOUCHED_VIEW)
					{
						showToast(R.string.no_places_player);
					} else
					{
						m_arrCamObjInTouchedView[nTouchedViewIdx] = cam;
						// Video is started before imgStartPlay attaches the camera to the tile's
						// view.
						m_arrCamObjInTouchedView[nTouchedViewIdx].startVideo(n_videoCodeID, n_eVideoReso,nchannel);
						imgStartPlay(nTouchedViewIdx);
					}
				} else
					cam.connectDev();
			}
		});

		m_nWidth = CamObj.m_nScreenWidth;

		mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener()
		{
			@Override
			public void onHomePressed()
			{
				// Home press stops video in every bound tile but keeps the slots bound, so onStart
				// restarts the same cameras when the screen returns.
				for (int j = 0; j < MAX_NUM_TOUCHED_VIEW; j++)
				{
					if (m_arrCamObjInTouchedView[j] != null)
					{
						m_arrCamObjInTouchedView[j].stopVideo(nchannel);
						imgStopPlay(j);
					}
				}
			}

			@Override
			public void onHomeLongPressed()
			{

			}
		});
		mHomeWatcher.startWatch();

		mScreenObserver = new ScreenObserver(this);
		mScreenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener()
		{

			@Override
			public void onScreenOn()
			{

			}

			@Override
			public void onScreenOff()
			{
				// Screen-off also goes through closeAllDevice, which likewise leaves the slots
				// bound.
				closeAllDevice();
			}

		});
	}

	public void initObject()
	{
		// The id tables are index-aligned: entry i of each one names a view of tile i, so
		// reordering one table without the others mixes up the tiles.
		int ivid[] =
		{ R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4 };
		int ivid_gl[] =
		{ R.id.imageView1_gl, R.id.imageView2_gl, R.id.imageView3_gl, R.id.imageView4_gl };
		int pid[] =
		{ R.id.more_progressbar1, R.id.more_progressbar2, R.id.more_progressbar3, R.id.more_progressbar4 };
		int lid[] =
		{ R.id.ll_device_bg1, R.id.ll_device_bg2, R.id.ll_device_bg3, R.id.ll_device_bg4 };
		int tid[] =
		{ R.id.device_img_name1, R.id.device_img_name2, R.id.device_img_name3, R.id.device_img_name4 };
		int ibid[] = {R.id.reconnect_video1, R.id.reconnect_video2, R.id.reconnect_video3, R.id.reconnect_video4};

		for (int i = 0; i < MAX_NUM_TOUCHED_VIEW; i++)
		{
			m_arrTouchedView[i] = findViewById(ivid[i]);
			m_arrTouchedView[i].setiTouchViewDoubleClick(this);
			m_arrTouchedView_gl[i] = findViewById(ivid_gl[i]);
			m_arrTouchedView_gl[i].setiTouchViewGLDoubleClick(this);
			// Every slot starts free, so when onStart runs right after onCreate it finds nothing
			// to restart.
			m_arrCamObjInTouchedView[i] = null;
			m_objProgressBar[i] = findViewById(pid[i]);
			m_objLLayout[i] = findViewById(lid[i]);
			m_objTextView[i] = findViewById(tid[i]);
			reconnect_video[i] = findViewById(ibid[i]);
			m_arrTouchedView[i].setiTouchView(this);
			m_arrTouchedView_gl[i].setiTouchView(this);
		}
		// Registers on every camera of the shared list, not only bound ones, so connect status and
		// frames of any camera reach updateMsg and updateFrameInfo; onDestroy unregisters the same
		// list.
		for (CamObj cam : IpcamClientActivity.ms_ipcarrCamObjs)
		{
			cam.regAVListener(this);
		}

		// One retry handler per tile, identical except for the slot index: each reads the camera
		// bound to its tile, shows the spinner and overlay again, hides itself and starts a new
		// connect whose outcome arrives through updateMsg.
		reconnect_video[0].setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				final CamObj cam = m_arrCamObjInTouchedView[0];
				m_objProgressBar[0].setVisibility(View.VISIBLE);
				m_objLLayout[0].setVisibility(View.VISIBLE);
				reconnect_video[0].setVisibility(View.GONE);
				cam.connectDev();
				moreAdapter.notifyDataSetChanged();
			}
		});

		reconnect_video[1].setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				final CamObj cam = m_arrCamObjInTouchedView[1];
				m_objProgressBar[1].setVisibility(View.VISIBLE);
				m_objLLayout[1].setVisibility(View.VISIBLE);
				reconnect_video[1].setVisibility(View.GONE);
				cam.connectDev();
				moreAdapter.notifyDataSetChanged();
			}
		});

		reconnect_video[2].setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				final CamObj cam = m_arrCamObjInTouchedView[2];
				m_objProgressBar[2].setVisibility(View.VISIBLE);
				m_objLLayout[2].setVisibility(View.VISIBLE);
				reconnect_video[2].setVisibility(View.GONE);
				cam.connectDev();
				moreAdapter.notifyDataSetChanged();
			}
		});

		reconnect_video[3].setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				final CamObj cam = m_arrCamObjInTouchedView[3];
				m_objProgressBar[3].setVisibility(View.VISIBLE);
				m_objLLayout[3].setVisibility(View.VISIBLE);
				reconnect_video[3].setVisibility(View.GONE);
				cam.connectDev();
				moreAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Double-tap callbacks from the tile views, forwarded to the handlers that open the
	 * single-camera screen.
	 */
	@Override
	public void touchviewgldouble(TouchedViewGL glview) {
		onDoubleTouchedViewGLClick(glview);
	}

	@Override
	public void touchviewdouble(TouchedView view) {
		onDoubleTouchedViewClick(view);
	}

	/*************************************************************************************************
	 * 双击时:TOUCHEDVIEW
	 ************************************************************************************************/
	public void onDoubleTouchedViewClick(View view)
	{
		// Maps the tapped view to its tile index; an id outside the four falls back to tile 0.
		int id = view.getId();
		int nfocus = 0;
		if (id == R.id.imageView1)
			nfocus = 0;
		else if (id == R.id.imageView2)
			nfocus = 1;
		else if (id == R.id.imageView3)
			nfocus = 2;
		else if (id == R.id.imageView4)
			nfocus = 3;

		int nClickPosition = 0;
		// getPosition returns the tile only when a camera is bound to it and online, so a
		// double-tap on an empty or offline tile shows the must_play toast.
		nClickPosition = getPosition(nfocus);
		if (nClickPosition != -1)
		{
			// The database id looked up for the camera is sent as camobj_index, and every tile is
			// stopped first so only the new screen streams; the slots stay bound for onStart on
			// return.
			int index = IpcamClientActivity.getDBidBy(m_arrCamObjInTouchedView[nClickPosition]);
			closeAllDevice();

			Intent intent = new Intent(MoreWindowActivity.this, TouchedViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("camobj_index", index);
			bundle.putString("turn_nfoucs_type", "camera_more_window");
			intent.putExtras(bundle);
			startActivity(intent);
			isTurnTouchedView = true;
		} else
		{
			showToast(R.string.must_play);
		}
	}
	
	/*************************************************************************************************
	 * 双击时:TOUCHEDVIEWGL
	 ************************************************************************************************/
	public void onDoubleTouchedViewGLClick(View view)
	{
		// Same flow as onDoubleTouchedViewClick, keyed on the GL view ids.
		int id = view.getId();
		int nfocus = 0;
		if (id == R.id.imageView1_gl)
			nfocus = 0;
		else if (id == R.id.imageView2_gl)
			nfocus = 1;
		else if (id == R.id.imageView3_gl)
			nfocus = 2;
		else if (id == R.id.imageView4_gl)
			nfocus = 3;

		int nClickPosition = 0;
		nClickPosition = getPosition(nfocus);
		if (nClickPosition != -1)
		{
			int index = IpcamClientActivity.getDBidBy(m_arrCamObjInTouchedView[nClickPosition]);

			closeAllDevice();

			Intent intent = new Intent(MoreWindowActivity.this, TouchedViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("camobj_index", index);
			bundle.putString("turn_nfoucs_type", "camera_more_window");
			intent.putExtras(bundle);

			startActivity(intent);
			isTurnTouchedView = true;
		} else
		{
			showToast(R.string.must_play);
		}
	}

	/**
	 * 返回在线播放窗口的位置，否则返回 -1
	 *
	 * @param nfocus 窗口位置
	 */
	private int getPosition(int nfocus)
	{
		// For example, nfocus 2 with a status-11 camera in slot 2 returns 2; a null slot, any
		// other status, or an index outside 0..3 gives -1.
		if (nfocus < 0 || nfocus >= MAX_NUM_TOUCHED_VIEW)
			return -1;

		if (m_arrCamObjInTouchedView[nfocus] == null)
			return -1;

		if (m_arrCamObjInTouchedView[nfocus].getStatus() != 11)
			return -1;
		return nfocus;
	}

	// 关闭所有窗口
	private void closeAllDevice()
	{
		// Stops video and detaches views for each bound tile without clearing
		// m_arrCamObjInTouchedView, so the bindings survive for onStart or for the list toggle.
		for (int j = 0; j < MAX_NUM_TOUCHED_VIEW; j++)
		{
			if (m_arrCamObjInTouchedView[j] != null)
			{
				m_arrCamObjInTouchedView[j].stopVideo(nchannel);
				imgStopPlay(j);
			}
		}
	}

	/*********************************************************************************
	 * 开启：TouchedViewGL或TouchedView
	 *********************************************************************************/
	public void imgStartPlay(int nFocus)
	{
		// The spinner and overlay are shown first and stay until MsgHandler gets a frame or a
		// connect for this camera; if the slot is null, only they are shown.
		m_objProgressBar[nFocus].setVisibility(View.VISIBLE);
		m_objLLayout[nFocus].setVisibility(View.VISIBLE);
		if (m_arrCamObjInTouchedView[nFocus] != null)
		{
			// MJPEG cameras render in the software TouchedView and the rest in the GL view; the
			// other view of the pair is hidden so only one draws in the tile.
			if (m_arrCamObjInTouchedView[nFocus].isMJpegVideo())
			{
				m_arrTouchedView[nFocus].setVisibility(View.VISIBLE);
				m_arrTouchedView_gl[nFocus].setVisibility(View.GONE);
				m_arrTouchedView[nFocus].attachCamera(m_arrCamObjInTouchedView[nFocus]);
			} else
			{
				m_arrTouchedView[nFocus].setVisibility(View.GONE);
				m_arrTouchedView_gl[nFocus].setVisibility(View.VISIBLE);
				m_arrTouchedView_gl[nFocus].attachCamera(m_arrCamObjInTouchedView[nFocus]);
			}
			m_objTextView[nFocus].setText(m_arrCamObjInTouchedView[nFocus].getName());
			if (moreAdapter != null)
			{
				moreAdapter.notifyDataSetChanged();
			}
		}
	}

	/*********************************************************************************
	 * 停止：TouchedViewGL或TouchedView
	 *********************************************************************************/
	public void imgStopPlay(int nFocus)
	{
		// Precondition: the slot must still hold its camera, since isMJpegVideo picks which view
		// to detach, matching the choice made in imgStartPlay; onItemClick nulls the slot only
		// after this returns.
		m_objProgressBar[nFocus].setVisibility(View.GONE);

		if (m_arrCamObjInTouchedView[nFocus].isMJpegVideo())
		{
			m_arrTouchedView[nFocus].deattachCamera();
		} else
		{
			m_arrTouchedView_gl[nFocus].deattachCamera();
		}

		if (moreAdapter != null)
		{
			moreAdapter.notifyDataSetChanged();
		}
		// The overlay is left visible while the spinner is hidden, so an idle tile keeps its
		// overlay.
		m_objLLayout[nFocus].setVisibility(View.VISIBLE);
	}

	@Override
	protected void onStart()
	{
		// Restarts video for every tile still bound, as after returning from TouchedViewActivity
		// or a Home press; on first start all slots are null and nothing happens.
		for (int j = 0; j < MAX_NUM_TOUCHED_VIEW; j++)
		{
			if (m_arrCamObjInTouchedView[j] != null)
			{
				m_arrCamObjInTouchedView[j].startVideo(m_arrCamObjInTouchedView[j].getm_nCurVideoCodecID(), n_eVideoReso, nchannel);
				imgStartPlay(j);
			}
		}
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	@Override
	protected void onDestroy()
	{
		// Teardown order: the watchers stop first so no late Home or screen-off callback runs,
		// then the bound tiles stop, then the listener registrations from initObject are removed.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		if (mHomeWatcher != null)
		{
			mHomeWatcher.stopWatch();
			mHomeWatcher = null;
		}
		if (mScreenObserver != null)
		{
			mScreenObserver.stopScreenStateUpdate();
			mScreenObserver = null;
		}

		for (int j = 0; j < MAX_NUM_TOUCHED_VIEW; j++)
		{
			if (m_arrCamObjInTouchedView[j] != null)
			{
				m_arrCamObjInTouchedView[j].stopVideo(nchannel);
				imgStopPlay(j);
			}
		}

		for (CamObj cam : IpcamClientActivity.ms_ipcarrCamObjs)
		{
			cam.unregAVListener(this);
		}
		System.gc();
		super.onDestroy();		
	}

	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.btn_come_back:
			if (isCome)
			{
				btn_come_back.setBackgroundColor(0);
				btn_come_back.setBackgroundResource(R.drawable.back);
				// Hide: slides the bar from 0 to a third of the width, e.g. 0 to 360 px on a 1080
				// px screen; the integer division runs first, so a width of 1000 gives 333.
				TranslateAnimation ta = new TranslateAnimation(0, m_nWidth / 3 * 1, 0, 0);
				ta.setDuration(100);
				ta.setRepeatCount(0);
				more_window_line1.startAnimation(ta);
				more_window_line1.setVisibility(View.GONE);
				isCome = false;
			} else
			{
				btn_come_back.setBackgroundColor(0);
				btn_come_back.setBackgroundResource(R.drawable.come);
				// Show: starts at the full width and ends at two thirds, e.g. 1080 to 720 px, in
				// half the hide duration.
				TranslateAnimation ta = new TranslateAnimation(m_nWidth, m_nWidth / 3 * 2, 0, 0);
				ta.setDuration(50);
				ta.setRepeatCount(0);
				more_window_line1.startAnimation(ta);
				more_window_line1.setVisibility(View.VISIBLE);
				isCome = true;
			}
			break;

		default:
			break;
		}

	}

	protected void disconnectAll()
	{
		// Disconnects the cameras listed by the adapter, while connectAll walks
		// IpcamClientActivity.ms_ipcarrCamObjs; the two cover the same cameras only when the
		// adapter shows that whole list.
		int count = moreAdapter.getCount();
		for (int i = 0; i < count; i++)
		{
			CamObj cam = moreAdapter.getOnItem(i);
			cam.disconnectDev();
		}
	}

	protected void connectAll()
	{
		for (CamObj cam : IpcamClientActivity.ms_ipcarrCamObjs)
		{
			try
			{
				// Staggers connects by 10 to 109 ms each, taken from the clock's last two digits;
				// a time ending in 67 waits 77 ms. The sleeps run on the calling thread, which is
				// the UI thread when onCreate calls this.
				long ms = 10L + (System.currentTimeMillis() % 100L);
				Thread.sleep(ms);
			} catch (Exception ee)
			{
			}
			;

			cam.connectDev();
		}
	}

	/**
	 * Background work behind pull-to-refresh: disconnect everything, wait one second, then
	 * reconnect each adapter camera half a second apart.
	 */
	public class GetDataTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params)
		{
			disconnectAll();
			try
			{
				Thread.sleep(1000);
			} catch (InterruptedException e)
			{
			}

			int count = moreAdapter.getCount();
			for (int i = 0; i < count; i++)
			{
				CamObj cam = moreAdapter.getOnItem(i);
				try
				{
					Thread.sleep(500);
				} catch (Exception ee)
				{
				}
				cam.connectDev();
				// A camera still at status 0 right after connectDev is marked in the adapter with
				// status 7 on the UI thread, and the list redraws only when UpdataCameraStatus
				// reports a change.
				if (cam.getStatus() == 0)
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							if (moreAdapter.UpdataCameraStatus(cam.getDid(), 7))
							{
								moreAdapter.notifyDataSetChanged();
							}
						}
					});
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			// Back on the UI thread: ends the list's refresh and load-more state and redraws it
			// with the statuses gathered in the meantime.
			onLoad();
			moreAdapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
	}

	private void onLoad()
	{
		cameraListView.stopRefresh();
		cameraListView.stopLoadMore();
	}
	
	@Override
	public void onRefresh()
	{
		// Each pull starts a new GetDataTask; AsyncTask.execute runs them one after another on the
		// default serial executor.
		new GetDataTask().execute();
	}
	
	@Override
	public void onLoadMore()
	{

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed here so the default handling does not finish the activity before
		// closeAllDevice; the 200 ms pause runs on the UI thread.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			try
			{
				closeAllDevice();
				Thread.sleep(200);
				finish();
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The Handler is created along with the activity, so handleMessage runs on the main thread;
	 * updateMsg and updateFrameInfo post here so all view changes happen there. A message without
	 * a camera object is dropped, and tiles are matched to the camera by getDBId.
	 */
	public Handler MsgHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			CamObj cam = (CamObj) msg.obj;
			if (cam == null)
				return;
			switch (msg.what)
			{
			case SEP2P_AppSDK.SEP2P_MSG_CONNECT_STATUS: // 连接状态消息类型
			{
				moreAdapter.notifyDataSetChanged();
			}
				break;

			// Disconnect: the tile goes back to loading state, with spinner and overlay shown and
			// the retry button hidden.
			case DISCONNECT: {
				for (int pos = 0; pos < MAX_NUM_TOUCHED_VIEW; pos++) {
					CamObj obj = m_arrCamObjInTouchedView[pos];
					if (obj == null) {
						continue;
					}

					if (cam.getDBId() == obj.getDBId()) {
						m_objProgressBar[pos].setVisibility(View.VISIBLE);
						m_objLLayout[pos].setVisibility(View.VISIBLE);
						reconnect_video[pos].setVisibility(View.GONE);
					}
				}
				moreAdapter.notifyDataSetChanged();
			}
			break;
		// Timeout: the spinner and overlay go away and the retry button appears, whose click
		// starts a new connect.
		case TIMEOUT: {
				for (int pos = 0; pos < MAX_NUM_TOUCHED_VIEW; pos++) {
					CamObj obj = m_arrCamObjInTouchedView[pos];
					if (obj == null) {
						continue;
					}

					if (cam.getDBId() == obj.getDBId()) {
						m_objProgressBar[pos].setVisibility(View.GONE);
						m_objLLayout[pos].setVisibility(View.GONE);
						reconnect_video[pos].setVisibility(View.VISIBLE);
						reconnect_video[pos].setBackgroundColor(0);
					}
				}
				moreAdapter.notifyDataSetChanged();//通知连接状态
		}
		break;
		// Connected: clears the loading state and starts video again using the resolution last set
		// by TouchedViewActivity, so a waiting tile resumes without a tap.
		case CONNECTED: {
			for (int pos = 0; pos < MAX_NUM_TOUCHED_VIEW; pos++) {
				CamObj obj = m_arrCamObjInTouchedView[pos];
					if (obj == null) {
						continue;
					}

					if (cam.getDBId() == obj.getDBId()) {
						m_objProgressBar[pos].setVisibility(View.GONE);
						m_objLLayout[pos].setVisibility(View.GONE);
						reconnect_video[pos].setVisibility(View.GONE);
					n_eVideoReso = TouchedViewActivity.n_eVideoReso;
					m_arrCamObjInTouchedView[pos].startVideo(m_arrCamObjInTouchedView[pos].getm_nCurVideoCodecID(),
							n_eVideoReso, nchannel);
				}
			}
				moreAdapter.notifyDataSetChanged();//通知连接状态
		}
		break;
		// A frame for a tile's camera hides its spinner and overlay; the list is not redrawn here,
		// since updateFrameInfo posts this on each call.
		case MsgHandler_WHAT_VIDEO_ARRIVE: {
			// 视频已到达，隐藏加载提示
			for (int pos = 0; pos < MAX_NUM_TOUCHED_VIEW; pos++) {
				CamObj obj = m_arrCamObjInTouchedView[pos];
				if (obj == null) {
					continue;
				}

				if (cam.getDBId() == obj.getDBId()) {
					m_objProgressBar[pos].setVisibility(View.GONE);
					m_objLLayout[pos].setVisibility(View.GONE);
				}
			}
		}
		break;
		default:
			break;
		}
	}
	};

	/**
	 * Click listener that detects a double tap. A click more than 1200 ms ((0.5*1000)*2+200) after
	 * firstClick opens a new window, and a click inside it acts like onDoubleTouchedViewClick.
	 * nfocus is a field, so a view id outside the four keeps the tile of the previous click.
	 */
	private class OnFoucsViewListener_mjpeg implements View.OnClickListener
	{
		int nClickPosition = 0;
		int nfocus = 0;

		@Override
		public void onClick(View v)
		{
			int id = v.getId();

			if (id == R.id.imageView1)
				nfocus = 0;
			else if (id == R.id.imageView2)
				nfocus = 1;
			else if (id == R.id.imageView3)
				nfocus = 2;
			else if (id == R.id.imageView4)
				nfocus = 3;

			if ((System.currentTimeMillis() - firstClick) > (0.5 * 1000) * 2 + 200)
			{
				firstClick = System.currentTimeMillis();
			} else
			{
				nClickPosition = getPosition(nfocus);
				if (nClickPosition != -1)
				{
					int index = IpcamClientActivity.getDBidBy(m_arrCamObjInTouchedView[nClickPosition]);

					closeAllDevice();

					Intent intent = new Intent(MoreWindowActivity.this, TouchedViewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("camobj_index", index);
					bundle.putString("turn_nfoucs_type", "camera_more_window");
					intent.putExtras(bundle);

					startActivity(intent);
					isTurnTouchedView = true;
				} else
				{
					showToast(R.string.must_play);
				}
			}
		}
	}

	/**
	 * GL counterpart of the listener above, keyed on the GL view ids and sharing the same
	 * firstClick.
	 */
	private class OnFoucsViewListener_gl implements View.OnClickListener
	{
		int nClickPosition = 0;
		int nfocus = 0;

		@Override
		public void onClick(View v)
		{
			int id = v.getId();

			if (id == R.id.imageView1_gl)
				nfocus = 0;
			else if (id == R.id.imageView2_gl)
				nfocus = 1;
			else if (id == R.id.imageView3_gl)
				nfocus = 2;
			else if (id == R.id.imageView4_gl)
				nfocus = 3;

			if ((System.currentTimeMillis() - firstClick) > (0.5 * 1000) * 2 + 200)
			{
				firstClick = System.currentTimeMillis();
			} else
			{
				nClickPosition = getPosition(nfocus);
				if (nClickPosition != -1)
				{
					int index = IpcamClientActivity.getDBidBy(m_arrCamObjInTouchedView[nClickPosition]);

					closeAllDevice();

					Intent intent = new Intent(MoreWindowActivity.this, TouchedViewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("camobj_index", index);
					bundle.putString("turn_nfoucs_type", "camera_more_window");
					intent.putExtras(bundle);

					startActivity(intent);
					isTurnTouchedView = true;
				} else
				{
					showToast(R.string.must_play);
				}
			}
		}
	}

	@Override
	public void updateFrameInfo(Object cam, int nWidth, int nHeight)
	{
		// Posts the frame notice to MsgHandler instead of touching views from the callback; width
		// and height are not used.
		Message msg = MsgHandler.obtainMessage();
		msg.what = MsgHandler_WHAT_VIDEO_ARRIVE;
		msg.obj = cam;
		MsgHandler.sendMessage(msg);
	}

	@Override
	public void updateMsg(Object cam, int msgType, byte[] msgData, int dataLen, int param)
	{
		// 256 = 连接状态消息；11 = 已连接，4 = 断开，7 = 超时
		if (msgType == SEP2P_AppSDK.SEP2P_MSG_CONNECT_STATUS)
		{
			// Only connect-status messages are parsed; statuses 11, 4 and 7 become CONNECTED,
			// DISCONNECT and TIMEOUT, and any other status posts nothing.
			MSG_CONNECT_STATUS connectStatus = new MSG_CONNECT_STATUS(msgData);
			if (connectStatus.getConnectStatus() == 11) {
				Message msg = this.MsgHandler.obtainMessage();
				msg.what = CONNECTED;
				msg.obj = cam;
				MsgHandler.sendMessage(msg);
			} else if (connectStatus.getConnectStatus() == 4) {
				Message msg = this.MsgHandler.obtainMessage();
				msg.what = DISCONNECT;
				msg.obj = cam;
				MsgHandler.sendMessage(msg);
			} else if (connectStatus.getConnectStatus() == 7) {
				Message msg = this.MsgHandler.obtainMessage();
				msg.what = TIMEOUT;
				msg.obj = cam;
				MsgHandler.sendMessage(msg);
			} 
		}
	}

	/**
	 * The touch-down, bitmap and timestamp callbacks are required by the interfaces but left empty
	 * here.
	 */
	@Override
	public void touchviewDown()
	{

	}

	@Override
	public void touchviewglDown()
	{

	}

	@Override
	public void updateBmpFrame(Object cam, byte[] jpeg, Bitmap bmp)
	{

	}

	@Override
	public void updateFrameTimestamp(Object cam, long timestampSec, long timestampMs, int userCustom)
	{

	}
}
