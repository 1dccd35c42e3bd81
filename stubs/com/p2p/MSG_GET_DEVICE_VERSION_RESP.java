// Stand-in for the camera SDK's com.p2p.MSG_GET_DEVICE_VERSION_RESP: body of message 0x1B1 (device
// information). CamObj keeps it for its version and series getters.
// Layout: char firmware[32], P2P app version[32], P2P API version[32], build time[32], product
// series[8]; ints device type, channels, video codec, audio codec, users may be added/deleted;
// push alarms supported (1); bytes per-stream resolution index[8].
package com.p2p;

import java.nio.ByteBuffer;

public class MSG_GET_DEVICE_VERSION_RESP {
	public static final int SIZE = 156 + 24 + 8;
	private String chFwVer, chP2pAppVer, chP2pAPIVer, chBuildTime, chProductSeries;
	private int nDeviceType, nMaxChannel, nVideoCodecID, nAudioCodecID, bDelAdd, nPushFunction;
	private byte[] abyAVParam = new byte[8];

	public MSG_GET_DEVICE_VERSION_RESP(byte[] data) {
		ByteBuffer b = Pack.in(data, SIZE);
		chFwVer = Pack.str(b, 32);
		chP2pAppVer = Pack.str(b, 32);
		chP2pAPIVer = Pack.str(b, 32);
		chBuildTime = Pack.str(b, 32);
		chProductSeries = Pack.str(b, 8);
		nDeviceType = b.getInt();
		nMaxChannel = b.getInt();
		nVideoCodecID = b.getInt();
		nAudioCodecID = b.getInt();
		bDelAdd = b.getInt();
		nPushFunction = b.getInt();
		b.get(abyAVParam);
	}

	static byte[] pack(String fw, String app, String api, String build, String series, int type, int channels,
			int video, int audio, int delAdd, int push, byte[] av) {
		ByteBuffer b = Pack.out(SIZE);
		Pack.str(b, fw, 32);
		Pack.str(b, app, 32);
		Pack.str(b, api, 32);
		Pack.str(b, build, 32);
		Pack.str(b, series, 8);
		b.putInt(type).putInt(channels).putInt(video).putInt(audio).putInt(delAdd).putInt(push);
		return b.put(av, 0, 8).array();
	}

	public String getChFwVer() { return chFwVer; }
	public String getChP2pAppVer() { return chP2pAppVer; }
	public String getChP2pAPIVer() { return chP2pAPIVer; }
	public String getChBuildTime() { return chBuildTime; }
	public String getChProductSeries() { return chProductSeries; }
	public int getnDeviceType() { return nDeviceType; }
	public int getnMaxChannel() { return nMaxChannel; }
	public int getnVideoCodecID() { return nVideoCodecID; }
	public int getnAudioCodecID() { return nAudioCodecID; }
	public int getbDelAdd() { return bDelAdd; }
	public int getnPushFunction() { return nPushFunction; }
	public byte[] getAbyAVParam() { return abyAVParam; }
}
