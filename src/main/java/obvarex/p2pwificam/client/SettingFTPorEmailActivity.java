/*
 * Shows a two-row menu, FTP then mail, and opens the matching settings screen for the camera
 * chosen by the "camobj_index" extra. onCreate reads the extra before inflating the layout.
 * findView then builds the rows and wires the back button and the row clicks. The index is
 * forwarded unchanged to the child screens, and -1 is forwarded when none was passed.
 */
package obvarex.p2pwificam.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.example.samplesep2p_appsdk.CamObj;

import obvarex.p2pipcam.adapter.DeviceInfoAdapter;

import java.util.ArrayList;
import java.util.List;

public class SettingFTPorEmailActivity extends BaseActivity {

    private Button back_btn = null;

    public ListView ftpemaillistview = null;

    public DeviceInfoAdapter ftpemailadapter = null;

    public List<String> infoList = null;

    /**
     * These are the row positions in infoList: FTP is added first (0) and mail second (1).
     * Changing the add order in findView means changing these values too.
     */
    private final int MAIL = 1;
    private final int FTP = 0;

    private int m_curIndex = -1;
    private CamObj m_curCamObj= null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDataFromOther();
        setContentView(R.layout.settingftporemail);
        findView();
    }

    public void findView() {

        back_btn = findViewById(R.id.setting_cancel);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This closes with the default transition, unlike the row taps, which set a custom
                // slide.
                finish();
            }
        });

        ftpemaillistview = findViewById(R.id.ftpemaillistview);
        infoList = new ArrayList<String>();
        infoList.add(getResources().getString(R.string.setting_ftp));
        infoList.add(getResources().getString(R.string.setting_mail));

        ftpemailadapter = new DeviceInfoAdapter(this, infoList);
        ftpemaillistview.setAdapter(ftpemailadapter);
        ftpemaillistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Any position other than 0 or 1 matches no case and does nothing.
                switch (position) {
                    case FTP:
                    {
                        Intent intent = new Intent(SettingFTPorEmailActivity.this,SettingFtpActivity.class);
                        intent.putExtra("camobj_index", m_curIndex);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right,
                                R.anim.out_to_left);
                    }
                    break;
                    case MAIL:
                    {
                        Intent intent = new Intent(SettingFTPorEmailActivity.this,SettingMailActivity.class);
                        intent.putExtra("camobj_index", m_curIndex);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right,
                                R.anim.out_to_left);
                    }
                    break;
                }
            }
        });
    }

    private void getDataFromOther()
    {
        m_curIndex = getIntent().getIntExtra("camobj_index", -1);
        // The camera is resolved only for a non-negative index when the shared list is non-empty;
        // otherwise m_curCamObj stays null.
        if( m_curIndex >= 0 && IpcamClientActivity.ms_arrCamObjs.size() > 0 )
        {
            m_curCamObj = IpcamClientActivity.ms_arrCamObjs.get(m_curIndex);
        }
    }
}
