/*
 * Loads the camera's alarm-mail settings into a form and sends the edited values back when OK is
 * pressed. onCreate shows a spinner, registers with CallbackService and asks the camera for its
 * settings. onMsg keeps only replies for this camera and passes them to mHandler, which fills the
 * form (PARAMS) or reports the result of a save (SUCCESS or FAIL). The provider and security
 * popups write into the server, port and security fields. nSSL holds the chosen security code
 * until setMail sends it. The registration made in onCreate is undone in onDestroy.
 */
package obvarex.p2pwificam.client;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CallbackService;
import com.example.samplesep2p_appsdk.CamObj;
import com.p2p.MSG_GET_MAIL_INFO_RESP;
import com.p2p.SEP2P_AppSDK;

/**
 * The camera's mail (SMTP) settings for alarm mails: sender, server, port, security, login and up to
 * four receivers. Picking a provider fills in its server, port and security.
 */
public class SettingMailActivity extends BaseActivity implements View.OnClickListener, CallbackService.IMsg {

	/**
	 * Message codes for mHandler: FAIL and SUCCESS come from the first byte of the set-mail reply,
	 * and PARAMS carries a parsed get-mail reply.
	 */
	private final int FAIL = 0;
	private final int SUCCESS = 1;
	private final int PARAMS = 2;
	/**
	 * These codes are also used as indexes into SSL_IDS and SSL_NAMES, so both arrays must keep
	 * this order.
	 */
	public static final int SSL_NONE = 0, SSL_SSL = 1, SSL_TLS = 2;

	/** Provider rows of settingmail_smtp_popwindow: id, port, security. */
	private static final int[][] PROVIDERS = {
			{ R.id.mail_126, 25, SSL_NONE }, { R.id.mail_163, 25, SSL_NONE }, { R.id.mail_21cn, 25, SSL_NONE },
			{ R.id.mail_263, 25, SSL_NONE }, { R.id.mail_bbox, 25, SSL_NONE }, { R.id.mail_eyou, 25, SSL_NONE },
			{ R.id.mail_free, 465, SSL_SSL }, { R.id.mail_gmail, 465, SSL_SSL },
			{ R.id.mail_numericable, 587, SSL_TLS }, { R.id.mail_orange_fr, 465, SSL_SSL },
			{ R.id.mail_qq, 465, SSL_SSL }, { R.id.mail_sfr, 465, SSL_SSL }, { R.id.mail_sina, 25, SSL_NONE },
			{ R.id.mail_sohu, 25, SSL_NONE }, { R.id.mail_tom, 25, SSL_NONE }, { R.id.mail_yahoo, 465, SSL_SSL },
			{ R.id.mail_yeah, 25, SSL_NONE } };
	/**
	 * Popup item ids in the order of the security codes; showPopup passes each id's index as the
	 * code, so the third id (index 2) selects SSL_TLS.
	 */
	private static final int[] SSL_IDS = { R.id.mail_ssl_none, R.id.mail_ssl_ssl, R.id.mail_ssl_tsl };
	private static final int[] SSL_NAMES = { R.string.mail_ssl_none, R.string.mail_ssl_ssl, R.string.mail_ssl_tls };

	/**
	 * Stays -1 when the intent carries no "camobj_index".
	 */
	private int m_curIndex = -1;
	/**
	 * Stays null without a usable index; every camera call is then skipped, and onMsg ignores all
	 * messages.
	 */
	private CamObj m_curCamObj = null;
	private ProgressDialog progressDialog = null;

	private Button btnOk = null;
	private Button btnCancel = null;
	private EditText editSender, editServer, editPort, editSSL, editUser, editPwd;
	private EditText[] editReceivers = new EditText[4];
	private ImageView imgSmtpDown, imgSslDown;
	private CheckBox cbxCheck = null;
	private View checkView = null;
	/**
	 * Only one popup exists at a time; showPopup dismisses the old one before replacing it, and
	 * the item listeners dismiss whichever one this field holds.
	 */
	private PopupWindow popupWindow = null;
	/**
	 * Security code sent by setMail; it stays SSL_NONE until the camera reply or a popup pick
	 * changes it through setSSL.
	 */
	private int nSSL = SSL_NONE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Runs before the layout is set because it needs only the intent.
		getDataFromOther();
		setContentView(R.layout.settingmail);

