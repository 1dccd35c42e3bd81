// Stand-in for the push-notification SDK's com.imn.MSG_QUERYTOKEN_ACK: answer to a token query.
// Layout (the stand-in's own, little-endian): int result (0 = ok), DID (64 bytes), published token (128 bytes),
// strings zero-terminated UTF-8.
package com.imn;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class MSG_QUERYTOKEN_ACK {
	public static final int SIZE = 4 + 64 + 128;
	private final int nResult;
	private final String chDID;
	private final String chPublishToken;

	public MSG_QUERYTOKEN_ACK(byte[] data) {
		byte[] d = data == null ? new byte[SIZE] : data.length < SIZE ? Arrays.copyOf(data, SIZE) : data;
		ByteBuffer b = ByteBuffer.wrap(d).order(ByteOrder.LITTLE_ENDIAN);
		nResult = b.getInt();
		chDID = str(b, 64);
		chPublishToken = str(b, 128);
	}

	private static String str(ByteBuffer b, int len) {
		byte[] s = new byte[len];
		b.get(s);
		int n = 0;
		while (n < len && s[n] != 0)
			n++;
		return new String(s, 0, n, StandardCharsets.UTF_8);
	}

	public int get_nResult() {
		return nResult;
	}

	public String get_chDID() {
		return chDID;
	}

	public String get_chPublishToken() {
		return chPublishToken;
	}
}
