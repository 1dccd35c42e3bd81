// Stand-in for the camera SDK's com.p2p.MSG_GET_REMOTE_REC_DAY_BY_MONTH_RESP: body of message 423.
// Layout: char days[128], the recorded days of the month as "dd,dd,...".
package com.p2p;

public class MSG_GET_REMOTE_REC_DAY_BY_MONTH_RESP {
	public static final int SIZE = 128;
	private String chDay;

	public MSG_GET_REMOTE_REC_DAY_BY_MONTH_RESP(byte[] data) {
		chDay = Pack.str(Pack.in(data, SIZE), SIZE);
	}

	static byte[] pack(String days) {
		java.nio.ByteBuffer b = Pack.out(SIZE);
		Pack.str(b, days, SIZE);
		return b.array();
	}

	public String getnChDay() {
		return chDay;
	}
}
