// Stand-in for the push SDK's receiver base type (com.tencent.android.tpush): the SDK hands the app's
// receiver each push message as a broadcast. Here a text message given to it as a broadcast of ACTION_PUSH_MESSAGE
// with the String extra EXTRA_CONTENT is delivered to onTextMessage.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	public static final String EXTRA_CONTENT = "content";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
			onTextMessage(context, intent.getStringExtra(EXTRA_CONTENT));
		}
	}

	/** A text (pass-through) message; content is the text the server sent. */
	public abstract void onTextMessage(Context context, String content);
}
