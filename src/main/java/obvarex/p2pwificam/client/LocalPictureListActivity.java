/*
 * initData is the single refresh path. It rebuilds pathList from the database for this DID and
 * channel, drops rows whose file is missing, then updates the grid, the count and the empty
 * notice. fullPosition records which picture is shown full size, or -1 when the grid is shown.
 * BACK and delete act on it. PictureAdapter reads pathList directly and caches thumbnails by path.
 */
package obvarex.p2pwificam.client;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import obvarex.p2pipcam.utils.DataBaseHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The pictures of one camera channel ("cameraid", "camera_name", "nvr_current_channel"): a grid
 * of thumbnails from the database, newest first; a tap shows one full size, from where it can be
 * deleted. Rows whose file is gone are removed from the database, as ChannelPicActivity does.
 */
public class LocalPictureListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private String strDID = "";
	private String cameraName = "";
	private int channel = 0;
	private DataBaseHelper helper = null;
	private ArrayList<String> pathList = new ArrayList<String>();
	private GridView gridView = null;
	private TextView tvNoPic = null;
	private TextView tvSum = null;
	private View fullLayout = null;
	private ImageView fullImg = null;
	private PictureAdapter adapter = null;
	/**
	 * This is an index into pathList, or -1 while no full-size picture is shown.
	 */
	private int fullPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showlocalpicgrid);
		Intent intent = getIntent();
		strDID = intent.getStringExtra("cameraid");
		cameraName = intent.getStringExtra("camera_name");
		// Without the extra, the channel is 0. The same channel is used for the query and for
		// every delete.
		channel = intent.getIntExtra("nvr_current_channel", 0);
		helper = DataBaseHelper.getInstance(this);

		((TextView) findViewById(R.id.tv_title)).setText(cameraName);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.delete).setOnClickListener(this);
		tvNoPic = (TextView) findViewById(R.id.localpic_tv_nopic);
		tvSum = (TextView) findViewById(R.id.tv_select_sum);
		fullLayout = findViewById(R.id.showlocalpic_gallery);
		fullImg = (ImageView) findViewById(R.id.showfullimg);
		fullImg.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.gridView1);
		adapter = new PictureAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		initData();
	}

	private void initData() {
		// The thumbnail cache is emptied before rebuilding, so entries for removed paths do not
		// linger. getView decodes again lazily.
		adapter.recycle();
		pathList.clear();
		Cursor cursor = helper.queryAllPicture(strDID, channel);
		while (cursor.moveToNext()) {
			String filePath = cursor.getString(cursor.getColumnIndex("filepath"));
			// A missing file has its database row deleted and is skipped. For example, 5 rows with
			// 2 files gone show 3 thumbnails, the count reads 3, and the database loses the 2
			// rows.
			if (!new File(filePath).exists()) {
				helper.deleteVideoOrPicture(strDID, filePath, "picture", channel);
				continue;
			}
			pathList.add(filePath);
		}
		cursor.close();
		adapter.notifyDataSetChanged();
		// The count comes from pathList after pruning, not from the cursor's row count.
		tvSum.setText(getString(R.string.local_all_picture_show, pathList.size()));
		if (pathList.size() > 0) {
			tvNoPic.setVisibility(View.GONE);
		} else {
			tvNoPic.setVisibility(View.VISIBLE);
			tvNoPic.setText(R.string.localpic_no);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fullPosition = position;
		// The picture is decoded at full resolution, unlike the 1/8-size grid thumbnails.
		fullImg.setImageBitmap(BitmapFactory.decodeFile(pathList.get(position)));
		fullLayout.setVisibility(View.VISIBLE);
	}

	private void closeFull() {
		fullLayout.setVisibility(View.GONE);
		// Dropping the bitmap keeps the hidden view from holding the full-size image.
		fullImg.setImageBitmap(null);
		fullPosition = -1;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
			break;
		case R.id.btn_back:
		case R.id.showfullimg:
			closeFull();
			break;
		case R.id.delete:
			// The path is captured now, so OK deletes the picture that was shown when delete was
			// pressed, even though closeFull later resets fullPosition.
			final String path = pathList.get(fullPosition);
			new AlertDialog.Builder(this)
					.setMessage(R.string.pict_del_show)
					.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The steps run in this order: file, database row, close the full
							// view, then reload. initData then shows the grid and count without
							// the deleted picture.
							new File(path).delete();
							helper.deleteVideoOrPicture(strDID, path, "picture", channel);
							closeFull();
							initData();
							showToast(R.string.delect_sucss);
						}
					})
					.setNegativeButton(R.string.str_cancel, null).show();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BACK only closes the full view while one is shown. Otherwise the default handling
		// finishes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && fullPosition >= 0) {
			closeFull();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		adapter.recycle();
		super.onDestroy();
	}

	/** Thumbnails decoded at 1/8 size, as ChannelPicActivity does, with the picture's date. */
	private class PictureAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
		private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		PictureAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		void recycle() {
			bitmaps.clear();
		}

		@Override
		public int getCount() {
			return pathList.size();
		}

		@Override
		public Object getItem(int position) {
			return pathList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.showlocalpicgrid_griditem, null);
			}
			String path = pathList.get(position);
			// Each path is decoded once and reused as the grid scrolls, until recycle clears the
			// cache.
			if (!bitmaps.containsKey(path)) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 8 shrinks each side to 1/8. For example, 1280x720 becomes
				// 160x90, which is 1/64 of the pixels.
				options.inSampleSize = 8;
				bitmaps.put(path, BitmapFactory.decodeFile(path, options));
			}
			File file = new File(path);
			((ImageView) convertView.findViewById(R.id.gridimageviewitem1))
					.setImageBitmap(bitmaps.get(path));
			((TextView) convertView.findViewById(R.id.locVidTimeShow))
					.setText(format.format(new Date(file.lastModified())));
			((TextView) convertView.findViewById(R.id.videofilesize)).setText(file.getName());
			return convertView;
		}
	}
}
