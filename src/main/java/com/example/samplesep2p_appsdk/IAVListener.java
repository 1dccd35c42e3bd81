package com.example.samplesep2p_appsdk;

import android.graphics.Bitmap;

/**
 * What a CamObj tells the screens and views registered with regAVListener. Every call comes on the
 * SDK's thread, so implementers hand UI work to a Handler. The first argument is the CamObj.
 */
public interface IAVListener {
	/** A video frame arrived: its width and height. */
	public void updateFrameInfo(Object cam, int nWidth, int nHeight);

	/**
	 * Time of a frame: seconds and milliseconds of its timestamp; userCustom 1 = live frame,
	 * 2 = SD-card playback frame (seconds counted from the file's start), 0 = playback ended.
	 */
	public void updateFrameTimestamp(Object cam, long timestampSec, long timestampMs, int userCustom);

	/** A decoded video frame: the JPEG bytes and the bitmap made from them. */
	public void updateBmpFrame(Object cam, byte[] jpeg, Bitmap bmp);

	/**
	 * A message from the camera: 256 status (MSG_CONNECT_STATUS), 297 JPEG snapshot, 423 recorded days,
	 * 425 a page of recordings (dataLen -1 = no more pages), 427/429 playback started/stopped.
	 */
	public void updateMsg(Object cam, int msgType, byte[] data, int dataLen, int param);
}
