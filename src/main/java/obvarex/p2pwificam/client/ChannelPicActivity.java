/*
 * Shows, for each NVR channel of one camera, how many local snapshots exist and a thumbnail of one
 * of them, and opens the picture list of the channel tapped. The camera object comes from
 * IpcamClientActivity.ms_arrCamObjs at the "picposition" index. ChannelPicAdapter is built on it
 * and reads the bitmap and count stored in its m_nvrChannelObj entries. Each onResume starts a
 * background thread that rebuilds those entries from DataBaseHelper and drops database rows whose
 * files are gone. The thread messages the UI handler to redraw after each channel and once more
 * when done.
 */
package obvarex.p2pwificam.client;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CamObj;

import obvarex.p2pipcam.adapter.ChannelPicAdapter;
import obvarex.p2pipcam.utils.DataBaseHelper;

import java.io.File;

public class ChannelPicActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {
	private Button btnBack = null;

	private TextView didTitle = null;
	public ChannelPicAdapter channelPicAdapter = null;
	public ListView picListView = null;
	private DataBaseHelper helper = null;
	/**
	 * Shared by the scan thread and reset for each channel, so only the first existing file of
	 * that channel is decoded.
	 */
	private boolean isFirst = true;
	public String strCamName = "";
	public String did;
	public CamObj bean = null;

	@Override
	protected void onResume() {
		super.onResume();
		initBmpAndSum();
	}

	private void findView() {
		Intent intent = this.getIntent();
		// Defaults to index 0 when the extra is missing.
		int position = intent.getIntExtra("picposition", 0);
		bean = IpcamClientActivity.ms_arrCamObjs.get(position);
		did = bean.getDid();
		picListView = findViewById(R.id.localchannelpic_listview);
		btnBack = findViewById(R.id.back);
		btnBack.setOnClickListener(this);

		didTitle = findViewById(R.id.tv_title);
		strCamName = bean.getName();
		didTitle.setText(strCamName);
	}

	private void initBmpAndSum() {
		new Thread() {
			public void run() {
				// Locking on the activity makes scans started by repeated onResume calls run one
				// after another instead of interleaving on the shared fields.
				synchronized (ChannelPicActivity.this) {
					try {
						// Short delay before reading the database; an interrupt is only logged and
						// the scan goes on.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					did = bean.getDid();
					strCamName = bean.getName();
					// Every channel of the NVR is scanned, as the adapter shows them.
					for (int i = 0; i < bean.getNVRMaxChannelNum(); i++) {
						Bitmap cacheBmp = null;
						int sumPicture = 0;
						Cursor cursor = helper.queryAllPicture(did, i);
						// Starts from the row count and drops by one per missing file, so 5 rows
						// with 2 deleted files give a count of 3.
						sumPicture = cursor.getCount();
						isFirst = true;
						while (cursor.moveToNext()) {
							String filepath = cursor.getString(cursor
									.getColumnIndex("filepath"));
							File file = new File(filepath);
							if (!file.exists()) {
								sumPicture--;

								// A row whose file no longer exists is removed from this channel's
								// picture records.
								boolean delResult = helper
										.deleteVideoOrPicture(did, filepath,
												"picture", i);
								Log.d("tag", "delResult:" + delResult);
								continue;
							}
							if (isFirst) {
								// 第一次加载，加载文件产生bitmap
								BitmapFactory.Options options = new BitmapFactory.Options();
								// Decodes at one eighth of the width and height, so a 1920 by 1080
								// picture gives a 240 by 135 thumbnail.
								options.inSampleSize = 8;
								cacheBmp = BitmapFactory.decodeFile(filepath,
										options);
								isFirst = false;
							}
						}// while

						if (cursor != null) {
							cursor.close();
						}

						// A channel with no existing file gets a null bitmap along with the
						// reduced count.
						bean.m_nvrChannelObj[i].setBmp(cacheBmp);
						bean.m_nvrChannelObj[i].setSumPic(sumPicture);

						// Message 1 has no case in the handler and just redraws the list after
						// each channel.
						handler.sendEmptyMessage(1);
					}
					handler.sendEmptyMessage(2);
				}
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				// Message 2 marks the scan as finished in the adapter before the redraw.
				channelPicAdapter.setOver(true);
				break;
			case 3:
				// Message 3 only broadcasts an "other" action and returns without redrawing.
				Intent intent = new Intent("other");
				sendBroadcast(intent);
				return;
			}
			channelPicAdapter.notifyDataSetChanged();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 只显示内容不黑边
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 去标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The fullscreen flag and the no-title feature are set before super.onCreate and
		// setContentView, because window features must be requested before content is added.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_pic);
		findView();
		// The helper is ready before onResume starts the first scan, which needs it.
		helper = DataBaseHelper.getInstance(ChannelPicActivity.this);
		channelPicAdapter = new ChannelPicAdapter(ChannelPicActivity.this, bean);
		picListView.setAdapter(channelPicAdapter);
		picListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows 0 to 3 open LocalPictureListActivity for the matching channel, passing the camera
		// id and name; a tap on any later row does nothing.
		switch (position) {
		case 0:
			Intent intent = new Intent(ChannelPicActivity.this,
					LocalPictureListActivity.class);
			intent.putExtra("cameraid", did);
			intent.putExtra("nvr_current_channel", 0);
			intent.putExtra("camera_name", strCamName);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case 1:
			Intent intent1 = new Intent(ChannelPicActivity.this,
					LocalPictureListActivity.class);
			intent1.putExtra("cameraid", did);
			intent1.putExtra("nvr_current_channel", 1);
			intent1.putExtra("camera_name", strCamName);
			startActivity(intent1);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case 2:
			Intent intent2 = new Intent(ChannelPicActivity.this,
					LocalPictureListActivity.class);
			intent2.putExtra("cameraid", did);
			intent2.putExtra("nvr_current_channel", 2);
			intent2.putExtra("camera_name", strCamName);
			startActivity(intent2);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case 3:
			Intent intent3 = new Intent(ChannelPicActivity.this,
					LocalPictureListActivity.class);
			intent3.putExtra("cameraid", did);
			intent3.putExtra("nvr_current_channel", 3);
			intent3.putExtra("camera_name", strCamName);
			startActivity(intent3);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;

		default:

			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
			break;
		}
	}
}
