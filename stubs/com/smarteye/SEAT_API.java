// Stand-in for the native sound-wave / Smartlink Wi-Fi sender com.smarteye.SEAT_API (outside SDK, not to be
// had): it plays nothing. What it "sends" (SSID, password, and the DID when one is given) is handed to the
// stand-in camera that would hear it, which joins that Wi-Fi; a camera that joined is then reported through
// IConfigSuccess.toastMsg(did) (when SEAT_SetCallbackConfigOK(1) is on) and answers the LAN search.
package com.smarteye;

import com.p2p.SEP2P_AppSDK;

import java.nio.charset.StandardCharsets;

public class SEAT_API {

	/** Told the DID of a camera that reports its Wi-Fi set-up done (called off the main thread). */
	public interface IConfigSuccess {
		void toastMsg(String did);
	}

	private static int nextHandle = 1;
	private IConfigSuccess iConfigSuccess = null;
	private volatile boolean callbackConfigOK = false;
	private volatile boolean smartlinkOn = false;
	private volatile int playingHandle = 0;

	public static int SEAT_Init2(String packageName, int sdkInt) {
		return 0;
	}

	public static int SEAT_GetSdkVer(byte[] ver, int len) {
		return 0x01000000;
	}

	public int SEAT_Init(int nSampleRateIdx, int nChannels) {
		return 0;
	}

	public int SEAT_Create(int[] handle, int nType, int nMode) {
		synchronized (SEAT_API.class) {
			handle[0] = nextHandle++;
		}
		return 0;
	}

	public int SEAT_SetCallback(int handle, int nParam) {
		return 0;
	}

	public void setiConfigSuccess(IConfigSuccess iConfigSuccess) {
		this.iConfigSuccess = iConfigSuccess;
	}

	public int SEAT_SetCallbackConfigOK(int on) {
		callbackConfigOK = on != 0;
		return 0;
	}

	public int SEAT_SmartlinkStart(int nParam) {
		smartlinkOn = true;
		return 0;
	}

	/** extra may carry "did=<DID>;" to tell which camera is meant; null reaches any camera waiting for set-up. */
	public int SEAT_SmartlinkSend(byte[] ssid, int ssidLen, byte[] pwd, int pwdLen, byte[] extra, int extraLen) {
		if (!smartlinkOn) {
			return -1;
		}
		String did = null;
		if (extra != null) {
			String s = text(extra, extraLen);
			int at = s.indexOf("did=");
			if (at >= 0) {
				int end = s.indexOf(';', at);
				did = s.substring(at + 4, end < 0 ? s.length() : end);
			}
		}
		return deliver(text(ssid, ssidLen), text(pwd, pwdLen), did);
	}

	public int SEAT_SmartlinkStop() {
		smartlinkOn = false;
		return 0;
	}

	public int SEAT_Start(int handle) {
		playingHandle = handle;
		return 0;
	}

	public int SEAT_Stop(int handle) {
		if (playingHandle == handle) {
			playingHandle = 0;
		}
		return 0;
	}

	public int SEAT_WriteSSIDWiFi(int handle, int nParam, byte[] ssid, int ssidLen, byte[] pwd, int pwdLen,
			int mode, byte[] extra) {
		if (playingHandle == 0 || playingHandle != handle) {
			return -1;
		}
		return deliver(text(ssid, ssidLen), text(pwd, pwdLen), null);
	}

	public int SEAT_WriteSSIDWiFi2(int handle, int nParam, byte[] ssid, int ssidLen, byte[] pwd, int pwdLen,
			int mode, byte[] extra, byte[] did, int didLen) {
		if (playingHandle == 0 || playingHandle != handle) {
			return -1;
		}
		return deliver(text(ssid, ssidLen), text(pwd, pwdLen), did == null ? null : text(did, didLen));
	}

	public int SEAT_Destroy(int[] handle) {
		handle[0] = 0;
		playingHandle = 0;
		return 0;
	}

	public int SEAT_DeInit() {
		iConfigSuccess = null;
		callbackConfigOK = false;
		return 0;
	}

	private static String text(byte[] b, int len) {
		return new String(b, 0, Math.max(0, Math.min(len, b.length)), StandardCharsets.UTF_8);
	}

	/** The camera meant (by DID, or any waiting for set-up when did is null or empty) joins; returns 0 if one did. */
	private int deliver(String ssid, String pwd, String did) {
		String joined = SEP2P_AppSDK.StandIn_JoinWiFi(did, ssid, pwd);
		if (joined == null) {
			return -1;
		}
		IConfigSuccess cb = iConfigSuccess;
		if (callbackConfigOK && cb != null) {
			cb.toastMsg(joined);
		}
		return 0;
	}
}
