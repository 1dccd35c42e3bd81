/*
 * Lists one row per channel of a camera, with the row count read from getnMaxChannel on each call.
 * Each row shows a default video image, a recording count read from the videosum
 * SharedPreferences, and a channel_N label counted from 1. PHONE mode shows the count and the
 * arrow. REMOTE mode hides the count and shows the arrow only for product series X1, X2 or M2 when
 * the channel's device type is 0.
 */
package obvarex.p2pipcam.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CamObj;

import obvarex.p2pwificam.client.R;

/** 
 * 通道录像信息
 */
public class ChannelVideoAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Reassigned by every getView call, so it only refers to the row being built in that call.
	 */
	public ViewHolder holder;
	public int mode = 1;
	public final int PHONE = 1;
	public final int REMOTE = 2;
	
	private boolean isOver = false;
	CamObj bean = null;
	public int MAX_CHANNEL_NUM = 4;
	
	
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.channel_video_item, null);
			holder = new ViewHolder();
			
			holder.id = convertView.findViewById(R.id.videochannel_did);
			holder.number = convertView.findViewById(R.id.videochannel_num);
			holder.pic = convertView.findViewById(R.id.pic);
			holder.videoFlag = convertView.findViewById(R.id.video_flag);
			holder.pBar = convertView.findViewById(R.id.progressBar1);
			holder.frame = convertView.findViewById(R.id.frame);
			holder.arrowFlag = convertView.findViewById(R.id.videochannelarrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Reset on every call because recycled rows may carry another row's image.
		holder.pic.setImageResource(R.drawable.video_default);
		
		if(isOver)
			holder.pBar.setVisibility(View.GONE);
		
		String did = bean.m_nvrChannelObj[position].getDid();
		
		int deviceType = bean.m_nvrChannelObj[position].getM_nDeviceType();
		
		SharedPreferences sharedre = context.getSharedPreferences("videosum", Context.MODE_PRIVATE);
		// The key joins the channel DID, the text videosum and the position; DID ABC at position 1
		// reads ABCvideosum1, with 0 when the key is missing.
		int sumNum = sharedre.getInt(did+"videosum"+position, 0);
		
		holder.number.setText("("+sumNum+")");
		//设置通道ID：
		String channelID = new StringBuilder(context.getResources().getString(R.string.channel)).append("_").append(position+1).toString();
		holder.id.setText(channelID);
		
		switch (mode) {
		case PHONE:
			holder.number.setVisibility(View.VISIBLE);
			holder.arrowFlag.setVisibility(View.VISIBLE);
			break;
		case REMOTE:
			holder.number.setVisibility(View.GONE);
			// The arrow is hidden for every product series other than these three, and for any
			// device type other than 0.
			if(bean.getProductSeriesStr().equals("X1")||bean.getProductSeriesStr().equals("X2")||bean.getProductSeriesStr().equals("M2"))
			{
				if(deviceType==0)//device
				{
					holder.arrowFlag.setVisibility(View.VISIBLE);
				}else {
					holder.arrowFlag.setVisibility(View.GONE);
				}
			}else {
				holder.arrowFlag.setVisibility(View.GONE);
			}
			
			break;
		// Any other mode value leaves the count and arrow visibility as they were on a recycled
		// row.
		default:
			break;
		}
		return convertView;
	}
	
	@Override
	public int getCount() {
		// The camera's channel count, as ChannelVideoActivity counts them.
		return this.bean.getnMaxChannel();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public ChannelVideoAdapter(Context context,CamObj camera) {
		this.context = context;
		this.bean = camera;
		inflater = LayoutInflater.from(context); 
	}
	
	private class ViewHolder{
		TextView id;
		TextView number;
		ImageView pic;
		ImageView videoFlag;
		ProgressBar pBar;
		View frame;
		ImageView arrowFlag;
	};

	
	public void setOver(boolean isOver) {
		this.isOver = isOver;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}
	
}
