/*
 * Lists the NVR channels of one camera, with the count read from getNVRMaxChannelNum when the
 * adapter is built. Each row shows the channel's bitmap or a default picture, its picture count in
 * parentheses and a label of the form channel_N with N counted from 1. In PHONE mode the count and
 * frame are shown; in REMOTE mode both are hidden. setOver hides the progress bar on rows drawn
 * afterwards.
 */
package obvarex.p2pipcam.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CamObj;

import obvarex.p2pwificam.client.R;

public class ChannelPicAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * A single field that each getView call reassigns, so it only refers to the row being built
	 * during that call.
	 */
	private ViewHolder holder;
	public int mode = 1;
	public final int PHONE = 1;
	public final int REMOTE = 2;
	
	private boolean isOver = false;
	CamObj bean = null;
	/**
	 * Fixed at construction from the camera; it changes later only if a caller assigns it again.
	 */
	public int channelCount = 1;
	
	
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.channel_pic_item, null);
			holder = new ViewHolder();
			
			holder.id = convertView.findViewById(R.id.channel_show_name);
			holder.number = convertView.findViewById(R.id.channel_pic_num);
			holder.pic = convertView.findViewById(R.id.pic);
			holder.pBar = convertView.findViewById(R.id.progressBar1);
			holder.frame = convertView.findViewById(R.id.frame);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Position indexes the channel array, which must hold at least channelCount entries.
		CamObj channelCamera = this.bean.m_nvrChannelObj[position];
		Bitmap bmp = channelCamera.getBmp();
		int sumPic = channelCamera.getSumPic();
		
		// The progress bar is hidden once a bitmap exists. Without one it stays as it was unless
		// isOver is set.
		if(bmp!=null){
			holder.pBar.setVisibility(View.GONE);
			BitmapDrawable bd = new BitmapDrawable(bmp);
			holder.pic.setBackgroundDrawable(bd);
		}else
			holder.pic.setBackgroundResource(R.drawable.picture_default);
		
		if(isOver)
			holder.pBar.setVisibility(View.GONE);
		
		holder.number.setText("("+sumPic+")");
		//设置通道ID：
		String channelID = new StringBuilder(context.getResources().getString(R.string.channel)).append("_").append(position+1).toString();
		holder.id.setText(channelID);
		
		//本地模式下显示图片数量
		switch (mode) {
		case PHONE:
			holder.number.setVisibility(View.VISIBLE);
			holder.frame.setVisibility(View.VISIBLE);
			break;
		case REMOTE:
			holder.number.setVisibility(View.GONE);
			holder.frame.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		return convertView;
	}
	
	@Override
	public int getCount() {
		return this.channelCount;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public ChannelPicAdapter(Context context,CamObj camera) {
		this.context = context;
		this.bean = camera;
		this.channelCount = this.bean.getNVRMaxChannelNum();
		inflater = LayoutInflater.from(context); 
	}
	
	private class ViewHolder{
		TextView id;
		TextView number;
		ImageView pic;
		ProgressBar pBar;
		View frame;
	};

	
	public void setOver(boolean isOver) {
		this.isOver = isOver;
	}
	
	public void addBmpAndSum(Bitmap bitmap, int sumPic) {
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}
	
}
