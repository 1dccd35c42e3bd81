/*
 * Binds the shared camera list in IpcamClientActivity.ms_pushCamObjs to list rows, each showing a
 * snapshot, name, DID and connection status, plus a checkbox that chooses whether the camera gets
 * push notifications. Each camera's push flag and the total selected count are stored in the
 * SharedPreferences file SHARE_PUSH_INFO, and the count is also shown in
 * MoreInformationActivity.selectNum. The add, remove and update methods change that same shared
 * list, most of them while holding the adapter's own lock, which getView also takes. Snapshots
 * passed to UpdateCameraImage are written to external storage and recorded in DataBaseHelper, so
 * getView can show them again when a camera has no live bitmap.
 */
package obvarex.p2pipcam.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CamObj;

import obvarex.p2pipcam.utils.DataBaseHelper;
import obvarex.p2pwificam.client.IpcamClientActivity;
import obvarex.p2pwificam.client.MoreInformationActivity;
import obvarex.p2pwificam.client.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CameraIMNListAdapter extends BaseAdapter 
{
	/**
	 * Holds the activity whose showSetting is called on ACTION_DOWN in MyOnTouchListener.
	 */
	private Activity activity;
	private static final String LOG_TAG = "CameraListAdapter";
	
	private LayoutInflater listContainer = null;
	private DataBaseHelper helper = null;
	private Context context = null;
	/**
	 * Last list size seen by getCount; it keeps its previous value (initially 0) when the shared
	 * list is null.
	 */
	public int size;
	public boolean isSearching = false;
	
	private IpcamClientActivity ipcamClientActivity;
	
    /**
     * Name of the preferences file; it holds one key per camera (DID followed by
     * "share_push_info", value 0 or 1) and the key "push_selectNum" for the count.
     */
    public static String SHARE_PUSH_INFO = "share_push_info";

  
	/**
	 * Running count kept by MyCheckListener; decrements stop at 0.
	 */
	private int selectCount = 0;
	/**
	 * Number of cameras selected for push, reloaded from preferences on every bind and written
	 * back on each user toggle.
	 */
	public int selectNum = 0;
	/**
	 * Last push flag (1 or 0) written by the checkbox listener in getView.
	 */
	public int push_value=0;

	public CameraIMNListAdapter(Context context)
	{
		this.context = context;
		listContainer = LayoutInflater.from(context);
		helper = DataBaseHelper.getInstance(this.context);
	}
	
	/**
	 * Reads the size from the shared list on each call, so rows added or removed elsewhere show up
	 * after notifyDataSetChanged.
	 */
	public int getCount() 
	{	
		if(IpcamClientActivity.ms_pushCamObjs != null){
			size = IpcamClientActivity.ms_pushCamObjs.size();
		}
		
		return size;
	}

	/**
	 * Returns the position itself, not the camera; use getItemCamera or getOnItem to get the
	 * CamObj.
	 */
	public Object getItem(int position) 
	{
		return position;
	}

	public long getItemId(int position)
	{
		return position;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		View view ;
		final CamObj bean;
		
		// Uses the same lock as AddCamera, delCamera and the update methods, so a row is never
		// bound while one of them is changing the shared list.
		synchronized (this)
		{
			CameraListItem cameraListItem = null;
			// View-holder pattern: a new row caches its child views in a CameraListItem tag, and a
			// recycled row reuses that tag instead of calling findViewById again.
			if (convertView == null) 
			{
				cameraListItem = new CameraListItem();
				view = listContainer.inflate(R.layout.camera_imn_list_item, null);
				cameraListItem.cbx = view.findViewById(R.id.camera_list_cbx);
				cameraListItem.imgSnapShot = view.findViewById(R.id.imgSnapshot);
				cameraListItem.devName = view.findViewById(R.id.cameraDevName);
				cameraListItem.devID = view.findViewById(R.id.cameraDevID);
				cameraListItem.devStatus = view.findViewById(R.id.textPPPPStatus);
				
				view.setTag(cameraListItem);
			}
			else
			{
				view = convertView;
				cameraListItem = (CameraListItem) view.getTag();
			}
				MyCheckListener cbxListener = new MyCheckListener(position);
				cameraListItem.cbx.setOnCheckedChangeListener(cbxListener);
				
				 //新加入推送
				
				 bean = IpcamClientActivity.ms_pushCamObjs.get(position);
				 SharedPreferences p = context.getSharedPreferences(SHARE_PUSH_INFO, Context.MODE_APPEND);
				 // A camera that was never saved has no key, so the default of 0 leaves its box
				 // unchecked.
				 int push_info = p.getInt(bean.getDid()+"share_push_info", 0);
				 // Reloading the stored count on every bind keeps selectNum equal to the persisted
				 // total, rather than whatever value an earlier row's listener left in memory.
				 selectNum = p.getInt("push_selectNum", 0);
				 MoreInformationActivity.selectNum.setText(selectNum+""); 
				 
				      // The box is restored from the stored flag before the counting listener
				      // below is attached, so restoring it does not change selectNum; only a user
				      // tap does.
				      if(push_info==1){

					 		cameraListItem.cbx.setChecked(true);
					 	}else{
							cameraListItem.cbx.setChecked(false);
						}
					 
				 // Replaces the listener on the recycled checkbox on every bind, so each callback
				 // acts on the current row's camera.
				 cameraListItem.cbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
				 if (isChecked) {
						
						// Checking caps the count at the list size, so with 3 cameras a count of 3
						// stays 3; unchecking decrements, and a count of 0 stays 0.
						if (selectNum>=IpcamClientActivity.ms_pushCamObjs.size()) {
							selectNum = IpcamClientActivity.ms_pushCamObjs.size();
						}else {
							selectNum++;
						}
						push_value=1;
						bean.set_push_info(1);
					}else {
						if (selectNum<=0) {
							selectNum=0;
						}else {
							selectNum--;
						}
						push_value=0;
						bean.set_push_info(0);
					}
					// Writes the per-camera flag and the new count in one synchronous commit, so
					// the two stored values are updated together.
					SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_PUSH_INFO, Context.MODE_APPEND);
					SharedPreferences.Editor edit = sharedPreferences.edit();
					edit.putInt(bean.getDid()+"share_push_info", push_value);
					edit.putInt("push_selectNum", selectNum);						
					edit.commit();
					MoreInformationActivity.selectNum.setText(selectNum+""); 	
					
					}
				});
				
				// Scales the menu icon to 40 by 40 pixels: for an 80x60 source the factors are 0.5
				// and 0.667, and both give 40.
				MyOnTouchListener myOnTouchListener = new MyOnTouchListener(position);
				Bitmap menuIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.main_right_menu);  
		        int width = menuIcon.getWidth();  
		        int height = menuIcon.getHeight();  
		        Matrix matrix = new Matrix();  
		        float scaleWidth = (float)40/(float)width;  
		        float scaleHeight = (float)40/(float)height;  
		        matrix.postScale(scaleWidth, scaleHeight);  
		        menuIcon = Bitmap.createBitmap(menuIcon, 0, 0, width, height, matrix, true);  
				
				cameraListItem.devName.setText(bean.getName());
				cameraListItem.devID.setText(bean.getDid());
	
				// device type 1 is an NVR
				Bitmap bmp = bean.getBmp();
				// Snapshot priority: the live bitmap, then the first picture recorded in the
				// database for this DID, then the default vidicon resource. In all three cases an
				// NVR shows a generated icon with its channel count instead.
				if (bmp != null)
				{
					if (bean.getM_nDeviceType() == 1)
					{
						showNVRBmp(cameraListItem.imgSnapShot, bean.getNVRMaxChannelNum());
					}
					else 
					{
						BitmapDrawable bmpDraw = new BitmapDrawable(bmp);
						cameraListItem.imgSnapShot.setBackgroundDrawable(bmpDraw);
					}
				}
				else
				{
					Bitmap cachedBitmap = getFirstPic(bean.getDid());
					
					if (cachedBitmap != null) // load a cached bitmap
					{
						if (bean.getM_nDeviceType() == 1)
						{
							showNVRBmp(cameraListItem.imgSnapShot, bean.getNVRMaxChannelNum());
						}
						else
						{
							BitmapDrawable bmpDraw = new BitmapDrawable(cachedBitmap);
							cameraListItem.imgSnapShot.setBackgroundDrawable(bmpDraw);
						}
					}
					else // set to a default bitmap
					{
						if (bean.getM_nDeviceType() == 1)
						{
							showNVRBmp(cameraListItem.imgSnapShot, bean.getNVRMaxChannelNum());
						}
						else
						{
							Bitmap bmpDefaultvidicon= BitmapFactory.decodeResource(context.getResources(), R.drawable.vidicon);
							BitmapDrawable bmpDraw = new BitmapDrawable(bmpDefaultvidicon);
							cameraListItem.imgSnapShot.setBackgroundDrawable(bmpDraw);
						}
					}
				}
				
				// Attached on every bind, so a recycled row reports its current position when it
				// is touched.
				view.setOnTouchListener(new MyOnTouchLister(position));
				
				int cameraStatus = bean.getStatus();
				bean.getM_nDeviceType();
				// Starts with the connecting text, which the default case keeps for status codes
				// not listed below.
				int resStatue = R.string.pppp_status_connecting;
				// only an online camera (status 11) can be selected for push
				switch (cameraStatus) 
				{
				
				case 11:
					resStatue = R.string.pppp_status_online;
					cameraListItem.cbx.setEnabled(true);
					break;
				case 4:
					cameraListItem.cbx.setEnabled(false);
					resStatue = R.string.pppp_status_disconnect;
					break;
				case 2:
					resStatue = R.string.pppp_status_connecting;
					cameraListItem.cbx.setEnabled(false);
					break;
				case 0:
					cameraListItem.cbx.setEnabled(false);
					resStatue = R.string.pppp_status_connecting;
					break;
				case 5:
					resStatue = R.string.pppp_status_invalid_id;
					cameraListItem.cbx.setEnabled(false);
					break;
				case 6:
					resStatue = R.string.device_not_on_line;
					cameraListItem.cbx.setEnabled(false);
					break;
				case 3:
					resStatue = R.string.pppp_status_connect_failed;	
					cameraListItem.cbx.setEnabled(false);
					break;
				case 8:
					resStatue = R.string.pppp_status_connect_log_errer;
					cameraListItem.cbx.setEnabled(false);
					break;
				case 7:
					resStatue = R.string.pppp_status_connect_timeout;
					cameraListItem.cbx.setEnabled(false);
					break;
				case 16777215:
					resStatue = R.string.pppp_status_unknown;
					cameraListItem.cbx.setEnabled(false);
					break;
				case 10:
					resStatue = R.string.pppp_status_exceedmaxuser;
					cameraListItem.cbx.setEnabled(false);
					break;
				default:
					cameraListItem.cbx.setEnabled(false);
					break;
				}
				
				cameraListItem.devStatus.setText(resStatue);
				
		}
		
		return view;
	}
	
	/**
	 * Draws "NVR:<channels>" over the NVR icon resource; for example, 16 channels gives the label
	 * "NVR:16".
	 */
	public void showNVRBmp(ImageView imageView, int nChannelCount)
	{
		Bitmap bmpNvr = BitmapFactory.decodeResource(context.getResources(), R.drawable.nvr_icon_android);
		
		bmpNvr = drawTextAtBitmap(bmpNvr, String.format("NVR:%d", nChannelCount));
		
		BitmapDrawable bmpDraw = new BitmapDrawable(bmpNvr);
		imageView.setBackgroundDrawable(bmpDraw);		
	}
	
	/**
	 * Returns the persisted push-selection count, not the number of rows.
	 */
	public int getCountToDel(){
		return selectNum;
	}
	
	/**
	 * Uses the "filepath" column of the first row that queryFirstpic returns, closes the cursor,
	 * and then decodes that file. It returns null when there is no row, and also when
	 * BitmapFactory cannot decode the file.
	 */
	private Bitmap getFirstPic(String strDid)
	{
		Cursor cursor = helper.queryFirstpic(strDid);
		
		String firstPicPath = null;
		if (cursor.getCount() > 0)
		{
			cursor.moveToNext();
			firstPicPath = cursor.getString(cursor.getColumnIndex("filepath"));
		}
		
		if(cursor != null){
			cursor.close();
		}
		
		if (firstPicPath != null){
			Bitmap bitmap = BitmapFactory.decodeFile(firstPicPath);
			return bitmap;
		}
		else {
			return null;
		}
	}
	
	public CamObj getItemCamera(int pos)
	{
		return IpcamClientActivity.ms_pushCamObjs.get(pos);
	}
	
	/**
	 * Returns null without adding anything when the DID is already in the list, so DIDs stay
	 * unique. A new camera starts with mode -1 and the status that getView shows as unknown, until
	 * UpdataCameraStatus reports a real status.
	 */
	public CamObj AddCamera(long lDbId, String strName, String strDid, String strUser,String strPwd, int nDeviceType, int nMaxChannel)
	{
		if (CheckCameraInfo(strDid) == false)
			return null;
		
		CamObj camObj = new CamObj(context);

		camObj.setDBId(lDbId);
		camObj.setName(strName);
		camObj.setDid(strDid);
		camObj.setUser(strUser);
		camObj.setPwd(strPwd);

		camObj.setM_nDeviceType(nDeviceType);
		camObj.setnMaxChannel(nMaxChannel);
		camObj.setMode(-1);
		camObj.setStatus(16777215);
		
		synchronized (this)
		{
			IpcamClientActivity.ms_pushCamObjs.add(camObj);
			// An NVR (device type 1) also builds its per-channel object list.
			if (nDeviceType == 1)
			{
				camObj.createNVRObjList();
			}
		}

		return camObj;
	}
	
	
	/**
	 * Copies the bitmap onto a new ARGB_8888 bitmap of the same size, and then draws red, bold,
	 * 40px text. The text starts 130px from the right edge with its baseline at y=44; on a
	 * 300px-wide icon it starts at x=170.
	 */
	private Bitmap drawTextAtBitmap(Bitmap bitmap,String text)
	{	
		Bitmap result = null;	
		result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);  
		
		Canvas canvas = new Canvas(result); 
		Paint paint = new Paint();  				
		
		//添加bitmap到canvas,且提前画bitmap后画文字，否则文字会被覆盖  			
		canvas.drawBitmap(bitmap, 0, 0, paint);  	
		  	
		//添加文字到canvas  
		paint.setColor(Color.RED);  
		paint.setFakeBoldText(true);  
		paint.setTextSize(40);  				
		canvas.drawText(text, canvas.getWidth() - 130, 44, paint); 

		canvas.save(Canvas.ALL_SAVE_FLAG); 	
		canvas.restore(); 	
		
		return result;  
	}

	/**
	 * Removes only the first camera with this DID. Returning right after the removal means the
	 * loop never uses the cached nSize after the list has shrunk.
	 */
	public boolean delCamera(String strDid)
	{
		synchronized (this) 
		{
			int nSize = IpcamClientActivity.ms_pushCamObjs.size();
			for (int i = 0; i < nSize; i++)
			{
				CamObj tempCamera = IpcamClientActivity.ms_pushCamObjs.get(i);
				if (tempCamera.getDid().equals(strDid))
				{
					IpcamClientActivity.ms_pushCamObjs.remove(i);
					return true;
				}
			}
		}
			
		return false;	
	}
	/**
	 * Same removal as delCamera: the first camera whose DID matches is removed, and the method
	 * returns true.
	 */
	public boolean delipcCamera(String strDid)
	{
		synchronized (this) 
		{
			int nSize = IpcamClientActivity.ms_pushCamObjs.size();
			for (int i = 0; i < nSize; i++)
			{
				CamObj tempCamera = IpcamClientActivity.ms_pushCamObjs.get(i);
				if (tempCamera.getDid().equals(strDid))
				{
					IpcamClientActivity.ms_pushCamObjs.remove(i);
					return true;
				}
			}
		}
			
		return false;	
	}
	
	
	/**
	 * Finds the camera by its old DID and overwrites its name, DID and credentials. It resets the
	 * status to the unknown code, so the row stops showing the status of the old device.
	 */
	public boolean UpdateCamera(String strOldDid, String strName, String strNewDid, String strUser,  String strPwd)
	{
		synchronized (this)
		{
			int size = IpcamClientActivity.ms_pushCamObjs.size();
			for (int i = 0; i < size; i++)
			{
				CamObj tempCamObj= IpcamClientActivity.ms_pushCamObjs.get(i);
				if (strOldDid.equals(tempCamObj.getDid()))
				{
					tempCamObj.setName(strName);
					tempCamObj.setDid(strNewDid);
					tempCamObj.setUser(strUser);
					tempCamObj.setPwd(strPwd);
					
					tempCamObj.setStatus(16777215);
					return true;
				}
			}		
		}

		return false;
	}
	
	/**
	 * Sets the bitmap on the first camera with this DID and also saves it to storage, so
	 * getFirstPic can find it later.
	 */
	public boolean UpdateCameraImage(String strDid, Bitmap bitmap)
	{
		
		synchronized (this) 
		{
			int size = IpcamClientActivity.ms_pushCamObjs.size();
			for (int i = 0; i < size; i++) 
			{
				CamObj cam = IpcamClientActivity.ms_pushCamObjs.get(i);
				if (cam.getDid().equals(strDid)) 
				{
					cam.setBmp(bitmap);
					saveBmpToSDcard(strDid, bitmap);
					
 					return true;
				}
			}
		}
		return false;
	}
	
	public void upadeUserAuthority(String strDid, String strUser,  String strPwd)
	{
		CamObj tempCamera = null;
		for (int i = 0; i < IpcamClientActivity.ms_pushCamObjs.size(); i++) 
		{
			tempCamera = IpcamClientActivity.ms_pushCamObjs.get(i);
			if (tempCamera.getDid().equals(strDid)) {
				if (strUser.equals(tempCamera.getUser()) && strPwd.equals(tempCamera.getPwd()))
				{
					return;
				}
				return;
			}
		}
	}
	
	/**
	 * Returns true only when the status really changes, so a caller can refresh the list just for
	 * real changes. It returns false both for an unchanged status and for an unknown DID.
	 */
	public boolean UpdataCameraStatus(String strDid, int nStatus)
	{
		synchronized (this)
		{
			int size = IpcamClientActivity.ms_pushCamObjs.size();
			for (int i = 0; i < size; i++)
			{
				
				CamObj cam= IpcamClientActivity.ms_pushCamObjs.get(i);
				if (strDid.equals(cam.getDid()))
				{
					if (cam.getStatus() == nStatus)
						return false;
					cam.setStatus(nStatus);
					return true;
				}
			}
		}

		return false;
	}
	
	/**
	 * Same change-detection rule as UpdataCameraStatus, applied to the camera's mode.
	 */
	public boolean UpdataCameraType(String strDid, int nMode)
	{
		synchronized (this)
		{
			for (CamObj cam : IpcamClientActivity.ms_pushCamObjs)
			{
				if (cam.getDid().equals(strDid))
				{
					if (cam.getMode() == nMode)
						return false;
					
					cam.setMode(nMode);
					return true;
				}
			}
		}

		return false;
	}
	
	/**
	 * Returns true when no camera in the list has this DID, meaning the DID is free to add.
	 */
	public boolean CheckCameraInfo(String strDid)
	{	
		synchronized (this) 
		{
			int nSize = IpcamClientActivity.ms_pushCamObjs.size();
			for (int i = 0; i < nSize; i++)
			{
				CamObj temcamObj = IpcamClientActivity.ms_pushCamObjs.get(i);		
				if (temcamObj.getDid().equals(strDid))
				{
					return false;
				}		
			}
		}
		return true;
	}
	
	
	/**
	 * Deletes every character in the bracketed class (ASCII and full-width punctuation), then
	 * trims whitespace; for example, " Cam#1 " becomes "Cam1".
	 */
	public static String StringFilter(String str) 
	{
		String regEx="[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？-]";    
		Pattern p   =   Pattern.compile(regEx);       
		Matcher m   =   p.matcher(str);       
		return m.replaceAll("").trim();
	}

	
	/**
	 * Returns null for a position at or beyond the end of the list instead of throwing.
	 */
	public CamObj getOnItem(int pos)
	{
		synchronized (this) { 
			if (pos >= IpcamClientActivity.ms_pushCamObjs.size()) {
				return null;
			}
			return IpcamClientActivity.ms_pushCamObjs.get(pos); 
		}
	}
	
	/**
	 * Returns "NVR" for device type 1; any other type gives an empty label.
	 */
	public String TypeConvertToStr(int type) {
		String strType = "";
		if (type == 1) {
			strType = "NVR";
		}
		
		return strType;
	}

	
	/**
	 * Sends one "camera_status_change" broadcast per camera, with its DID in "cameraid" and its
	 * current status in "pppp_status", so receivers can refresh every camera at once.
	 */
	public void sendCameraStatus()
	{
		CamObj cam;
		int p2pStatus;
		String strDid; 
		Intent localIntent ;
		int nSize = IpcamClientActivity.ms_pushCamObjs.size();
		
		for (int i = 0; i < nSize; i++) 
		{
			cam= IpcamClientActivity.ms_pushCamObjs.get(i);
			p2pStatus = cam.getStatus();
			strDid = cam.getDid();

			localIntent = new Intent("camera_status_change");
			localIntent.putExtra("cameraid", strDid);
			localIntent.putExtra("pppp_status", p2pStatus);
			context.sendBroadcast(localIntent);
		}
	}
	
	/**
	 * Writes the picture as JPEG at quality 80 to ipcamera/picid/<id>.jpg under external storage,
	 * creating the folder first if it is missing.
	 */
	private void saveBmpToSDcard(String id,Bitmap bmp )
	{
		File myDir=new File(Environment.getExternalStorageDirectory(),"ipcamera/picid");
		
		if(!myDir.exists()){
			myDir.mkdirs();
		}
		
		FileOutputStream fos = null;
		try{

			File myCaptureFile = new File(myDir, id+".jpg");
			fos = new FileOutputStream(myCaptureFile);
			if(bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos)){
				fos.flush();
				
				// The file name depends only on the DID, so a later save overwrites the same file;
				// the path is therefore recorded only when the database has no entry yet.
				Cursor cursor = helper.queryFirstpic(id);
				if (cursor.getCount() <= 0)
				{
					String filepath = myCaptureFile.getAbsolutePath();
					helper.addFirstpic(id, filepath);
				}
				cursor.close();
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			try {
				if (fos != null)
					fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	private class MyOnTouchListener implements View.OnTouchListener
	{
		private int position;
		
		public MyOnTouchListener(int pos)
		{
			position = pos;
		}

		/**
		 * Returns false so the touch is not consumed and the row still gets its normal touch
		 * handling.
		 */
		public boolean onTouch(View v, MotionEvent e) {
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				ipcamClientActivity.showSetting(position);
			}	
			return false;
		}
		
	}
	
	private class MyOnTouchLister implements View.OnTouchListener
	{
		private int position;
		
		public MyOnTouchLister(int pos)
		{
			position = pos;
		}

		/**
		 * Reports the touched camera's current status to IpcamClientActivity on every touch event,
		 * not only on ACTION_DOWN, and returns false so the event is not consumed.
		 */
		public boolean onTouch(View v, MotionEvent event) 
		{
			int cameraStatus = IpcamClientActivity.ms_pushCamObjs.get(position).getStatus();
			IpcamClientActivity.changerCameraStatus(cameraStatus);
			
			return false;
		}		
	}
	
	/**
	 * Counts checked boxes in selectCount and marks the camera at the bound position as
	 * push-selected or not.
	 */
	private class MyCheckListener implements CompoundButton.OnCheckedChangeListener
	{
		private int position;
		
		public MyCheckListener(int pos)
		{
			position = pos;
		}
		public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) 
		{
			CamObj cam = IpcamClientActivity.ms_pushCamObjs.get(position);
			if (isChecked) { 
				selectCount++;
				cam.setbPushSelected(true);
			}
			else
			{
				if (selectCount > 0)
					selectCount--;
				cam.setbPushSelected(false);
			}
		}
		
	}
	
	
	/**
	 * Row view holder, stored as the row's tag so that recycled rows skip findViewById.
	 */
	public final class CameraListItem 
	{	
	 	public ImageView imgSnapShot;
		public TextView devName;
		public TextView devStatus;
		public TextView devID;
		public TextView devType;
		public Button leftBtn;
		public CheckBox cbx;
	}
}
