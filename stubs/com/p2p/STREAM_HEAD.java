// Stand-in for the camera SDK's com.p2p.STREAM_HEAD: the 24-byte header in front of every stream
// frame (live video, SD-card playback) and of every frame in a recording read by SE_MP4.
// Layout: int codec (1 MJPEG, 0x102 G.711A audio), int payload length, long timestamp (ms),
// bytes channel, stream type (0 live, 1 playback, 2 playback ended), resolution, 0, int 0.
package com.p2p;

import java.nio.ByteBuffer;

public class STREAM_HEAD {
	public static final int SIZE = 24;
	public static final int STREAM_LIVE = 0, STREAM_PLAYBACK = 1, STREAM_PLAYBACK_END = 2;
	private int nCodecID, nStreamDataLen, nStreamType;
	private long nTimestamp;

	public STREAM_HEAD() {
	}

	public void setData(byte[] data) {
		ByteBuffer b = Pack.in(data, SIZE);
		nCodecID = b.getInt();
		nStreamDataLen = b.getInt();
		nTimestamp = b.getLong();
		b.get(); // channel
		nStreamType = b.get();
	}

	public static byte[] pack(int codec, int len, long timestamp, int channel, int streamType, int reso) {
		return Pack.out(SIZE).putInt(codec).putInt(len).putLong(timestamp).put((byte) channel)
				.put((byte) streamType).put((byte) reso).array();
	}

	public int getCodecID() { return nCodecID; }
	public int getStreamDataLen() { return nStreamDataLen; }
	public long getTimestamp() { return nTimestamp; }
	public int getnStreamType() { return nStreamType; }
}
