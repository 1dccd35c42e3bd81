/*
 * Main camera-list screen: it loads saved cameras from the database into the shared static lists
 * through CameraListAdapter, registers itself as each camera's AV listener, and connects them. SDK
 * callbacks arrive in updateMsg and are handed to MsgHandler, which refreshes the list and
 * reconnects or disconnects by status on the UI thread. CameraInfoReceiver applies add, modify and
 * exit requests broadcast by other screens, writing through the synchronized database wrappers and
 * re-broadcasting "del_add_modify_camera". Indices into ms_arrCamObjs are the "camobj_index" other
 * activities use, so the list order must stay in step with the adapter. onCreate loads the list
 * before CamObj.initAPI and connectAll, and onDestroy reverses this: it unregisters, disconnects,
 * calls deinitAPI and stops CallbackService.
 */
package obvarex.p2pwificam.client;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.example.samplesep2p_appsdk.CallbackService;
import com.example.samplesep2p_appsdk.CamObj;
import com.example.samplesep2p_appsdk.IAVListener;
import com.example.samplesep2p_appsdk.TouchedViewActivity;
import com.imn.IMN_API;
import com.imn.IMNmsg;
import com.imn.MSG_QUERYTOKEN_ACK;
import com.p2p.SEP2P_AppSDK;

import obvarex.p2pipcam.adapter.CameraEditAdapter;
import obvarex.p2pipcam.adapter.CameraListAdapter;
import obvarex.p2pipcam.utils.DataBaseHelper;
import obvarex.p2pipcam.utils.HomeWatcher;
import obvarex.p2pwificam.client.other.AllVideoCheckActivity;
import obvarex.p2pwificam.listview.XListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/*
 * application main activity
 */
