/*
 * Splash screen that starts CallbackService, initializes the CamObj API on a background task,
 * waits a second, then opens MainActivity and finishes. A device id, user and password received
 * from another app are passed on to MainActivity when the id and user are present and not empty.
 */
package obvarex.p2pwificam.client;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ProgressBar;

import com.example.samplesep2p_appsdk.CallbackService;
import com.example.samplesep2p_appsdk.CamObj;
import com.networkbench.agent.impl.NBSAppAgent;

public class StartActivity extends BaseActivity {

	public static String YOUR_PREF_FILE_NAME = "start_activity";

	public ProgressBar mProgressBar = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When this activity is not the root of its task, it finishes at once and skips all
		// start-up work.
		if (!isTaskRoot()) {
			finish();
			return;
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.start);
		NBSAppAgent.setLicenseKey("YOUR_NBS_LICENSE_KEY").withLocationServiceEnabled(true).start(this.getApplicationContext());
		NBSAppAgent.setLicenseKey("YOUR_NBS_LICENSE_KEY").start(this.getApplicationContext());
		Intent intent = new Intent();
		intent.setClass(this, CallbackService.class);
		startService(intent);
		// The switch to MainActivity happens in onPostExecute on the main thread, after the init
		// and the 1 s pause in doInBackground.
		new ConnectServerAsyn().execute();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the splash cannot be left before start-up finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent(StartActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	};

	public class ConnectServerAsyn extends AsyncTask<Object, Void, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			// Runs off the main thread and passes the package name to the SDK init.
			CamObj.initAPI(getPackageName());

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void onProgressUpdate(Void... values) {
			if (isCancelled())
				return;
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Object result) {
			if (mProgressBar != null) {
				mProgressBar = null;
			}

			Intent intent = new Intent(StartActivity.this, MainActivity.class);

			Intent oldIntent = getIntent();
			String dev_did = oldIntent
					.getStringExtra(ThirdAppTest.p2papp_iSmartViewPro_did);
			String dev_user = oldIntent
					.getStringExtra(ThirdAppTest.p2papp_iSmartViewPro_user);
			String dev_pwd = oldIntent
					.getStringExtra(ThirdAppTest.p2papp_iSmartViewPro_pwd);

			// The password is forwarded whenever the id and user qualify, even if it is null.
			if (dev_did != null && dev_user != null && !dev_did.isEmpty()
					&& !dev_user.isEmpty()) {
				intent.putExtra(ThirdAppTest.p2papp_iSmartViewPro_did, dev_did);
				intent.putExtra(ThirdAppTest.p2papp_iSmartViewPro_user,
						dev_user);
				intent.putExtra(ThirdAppTest.p2papp_iSmartViewPro_pwd, dev_pwd);
			}
			startActivity(intent);
			finish();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// Looks up the progress bar once before the task runs.
			if (mProgressBar == null) {
				mProgressBar = findViewById(R.id.bar2);
			}
			super.onPreExecute();
		}
	}

}
