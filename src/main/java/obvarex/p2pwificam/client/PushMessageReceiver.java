package obvarex.p2pwificam.client;

import android.content.Context;

import com.tencent.android.tpush.XGPushBaseReceiver;

/**
 * Gets the push SDK's text messages (alarm JSON: did, atype, post_time) and hands each one to the running
 * MainActivity through IMsgTravel. With no MainActivity running the message is dropped.
 */
public class PushMessageReceiver extends XGPushBaseReceiver {

	@Override
	public void onTextMessage(Context context, String content) {
		IMsgTravel travel = IMsgTravel.Holder.current;
		if (travel != null) {
			travel.onTextMessage(content);
		}
	}
}
