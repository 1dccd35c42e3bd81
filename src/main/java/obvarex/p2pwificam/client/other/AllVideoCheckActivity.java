/*
 * Lists a camera's remote recordings for today, one page at a time, and opens the calendar or the
 * playback screen. The camera comes from IpcamClientActivity.ms_arrCamObjs by the "camobj_index"
 * extra, and this activity registers as its listener, sends the queries and receives the answers
 * in updateMsg. updateMsg only posts codes to mHandler, so list refreshes, toasts and the progress
 * dialog are all handled there. Paging rests on isLoadingComplete, which gates onLoadMore until a
 * page has arrived, isEnd, which stops requests after the camera's end marker, and pageNo, which
 * only feeds the page toast.
 */
package obvarex.p2pwificam.client.other;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.samplesep2p_appsdk.CamObj;
import com.example.samplesep2p_appsdk.IAVListener;
import com.p2p.MSG_GET_REMOTE_REC_DAY_BY_MONTH_RESP;
import com.p2p.SEP2P_AppSDK;

import obvarex.p2pipcam.adapter.AllVideoCheckAdapter;
import obvarex.p2pipcam.calendar.CalendarActivity;
import obvarex.p2pwificam.client.BaseActivity;
import obvarex.p2pwificam.client.IpcamClientActivity;
import obvarex.p2pwificam.client.R;
import obvarex.p2pwificam.client.VideoPlayBackActivity;
import obvarex.p2pwificam.listview.XPageListView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AllVideoCheckActivity extends BaseActivity implements
		IAVListener, XPageListView.IXPageListViewListener {

	private Button button_back = null; //返回按钮
	private TextView textView = null; //顶部栏的显示标题
	private XPageListView listView = null;
	private Button date_button = null; //日历按钮

	
	/**
	 * These are the codes posted from updateMsg to mHandler: a page of files arrived, the month's
	 * recording days arrived, or the file list has ended.
	 */
	private static final int WHAT_GET_REMOTE_REC_FILE = 1;
	private static final int WHAT_REC_DAY_BY_MONTH = 2;
	private static final int WHAT_GET_REMOTE_REC_FILE_END = 3;

	/**
	 * This recording type is sent with every file query; it is set to 1 for device type 0, and
	 * since it is static it otherwise keeps its last value.
	 */
	public static int m_nRecType = -1;
	
	private int m_curIndex = -1; //摄像机在数组中的索引
	private CamObj m_curCamObj = null;
	String[] str_day; //日历上带查询记录的天
	public List<String> dateList; //日历上带查询记录的天
	private String strDid = ""; //摄像机did号
	public String strName = ""; //摄像机名称
	private PopupWindow m_popupWindow; //录像通道选择popupWindow
	public String currentTime = ""; //当前时间
	/**
	 * Today's date parts are filled by getNowTime and handed to the calendar as its starting day;
	 * being static, they outlive this instance.
	 */
	public static int default_year = -1;
	public static int default_month = -1;
	public static int default_day = -1;
	private int screenWidth; 
	private int screenHeight;
	private Activity mactivity;

	public static AllVideoCheckAdapter listadapter; //records的adapter
	ProgressDialog progressDialog = null; //查询时的动画过程

	public static String path;

	private AdapterView.AdapterContextMenuInfo info = null;

	private Button record_channel1;
	private Button record_channel2;
	private Button record_channel3;
	private Button record_channel4;
	private int recordChannel = 0;

	View contentView;
	private int position = 0;
	
	public int showvisibleItemCount = 0;
	/**
	 * pageNo starts at 2 and is raised after each load-more request, and the toast shows pageNo-1.
	 * So the first answer reads page 1, and the answer after one load-more (pageNo 3) reads page
	 * 2.
	 */
	public static int pageNo = 2;
	/**
	 * isEnd becomes true on the end marker, and isLoadingComplete stays false until the first
	 * answer arrives.
	 */
	public boolean isEnd = false;
	public boolean isLoadingComplete = false;
	private MyAsyncTask asyn = null;
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	
	public static boolean isback = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sdcard_video);

		// getDataFromOther must run first, because the title and the device-type queries below
		// read strName and m_curCamObj; getNowTime fills the default date parts used by the month
		// query.
		getDataFromOther();
		getNowTime();

		textView = findViewById(R.id.takepic_title);
		textView.setText(strName);
		button_back = findViewById(R.id.back);
		listView = findViewById(R.id.loaded_act_listview);

        progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.search_video_file));
		progressDialog.show();
		
		date_button = findViewById(R.id.datesearch);

		date_button.setOnClickListener(new View.OnClickListener() { //日历键点击进入日历

			@Override
			public void onClick(View v) {
				// The selected row is cleared before leaving for the calendar.
				if (listadapter != null) {
					listadapter.setSelectItem(-1);
					listadapter.notifyDataSetInvalidated();
				}

				// dateList is passed as it stands, so it is null until the month answer has been
				// handled by mHandler.
				if (m_curCamObj.getM_nDeviceType() != 1) {//打开日历
					Intent intent = new Intent(AllVideoCheckActivity.this,
							CalendarActivity.class);
					intent.putExtra("camobj_index", m_curIndex);
					intent.putExtra("datelist", (Serializable) dateList);
					intent.putExtra("currentday", default_day);
					intent.putExtra("currentmonth", default_month);
					intent.putExtra("currentyear", default_year);
					startActivity(intent);
				} else {
					// contentView exists only after showWindow inflates it, so the buttons are
					// looked up after that call. Once a channel button has dismissed the popup,
					// the next click inflates a new view and finds new buttons.
					showWindow(v);
					record_channel1 = contentView.findViewById(R.id.recordchannel1);
					record_channel2 = contentView.findViewById(R.id.recordchannel2);
					record_channel3 = contentView.findViewById(R.id.recordchannel3);
					record_channel4 = contentView.findViewById(R.id.recordchannel4);
					record_channel1.setText(getResources().getString(R.string.channel)+"1");
					record_channel2.setText(getResources().getString(R.string.channel)+"2");
					record_channel3.setText(getResources().getString(R.string.channel)+"3");
					record_channel4.setText(getResources().getString(R.string.channel)+"4");

					record_channel1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Each channel button sends its zero-based channel, 0 to 3, as
							// "recordChannel", while the labels read 1 to 4.
							recordChannel = 0;
							dismissWindow();
                            Intent intent = new Intent(AllVideoCheckActivity.this,
                                CalendarActivity.class);
                        intent.putExtra("camobj_index", m_curIndex);
                            intent.putExtra("datelist", (Serializable) dateList);
                            intent.putExtra("currentday", default_day);
                            intent.putExtra("currentmonth", default_month);
                            intent.putExtra("currentyear", default_year);
                            intent.putExtra("recordChannel",recordChannel);
                         startActivity(intent);
						}
					});

					record_channel2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							recordChannel = 1;
							dismissWindow();
							Intent intent = new Intent(AllVideoCheckActivity.this,
									CalendarActivity.class);
							intent.putExtra("camobj_index", m_curIndex);
							intent.putExtra("datelist", (Serializable) dateList);
							intent.putExtra("currentday", default_day);
							intent.putExtra("currentmonth", default_month);
							intent.putExtra("currentyear", default_year);
							intent.putExtra("recordChannel",recordChannel);
							startActivity(intent);
						}
					});
					record_channel3.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							recordChannel = 2;
							dismissWindow();
							Intent intent = new Intent(AllVideoCheckActivity.this,
									CalendarActivity.class);
							intent.putExtra("camobj_index", m_curIndex);
							intent.putExtra("datelist", (Serializable) dateList);
							intent.putExtra("currentday", default_day);
							intent.putExtra("currentmonth", default_month);
							intent.putExtra("currentyear", default_year);
							intent.putExtra("recordChannel",recordChannel);
							startActivity(intent);
						}
					});
					record_channel4.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							recordChannel = 3;
							dismissWindow();
							Intent intent = new Intent(AllVideoCheckActivity.this,
									CalendarActivity.class);
							intent.putExtra("camobj_index", m_curIndex);
							intent.putExtra("datelist", (Serializable) dateList);
							intent.putExtra("currentday", default_day);
							intent.putExtra("currentmonth", default_month);
							intent.putExtra("currentyear", default_year);
							intent.putExtra("recordChannel",recordChannel);
							startActivity(intent);
						}
					});
				}
			}
		});
		
		// Device type 0 registers for callbacks and sends queries. Type 1 (NVR) first asks for the
		// channel, so the spinner is closed; it registers for the pages the calendar asks for.
		if (m_curCamObj != null) {
			if (m_curCamObj.getM_nDeviceType() == 0) {
				m_curCamObj.regAVListener(this);
				m_nRecType = 1;
				// "%04d%02d" zero-pads the month, so the parsed int equals year*100+month in
				// yyyyMM form.
				int year_month = Integer.parseInt(String.format("%04d%02d",
						default_year, default_month));

				System.out.println("juju, onCreate] " + year_month + ",getNowTime()=" + getNowTime() + ",m_nRecType=" + m_nRecType);

				// This asks for the days in this month that have recordings; the answer comes back
				// as SEP2P_MSG_GET_REMOTE_REC_DAY_BY_MONTH_RESP.
				m_curCamObj.getRemote_rec_day_by_yyyymm(year_month, 3);
				pageNo = 2;
				// The first page request passes today's yyyyMMdd and true, while later pages pass
				// -1 and false.
				m_curCamObj.getRemote_rec_file_by_yyyymmdd(
						getNowTime(), m_nRecType, true);
			} else if (m_curCamObj.getM_nDeviceType() == 1) {
				m_curCamObj.regAVListener(this);
				progressDialog.dismiss();
			}
		}

		// The adapter is created after the queries are sent, but answers reach it only through
		// mHandler on this main thread, so it is in place before any answer is handled.
		listadapter = new AllVideoCheckAdapter(this, m_curIndex, 0);

		listView.setAdapter(listadapter);
		// This activity receives the list's load-more and refresh callbacks.
		listView.setXPageListViewListener(this, false);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() { //records项点击事件
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(AllVideoCheckActivity.this,
						VideoPlayBackActivity.class);
				// Playback gets only the row index and the camera index, with no file data.
				intent.putExtra("playrecposition", position);
				intent.putExtra("camobj_index", m_curIndex);
				listadapter.setSelectItem(position);
				listadapter.notifyDataSetChanged();
				startActivity(intent);
			}
		});
		
		button_back.setOnClickListener(new View.OnClickListener() { //返回按钮点击事件
			@Override
			public void onClick(View v) {
				AllVideoCheckActivity.this.finish();
				overridePendingTransition(R.anim.out_to_right,
						R.anim.in_from_left);
			}
		});
	}

	public void onLoad() {
		//停止刷新和加载更多的动画
		listView.stopRefresh();
		listView.stopLoadMore();	
	}

	/**
	 * The byte count is formatted with integer division and lower bounds that exclude the
	 * boundary, so 1536 gives "1KB" and exactly 1024 gives "1024B".
	 */
	private String getSize(long size) {
		if (size > 1024L && size <= 1048576L) {
			return size / 1024L + "KB";
		}
		if (size > 1048576L && size <= 1073741824L) {
			return size / 1048576L + "MB";
		}
		if (size > 1073741824L) {
			return size / 1073741824L + "G";
		}
		return size + "B";
	}

	/**
	 * Besides returning today's eight-digit yyyyMMdd as an int, this sets currentTime and the
	 * three default date fields.
	 */
	public int getNowTime() {
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		currentTime = sdf.format(d);
		default_year = Integer.parseInt(currentTime.substring(0, 4));
		default_month = Integer.parseInt(currentTime.substring(4, 6));
		default_day = Integer.parseInt(currentTime.substring(6, 8));
		return Integer.parseInt(currentTime);
	}

	/**
	 * One load-more asks for the next page and then waits three seconds off the main thread. The
	 * dialog shown in onPreExecute is closed by mHandler when the answer arrives, or in
	 * onPostExecute once isEnd is set.
	 */
	public class MyAsyncTask extends AsyncTask<Object, Object, Object> {//加载下一页records
		@Override
		protected Object doInBackground(Object... params) {
			if(!isEnd){
				// Clearing the flag makes onLoadMore ignore further calls until mHandler handles
				// the next answer.
				isLoadingComplete = false;
				m_curCamObj.getRemote_rec_file_by_yyyymmdd(-1,
						m_nRecType, false);
				pageNo++;
				// The wait for the page is spent here, off the main thread.
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			progressDialog.show();
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(Object result) {
			System.out.println("AllVideoCheckActivity myasynctask");
			// Without the end marker the dialog stays open until mHandler handles the page.
			if (isEnd) {
				onLoad();
				progressDialog.dismiss();
			}
			super.onPostExecute(result);
		}
	}
	
	private void getDataFromOther() {
		Intent intent = getIntent();
		m_curIndex = intent.getIntExtra("camobj_index", -1); 
		// With no index or an empty camera array, m_curCamObj stays null and strName stays empty,
		// so onCreate sends no queries.
		if (m_curIndex >= 0 && IpcamClientActivity.ms_arrCamObjs.size() > 0) {
			this.m_curCamObj = IpcamClientActivity.ms_arrCamObjs.get(m_curIndex);
			strDid = m_curCamObj.getDid();
			strName = m_curCamObj.getName();
		}
	}

	/**
	 * The frame callbacks come with IAVListener, and this screen uses only the message callback.
	 */
	@Override
	public void updateFrameInfo(Object sender, int nWidth, int nHeight) {
	}

	@Override
	public void updateFrameTimestamp(Object sender, long cur_timestamp,
			long total_timestamp, int status) {
	}

	@Override
	public void updateBmpFrame(Object sender, byte[] baBmpFrame, Bitmap bmp) {
	}

	@Override
	protected void onDestroy() {
		if (m_curCamObj != null) {
			// This undoes the regAVListener call made in onCreate.
			m_curCamObj.unregAVListener(this);
		}
		
		System.out.println("juju,AllVideoCheckActivity.onDestroy()] m_nRecType="
				+ m_nRecType);
		overridePendingTransition(R.anim.out_to_right,
				R.anim.in_from_left);
		super.onDestroy();
	}

	@Override
	public void updateMsg(Object sender, int msgId, byte[] baMsg, int nMsgSize,
			int nParam) {
		// Only codes are posted from here, and the list, toasts and dialog are updated in
		// mHandler.
		System.out.println("updateMsg nMsgSize=" + nMsgSize);
		switch (msgId) {
		case SEP2P_AppSDK.SEP2P_MSG_GET_REMOTE_REC_FILE_BY_DAY_RESP: { //按天查询录像文件的应答
			System.out.println("listadpter count4=" + nMsgSize);
			// An nMsgSize of -1 marks the end of the file list, and any other size means another
			// page.
			if(nMsgSize!=-1){
				mHandler.sendEmptyMessage(WHAT_GET_REMOTE_REC_FILE);
			}else{
				mHandler.sendEmptyMessage(WHAT_GET_REMOTE_REC_FILE_END);
			}
		}
			break;
		case SEP2P_AppSDK.SEP2P_MSG_GET_REMOTE_REC_DAY_BY_MONTH_RESP: { //日历查询
			MSG_GET_REMOTE_REC_DAY_BY_MONTH_RESP rsp = new MSG_GET_REMOTE_REC_DAY_BY_MONTH_RESP(
					baMsg);
			// The days arrive as one comma-separated string; they are split here and turned into
			// dateList by mHandler.
			str_day = rsp.getnChDay().split(",");
			mHandler.sendEmptyMessage(WHAT_REC_DAY_BY_MONTH);
			System.out.println("AllVideo day_by_moth" + rsp.getnChDay());
		}
			break;
		}
	}

	/**
	 * The handler is created with the activity, so it handles messages on the main thread, where
	 * the list and dialogs are updated.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_GET_REMOTE_REC_FILE: {
				listadapter.notifyDataSetChanged();
				// A count of 0 after an answer means the camera returned no recordings.
				if(listadapter.getCount()==0){
					showToast(R.string.no_videoing_file);
				}else {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.loadingdi)+" "+(pageNo-1)+" "+getResources().getString(R.string.page),
							Toast.LENGTH_SHORT).show(); 
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				onLoad();
				// A new page clears isEnd and lets the next onLoadMore start a task.
				isEnd = false;
				isLoadingComplete = true;
				System.out.println("AllVideoCheckActivity]updateMsg,SEP2P_MSG_GET_REMOTE_REC_FILE_BY_DAY_RESP");
			}
			
				break;
			
			case WHAT_REC_DAY_BY_MONTH:
				dateList = Arrays.asList(str_day);
				System.out.println("allvideocheckactivity size--"+dateList.size());
				break;
			case WHAT_GET_REMOTE_REC_FILE_END:
			{
				System.out.println("listadapter end");
				listadapter.notifyDataSetChanged();
				// isEnd, isLoadingComplete and the end toast change only while progressDialog is
				// non-null, which it is from onCreate on.
				if(progressDialog!=null){
					progressDialog.dismiss();
					onLoad();
					isEnd = true;
					isLoadingComplete = true;
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.load_complete), Toast.LENGTH_SHORT).show();
				}
				}
				break;
			}
		}
	};

	private void showWindow(View parent) {
		if (m_popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			contentView = layoutInflater.inflate(R.layout.recordsearchpopup,
					null);

			screenWidth = AllVideoCheckActivity.this.getWindowManager()
					.getDefaultDisplay().getWidth();
			screenHeight = AllVideoCheckActivity.this.getWindowManager()
					.getDefaultDisplay().getHeight();

			// The popup is a third of the screen wide and a quarter high, shifted right by a
			// fortieth of the width; these sizes are read again whenever the popup is rebuilt.
			m_popupWindow = new PopupWindow(contentView, screenWidth / 3,
					screenHeight / 4); //改变按钮pop的大小
		}
		m_popupWindow.showAsDropDown(parent, screenWidth / 40, 0); //改变按钮的位置
	}

	private void dismissWindow() {
		if (m_popupWindow != null && m_popupWindow.isShowing()) {
			m_popupWindow.dismiss();
			// Dropping the popup makes the next showWindow inflate a fresh contentView.
			m_popupWindow = null;
		}
	}

	@Override
	public void onLoadMore() {//加载更多
		// Calls are ignored until the first page has arrived, and again while a running task has
		// cleared the flag and no answer has come back.
		if(isLoadingComplete){
		new MyAsyncTask().execute();
		}
	}
	
	@Override
	public void onRefresh() {
	}
	
		/**
		 * When the last row reaches totalItemCount, this listener asks for the next page directly,
		 * without MyAsyncTask and without touching pageNo or isLoadingComplete.
		 */
		public AbsListView.OnScrollListener m_objScroller = new AbsListView.OnScrollListener() { //滚动监听

			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				System.out.println("firstVisibleItem=" + firstVisibleItem
						+ ", visibleItemCount=" + visibleItemCount
						+ ",totalItemCount=" + totalItemCount);
				// With no visible rows, 0+0 equals an empty list's total, so this return keeps an
				// empty list from sending a request.
				if(visibleItemCount==0) {
					return;
				}

			if (firstVisibleItem + visibleItemCount == totalItemCount) { //this is loadmore
				if (!isEnd) {
					m_curCamObj.getRemote_rec_file_by_yyyymmdd(
							-1, m_nRecType, false);
					progressDialog.show();
				}
			}
		
		}

	};

}
