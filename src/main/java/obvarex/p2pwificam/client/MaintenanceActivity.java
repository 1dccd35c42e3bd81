/*
 * Shows a two-row settings list that lets the user reboot the selected camera or restore it to
 * factory defaults, each only after a confirmation dialog. onCreate first reads a camera index
 * from the launching intent and picks the matching CamObj from IpcamClientActivity's shared static
 * list, then builds the list and wires up the back button and the row clicks. A confirmed action
 * calls into that CamObj. A result of zero counts as success: it shows a toast, broadcasts a
 * "myback" intent and closes the screen with a slide animation, while any other result only shows
 * a failure toast.
 */
package obvarex.p2pwificam.client;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.example.samplesep2p_appsdk.CamObj;

import obvarex.p2pipcam.adapter.SettingListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MaintenanceActivity extends BaseActivity {

	public ListView other_listview = null;
	public SettingListAdapter settingListAdapter = null;
	public List<String> setting_listviews = null;
	
	/**
	 * Row positions of the two actions; they must match the order in which onCreate adds the
	 * labels to setting_listviews.
	 */
	public final int REBOOT_DEVICE = 0, RESTORE_TO_DEFAULT = 1;
	
	public CamObj m_curCamObj = null;
	/**
	 * Index into IpcamClientActivity.ms_arrCamObjs, or -1 when the intent carries no
	 * "camobj_index" extra.
	 */
	public int m_curIndex;
	
	public Button back_btn = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Loads m_curCamObj before any view exists, so the confirm handlers of both dialogs have a
		// camera to act on.
		getDataFromOther();
		setContentView(R.layout.maintenance_page);
    	
    	other_listview = findViewById(R.id.other_listview);
    	
    	setting_listviews = new ArrayList<String>();
    	setting_listviews.add(getResources().getString(R.string.reboot_device));
    	setting_listviews.add(getResources().getString(R.string.restore_to_default));
    	
    	settingListAdapter = new SettingListAdapter(this, setting_listviews);
		other_listview.setAdapter(settingListAdapter);
		
		back_btn = findViewById(R.id.other_back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				// Slide transition for leaving this screen; the same pair is used on every path
				// that finishes the activity here.
				overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
			}
		});
		
		other_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions other than 0 and 1 match no case and do nothing.
				switch(position) {
				case REBOOT_DEVICE:
					rebootDevice();
					break;
					
				case RESTORE_TO_DEFAULT:
					restoreToDefault();
					break;
				}
			}
		});
	}
	
	private void getDataFromOther() {
		m_curIndex = getIntent().getIntExtra("camobj_index", -1);
		// m_curCamObj stays null when the index is negative or the shared list is empty.
		if(m_curIndex >= 0 && IpcamClientActivity.ms_arrCamObjs.size() > 0)
			m_curCamObj = IpcamClientActivity.ms_arrCamObjs.get(m_curIndex);
	}
	
	public void rebootDevice() {
		AlertDialog.Builder builder = null;
		// The builder constructor that takes a theme exists only from Honeycomb (API 11) on, so
		// older systems get the default dialog style.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder(this);
		} else {
			builder = new AlertDialog.Builder(this, AlertDialog.THEME_TRADITIONAL);
		}
		
		builder.setTitle(getResources().getString(R.string.is_reboot_device));

		builder.setPositiveButton(getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// A return of 0 is treated as success, and only then is the screen closed; any
				// other value keeps the user here so they can try again.
				if(m_curCamObj.setRebootDevice() == 0) {
					showToast(R.string.reboot_device_success);

					// Announces the completed action under the "myback" action string before this
					// screen closes.
					sendBroadcast(new Intent("myback"));
					finish();
					overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
				}
				else
					showToast(R.string.reboot_device_fail);
			}
		});
		// A null listener makes Cancel simply dismiss the dialog without acting.
		builder.setNegativeButton(getResources().getString(R.string.str_cancel), null);
		builder.show();
	}
	
	public void restoreToDefault() {
		AlertDialog.Builder builder = null;
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder(this);
		} else {
			builder = new AlertDialog.Builder(this, AlertDialog.THEME_TRADITIONAL);
		}
		
		builder.setMessage(getResources().getString(R.string.whether_maintenance1) + "\n" + 
				getResources().getString(R.string.whether_maintenance2)  + "\n" + getResources().getString(R.string.whether_maintenance3));

		builder.setPositiveButton(getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// Uses the same success rule as reboot: 0 closes the screen after the toast and
				// broadcast, and any other value keeps it open.
				if(m_curCamObj.setRestoreFactory() == 0) {
					showToast(R.string.restore_default_success);

					sendBroadcast(new Intent("myback"));
					finish();
					overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
				}
				else
					showToast(R.string.restore_default_fail);
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.str_cancel), null);
		builder.show();
	}
}
