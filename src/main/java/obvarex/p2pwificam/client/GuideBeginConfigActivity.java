/*
 * Runs the sound-based Wi-Fi setup step for one camera: it sends the network name, password and
 * device ID as audio while a countdown runs, and waits for that camera's ID to come back. A
 * background ThreadAnim does the sends through the SEAT handle made in onCreate, then enables back
 * navigation through disableHandler. The countdown runnable ticks every 800 ms, starts a repeating
 * LAN search partway through and shows the fail dialog when it reaches zero. A matching ID from
 * the LAN search or from toastMsg reaches toast_handler, which stops the countdown and search and
 * calls done to add and connect the camera and open MainActivity.
 */
package obvarex.p2pwificam.client;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CallbackService;
import com.example.samplesep2p_appsdk.CamObj;
import com.example.samplesep2p_appsdk.IAVListener;
import com.gifview.GifView;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.p2p.SEARCH_RESP;
import com.p2p.SEP2P_AppSDK;
import com.smarteye.SEAT_API;

import obvarex.p2pipcam.utils.DataBaseHelper;

import java.io.FileWriter;
import java.io.IOException;

public class GuideBeginConfigActivity extends BaseActivity implements IAVListener, CallbackService.ILANSearch,
        SEAT_API.IConfigSuccess {
    /**
     * Music stream level read in onCreate after one lowering step; startAnim and stopAnim set the
     * stream back to this level.
     */
    private int curVolum;
    private int maxVolum;
    public String strSSID = "";
    public String strPWD = "";
    public String strDID;
    public String strName;
    public String strUser;
    public String strPwd;
    public Button begin_config_back = null;
    public static final int SNAPSHOT = 5;
    public static final int TOAST_MSG = 1;
    public static final int DELAY_TIME = 800;
    public static final int TOTAL_TIME = 90;
    public static final int UPDATE_ENABLE = 10;
    public Handler handler = null;
    private ThreadAnim m_threadAnim = null;
    private SEAT_API m_objAudio = null;
    /**
     * One-element out-parameter: SEAT_Create writes the handle into index 0, and every later SEAT
     * call on the handle reads it from there.
     */
    private int[] pAudioHandle = new int[1];
    private AudioManager audioManager = null;
    /**
     * Wi-Fi mode from the starting intent, default 0, passed unchanged to both WriteSSIDWiFi
     * calls.
     */
    private int mode = 0;
    public static final String SHARE_ADMIN_NAME = "share_admin";
    public GifView gifView = null;
    /**
     * 65535 means no option was chosen; done turns it into 1 before putting it in the intent.
     */
    private int option = 65535;
    private int CameraType = 1;
    public DataBaseHelper add_helper = null;
    public String strType = "";
    /**
     * Static, so the text keeps growing across every done call in the process, and each write
     * appends the whole string so far.
     */
    public static String filecontent = "";
    public static String filename = "";
    public CamObj objTmp = null;
    public TextView progressTxt = null;
    public TextView begin_config_msg = null;
    public AnimationDrawable animationDrawable = null;
    public int SEARCHRESULT_UPDATE_MSG = 6;
    /**
     * Countdown ticks left. It starts at 90 and drops by one every DELAY_TIME ms, so the label's
     * "S" counts ticks of 0.8 s, not seconds.
     */
    public int value = 90;
    /**
     * Length of each LAN search window; when it ends, updateThread stops the search and a new one
     * starts.
     */
    public static int SEARCH_USE_TIME = 5000; //milliseconds
    /**
     * Becomes true only when ThreadAnim finishes all its sends; until then onKeyDown swallows the
     * back key.
     */
    public boolean isStartMenu = false;
    /**
     * Counts matching IDs so that only the first one runs the success path.
     */
    private int configSuccessCount = 0;
    /**
     * The LAN search listener that was registered before this screen, put back in onDestroy.
     */
    private CallbackService.ILANSearch prevLANSearch = null;
    public MyWaveView myWaveView = null;
    public MyWaveView myWaveView2 = null;
    public MyWaveView2 myWaveView1 = null;
    public AnimatorSet doutProgressAnimatorSet = null;
    private DonutProgress donutProgress;

    private ConfigFailDailog configFailDailog = null;

    public FrameLayout guide_begin_framelayout = null;

    //声波发送结束后允许返回
    public Handler disableHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATE_ENABLE) {
                isStartMenu = true;
                begin_config_back.setEnabled(true);
            }
        }
    };

    /**
     * Countdown tick, first posted by findView and then re-posted by itself. Trace: the first run
     * is immediate and makes value 89, so value reaches 75 after 14 delays (11.2 s) and 0 after 89
     * delays (about 71 s).
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //update view
            value--;
            // Timeout: no matching ID came back before the countdown ran out, so sending,
            // searching and the animations stop and the fail dialog opens.
            if (value == 0) {
                if (m_objAudio != null) {
                    m_objAudio.SEAT_SmartlinkStop();
                }
                stopConfig();
                stopSearch();
                progressTxt.setVisibility(View.GONE);
                if (animationDrawable != null) {
                    animationDrawable.stop();
                }
                if (gifView != null) {
                    gifView.setPaused(true);
                }
                doutProgressAnimatorSet.cancel();
                // Reset so the label would start from 90 again if the countdown is re-posted.
                value = 90;
                if(configFailDailog == null){
                    configFailDailog = new ConfigFailDailog(GuideBeginConfigActivity.this);
                }
                // Showing a dialog on a finishing activity can throw, so the dialog is only shown
                // while the activity is still live.
                if(!isFinishing()){
                    configFailDailog.show();
                }
                begin_config_msg.setVisibility(View.VISIBLE);
                begin_config_msg.setText(getResources().getString(R.string.config_fail_tip));
                // Drops any tick still queued, so the countdown cannot restart after the timeout.
                handler.removeCallbacks(runnable);
                // Removes the pending end of the search window, which would otherwise start a new
                // search.
                updateListHandler.removeCallbacks(updateThread);
            } else {
                // Search starts at tick 75, about 11 s in, and repeats every SEARCH_USE_TIME ms
                // from then on.
                if (value == 75) {
                    startSearch();
                }
                // At tick 65 the wave and progress views give way to the GIF and the seconds
                // label.
                if(value == 65){
                    guide_begin_framelayout.setVisibility(View.GONE);
                    myWaveView.setVisibility(View.GONE);
                    myWaveView1.setVisibility(View.GONE);
                    myWaveView2.setVisibility(View.GONE);
                    donutProgress.setVisibility(View.GONE);
                    doutProgressAnimatorSet.cancel();
                    gifView.setVisibility(View.VISIBLE);
                    gifView.setMovieResource(R.raw.wifi_config);
                    progressTxt.setVisibility(View.VISIBLE);
                }

                progressTxt.setText("" + value + " S");
                handler.postDelayed(runnable, DELAY_TIME);
            }
        }

    };

    /**
     * Ends one search window and asks updateListHandler to start the next. The pair forms a loop:
     * startSearch posts this after 5000 ms, this stops the search and sends
     * SEARCHRESULT_UPDATE_MSG, and the handler calls startSearch again, until stopSearch removes
     * the pending post.
     */
    Runnable updateThread = new Runnable() {

        @Override
        public void run() {
            CamObj.stopSearchInLAN();
            android.os.Message msg = updateListHandler.obtainMessage();
            msg.what = SEARCHRESULT_UPDATE_MSG;
            updateListHandler.sendMessage(msg);

        }
    };

    Handler updateListHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == SEARCHRESULT_UPDATE_MSG) {
                startSearch();
            }
        }
    };

    /**
     * Starts the LAN search on its own thread so the main thread does not wait on it.
     */
    private class SearchThread implements Runnable {
        public void run() {
            CamObj.startSearchInLAN();//开始搜索
        }
    }

    /**
     * Refreshes the camera list on the main thread for SNAPSHOT messages sent from updateMsg.
     */
    private Handler MsgHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == SNAPSHOT) {//通知主线程更新
                IpcamClientActivity.listAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the views exist, because ThreadAnim and done read the values it stores.
        getDataFromOther();//获得Wi-Fi和设备的一些参数
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.guide_begin_config);

        findView();

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolum = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The volume is lowered one step before curVolum is read, so curVolum holds the lowered
        // level. Example: a stream at 10 of 15 becomes 9, and 9 is the level restored later.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
        System.out.println("Test maxVolum=" + maxVolum);
        curVolum = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);//获得系统音量状态
        System.out.println("Test curVolum=" + curVolum);

        m_objAudio = new SEAT_API();
        // Order matters: the library is set up with SEAT_Init2 and SEAT_Init before SEAT_Create
        // fills pAudioHandle[0], and the callback is set on that handle only after it exists.
        SEAT_API.SEAT_Init2(getPackageName(), Build.VERSION.SDK_INT);
        m_objAudio.SEAT_Init(1, 2);
        int nSEAT = m_objAudio.SEAT_Create(pAudioHandle, 2, 1);
        int version = SEAT_API.SEAT_GetSdkVer(null, 0);
        System.out.println("nSEAT:" + nSEAT+":version:"+version);

        m_objAudio.SEAT_SetCallback(pAudioHandle[0], 100);//设置回调
        // Registers this activity as the SEAT config-success listener.
        m_objAudio.setiConfigSuccess(this);
        if (m_objAudio != null) {
            m_objAudio.SEAT_SetCallbackConfigOK(1);
        }
        // No thread exists yet at this point, so this only restores the volume before startAnim
        // begins sending.
        stopAnim();
        startAnim();

    }

    /**
     * ThreadAnim calls getBytes on strSSID, strPWD and strDID, so the intent must carry wifi_ssid,
     * wifi_pwd and cameraid; wifi_mode defaults to 0.
     */
    public void getDataFromOther() {
        Intent intent = this.getIntent();
        strSSID = intent.getStringExtra("wifi_ssid");
        strPWD = intent.getStringExtra("wifi_pwd");
        strDID = intent.getStringExtra("cameraid");
        strName = intent.getStringExtra("camera_name");
        strUser = intent.getStringExtra("camera_user");
        strPwd = intent.getStringExtra("camera_pwd");
        strType = intent.getStringExtra("camera_type");
        mode = intent.getIntExtra("wifi_mode", 0);
    }

    /**
     * Besides finding views, it takes over the LAN search slot, starts the progress and wave
     * animations, locks the back button until sending ends, and queues the first countdown tick.
     */
    public void findView() {

        add_helper = DataBaseHelper.getInstance(this);

        // The current listener is kept so onDestroy can put it back.
        prevLANSearch = CallbackService.getLANSearchInterface();
        CallbackService.setLANSearchInterface(this);

        guide_begin_framelayout = findViewById(R.id.guide_begin_framelayout);

        donutProgress = findViewById(R.id.donut_progress);

        doutProgressAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.progress_anim);
        doutProgressAnimatorSet.setInterpolator(new DecelerateInterpolator());
        doutProgressAnimatorSet.setTarget(donutProgress);
        doutProgressAnimatorSet.start();

        myWaveView = findViewById(R.id.wave);
        myWaveView.setWaveHeight(170);
        myWaveView.setWaveSpeed(5);

        myWaveView2 = findViewById(R.id.wave2);
        myWaveView2.setWaveHeight(80);
        myWaveView2.setWaveSpeed(10);

        myWaveView1 = findViewById(R.id.wave1);
        myWaveView1.startAnimation();

        begin_config_back = findViewById(R.id.begin_config_back);
        begin_config_back.setEnabled(false);
        begin_config_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gifView = findViewById(R.id.gifview);
        gifView.setMovieResource(R.raw.wifi_config);
        progressTxt = findViewById(R.id.left_second);
        begin_config_msg = findViewById(R.id.begin_config_msg);

        // The handler is set before the post; the queued tick runs after onCreate returns, when
        // the views it uses are already found.
        handler = new Handler();
        handler.post(runnable);
    }

    /**
     * Also removes the pending end of the search window, which breaks the startSearch and
     * updateThread loop.
     */
    public void stopSearch() {
        //停止搜索
        CamObj.stopSearchInLAN();
        updateListHandler.removeCallbacks(updateThread);
    }

    private void startSearch() {
        new Thread(new SearchThread()).start();
        updateListHandler.postDelayed(updateThread, SEARCH_USE_TIME);
    }

    /**
     * Pauses the GIF and ends the sending thread; smartlink is not stopped here.
     */
    public void stopConfig() {
        if (gifView != null) {
            gifView.setPaused(true);
        }
        stopAnim();
    }

    @Override
    public void updateFrameInfo(Object cCameraObj, int nWidth, int nHeight) {

    }

    @Override
    public void updateFrameTimestamp(Object cCameraObj, long timestampSec, long timestampMs, int userCustom) {

    }

    @Override
    public void updateBmpFrame(Object cCameraObj, byte[] jpeg, Bitmap bmp) {

    }

    @Override
    public void updateMsg(Object cCameraObj, int nMsgId, byte[] data, int dataLen, int param) {
        CamObj objCamera = (CamObj) cCameraObj;
        // A snapshot reply carries image bytes, dataLen of them; an image that fails to decode is
        // ignored. The list refresh goes through MsgHandler so it runs on the main thread.
        if (nMsgId == SEP2P_AppSDK.SEP2P_MSG_SNAP_PICTURE_RESP) {//callback image
            Bitmap snap = BitmapFactory.decodeByteArray(data, 0, dataLen);
            if (snap == null)
                return;
            boolean ret = IpcamClientActivity.listAdapter.UpdateCameraImage(objCamera.getDid(), snap);
            if (ret) {//设置成功，通知刷新
                MsgHandler.sendEmptyMessage(SNAPSHOT);
            }
        } else if (nMsgId == SEP2P_AppSDK.SEP2P_MSG_CONNECT_STATUS) {//通知刷新
            // A change in connect status also triggers a list refresh, with no new image.
            MsgHandler.sendEmptyMessage(SNAPSHOT);
        }
    }

    @Override
    public void onLANSearch(byte[] data, int len) {
        // Each LAN search reply is parsed for its DID and handed to toast_handler on the main
        // thread for matching.
        SEARCH_RESP resp = new SEARCH_RESP(data);
        System.out.println("GuideBeginConfig searchDID:" + resp.getDID());
        Message msg = new Message();
        msg.what = TOAST_MSG;
        msg.obj = resp.getDID();
        toast_handler.sendMessage(msg);
    }

    @Override
    public void toastMsg(String msg) {
        Message toastMsg = new Message();
        toastMsg.what = TOAST_MSG;
        toastMsg.obj = msg;
        toast_handler.sendMessage(toastMsg);
    }

    Handler toast_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == TOAST_MSG) {
                String did = (String) msg.obj;
                if (did != null) {
                    // Only the first matching DID runs the success path; every later one returns.
                    // LAN search results and SEAT toastMsg strings both arrive as TOAST_MSG, so a
                    // string equal to strDID from either source counts as a match.
                    if (CheckCameraInfo(did)) {
                        configSuccessCount++;
                        if (configSuccessCount > 1) {
                            return;
                        }
                        stopSearch();
                        handler.removeCallbacks(runnable);
                        updateListHandler.removeCallbacks(updateThread);
                        doutProgressAnimatorSet.cancel();
                        progressTxt.setVisibility(View.GONE);
                        if (gifView != null) {
                            gifView.setPaused(true);
                        }
                        if (animationDrawable != null) {
                            animationDrawable.stop();
                        }
                        showToast(did + " " + getResources().getString(R.string.config_success));
                        begin_config_msg.setText(getResources().getString(R.string.config_success_tip));
                        done();
                    }
                }
            }
        }
    };

    /**
     * Exact, case-sensitive match against the ID from the starting intent; a null strDID never
     * matches.
     */
    public boolean CheckCameraInfo(String did) {
        if (did.equals(strDID)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Starts the sending thread only if none is running, so repeated calls do not send twice at
     * once.
     */
    void startAnim() {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolum, 0);
        if (m_threadAnim == null) {
            m_threadAnim = new ThreadAnim();
            m_threadAnim.start();
        }
    }

    /**
     * Interrupts ThreadAnim, which then ends at its next pause, and joins it so no send still uses
     * the SEAT handle. When called from onDestroy or the timeout tick, that is the main thread.
     */
    void stopAnim() {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolum, 0);
        if (m_threadAnim == null) {
            return;
        }

        if (m_threadAnim.isAlive()) {
            try {
                m_threadAnim.interrupt();
                m_threadAnim.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Cleared so a later startAnim can create a new thread.
        m_threadAnim = null;
    }

    /**
     * Sends the Wi-Fi credentials by sound. It does one smartlink send, then two rounds of
     * WriteSSIDWiFi and two of WriteSSIDWiFi2 (which also carries the DID). Each round is followed
     * by a 2 s pause, about 8 s of sleep in total. Back navigation is enabled only after all of
     * this. Interrupted by stopAnim, it ends at once and leaves back as it is.
     */
    class ThreadAnim extends Thread {
        public void run() {
            m_objAudio.SEAT_SmartlinkStart(0);
            // The DID goes to the smartlink send in the form "did=ID;".
            String payload = "did=" + strDID + ";";
            m_objAudio.SEAT_SmartlinkSend(strSSID.getBytes(), strSSID.getBytes().length, strPWD.getBytes(), strPWD.getBytes().length, payload.getBytes(), payload.length());
            for (int i = 0; i < 2; i++) {
                m_objAudio.SEAT_Start(pAudioHandle[0]);
                m_objAudio.SEAT_WriteSSIDWiFi(pAudioHandle[0], 0, strSSID.getBytes(), strSSID.getBytes().length, strPWD.getBytes(), strPWD.getBytes().length, mode, null);
                m_objAudio.SEAT_Stop(pAudioHandle[0]);
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    return;
                }
            }

            for (int i = 0; i < 2; i++) {
                m_objAudio.SEAT_Start(pAudioHandle[0]);
                m_objAudio.SEAT_WriteSSIDWiFi2(pAudioHandle[0], 0, strSSID.getBytes(), strSSID.getBytes().length, strPWD.getBytes(), strPWD.getBytes().length, mode, null, strDID.getBytes(), strDID.length());
                m_objAudio.SEAT_Stop(pAudioHandle[0]);
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    return;
                }
            }

            // Reached only when no sleep was interrupted, so back is enabled only after a full
            // send.
            disableHandler.sendEmptyMessage(UPDATE_ENABLE);

            super.run();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Teardown. Sending, searching and the countdown stop and the LAN search slot is handed back.
     * Then smartlink is stopped, the SEAT handle destroyed and the SEAT library deinitialised, the
     * reverse of the order in onCreate.
     */
    @Override
    protected void onDestroy() {
        stopConfig();
        stopSearch();
        handler.removeCallbacks(runnable);
        // Put back only if this activity still holds the slot, so a listener set later by another
        // screen is kept.
        if (CallbackService.getLANSearchInterface() == this) CallbackService.setLANSearchInterface(prevLANSearch);
        doutProgressAnimatorSet.cancel();
        if (m_objAudio != null) {
            m_objAudio.SEAT_SmartlinkStop();
            m_objAudio.SEAT_Destroy(pAudioHandle);
            m_objAudio.SEAT_DeInit();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
            default:
                break;
        }
        // Before sending ends, back does nothing; every other key is consumed as well, since the
        // method always returns true.
        if (isStartMenu) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            }
        }
        return true;
    }

    /**
     * Success path: adds the camera to the list, stores it in the database, connects it and opens
     * MainActivity with the camera's details.
     */
    private void done() {
        //跳转到MainActivity
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction("object.ipcam.client.camerainforeceiver");

        if (option == 65535) option = 1;
        intent.putExtra("camera_option", option);
        intent.putExtra("camera_name", strName);
        intent.putExtra("cameraid", strDID);
        intent.putExtra("camera_user", strUser);
        intent.putExtra("camera_pwd", strPwd);
        intent.putExtra("camera_type", CameraType);
        // A null result means the DID is already in the list, so nothing is stored or connected
        // and the duplicate toast shows instead.
        objTmp = IpcamClientActivity.listAdapter.AddCamera(-1, strName, strDID, strUser, strPwd, 0, 1, "0", 255);
        if (objTmp != null) {
            showToast(R.string.add_success);
            // Registers for snapshot and connect-status messages, which updateMsg turns into list
            // refreshes.
            objTmp.regAVListener(this);

            long nDBId = addCamera2db(strName, strDID, strUser, strPwd, 0, 1, "0", 255);

            //Store Testing File
            filecontent += "\n[AddCamera] nDBId:" + nDBId;
            // The row ID from the database is kept on the camera object.
            objTmp.setDBId(nDBId);

            objTmp.connectDev();
            IpcamClientActivity.listAdapter.notifyDataSetChanged();

            if (AlarmActivity.listAdapter != null) {
                AlarmActivity.listAdapter.notifyDataSetChanged();
            }
            filecontent += "\n[AddCamera] notifyDataSetChanged after";
            createSDCardXML(filename, filecontent);
        } else {
            showToast(R.string.double_did_show);
        }

        // MainActivity is opened whether the add worked or was a duplicate; this activity is not
        // finished here.
        startActivity(intent);

        SharedPreferences sp = getSharedPreferences(SHARE_ADMIN_NAME, MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        // The admin user name is saved under the key DID followed by "adminName".
        editor.putString(strDID + "adminName", strUser);
        editor.commit();
    }

    /**
     * Offered when the countdown times out. "Again" reopens the prepare screen with this
     * activity's extras, and "exit" opens MainActivity; neither button finishes this activity.
     */
    class ConfigFailDailog extends Dialog {

        public ConfigFailDailog(Context context) {
            super(context);
        }

        public ConfigFailDailog(Context context, int theme) {
            super(context, theme);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setContentView(R.layout.config_fail_dialog);
            Button again_btn = findViewById(R.id.wireless_config_again_btn);
            Button exit_btn = findViewById(R.id.exit_btn);
            again_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), Guide_Prepare_Begin_Config_Activity.class).putExtras(getIntent());
                    startActivity(intent);
                    dismiss();
                }
            });

            exit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    Intent intent = new Intent(getContext(), MainActivity.class);
                    startActivity(intent);
                }
            });


        }
    }

    /**
     * Writes content to the named file under the external storage root; when storage is not
     * mounted, the text "sdcard is not exist!" is written instead, and failures are only printed.
     */
    public static void createSDCardXML(String filename, String content) {
        //判断SD卡是否已挂载
        String storageState = Environment.getExternalStorageState();
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            try {
                saveToSDCard(filename, content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                saveToSDCard(filename, "sdcard is not exist!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    //保存文件到SD卡
    public static void saveToSDCard(String filename, String content) throws
            Exception {
        FileWriter fw = null;
        try {
            // The second argument opens the file in append mode, so each call adds to what is
            // already there.
            fw = new FileWriter(Environment.getExternalStorageDirectory() + "/" + filename, true);
            fw.write(content);
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //向db中增加摄像机信息
    public long addCamera2db(String name, String did, String user, String pwd, int devType, int maxChannel, String pushFlag, int videoReso) {
        return add_helper.createCamera(name, did, user, pwd, devType, maxChannel, pushFlag, videoReso);
    }
}
