// Stand-in for the push SDK's com.tencent.android.tpush.XGPushConfig (push service settings). Here no push
// server is reached: debug is a flag, and the device token is one generated and kept per install.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushConfig {

	private static final String PREFS = "xg_push_config";
	private static boolean debug = false;

	public static void enableDebug(Context context, boolean enable) {
		debug = enable;
	}

	/** The token that this install's push messages are addressed to. */
	public static String getToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String token = sp.getString("token", null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("token", token).commit();
		}
		return token;
	}
}
