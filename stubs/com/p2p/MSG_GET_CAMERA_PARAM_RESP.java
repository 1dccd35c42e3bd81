// Stand-in for the camera SDK's com.p2p.MSG_GET_CAMERA_PARAM_RESP: body of message 289 (image, OSD and
// volume parameters). The same struct, with nBitMaskToSet naming the fields to change, is the body
// of the set request (reply 291).
// Layout: ints resolution, bright, contrast, hue, saturation, flip, frame rate, OSD name on, OSD time
// on, OSD temperature/humidity on, bit mask; char OSD name[64]; bytes has mic/speaker volume, mic
// volume, speaker volume, 0.
package com.p2p;

import java.nio.ByteBuffer;

public class MSG_GET_CAMERA_PARAM_RESP {
	public static final int SIZE = 112;
	public static final int MASK_OSD = 0x20, MASK_MIC_VOLUME = 0x0400, MASK_SPK_VOLUME = 0x0800;

	int nResolution, nBright, nContrast, nHue, nSaturation, nFlip, nFramerate;
	int bOSDName, bOSDTime, bOSDTempHumi, nBitMaskToSet;
	String chOSDName = "";
	byte byt_HasMIC_SPKVolume, byt_nMICVolume, byt_nSPKVolume;

	public MSG_GET_CAMERA_PARAM_RESP() {
	}

	public MSG_GET_CAMERA_PARAM_RESP(byte[] data) {
		ByteBuffer b = Pack.in(data, SIZE);
		nResolution = b.getInt();
		nBright = b.getInt();
		nContrast = b.getInt();
		nHue = b.getInt();
		nSaturation = b.getInt();
		nFlip = b.getInt();
		nFramerate = b.getInt();
		bOSDName = b.getInt();
		bOSDTime = b.getInt();
		bOSDTempHumi = b.getInt();
		nBitMaskToSet = b.getInt();
		chOSDName = Pack.str(b, 64);
		byt_HasMIC_SPKVolume = b.get();
		byt_nMICVolume = b.get();
		byt_nSPKVolume = b.get();
	}

	public byte[] getBytes() {
		ByteBuffer b = Pack.out(SIZE);
		b.putInt(nResolution).putInt(nBright).putInt(nContrast).putInt(nHue).putInt(nSaturation).putInt(nFlip)
				.putInt(nFramerate).putInt(bOSDName).putInt(bOSDTime).putInt(bOSDTempHumi).putInt(nBitMaskToSet);
		Pack.str(b, chOSDName, 64);
		b.put(byt_HasMIC_SPKVolume).put(byt_nMICVolume).put(byt_nSPKVolume);
		return b.array();
	}

	/** The eleven values in the order of CamObj.setCameraParam. */
	public void setValues(int reso, int bright, int contrast, int hue, int saturation, int flip, int framerate,
			int osd, int mic, int spk, int mask) {
		nResolution = reso;
		nBright = bright;
		nContrast = contrast;
		nHue = hue;
		nSaturation = saturation;
		nFlip = flip;
		nFramerate = framerate;
		byt_nMICVolume = (byte) mic;
		byt_nSPKVolume = (byte) spk;
		nBitMaskToSet = mask;
	}

	public void setOSD(int bName, int bTime, int bTempHumi, String name) {
		bOSDName = bName;
		bOSDTime = bTime;
		bOSDTempHumi = bTempHumi;
		chOSDName = name == null ? "" : name;
	}

	public int getbOSDName() {
		return bOSDName;
	}

	public int getbOSDTime() {
		return bOSDTime;
	}

	public int getbOSDTempHumi() {
		return bOSDTempHumi;
	}

	public String getChOSDName() {
		return chOSDName;
	}

	public byte getByt_HasMIC_SPKVolume() {
		return byt_HasMIC_SPKVolume;
	}

	public byte getByt_nMICVolume() {
		return byt_nMICVolume;
	}

	public byte getByt_nSPKVolume() {
		return byt_nSPKVolume;
	}
}
