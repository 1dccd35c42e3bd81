// Stand-in for the camera SDK's com.utility.SE_AudioCodec (native audio decoder). Codec 3 is
// G.711 A-law, decoded to 16-bit little-endian PCM (8000 Hz mono, as the camera sends it).
package com.utility;

import java.util.concurrent.ConcurrentHashMap;

public class SE_AudioCodec {
	public static final short AUDIO_CODEC_G711A = 3;

	private static final ConcurrentHashMap<Integer, Short> handles = new ConcurrentHashMap<Integer, Short>();
	private static int nextHandle = 1;

	/** Writes a handle into h[0]; 0 on success, -1 for a codec it does not know. */
	public static synchronized int SEAudio_Create(short codec, int[] h) {
		if (h == null || codec != AUDIO_CODEC_G711A)
			return -1;
		h[0] = nextHandle++;
		handles.put(h[0], codec);
		return 0;
	}

	/** Decodes inLen bytes; outLen[0] holds the room in out on entry and the bytes written on return. */
	public static int SEAudio_Decode(int h, byte[] in, int inLen, byte[] out, int[] outLen) {
		if (!handles.containsKey(h))
			return -1;
		int n = Math.min(inLen, outLen[0] / 2);
		for (int i = 0; i < n; i++) {
			int s = alaw2linear(in[i]);
			out[2 * i] = (byte) s;
			out[2 * i + 1] = (byte) (s >> 8);
		}
		outLen[0] = n * 2;
		return 0;
	}

	public static int SEAudio_Destroy(int[] h) {
		if (h == null || h[0] < 0)
			return -1;
		handles.remove(h[0]);
		h[0] = -1;
		return 0;
	}

	private static int alaw2linear(byte a) {
		int v = (a ^ 0x55) & 0xff;
		int t = (v & 0x0f) << 4;
		int seg = (v & 0x70) >> 4;
		if (seg == 0)
			t += 8;
		else if (seg == 1)
			t += 0x108;
		else
			t = (t + 0x108) << (seg - 1);
		return (v & 0x80) != 0 ? t : -t;
	}
}
