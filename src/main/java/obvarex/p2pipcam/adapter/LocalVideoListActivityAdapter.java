/*
 * Builds one list row per date string in groups, looking up that date's file paths in children.
 * The row shows the date, the path count and a thumbnail that getFirstFrame decodes from the first
 * path. Thumbnails are cached per date in bmps until initBmp clears them; updateGroup and
 * updateChild replace the lists and redraw. getFirstFrame is static and takes an SE_MP4 reader
 * through create, open, read, close and destroy.
 */
package obvarex.p2pipcam.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.p2p.STREAM_HEAD;
import com.utility.FILE_INFO;
import com.utility.SE_MP4;

import obvarex.p2pwificam.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One row per date of LocalVideoListActivity: the date, how many recordings it has, and the first
 * picture of its first recording as thumbnail.
 */
public class LocalVideoListActivityAdapter extends BaseAdapter {

	/**
	 * Byte size of the frame buffer, 1280*720*4/3 = 1228800, which also limits the payload length
	 * that getFirstFrame accepts.
	 */
	private static final int MAX_MJPEG_ONE_FRAME = 1280 * 720 * 4 / 3;

	private LayoutInflater inflater;
	private List<String> groups;
	private Map<String, ArrayList<String>> children;
	private int thumbSize;
	private Map<String, Bitmap> bmps = new HashMap<String, Bitmap>();

	public LocalVideoListActivityAdapter(Context context, List<String> groups,
			Map<String, ArrayList<String>> children, int thumbSize) {
		this.inflater = LayoutInflater.from(context);
		this.groups = groups;
		this.children = children;
		this.thumbSize = thumbSize;
	}

	public void updateGroup(List<String> groups) {
		this.groups = groups;
		notifyDataSetChanged();
	}

	public void updateChild(Map<String, ArrayList<String>> children) {
		this.children = children;
		notifyDataSetChanged();
	}

	/** Forgets the thumbnails, so they are read again from the (maybe changed) files. */
	public void initBmp() {
		bmps.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.localpic_list_item, null);
		}
		String date = groups.get(position);
		ArrayList<String> list = children.get(date);
		ImageView img = (ImageView) convertView.findViewById(R.id.localpic_picture);
		((TextView) convertView.findViewById(R.id.tv_date)).setText(date);
		((TextView) convertView.findViewById(R.id.tv_sum)).setText("(" + list.size() + ")");

		// Uses containsKey rather than a null check, so a date whose file gave no picture caches
		// null and is not decoded again on every redraw; that row shows video_default.
		if (!bmps.containsKey(date)) {
			bmps.put(date, getFirstFrame(list.get(0), thumbSize));
		}
		Bitmap bmp = bmps.get(date);
		if (bmp != null) {
			img.setImageBitmap(bmp);
		} else {
			img.setImageResource(R.drawable.video_default);
		}
		return convertView;
	}

	/**
	 * The first MJPEG picture of a recording, at most about size pixels wide, or null when the
	 * file cannot be read (as ShowLocalVideoActivity reads it: a 24-byte STREAM_HEAD, then the
	 * data; codec 1 = MJPEG).
	 */
	public static Bitmap getFirstFrame(String path, int size) {
		Bitmap bitmap = null;
		// The reader handle comes back through this one-element array.
		int[] hReader = new int[] { -1 };
		if (SE_MP4.SEMP4Read_Create(hReader) < 0) {
			return null;
		}
		FILE_INFO fi = new FILE_INFO();
		if (SE_MP4.SEMP4Read_OpenMp4File(hReader[0], path, fi) >= 0) {
			byte[] buf = new byte[MAX_MJPEG_ONE_FRAME];
			STREAM_HEAD head = new STREAM_HEAD();
			while (SE_MP4.SEMP4Read_ReadOneFrame(hReader[0], buf, buf.length) >= 0) {
				head.setData(buf);
				int len = head.getStreamDataLen();
				// Only an MJPEG frame whose payload fits in the buffer after the 24-byte head is
				// decoded; any other frame is skipped and the loop reads the next one.
				if (head.getCodecID() == 1 && len > 0 && len <= buf.length - 24) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeByteArray(buf, 24, len, options);
					options.inJustDecodeBounds = false;
					options.inSampleSize = 1;
					// Doubles the sample size while the width divided by twice the sample size is
					// still at least size. For example, width 1280 and size 200 go to 2, then 4,
					// and stop before 8 because 160 < 200, so the picture decodes 320 wide.
					while (size > 0 && options.outWidth / (options.inSampleSize * 2) >= size) {
						options.inSampleSize *= 2;
					}
					bitmap = BitmapFactory.decodeByteArray(buf, 24, len, options);
					break;
				}
			}
			SE_MP4.SEMP4Read_CloseMp4File(hReader[0]);
		}
		// Runs whenever the reader was created, whether or not the file opened.
		SE_MP4.SEMP4Read_Destroy(hReader);
		return bitmap;
	}
}
