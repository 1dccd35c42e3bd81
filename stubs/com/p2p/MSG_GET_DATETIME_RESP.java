// Stand-in for the camera SDK's com.p2p.MSG_GET_DATETIME_RESP: body of message 0x151 (the camera's
// clock). The same struct is the body of the set request (reply 0x153, data[0]==0 = ok).
// Layout: long device time (seconds since 1970, UTC); ints time zone (seconds east of UTC),
// NTP on; char NTP server[64].
package com.p2p;

import java.nio.ByteBuffer;

public class MSG_GET_DATETIME_RESP {
	public static final int SIZE = 80;
	private long nDevTime;
	private int nTimeZone, bEnableNTP;
	private String chNTPServer;

	public MSG_GET_DATETIME_RESP(long devTime, int timeZone, int enableNTP, String ntpServer) {
		nDevTime = devTime;
		nTimeZone = timeZone;
		bEnableNTP = enableNTP;
		chNTPServer = ntpServer;
	}

	public MSG_GET_DATETIME_RESP(byte[] data) {
		ByteBuffer b = Pack.in(data, SIZE);
		nDevTime = b.getLong();
		nTimeZone = b.getInt();
		bEnableNTP = b.getInt();
		chNTPServer = Pack.str(b, 64);
	}

	public byte[] getBytes() {
		ByteBuffer b = Pack.out(SIZE);
		b.putLong(nDevTime).putInt(nTimeZone).putInt(bEnableNTP);
		Pack.str(b, chNTPServer, 64);
		return b.array();
	}

	public long getnDevTime() { return nDevTime; }
	public int getnTimeZone() { return nTimeZone; }
	public int getbEnableNTP() { return bEnableNTP; }
	public String getChNTPServer() { return chNTPServer; }
}
