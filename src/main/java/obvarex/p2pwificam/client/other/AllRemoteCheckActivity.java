package obvarex.p2pwificam.client.other;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CamObj;
import com.utility.FILE_INFO;
import com.utility.SE_MP4;

import obvarex.p2pipcam.adapter.AllVideoListAdapter;
import obvarex.p2pipcam.bean.MovieInfo;
import obvarex.p2pwificam.client.BaseActivity;
import obvarex.p2pwificam.client.R;
import obvarex.p2pwificam.client.ShowLocalVideoActivity;

import java.io.File;
import java.util.ArrayList;

public class AllRemoteCheckActivity extends BaseActivity{
	
	public static String path;
	
	private Button button_back = null;    //返回按钮
	private TextView textView = null;     //显示标题
	private ListView listView = null;		//显示视图
	
	private ArrayList<MovieInfo> movieInfos = null;
	private AllVideoListAdapter adapter = null;
	
	private AdapterView.AdapterContextMenuInfo info = null;
	private int position = 0;
	
	public Button date_searchbtn = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sdcard_video);
		textView = findViewById(R.id.takepic_title);
		textView.setText(getResources().getString(R.string.local_record));
		button_back = findViewById(R.id.back);
		date_searchbtn = findViewById(R.id.datesearch);
		date_searchbtn.setVisibility(View.INVISIBLE);
		
		listView = findViewById(R.id.loaded_act_listview);
		
		movieInfos = new ArrayList<MovieInfo>();
		
		Intent intent = getIntent();
		// "zhaogeng" defaults to 0 and is only passed on to the adapter. "zhaoxing" must hold an
		// Object[] of MovieInfo or the casts below throw, and a missing extra leaves the list
		// empty.
		position = intent.getIntExtra("zhaogeng", 0);
		Object[] movieArray = (Object[]) (intent.getSerializableExtra("zhaoxing"));
		
		if(movieArray!=null){
			for (int i = 0; i < movieArray.length; i++) {
				MovieInfo info = (MovieInfo) movieArray[i];
				movieInfos.add(info);
			}
		}
		
		// An empty list is hidden and a toast is shown, but the adapter is still created and
		// attached below.
		if(movieInfos.size()==0){
			listView.setVisibility(View.GONE);
			showToast(R.string.no_videoing_file);
		}
		
		adapter = new AllVideoListAdapter(this, movieInfos, position);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String path = movieInfos.get(position).getPath();
				String bpath = "file://" + path;
				System.out.println("bpath=" + bpath);
				
				int videoAVCodecID = -1; 
				// A one-element array serves as the out-parameter for the native reader handle,
				// and it holds -1 until SEMP4Read_Create fills it.
				final int[] hReader = new int[1];
				hReader[0] = -1;
				if( SE_MP4.SEMP4Read_Create(hReader)>=0 ){
					// do/while(false) lets a failed open break straight to the close call, so the
					// reader is closed whenever create succeeded and destroyed in either case;
					// after a failed open, videoAVCodecID stays -1.
					do{
						FILE_INFO fi = new FILE_INFO();
						if( SE_MP4.SEMP4Read_OpenMp4File(hReader[0], path,fi)<0 ){
							break;
						}
						videoAVCodecID = fi.getVideoAVCodecID();
						
					}while(false);
					
					SE_MP4.SEMP4Read_CloseMp4File(hReader[0]);
				}
				SE_MP4.SEMP4Read_Destroy(hReader);
				
				boolean playsInApp = false;
				if ( videoAVCodecID==CamObj.VIDEO_CODEC_MJPEG ) {
					playsInApp = true;
				}
				if (playsInApp) {
					Intent intentTemp = new Intent(AllRemoteCheckActivity.this,
							ShowLocalVideoActivity.class);
					// The player gets the tapped index plus the full list rather than a single
					// path.
					intentTemp.putExtra("local_file_cur_pos", position);
					intentTemp.putExtra("local_movieInfos", movieInfos);
					startActivity(intentTemp);
				} else {
					// MP4电影
					Intent intentMP4 = new Intent(Intent.ACTION_VIEW);
				    intentMP4.setDataAndType(Uri.parse(bpath), "video/mp4"); 
				    startActivity(intentMP4);
				}
			}
		});
		
	    button_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AllRemoteCheckActivity.this.finish();
				overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
			}
		});
		
	    registerForContextMenu(listView);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(getResources().getString(R.string.exit_show));
		// Item ids 2 and 7 are added, but onContextItemSelected acts only on id 2, and any other
		// id falls to its default branch.
		menu.add(0, 2, 0,getResources().getString(R.string.exit_qu));
		menu.add(0, 7, 0,getResources().getString(R.string.exit_qu_show));
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 2:
			// The long-pressed row is kept in a field because both the background step and
			// onPostExecute read its position later.
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			CamObj.checkSDStatu = 1;
			
			new AsyncTask<Void, Void, Boolean>() {

				@Override
				protected Boolean doInBackground(Void... params) {
					// Deletion runs off the main thread, and a file that is already gone counts as
					// success, so its row is removed as well.
					File movie = new File(movieInfos.get(info.position).getPath());
					return movie.delete() || !movie.exists();
				}
				
				protected void onPostExecute(Boolean result) {
					// A file that is still there keeps its row.
					if (!result) {
						return;
					}
					// The row is dropped by the same position that was deleted, and
					// notifyDataSetChanged then redraws from the shortened list.
					movieInfos.remove(info.position);
					CamObj.checkSDStatu = 1;
					adapter.notifyDataSetChanged();
					showToast(R.string.delect_sucss);
				};
				
			}.execute();
			break;
		default:
			break;
		}
		// Returning false lets the framework go on with its normal handling of the chosen item.
		return false;
	}

}
