/*
 * Lists the locally recorded .mp4 videos for one camera's channels and opens a player for the
 * channel row the user taps. Setup picks the camera object by the intent's position and binds it
 * to ChannelVideoAdapter. Each onResume rescans the video folder on a background thread and groups
 * the files by channel. It stores each channel's count on the channel object and in
 * SharedPreferences, then posts message 2 to the handler so the rows leave their loading state. A
 * row click passes that channel's list and index to AllRemoteCheckActivity.
 */
package obvarex.p2pwificam.client;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CamObj;

import obvarex.p2pipcam.adapter.ChannelVideoAdapter;
import obvarex.p2pipcam.bean.MovieInfo;
import obvarex.p2pwificam.client.other.AllRemoteCheckActivity;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelVideoActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private Button btnBack = null;
    private TextView tv_title = null;
    ListView videoListView = null;
    ChannelVideoAdapter channelVideoAdapter = null;
    // 摄像头信息
    CamObj bean = null;
    /**
     * Every recognised video file from the scan, for all cameras; recreated empty at the start of
     * each scan.
     */
    private List<MovieInfo> playList = null;
    private ProgressDialog dialog = null;
    /**
     * Per-channel video lists keyed by the channel index as a string ("0", "1", ...), filled by
     * the scan and read by onItemClick.
     */
    private Map<String, List<MovieInfo>> maps = null;
    private int videoposition;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fullscreen and no-title must be set before setContentView, because window features
        // cannot be requested once content has been added.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_video);
        findView();
    }

    /**
     * 初始化控件
     */
    public void findView() {
        // 获取传递来的摄像头的信息
        videoposition = getIntent().getIntExtra("videoposition", 0);
        // The camera is taken from the shared camera list at the passed position, defaulting to 0
        // when the extra is missing.
        bean = IpcamClientActivity.ms_arrCamObjs.get(videoposition);
        btnBack = this.findViewById(R.id.back);
        btnBack.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(bean.getName());
        videoListView = findViewById(R.id.localchannelvideo_listview);
        channelVideoAdapter = new ChannelVideoAdapter(this, bean);
        videoListView.setAdapter(channelVideoAdapter);
        // One second after setup, message 3 makes the handler send the "other" broadcast without
        // refreshing the list.
        handler.sendEmptyMessageDelayed(3, 1000);
        videoListView.setOnItemClickListener(this);

    }

    // 刷新列表，或发送 "other" 广播
    private Handler handler = new Handler() {
        // Message 2 marks the adapter as finished loading and then refreshes. Message 3 returns
        // early, so no refresh happens. Any other code only refreshes.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    channelVideoAdapter.setOver(true);
                    break;
                case 3:
                    Intent intent = new Intent("other");
                    sendBroadcast(intent);
                    return;
                default:
                    break;
            }
            channelVideoAdapter.notifyDataSetChanged();
        }
    };

    /**
     * 获取视频的文件
     */
    private void getVideoFile(final File file) {
        // The filter is used for its side effects: matching files are added to playList and
        // folders are scanned recursively, while the array listFiles returns is ignored.
        file.listFiles(new FileFilter() {

            @Override
            public boolean accept(File file) {
                String ext = file.getName();
                int i = ext.lastIndexOf(".");
                // j is the index of the single character just before the last dot, which is read
                // as the channel number.
                int j = ext.lastIndexOf(".") - 1;
                int bangIndex = ext.indexOf("!");
                // Only names lacking a dot or a '!' are treated as folders to descend into, so a
                // folder whose name has both is skipped.
                if (i == -1 || bangIndex == -1) {
                    if (file.isDirectory()) {
                        getVideoFile(file);

                    }
                } else {
                    // For "CAM01!rec3.mp4" the extension is ".mp4", the camera name is "CAM01",
                    // the video name is "rec3.mp4" and the channel is parsed from "3". The
                    // character before the dot must be a digit, since parseInt is applied to it.
                    ext = ext.substring(i);
                    if (ext.equalsIgnoreCase(".mp4")) {
                        String name = file.getName();
                        MovieInfo fileinfo = new MovieInfo();
                        fileinfo.setDisplayName(name);
                        // 完整的路径
                        fileinfo.setPath(file.getAbsolutePath());
                        // 拍摄的时间
                        fileinfo.setDate(new Date(file.lastModified()));
                        // 是谁拍摄的
                        fileinfo.setCamerName(name.substring(0, name.indexOf("!")));
                        // 录像的名字
                        fileinfo.setVideoName(name.substring(name.indexOf("!") + 1));
                        //视频的大小
                        fileinfo.setSize(getSize(file.length()));
                        // 录像的通道：扩展名前的一位数字
                        fileinfo.setRecordChannel(Integer.parseInt(file
                                .getName().substring(j, i)));
                        playList.add(fileinfo);
                        return true;
                    }
                }
                return false;
            }
        });

    }

    /**
     * Integer division truncates, and each bound includes its upper limit. For example, 1536 gives
     * "1KB", exactly 1024 gives "1024B" and 5,000,000 gives "4MB".
     */
    private String getSize(long size){
        if(size>1024&&size<=1024*1024){
            return size/1024+"KB";
        }else if(size>1024*1024&&size<=1024*1024*1024){
            return size/(1024*1024)+"MB";
        }else if(size>1024*1024*1024){
            return size/(1024*1024*1024)+"G";
        }
        return size+"B";
    }

    @Override
    protected void onResume() {
        // A new task runs on every resume, so the lists reflect files recorded while the activity
        // was away.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                // onPreExecute runs on the UI thread, so the dialog is shown and both collections
                // are reset before the background scan begins.
                dialog = new ProgressDialog(ChannelVideoActivity.this, ProgressDialog.THEME_TRADITIONAL);
                dialog.setMessage(getResources().getString(
                        R.string.data_loading));
                playList = new ArrayList<MovieInfo>();
                maps = new HashMap<String, List<MovieInfo>>();
                dialog.show();
            }

            @Override
            protected Void doInBackground(Void... arg0) {
                // The folder is created when absent, so the scan then finds nothing instead of
                // walking a missing path.
                File videoDir = new File(Environment
                        .getExternalStorageDirectory(), "IPcamer/video");
                if (!videoDir.exists()) {
                    videoDir.mkdirs();
                }
                // 获取视频的文件路径以及数目
                getVideoFile(videoDir);
                // bean.m_nvrChannelObj must hold at least getnMaxChannel() entries, because each
                // index up to that count is dereferenced.
                for (int i = 0; i < bean.getnMaxChannel(); i++) {
                    // 定义每个通道对应的视频列表信息
                    List<MovieInfo> playchannelList = new ArrayList<MovieInfo>();
                    // 获取对应通道的视频的信息
                    for (int j = 0; j < playList.size(); j++) {

                        // A video belongs to channel i only when both the camera name before the
                        // '!' equals that channel's did and the digit before ".mp4" equals its
                        // channel number.
                        if (bean.m_nvrChannelObj[i].getDid().equals(playList.get(j).getCamerName())) {
                            if (bean.m_nvrChannelObj[i].getM_nvr_nchannel() == playList.get(j).getRecordChannel()) {

                                playchannelList.add(playList.get(j));
                            }
                        }
                    }
                    // 设置对应的摄像头的视频数量
                    bean.m_nvrChannelObj[i].setSumPic(playchannelList.size());
                    System.out.println("adapter activity sum"+ playchannelList.size());
                    // 设置录像列表中，每个通道的录像数量
                    SharedPreferences sharedPreferences = getSharedPreferences("videosum", MODE_APPEND);
                    SharedPreferences.Editor editor = sharedPreferences.edit();    //获取编辑器
                    // The key joins the camera's did, "videosum" and the channel index, for
                    // example "CAM01videosum0".
                    editor.putInt(bean.getDid()+"videosum"+i, playchannelList.size());
                    editor.commit();

                    // 将每个通道的视频集合存储到Map中
                    maps.put(i + "", playchannelList);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // onPostExecute runs on the UI thread after the scan. The toast appears only when
                // no file in the whole folder matched, not when only this camera has none.
                dialog.cancel();
                handler.sendEmptyMessage(2); // loading over: hides the rows' progress bars, refreshes
                if (playList.size() == 0) {
                    showToast(R.string.no_videoing_file);
                }
            }
        }.execute();
        super.onResume();
    }

    /**
     * 列表中的每个item的点击效果
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // Positions 0 to 3 do the same thing with their own channel index, and any later position
        // does nothing. The row position is used directly as the map key and as the channel index.
        switch (position) {
            case 0:
                // 跳转到视频的播放页面
                Intent intent = new Intent(this, AllRemoteCheckActivity.class);
                // 每个通道中的视频的列表
                List<MovieInfo> beans1 = maps.get(position + "");

                // get returns null when no list was stored under that key, for example when the
                // camera has fewer channels than the row position. The list extra is then left off
                // and only the index is sent.
                if (beans1 != null) {
                    // toArray yields an Object[] of MovieInfo, so the receiving activity gets an
                    // array rather than the List.
                    intent.putExtra("zhaoxing", beans1.toArray());
                }
                // 第几个通道的视频
                intent.putExtra("zhaogeng", 0);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case 1:

                // 跳转到视频的播放页面
                Intent intent1 = new Intent(this, AllRemoteCheckActivity.class);
                // 需要传递每个通道中的视频的列表
                List<MovieInfo> beans2 = maps.get(position + "");

                if (beans2 != null) {
                    intent1.putExtra("zhaoxing", beans2.toArray());
                }
                // 第几个通道的视频
                intent1.putExtra("zhaogeng", 1);
                startActivity(intent1);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case 2:
                // 跳转到视频的播放页面
                Intent intent2 = new Intent(this, AllRemoteCheckActivity.class);
                // 需要传递的视频的列表
                List<MovieInfo> beans3 = maps.get(position + "");

                if (beans3 != null) {
                    intent2.putExtra("zhaoxing", beans3.toArray());
                }
                // 第几个通道的视频
                intent2.putExtra("zhaogeng", 2);
                startActivity(intent2);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case 3:
                // 跳转到视频的播放页面
                Intent intent3 = new Intent(this, AllRemoteCheckActivity.class);
                // 需要传递的视频的列表
                List<MovieInfo> beans4 = maps.get(position + "");

                if (beans4 != null) {
                    intent3.putExtra("zhaoxing", beans4.toArray());
                }
                // 第几个通道的视频
                intent3.putExtra("zhaogeng", 3);
                startActivity(intent3);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            default:
                break;
        }

    }

    // 点击事件的实现
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Back closes the screen using the reverse of the slide animation used when opening
            // the player.
            case R.id.back:
                finish();
                overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
                break;
            default:
                break;
        }

    }

}
