// Stand-in helper for the camera SDK's message structs (com.p2p): the byte layouts here are the
// stand-in's own, little-endian, with fixed-size zero-terminated UTF-8 strings.
package com.p2p;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

final class Pack {
	private Pack() {
	}

	/** A reader over data; short or null data reads as zeros. */
	static ByteBuffer in(byte[] data, int size) {
		byte[] d = data == null ? new byte[size] : data.length < size ? Arrays.copyOf(data, size) : data;
		return ByteBuffer.wrap(d).order(ByteOrder.LITTLE_ENDIAN);
	}

	static ByteBuffer out(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	static String str(ByteBuffer b, int len) {
		byte[] s = new byte[len];
		b.get(s);
		int n = 0;
		while (n < len && s[n] != 0)
			n++;
		return new String(s, 0, n, StandardCharsets.UTF_8);
	}

	static void str(ByteBuffer b, String v, int len) {
		byte[] s = new byte[len];
		if (v != null) {
			byte[] u = v.getBytes(StandardCharsets.UTF_8);
			System.arraycopy(u, 0, s, 0, Math.min(u.length, len - 1));
		}
		b.put(s);
	}
}
