// Stand-in for the camera SDK's com.p2p.SEARCH_RESP: one answer to a LAN search.
// Layout: char DID[64], char MAC[24].
package com.p2p;

import java.nio.ByteBuffer;

public class SEARCH_RESP {
	public static final int SIZE = 88;
	private String chDID;
	private String chMacAddr;

	public SEARCH_RESP(byte[] data) {
		ByteBuffer b = Pack.in(data, SIZE);
		chDID = Pack.str(b, 64);
		chMacAddr = Pack.str(b, 24);
	}

	static byte[] pack(String did, String mac) {
		ByteBuffer b = Pack.out(SIZE);
		Pack.str(b, did, 64);
		Pack.str(b, mac, 24);
		return b.array();
	}

	public String getDID() {
		return chDID;
	}

	public String getMacAddr() {
		return chMacAddr;
	}
}
