/*
 * Shows one camera's user accounts in three swipe-to-delete lists, one each for admin, guest and
 * viewer, and sends add, edit and delete commands for them to the camera. On start it asks the
 * camera object for its user table and shows a ten-second countdown dialog. The SDK callback onMsg
 * rebuilds the three lists from the reply and posts PARAMS to mHandler, which closes the dialog,
 * resizes the lists and refreshes the adapters. Add, edit and delete requests arrive as broadcasts
 * to UserBroadCastReceiver, which calls setUserInfo2. The camera's reply becomes a SUCCESS or
 * FAILED message, and a success asks for the user table again.
 */
package obvarex.p2pwificam.client;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.example.samplesep2p_appsdk.CallbackService;
import com.example.samplesep2p_appsdk.CamObj;
import com.p2p.MSG_GET_USER_INFO2_RESP;
import com.p2p.SEP2P_AppSDK;
import com.p2p.USER_INFO;
import com.utility.Convert;

import obvarex.p2pipcam.adapter.UserListAdapter;
import obvarex.p2pipcam.utils.DataBaseHelper;
import obvarex.p2pipcam.utils.LanguageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself for SDK messages in findView and unregisters in onDestroy, so onMsg only runs
 * while the screen exists.
 */
public class UserListActivity extends BaseActivity implements CallbackService.IMsg{
	
	public SwipeMenuListView admin_listview;
	public SwipeMenuListView guest_listview;
	private Button user_list_back = null;
	private Button user_list_add = null;
	public SwipeMenuListView visitor_listview = null;
	public UserListAdapter more_item_register_admin_adapter = null;
	public UserListAdapter more_item_register_guest_adapter = null;
	public UserListAdapter more_item_register_visitor_adapter = null;
	/**
	 * Rows with this uid, or with the logged-in user's uid, are refused by the admin list's
	 * swipe-delete.
	 */
	public static final int ADMIN_UID = 10_001;
	/**
	 * Shared scratch fields, overwritten by both the receiver and onMsg; the SUCCESS branch of
	 * mHandler later reads userName and userPwd from here.
	 */
	public int userRole=0;
    public String userName="";
    public String userPwd="";
    public String olduserName="";
    public int userPosition=0;
    public int userUid=0;
    public int  totaluserCount=0;
    public int  curuserRoleId=0;
    public int  nCurUserID=0;
    
	/**
	 * Message codes for mHandler; FAILED and SUCCESS are 0 and 1, and PARAMS (7) is the
	 * list-refresh code.
	 */
	public final int FAILED=0;
	public final int SUCCESS=1;
	/**
	 * Broadcast actions the receiver listens for; the string constants that follow serve both as
	 * intent extra keys and as keys in each row map.
	 */
	public static final String ADD_USER="add_user";
	public static final String EDIT_USER="edit_user";
	public static final String DEL_USER="del_user";
	public static final int PARAMS=7;
	public static final String USER_ROLE="user_role";
	public static final String USER_NAME="user_name";
	public static final String USER_PWD="user_pwd";
	public static final String OLD_USER_NAME="old_user_name";
	public static final String USER_POSITION="user_position";
	public static final String USER_UID="user_uid";
	public static final String CUR_USER_UID="cur_user_uid";
	public static final String USER_ADD_DEL="user_add_del";
	/**
	 * Values of nAddDel, copied from the camera object; they decide whether the add button is
	 * shown.
	 */
	public static final int AddDelDisEnabled = 0;
	public static final int AddDelEnabled = 1;
	private int m_curIndex = -1;
	private CamObj m_curCamObj = null;
	private String strDID = null;
	/**
	 * Static, so it is still set when the screen returns from the edit or add page; onStart then
	 * reloads the table. onDestroy clears it.
	 */
	public static boolean isTurnOtherPage =  false;

