// Stand-in for the camera SDK's com.p2p.MSG_GET_WIFI_PARAM_RESP: body of message 0x131 (the camera's
// Wi-Fi). The same struct is the body of the set request (reply 0x133, data[0]==0 = ok).
// Layout: char SSID[64]; int security (0 none, 1 WEP, 2 WPA-PSK, 3 WPA2-PSK); char password[64];
// ints channel, signal (0-100), connected (1 = joined).
package com.p2p;

import java.nio.ByteBuffer;

public class MSG_GET_WIFI_PARAM_RESP {
	public static final int SIZE = 144;
	private String chSSID, chPassword;
	private int nSecurity, nChannel, nSignal, bConnected;

	public MSG_GET_WIFI_PARAM_RESP(String ssid, int security, String pwd, int channel) {
		chSSID = ssid;
		nSecurity = security;
		chPassword = pwd;
		nChannel = channel;
	}

	public MSG_GET_WIFI_PARAM_RESP(byte[] data) {
		ByteBuffer b = Pack.in(data, SIZE);
		chSSID = Pack.str(b, 64);
		nSecurity = b.getInt();
		chPassword = Pack.str(b, 64);
		nChannel = b.getInt();
		nSignal = b.getInt();
		bConnected = b.getInt();
	}

	public byte[] getBytes() {
		ByteBuffer b = Pack.out(SIZE);
		Pack.str(b, chSSID, 64);
		b.putInt(nSecurity);
		Pack.str(b, chPassword, 64);
		return b.putInt(nChannel).putInt(nSignal).putInt(bConnected).array();
	}

	void setStatus(int signal, boolean connected) {
		nSignal = signal;
		bConnected = connected ? 1 : 0;
	}

	public String getChSSID() { return chSSID; }
	public int getnSecurity() { return nSecurity; }
	public String getChPassword() { return chPassword; }
	public int getnChannel() { return nChannel; }
	public int getnSignal() { return nSignal; }
	public int getbConnected() { return bConnected; }
}
