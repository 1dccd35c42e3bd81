// Stand-in for the camera SDK's com.p2p.MSG_GET_SDCARD_REC_PARAM_RESP: body of message 401 (SD card and
// recording). The set request (reply 403) carries the first four ints: cover, time length, record on,
// channel.
// Layout: ints cover when full, record length (s), record on, SD status (1 inserted), total MB,
// free MB; bytes recording streams, chosen stream (0-based), 0, 0.
package com.p2p;

import java.nio.ByteBuffer;

public class MSG_GET_SDCARD_REC_PARAM_RESP {
	public static final int SIZE = 28;
	int bRecordCoverInSDCard, nRecordTimeLen, bRecordTime, nSDCardStatus, nSDTotalSpace, nSDFreeSpace;
	byte byt_nTotalChnRecordWhenGetting, byt_nCurChnRecording;

	MSG_GET_SDCARD_REC_PARAM_RESP() {
	}

	public MSG_GET_SDCARD_REC_PARAM_RESP(byte[] data) {
		ByteBuffer b = Pack.in(data, SIZE);
		bRecordCoverInSDCard = b.getInt();
		nRecordTimeLen = b.getInt();
		bRecordTime = b.getInt();
		nSDCardStatus = b.getInt();
		nSDTotalSpace = b.getInt();
		nSDFreeSpace = b.getInt();
		byt_nTotalChnRecordWhenGetting = b.get();
		byt_nCurChnRecording = b.get();
	}

	byte[] getBytes() {
		return Pack.out(SIZE).putInt(bRecordCoverInSDCard).putInt(nRecordTimeLen).putInt(bRecordTime)
				.putInt(nSDCardStatus).putInt(nSDTotalSpace).putInt(nSDFreeSpace).put(byt_nTotalChnRecordWhenGetting)
				.put(byt_nCurChnRecording).array();
	}

	public int getbRecordCoverInSDCard() {
		return bRecordCoverInSDCard;
	}

	public int getnRecordTimeLen() {
		return nRecordTimeLen;
	}

	public int getbRecordTime() {
		return bRecordTime;
	}

	public int getnSDCardStatus() {
		return nSDCardStatus;
	}

	public int getnSDTotalSpace() {
		return nSDTotalSpace;
	}

	public int getnSDFreeSpace() {
		return nSDFreeSpace;
	}

	public byte getByt_nTotalChnRecordWhenGetting() {
		return byt_nTotalChnRecordWhenGetting;
	}

	public byte getByt_nCurChnRecording() {
		return byt_nCurChnRecording;
	}
}