	/**
	 * The adapters are built on these same list objects, so they are cleared and refilled in place
	 * and never reassigned.
	 */
	public List<Map<String, String>> adminList = new ArrayList<Map<String, String>>();  //创建存放list<map<键，值>>的对象adminList；
	public List<Map<String, String>> guestList = new ArrayList<Map<String, String>>();  //创建存放list<map<键，值>>的对象guestList；
	public List<Map<String, String>> viewerList = new ArrayList<Map<String, String>>();  //创建存放list<map<键，值>>的对象viewerList；
	public Map<String, String> adminMap = null;
	public Map<String, String> guestMap = null;
	public Map<String, String> viewerMap = null;
	public UserBroadCastReceiver  userBroadCastReceiver = null;
	public ProgressDialog user_progressDialog = null;
	public DataBaseHelper helper = null;
	public boolean isEdit = false;
	public int nAddDel = AddDelDisEnabled;
	public TextView user_list_textview = null;
	public boolean isCurUser = false;

	/**
	 * Seconds left in the wait countdown; cancelDialog puts it back to 10.
	 */
	int count = 10;
	/**
	 * Each run shows the dialog with the seconds left, reposts itself one second later and
	 * decrements. Trace: the first run shows 10 and leaves 9; the tenth run shows 1 and leaves 0,
	 * so it cancels the dialog, removes the repost it just queued, resets to 10 and shows the
	 * timeout toast.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			user_progressDialog.setMessage(getResources().getString(R.string.user_getparams)  + "(" + count + getResources().getString(R.string.str_second) + ")");
			user_progressDialog.show();
			mHandler.postDelayed(runnable, 1000);
			count--;
			if(count  <= 0 ){
				if(user_progressDialog!=null){
					user_progressDialog.cancel();
					mHandler.removeCallbacks(runnable);
					count = 10;
				}
				showToast(R.string.user_getparams_failed);
			}
		}
	
	};
	/**
	 * getDataFromOther must run before findView, which needs m_curCamObj and nAddDel. The window
	 * feature must be requested before setContentView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getDataFromOther();
		this  .requestWindowFeature (Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_list);	
		findView();
	}

	/**
	 * The null check registers the receiver only once per instance. API 33 and above need an
	 * explicit export flag, so that branch passes RECEIVER_NOT_EXPORTED.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if(userBroadCastReceiver  == null ){
			userBroadCastReceiver = new UserBroadCastReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(ADD_USER);  //添加用户
			filter.addAction(EDIT_USER);  //编辑用户
			filter.addAction(DEL_USER);  //删除用户
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(userBroadCastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(userBroadCastReceiver,filter);
			}
		}
		
		// The first request is made in findView. This one reloads after a visit to the edit or add
		// page, restarting the countdown too. The flag is not cleared here, so every later onStart
		// reloads.
		if(isTurnOtherPage  && m_curCamObj != null ) {
			mHandler.post(runnable);
			m_curCamObj.getUserInfo2();
		}
			
	}
	/**
	 * Picks the camera from the shared array by the "camobj_index" extra, with 0 as the default,
	 * and caches its DID for filtering callbacks and its add/delete permission.
	 */
	public void getDataFromOther(){
		m_curIndex = this.getIntent().getIntExtra("camobj_index", 0);
		if (m_curIndex >= 0) {
			m_curCamObj = IpcamClientActivity.ms_arrCamObjs.get(m_curIndex);
		}
		if(m_curCamObj != null){
			strDID = m_curCamObj.getDid();
			nAddDel = m_curCamObj.getnDelAdd();
		}
	}
	/**
	 * Resets the static flag so a new instance does not reload at once on its first start, and
	 * stops the countdown before the receiver and callback are removed.
	 */
	@Override
	protected void onDestroy() {
		isTurnOtherPage =  false;
		cancelDialog();
		if(userBroadCastReceiver != null){
			unregisterReceiver(userBroadCastReceiver );
			userBroadCastReceiver  = null;
		}
		CallbackService.unregIMsg(this);
		super.onDestroy();
	}
	/**
	 * Needs user_progressDialog to be built, which findView does. Removing the runnable stops the
	 * countdown even if it never timed out.
	 */
	public void cancelDialog() {
		if (user_progressDialog.isShowing()) {
			user_progressDialog.cancel();
		}
		mHandler.removeCallbacks(runnable);
		count = 10;
	}
	/**
	 * Binds views, adapters, click and swipe handlers, and starts the first user-table request.
	 */
	public void findView(){
		user_list_textview = findViewById(R.id.user_list_title);
		if (LanguageUtil.isPt(this)) {
			user_list_textview.setTextSize(15);
		}
		helper = DataBaseHelper.getInstance(UserListActivity.this);
		admin_listview = findViewById(R.id.adminlistview);
		guest_listview = findViewById(R.id.guestlistview);
		visitor_listview = findViewById(R.id.visitorlistview);
        // Registering before getUserInfo2 is sent means the reply cannot arrive before the
        // activity listens.
        CallbackService.regIMsg(this);
        user_progressDialog = new ProgressDialog(UserListActivity.this);
	    mHandler.post(runnable);
		
		if(m_curCamObj != null ) m_curCamObj.getUserInfo2();
		// Each adapter wraps the activity's own list, so onMsg's changes appear after
		// notifyDataSetChanged.
		more_item_register_admin_adapter = new UserListAdapter(UserListActivity.this, adminList);
		more_item_register_guest_adapter = new UserListAdapter(UserListActivity.this, guestList);
		more_item_register_visitor_adapter = new UserListAdapter(UserListActivity.this, viewerList);
		admin_listview.setAdapter(more_item_register_admin_adapter);
		guest_listview.setAdapter(more_item_register_guest_adapter);
		visitor_listview.setAdapter(more_item_register_visitor_adapter);
		more_item_register_admin_adapter.notifyDataSetChanged();
	    // Opens the edit page for an admin row. Only this list also passes the logged-in user's
	    // uid, as a string in CUR_USER_UID.
	    admin_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(UserListActivity.this,EditUserActivity.class);
				isTurnOtherPage =  true;
				intent.putExtra(USER_NAME,adminList.get(position).get(USER_NAME));
				intent.putExtra(USER_PWD,adminList.get(position).get(USER_PWD));
				intent.putExtra(USER_POSITION,position);
				intent.putExtra(USER_UID,""+ adminList.get(position).get(USER_UID));
				intent.putExtra(USER_ROLE, CamObj.X_ROLE_ID_ADMIN);
				intent.putExtra(CUR_USER_UID,""+ nCurUserID);
				intent.putExtra(USER_ADD_DEL,nAddDel);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			
		});
		guest_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(UserListActivity.this,EditUserActivity.class);
				isTurnOtherPage = true;
				intent.putExtra(USER_NAME,guestList.get(position).get(USER_NAME));
				intent.putExtra(USER_PWD,guestList.get(position).get(USER_PWD));
				intent.putExtra(USER_POSITION,position);
				intent.putExtra(USER_UID,guestList.get(position).get(USER_UID));
				intent.putExtra(USER_ROLE,  CamObj.X_ROLE_ID_GUEST);
				intent.putExtra(USER_ADD_DEL,nAddDel);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			
		});
		visitor_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			     Intent intent = new Intent(UserListActivity.this,EditUserActivity.class);
			     isTurnOtherPage = true;
			     intent.putExtra(USER_NAME,viewerList.get(position).get(USER_NAME));
			     intent.putExtra(USER_PWD,viewerList.get(position).get(USER_PWD));
			     intent.putExtra(USER_POSITION,position);
			     intent.putExtra(USER_UID,viewerList.get(position).get(USER_UID));
			     intent.putExtra(USER_ROLE, CamObj. X_ROLE_ID_USER);
			     intent.putExtra(USER_ADD_DEL,nAddDel);
			     startActivity(intent);
			     overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			
		});
		// One shared creator gives every row of all three lists a single red delete item, 80 dp
		// wide.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				openItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				openItem.setWidth(dp2px(80));
				openItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(openItem);
			}
		};
		admin_listview.setMenuCreator(creator);
		guest_listview.setMenuCreator(creator);
		visitor_listview.setMenuCreator(creator);
		
		admin_listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			// Only one menu item exists, so index is ignored. Integer.parseInt throws if the row
			// has no uid.
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// delete
				if(Integer.parseInt(adminList.get(position).get(USER_UID)) != ADMIN_UID && Integer.parseInt(adminList.get(position).get(USER_UID)) != nCurUserID){
					deladminUser(position);
				}else{
					showToast(R.string.this_user_no_delete);
				}
			}
		});
		
		// Guest and viewer rows have no protected uid check and are deleted directly.
		guest_listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// delete
				delguestUser(position);
			}
		});
		
		visitor_listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// delete
				delviewerUser(position);
			}
		});
		
		user_list_back = findViewById(R.id.user_list_back);
		user_list_add = findViewById(R.id.user_list_add);
		user_list_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserListActivity.this.finish();
			}
		});
		// The add page is opened without extras; its result comes back as an ADD_USER broadcast.
		user_list_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_add = new Intent(UserListActivity.this,AddUserActivity.class);
				isTurnOtherPage = true;
				startActivity(intent_add);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
		// Any other nAddDel value leaves the button as the layout defines it.
		if (nAddDel == AddDelDisEnabled) {
			user_list_add.setVisibility(View.INVISIBLE);
		} else if (nAddDel == AddDelEnabled) {
			user_list_add.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Converts dp to whole pixels for the screen density; for example, 80 dp at density 2.0 gives
	 * 160 px, with the fraction cut off by the int cast.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	
	/**
	 * Sends operation 2 with the row's name, password, role and uid, and then removes the row
	 * through the adapter at once, without waiting for the camera's reply. PARAMS then redraws.
	 * The literal keys are the same strings as USER_NAME, USER_PWD, USER_ROLE and USER_UID.
	 */
	public  void  deladminUser(int position){
			m_curCamObj.setUserInfo2(1, 2, adminList.get(position).get("user_name"), adminList.get(position).get("user_pwd"), Integer.parseInt(adminList.get(position).get("user_role")),Integer.parseInt(adminList.get(position).get("user_uid")));
			more_item_register_admin_adapter.delUser(adminList.get(position).get("user_name"),Integer.parseInt(adminList.get(position).get("user_uid")));
			mHandler.sendEmptyMessage(PARAMS);
	}
	public  void  delguestUser(int position){
		m_curCamObj.setUserInfo2(1, 2, guestList.get(position).get("user_name"), guestList.get(position).get("user_pwd"), Integer.parseInt(guestList.get(position).get("user_role")),Integer.parseInt(guestList.get(position).get("user_uid")));
		more_item_register_guest_adapter.delUser(guestList.get(position).get("user_name"),Integer.parseInt(guestList.get(position).get("user_uid")));
		mHandler.sendEmptyMessage(PARAMS);
	}
	public  void  delviewerUser(int position){
		m_curCamObj.setUserInfo2(1, 2, viewerList.get(position).get("user_name"), viewerList.get(position).get("user_pwd"), Integer.parseInt(viewerList.get(position).get("user_role")),Integer.parseInt(viewerList.get(position).get("user_uid")));
		more_item_register_visitor_adapter.delUser(viewerList.get(position).get("user_name"),Integer.parseInt(viewerList.get(position).get("user_uid")));
		mHandler.sendEmptyMessage(PARAMS);
	}
	
	@Override
	public void onMsg(String did, int msgType, byte[] data, int nLength, int channel) {
			// Ignores messages for other cameras. did is checked for null before equals is called
			// on it.
			if (null == did || !strDID.equals(did))
				return;
			
		  if(msgType == SEP2P_AppSDK.SEP2P_MSG_GET_USER_INFO2_RESP){
			  // The reply is parsed on the callback thread. Everything that touches the lists and
			  // adapters runs on the UI thread.
			  MSG_GET_USER_INFO2_RESP resp = new MSG_GET_USER_INFO2_RESP(data);
			  // the adapters show these lists: refill them and notify on the UI thread, in one go
			  runOnUiThread(new Runnable() { public void run() {
			  // The loop trusts the reported user count and indexes arrUserInfo up to it.
			  totaluserCount = resp.getnUserNum();
			  curuserRoleId = resp.getnCurRoleID();
			  nCurUserID =  resp.getnCurUserID();
			  USER_INFO[] arrUserInfo = resp.getArrUserInfo();
			  if(adminList != null ) adminList.clear();
			  if(viewerList != null ) viewerList.clear();
			  if(guestList != null ) guestList.clear();
			  for(int i = 0;i < totaluserCount; i++){
				userName = arrUserInfo[i].getUserName();
				userPwd= arrUserInfo[i].getUserPwd();
				userRole = arrUserInfo[i].getnUserRoleID();
				userUid = arrUserInfo[i].getnUserID();
				// A role matching none of the three constants is dropped from all lists.
				if(userRole == CamObj.X_ROLE_ID_ADMIN){
					   adminMap = new HashMap<String,String>(); //创建计入list的map对象adminMap；
					   adminMap.put(USER_NAME, userName);
					   adminMap.put(USER_PWD, userPwd);
					   adminMap.put(USER_ROLE,CamObj.X_ROLE_ID_ADMIN+"");
					   // The second put on USER_ROLE replaces the first, so the map keeps the
					   // reported role.
					   adminMap.put(USER_ROLE,userRole+"");
					   adminMap.put(USER_UID, userUid+"");
					   adminMap.put(CUR_USER_UID,nCurUserID+"");
					   adminList.add(adminMap);
				 }
				if(userRole == CamObj.X_ROLE_ID_GUEST){
					   guestMap = new HashMap<String,String>();
					   guestMap.put(USER_NAME, userName);
					   guestMap.put(USER_PWD, userPwd);
					   guestMap.put(USER_UID, userUid+"");
					   guestMap.put(USER_ROLE,CamObj.X_ROLE_ID_GUEST+"");
					   guestMap.put(USER_ROLE,userRole+"");
					   guestList.add(guestMap);
				 }
				if(userRole == CamObj.X_ROLE_ID_USER){
					   viewerMap = new HashMap<String,String>();
					   viewerMap.put(USER_NAME, userName);
					   viewerMap.put(USER_PWD, userPwd);
					   viewerMap.put(USER_UID, userUid+"");
					   viewerMap.put(USER_ROLE,userRole+"");
					   viewerMap.put(USER_ROLE,CamObj. X_ROLE_ID_USER+"");
					   viewerList.add(viewerMap);
				}
			  }
			  // dispatchMessage calls handleMessage at once on this thread, which is already the
			  // UI thread, so the lists are redrawn before this runnable returns.
			  mHandler.dispatchMessage(mHandler.obtainMessage(PARAMS));
			  }});
		  }
	   // Reply layout as read here: result in byte 0, sub-type in byte 1, reason in byte 2, and a
	   // four-byte little-endian user id from offset 16.
	   if(msgType == SEP2P_AppSDK.SEP2P_MSG_SET_USER_INFO2_RESP){
		   byte[] nResultBuf = new byte[1];
		   byte[] subTypeBuf = new byte[1];
		   byte[] nReasonBuf = new byte[1];
		   byte[] nUserIDBuf=  new byte[4];
		   System.arraycopy(data, 0, nResultBuf, 0, nResultBuf.length);
		   System.arraycopy(data, 1, subTypeBuf, 0, subTypeBuf.length);
		   System.arraycopy(data, 2, nReasonBuf, 0, nReasonBuf.length);
		   System.arraycopy(data, 16, nUserIDBuf, 0, nUserIDBuf.length);
		   int nResult = Convert.byteArrayToInt_Little(nResultBuf);
		   int subType = Convert.byteArrayToInt_Little(subTypeBuf);
		   int nReason = Convert.byteArrayToInt_Little(nReasonBuf);
		   userUid =  Convert.byteArrayToInt_Little(nUserIDBuf);
			// A result byte equal to FAILED (0) posts SUCCESS, and any other value posts FAILED.
			if(data!=null ){
				if(nResult == FAILED ){
					mHandler.sendEmptyMessage(SUCCESS);   //设置成功
				 }else {
				    mHandler.sendEmptyMessage(FAILED);  //设置失败
				 } 
			 }
		}
	
		
}
	/**
	 * 设置ListView高度随子条目的增多而增高
	 * @param mListView
	 */
	public void setListViewHeightBasedOnChildren(UserListAdapter listAdapter,SwipeMenuListView mListView) {
		// 获取ListView对应的Adapter
		if (listAdapter == null) {
			return;
		}
		// Fixes the list height to the sum of every row's measured height plus one divider between
		// each pair. Example: three 60 px rows with 2 px dividers give 180 + 2×2 = 184 px. With no
		// rows the sum is 0 and the divider term is minus one divider height.
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View mListItem = listAdapter.getView(i, null, mListView);
			// measure(0, 0) passes UNSPECIFIED for both sides, so each row reports its natural
			// size.
			mListItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += mListItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = mListView.getLayoutParams();
		params.height = totalHeight
				+ (mListView.getDividerHeight() * (listAdapter.getCount() - 1));
		// The cast requires the list's parent to supply margin layout params. The margins are 10
		// px on each side.
		ViewGroup.MarginLayoutParams params2 = ((ViewGroup.MarginLayoutParams) params);
		//int left, int top, int right, int bottom
		params2.setMargins(10, 10, 10, 10);
		mListView.setLayoutParams(params);
	}
	
/**
 * Inner class, so it reads and writes the activity's shared fields and calls its camera object
 * directly.
 */
class UserBroadCastReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Role, name, password, old name and position are overwritten on every broadcast. The uid
		// and the current-user uid keep their previous values when their extras are missing.
		userRole =  intent.getIntExtra(USER_ROLE, 0);
		userName =  intent.getStringExtra(USER_NAME);
		userPwd = intent.getStringExtra(USER_PWD);
		olduserName =  intent.getStringExtra(OLD_USER_NAME);
		userPosition = intent.getIntExtra(USER_POSITION, 0);
		if(intent.getStringExtra(USER_UID) != null){
			userUid = Integer.parseInt(intent.getStringExtra(USER_UID));
		}
		if(intent.getStringExtra(CUR_USER_UID) != null){
			nCurUserID = Integer.parseInt(intent.getStringExtra(CUR_USER_UID));
		}
		// Add sends operation 1 with uid 0. The map built here is not put in any list; the new row
		// appears when the success reply triggers a new user-table request.
		if(action.equals(ADD_USER)){
			if(userRole == CamObj. X_ROLE_ID_ADMIN){
				adminMap = new HashMap<String,String>(); //创建计入list的map对象adminMap；
				adminMap.put(USER_NAME, userName);
				adminMap.put(USER_PWD, userPwd);
				adminMap.put(USER_ROLE, userRole+"");
				m_curCamObj.setUserInfo2(1, 1, userName, userPwd, userRole,0);
				adminMap.put(USER_UID, userUid+"");
			 }
			if(userRole ==  CamObj. X_ROLE_ID_GUEST){
				guestMap = new HashMap<String,String>();
				guestMap.put(USER_NAME, userName);
				guestMap.put(USER_PWD, userPwd);
				guestMap.put(USER_ROLE, userRole+"");
				m_curCamObj.setUserInfo2(1, 1, userName, userPwd, userRole,0);
				guestMap.put(USER_UID, userUid+"");
			 }
			if(userRole ==  CamObj. X_ROLE_ID_USER){
				viewerMap = new HashMap<String,String>();
				viewerMap.put(USER_NAME, userName);
				viewerMap.put(USER_PWD, userPwd);
				viewerMap.put(USER_ROLE, userRole+"");
				m_curCamObj.setUserInfo2(1, 1, userName, userPwd, userRole,0);
				viewerMap.put(USER_UID, userUid+"");
			}
		mHandler.sendEmptyMessage(PARAMS);
		}
	// Editing the logged-in account also updates the stored credentials and the camera object
	// before the command is sent. isCurUser then makes the SUCCESS handler announce the change and
	// close this screen.
	if(action.equals(EDIT_USER)){
			isEdit = true;
			if (nCurUserID == userUid) {
				isCurUser = true;
				helper.updateCameraUser(m_curCamObj.getDid(), userName, userPwd);
				m_curCamObj.setUser(userName);
				m_curCamObj.setPwd(userPwd);
			}
		if(userRole == CamObj. X_ROLE_ID_ADMIN){
			m_curCamObj.setUserInfo2(1, 3, userName, userPwd, userRole,userUid);
		}
		if(userRole ==  CamObj. X_ROLE_ID_GUEST){
			m_curCamObj.setUserInfo2(1, 3, userName, userPwd, userRole,userUid);
		}
		if(userRole ==  CamObj. X_ROLE_ID_USER){
			m_curCamObj.setUserInfo2(1, 3, userName, userPwd, userRole,userUid);
		}
	    mHandler.sendEmptyMessage(PARAMS);
	}
	// Delete sends operation 2 and removes the row from the adapter that matches the role.
	if(action.equals(DEL_USER)){
		if(userRole == CamObj. X_ROLE_ID_ADMIN){
			m_curCamObj.setUserInfo2(1, 2, userName, userPwd, userRole,userUid);
			more_item_register_admin_adapter.delUser(userName,userUid);
		}
		if(userRole ==  CamObj. X_ROLE_ID_USER){
			m_curCamObj.setUserInfo2(1, 2, userName, userPwd, userRole,userUid);
			more_item_register_visitor_adapter.delUser(userName,userUid);
		}
		if(userRole ==  CamObj. X_ROLE_ID_GUEST){
			m_curCamObj.setUserInfo2(1, 2, userName, userPwd, userRole,userUid);
			more_item_register_guest_adapter.delUser(userName,userUid);
		}
		mHandler.sendEmptyMessage(PARAMS);
	}
	}
 }
