// Stand-in for the camera SDK's com.utility.Convert (byte helpers of the native P2P library).
package com.utility;

public class Convert {
	/** Little-endian value of 1 to 4 bytes. */
	public static int byteArrayToInt_Little(byte[] b) {
		int n = 0;
		for (int i = Math.min(b.length, 4) - 1; i >= 0; i--)
			n = (n << 8) | (b[i] & 0xff);
		return n;
	}
}
