/*
 * Collects a camera's name, DID, user name and password on a guide screen and forwards them to the
 * Wi-Fi information step. The DID field is pre-filled from the "result" extra of the launching
 * intent, which onCreate reads before the views are bound. The next button checks the name and DID
 * in turn and, if they pass, puts all four values plus a camera type into the next intent. A touch
 * listener on the password field makes its right-hand icon a show/hide toggle, with
 * isShowOrHidePwd tracking the current mode.
 */
package obvarex.p2pwificam.client;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class GuideAddCameraOldActivity extends  BaseActivity {

	public Button guide_back_btn = null;
	public EditText guide_add_name;
	public EditText guide_add_did;
	public EditText guide_add_user;
	public EditText guide_add_pwd = null;
	public String str_guide_name;
	public String str_guide_did;
	public String str_guide_user;
	public String str_guide_pwd = null;
	public String strDID = null;
	public Button next_btn = null;

	/**
	 * True while the password is shown as plain text; it starts false to match a masked field.
	 */
	public boolean isShowOrHidePwd = false;
	/**
	 * Never changed here, so the camera_type extra is always the string "1".
	 */
	private int CameraType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must run before findView, which copies strDID into the DID field.
		getDataFromOther();
		setContentView(R.layout.guide_add_camera_old);
		findView();

	}

	public void findView() {
		guide_back_btn = findViewById(R.id.guide_add_camera_back);
		guide_add_did = findViewById(R.id.guide_add_did);
		guide_add_user = findViewById(R.id.guide_add_user);
		guide_add_pwd = findViewById(R.id.guide_add_pwd);
		guide_add_name = findViewById(R.id.guide_add_name);
		next_btn = findViewById(R.id.next_btn);
		guide_add_did.setText(strDID);

		guide_back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the connect screen as a new activity rather than finishing this one.
				Intent intent = new Intent(GuideAddCameraOldActivity.this,
						GuideConnectCameraOldActivity.class);
				startActivity(intent);
			}
		});

		next_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				str_guide_name = guide_add_name.getText().toString();
				str_guide_did = guide_add_did.getText().toString();
				str_guide_user = guide_add_user.getText().toString();
				str_guide_pwd = guide_add_pwd.getText().toString();
				// The checks run in order and only the first failure is reported; the user name
				// and password are passed on even when empty.
				if (str_guide_name.equals("") || str_guide_name == null) {

					showToast(R.string.device_name_not_null);
				} else if (containsString(str_guide_name, "&")
						|| containsString(str_guide_name, "'")) {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.input_limit)+ ": '   & ",
							Toast.LENGTH_LONG).show();
				} else if (str_guide_did.length() == 0) {
					showToast(R.string.input_camera_id);
				} else {
					Intent intent = new Intent(GuideAddCameraOldActivity.this,GuideWiFiInformationOldActivity.class);
					intent.putExtra("camera_name", str_guide_name);
					intent.putExtra("cameraid", str_guide_did);
					intent.putExtra("camera_user", str_guide_user);
					intent.putExtra("camera_pwd", str_guide_pwd);
					// Sent as a String, so the receiving screen must read it as a string extra.
					intent.putExtra("camera_type", String.valueOf(CameraType));
					startActivity(intent);
				}
			}

		});

		guide_add_pwd.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				// Index 2 of the compound drawables is the right-hand one.
				Drawable drawable = guide_add_pwd.getCompoundDrawables()[2];
				// 如果右边没有图片，不再处理
				if (drawable == null)
					return false;
				// 如果不是抬起事件，不再处理
				if (event.getAction() != MotionEvent.ACTION_UP)
					return false;
				// A tap counts only if it lands on the icon at the right edge: with width 600,
				// right padding 20 and an icon 48 wide, x must exceed 532.
				if (event.getX() > guide_add_pwd.getWidth()
						- guide_add_pwd.getPaddingRight()
						- drawable.getIntrinsicWidth()) {
					Drawable left = getResources().getDrawable(
							R.drawable.null_placeholder);
					left.setBounds(0, 0, left.getMinimumWidth(),
							left.getMinimumHeight());
					if (isShowOrHidePwd) {
						Drawable right = getResources().getDrawable(
								R.drawable.passwd_off);
						// The extra 20 pixels widen the icon's bounds without changing its height.
						right.setBounds(0, 0, right.getMinimumWidth() + 20,
								right.getMinimumHeight());
						guide_add_pwd.setCompoundDrawables(left, null, right,
								null);
						guide_add_pwd
								.setTransformationMethod(PasswordTransformationMethod
										.getInstance());
						isShowOrHidePwd = false;
					} else {
						Drawable right = getResources().getDrawable(
								R.drawable.passwd_on);
						right.setBounds(0, 0, right.getMinimumWidth() + 20,
								right.getMinimumHeight());

						guide_add_pwd.setCompoundDrawables(left, null, right,
								null);
						guide_add_pwd
								.setTransformationMethod(HideReturnsTransformationMethod
										.getInstance());
						isShowOrHidePwd = true;
					}
				}

				// Returning false lets the EditText still handle the touch, so focus and cursor
				// placement keep working.
				return false;
			}
		});
	}

	/**
	 * Returns false for a null string.
	 */
	public static boolean containsString(String str, String searchStr) {
		if (str == null) {
			return false;
		}
		if (str.contains(searchStr)) {
			return true;
		} else {
			return false;
		}
	}

	public void getDataFromOther() {
		strDID = getIntent().getStringExtra("result");
	}

}
