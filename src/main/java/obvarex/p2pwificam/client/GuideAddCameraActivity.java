/*
 * Collects a camera's name, DID, user and password, then either forwards them to the wireless
 * setup screen or, on the wired path, connects to the camera here and reports the result. The
 * turn_activity extra decides which path both the back and next buttons take. On the wired path
 * connectCamera reuses or adds a CamObj in IpcamClientActivity's shared list, registers this
 * activity as its listener and connects. updateMsg relays SDK callbacks to MsgHandler, which saves
 * the camera on success and shows ConnectResultDialog either way. objTmp holds the camera under
 * test across these steps; connectCamera and cancelDialog reset it.
 */
package obvarex.p2pwificam.client;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.samplesep2p_appsdk.CamObj;
import com.example.samplesep2p_appsdk.IAVListener;
import com.p2p.SEP2P_AppSDK;

import obvarex.p2pipcam.utils.DataBaseHelper;

/**
 * Implements IAVListener so that callbacks from the CamObj being connected reach updateMsg; the
 * frame callbacks below have empty bodies.
 */
public class GuideAddCameraActivity extends BaseActivity implements IAVListener {

	public Button guide_back_btn = null;
	public String strDID = null;
	public EditText guide_add_pwd = null;
	public String str_guide_pwd = null;
	public boolean isShowOrHidePwd = false;
	public String strUser;
	public Button next_btn = null;
	/**
	 * Sent to the wireless screen as the string extra camera_type, so the value 1 arrives as "1".
	 */
	private int CameraType = 1;
	public EditText guide_add_user;
	public EditText guide_add_name;
	public EditText guide_add_did;
	public String str_guide_user;
	public String str_guide_name;
	public String str_guide_did;
	public String strDevName;
	public String strType = null;
	public CamObj objTmp = null;
	public DataBaseHelper add_helper = null;
	public ProgressDialog dialog = null;
	public String strPwd = "";
	/**
	 * type, maxchannel and ispush are fixed values passed both to AddCamera and to the database
	 * row.
	 */
	public int type = 0;
	public int maxchannel = 1;
	String ispush = "0";
	public int nReceiveNum = 1;
	public ConnectResultDialog resultDialog = null;
	public View customView = null;
	/**
	 * The what code MsgHandler receives after a snapshot has replaced a camera's list image.
	 */
	public static final int SNAPSHOT = 5;

