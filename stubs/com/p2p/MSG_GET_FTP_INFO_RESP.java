// Stand-in for the camera SDK's com.p2p.MSG_GET_FTP_INFO_RESP: body of message 353 (FTP upload). The same
// struct is the body of the set request (reply 355).
// Layout: char server[64], user[64], pwd[64], dir[128]; int port, mode (0 port, 1 passive), interval.
package com.p2p;

import java.nio.ByteBuffer;

public class MSG_GET_FTP_INFO_RESP {
	public static final int SIZE = 332;
	private String chFTPSvr, chUser, chPwd, chDir;
	private int nPort, nMode, nInterval;

	public MSG_GET_FTP_INFO_RESP(String svr, String user, String pwd, String dir, int port, int mode, int interval) {
		chFTPSvr = svr;
		chUser = user;
		chPwd = pwd;
		chDir = dir;
		nPort = port;
		nMode = mode;
		nInterval = interval;
	}

	public MSG_GET_FTP_INFO_RESP(byte[] data) {
		ByteBuffer b = Pack.in(data, SIZE);
		chFTPSvr = Pack.str(b, 64);
		chUser = Pack.str(b, 64);
		chPwd = Pack.str(b, 64);
		chDir = Pack.str(b, 128);
		nPort = b.getInt();
		nMode = b.getInt();
		nInterval = b.getInt();
	}

	public byte[] getBytes() {
		ByteBuffer b = Pack.out(SIZE);
		Pack.str(b, chFTPSvr, 64);
		Pack.str(b, chUser, 64);
		Pack.str(b, chPwd, 64);
		Pack.str(b, chDir, 128);
		return b.putInt(nPort).putInt(nMode).putInt(nInterval).array();
	}

	public String getFTPSvr() {
		return chFTPSvr;
	}

	public String getUser() {
		return chUser;
	}

	public String getPwd() {
		return chPwd;
	}

	public String getDir() {
		return chDir;
	}

	public int getnPort() {
		return nPort;
	}

	public int getnMode() {
		return nMode;
	}

	public int getnInterval() {
		return nInterval;
	}
}
