// Stand-in for the camera SDK's com.p2p.MSG_CONNECT_STATUS: body of message 256 (connection status).
// Layout: int status, int role id of the logged-in user (valid with status 11).
package com.p2p;

import java.nio.ByteBuffer;

public class MSG_CONNECT_STATUS {
	public static final int SIZE = 8;
	private int nConnectStatus;
	private int nCurRoleID;

	public MSG_CONNECT_STATUS(byte[] data) {
		ByteBuffer b = Pack.in(data, SIZE);
		nConnectStatus = b.getInt();
		nCurRoleID = b.getInt();
	}

	static byte[] pack(int status, int role) {
		return Pack.out(SIZE).putInt(status).putInt(role).array();
	}

	public int getConnectStatus() {
		return nConnectStatus;
	}

	public int getnCurRoleID() {
		return nCurRoleID;
	}
}
