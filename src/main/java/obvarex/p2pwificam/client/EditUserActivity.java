/*
 * Edits one account on a camera, with the name, password, role, uid, list position and camera
 * index passed in as extras. It reports the outcome by broadcast: "edit_user" carries the old and
 * new name with password and role, and "del_user" is sent after a confirm dialog. The three role
 * checkboxes behave as one choice through onCheckClickListener, which also keeps editUserRole in
 * step. hideBtn hides delete and locks the role boxes for the admin uid, for the account matching
 * cur_user_uid, and when the caller gives no add/delete right. Back clears
 * UserListActivity.isTurnOtherPage and closes without a broadcast.
 */
package obvarex.p2pwificam.client;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CamObj;

public class EditUserActivity extends BaseActivity {
	/**
	 * Values of the "user_add_del" extra kept in nAddDel; only AddDelDisEnabled is checked for.
	 */
	public static final int AddDelDisEnabled = 0;
	public static final int AddDelEnabled = 1;

	public Button edit_user_back = null;
	public Button edit_user_done = null;
	public EditText edit_user_pwd = null;
	public EditText edit_user_name = null;
	public boolean isShowOrHidePwd = false;
	public CheckBox adminCheck, guestCheck, viewerCheck = null;
	public String editUserName, editUserPwd = "";
	public int editUserRole = 0;
	public Button delBtn = null;
	/**
	 * Keeps the name as passed in, so the edit broadcast can still identify the account after a
	 * rename.
	 */
	public String oldUserName = "";
	public String userUid = "";// 用户的ID
	public int m_curIndex = 0;
	public String curUserUid = "";// 当前用户的UID
	public TextView text_admin_role = null;
	public TextView text_operator_role = null;
	public TextView text_viewer_role = null;
	/**
	 * A missing "user_add_del" extra reads as 0, which is AddDelDisEnabled and locks the controls.
	 */
	public int nAddDel = AddDelDisEnabled;// 删除和添加用户的权限
	public int editUserPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only reads the intent, but must run before findView, which parses userUid and fills the
		// fields.
		getDataFromOther();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_user);
		findView();
	}

	public void getDataFromOther() {
		Intent intentFromuser = getIntent();
		editUserName = intentFromuser.getStringExtra("user_name");
		oldUserName = intentFromuser.getStringExtra("user_name");
		editUserPwd = intentFromuser.getStringExtra("user_pwd");
		editUserRole = intentFromuser.getIntExtra("user_role", 0);
		editUserPosition = intentFromuser.getIntExtra("user_position", 0);
		userUid = intentFromuser.getStringExtra("user_uid");
		m_curIndex = intentFromuser.getIntExtra("camobj_index", 0);
		curUserUid = intentFromuser.getStringExtra("cur_user_uid");
		nAddDel = intentFromuser.getIntExtra("user_add_del", 0);

	}

	public void findView() {
		edit_user_back = findViewById(R.id.edit_user_back);
		edit_user_done = findViewById(R.id.edit_user_done);
		adminCheck = findViewById(R.id.edit_admin_role);
		guestCheck = findViewById(R.id.edit_operator_role);
		viewerCheck = findViewById(R.id.edit_viewer_role);
		text_admin_role = findViewById(R.id.text_admin_role);
		text_operator_role = findViewById(R.id.text_operator_role);
		text_viewer_role = findViewById(R.id.text_viewer_role);
		adminCheck.setOnClickListener(onCheckClickListener);
		guestCheck.setOnClickListener(onCheckClickListener);
		viewerCheck.setOnClickListener(onCheckClickListener);

		delBtn = findViewById(R.id.deluser);
		delBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDelSureDialog();
			}
		});

		// userUid and any non-null curUserUid must be decimal integer strings, since
		// Integer.parseInt throws NumberFormatException otherwise.
		if (Integer.parseInt(userUid) == UserListActivity.ADMIN_UID) {
			hideBtn();
		}

		if (curUserUid != null) {
			// Covers the account matching cur_user_uid: its delete button is hidden and its role
			// locked.
			if (Integer.parseInt(userUid) == Integer.parseInt(curUserUid)) {
				hideBtn();
				delBtn.setVisibility(View.GONE);
			}
		}

		// 没有添加/删除用户权限时禁止操作
		if (nAddDel == AddDelDisEnabled)
			hideBtn();

		edit_user_name = findViewById(R.id.edit_user_name);
		edit_user_pwd = findViewById(R.id.edituserpwd);
		edit_user_name.setText(editUserName);
		edit_user_pwd.setText(editUserPwd);
		// A role matching none of the three constants leaves the boxes unset here.
		if (editUserRole == CamObj.X_ROLE_ID_ADMIN) {
			adminCheck.setChecked(true);
			guestCheck.setChecked(false);
			viewerCheck.setChecked(false);
		}

		if (editUserRole == CamObj.X_ROLE_ID_GUEST) {
			adminCheck.setChecked(false);
			guestCheck.setChecked(true);
			viewerCheck.setChecked(false);
		}

		if (editUserRole == CamObj.X_ROLE_ID_USER) {
			adminCheck.setChecked(false);
			guestCheck.setChecked(false);
			viewerCheck.setChecked(true);
		}

		edit_user_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the flag before closing so UserListActivity can tell no other page is
				// open.
				UserListActivity.isTurnOtherPage = false;
				EditUserActivity.this.finish();

			}
		});

		edit_user_done.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editUserInfo();
			}
		});

		edit_user_pwd.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Index 2 is the right-hand drawable, the eye icon.
				Drawable drawable = edit_user_pwd.getCompoundDrawables()[2];
				// 如果右边没有图片，不再处理
				if (drawable == null)
					return false;
				// 如果不是抬起事件，不再处理
				if (event.getAction() != MotionEvent.ACTION_UP)
					return false;
				// Counts only taps landing inside the icon's strip at the right edge, left of the
				// right padding.
				if (event.getX() > edit_user_pwd.getWidth()
						- edit_user_pwd.getPaddingRight()
						- drawable.getIntrinsicWidth()) {

					Drawable leftdrawable = getResources().getDrawable(
							R.drawable.null_placeholder);
					leftdrawable.setBounds(0, 0,
							leftdrawable.getMinimumWidth(),
							leftdrawable.getMinimumHeight());
					// 密码不可见
					if (isShowOrHidePwd) {
						Drawable pwdInvisibleDrawable = getResources()
								.getDrawable(R.drawable.passwd_off);

						// Unlike the camera editor, the icon keeps its minimum width with no extra
						// 20 pixels.
						pwdInvisibleDrawable.setBounds(0, 0,
								pwdInvisibleDrawable.getMinimumWidth(),
								pwdInvisibleDrawable.getMinimumHeight());
						edit_user_pwd.setCompoundDrawables(leftdrawable, null,
								pwdInvisibleDrawable, null);
						edit_user_pwd
								.setTransformationMethod(PasswordTransformationMethod
										.getInstance());

						isShowOrHidePwd = false;
					} else { // 密码可见
						Drawable pwdVisibleDrawable = getResources()
								.getDrawable(R.drawable.passwd_on);
						pwdVisibleDrawable.setBounds(0, 0,
								pwdVisibleDrawable.getMinimumWidth(),
								pwdVisibleDrawable.getMinimumHeight());
						edit_user_pwd.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
						edit_user_pwd.setCompoundDrawables(leftdrawable, null,
								pwdVisibleDrawable, null);
						isShowOrHidePwd = true;
					}
				}

				// Returning false lets the EditText handle the touch as usual.
				return false;
			}
		});

	}

	/**
	 * Rejects an empty name, or & or ' in the name or password, with a toast. Otherwise it
	 * broadcasts "edit_user" with the role last picked by the checkboxes and closes. Name and
	 * password are assigned before validation, so a rejected attempt leaves the typed text in
	 * these fields.
	 */
	public void editUserInfo() {
		editUserName = edit_user_name.getText().toString();
		editUserPwd = edit_user_pwd.getText().toString();

		if (editUserName.equals("")) {
			showToast(getResources().getString(R.string.user_name_no_empty));
			return;
		}

		if (ConfigureWifiActivity.containsString(editUserName, "&") == true
				|| ConfigureWifiActivity.containsString(editUserName, "'") == true
				|| ConfigureWifiActivity.containsString(editUserPwd, "&") == true
				|| ConfigureWifiActivity.containsString(editUserPwd, "'") == true) {
			showToast(R.string.input_limit);
			return;
		}

		Intent intent = new Intent();
		intent.putExtra("old_user_name", oldUserName);
		intent.putExtra("user_name", editUserName);
		intent.putExtra("user_pwd", editUserPwd);
		intent.putExtra("user_role", editUserRole);
		intent.putExtra("user_position", editUserPosition);
		intent.putExtra("user_uid", userUid);
		intent.putExtra("camobj_index", m_curIndex);
		intent.putExtra("cur_user_uid", curUserUid);
		intent.setAction("edit_user");
		// setPackage limits delivery to receivers in this app.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		EditUserActivity.this.finish();
	}

	public void showDelSureDialog() {
		AlertDialog.Builder builder = null;
		// The constructor taking a theme exists only from Honeycomb (API 11), so older devices use
		// the plain builder.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder(this);
		} else {
			builder = new AlertDialog.Builder(this,
					AlertDialog.THEME_TRADITIONAL);
		}
		builder.setMessage(R.string.del_alert);
		builder.setPositiveButton(R.string.str_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						// Sends the passed-in name, not text typed before a rejected Done press.
						intent.putExtra("user_name", oldUserName);
						// Unlike the name, editUserPwd may already hold typed text, since
						// editUserInfo assigns it before checking.
						intent.putExtra("user_pwd", editUserPwd);
						intent.putExtra("user_role", editUserRole);
						intent.putExtra("user_uid", userUid);
						intent.setAction("del_user");
						intent.setPackage(EditUserActivity.this.getPackageName());
						EditUserActivity.this.sendBroadcast(intent);
						EditUserActivity.this.finish();
					}
				});
		// A null listener makes Cancel just dismiss the dialog.
		builder.setNegativeButton(R.string.str_cancel, null);
		builder.show();
	}

	/**
	 * Makes the role boxes behave as one choice: the tapped box always ends up checked, and if it
	 * became checked the other two are cleared. For example, with admin checked, tapping viewer
	 * clears admin and guest and sets editUserRole to X_ROLE_ID_USER. Tapping the already checked
	 * admin re-checks it and leaves the role unchanged.
	 */
	View.OnClickListener onCheckClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			CheckBox cb = (CheckBox) v;
			int id = v.getId();

			switch (id) {
			case R.id.edit_admin_role:
				if (cb.isChecked()) {
					guestCheck.setChecked(false);
					viewerCheck.setChecked(false);
				} else
					adminCheck.setChecked(true);
				if (adminCheck.isChecked()) {
					editUserRole = CamObj.X_ROLE_ID_ADMIN;
				}
				break;
			case R.id.edit_operator_role:
				if (cb.isChecked()) {
					adminCheck.setChecked(false);
					viewerCheck.setChecked(false);
				} else
					guestCheck.setChecked(true);
				if (guestCheck.isChecked()) {
					editUserRole = CamObj.X_ROLE_ID_GUEST;
				}
				break;
			case R.id.edit_viewer_role:
				if (cb.isChecked()) {
					adminCheck.setChecked(false);
					guestCheck.setChecked(false);
				} else
					viewerCheck.setChecked(true);
				if (viewerCheck.isChecked()) {
					editUserRole = CamObj.X_ROLE_ID_USER;
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * setClickable(false) stops taps reaching onCheckClickListener, so the role can't change. The
	 * boxes are greyed to show this.
	 */
	public void hideBtn() {
		delBtn.setVisibility(View.GONE);
		adminCheck.setClickable(false);
		guestCheck.setClickable(false);
		viewerCheck.setClickable(false);
		adminCheck.setTextColor(this.getResources().getColor(R.color.dark_gray));
		guestCheck.setTextColor(this.getResources().getColor(R.color.dark_gray));
		viewerCheck.setTextColor(this.getResources()
				.getColor(R.color.dark_gray));
	}
}