	/**
	 * Checks on ACTION_DOWN, before child views see the event, and always passes the event on, so
	 * the tap still reaches whatever was touched.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideKeyboard(v, ev)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returns true only when the focused view is an EditText and the touch lands outside its
	 * window rectangle. The comparisons are strict, so a touch on the exact edge counts as
	 * outside. Example: a field at left 100 with width 200 keeps the keyboard for x=150 and hides
	 * it for x=300.
	 */
	private boolean isShouldHideKeyboard(View v, MotionEvent ev) {
		if (v != null && (v instanceof EditText)) {
			int[] location = { 0, 0 };
			v.getLocationInWindow(location);
			int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (ev.getX() > left && ev.getX() < right && ev.getY() > top
					&& ev.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	private void hideKeyboard(IBinder token) {
		// A focused view with no window token leaves the keyboard alone.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// getDataFromOther must run before findView, because findView uses strDID to fill in and
		// lock the DID field.
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDataFromOther();

		setContentView(R.layout.guide_add_camera);

		findView();
	}

	/** 判断content是否包括str */
	public static boolean containsString(String content, String str) {
		if (content != null && content.contains(str)) {
			return true;
		} else {
			return false;
		}

	}

	public void findView() {
		guide_back_btn = findViewById(R.id.guide_add_camera_back);
		guide_add_did = findViewById(R.id.guide_add_did);
		guide_add_user = findViewById(R.id.guide_add_user);
		guide_add_pwd = findViewById(R.id.guide_add_pwd);
		guide_add_name = findViewById(R.id.guide_add_name);
		next_btn = findViewById(R.id.next_btn);
		// A DID passed in by the caller is shown and locked. An empty or missing one leaves the
		// field editable for typing.
		guide_add_did.setText(strDID);
		if ("".equals(strDID) || strDID == null) {
			guide_add_did.setEnabled(true);
		} else {
			guide_add_did.setEnabled(false);
		}
		add_helper = DataBaseHelper.getInstance(this);
		// The dialog's views are looked up on its inflated layout now, before it is ever shown,
		// because its onCreate attaches listeners to these buttons and would fail if they were
		// still unset.
		resultDialog = new ConnectResultDialog(this);
		customView = resultDialog.getCustomView();
		resultDialog.okBtn = customView
				.findViewById(R.id.success_ok_btn);
		resultDialog.cancelsuccessBtn = customView
				.findViewById(R.id.success_cancel_btn);
		resultDialog.tryBtn = customView
				.findViewById(R.id.fail_try_again_btn);
		resultDialog.cancelfailBtn = customView
				.findViewById(R.id.fail_cancel_btn);
		resultDialog.fail_reson_text = customView
				.findViewById(R.id.fail_reason);
		resultDialog.success_line = customView
				.findViewById(R.id.success_line);
		resultDialog.fail_line = customView
				.findViewById(R.id.fail_line);
		resultDialog.reson_discribe_text = customView
				.findViewById(R.id.reason_discribe);

		/*
		 * Button返回 跳转到其他界面
		 */
		guide_back_btn.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				// Only the exact value turn_wireless_camera_activity goes back to
				// GuideConnectCameraActivity; every other value goes to
				// Wired_Prepare_Camera_Activity.
				if (strType.equals("turn_wireless_camera_activity")) {

					Intent intent = new Intent(GuideAddCameraActivity.this,
							GuideConnectCameraActivity.class);

					startActivity(intent);
				}

				else {

					Intent intent = new Intent(GuideAddCameraActivity.this,
							Wired_Prepare_Camera_Activity.class);

					startActivity(intent);
				}
			}
		});
		/*
		 * Button 点击，保存用户所输入的信息，输入框不可为空
		 */
		next_btn.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				// The wireless path checks the name and the DID. User and password are forwarded
				// even when empty. Any other turn_activity value takes the wired path and connects
				// directly.
				if (strType.equals("turn_wireless_camera_activity")) {

					str_guide_name = guide_add_name.getText().toString();
					str_guide_did = guide_add_did.getText().toString();
					str_guide_user = guide_add_user.getText().toString();
					str_guide_pwd = guide_add_pwd.getText().toString();
					if (str_guide_name.equals("") || str_guide_name == null) {
						showToast(R.string.device_name_not_null);
						return;
					} else {
						if (containsString(str_guide_name, "&")
								|| containsString(str_guide_name, "'")) {
							// The message appends the two characters that names may not contain.
							Toast.makeText(
									getApplicationContext(),
									getResources().getString(
											R.string.input_limit)
											+ ": '   & ", Toast.LENGTH_LONG)
									.show();
							return;
						} else if (str_guide_did.length() == 0) {
							showToast(R.string.input_camera_id);
							return;
						} else {

							Intent intent = new Intent(
									GuideAddCameraActivity.this,
									GuideWiFiInformationActivity.class);
							intent.putExtra("camera_name", str_guide_name);
							intent.putExtra("cameraid", str_guide_did);
							intent.putExtra("camera_user", str_guide_user);
							intent.putExtra("camera_pwd", str_guide_pwd);
							// The user and password are forwarded even when empty; only the name
							// and DID are checked.
							intent.putExtra("camera_type", String.valueOf(CameraType));
							startActivity(intent);
						}
					}
				}

				else {

					connectCamera();

				}

			}
		});
		/*
		 * 通过设置一个OnTouchListener 为Edite文本框设置右边图标 并改写其事件
		 */
		guide_add_pwd.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Index 2 of getCompoundDrawables is the right-hand drawable, the eye icon.
				Drawable drawable_right = guide_add_pwd.getCompoundDrawables()[2];

				// 如果右边没有图片，不再处理
				if (drawable_right == null)
					return false;
				// 如果不是抬起事件，不再处理
				if (event.getAction() != MotionEvent.ACTION_UP)
					return false;

				// Counts as a tap on the icon only when x falls within the icon's width from the
				// right padding. Example: width 600, padding 20 and icon 48 give a hit for x above
				// 532.
				if (event.getX() > guide_add_pwd.getWidth()
						- guide_add_pwd.getPaddingRight()
						- drawable_right.getIntrinsicWidth()) {
					// The placeholder keeps the left drawable slot filled whenever the right icon
					// is swapped.
					Drawable original_left = getResources().getDrawable(
							R.drawable.null_placeholder);

					original_left.setBounds(0, 0,
							original_left.getMinimumWidth(),
							original_left.getMinimumHeight());

					// true means the password is currently shown in clear, so this tap masks it
					// again and switches to the off icon.
					if (isShowOrHidePwd) {
						Drawable drawable_off = getResources().getDrawable(
								R.drawable.passwd_off);

						// The extra 20 pixels widen the icon's bounds beyond its minimum width.
						drawable_off.setBounds(0, 0, drawable_off
								.getMinimumWidth() + 20,
								drawable_off.getMinimumHeight());
						guide_add_pwd
								.setCompoundDrawables(original_left, null,
										drawable_off, null);
						guide_add_pwd
								.setTransformationMethod(PasswordTransformationMethod
										.getInstance());
						isShowOrHidePwd = false;

					} else {

						Drawable drawable_on = getResources().getDrawable(
								R.drawable.passwd_on);

						drawable_on.setBounds(0, 0,
								drawable_on.getMinimumWidth() + 20,
								drawable_on.getMinimumHeight());
						guide_add_pwd.setCompoundDrawables(original_left, null,
								drawable_on, null);

						guide_add_pwd
								.setTransformationMethod(HideReturnsTransformationMethod
										.getInstance());
						isShowOrHidePwd = true;
					}

				}

				// Returns false in every case, so the EditText still handles the touch for focus
				// and cursor placement.
				return false;
			}

		});

	}

	/**
	 * A connect still pending when the screen goes is abandoned as the fail dialog's cancel does;
	 * a saved camera is only no longer listened to.
	 */
	@Override
	protected void onDestroy() {
		// A negative DB id means the camera was never saved, so the whole attempt is undone.
		if (objTmp != null && objTmp.getDBId() < 0) {
			resultDialog.cancelDialog();
		} else if (objTmp != null) {
			objTmp.unregAVListener(this);
		}
		super.onDestroy();
	}

	/*
	 * 接收从其他Activity传过来的数据
	 */
	public void getDataFromOther() {
		Intent intent = this.getIntent();
		// The DID comes from the result extra, and the route from turn_activity.
		strDID = intent.getStringExtra("result");
		strType = intent.getStringExtra("turn_activity");
	}

	/*
	 * 连接摄像机 判断用户从编辑文本框输入的信息
	 */
	public void connectCamera() {
		// Checks in this order: name present, no ' or & in the name, DID present, user present.
		// The password may be empty. The first failure shows a toast and stops before any dialog
		// or connect.
		strDevName = guide_add_name.getText().toString();
		strUser = guide_add_user.getText().toString();
		strPwd = guide_add_pwd.getText().toString();
		strDID = guide_add_did.getText().toString();
		if (strDevName.length() == 0) {
			showToast(R.string.input_camera_name);
			return;
		} else {
			if (containsString(strDevName, "&")
					|| containsString(strDevName, "'")) {
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(R.string.input_limit)
								+ ": '   & ", Toast.LENGTH_LONG).show();
				return;
			} else {
				if (strDID.length() == 0) {
					showToast(R.string.input_camera_id);
					return;
				}
				if (strUser.length() == 0) {
					showToast(R.string.input_camera_user);
					return;
				}
				// A new progress dialog is created on each call; MsgHandler or disconnectResponse
				// dismisses it.
				dialog = new ProgressDialog(this);
				dialog.setMessage(getResources().getString(
						R.string.wired_connecting_camera));
				dialog.show();

				// A camera already in the shared list with the same DID is reused. It is
				// disconnected first so the new credentials and this listener apply to a fresh
				// connection. An object from an earlier attempt is not held over.
				objTmp = null;
				if (IpcamClientActivity.ms_arrCamObjs != null) {
					for (int i = 0; i < IpcamClientActivity.ms_arrCamObjs
							.size(); i++) {
						// The loop runs over the whole list, so every entry with this DID is
						// reconnected, and objTmp ends as the last match.
						if (strDID.equals(IpcamClientActivity.ms_arrCamObjs
								.get(i).getDid())) {
							objTmp = IpcamClientActivity.ms_arrCamObjs.get(i);
							if (objTmp != null) {
								objTmp.disconnectDev();
								objTmp.regAVListener(this);
								objTmp.setDid(strDID);
								objTmp.setPwd(strPwd);
								objTmp.setUser(strUser);
								objTmp.connectDev();
							}
						}
					}
				}

				// A new list entry with DB id -1 is added only when no listed camera has the DID.
				// It is written to the database only after a successful connect.
				if (objTmp == null) {
					if (IpcamClientActivity.listAdapter != null) {
						// -1L marks the entry as unsaved. 0xFF is the same video value that is
						// later written to the database as 255.
						objTmp = IpcamClientActivity.listAdapter.AddCamera(-1L,
								strDevName, strDID, strUser, strPwd, type,
								maxchannel, ispush, 0xFF);
						if (objTmp != null) {
							objTmp.regAVListener(this);
							objTmp.connectDev();
						}
					}
				}
				// Refreshes the list so that an added or reconnected camera shows there at once.
				if (IpcamClientActivity.listAdapter != null) {
					IpcamClientActivity.listAdapter.notifyDataSetChanged();
				}

			}
		}

	}

	// 保存到数据库操作
	public long addCamera2db(String name, String did, String user, String pwd,
			int devType, int maxChannel, String pushFlag, int videoReso) {
		// The returned row id becomes objTmp's DB id, which from then on marks the camera as
		// saved.
		return add_helper.createCamera(name, did, user, pwd, devType, maxChannel, pushFlag,
				videoReso);
	}

	public void updateMsg(Object obj, int nMsg, byte[] data, int len, int param) {
		// SNAPSHOT messages carry nothing. Connect status messages carry the camera in msg.obj,
		// but MsgHandler reads objTmp instead.
		CamObj cam = (CamObj) obj;
		if (nMsg == SEP2P_AppSDK.SEP2P_MSG_SNAP_PICTURE_RESP) {
			// 获取显示图像帧
			Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, len);
			// A byte array that does not decode to an image is dropped.
			if (bmp == null)
				return;
			// The list is refreshed only when UpdateCameraImage reports that it replaced a
			// camera's image.
			if (IpcamClientActivity.listAdapter.UpdateCameraImage(cam.getDid(),
					bmp)) {
				//将SNAPSHOT通知主界面更新图像
				MsgHandler.sendEmptyMessage(SNAPSHOT);
			}
		} else if (nMsg == SEP2P_AppSDK.SEP2P_MSG_CONNECT_STATUS) {
			// UI work is posted to MsgHandler, which runs on the looper of the thread that created
			// the activity.
			Message msg = MsgHandler.obtainMessage();
			msg.what = nMsg;
			msg.obj = cam;
			MsgHandler.sendMessage(msg);
		}
	}

	/*
	 * 连接成功与失败后的处理
	 */
	private Handler MsgHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SEP2P_AppSDK.SEP2P_MSG_CONNECT_STATUS:

				if (objTmp == null)
					break;
				// The status is read when the message is handled, which may be later than the
				// callback that posted it.
				int status = objTmp.getStatus();

				// Status 11 is handled as success; statuses 3 to 8 and 10 each show the fail
				// dialog with their own reason text.
				if (status == 11) {

					dialog.dismiss();
					long result = objTmp.getDBId();
					// Only an unsaved object is inserted; a camera reused from the list keeps the
					// id it already has.
					if (result < 0) result = addCamera2db(strDevName, strDID, strUser, strPwd,
							type, maxchannel, ispush, 255);
					objTmp.setDBId(result);
					if (AlarmActivity.listAdapter != null) {
						AlarmActivity.listAdapter.notifyDataSetChanged();
					}
					resultDialog.fail_line.setVisibility(View.GONE);
					resultDialog.success_line.setVisibility(View.VISIBLE);
					resultDialog.fail_reson_text.setVisibility(View.GONE);
					resultDialog.reson_discribe_text.setText(getResources()
							.getString(
									R.string.wired_camera_connect_success_ask));
					resultDialog.show();

					// Listening stops so that later status changes do not open the dialog again.
					if (objTmp != null)
						objTmp.unregAVListener(GuideAddCameraActivity.this);

				} else {
					// A status not listed here changes nothing on screen, so the progress dialog
					// stays until a listed status arrives.
					if (status == 7) {
						disconnectResponse();
						resultDialog.fail_reson_text.setText(getResources()
								.getString(R.string.pppp_status_connect_timeout));
					} else if (status == 3) {
						disconnectResponse();
						resultDialog.fail_reson_text.setText(getResources()
								.getString(R.string.pppp_status_connect_failed));
					} else if (status == 4) {
						disconnectResponse();
						resultDialog.fail_reson_text.setText(getResources()
								.getString(R.string.pppp_status_disconnect));
					} else if (status == 10) {
						disconnectResponse();
						resultDialog.fail_reson_text.setText(getResources()
								.getString(R.string.pppp_status_exceedmaxuser));
					} else if (status == 8) {
						disconnectResponse();
						resultDialog
								.fail_reson_text
								.setText(getResources()
										.getString(
												R.string.pppp_status_connect_log_errer));
					} else if (status == 6) {
						disconnectResponse();
						resultDialog.fail_reson_text.setText(getResources()
								.getString(R.string.device_not_on_line));
					} else if (status == 5) {
						disconnectResponse();
						resultDialog.fail_reson_text.setText(getResources()
								.getString(R.string.pppp_status_invalid_id));
					}
				}
				break;

			case SNAPSHOT: {

				// Redraws the camera list so the new snapshot appears.
				IpcamClientActivity.listAdapter.notifyDataSetChanged();

			}
				break;
			default:
				break;
			}
		}
	};

	// 更新图像
	public void updateBmpFrame(Object obj, byte[] jpeg, Bitmap bmp) {
	}

	// 更新帧信息
	@Override
	public void updateFrameInfo(Object obj, int nWidth, int nHeight) {
	}

	// 更新时间戳
	@Override
	public void updateFrameTimestamp(Object obj, long timestampSec, long timestampMs,
			int userCustom) {
	}

	/*
	 * connect failed
	 */
	public void disconnectResponse() {
		// Shared by each failure branch; the caller sets the reason text afterwards on the dialog
		// that is already showing.
		dialog.dismiss();
		resultDialog.fail_line.setVisibility(View.VISIBLE);
		resultDialog.success_line.setVisibility(View.GONE);
		resultDialog.fail_reson_text.setVisibility(View.VISIBLE);
		resultDialog.reson_discribe_text.setText(getResources().getString(
				R.string.wired_camera_connect_fail_ask));
		resultDialog.show();

		if (objTmp != null)
			objTmp.unregAVListener(GuideAddCameraActivity.this);

	}

	/**
	 * One instance serves both outcomes: success_line and fail_line are switched between showing
	 * and hidden before each show.
	 */
	class ConnectResultDialog extends Dialog {
		public Button okBtn;
		public Button cancelsuccessBtn;
		public Button tryBtn;
		public TextView fail_reson_text;
		public Button cancelfailBtn = null;
		public TextView reson_discribe_text = null;
		public LinearLayout fail_line = null;
		public LinearLayout success_line;
		Context context;
		private View customView;

		public View getCustomView() {
			return customView;
		}

		public ConnectResultDialog(Context context) {
			super(context);
			this.context = context;
			LayoutInflater inflater = LayoutInflater
					.from(this.context);
			// Inflated with no parent in the constructor, so the activity can find the buttons
			// before the dialog is created.
			customView = inflater.inflate(R.layout.wired_connecting_camera_dialog, null);
		}

		public ConnectResultDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		public View findViewById(int id) {
			return super.findViewById(id);
		}

		/**
		 * Runs on the first show. The no-title feature is requested before setContentView, as
		 * Android requires.
		 */
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(customView);
			// 注册按钮
			okBtn.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {

					dismiss();
					Intent intent = new Intent(GuideAddCameraActivity.this,
							Wired_Setting_WiFi_Info_Activity.class);
					// The next screen gets the index that IpcamClientActivity.getDBidBy returns
					// for the camera just connected.
					intent.putExtra("camobj_index",
							IpcamClientActivity.getDBidBy(objTmp));
					startActivity(intent);

				}
			});

			// 注册按钮
			cancelsuccessBtn
					.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dismiss();
							Intent intent = new Intent(
									GuideAddCameraActivity.this,
									MainActivity.class);
							startActivity(intent);
						}
					});
			tryBtn.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clears objTmp and any unsaved list entry first, so the retry reads the
					// fields again and starts from a clean object.
					cancelDialog();
					connectCamera();
				}
			});
			cancelfailBtn.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					cancelDialog();
				}
			});

		}

		/**
		 * Fully abandons the attempt: it stops listening, disconnects, removes an unsaved object from
		 * the shared list and clears objTmp. The next connectCamera then adds a fresh entry, or
		 * reuses the saved one.
		 */
		public void cancelDialog() {
			dismiss();
			if (objTmp != null) {
				objTmp.unregAVListener(GuideAddCameraActivity.this);
				objTmp.disconnectDev();
				// Removing the unsaved entry keeps a failed attempt from leaving a camera in the
				// shared list that is not in the database.
				if (objTmp.getDBId() < 0) IpcamClientActivity.ms_arrCamObjs.remove(objTmp);
				objTmp = null;
			}
		}

	}

}
