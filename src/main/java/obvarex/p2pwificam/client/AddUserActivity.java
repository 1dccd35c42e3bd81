/*
 * Collects a new camera user's name, password and role on a form, then hands them back by
 * broadcast rather than as an activity result. The three role check boxes behave like a radio
 * group and keep userRole in step with the ticked box. The password field has a tappable eye icon
 * at its right edge that switches between masked and plain text. The done button validates the
 * input, sends an "add_user" broadcast limited to this app's package, and closes. The back button
 * clears UserListActivity.isTurnOtherPage and closes without sending anything.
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
import android.widget.CheckBox;
import android.widget.EditText;

import com.example.samplesep2p_appsdk.CamObj;

public class AddUserActivity extends BaseActivity{
    private Button add_user_done = null ;
    private Button add_user_back = null ;
    public EditText adduserpwdEdit = null ;
    public EditText addusernameEdit = null ;
    public boolean isShowOrHidePwd = false;
    public CheckBox adminCheck ;
    public CheckBox guestCheck ;
    public CheckBox viewerCheck = null;
    /**
     * Starts as the user role, which matches the viewer box, so a form saved without touching any
     * role box sends X_ROLE_ID_USER.
     */
    public int userRole = CamObj.X_ROLE_ID_USER ;
    public String addUseName = "";
    public String addUserPwd = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_user);
        findView();
    }

    public void findView(){
        add_user_back = findViewById(R.id.add_user_back);
        add_user_done = findViewById(R.id.add_user_done);
        adminCheck = findViewById(R.id.admin_role);
        guestCheck = findViewById(R.id.operator_role);
        viewerCheck = findViewById(R.id.viewer_role);
        // All three boxes share one listener, which switches on the view id.
        adminCheck.setOnClickListener(onCheckClickListener);
        guestCheck.setOnClickListener(onCheckClickListener);
        viewerCheck.setOnClickListener(onCheckClickListener);
        add_user_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the back path clears this flag; the done path in addUser leaves it as it
                // is.
                UserListActivity.isTurnOtherPage = false ;
                finish();
            }
        });
        add_user_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addUser();

            }
        });
        adduserpwdEdit = findViewById(R.id.adduserpwd);
        addusernameEdit = findViewById(R.id.add_username);
        adduserpwdEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Index 2 of getCompoundDrawables is the right-hand drawable, the eye icon;
                // without one there is nothing to hit-test.
                Drawable rightDrawable = adduserpwdEdit.getCompoundDrawables()[2];
                if(rightDrawable == null){
                    return  false;
                }
                if(motionEvent.getAction() != MotionEvent.ACTION_UP){
                    return false;
                }
                // Hit-test for the icon: with a width of 600, right padding of 20 and an icon 48
                // wide, only touches with x above 532 toggle the password display.
                if(motionEvent.getX() > adduserpwdEdit.getWidth() - adduserpwdEdit.getPaddingRight()
                        - rightDrawable.getIntrinsicWidth()){
                    // setCompoundDrawables replaces all four slots, so the left placeholder is set
                    // again to keep the field's left drawable in place.
                    Drawable leftDrawable = getResources().getDrawable(R.drawable.null_placeholder);
                    leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                    if(isShowOrHidePwd){
                        Drawable eyeIcon = getResources().getDrawable(R.drawable.passwd_off);
                        // The bounds are 20 wider than the icon's minimum width; the hit-test
                        // above uses the intrinsic width, not these bounds.
                        eyeIcon.setBounds(0, 0, eyeIcon.getMinimumWidth() + 20, eyeIcon.getMinimumHeight());
                        adduserpwdEdit.setCompoundDrawables(leftDrawable, null, eyeIcon, null);
                        adduserpwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        isShowOrHidePwd = false;
                    }
                    else{
                        Drawable eyeIcon = getResources().getDrawable(R.drawable.passwd_on);
                        eyeIcon.setBounds(0, 0, eyeIcon.getMinimumWidth() + 20, eyeIcon.getMinimumHeight());
                        adduserpwdEdit.setCompoundDrawables(leftDrawable, null, eyeIcon, null);
                        adduserpwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        isShowOrHidePwd = true;
                    }
                }
                // Returning false leaves the touch unconsumed, so the EditText still takes focus
                // and places the cursor as usual.
                return false;
            }
        });
    }

    View.OnClickListener onCheckClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Click listeners run after the box has toggled, so isChecked gives the new state.
            CheckBox checkBox = (CheckBox)v;
            int id = v.getId() ;
            switch (id){
                case R.id.admin_role :
                    // Ticking a box clears the other two, and unticking it ticks it again, so a
                    // click never leaves the clicked box unticked.
                    if(checkBox.isChecked()){
                        guestCheck.setChecked(false);
                        viewerCheck.setChecked(false);
                    }else {
                        adminCheck.setChecked(true);
                    }
                    // The role is set on every click of this box, whether it was just ticked or
                    // re-ticked.
                    userRole = CamObj.X_ROLE_ID_ADMIN ;
                    break;
                case R.id.operator_role :
                    if(checkBox.isChecked()){
                        adminCheck.setChecked(false);
                        viewerCheck.setChecked(false);
                    }else {
                        guestCheck.setChecked(true);
                    }
                    // The box with the operator_role id is held in guestCheck and maps to
                    // X_ROLE_ID_GUEST.
                    userRole = CamObj.X_ROLE_ID_GUEST ;
                    break;
                case R.id.viewer_role :
                    if(checkBox.isChecked()){
                        adminCheck.setChecked(false);
                        guestCheck.setChecked(false);
                    }else {
                        viewerCheck.setChecked(true);
                    }
                    userRole = CamObj.X_ROLE_ID_USER ;
                    break;
                default:break;
            }
        }
    };

    public void addUser(){
        addUseName = addusernameEdit.getText().toString() ;
        addUserPwd = adduserpwdEdit.getText().toString() ;
        Intent intent = new Intent() ;
        // An empty name is refused with a toast; an empty password is let through.
        if(addUseName.equals("")){
            showToast(getResources().getString(R.string.user_name_no_empty));
            return ;
        }
        // An ampersand or a single quote in either the name or the password stops the save with
        // the input_limit toast.
        if(ConfigureWifiActivity.containsString(addUseName,"&")||(ConfigureWifiActivity.containsString(addUseName,"'")
                ||ConfigureWifiActivity.containsString(addUserPwd, "&")||
                ConfigureWifiActivity.containsString(addUserPwd, "'"))){
            showToast(getResources().getString(R.string.input_limit));
            return;
        }
        intent.putExtra("user_name", addUseName);
        intent.putExtra("user_pwd", addUserPwd);
        intent.putExtra("user_role", userRole);
        intent.setAction("add_user");
        // Limiting the broadcast to this package means only receivers inside the app get the name
        // and password.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        // finish runs only after a broadcast has been sent; both refusal paths above return early
        // and keep the form open.
        finish();
    }
}
