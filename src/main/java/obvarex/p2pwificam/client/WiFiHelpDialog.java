/*
 * Shows the help_dialog layout, and its help_cancel button dismisses it. The three constructors
 * pass their arguments straight to Dialog, so the theme and cancel behaviour come from the caller.
 */
package obvarex.p2pwificam.client;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

//设置WiFi固件帮助提示对话框
public class WiFiHelpDialog extends Dialog{
	
	Button cancel_btn = null; 

	public WiFiHelpDialog(Context context) {
		super(context);
	}
	
    public WiFiHelpDialog(Context context, int theme) {
        super(context, theme);
    }
    
    protected WiFiHelpDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set in onCreate, so findViewById for help_cancel works only after this
		// line.
		this.setContentView(R.layout.help_dialog);
		
        cancel_btn = this.findViewById(R.id.help_cancel);
        cancel_btn.setOnClickListener(new Button.OnClickListener() { // 确定

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
	}
}
