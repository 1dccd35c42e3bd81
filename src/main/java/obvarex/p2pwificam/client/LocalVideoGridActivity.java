/*
 * The screen works only on the list of paths it receives. The grid, the count, playback and
 * deletion all read or change that list. A tap hands every recording to ShowLocalVideoActivity
 * with the tapped index. The long-press menu deletes the file, its database row and its list
 * entry. VideoAdapter caches one first-frame bitmap per path, and a null frame marks the file as
 * bad.
 */
package obvarex.p2pwificam.client;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import obvarex.p2pipcam.adapter.LocalVideoListActivityAdapter;
import obvarex.p2pipcam.bean.MovieInfo;
import obvarex.p2pipcam.utils.DataBaseHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The recordings of one camera on one day ("did", "list", "date", "camera_name", from
 * LocalVideoListActivity): a grid with the first picture, time and size of each; a tap plays it
 * in ShowLocalVideoActivity, a long press deletes it.
 */
public class LocalVideoGridActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private String strDID = "";
	private ArrayList<String> list = null;
	private GridView gridView = null;
	private TextView tvSum = null;
	private VideoAdapter adapter = null;
	private DataBaseHelper helper = null;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showlocalpicgrid);
		Intent intent = getIntent();
		strDID = intent.getStringExtra("did");
		list = (ArrayList<String>) intent.getSerializableExtra("list");
		// A missing extra gives an empty list, so the count shows 0 and the adapter has no rows.
		if (list == null) {
			list = new ArrayList<String>();
		}
		helper = DataBaseHelper.getInstance(this);
		((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra("camera_name")
				+ "  " + intent.getStringExtra("date"));
		findViewById(R.id.back).setOnClickListener(this);
		tvSum = (TextView) findViewById(R.id.tv_select_sum);
		// The count is written here and again after each delete.
		tvSum.setText(getString(R.string.local_all_video_show, list.size()));
		gridView = (GridView) findViewById(R.id.gridView1);
		adapter = new VideoAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		// A long press on a grid cell opens the menu built in onCreateContextMenu.
		registerForContextMenu(gridView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The MovieInfo list covers every recording in list order, so the tapped position indexes
		// it directly and the player can move between files.
		ArrayList<MovieInfo> movieInfos = new ArrayList<MovieInfo>();
		for (String path : list) {
			File file = new File(path);
			MovieInfo info = new MovieInfo();
			info.setDisplayName(file.getName());
			info.setPath(path);
			info.setDate(new Date(file.lastModified()));
			movieInfos.add(info);
		}
		Intent intent = new Intent(this, ShowLocalVideoActivity.class);
		intent.putExtra("local_movieInfos", movieInfos);
		intent.putExtra("local_file_cur_pos", position);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(getResources().getString(R.string.exit_show));
		// The items have ids 2 and 7. onContextItemSelected handles only 2, so choosing 7 returns
		// false.
		menu.add(0, 2, 0, getResources().getString(R.string.exit_qu));
		menu.add(0, 7, 0, getResources().getString(R.string.exit_qu_show));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == 2) {
			// The position comes from the menu info of the cell that was long-pressed.
			int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
			// The entry is removed from the list first, which returns its path. The file and
			// database row are then deleted, with channel 0 for video.
			String path = list.remove(position);
			new File(path).delete();
			helper.deleteVideoOrPicture(strDID, path, "video", 0);
			adapter.notifyDataSetChanged();
			tvSum.setText(getString(R.string.local_all_video_show, list.size()));
			showToast(R.string.delect_sucss);
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Only the back view has this listener, so any click here closes the screen.
		finish();
		overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
	}

	private class VideoAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Map<String, Bitmap> bmps = new HashMap<String, Bitmap>();
		/**
		 * Only the time is shown, since the title already carries the date.
		 */
		private SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");

		VideoAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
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
			String path = list.get(position);
			File file = new File(path);
			if (!bmps.containsKey(path)) {
				// Each frame is fetched once per path at size 160. A null result is cached too, so
				// a bad file is not retried.
				bmps.put(path, LocalVideoListActivityAdapter.getFirstFrame(path, 160));
			}
			Bitmap bmp = bmps.get(path);
			ImageView img = (ImageView) convertView.findViewById(R.id.gridimageviewitem1);
			if (bmp != null) {
				img.setImageBitmap(bmp);
			} else {
				img.setImageResource(R.drawable.video_default);
			}
			// The bad-file flag is visible exactly when no frame could be read.
			convertView.findViewById(R.id.tvbadfileflag).setVisibility(
					bmp == null ? View.VISIBLE : View.GONE);
			((TextView) convertView.findViewById(R.id.locVidTimeShow)).setText(
					format.format(new Date(file.lastModified())));
			((TextView) convertView.findViewById(R.id.videofilesize)).setText(
					file.length() / 1024 + "KB");
			return convertView;
		}
	}
}
