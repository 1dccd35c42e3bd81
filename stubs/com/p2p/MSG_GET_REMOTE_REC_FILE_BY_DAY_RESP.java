// Stand-in for the camera SDK's com.p2p.MSG_GET_REMOTE_REC_FILE_BY_DAY_RESP: body of message 425,
// one page of the SD-card recordings of a day.
// Layout: int file count, int end flag (1 = no more pages), then per file char path[128],
// int length in seconds, int record type (1 plan, 2 alarm), int size in KB.
package com.p2p;

import java.nio.ByteBuffer;
import java.util.List;

public class MSG_GET_REMOTE_REC_FILE_BY_DAY_RESP {
	static final int FILE_SIZE = 140;
	private int nFileNum;
	private int bEnd;
	private String[] chFilePath;
	private int[] nTimeLen_sec;

	public MSG_GET_REMOTE_REC_FILE_BY_DAY_RESP(byte[] data) {
		ByteBuffer b = Pack.in(data, 8);
		nFileNum = b.getInt();
		bEnd = b.getInt();
		b = Pack.in(data, 8 + nFileNum * FILE_SIZE);
		b.position(8);
		chFilePath = new String[nFileNum];
		nTimeLen_sec = new int[nFileNum];
		for (int i = 0; i < nFileNum; i++) {
			chFilePath[i] = Pack.str(b, 128);
			nTimeLen_sec[i] = b.getInt();
			b.getInt(); // record type
			b.getInt(); // size
		}
	}

	static byte[] pack(List<StandInCamera.Recording> files, boolean end) {
		ByteBuffer b = Pack.out(8 + files.size() * FILE_SIZE);
		b.putInt(files.size()).putInt(end ? 1 : 0);
		for (StandInCamera.Recording r : files) {
			Pack.str(b, r.path, 128);
			b.putInt(r.seconds).putInt(r.type).putInt(r.sizeKB);
		}
		return b.array();
	}

	public int getnFileNum() {
		return nFileNum;
	}

	public boolean isEnd() {
		return bEnd != 0;
	}

	public String getChFilePath(int i) {
		return chFilePath[i];
	}

	public int getnTimeLen_sec(int i) {
		return nTimeLen_sec[i];
	}
}