/**
 * The no-argument Handler uses the looper of the thread that builds the activity, so handleMessage
 * runs on the UI thread.
 */
Handler mHandler = new Handler(){   
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Every reply ends the countdown first.
		case SUCCESS: {
			cancelDialog();
			if (isEdit) {
				if (isCurUser) {
					// After editing the logged-in account, the new credentials are sent in a
					// broadcast with option 3 and this camera's index, posted 1 ms later. "myback"
					// is broadcast at once and the activity finishes.
					final Intent cameraInfoIntent = new Intent("object.ipcam.client.camerainforeceiver");
					cameraInfoIntent.putExtra("cameraid", m_curCamObj.getDid());
					cameraInfoIntent.putExtra("camera_user", userName);
					cameraInfoIntent.putExtra("camera_pwd", userPwd);
					cameraInfoIntent.putExtra("camera_old_id", m_curCamObj.getDid());
					cameraInfoIntent.putExtra("camera_option", 3);
					cameraInfoIntent.putExtra("camobj_index", m_curIndex);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							UserListActivity.this.sendBroadcast(cameraInfoIntent);
						}
					}, 1);
					sendBroadcast(new Intent("myback"));
					finish();
					isEdit = false;
					isCurUser = false;
				}
			}
			// The product series string "L" chooses which success text is shown.
			if (m_curCamObj.getProductSeriesStr().equals("L")) {
				showToast(R.string.user_set_success);
			}else{
				showToast(R.string.m_user_setting_success);
			}
			// Asks again for the user table so the lists show what the camera now stores.
			m_curCamObj.getUserInfo2();
			break;
		}
		case FAILED:
			cancelDialog();
			showToast(R.string.user_set_failed);
			break;
		// Heights are set from the adapters' current counts before each list is told to redraw.
		case PARAMS:{
			 cancelDialog();
			 setListViewHeightBasedOnChildren(more_item_register_admin_adapter,admin_listview);
			 more_item_register_admin_adapter.notifyDataSetChanged();
			 setListViewHeightBasedOnChildren(more_item_register_guest_adapter,guest_listview);
			 more_item_register_guest_adapter.notifyDataSetChanged();
			 setListViewHeightBasedOnChildren(more_item_register_visitor_adapter,visitor_listview);
			 more_item_register_visitor_adapter.notifyDataSetChanged();
			break;
		}
		default:
			break;
		}
	};
 };

}
