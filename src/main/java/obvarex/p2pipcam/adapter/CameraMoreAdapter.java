/*
 * Lists every camera in the shared static list IpcamClientActivity.ms_ipcarrCamObjs, one row each
 * with name, DID, a snapshot and a connection status text. The adapter keeps no camera list of its
 * own. Row count, row building and every update method read or change that shared list directly,
 * and most of them synchronize on the adapter so row building and updates do not interleave.
 * UpdateCameraImage stores a new bitmap on the camera and also writes it to external storage,
 * recording its path in the database, so getFirstPic can fall back to that file when the camera
 * holds no bitmap in memory.
 */
package obvarex.p2pipcam.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import obvarex.p2pwificam.client.MoreWindowActivity;
import obvarex.p2pwificam.client.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CameraMoreAdapter extends BaseAdapter 
{
	private LayoutInflater listContainer = null;
	private DataBaseHelper helper = null;
	private Context context = null;
	private MoreWindowActivity moreWindowActivity;
	public boolean isSearching = false;

	/**
	 * Number of rows currently checked, kept by MyCheckListener alongside hasSelect.
	 */
	private int selectCount = 0;
	public boolean hasSelect = false;
	public CameraMoreAdapter(Context context, MoreWindowActivity activity)
	{
		moreWindowActivity = activity;
		this.context = context;
		listContainer = LayoutInflater.from(context); //创建视图容器并设置上下文
		// The database helper is a shared instance that getFirstPic and saveBmpToSDcard both use
		// for the first-picture path table.
		helper = DataBaseHelper.getInstance(this.context);
	}

	@Override
	public int getCount() 
	{
		// The count follows the shared list directly, so cameras added to or removed from that
		// list appear on the next refresh without any copy here.
		return IpcamClientActivity.ms_ipcarrCamObjs.size();
	}

	@Override
	public Object getItem(int position) 
	{
		// Returns the position itself, not the camera; callers that need the CamObj use
		// getItemCamera or getOnItem.
		return position;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// Locks on the adapter so a row is not built while UpdataCameraStatus, UpdataCameraType or
		// UpdateCameraImage change the same camera.
		synchronized (this)
		{
			CameraListItem item = null;
			// Recycled rows reuse the holder stored in the view tag, so every field that can
			// change must be set again below.
			if(convertView == null)
			{
				item = new CameraListItem();
				convertView = listContainer.inflate(R.layout.camera_more_item, null);
				
				item.cbx = convertView.findViewById(R.id.camera_list_cbx);
				item.imgSnapShot = convertView.findViewById(R.id.imgSnapshot);
				item.devName = convertView.findViewById(R.id.cameraDevName);
				item.devID = convertView.findViewById(R.id.cameraDevID);
				item.devStatus = convertView.findViewById(R.id.textPPPPStatus);
				item.imgBtnSetting = convertView.findViewById(R.id.imgBtnPPPPSetting);
                
				convertView.setTag(item);
			}
			else
			{
				item = (CameraListItem) convertView.getTag();
			}
			
			//设置相机设备名称
			CamObj camera = IpcamClientActivity.ms_ipcarrCamObjs.get(position);
			item.devName.setText(camera.getName());
			//设置相机设备ID
			item.devID.setText(camera.getDid());
			
			//设置照片
			Bitmap bmp = camera.getBmp();
			System.out.println("CameraMoreAdapter:"+camera.isStartVideo()+"-Connected:"+camera.isConnected());
			// Snapshot choice: a camera not streaming shows the pause icon; a streaming camera
			// shows its in-memory bitmap, else the file recorded by getFirstPic, else the default
			// vidicon image.
			if(!camera.isStartVideo())
			{
			   	    item.imgSnapShot.setBackgroundResource(R.drawable.video_play_pause_normal);
			}
			else {
				if (bmp != null) {
					BitmapDrawable bd = new BitmapDrawable(bmp);
		   	    	item.imgSnapShot.setBackgroundDrawable(bd);
				} else {
					// This reads the database and decodes a file on every getView call while the
					// camera has no bitmap in memory.
					Bitmap curbm = getFirstPic(camera.getDid());
		            if(curbm!=null) {
		                BitmapDrawable bd = new BitmapDrawable(curbm);
		                item.imgSnapShot.setBackgroundDrawable(bd);
		            }
		            else
		                item.imgSnapShot.setBackgroundResource(R.drawable.vidicon);
				}
			}
			
			// unlisted status codes show as "connecting"
			int ippppStatus = camera.getStatus();
			int iStatusStrId = R.string.pppp_status_connecting;
			// The same code-to-string mapping appears in CameraMoreChannelAdapter, so a change to
			// one should be made in both.
			switch (ippppStatus) {
			case 3:
				iStatusStrId = R.string.pppp_status_connect_failed;
				break;
			case 4:
				iStatusStrId = R.string.pppp_status_disconnect;
				break;
			case 5:
				iStatusStrId = R.string.pppp_status_invalid_id;
				break;
			case 6:
				iStatusStrId = R.string.device_not_on_line;
				break;
			case 7:
				iStatusStrId = R.string.pppp_status_connect_timeout;
				break;
			case 8:
				iStatusStrId = R.string.pppp_status_connect_log_errer;
				break;
			case 10:
				iStatusStrId = R.string.pppp_status_exceedmaxuser;
				break;
			case 11:
				iStatusStrId = R.string.pppp_status_online;
				break;
			case 16777215:
				iStatusStrId = R.string.pppp_status_unknown;
				break;
			default:
				break;
			}
			item.devStatus.setText(iStatusStrId);
		}

		return convertView;
	}
	/**
	 * Takes the filepath column of the first row that the helper returns for the DID and closes
	 * the cursor. It returns null when there is no row or when BitmapFactory cannot decode the
	 * file.
	 */
	@ SuppressWarnings ("static-access")
	private Bitmap getFirstPic(String did) {
		Cursor dbCursor = helper.queryFirstpic(did);
		String filePath = null;
		if(dbCursor.getCount() > 0){
			dbCursor.moveToNext();//第一 个
			filePath = dbCursor.getString(dbCursor.getColumnIndex("filepath"));
		}
		if (dbCursor != null)
			dbCursor.close();
		
		Bitmap bitmap = null;
		if(filePath!=null){
			bitmap = BitmapFactory.decodeFile(filePath);
		}
		return bitmap;
	}

	/**
	 * Gives no bounds check, so an out-of-range position throws; getOnItem returns null instead
	 * for positions past the end.
	 */
	public CamObj getItemCamera(int position)
	{
		return IpcamClientActivity.ms_ipcarrCamObjs.get(position);
	}
	
	/**
	 * Holder kept in each row's tag so getView can skip repeated findViewById lookups.
	 */
	public final class CameraListItem
	{
		public CheckBox cbx;
		public TextView devName;
		public TextView devID;
		public TextView devStatus;
		public ImageButton imgBtnSetting;
		public ImageView imgSnapShot;
		public TextView devType;
		public Button leftBtn;
	}
	

	public void upadeUserAuthority(String did,String newname,String newpwd)
	{
		for(CamObj camera : IpcamClientActivity.ms_ipcarrCamObjs)
		{
			if(camera.getDid().equals(did))
			{
				String user = camera.getUser();
				String pwd = camera.getPwd();
				if(newname.equals(user)&&newpwd.equals(pwd))
					return;
				return;
			}
		}
		

	}
	private class MyOnTouchListener implements View.OnTouchListener
	{
		private int position;
		public MyOnTouchListener(int position)
		{
			this.position = position;
		}
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			event.getAction();
			return false;
		}
	}
	
	/**
	 * Changes only the first camera whose DID matches, and returns true only if its status
	 * actually changed. For example, a stored status of 11 updated with 11 returns false, and so
	 * does a DID that matches no camera. Calling DID.equals means a null DID throws.
	 */
	public boolean UpdataCameraStatus(String DID,int iStatus)
	{
		synchronized (this) 
		{
			boolean ret = false;
			int count = IpcamClientActivity.ms_ipcarrCamObjs.size();
			for (int i = 0; i < count; i++) 
			{
				CamObj camera = IpcamClientActivity.ms_ipcarrCamObjs.get(i);
				if (DID.equals(camera.getDid())) 
				{
					if(camera.getStatus() != iStatus)
					{
						camera.setStatus(iStatus);
						ret = true;
					}
					break;
				}
			}
			return ret;
		}
	}
	
	/**
	 * Same pattern as UpdataCameraStatus, but for the camera mode. The comparison runs on
	 * camera.getDid(), so a null DID simply matches nothing.
	 */
	public boolean UpdataCameraType(String DID,int mode)
	{
		synchronized (this) 
		{
			boolean ret = false;
			for (CamObj camera : IpcamClientActivity.ms_ipcarrCamObjs)
			{
				if (camera.getDid().equals(DID))
				{
					if(camera.getMode()!=mode)
					{
						camera.setMode(mode);
						ret = true;
					}
					break;
				}
			}
			return ret;
		}
	}
	
	/**
	 * Returns false as soon as any camera's DID equals did once both are passed through
	 * StringFilter, and true when none match, including when the list is empty.
	 */
	public boolean CheckCameraInfo(String did)
	{
		synchronized (this)
		{
			int count = IpcamClientActivity.ms_ipcarrCamObjs.size();
			for(int i = 0;i<count;i++)
			{
				CamObj camera = IpcamClientActivity.ms_ipcarrCamObjs.get(i);
				String strdid = StringFilter(camera.getDid());
				if(strdid.equals(StringFilter(did)))
					return false;
			}
			return true;
		}
	}
	
	/**
	 * Replaces every match of the pattern in str with nothing, then trims surrounding whitespace;
	 * a null str throws.
	 */
	public static String StringFilter(String str)
	{
	   String regEx="";
	   Pattern p = Pattern.compile(regEx);
	   Matcher m = p.matcher(str);
	   return m.replaceAll("").trim();
	}
	/**
	 * Positions at or past the end give null, but a negative position still throws from the list.
	 */
	public CamObj getOnItem(int position) 
	{
		synchronized (this)
		{
			if(position>=IpcamClientActivity.ms_ipcarrCamObjs.size()) 
				return null;
			return IpcamClientActivity.ms_ipcarrCamObjs.get(position);
		}
		
	}
	
	/**
	 * 发送设备状态广播通知相关界面
	 */
	public void sendCameraStatus()
	{

		// Sends one broadcast per camera, with action camera_status_change and extras cameraid and
		// pppp_status. Unlike the update methods, it does not lock the adapter while walking the
		// list.
		int count = IpcamClientActivity.ms_ipcarrCamObjs.size();
		for(int i = 0;i<count;i++)
		{
			CamObj camera = IpcamClientActivity.ms_ipcarrCamObjs.get(i);
			int status = camera.getStatus();
			String DID = camera.getDid();
			Intent intent = new Intent("camera_status_change");
			intent.putExtra("cameraid", DID);
			intent.putExtra("pppp_status", status);
			context.sendBroadcast(intent);
		}
	}

	

	/**
	 * The first camera with a matching DID gets the bitmap, which is also written to storage while
	 * the lock is held. The method returns true even if that write fails, and false only when no
	 * DID matches.
	 */
	public boolean UpdateCameraImage(String did, Bitmap bmp) 
	{
		synchronized (this)
		{
			int count = IpcamClientActivity.ms_ipcarrCamObjs.size();
			for (int i = 0; i < count; i++) 
			{
				CamObj camera = IpcamClientActivity.ms_ipcarrCamObjs.get(i);
				if (camera.getDid().equals(did)) 
				{
					camera.setBmp(bmp);
					saveBmpToSDcard(did,bmp);
					return true;
				}
			}
			return false;
		}
	}

	
	/**
	 * Writes the bitmap as <did>.jpg at JPEG quality 80 under ipcamera/picid on external storage,
	 * replacing any earlier file for that DID. Exceptions are printed and swallowed, and the
	 * stream is closed in finally.
	 */
	private void saveBmpToSDcard(String did, Bitmap bmp){
		File basePath = new File(Environment.getExternalStorageDirectory(), "ipcamera/picid");
		if(!basePath.exists())
			basePath.mkdirs();

		FileOutputStream fout = null;
		try {
			File fileExt = new File(basePath, did + ".jpg");
			fout = new FileOutputStream(fileExt);
			if(bmp.compress(Bitmap.CompressFormat.JPEG, 80, fout)){
				fout.flush();
				
				// A database row is added only when none exists for the DID, so later snapshots
				// overwrite the same file while the path stays recorded once.
				Cursor c = helper.queryFirstpic(did);
				if(c.getCount() <= 0){
				String filePath = fileExt.getAbsolutePath();
				helper.addFirstpic( did, filePath);
				}
				c.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fout != null)
					fout.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		 
   
}

	/**
	 * Tracks the checked state for a fixed row position. Checking marks the camera at that
	 * position selected, sets hasSelect and increments selectCount. Unchecking decrements the
	 * count while it is positive and clears the camera's selection.
	 */
	private class MyCheckListener implements CompoundButton.OnCheckedChangeListener
	{

		private int position;

		public MyCheckListener(int position) 
		{
			this.position = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
		{
			CamObj cameraObj = IpcamClientActivity.ms_ipcarrCamObjs.get(position);
			if (isChecked)
			{
				hasSelect = true;
				selectCount++;
				cameraObj.setSelected(true);
			}
			else 
			{
				if (selectCount > 0)
				{
					hasSelect = false;
					selectCount--;
				}
				if (selectCount == 0) 
				{
					hasSelect = false;
				}
				hasSelect = false;
				cameraObj.setSelected(false);
			}
		}
	}

}
