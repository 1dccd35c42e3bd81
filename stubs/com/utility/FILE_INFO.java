// Stand-in for the camera SDK's com.utility.FILE_INFO: what SE_MP4 reads from a recording's header.
package com.utility;

public class FILE_INFO {
	int nVideoAVCodecID = -1;
	int nAudioAVCodecID = -1;
	int nDurationInSecond = 0;

	public int getVideoAVCodecID() {
		return nVideoAVCodecID;
	}

	public int getAudioAVCodecID() {
		return nAudioAVCodecID;
	}

	public int getDurationInSecond() {
		return nDurationInSecond;
	}
}