public class IpcamClientActivity extends BaseActivity implements	View.OnClickListener,
																	IAVListener, 
																	AdapterView.OnItemClickListener, 
																	XListView.IXListViewListener,
																	IMNmsg{
	/**
	 * Message code posted to MsgHandler when a thumbnail changed; it shares a switch with the SDK
	 * connect-status code, so the two values must differ.
	 */
	private final int SNAPSHOT = 200;//刷图片
	private CameraInfoReceiver  receiver;
	/**
	 * Static so other screens can reach the list; replaced with a new adapter on every onCreate.
	 */
	public static CameraListAdapter listAdapter; //摄像机列表适配器
	private CameraEditAdapter   editAdapter;
	private DataBaseHelper helper= null;
	/**
	 * Master camera list, created only when null so cameras survive a second onCreate; positions
	 * in it travel between activities as "camobj_index".
	 */
	public static ArrayList<CamObj> ms_arrCamObjs = null;
	//非NVR设备的摄像机数组
	public static ArrayList<CamObj> ms_ipcarrCamObjs = null;
	/** 消息推送设备  */
	public static ArrayList<CamObj> ms_pushCamObjs = null;
	/** 摄像机编辑状态   */
	private boolean isEdited = false;
	private XListView cameraListView = null;
	private View addCameraListHeader;
	public LinearLayout delBottomLayout = null;	//删除摄像机底部布局
	private Button btnSelectAll       = null;		//全选
	private Button btnSelectReverse   = null; 	//反选
	private Button btnDelCamera       = null; 	//删除摄像机
	/** 按钮双击退出  */
	private int timeTag=0;		//退出标志 0 初始态，1提示双击退出
	/**
	 * Millisecond times of back presses; with timeTag they implement the double-press exit inside
	 * a 3000 ms window.
	 */
	private long timeOne=0;
	private long timeTwo=0;
	public ImageButton imageButtonRefresh;
	public ProgressBar progressBar;
	public ImageButton main_more_btn;
	public boolean ischeck;
	/** 判断当前的界面是否已经退出  */
	private boolean isExit = false;
	/** 摄像机的状态，连接中还是连接不上  */
	public static int cameraStatus;
	/** 用于判断支持消息推送的设备类型  */
	public static int DEVICE_TYPE = 76;
	// IMN推送接口实例
	public static IMN_API imn_api;
	/** 用来判断是否添加了推送设备  */
	public static boolean isAddPush;
	public static String DevID = "";
	/**
	 * Set in onCreate and used to register the AV listener from places where "this" is a receiver
	 * or dialog, not the activity.
	 */
	public static IpcamClientActivity SELF;
	public String pLanguageCode = "";	//语言resource
	public SharedPreferences preferences;
	/**
	 * Last publish token from onIMNMsgCallback; the same value is also saved to preferences per
	 * DID.
	 */
	public String pTokenPublished = "";//获取的Token
	HomeWatcher mHomeWatcher=null;
	Handler mHandler = new Handler();
	int nRet = 0;
	public static final int TO_LIVEVIEW_ACTIVITY_REQUEST_CODE = 3;
	
	public final int FAILED = 0;
	public final int SUCCESS = 1;
	/**
	 * Static setter, so cameraStatus can be changed without an activity instance.
	 */
	public static void changerCameraStatus(int status){
		cameraStatus = status;
	}
	@SuppressLint("WrongConstant")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
		setContentView(R.layout.ipcamclient);
		findView();
		setControlListener();
		// Screen size goes into CamObj statics; the height/width scale is set only when width <
		// height, e.g. 1080x1920 gives 1920/1080 ≈ 1.78, otherwise CamObj keeps its previous
		// value.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		CamObj.m_nScreenWidth = dm.widthPixels;
		CamObj.m_nScreenHeigh = dm.heightPixels;
		if(CamObj.m_nScreenWidth < CamObj.m_nScreenHeigh) {
			CamObj.m_fScreenWHScale = 1.0f * CamObj.m_nScreenHeigh / CamObj.m_nScreenWidth;
		}
		if(ms_arrCamObjs == null)
			ms_arrCamObjs = new ArrayList<CamObj>();
		if(ms_ipcarrCamObjs == null)
			ms_ipcarrCamObjs = new ArrayList<CamObj>();
		if(ms_pushCamObjs == null)
			ms_pushCamObjs = new ArrayList<CamObj>();
		
		// SELF must be set before the third-party branch below and before the receiver uses it.
		SELF = IpcamClientActivity.this;
		listAdapter = new CameraListAdapter(this,this);
		editAdapter = new CameraEditAdapter(this);
		//绑定摄像机列表的适配器
		cameraListView.setAdapter(listAdapter);
		listAdapter.notifyDataSetChanged();
		System.out.println("CameraListAdapter status onCreate");
		// The helper must exist before initCameraList reads the database.
		helper = DataBaseHelper.getInstance(this);
		cameraListView.setXListViewListener(this);
		
		initCameraList();
		CamObj.initAPI(getPackageName());
		String strLanguage = Build.VERSION.RELEASE;//获取当前系统的版本
		pLanguageCode = getResources().getConfiguration().locale.getLanguage();
		/** 判断报警消息接收开关是否打开，默认打开   */
		preferences = getSharedPreferences("share_receive_alarm", Context.MODE_APPEND);
		ischeck = obvarex.p2pipcam.adapter.MoreListAdapter.isreceive_baojing_check = preferences.getBoolean("isreceive_baojing_check",true);
		Intent it = getIntent();
		String did = it.getStringExtra("p2papp_iSmartViewPro_did");
		String username = it.getStringExtra("p2papp_iSmartViewPro_user");
		String passwd = it.getStringExtra("p2papp_iSmartViewPro_pwd");
		int cameraIndex = -1;
		// A third-party launch needs a non-empty DID and user; the password is passed on even if
		// null.
		if(did != null && username != null && !did.isEmpty() && !username.isEmpty()){///第三方App启动
			boolean isExistDID = false;
			int nPos = -1;
			// Linear search by DID; nPos ends at the matched camera's index.
			for(CamObj camobj : ms_arrCamObjs){
				nPos++;
				if(camobj.getDid().compareTo(did) == 0){
					camobj.setUser(username);
					camobj.setPwd(passwd);
					isExistDID = true;
					break;
				}
			}
			// A known camera only gets new credentials in memory and in the database; the
			// connectAll at the end connects it.
			if(isExistDID){//更新已有的摄像头的密码
				if(helper != null){
					helper.updateCameraUserPwd(did, username, passwd);
				}
			}else{//添加摄像头
				String tmpName = "3rdAPP_" + AddCameraActivity.getNumbers(did);
				// Added with database id -1, then setDBId stores the row id returned by the
				// insert; a null return skips listener registration and the insert.
				CamObj camobj = listAdapter.AddCamera(-1L, tmpName, did, username, passwd, 0, 
						                              1, "0", 255);
				if(camobj != null){
					camobj.regAVListener(SELF);
					listAdapter.notifyDataSetChanged();
					//添加摄像机到数据库当中
					camobj.setDBId(addCamera2db(tmpName, did, username, passwd, 0,
						                        1, "0", 255));
					camobj.connectDev();
				}
				// Assumes AddCamera appended the camera as the last entry; an empty list leaves
				// -1, so no live view is opened.
				nPos = (ms_arrCamObjs.size()==0)?-1:(ms_arrCamObjs.size()-1);				
			}
			cameraIndex = nPos;
			//直接进入视频播放界面
			if(cameraIndex >= 0){
				Intent intent = new Intent(IpcamClientActivity.this,TouchedViewActivity.class);
				intent.putExtra("turn_nfoucs_type", "camera_list_window");
				intent.putExtra("p2papp_third_app",1);
				intent.putExtra("camobj_index", cameraIndex);
				// Request code 3 differs from the 2 that onActivityResult handles, so this live
				// view never refreshes a thumbnail on return.
				startActivityForResult(intent, TO_LIVEVIEW_ACTIVITY_REQUEST_CODE);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}

		}
		// connectAll sleeps 100 ms per camera on the UI thread here, e.g. 10 cameras delay startup
		// about 1 s.
		connectAll();
	}

	private void findView(){
		main_more_btn = findViewById(R.id.main_more_camera);
		main_more_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rebuilds ms_ipcarrCamObjs first so MoreWindowActivity sees the current non-NVR
				// list.
				searchChannel();
		     	Intent intent = new Intent(IpcamClientActivity.this,MoreWindowActivity.class);
				startActivity(intent);
			}
		});
		cameraListView  = findViewById(R.id.listviewCamera);
		addCameraListHeader = LayoutInflater.from(this).inflate(R.layout.addvidicon_listitem, null);
		// Inflated as a header but added as a footer; index -1 asks CategorizeAddCamera for a new
		// camera.
		cameraListView.addFooterView(addCameraListHeader);
		addCameraListHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IpcamClientActivity.this,CategorizeAddCamera.class);				
				intent.putExtra("camobj_index",-1);
				IpcamClientActivity.this.startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
		btnSelectAll       = findViewById(R.id.main_selectall);
		btnSelectReverse   = findViewById(R.id.main_selectreverse);
		btnDelCamera       = findViewById(R.id.main_delete_camera);
		delBottomLayout    = findViewById(R.id.del_bottom_layout);
	}

	private void setControlListener(){
		cameraListView.setOnItemClickListener(this);
		btnSelectAll.setOnClickListener(this);
		btnSelectReverse.setOnClickListener(this);
		btnDelCamera.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.main_selectall:
			editAdapter.selectAll(true);
			editAdapter.notifyDataSetChanged();
			break;
        case R.id.main_selectreverse:
        	editAdapter.reverseSelect(false);
        	editAdapter.notifyDataSetChanged();
        	break;
        case R.id.main_delete_camera:
          // Deleting needs at least one camera and at least one marked in the edit adapter;
          // otherwise a toast explains which is missing.
          if(listAdapter.getCount() > 0){
        	  if(listAdapter.getCountToDel() > 0){
        		  showDelSureDialog();
        	  }
        	else{
        		IpcamClientActivity.this.showToast(R.string.select_del_device);
        	}
          }else{
        	  IpcamClientActivity.this.showToast(R.string.main_plea_addcam);
          }
          break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 comes from onItemClick's live views; result code 2 is expected to carry
		// the camera's "did" so its thumbnail can be reloaded.
		if(requestCode == 2 
		   && resultCode == 2){
			String did = data.getStringExtra("did");
			showPlayLastBmp(did);
		}		
	}

	private void showPlayLastBmp(final String did){
		// Runs off the UI thread because it decodes a file from external storage at
		// ipcam/pic/<did>.jpg; a missing file gives a null bitmap.
		new Thread(){
			@Override
			public void run() {
				File savePhotoSDFile = new File(Environment.getExternalStorageDirectory(),"ipcam/pic");
				String photoURL=new File(savePhotoSDFile,did+".jpg").getAbsolutePath();
				Bitmap bmp = null;
				bmp = BitmapFactory.decodeFile(photoURL);				
				// The adapter cannot be notified from this thread, so a changed image is signalled
				// through MsgHandler's SNAPSHOT case.
				if(listAdapter.UpdateCameraImage(did, bmp)){
					MsgHandler.sendEmptyMessage(SNAPSHOT);
				}
			}
		}.start();
	}
	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_MENU){
			IpcamClientActivity.this.showSureDialog(IpcamClientActivity.this);
			AllVideoCheckActivity.isback = true;
		}
		
		else if(keyCode == KeyEvent.KEYCODE_BACK ){
			Date now = new Date();
			// Example: a press at 0 ms sets timeTag 1; a second press at 2500 ms is within 3000 ms
			// and sends "back", while one at 4000 ms restarts the window instead.
			if(timeTag==0){
				timeOne = now.getTime();
				timeTag = 1;
				showToast(R.string.main_show_back);
			}else if(timeTag==1){
				timeTwo = now.getTime();
				if((timeTwo-timeOne)>3000){
					timeOne = timeTwo;
					timeTag = 1;
					showToast(R.string.main_show_back);
				}else{
					sendBroadcast(new Intent("back")); //退出两个窗口
					timeTag = 0;					
				}
			}
			// Consuming the key keeps the default back handling from finishing the activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Returns the position in ms_arrCamObjs of the camera with the same database id, or -1 for
	 * null or no match; e.g. ids 4, 7, 9 and a camera with id 7 give 1.
	 */
	public static int getDBidBy(CamObj camobj){
		
		if(camobj == null){
			return -1;
		}
		int nIndex = 0;
		for(CamObj obj : ms_arrCamObjs){
			if(obj.getDBId() == camobj.getDBId()){
				return nIndex;
			}
			nIndex++;
		}
		return -1;
	}
	
	//删除摄像机对话框
	private void showDelSureDialog(){
		AlertDialog.Builder myBuilder = null;
		// The theme constructor of AlertDialog.Builder exists only from Honeycomb on.
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB){
			myBuilder = new AlertDialog.Builder(this);
		} else{
			myBuilder = new AlertDialog.Builder(this,AlertDialog.THEME_TRADITIONAL);
		}
		
		myBuilder.setMessage(R.string.del_alert);
		myBuilder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
					// Each DID marked in the edit adapter is deleted from the database first; only
					// on success is it removed from the three in-memory lists and broadcast as
					// type 4.
					ArrayList<String> arrayList = editAdapter.delCamera();
					Intent intent = new Intent("del_add_modify_camera");
					for (int i = 0; i < arrayList.size(); i++) {
						String did=arrayList.get(i);
						if(delCameraFromdb(did)){
							listAdapter.delCamera(did);
							listAdapter.delipcCamera(did);
							listAdapter.delpushCamera(did);
							listAdapter.notifyDataSetChanged();
							if (MoreInformationActivity.imn_listAdapter != null) {
								MoreInformationActivity.imn_listAdapter.notifyDataSetChanged();
							}
							// The same intent is reused for every camera, so putExtra overwrites
							// "cameraid" before each send.
							intent.putExtra("cameraid", did);
							intent.putExtra("type", 4);
							sendBroadcast(intent);
						}
					}
				    editAdapter.notifyDataSetChanged();
			}
		});
		myBuilder.setNegativeButton(R.string.str_cancel, null);
		myBuilder.show();
	}

	/**
	 * These wrappers synchronize on the activity, so database calls from onCreate, the dialog and
	 * the receiver run one at a time.
	 */
	private synchronized boolean delCameraFromdb(String did){
		return helper.deleteCamera(did);
	}
	public synchronized boolean UpdataCamera2db(String oldID,String name,String did,String user,String pwd) {	
		return helper.updateCamera(oldID, name, did, user, pwd);
	}
	
	private synchronized long addCamera2db(String name,String did,String user,String pwd,int prod_id,int ch_count,String group_id,int camera_flag){
		return helper.createCamera(name, did, user,pwd,prod_id,ch_count,group_id,camera_flag);
	}
	
	//初始化摄像机通过查询数据库中的数据
	private void initCameraList(){
		// Columns are read by position 0 to 8 as fetchAllCameras returns them; a null or empty
		// group id is stored as "0".
		Cursor cursor = helper.fetchAllCameras();	
		if(cursor != null){
			while(cursor.moveToNext()){
				long    dbId = cursor.getLong(0);
				String cameraname  = cursor.getString(1);
				String cameraid  = cursor.getString(2);
				String userID  = cursor.getString(3);
				String pwdID = cursor.getString(4);
				int productId = cursor.getInt(5);
				int chs = cursor.getInt(6);
				String group_id = cursor.getString(7);
				int flags = cursor.getInt(8);
				if(group_id == null || group_id.equals("")){
					group_id = "0";
				}
				CamObj camobj = listAdapter.AddCamera( dbId, cameraname, cameraid, userID, pwdID,productId,chs,group_id,flags);
				if(camobj != null){
					camobj.regAVListener(this);
				}
			}
			listAdapter.notifyDataSetChanged();
			// The cursor is closed only when the query returned one.
			cursor.close();
		}
	}
	
	/**
	 * 从数据库读取的摄像机列表，全部连接
	 */
	protected void connectAll(){
		// Called on the UI thread from onCreate and on a worker thread from GetDataTask; the 100
		// ms pause spaces out connection attempts.
		for (CamObj camobj:ms_arrCamObjs) {
			try {
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
			}
			camobj.regAVListener(this);
			camobj.connectDev();
		}
	}
	/**
	 * 筛选出非NVR设备的摄像机列表
	 */
	public void searchChannel(){
		ms_ipcarrCamObjs.clear();
		for (CamObj camObj:ms_arrCamObjs) {
			// Device type 1 is left out here and opens MoreChannelViewActivity in onItemClick.
			if(camObj.getM_nDeviceType() != 1){
				ms_ipcarrCamObjs.add(camObj);
			}
		}
	}
	/**
	 * 筛选出支持消息推送的设备列表
	 */
	public static void searchPushDev(){
		// Static so it can run without an instance; it does nothing until onCreate has created the
		// push list.
		if(ms_pushCamObjs != null){
			ms_pushCamObjs.clear();
			for (CamObj camObj:ms_arrCamObjs) {
				if(camObj.getImnPushFuction() == 1){
					ms_pushCamObjs.add(camObj);
				}
			}
		}
	}	
	
	/**
	 * 所有摄像机全部断开连接
	 */
	protected void disconnectAll(){
		// Iterates the adapter's count and items rather than ms_arrCamObjs.
		int nCount = listAdapter.getCount();
		for (int i = 0; i < nCount; i++) {
			CamObj obj = listAdapter.getOnItem(i);
			obj.disconnectDev();
			obj.unregAVListener(this);
		}
	}
	
	@Override
    protected void onResume() {
        super.onResume();
    }	
	@Override
	protected void onStart() {
		super.onStart();
    	// The null check registers the receiver only once per activity; onDestroy unregisters it.
    	if(receiver == null){
    		receiver = new CameraInfoReceiver();
    		IntentFilter filter = new IntentFilter();
    		filter.addAction("object.ipcam.client.camerainforeceiver");
    		filter.addAction("back");
    		filter.addAction("other");
        	registerReceiver(receiver,filter);
    	}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// isExit stops MsgHandler from reconnecting cameras after teardown.
		isExit = true;
		if(helper != null) {
			helper = null;
		}
		unregisterReceiver(receiver);
		for (CamObj obj:ms_arrCamObjs) {
			obj.unregAVListener(this);
		}
		// The static lists keep their cameras after this; only the connections and listeners are
		// released.
		disconnectAll();
		CamObj.deinitAPI();
		Intent intent = new Intent();
		intent.setClass(this, CallbackService.class);
		stopService(intent);	
		AllVideoCheckActivity.isback = true;		
	}

	/**
	 * 进行编辑操作
	 */
	public void showSetting(final int nPosition){
		// "camobj_index" receives the camera's position in ms_arrCamObjs from getDBidBy, with
		// option 2.
		final CamObj camObj = listAdapter.getItemCamera(nPosition);

		Intent intent = new Intent(this, EditCameraActivity.class);
		intent.putExtra("camera_option",2);
		intent.putExtra("camobj_index",getDBidBy(camObj));
		startActivity(intent);
		this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	/**
	 * 主界面中的广播：添加、修改摄像机，退出程序
	 */
	class CameraInfoReceiver extends BroadcastReceiver{
    	@Override
		public void onReceive(Context context, Intent intent) {	
    	   // "other" only asks the adapter to send statuses; every other action needs
    	   // "camera_option", and the default 0xFFFF means ignore.
    	   if("other".equals(intent.getAction())){
    		   listAdapter.sendCameraStatus();
    	   }else{
	    		int option = intent.getIntExtra("camera_option",0xFFFF);
	        	if(0xffff == option) return;  	

	        	String olddid = intent.getStringExtra("camera_old_id");
        		String name  = intent.getStringExtra("camera_name");
	        	String did   = intent.getStringExtra("cameraid");
	        	String user  = intent.getStringExtra("camera_user");
	        	String pwd   = intent.getStringExtra("camera_pwd");
	    		//添加摄像机
	        	if(option == 1){
	    			name  = intent.getStringExtra("camera_name");
		        	did   = intent.getStringExtra("cameraid");
		        	user  = intent.getStringExtra("camera_user");
		        	pwd   = intent.getStringExtra("camera_pwd");		        	
	    			// Option 1 adds: the camera is connected before the database insert, then gets
	    			// its row id; a null result shows the duplicate-DID toast.
	    			CamObj obj = listAdapter.AddCamera(-1L, name, did, user, pwd, 0, 1, "0", 255);
	    			if(obj != null){
	    				obj.regAVListener(SELF);
	    				listAdapter.notifyDataSetChanged();
	                    //先连接一次
	    				obj.connectDev();
	    				//写入数据库
	                    obj.setDBId(addCamera2db(name, did, user, pwd, 0, 1, "0", 255));
					     if(MoreInformationActivity.imn_listAdapter != null){
						 // Clears the push-camera deletion flag before the push list redraws.
						 CameraListAdapter.isdelpushCamera = false;
						 MoreInformationActivity.imn_listAdapter.notifyDataSetChanged();
		       			}
	    			}else{
	    				IpcamClientActivity.this.showToast(R.string.double_did_show);
	    			}

	    		}else if(option == 2){
		        	// Option 2 updates the adapter by the old DID, then rereads the CamObj at
		        	// index so the database write uses the values the object now holds.
		        	int    index = intent.getIntExtra("camobj_index",-1);
		        	if(index < 0) return;
		        	//先更新CameraListAdapter中的数据
		        	listAdapter.UpdateCamera(olddid, name, did, user, pwd);//这里传入olddid
		        	
		        	CamObj camobj = ms_arrCamObjs.get(index);
		        	name = camobj.getName();
		        	intent.getStringExtra("camera_name");
		        	did = camobj.getDid();
		        	intent.getStringExtra("cameraid");
		        	user = camobj.getUser();
		        	intent.getStringExtra("camera_user");
		        	pwd = camobj.getPwd();
		        	intent.getStringExtra("camera_pwd");
 		        	if(UpdataCamera2db(olddid, name, did, user, pwd)){
 		        		// The second update is keyed by the new DID; the camera reconnects only
 		        		// when that succeeds, and a type 2 broadcast carries both DIDs.
 		        		if(listAdapter.UpdateCamera(did, name, did, user, pwd))
 		        		{
		        			camobj.disconnectDev();
					        camobj.connectDev();
		        			listAdapter.notifyDataSetChanged();		        			
		        		}
		        		editAdapter.modifyCamera(olddid, did, name, user, pwd);
		        		Intent modifyIntent = new Intent("del_add_modify_camera");		
						modifyIntent.putExtra("type",2);
						modifyIntent.putExtra("cameraid",did);
						modifyIntent.putExtra("olddid",olddid);
						modifyIntent.putExtra("name",name);
						sendBroadcast(modifyIntent);
		        	}
	    		}else if(option == 3){
	    			// Option 3 changes only the in-memory camera, with no database write.
	    			olddid = intent.getStringExtra("camera_old_id");
		        	int    index = intent.getIntExtra("camobj_index",-1);
		        	if(index < 0) return;
		        	
		        	CamObj camobj = ms_arrCamObjs.get(index);
		        	name = camobj.getName();
		        	intent.getStringExtra("camera_name");
		        	did = camobj.getDid();
		        	intent.getStringExtra("cameraid");
		        	user = camobj.getUser();
		        	intent.getStringExtra("camera_user");
		        	pwd = camobj.getPwd();
		        	intent.getStringExtra("camera_pwd");
		        	if(listAdapter.UpdateCamera(olddid, name, did, user, pwd)){
		        		// Series-76 cameras are rebooted with isChangeLUser set; MsgHandler
		        		// reconnects them once when status 5 or 8 arrives, while other cameras
		        		// reconnect at once.
		        		if(camobj.getProductSeriesInt() == 76){
		        			camobj.isChangeLUser = true;
		        			camobj.setRebootDevice();
		        		}else{
		        			camobj.disconnectDev();
					        camobj.connectDev();
		        		}
			        			        				        			
	        			listAdapter.notifyDataSetChanged();
	        			if(editAdapter.modifyCamera(olddid, did, name, user, pwd)){
				        	editAdapter.notifyDataSetChanged();	
	        			} 			
		        	}
	            }else if (option == 0xff){ //退出程序   	
	            	// Option 0xff closes this screen after setting AllVideoCheckActivity.isback.
	            	AllVideoCheckActivity.isback = true;
	            	IpcamClientActivity.this.finish();
	            }		
    	}
    	
	}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is ignored; other positions map to adapter index position-1.
		if(position == 0){
			return;
		}
		if(isEdited){  /** 编辑状态下，点击修改设置   */
			if(editAdapter != null){		
				// In edit mode a tap opens AddCameraActivity with option 2 and the camera's
				// current fields.
				CamObj camobj = editAdapter.getItemCamera(position-1);
				String name = camobj.getName();
				String did  = camobj.getDid();
				String user = camobj.getUser();
				String pwd  = camobj.getPwd();
				Intent intent = new Intent(IpcamClientActivity.this, AddCameraActivity.class);
				intent.putExtra("camera_option",2);
				intent.putExtra("camera_name" ,name);
				intent.putExtra("cameraid"    ,did);
				intent.putExtra("camera_user" ,user);
				intent.putExtra("camera_pwd"  ,pwd);
				startActivity(intent);
				this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);	
			}			
		}
		else {//非编辑状态下，点击打开摄像机视频 ，进入视频播放界面		
			CamObj camobj = listAdapter.getOnItem(position-1);//main摄像机列表
			if(camobj == null) return;
			int status  = camobj.getStatus();
			// Status 5 ignores the tap and 11 opens a viewer (device type 1 gets the multi-channel
			// one); any other status starts a connection.
			if(5 == status){
				return;
			}
			if(11 == status){
				if(camobj.getM_nDeviceType() ==1) {
					Intent intent = new Intent(IpcamClientActivity.this,MoreChannelViewActivity.class);
					intent.putExtra("camobj_index",(position-1));
					// Request code 2 makes onActivityResult reload the thumbnail when the viewer
					// returns result 2 with a DID.
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}else{
					Intent intent = new Intent(IpcamClientActivity.this,TouchedViewActivity.class);
					intent.putExtra("turn_nfoucs_type", "camera_list_window");
					intent.putExtra("camobj_index",(position-1));
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			
			}else{
                camobj.connectDev();
			}
		}

	}
	
	/**
	 * Stops both XListView indicators; called from GetDataTask's onPostExecute.
	 */
	private void onLoad() {
		cameraListView.stopRefresh();
		cameraListView.stopLoadMore();
	}
	

	@Override
	public void onRefresh() {	
		new GetDataTask().execute();
	}

	@Override
	public void onLoadMore() {
	}
	
	/**
	 * Pull-to-refresh: onPreExecute starts CallbackService on the UI thread if CamObj.IS_RUN is
	 * false; the worker disconnects all, waits 1.5 s, then reconnects.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!CamObj.IS_RUN) {
				Intent intent = new Intent();
				intent.setClass(IpcamClientActivity.this, CallbackService.class);
				startService(intent);
				CamObj.IS_RUN = true;
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			disconnectAll();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}			
			// With 5 cameras the worker takes about 1.5 s plus 5 x 100 ms before onPostExecute
			// redraws the list.
			connectAll();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
			listAdapter.notifyDataSetChanged();
			IpcamClientActivity.this.onLoad();
			super.onPostExecute(result);
		}
	}

	/**
	 * Left empty: this screen uses only updateMsg from IAVListener.
	 */
	@Override
	public void updateFrameInfo(Object cam, int nWidth, int nHeight) {
	}

	@Override
	public void updateFrameTimestamp(Object cam, long timestampSec,
			long timestampMs, int userCustom) {			
	}		
	
	@Override
	public void updateBmpFrame(Object cam, byte[] jpeg, Bitmap bmp) {
		
	}

	@Override
	public void updateMsg(Object cam, int type, byte[] data, int dataLen, int param) {
		System.out.println("TouchedViewActivity bmp:"+type);	
		CamObj camobj = (CamObj)cam;
		if(type == SEP2P_AppSDK.SEP2P_MSG_SNAP_PICTURE_RESP){	
			System.out.println("TouchedViewActivity bmp handle");	
		 	// Only the first dataLen bytes are decoded; an undecodable snapshot is dropped.
		 	Bitmap bmp =  BitmapFactory.decodeByteArray(data,0,dataLen);
			if(bmp == null) return;
			if(listAdapter.UpdateCameraImage(camobj.getDid(), bmp)){
				MsgHandler.sendEmptyMessage(SNAPSHOT);
			}
		}
		else if(type == SEP2P_AppSDK.SEP2P_MSG_CONNECT_STATUS){
			// The camera travels in msg.obj so the handler can read its status on the UI thread.
			Message msg = MsgHandler.obtainMessage();
			msg.what = type;
			msg.obj = camobj;
			MsgHandler.sendMessage(msg);			
		}
	}
	
    /**
     * Created during field initialization on the main thread, so handleMessage runs on the UI
     * thread.
     */
    private Handler MsgHandler = new Handler(){	
		@Override
		public void handleMessage(Message msg) {					
				switch(msg.what){				
					case SNAPSHOT:
						listAdapter.notifyDataSetChanged();
						break;
					case SEP2P_AppSDK.SEP2P_MSG_CONNECT_STATUS:
						CamObj obj = (CamObj)msg.obj;
						int nStatus = obj.getStatus();
						String strDid = obj.getDid();
						
						System.out.println("CameraListAdapter onCreate msgParam 1="+nStatus);	
						Intent intent = new Intent("camera_status_change");
						// Other screens get the camera's position in ms_arrCamObjs through
						// "camera_status_change".
						intent.putExtra("camobj_index", getDBidBy(obj));
						sendBroadcast(intent);
						// Status 5 or 8 disconnects; a series-76 camera flagged by receiver option
						// 3 reconnects once and the flag clears. Status 7 or 3 reconnects unless
						// the activity is gone.
						if(nStatus == 5
						   || 	nStatus == 8){
							obj.disconnectDev();
							if(obj.getProductSeriesInt() == 76){
					        	if(obj.isChangeLUser){
					        		obj.connectDev();
					        		obj.isChangeLUser = false;
					        	}
			        		}
						}else if(nStatus == 7
								|| nStatus == 3){
							if(!isExit){
								obj.connectDev();
							}
						}
						listAdapter.notifyDataSetChanged();
						System.out.println("CameraListAdapter onCreate msgParam 2="+nStatus);	
						break;				   
					default:
						break;
				}
		}		
	};
	@Override
	public int onIMNMsgCallback(int nType, byte[] pBuf, int nParam1,int nParam2) {
		// Type 5 is parsed as a token query ack; on result 0 the token is saved under DID +
		// "token" in CamObj.SHARE_TOKEN. commit writes synchronously, and the method returns 0 in
		// all cases.
		if (nType == 5) {
			MSG_QUERYTOKEN_ACK ack = new MSG_QUERYTOKEN_ACK(pBuf);
			if (ack.get_nResult() == 0) {
				String strDID = ack.get_chDID();
				pTokenPublished = ack.get_chPublishToken();
				SharedPreferences sp = getSharedPreferences(CamObj.SHARE_TOKEN, Context.MODE_APPEND);
            	SharedPreferences.Editor spe = sp.edit(); 
                spe.putString(strDID+"token", pTokenPublished);
                spe.commit();

			}
		}
		return 0;
	}
	/**
	 * Dialog without a title that shows the bundled privacy HTML asset in a WebView with
	 * JavaScript enabled.
	 */
	public class SafeHomePrivacyDialog extends Dialog{
		public WebView privacy_webview = null;
		public SafeHomePrivacyDialog (Context context){
			super(context);
		}
		public SafeHomePrivacyDialog (Context context, int theme){
			super(context, theme);
		}
		@Override
		protected void onCreate(Bundle savedInstanceState){
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.safehome_policy_dialog);
			privacy_webview = findViewById(R.id.safehome_policy_webview);
			//allow js
			privacy_webview.getSettings().setJavaScriptEnabled(true);	
			String privacyString = "file:///android_asset/SafeHomePrivacyPolice.html";
			privacy_webview.loadUrl(privacyString);
		}
	}
  }
