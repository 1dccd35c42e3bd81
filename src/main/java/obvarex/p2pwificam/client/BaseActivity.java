package obvarex.p2pwificam.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

/** The app's screens' base: a plain Activity, since IpcamClientActivity runs inside MainActivity's ActivityGroup. */
public class BaseActivity extends Activity {

	private long lastBackTime = 0;

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/** BACK on a tab, as on the camera list: a toast first; a second BACK within 3 s sends the app back ("back"). */
	protected void backTwiceToLeave() {
		long now = System.currentTimeMillis();
		if (now - lastBackTime > 3000) {
			lastBackTime = now;
			showToast(R.string.main_show_back);
		} else {
			lastBackTime = 0;
			sendBroadcast(new Intent("back"));
		}
	}

	/** Asks whether to leave the app; OK tells IpcamClientActivity to close (camera_option 0xff), which ends MainActivity. */
	public void showSureDialog(final Context context) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context, AlertDialog.THEME_TRADITIONAL);
		dialog.setIcon(R.drawable.app);
		dialog.setTitle(context.getResources().getString(R.string.app_name)
				+ context.getResources().getString(R.string.exit));
		dialog.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				Intent intent = new Intent("object.ipcam.client.camerainforeceiver");
				intent.putExtra("camera_option", 0xff);
				context.sendBroadcast(intent);
			}
		});
		dialog.setNegativeButton(R.string.str_cancel, null);
		dialog.show();
	}
}