		// The spinner stays up until the PARAMS message dismisses it, or until onDestroy does.
		progressDialog = new ProgressDialog(this, ProgressDialog.THEME_TRADITIONAL);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.mail_getparams));
		progressDialog.show();

		findView();
		// Views are looked up before registering, so the fields that mHandler writes are set
		// before any reply can be handled.
		CallbackService.regIMsg(this);
		if (m_curCamObj != null) {
			// The reply arrives in onMsg as SEP2P_MSG_GET_MAIL_INFO_RESP.
			m_curCamObj.getMailParam();
		}
	}

	private void getDataFromOther() {
		Intent intent = getIntent();
		m_curIndex = intent.getIntExtra("camobj_index", -1);
		// The index refers to the shared IpcamClientActivity.ms_arrCamObjs list, so the caller
		// must pass a position from that same list.
		if (m_curIndex >= 0 && IpcamClientActivity.ms_arrCamObjs.size() > 0) {
			m_curCamObj = IpcamClientActivity.ms_arrCamObjs.get(m_curIndex);
		}
	}

	private void findView() {
		btnOk = (Button) findViewById(R.id.mail_ok);
		btnCancel = (Button) findViewById(R.id.mail_cancel);
		editSender = (EditText) findViewById(R.id.mail_edit_sender);
		editServer = (EditText) findViewById(R.id.mail_edit_smtp_server);
		editPort = (EditText) findViewById(R.id.mail_edit_smtp_port);
		editSSL = (EditText) findViewById(R.id.mail_edit_ssl);
		editUser = (EditText) findViewById(R.id.mail_edit_smtp_user);
		editPwd = (EditText) findViewById(R.id.mail_edit_smtp_pwd);
		editReceivers[0] = (EditText) findViewById(R.id.mail_edit_receiver1);
		editReceivers[1] = (EditText) findViewById(R.id.mail_edit_receiver2);
		editReceivers[2] = (EditText) findViewById(R.id.mail_edit_receiver3);
		editReceivers[3] = (EditText) findViewById(R.id.mail_edit_receiver4);
		imgSmtpDown = (ImageView) findViewById(R.id.mail_img_smtp_down);
		imgSslDown = (ImageView) findViewById(R.id.mail_img_ssl_down);
		cbxCheck = (CheckBox) findViewById(R.id.mail_cbx_check);
		checkView = findViewById(R.id.mail_check_view);

		// The login fields show only while the box is ticked, and setMail sends an empty user and
		// password when it is not.
		cbxCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checkView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			}
		});
		// The login fields start hidden; PARAMS ticks the box when the camera reports a user name,
		// and this listener then shows them.
		checkView.setVisibility(View.GONE);
		// Shows the SSL_NONE label until the camera reports its setting.
		editSSL.setText(SSL_NAMES[nSSL]);

		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		imgSmtpDown.setOnClickListener(this);
		imgSslDown.setOnClickListener(this);
		editSSL.setOnClickListener(this);
	}

	private void setSSL(int ssl) {
		// Out-of-range codes fall back to SSL_NONE so the SSL_NAMES index stays valid; a reported
		// 5 becomes 0 and shows the "none" label.
		nSSL = (ssl >= SSL_NONE && ssl <= SSL_TLS) ? ssl : SSL_NONE;
		editSSL.setText(SSL_NAMES[nSSL]);
	}

	private void showPopup(int layout, View anchor) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		View content = LayoutInflater.from(this).inflate(layout, null);
		// Any other layout is treated as the security list.
		if (layout == R.layout.settingmail_smtp_popwindow) {
			for (final int[] p : PROVIDERS) {
				final TextView item = (TextView) content.findViewById(p[0]);
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The server is taken from the row's displayed text, and the port and
						// security from the table; the gmail row, for example, sets port 465 and
						// SSL_SSL.
						editServer.setText(item.getText());
						editPort.setText(String.valueOf(p[1]));
						setSSL(p[2]);
						popupWindow.dismiss();
					}
				});
			}
		} else {
			for (int i = 0; i < SSL_IDS.length; i++) {
				final int ssl = i;
				content.findViewById(SSL_IDS[i]).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setSSL(ssl);
						popupWindow.dismiss();
					}
				});
			}
		}
		popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// With a background set, a touch outside the popup dismisses it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(anchor);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mail_cancel:
			finish();
			overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
			break;
		case R.id.mail_img_smtp_down:
			showPopup(R.layout.settingmail_smtp_popwindow, editServer);
			break;
		case R.id.mail_img_ssl_down:
		case R.id.mail_edit_ssl:
			// The arrow and the field itself both open the security list.
			showPopup(R.layout.settingmail_ssl_popwindow, editSSL);
			break;
		case R.id.mail_ok:
			setMail();
			break;
		}
	}

	/**
	 * The save result comes back through onMsg as SEP2P_MSG_SET_MAIL_INFO_RESP.
	 */
	private void setMail() {
		String strPort = editPort.getText().toString().trim();
		// A blank port becomes 25 and "465" becomes 465.
		int nPort = TextUtils.isEmpty(strPort) ? 25 : Integer.parseInt(strPort);
		boolean bCheck = cbxCheck.isChecked();
		if (m_curCamObj != null) {
			// Argument order is server, port, security, user, password, sender, then four
			// receivers; the password is the only text that is not trimmed.
			m_curCamObj.setMailParam(editServer.getText().toString().trim(), nPort, nSSL,
					bCheck ? editUser.getText().toString().trim() : "",
					bCheck ? editPwd.getText().toString() : "", editSender.getText().toString().trim(),
					editReceivers[0].getText().toString().trim(), editReceivers[1].getText().toString().trim(),
					editReceivers[2].getText().toString().trim(), editReceivers[3].getText().toString().trim());
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering first stops further onMsg calls before the windows close.
		CallbackService.unregIMsg(this);
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Built while the activity is constructed on the main thread, so every view update below runs
	 * there, whatever thread onMsg is called on.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FAIL:
				showToast(R.string.mail_setting_failed);
				break;
			case SUCCESS:
				showToast(R.string.mail_setting_success);
				// Only a success closes the screen; after FAIL the form stays so the user can
				// retry.
				finish();
				break;
			case PARAMS:
				progressDialog.dismiss();
				MSG_GET_MAIL_INFO_RESP resp = (MSG_GET_MAIL_INFO_RESP) msg.obj;
				editSender.setText(resp.getChSender());
				editServer.setText(resp.getChSMTPSvr());
				editPort.setText(String.valueOf(resp.getnSMTPPort()));
				setSSL(resp.getnSSLAuth());
				editUser.setText(resp.getChUser());
				editPwd.setText(resp.getChPwd());
				// The box is ticked only when the camera has a non-empty user name.
				cbxCheck.setChecked(resp.getChUser().length() > 0);
				editReceivers[0].setText(resp.getChReceiver1());
				editReceivers[1].setText(resp.getChReceiver2());
				editReceivers[2].setText(resp.getChReceiver3());
				editReceivers[3].setText(resp.getChReceiver4());
				break;
			}
		}
	};

	@Override
	public void onMsg(String did, int nType, byte[] param, int paramLen, int what) {
		// CallbackService delivers messages for all cameras; only those whose DID matches this
		// camera are handled.
		if (did == null || m_curCamObj == null || !m_curCamObj.getDid().equals(did)) {
			return;
		}
		if (nType == SEP2P_AppSDK.SEP2P_MSG_GET_MAIL_INFO_RESP) {
			mHandler.obtainMessage(PARAMS, new MSG_GET_MAIL_INFO_RESP(param)).sendToTarget();
		} else if (nType == SEP2P_AppSDK.SEP2P_MSG_SET_MAIL_INFO_RESP && param != null) {
			// A first byte of 0 counts as success and any other value as failure; a null param
			// sends nothing to mHandler.
			mHandler.sendEmptyMessage(param[0] == 0 ? SUCCESS : FAIL);
		}
	}
}
