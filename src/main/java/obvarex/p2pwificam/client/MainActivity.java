/*
 * Hosts a five-tab bottom bar and swaps each tab's screen into a container by running the tab's
 * activity through the LocalActivityManager, and it routes push messages received through
 * IMsgTravel into stored alarm logs and a status-bar notification. Touches on a tab go through
 * onTouch, which reads tabPosition to know which tab to grey out, then calls ShowScreen. A push
 * arrives in onTextMessage as JSON, which fills the receive_* fields before getReceiveType turns
 * the alarm bitmask into text and getNotification looks up the camera name, writes the log and
 * posts the notification. onCreate must run findView before setListener and the first screen,
 * because both use the views it looks up; onDestroy undoes the receiver, the IMsgTravel
 * registration, the camera connections and the callback service.
 */
package obvarex.p2pwificam.client;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.example.samplesep2p_appsdk.CallbackService;
import com.example.samplesep2p_appsdk.CamObj;
import com.tencent.android.tpush.XGPushConfig;

import obvarex.p2pipcam.adapter.MoreListAdapter;
import obvarex.p2pipcam.utils.DataBaseHelper;
import obvarex.p2pipcam.utils.LanguageUtil;
import obvarex.p2pwificam.client.other.AllVideoCheckActivity;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ActivityGroup implements View.OnTouchListener,IMsgTravel{
	/**
	 * Bottom-bar tab containers; each one gets this activity as its touch listener in setListener.
	 */
	private LinearLayout layoutVidicon = null;//本地设备图标
	private LinearLayout layoutAlarm = null;//报警
	private LinearLayout layoutPic = null;//图片
	private LinearLayout layoutAbout = null;//关于
	private LinearLayout layoutVid = null;//视频
	private LinearLayout layoutMore = null;
	private ImageView imageView_about,imageView_alarm,imageView_pic,imageView_vido = null;
	private TextView textView_about,textView_alarm,textView_pic,textView_vido = null;
	/**
	 * Currently selected tab: 1 devices, 2 alarm, 3 pictures, 4 video, 5 about/more. onTouch reads
	 * it to reset the old tab before it overwrites it.
	 */
	private int tabPosition = 1;
	
	/**
	 * Receives the decor view of whichever embedded tab activity is shown; its children are
	 * replaced on each tab switch.
	 */
	private LinearLayout container = null;
	private MyBroadCast receiver = null;
    //////////////////////////////////
 	private int timeTag = 0;
 	private long timeOne = 0;
 	private long timeTwo = 0;
 	
	private DataBaseHelper baseHelper = null;
	//////////////////////////////////
 	public String phone_serise = "";///手机系统
 	/**
 	 * Alarm type bit flags, tested with a bitwise AND against the "atype" value of a push message
 	 * in getReceiveType.
 	 */
 	public int INFO_TYPE_NONE = 0x0000;
 	public int INFO_TYPE_ALARM_IO_IN = 0x0001;
 	public int INFO_TYPE_ALARM_MD = 0x0002 ;
 	public int INFO_TYPE_ALARM_AUDIO = 0x0004;
 	public int INFO_TYPE_ALARM_CLICK = 0x0008;
 	public int INFO_TYPE_ALARM_UART_PORT = 0x0010;
 	public int INFO_TYPE_P2P_ONOFFLINE = 0x1000;//设备离线通知标志
 	public int INFO_TYPE_ADV_URL = 0x2000;////射频广告 
 	//////////////////////////////////	
 	public static int showMsgCount = 0;//报警总条数值
 	/////////////////////////////////
 	public String  receive_did;
 	public long  receive_posttime;
 	public String  receive_atType;
 	
 
	/**
	 * Sets up the window, views and listeners, shows the devices tab, and registers for the "back"
	 * broadcast and for push messages.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The window feature must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		XGPushConfig.enableDebug(this, true);
		setContentView(R.layout.main);

		phone_serise = android.os.Build.MANUFACTURER;
		
        findView();
		baseHelper = DataBaseHelper.getInstance(this);
 		setListener();
 		// Shows tab 1 and passes it any device id, user and password extras that came with the
 		// launch intent.
 		ShowScreenWhenCreate(IpcamClientActivity.class);
 		
		if(IpcamClientActivity.listAdapter != null){
			IpcamClientActivity.listAdapter.notifyDataSetChanged();
		}
			 		
 		//注册监听广播	
		receiver = new MyBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("back");
		registerReceiver(receiver, filter); 	
		// From here on, push text messages are delivered to onTextMessage on this instance until
		// onDestroy clears the holder.
		IMsgTravel.Holder.current = this;
	}
	

	/**
	 * Returns a copy of iconBitmap scaled to the system app icon size, with a red numbered badge
	 * in the top-right corner when count is nonzero. Badge sizes scale by density/1.5. For
	 * example, at density 3.0 the scale is 2.0, so the text is 40px and the red circle has radius
	 * 30 and is centred at (iconSize-30, 30). At density 1.5 the scale is 1.0, which gives radius
	 * 15 and 20px text.
	 */
	public Bitmap generatorContactCountIcon(Bitmap iconBitmap, int count) {
		int iconSize = (int) getResources().getDimension(android.R.dimen.app_icon_size);  

		Bitmap contactIcon = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(contactIcon);

		Paint iconPaint = new Paint();
		iconPaint.setDither(true);
		iconPaint.setFilterBitmap(true);
		Rect src = new Rect(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight());
		Rect dst = new Rect(0, 0, iconSize, iconSize);
		canvas.drawBitmap(iconBitmap, src, dst, iconPaint);

		// With a count of zero, only the scaled icon is returned, with no badge.
		if (count != 0){
			float scaleSize = getResources().getDisplayMetrics().density / 1.5f;////

			Paint countPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
			countPaint.setColor(Color.WHITE);
			countPaint.setTextSize(20f * scaleSize);
			countPaint.setTypeface(Typeface.DEFAULT_BOLD);
			// The measured text width is used below to centre the digits horizontally inside the
			// red circle.
			int countSize = (int) countPaint.measureText(String.valueOf(count), 0,String.valueOf(count).length()); 

			Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			circlePaint.setColor(Color.WHITE);

			canvas.drawCircle(((iconSize-15)),(15), 15, circlePaint);

			circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			circlePaint.setColor(Color.RED);
			canvas.drawCircle(((iconSize-(15f * scaleSize))),(15f * scaleSize), (15f * scaleSize), circlePaint);

			// x = iconSize - countSize/2 - 15*scale. The red circle's centre is iconSize -
			// 15*scale, so starting half the text width left of it centres the digits. The
			// baseline at 22*scale sits a little below the circle centre at 15*scale.
			canvas.drawText(String.valueOf(count), ((iconSize-(countSize/2))-(15f * scaleSize)), (22f * scaleSize), countPaint);
		}

		return contactIcon;
	}
	
	 @Override
	 public void onStart() 
	 {
         super.onStart(); 
	 }
	
	 @Override
	 public void onStop() 
	 {
		 super.onStop(); 
	 }
	 
	/**
	 * The "more" layout also gets this listener, but onTouch acts only on the five ids it switches
	 * on.
	 */
	private void setListener() {
		this.layoutVidicon.setOnTouchListener(this);
		this.layoutAlarm.setOnTouchListener(this);
		this.layoutPic.setOnTouchListener(this);
		this.layoutVid.setOnTouchListener(this);
		this.layoutMore.setOnTouchListener(this);
		this.layoutAbout.setOnTouchListener(this);
	}
	
	  /**
	   * Looks up the camera name for dev_did, stores the alarm in the database with posttime
	   * formatted as local time, broadcasts "alarm_log_action", and posts notification id 1.
	   * Because the id is fixed, each new alarm replaces the previous notification instead of
	   * stacking.
	   */
	  public void getNotification(String content,final String dev_did,String atType,long posttime) {
			NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
			String cam_name = "";
			SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
		    // posttime is read as milliseconds since the epoch, because that is what Date(long)
		    // expects.
		    Date curDate =  new Date(posttime);
		    String	 receive_atTime = formatter.format(curDate);	    
		    
			Cursor cursor = baseHelper.fetchAllCameras();
			if (cursor != null) {
				boolean tag = false;
				// Stops after the first row whose column 2 equals dev_did and takes its name from
				// column 1. If no row matches, cam_name stays empty.
				while (cursor.moveToNext() && !tag) {
					String camera_name = cursor.getString(1);
					String camera_did = cursor.getString(2);

					if (dev_did.equals(camera_did)) {
						tag = true;
						cam_name = camera_name;
					}
				}
				if (cursor != null) {
					cursor.close();
				}
			}
			baseHelper.insertAlarmLogToDB(dev_did, content, receive_atTime);
			String all_msg = cam_name + " " +content;
			 Intent intent = new Intent(MainActivity.this,AlarmLogActivity.class);
		     intent.putExtra("cameraid", dev_did);
		     intent.putExtra("camera_name", cam_name);
		     intent.putExtra("log_content", content);
		     
		     Intent alarmLogIntent = new Intent("alarm_log_action");
		     
		     // Lets any open alarm-log screen know that a new entry was inserted.
		     sendBroadcast(alarmLogIntent);
		     
			Notification noti = new Notification.Builder(MainActivity.this)
			        .setContentTitle("Alarm ("+content+") occured from Device ("+receive_did+")")
			        .setSmallIcon(R.drawable.app)
			        .build();		        
			// FLAG_UPDATE_CURRENT makes the pending intent carry this alarm's extras, even though
			// an earlier one with the same request code may still exist.
			PendingIntent pt = PendingIntent.getActivity(MainActivity.this, R.drawable.app, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			RemoteViews expandedView = new RemoteViews(getPackageName(), R.layout.notification_layout);
			noti.contentIntent = pt;
			noti.contentView = expandedView;
			noti.contentView.setTextViewText(R.id.no_title, "Alarm ("+content+") occured from Device (Cam_"+AddCameraActivity.getNumbers(receive_did)+")");
			noti.contentView.setTextViewText(R.id.no_time, receive_atTime);
			noti.contentView.setImageViewResource(R.id.no_img, R.drawable.app);
			
			// An ongoing notification cannot be swiped away; onDestroy cancels it.
			noti.flags = Notification.FLAG_ONGOING_EVENT;
			noti.defaults = Notification.DEFAULT_SOUND;

			/*发送报警通知*/
			notificationManager.notify(1, noti);
		}
	 
	 //得到接收数据的类型
	public String getReceiveType(String atype){
				String content = "";
				
				// A non-numeric atype throws NumberFormatException here. This is not a
				// JSONException, so the catch in onTextMessage does not handle it.
				int atypes = Integer.parseInt(atype);
					
				if ((INFO_TYPE_ALARM_MD&atypes) == INFO_TYPE_ALARM_MD) {
					
					content += getResources().getString(R.string.alerm_motion_alarm) + ",";
					
				}
				if ((INFO_TYPE_ALARM_IO_IN&atypes) == INFO_TYPE_ALARM_IO_IN) {
					
					content += getResources().getString(R.string.alerm_gpio_alarm)+",";
					
				}
				if ((INFO_TYPE_ALARM_CLICK&atypes) == INFO_TYPE_ALARM_CLICK) {
					
					content += "click"+",";
					
				}
				if ((INFO_TYPE_ALARM_AUDIO&atypes) == INFO_TYPE_ALARM_AUDIO) {
					
					content += "audio"+",";
				}
				if ((INFO_TYPE_ALARM_UART_PORT&atypes) == INFO_TYPE_ALARM_UART_PORT) {
					
					content += "serial port"+",";
				}
				if ((INFO_TYPE_ADV_URL&atypes) == INFO_TYPE_ADV_URL) {
					
					content += "advertisement"+",";
				}
				System.out.println("content"+content);
				
				return content;
			
			}
	   
	 /**
	  * Looks up every tab view and starts the device tab in its selected look. It must run before
	  * setListener and the first ShowScreenWhenCreate, which use these fields.
	  */
	 private void findView() 
	 {
		 this.layoutVidicon = this.findViewById(R.id.main_layout_vidicon);
		 this.layoutAlarm = this.findViewById(R.id.main_layout_alarm);
		 this.layoutPic = this.findViewById(R.id.main_layout_pic);
		 this.layoutVid = this.findViewById(R.id.main_layout_vid);
		 this.layoutMore = this.findViewById(R.id.main_layout_more);
		 this.layoutAbout = this.findViewById(R.id.main_layout_about);
		 this.container = this.findViewById(R.id.container);
		 
		 this.imageView_about = this.findViewById(R.id.main_img_about);
		 this.imageView_alarm = this.findViewById(R.id.main_img_alarm);
		 this.imageView_pic = this.findViewById(R.id.main_img_picture);
		 this.imageView_vido = this.findViewById(R.id.main_img_vid);
		 this.imageView_vidicon = this.findViewById(R.id.main_img_vidicon);  
		 
		 this.textView_about = this.findViewById(R.id.main_tv_about);
		 this.textView_alarm = this.findViewById(R.id.main_tv_alarm);
		 this.textView_pic = this.findViewById(R.id.main_tv_picture);
		 this.textView_vido = this.findViewById(R.id.main_tv_vid);
 		 this.textView_vidicon = this.findViewById(R.id.main_tv_vidicon);
		 
		 /////初始化
		 imageView_vidicon.setImageResource(R.drawable.vidicon_bottom_no);
		 textView_vidicon.setTextColor(0xFF3CC09F);	

		 if(LanguageUtil.isFr(this)){
			textView_about.setTextSize(10.0f); 
		}		  
	 }

	/**
	 * On ACTION_DOWN, highlights the touched tab, resets the previously selected tab named by
	 * tabPosition to its grey icon and text, records the new position and shows that tab's
	 * activity. The inner switch has no case for the touched tab itself, so touching the selected
	 * tab only reapplies its highlight and shows its screen again. Returning false leaves the
	 * event to the view's own handling.
	 */
	public boolean onTouch(View v, MotionEvent event) 
	{
		int action =  event.getAction();		
		if (action == MotionEvent.ACTION_DOWN) 
		{
			switch (v.getId()) 
			{
			case R.id.main_layout_vidicon:
				layoutVidicon.setBackgroundColor(0xff111111);
				textView_vidicon.setTextColor(0xFF3CC09F);
				imageView_vidicon.setImageResource(R.drawable.vidicon_bottom_no);				
				switch (this.tabPosition) {
				case 2:
					this.layoutAlarm.setBackgroundColor(0x00111111);
					this.imageView_alarm.setImageResource(R.drawable.main_alarm);
					this.textView_alarm.setTextColor(0xFFC0C0C0);
					
					break;
				case 3:
					this.layoutPic.setBackgroundColor(0x00111111);
					this.imageView_pic.setImageResource(R.drawable.main_picture);
					this.textView_pic.setTextColor(0xFFC0C0C0);
					
					break;
				case 4:
					this.layoutVid.setBackgroundColor(0x00111111);
					this.imageView_vido.setImageResource(R.drawable.main_video);
					this.textView_vido.setTextColor(0xFFC0C0C0);
					
					break;
				case 5:
					this.layoutAbout.setBackgroundColor(0x00111111);
					this.imageView_about.setImageResource(R.drawable.about);
					this.textView_about.setTextColor(0xFFC0C0C0);
					
					break;
				default:
					break;
				}

				this.tabPosition = 1;
				ShowScreen(IpcamClientActivity.class);
				break;
			case R.id.main_layout_alarm:
				textView_alarm.setTextColor(0xFF3CC09F);				
				layoutAlarm.setBackgroundColor(0x00111111);
				imageView_alarm.setImageResource(R.drawable.main_alarm_no);
				switch (tabPosition) {
				case 1:
					layoutVidicon.setBackgroundColor(0x00111111);
					imageView_vidicon.setImageResource(R.drawable.vidicon_bottom);
					textView_vidicon.setTextColor(0xFFC0C0C0);
					break;
				case 3:
					layoutPic.setBackgroundColor(0x00111111);
					imageView_pic.setImageResource(R.drawable.main_picture);
					textView_pic.setTextColor(0xFFC0C0C0);
					break;
				case 4:
					layoutVid.setBackgroundColor(0x00111111);
					imageView_vido.setImageResource(R.drawable.main_video);
					textView_vido.setTextColor(0xFFC0C0C0);
					break;
				case 5:
					layoutAbout.setBackgroundColor(0x00111111);
					imageView_about.setImageResource(R.drawable.about);
					textView_about.setTextColor(0xFFC0C0C0);
					break;
				default:
					break;
				}
				tabPosition = 2;
				ShowScreen(AlarmActivity.class);
				break;
			case R.id.main_layout_pic:
				layoutPic.setBackgroundColor(0x00111111);
				textView_pic.setTextColor(0xFF3CC09F);
				imageView_pic.setImageResource(R.drawable.pict_press);	
				switch (tabPosition) {
				case 1:
					layoutVidicon.setBackgroundColor(0x00111111);
					imageView_vidicon.setImageResource(R.drawable.vidicon_bottom);
					textView_vidicon.setTextColor(0xFFC0C0C0);
					break;
				case 2:
					layoutAlarm.setBackgroundColor(0x00111111);
					imageView_alarm.setImageResource(R.drawable.main_alarm);
					textView_alarm.setTextColor(0xFFC0C0C0);
					break;
				case 4:
					layoutVid.setBackgroundColor(0x00111111);
					imageView_vido.setImageResource(R.drawable.main_video);
					textView_vido.setTextColor(0xFFC0C0C0);
					break;
				case 5:
					layoutAbout.setBackgroundColor(0x00111111);
					imageView_about.setImageResource(R.drawable.about);
					textView_about.setTextColor(0xFFC0C0C0);
					break;								
				default:
					break;
				}
				tabPosition = 3;
				ShowScreen(PictureActivity.class);
				break;
			case R.id.main_layout_vid:
				layoutVid.setBackgroundColor(0x00111111);
				textView_vido.setTextColor(0xFF3CC09F);
				imageView_vido.setImageResource(R.drawable.video_press);	
				switch (this.tabPosition) {
				case 1:
					layoutVidicon.setBackgroundColor(0x00111111);
					imageView_vidicon.setImageResource(R.drawable.vidicon_bottom);
					textView_vidicon.setTextColor(0xFFC0C0C0);
					break;
				case 2:
					layoutAlarm.setBackgroundColor(0x00111111);
					imageView_alarm.setImageResource(R.drawable.main_alarm);
					textView_alarm.setTextColor(0xFFC0C0C0);
					break;
				case 3:
					layoutPic.setBackgroundColor(0x00111111);
					imageView_pic.setImageResource(R.drawable.main_picture);
					textView_pic.setTextColor(0xFFC0C0C0);
					break;
				case 5:
					layoutAbout.setBackgroundColor(0x00111111);
					imageView_about.setImageResource(R.drawable.about);
					textView_about.setTextColor(0xFFC0C0C0);
					break;
				default:
					break;
				}
				tabPosition = 4;
				ShowScreen(VideoActivity.class);
				break;
			case R.id.main_layout_about:
				layoutAbout.setBackgroundColor(0x00111111);
				textView_about.setTextColor(0xFF3CC09F);
				imageView_about.setImageResource(R.drawable.about_press);	 
			  switch (tabPosition) {
				case 1:					
					layoutVidicon.setBackgroundColor(0x00111111);
					imageView_vidicon.setImageResource(R.drawable.vidicon_bottom);
					textView_vidicon.setTextColor(0xFFC0C0C0);					
					break;
				case 2:
					layoutAlarm.setBackgroundColor(0x00111111);
					imageView_alarm.setImageResource(R.drawable.main_alarm);
					textView_alarm.setTextColor(0xFFC0C0C0);
					break;
				case 3:
					layoutPic.setBackgroundColor(0x00111111);
					imageView_pic.setImageResource(R.drawable.main_picture);
					textView_pic.setTextColor(0xFFC0C0C0);
					break;
				case 4:
					layoutVid.setBackgroundColor(0x00111111);
					imageView_vido.setImageResource(R.drawable.main_video);
					textView_vido.setTextColor(0xFFC0C0C0);
					break;						
				default:
					break;
				}
				this.tabPosition = 5;
				/*多设备推送：重新设置设备信息*/				
				IpcamClientActivity.searchPushDev();
				
				ShowScreen(MoreInformationActivity.class);
				break;
			default:
				break;
			}			
			
		}
		return false;
	}
	/**
	 * The menu key asks for confirmation to exit. Back moves the task to the background instead of
	 * finishing.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		 
		if(keyCode == KeyEvent.KEYCODE_MENU)
		{
			AllVideoCheckActivity.isback = true;
			showSureDialog();
			return true;
		}
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
	 		
			// Back never finishes the activity. The first press shows a hint, and a second press
			// within 3 seconds of the last hint sends the task to the background. The timing compares
			// Date.getTime() values in milliseconds.
			Date date = new Date();
			if(timeTag == 0)
			{
				timeOne = date.getTime();
				timeTag = 1;
				Toast.makeText(this, R.string.main_show_back, Toast.LENGTH_SHORT).show();
				
			}
			else if(timeTag == 1)
			{
				timeTwo = date.getTime();
				// Example: a hint at t=0 and a press at t=2500 moves the task back and resets the
				// tag. A press at t=4000 shows a new hint instead and becomes the new reference
				// time.
				if(timeTwo - timeOne <= 3000)
				{
					moveTaskToBack(true);
					timeTag = 0;
				}
				else 
				{
					timeOne = timeTwo;
					timeTag = 1;
					Toast.makeText(this, R.string.main_show_back, Toast.LENGTH_SHORT).show();
					
				}
			}
			
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Confirming finishes this activity, which runs the onDestroy teardown. Cancel just dismisses
	 * the dialog.
	 */
	private void showSureDialog(){
		 
		AlertDialog.Builder dialog = null;
		// The builder constructor that takes a theme exists only from Honeycomb on, so older
		// systems use the default theme.
		if (Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB) {
			dialog = new AlertDialog.Builder(MainActivity.this);
		}else{
			dialog = new AlertDialog.Builder(MainActivity.this,AlertDialog.THEME_TRADITIONAL);
		}
		dialog.setIcon(R.drawable.app);
		dialog.setTitle(getResources().getString(R.string.app_name)
				+ getResources().getString(R.string.exit));
		dialog.setPositiveButton(R.string.str_ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						MainActivity.this.finish();
					}
				});
		dialog.setNegativeButton(R.string.str_cancel, null);
		dialog.show();		
	}
	/**
	 * Same as ShowScreen, except that it forwards the did, user and password extras from the
	 * launch intent. These are copied only when did and user are both non-null and non-empty; the
	 * password is copied as is, even if null.
	 */
	private void ShowScreenWhenCreate(Class<?> cls) 
	{
		 
		LocalActivityManager manager = this.getLocalActivityManager();
		String classFlag = cls.getSimpleName();
		Intent intent= new Intent(this, cls);
		Intent intentEx = getIntent();		 
		String did = intentEx.getStringExtra("p2papp_iSmartViewPro_did");
		String user = intentEx.getStringExtra("p2papp_iSmartViewPro_user");
		String pwd = intentEx.getStringExtra("p2papp_iSmartViewPro_pwd");
		if (did!=null&&user!=null&&!did.isEmpty()&&!user.isEmpty()) {
			intent.putExtra("p2papp_iSmartViewPro_did", did);
			intent.putExtra("p2papp_iSmartViewPro_user", user);
			intent.putExtra("p2papp_iSmartViewPro_pwd", pwd);
			 
		}
		
		Window window = manager.startActivity(classFlag, intent);
		
		View view = window.getDecorView();
		container.removeAllViews();
		container.setVisibility(View.VISIBLE);
		container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}
	
	/**
	 * Starts or resumes the embedded activity keyed by the class's simple name, so each tab class
	 * keeps one id in the manager. It then replaces the container's content with that activity's
	 * window view, filling the container.
	 */
	private void ShowScreen(Class<?> cls) 
	{
		LocalActivityManager manager = this.getLocalActivityManager();  
		String classFlag = cls.getSimpleName();
		Intent intent= new Intent(this, cls);
		Window window = manager.startActivity(classFlag, intent); 
		View view = window.getDecorView();
		container.removeAllViews();
		container.setVisibility(View.VISIBLE);
		container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));		
	}

	@Override
	protected void onResume() {
		
		super.onResume();


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only if it still points here, so a newer MainActivity that has already
		// registered is not removed.
		if (IMsgTravel.Holder.current == this) IMsgTravel.Holder.current = null;
		NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		// Clears notification id 0 as well as the alarm notification.
		notificationManager.cancel(0);
		notificationManager.cancel(1); // the ongoing push-alarm notification of getNotification
		
		List<CamObj>  list = IpcamClientActivity.ms_arrCamObjs;
		// Each camera is disconnected before deinitAPI below shuts the camera API down, and the
		// shared list is emptied so no stale objects remain.
		for (CamObj camObj : list) {
			if (camObj!=null) {
				camObj.disconnectDev();
			}
		}
		IpcamClientActivity.ms_arrCamObjs.clear();
		//注销广播
	    unregisterReceiver(receiver);
		CamObj.deinitAPI();
		
		Intent intent = new Intent();
		intent.setClass(MainActivity.this, CallbackService.class);
		
		stopService(intent);
		CamObj.checkSDStatu = 0x00;//set to initial value
		AllVideoCheckActivity.isback = true;//退出整个的时候就自动关了。
		 
	}
	
	/**
	 * Push message entry point. When the alarm-receive option is on, it counts the message, shows
	 * the running total, and parses title as JSON with "did", "atype" and "post_time". A payload
	 * without "did" is ignored. A missing "atype" or "post_time" throws JSONException, which is
	 * caught and logged, so nothing is stored or shown.
	 */
	@Override		
	public void onTextMessage(String title) {//通知消息， 
		
		System.out.println("isreceivebaojing" + MoreListAdapter.isreceive_baojing_check);
		
		if(MoreListAdapter.isreceive_baojing_check){
			showMsgCount++;
			Toast.makeText(MainActivity.this, "接收报警信息总条数：" + showMsgCount, Toast.LENGTH_SHORT).show();
			
			if(phone_serise.equalsIgnoreCase("Xiaomi") 
					||phone_serise.equalsIgnoreCase("sony") 
						|| phone_serise.equalsIgnoreCase("samsung")){
			  // 如果是小米
			}else{
			}			
			 if (title!=null && title.length() != 0) {
	    	 
				try {
					JSONObject obj = new JSONObject(title);
					if(!obj.isNull("did")){
						receive_did = obj.getString("did"); 
						receive_atType = obj.getString("atype"); 
						receive_posttime= obj.getLong("post_time"); 
						// The receive_* fields are filled first because getNotification reads
						// receive_did for its titles.
						getNotification(getReceiveType(receive_atType), receive_did, receive_atType, receive_posttime);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			}	    	   
	    }else{
			Toast.makeText(getApplicationContext(), "MainActivity", Toast.LENGTH_LONG).show();
		} 
	}
	/**
	 * Sends the whole task to the background whenever a "back" broadcast arrives while this
	 * activity is registered.
	 */
	private class MyBroadCast extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			moveTaskToBack(true);
		}		
	}
	/**
	 * Holds the activity only through a WeakReference, so a queued message does not keep a
	 * destroyed activity in memory. On each non-null message, it prints the push token.
	 */
	private static class HandlerExtension extends Handler {
		WeakReference<MainActivity> mActivity;

		HandlerExtension(MainActivity activity) {
			mActivity = new WeakReference<MainActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			MainActivity theActivity = mActivity.get();
			if (theActivity == null) {
				theActivity = new MainActivity();
			}

			if (null != msg) {
				System.out.println("MainActivity, XGPushConfig.getToken(theActivity)=" + XGPushConfig.getToken(theActivity));
			}
		}
	}
	/**
	 * Devices-tab icon and label, assigned in findView and highlighted there as the initial
	 * selection.
	 */
	private ImageView imageView_vidicon;
	private TextView textView_vidicon;	
}
