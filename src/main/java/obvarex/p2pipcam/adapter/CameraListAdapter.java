/*
 * Shows the cameras held in the shared static list IpcamClientActivity.ms_arrCamObjs as list rows,
 * and adds, finds, updates and removes entries in that list (plus, for deletion, the
 * ms_ipcarrCamObjs and ms_pushCamObjs lists). getView binds each row from a view holder, turns the
 * camera's status code into a string resource, and picks the snapshot: for NVR devices (type 1) a
 * generated icon with the channel count, otherwise the in-memory bitmap, then the first picture
 * path stored in the database, then a placeholder. UpdateCameraImage writes each new snapshot to
 * external storage and records its path once, which is where getFirstPic later looks. Row
 * selection is kept on each CamObj by the checkbox listeners and recounted by getCountToDel. The
 * list-changing methods and getView synchronize on the adapter, so they do not interleave with
 * each other.
 */
package obvarex.p2pipcam.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CamObj;

import obvarex.p2pipcam.utils.DataBaseHelper;
import obvarex.p2pwificam.client.IpcamClientActivity;
import obvarex.p2pwificam.client.MoreInformationActivity;
import obvarex.p2pwificam.client.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;

public class CameraListAdapter extends BaseAdapter
{
	private final static String LOG_TAG = "CameraListAdapter";
	/**
	 * Inflates camera_list_item for each new row in getView.
	 */
	private LayoutInflater listContainer = null;
	private Activity activity;
	private DataBaseHelper helper = null;
	private Context context = null;
	public boolean isSearching = false;
	/**
	 * Running tally kept by MyCheckListener; getCountToDel resets it and recounts it from the
	 * cameras' own flags.
	 */
	private int selectCount = 0;
	/**
	 * In this class it is only set, to true, by delpushCamera.
	 */
	public static boolean isdelpushCamera = false;
	/**
	 * Only the two-argument constructor sets this, and MyOnTouchListener calls showSetting on it,
	 * so adapters whose rows use the settings button need that constructor.
	 */
	private IpcamClientActivity ipcamClientActivity ;
	
	public CameraListAdapter(Context c){
		this.context = c;
		this.listContainer = LayoutInflater.from(context);
		helper = DataBaseHelper.getInstance(context);
	}

	public CameraListAdapter(Context c,IpcamClientActivity ipcamClientActivity){
		this.ipcamClientActivity = ipcamClientActivity;
		this.context = c;
		this.listContainer = LayoutInflater.from(context);
		helper = DataBaseHelper.getInstance(context);
	}

