/*
 * Shows an About menu with three rows: rate the app on its store page, check for a newer version,
 * and open AboutActivity. On create it records the package name, builds the store URL from it and
 * reads the installed versionName into the static appVersionCode. It then starts a background task
 * that downloads that page and cuts a version string out of it into serverVersionCode. The version
 * row compares the two strings part by part and offers a store link only when the server's version
 * is higher. If the download has not yet set a value, the row just shows the up-to-date toast.
 */
package obvarex.p2pwificam.client;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import obvarex.p2pipcam.adapter.MoreListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MoreCameraActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	private ListView mListView = null;
	private List<String> listItems = null;
	private List<String> moreMsgItems = null;
	
	/**
	 * These fields are static, so their values outlive the activity and are shared by every
	 * instance.
	 */
	public static String appVersionCode = "";
	public static String packageName = "";
	public String loadUrl = "";
	private String content = "";
	/**
	 * Stays null until the background check finds its marker in the downloaded page; onItemClick
	 * treats null as no update known.
	 */
	public String serverVersionCode = null;
	
	public TextView app_current_ver = null;
	private String showVersionCode = "";
	
    public int timeTag = 0;
    public int timeOne = 0;
    public int timeTwo = 0;
    
    public MoreListAdapter adapter = null;
    
    public TextView more_camera_txt = null;
    public Button more_camera_cancel = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_camera);
		
		more_camera_txt = findViewById(R.id.textview_add_camera);
		more_camera_txt.setText(getResources().getString(R.string.about));
		
		// Must run before the adapter is built, or the adapter would receive null lists.
		initData();
		mListView = findViewById(R.id.more_camera_list);
		
		adapter = new MoreListAdapter(this, listItems, moreMsgItems, false);
		
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		
		more_camera_cancel = findViewById(R.id.more_camera_cancel);
		more_camera_cancel.setVisibility(View.VISIBLE);
		more_camera_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Must be set before getAppVersionCode runs, because that method looks up this stored name
		// rather than the context's own package.
		packageName = this.getPackageName();//得到包名
		// This is the page that getServerVersionCode downloads and scans for a version.
		loadUrl = "https://play.google.com/store/apps/details?id=" + packageName;
		System.out.println("MoreCameraActivity.java, loadUrl=" + loadUrl);
		//获取当前应用版本号的方法
		getAppVersionCode(this);
		//执行检查最新版本的线程
		new MyVersionAsyn().execute();
	}
	
    private void initData() {
    	listItems = new ArrayList<String>();
    	moreMsgItems = new ArrayList<String>();
    	
		Resources resources = this.getResources();
    	listItems.add(resources.getString(R.string.to_score));
    	listItems.add(resources.getString(R.string.check_new_version));
		listItems.add(resources.getString(R.string.string_about));
		
		// Adds one empty message per title, so the two parallel lists given to the adapter have
		// the same length.
		moreMsgItems.add("");
		moreMsgItems.add("");
		moreMsgItems.add("");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		listItems.clear();
		listItems = null;
	}
	
	//获取当前应用版本号的方法
	public static String getAppVersionCode(Context context) {
		PackageManager pm = context.getPackageManager();
		try {

			// On NameNotFoundException the previous appVersionCode is kept and returned unchanged.
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			// The dotted versionName, not the integer versionCode, is the value that the version
			// row compares later.
			appVersionCode = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appVersionCode;
	}

	//获取最新应用版本号的方法
	public String getServerVersionCode() {
		
		try {
			// Runs on MyVersionAsyn's worker thread; any exception, including a network failure,
			// is caught below and leaves serverVersionCode as it was.
			content = NetworkTool.getContent(loadUrl);
	        if(content.indexOf("softwareVersion") != -1){
	        	// Takes the five characters that start 18 places after the start of the marker,
	        	// then trims them. For example, with the marker at index 100, characters 118
	        	// through 122 become the version string.
	        	serverVersionCode = content.substring(content.indexOf("softwareVersion") + 18, content.indexOf("softwareVersion") + 23).trim();
	        	
	        	System.out.println("MoreCameraActivity getServerVersionCode() serverVersionCode" + serverVersionCode);
	        }
		} 
		catch (Exception e) {
            e.printStackTrace();
        }
		
		return serverVersionCode;
	}
	
	
	/**
	 * The only work is the page fetch in doInBackground. The result reaches the UI only through
	 * the serverVersionCode field, which onItemClick reads later on the main thread.
	 */
	public class MyVersionAsyn extends AsyncTask {

		protected void onPostExecute(Object object) {
			super.onPostExecute(object);
			
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Object doInBackground(Object... arg0) {
			getServerVersionCode();

			return null;
		}

	}
	
	/**
	 * 用来选择
	 */
	public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {

		// Positions follow the order of listItems in initData: 0 is rate, 1 is the version check
		// and 2 is about.
		switch(position) {
		case 0:
			try {
				String mAddress = "market://details?id=" + getPackageName();
				
				Uri marketUri = Uri.parse(mAddress);
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
				marketIntent.addCategory(Intent.CATEGORY_DEFAULT);
				// Opens the store in its own task. If no app handles market URIs, startActivity
				// throws, and the catch only logs the error.
				marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(marketIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case 1:
			// Reached when the background check has not finished or found no marker, or when the
			// installed versionName is null.
			if(serverVersionCode == null || appVersionCode == null) {
				showToast(getResources().getString(R.string.end_update));
				return ;
			}
			
			// The versions are compared part by part, from the first dotted part on
			String[] serverVersion = serverVersionCode.split("\\.");
			// Example: "1.0.12" gives 1, 0 and 12. The compared parts must parse as plain
			// integers, or parseInt throws NumberFormatException here.
			String[] curVersion = appVersionCode.split("\\.");
			int diff = 0;
			// Stops at the first part that differs or at the end of the shorter array. For
			// example, server "1.3.0" against current "1.2.9" gives 0 and then 1, so diff is 1 and
			// the dialog opens. "1.2" against "1.2.1" ends with diff 0 and counts as up to date.
			for (int i = 0; diff == 0 && i < Math.min(serverVersion.length, curVersion.length); i++)
				diff = Integer.parseInt(serverVersion[i]) - Integer.parseInt(curVersion[i]);
			
			// Only a positive difference, meaning the server's version is ahead, offers the
			// download; equal or lower versions fall through to the toast.
			if(diff > 0) {
				AlertDialog.Builder builder = null;
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
					builder = new AlertDialog.Builder(this);
				} else {
					builder = new AlertDialog.Builder(this, AlertDialog.THEME_TRADITIONAL);
				}
				builder.setTitle(getResources().getString(R.string.software_upgrading))
				.setMessage(getResources().getString(R.string.upgrading_msg) + serverVersionCode + "," + getResources().getString(R.string.download_now))
				.setPositiveButton(getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// Opens the same store URI as the rate row.
						Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
						    
						Intent marketIntent = new Intent(Intent.ACTION_VIEW,marketUri);
						marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(marketIntent);
						
					}
				}).setNegativeButton(getResources().getString(R.string.str_cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				AlertDialog dialog = builder.create();
				dialog.show();			
			}
			else {
				showToast(R.string.end_update);
			}
    		
			break;
			
		case 2:
    		startActivity(new Intent(MoreCameraActivity.this,AboutActivity.class));
    		overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
    		break;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key shows the confirm dialog and still passes the event to the superclass. The
		// back key finishes the activity and returns true, so the default handling is skipped.
		if(keyCode == KeyEvent.KEYCODE_MENU){
			showSureDialog(this);
		}else if(keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
