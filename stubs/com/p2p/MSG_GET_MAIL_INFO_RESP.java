// Stand-in for the camera SDK's com.p2p.MSG_GET_MAIL_INFO_RESP: body of message 0x171 (mail settings).
// The same struct is the body of the set request (reply 0x173, data[0]==0 = ok).
// Layout: char SMTP server[64]; ints port, SSL (0 none, 1 SSL, 2 TLS); char user[64], pwd[64],
// sender[64], receiver1..4[64].
package com.p2p;

import java.nio.ByteBuffer;

public class MSG_GET_MAIL_INFO_RESP {
	public static final int SIZE = 64 * 8 + 8;
	private String chSMTPSvr, chUser, chPwd, chSender;
	private int nSMTPPort, nSSLAuth;
	private String[] chReceiver = { "", "", "", "" };

	public MSG_GET_MAIL_INFO_RESP(String svr, int port, int ssl, String user, String pwd, String sender,
			String recv1, String recv2, String recv3, String recv4) {
		chSMTPSvr = svr;
		nSMTPPort = port;
		nSSLAuth = ssl;
		chUser = user;
		chPwd = pwd;
		chSender = sender;
		chReceiver = new String[] { recv1, recv2, recv3, recv4 };
	}

	public MSG_GET_MAIL_INFO_RESP(byte[] data) {
		ByteBuffer b = Pack.in(data, SIZE);
		chSMTPSvr = Pack.str(b, 64);
		nSMTPPort = b.getInt();
		nSSLAuth = b.getInt();
		chUser = Pack.str(b, 64);
		chPwd = Pack.str(b, 64);
		chSender = Pack.str(b, 64);
		for (int i = 0; i < 4; i++)
			chReceiver[i] = Pack.str(b, 64);
	}

	public byte[] getBytes() {
		ByteBuffer b = Pack.out(SIZE);
		Pack.str(b, chSMTPSvr, 64);
		b.putInt(nSMTPPort).putInt(nSSLAuth);
		Pack.str(b, chUser, 64);
		Pack.str(b, chPwd, 64);
		Pack.str(b, chSender, 64);
		for (int i = 0; i < 4; i++)
			Pack.str(b, chReceiver[i], 64);
		return b.array();
	}

	public String getChSMTPSvr() { return chSMTPSvr; }
	public int getnSMTPPort() { return nSMTPPort; }
	public int getnSSLAuth() { return nSSLAuth; }
	public String getChUser() { return chUser; }
	public String getChPwd() { return chPwd; }
	public String getChSender() { return chSender; }
	public String getChReceiver1() { return chReceiver[0]; }
	public String getChReceiver2() { return chReceiver[1]; }
	public String getChReceiver3() { return chReceiver[2]; }
	public String getChReceiver4() { return chReceiver[3]; }
}