	/**
	 * Reads the shared static list directly, so the row count follows whatever other code has
	 * added or removed.
	 */
	public int getCount() 
	{
		return IpcamClientActivity.ms_arrCamObjs.size();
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

	/**
	 * View holder stored as the row's tag, so a recycled row reuses its looked-up views instead of
	 * calling findViewById again.
	 */
	public class CameraListItem
	{
		public Button leftBtn;
		public ImageView imgSnapShot;
		public TextView devName;
		public TextView devID;
		public CheckBox cbx;
		public TextView devType;
		public TextView devStatus;
		public ImageButton imgBtnSetting;
		public TextView devIsIpcOrNVR;
		public ImageView imgAlarm;
	}

	/**
	 * Runs under the adapter's monitor, the same one AddCamera, the del methods and the Update
	 * methods take, so none of those can change the list while a row is being bound.
	 */
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View rowView = convertView;
		synchronized (this)
		{
			CameraListItem camlistItem  = null;

			if(convertView == null)
			{
				camlistItem = new CameraListItem();
				// A new row is inflated only when there is no recycled view; otherwise the holder
				// comes back from the tag.
				rowView = listContainer.inflate(R.layout.camera_list_item, null);
				camlistItem.cbx = rowView.findViewById(R.id.camera_list_cbx); 
				camlistItem.imgSnapShot = rowView.findViewById(R.id.imgSnapshot);
				camlistItem.devName = rowView.findViewById(R.id.cameraDevName);
				camlistItem.devID = rowView.findViewById(R.id.cameraDevID);
				camlistItem.devStatus = rowView.findViewById(R.id.textPPPPStatus);	
				camlistItem.imgBtnSetting = rowView.findViewById(R.id.imgBtnPPPPSetting);	
				camlistItem.devIsIpcOrNVR = rowView.findViewById(R.id.isIpcorNvr);	
				camlistItem.imgAlarm = rowView.findViewById(R.id.imgalarm);
				rowView.setTag(camlistItem);
			}
			else
			{
				camlistItem = (CameraListItem)convertView.getTag();
			}
			/** 选择按钮 */
			MyCheckListener listener = new MyCheckListener(position);
			// The listener is attached before setChecked below, so setChecked calls it for this
			// position whenever the recycled box's state differs; getCountToDel therefore counts the
			// selected cameras rather than these calls.
			camlistItem.cbx.setOnCheckedChangeListener(listener);
			
			// The position must lie within getCount, which reads the same list.
			CamObj camera = IpcamClientActivity.ms_arrCamObjs.get(position);
			if (camera != null)
			{
				// A push function value of 1 shows the alarm icon; any other value hides it.
				if (camera.getImnPushFuction() == 1) {
					camlistItem.imgAlarm.setVisibility(View.VISIBLE);
				}
				else {
					camlistItem.imgAlarm.setVisibility(View.GONE);
				}
				if (camera.isSelected())
				{
					camlistItem.cbx.setChecked(true);
				}
				else {
					camlistItem.cbx.setChecked(false);
				}
				
				// The settings image is decoded and rescaled for every bind: a 40x40 resource
				// gives scale factors 80/40 = 2.0 on both axes and an 80x80 bitmap.
				MyOnTouchListener myOnTouchListener = new MyOnTouchListener(position);
				camlistItem.imgBtnSetting.setOnTouchListener(myOnTouchListener);
				Resources rs = context.getResources();
				Bitmap imgsetting = BitmapFactory.decodeResource(rs, R.drawable.main_right_menu);
				int width = imgsetting.getWidth();
				int height = imgsetting.getHeight();
				int newWidth = 80;
				int newHeight = 80;
				float scaleWidth = ((float) newWidth) / width;
				float scaleHeight = ((float) newHeight) / height;
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);
				Bitmap newbm=Bitmap.createBitmap(imgsetting, 0, 0, width, height, matrix, true);
				// 使用imageview显示图片
				camlistItem.imgBtnSetting.setImageBitmap(newbm); 

				camlistItem.devName.setText(camera.getName());
				camlistItem.devID.setText(camera.getDid());
				// Snapshot precedence: live bitmap, then the saved first picture, then the vidicon
				// placeholder; type 1 devices get the NVR icon in every branch.
				Bitmap camBmp = camera.getBmp();
				if (camBmp != null)
				{
					if (camera.getM_nDeviceType() == 1) {
						showNVRBmp(camlistItem.imgSnapShot, camera.getNVRMaxChannelNum());
					}
					else {
						BitmapDrawable bmpDraw = new BitmapDrawable(camBmp);
						camlistItem.imgSnapShot.setBackgroundDrawable(bmpDraw);
					}
				}
				else
				{
					// Looks up the path that saveBmpToSDcard recorded for this did.
					Bitmap bmpFirstPic = getFirstPic(camera.getDid());
					if (bmpFirstPic != null) 
					{
						if (camera.getM_nDeviceType() == 1) {
							showNVRBmp(camlistItem.imgSnapShot, camera.getNVRMaxChannelNum());
						}
						else {
							BitmapDrawable bmpDraw = new BitmapDrawable(bmpFirstPic);
							camlistItem.imgSnapShot.setBackgroundDrawable(bmpDraw);
						}
					}
					else
					{
						if (camera.getM_nDeviceType() == 1) {
							showNVRBmp(camlistItem.imgSnapShot, camera.getNVRMaxChannelNum());
						}
						else {
							Bitmap snapshotPlaceHolder = BitmapFactory.decodeResource(context.getResources(), R.drawable.vidicon);
							BitmapDrawable bPlaceHoder = new BitmapDrawable(snapshotPlaceHolder);
							camlistItem.imgSnapShot.setBackgroundDrawable(bPlaceHoder);
						}
					}
				}
				// Each bind replaces the row's touch listener so it reports the status of the
				// camera now shown at this position.
				MyOnTouchLister onTouchLister = new MyOnTouchLister(position);
				rowView.setOnTouchListener(onTouchLister);
				
				int nStatus = camera.getStatus();
				System.out.println("CameraListAdapter status="+camera.getDid()+",="+nStatus);
				String strType = null;
				int nDeviceType = camera.getM_nDeviceType();
				// Codes not listed below, such as 16777215 set by AddCamera and UpdateCamera, keep
				// this "connecting" text; for example 11 becomes online and 7 becomes connect
				// timeout.
				int nNewStatus = R.string.pppp_status_connecting;	
				switch (nStatus) {
				case 11:
					nNewStatus = R.string.pppp_status_online;
					break;
				case 3:
					nNewStatus = R.string.pppp_status_connect_failed;
					break;
				case 4:
					nNewStatus = R.string.pppp_status_disconnect;
					break;
				case 5:
					nNewStatus = R.string.pppp_status_invalid_id;
					break;
				case 6:
					nNewStatus = R.string.device_not_on_line;
					break;
				case 7:
					nNewStatus = R.string.pppp_status_connect_timeout;
					break;
				case 8:
					nNewStatus = R.string.pppp_status_connect_log_errer;
					break;
				case 10:
					nNewStatus = R.string.pppp_status_exceedmaxuser;
					break;
				default:
					break;
				}
				strType = TypeConvertToStr(nDeviceType);
				camlistItem.devIsIpcOrNVR.setText(strType);
				camlistItem.devStatus.setText(nNewStatus);
				System.out.println("CameraListAdapter status="+camera.getDid()+",="+nNewStatus);
			}

		}
		return rowView;
	}
	
	/**
	 * On any touch action it passes the row's camera status to
	 * IpcamClientActivity.changerCameraStatus and returns false, so the event still reaches the
	 * row's other handlers.
	 */
	private class MyOnTouchLister implements View.OnTouchListener{

		private int position;
		
		public MyOnTouchLister(int position) {
			super();
			this.position = position;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Guards only the empty list; a non-empty list still needs position within its size.
			if (IpcamClientActivity.ms_arrCamObjs.size() > 0) {
				IpcamClientActivity.changerCameraStatus(IpcamClientActivity.ms_arrCamObjs.get(position).getStatus());
			}
			return false;
		}
		
	}

	/**
	 * Draws the channel count on the NVR icon: a maxChan of 4 gives the label "NVR:4".
	 */
	public void showNVRBmp(ImageView imgview, int maxChan){
		Bitmap bmpNVR = BitmapFactory.decodeResource(context.getResources(), R.drawable.nvr_icon_android);
		String strNVR = String.format("NVR:%d", maxChan);
		bmpNVR = drawTextAtBitmap(bmpNVR, strNVR);
		BitmapDrawable bmpSnapShot = new BitmapDrawable(bmpNVR);
		imgview.setBackgroundDrawable(bmpSnapShot);
	}
	
	/**
	 * Counts the selected flags afresh, so the result does not depend on how many checkbox
	 * callbacks ran: 5 cameras with 2 selected give 2.
	 */
	public int getCountToDel() {
		selectCount = 0;
		for (CamObj camObj : IpcamClientActivity.ms_arrCamObjs) {
			if (camObj.isSelected()) {
				selectCount++;
			}
		}
		return selectCount;
	}

	/**
	 * Takes the filepath column of the first row that queryFirstpic returns; the result is null
	 * when there is no row or when BitmapFactory cannot decode the file.
	 */
	private Bitmap getFirstPic(String did){
		Cursor cursor = helper.queryFirstpic(did);
		String picpath = null;
		if (cursor.getCount() > 0) {
			cursor.moveToNext();
			picpath = cursor.getString(cursor.getColumnIndex("filepath"));
		}
		if (cursor != null) {
			cursor.close();
		}
		
		Bitmap bitmap = null;
		if (picpath != null) {
			bitmap = BitmapFactory.decodeFile(picpath);
		}
		return bitmap;
	}
	
	public CamObj getItemCamera(int nowCameraPosition) {
		return IpcamClientActivity.ms_arrCamObjs.get(nowCameraPosition);
	}
	
	//Add device in cameraList List.
	public CamObj AddCamera(long dbId,String name,String did,String user,String pwd,int type,int maxChn,
			String pushFuction, int videoReso){
		if (!CheckCameraInfo(did)) {
			return null;
		}
		CamObj camera = new CamObj(context);
		camera.setDBId(dbId);
		camera.setName(name);
		camera.setDid(did);
		camera.setUser(user);
		camera.setPwd(pwd);
		camera.setM_nDeviceType(type);
		camera.setnMaxChannel(maxChn);
		camera.setMode(-1);
		camera.setStatus(16777215);
		camera.setImnPushFuction(Integer.parseInt(pushFuction));
		camera.setnVideoReso(videoReso);
		synchronized (this)
		{
			IpcamClientActivity.ms_arrCamObjs.add(camera);
			if (type == 1) {
				camera.createNVRObjList();
			}
		}
		return camera;
	}
	//使用bmpamp直接画在位图上
	private Bitmap drawTextAtBitmap(Bitmap srcImg,String text)  
    {  
		int width = srcImg.getWidth();
		Bitmap bm = Bitmap.createBitmap(width, srcImg.getHeight(), Bitmap.Config.ARGB_8888);  
        Canvas canvas = new Canvas(bm);  
        Paint paint = new Paint();  
        canvas.drawBitmap(srcImg, 0, 0, paint);  
  
        paint.setColor(Color.RED); 
        paint.setFakeBoldText(true);  
        paint.setTextSize(40);  
        canvas.drawText(text, width - 130, 44, paint);  

        canvas.save(Canvas.ALL_SAVE_FLAG);  
        canvas.restore();  
        return bm;
    }  
	//根据did delete camobj
	public boolean delCamera(String did) {
		synchronized (this)
		{
			int size = IpcamClientActivity.ms_arrCamObjs.size();
			for (int i = 0; i < size; i++) {
				CamObj camobj = IpcamClientActivity.ms_arrCamObjs.get(i);
				String cameraid = camobj.getDid();
				if (cameraid.equals(did)) {
					IpcamClientActivity.ms_arrCamObjs.remove(i);
					return true;
				}
			}
			return false;
		}
	}
	
	/**
	 * Same first-match removal as delCamera, applied to ms_ipcarrCamObjs.
	 */
	public boolean delipcCamera(String did) {
		synchronized (this)
		{
			int size = IpcamClientActivity.ms_ipcarrCamObjs.size();
			for (int i = 0; i < size; i++) {
				CamObj camobj = IpcamClientActivity.ms_ipcarrCamObjs.get(i);
				String cameraid = camobj.getDid();
				if (cameraid.equals(did)) {
					IpcamClientActivity.ms_ipcarrCamObjs.remove(i);
					return true;
				}
			}
			return false;
		}
	}
	
	/**
	 * Removes the first matching camera from ms_pushCamObjs and sets isdelpushCamera. If that
	 * camera had push info enabled in preferences, it also lowers the stored push count and sets
	 * del_get_ipush to 0.
	 */
	public boolean delpushCamera(String did) {
		synchronized (this)
		{
			int size = IpcamClientActivity.ms_pushCamObjs.size();
			for (int i = 0; i < size; i++) {
				CamObj camobj = IpcamClientActivity.ms_pushCamObjs.get(i);
				String cameraid = camobj.getDid();
				if (cameraid.equals(did)) {
					IpcamClientActivity.ms_pushCamObjs.remove(i);
					isdelpushCamera = true;
					SharedPreferences share = context.getSharedPreferences(CameraIMNListAdapter.SHARE_PUSH_INFO, Context.MODE_APPEND);
					// The per-camera key is the did followed by "share_push_info", so did "ABC"
					// reads "ABCshare_push_info"; only the value 1 counts as enabled.
					boolean getipush_info = share.getInt(did+"share_push_info", 0)==1;
					if (getipush_info) {
						// The count is read from push_selectNum and written back under it; 3
						// becomes 2 there and on screen.
						int selectNum = share.getInt("push_selectNum", 0);
						selectNum--;
						SharedPreferences.Editor editor = share.edit();
						editor.putInt("push_selectNum", selectNum);
						editor.putInt("del_get_ipush", 0);
						editor.commit();
						// This touches a static view of another screen (null until the More tab is
						// shown), so this method must run on the UI thread.
						if (MoreInformationActivity.selectNum != null) MoreInformationActivity.selectNum.setText(""+selectNum);
					}
					return true;
				}
			}
			return false;
		}
	}
	//Use this methond for update camera information
	//Description: According parameter, find area of this list,update area information
	public boolean UpdateCamera(String olddid, String cameraName, String did, String user, String pwd)
	{
		synchronized (this)
		{
			int size = IpcamClientActivity.ms_arrCamObjs.size();
			CamObj camerainfo = null;
			for (int i = 0; i < size; i++) {
				camerainfo = IpcamClientActivity.ms_arrCamObjs.get(i);
				String cameraid = camerainfo.getDid();
				if (olddid.equals(cameraid)) {
					camerainfo.setName(cameraName);
					camerainfo.setDid(did);
					camerainfo.setUser(user);
					camerainfo.setPwd(pwd);
					camerainfo.setStatus(16777215);
					return true;
				}
			}
			return false;
		}
	}
	//Modify available camera snapshot.
	//Description: According parameter, find area of this list,update area information about snapshot
	public boolean UpdateCameraImage(String did, Bitmap bmp)
	{
		synchronized (this)
		{
			int size = IpcamClientActivity.ms_arrCamObjs.size();
			CamObj camerainfo = null;
			for (int i = 0; i < size; i++) {
				camerainfo = IpcamClientActivity.ms_arrCamObjs.get(i);
				if (camerainfo.getDid().equals(did)) {
					camerainfo.setBmp(bmp);
					saveBmpToSDcard(did, bmp);
					return true;
				}
			}
			return false;
		}
	}
	
	//Compares user and pwd with those of the camera with this did; changes nothing.
	public void upadeUserAuthority(String did, String user, String pwd){
		Iterator<CamObj> it = IpcamClientActivity.ms_arrCamObjs.iterator();
		CamObj camerainfo = null;
		while (it.hasNext()) {
			camerainfo = it.next();
			if (camerainfo.getDid().equals(did)) {
				String oldUser = camerainfo.getUser();
				String oldPwd = camerainfo.getPwd();
				if(user.equals(oldUser) && pwd.equals(oldPwd)){
					break;
				}
				break;
			}
		}
	}
	//Modify available camera status.
	//Description: According parameter, find area of this list,update area information abount camera status
	public boolean UpdataCameraStatus(String did, int status){
		synchronized (this)
		{
			int size = IpcamClientActivity.ms_arrCamObjs.size(); 
			CamObj camerainfo = null; 
			for (int i = 0; i < size; i++) {
				camerainfo = IpcamClientActivity.ms_arrCamObjs.get(i);
				if (did.equals(camerainfo.getDid())) {
					if(camerainfo.getStatus() != status)
					{
						camerainfo.setStatus(status);
						return true;
					}
					else
						return false;
				}
			}
			return false;
		}
	}
	
	//---------------Modify available camera cameraType.
		//Description: According parameter, find area of this list,update the camera's mode
		public boolean UpdataCameraType(String did, int cameraType){
			synchronized (this)
			{
				Iterator<CamObj> it = IpcamClientActivity.ms_arrCamObjs.iterator(); 
				CamObj camerainfo = null; 
				while (it.hasNext())
				{
					camerainfo = it.next();
					if (camerainfo.getDid().equals(did)) {
						if(camerainfo.getMode() != cameraType)
						{
							camerainfo.setMode(cameraType);
							return true;
						}
						else
							return false;
					}
				}
				return false;
			}
		}
	//Description: According parameter, find the cameraId in this list,and return bolean value
	//If finded cameraId, return false
	public boolean CheckCameraInfo(String did){
		synchronized (this)
		{
			int size = IpcamClientActivity.ms_arrCamObjs.size();
			for(int i=0; i<size; i++)
			{
				CamObj camera =  IpcamClientActivity.ms_arrCamObjs.get(i);
				if(camera.getDid().equals(did))
					return false;
			}
			return true;
		}
	}
	/**
	 * Returns null for an empty list; for a non-empty list the index must still be in range.
	 */
	public CamObj getOnItem(int index){
		synchronized (this)
		{
			if (IpcamClientActivity.ms_arrCamObjs.size() <= 0) {
				return null;
			}
			return IpcamClientActivity.ms_arrCamObjs.get(index);
		}
	}
	/**
	 * Copies the checkbox state onto the CamObj at its position and moves selectCount with it,
	 * never letting the tally drop below zero.
	 */
	private class MyCheckListener implements CompoundButton.OnCheckedChangeListener
	{
		private int position;
		
		public MyCheckListener(int position) {
			super();
			this.position = position;
		}

		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) 
		{
			CamObj camObj = IpcamClientActivity.ms_arrCamObjs.get(position);
			if(isChecked)
			{
				selectCount++;
				camObj.setSelected(true);
			}
			else
			{
				if (selectCount > 0) {
					selectCount--;
				}
				camObj.setSelected(false);
			}
		}
	}
	/**
	 * Writes the bitmap to ipcamera/picid/<did>.jpg under external storage, creating the folder if
	 * needed. Because the file name depends only on the did, later saves overwrite the file and
	 * the single database row still points at it. Exceptions are printed and swallowed, and the
	 * stream is closed in finally.
	 */
	private void saveBmpToSDcard(String did, Bitmap bmp) 
	{
		FileOutputStream fout = null;
		File file = new File(Environment.getExternalStorageDirectory(), "ipcamera/picid");
		if (!file.exists()) {
			file.mkdirs();
		}
		try {
			File f = new File(file, did+".jpg");
			fout = new FileOutputStream(f);
			// JPEG at quality 80; if compression fails, nothing is recorded.
			if (bmp.compress(Bitmap.CompressFormat.JPEG, 80, fout)){
				fout.flush();
				Cursor cursor = helper.queryFirstpic(did);
				if (cursor.getCount() <= 0) {
					String picpath = f.getAbsolutePath();
					helper.addFirstpic(did, picpath);
				}
				cursor.close();
			}
				
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fout != null) {
					fout.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Opens the settings for its row on ACTION_DOWN only, so one touch opens the settings at most
	 * once; it returns false and does not consume the event.
	 */
	private class MyOnTouchListener implements View.OnTouchListener
	{
		private int position;
		
		public MyOnTouchListener(int position) {
			super();
			this.position = position;
		}

		public boolean onTouch(View v, MotionEvent event)
		{
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
				ipcamClientActivity.showSetting(position);
			}
			return false;
		}
	}
	/**
	 * Type 1 is the same NVR code that getView and AddCamera test.
	 */
	public  String TypeConvertToStr(int nType)
	{

		String strDeviceType = null;
		// only NVR devices get a label
		if(1 == nType)
		{
			strDeviceType = "NVR";
		}
		else
		{
			strDeviceType = "";
		}
		return strDeviceType;
	}
	/**
	 * Sends one "camera_status_change" broadcast per camera, with the did under "cameraid" and the
	 * status under "pppp_status": three cameras give three broadcasts.
	 */
	public void sendCameraStatus()
	{
		int size = IpcamClientActivity.ms_arrCamObjs.size();
		CamObj camObj = null;
		for(int i = 0; i < size; i ++){
			camObj = IpcamClientActivity.ms_arrCamObjs.get(i);
			int status = camObj.getStatus();
			String did = camObj.getDid();
			Intent it = new Intent("camera_status_change");
			it.putExtra("cameraid", did);
			it.putExtra("pppp_status", status);
			context.sendBroadcast(it);
		}
	}
}
