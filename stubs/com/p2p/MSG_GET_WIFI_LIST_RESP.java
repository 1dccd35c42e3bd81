// Stand-in for the camera SDK's com.p2p.MSG_GET_WIFI_LIST_RESP: body of message 0x135, the networks
// the camera's Wi-Fi scan found.
// Layout: int count, then per network char SSID[64], ints signal (0-100), security (as in
// MSG_GET_WIFI_PARAM_RESP), channel.
package com.p2p;

import java.nio.ByteBuffer;
import java.util.List;

public class MSG_GET_WIFI_LIST_RESP {
	static final int AP_SIZE = 76;
	private int nCount;
	private String[] chSSID;
	private int[] nSignal, nSecurity, nChannel;

	public MSG_GET_WIFI_LIST_RESP(byte[] data) {
		nCount = Pack.in(data, 4).getInt();
		ByteBuffer b = Pack.in(data, 4 + nCount * AP_SIZE);
		b.position(4);
		chSSID = new String[nCount];
		nSignal = new int[nCount];
		nSecurity = new int[nCount];
		nChannel = new int[nCount];
		for (int i = 0; i < nCount; i++) {
			chSSID[i] = Pack.str(b, 64);
			nSignal[i] = b.getInt();
			nSecurity[i] = b.getInt();
			nChannel[i] = b.getInt();
		}
	}

	static byte[] pack(List<String[]> aps) {
		ByteBuffer b = Pack.out(4 + aps.size() * AP_SIZE);
		b.putInt(aps.size());
		for (String[] ap : aps) { // ssid, signal, security, channel
			Pack.str(b, ap[0], 64);
			b.putInt(Integer.parseInt(ap[1])).putInt(Integer.parseInt(ap[2])).putInt(Integer.parseInt(ap[3]));
		}
		return b.array();
	}

	public int getnCount() { return nCount; }
	public String getChSSID(int i) { return chSSID[i]; }
	public int getnSignal(int i) { return nSignal[i]; }
	public int getnSecurity(int i) { return nSecurity[i]; }
	public int getnChannel(int i) { return nChannel[i]; }
}
