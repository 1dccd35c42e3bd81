/*
 * Shows the firmware and P2P version details of one camera, picked by the camobj_index intent
 * extra from IpcamClientActivity.ms_arrCamObjs; the cancel button closes the screen with a slide
 * animation.
 */
package obvarex.p2pwificam.client;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CamObj;

public class DeviceInfoActivity extends BaseActivity {
    public static String sFWDProductType = "";
    public static String sP2pAPIVer = "";
    private Button device_cancel = null;
    public String cameraName ="";
    private TextView firmText = null;
    private TextView p2pverText = null;
    private TextView apiverText = null;
    private TextView p2pverTimeText = null;
    
	private int m_curIndex = -1;
	private CamObj m_curCamObj = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before the content view is set, so it runs even ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        // Runs before the views exist; it only fills m_curCamObj, which the view setup below then
        // reads.
        getDataFromOther();
        
        setContentView(R.layout.deviceinfo);
        device_cancel = findViewById(R.id.device_cancel);
        device_cancel.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceInfoActivity.this.finish();
              overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
                }
            });
        firmText = findViewById(R.id.firmTextVer);
        p2pverText = findViewById(R.id.p2pTextVer);
        apiverText = findViewById(R.id.apiTextVer);
        p2pverTimeText = findViewById(R.id.p2pvertime);
        // With no camera found, the four text views keep their layout defaults.
        if(m_curCamObj != null){
            firmText.setText(m_curCamObj.getFWDdnsAppVer());
            p2pverText.setText(m_curCamObj.getP2pAppVer());
            apiverText.setText(m_curCamObj.getP2pAPIVer());
            p2pverTimeText.setText(m_curCamObj.getP2pAppBuildTime());
        }
    }
    
	private void getDataFromOther() {
		// A missing extra gives -1, so no camera is looked up and m_curCamObj stays null.
		m_curIndex = this.getIntent().getIntExtra("camobj_index", -1);
		if(m_curIndex >= 0 && IpcamClientActivity.ms_arrCamObjs.size() > 0){
		    m_curCamObj = IpcamClientActivity.ms_arrCamObjs.get(m_curIndex);
		}
		if(m_curCamObj!=null){
		    cameraName =m_curCamObj.getName();
		}
	}
}
