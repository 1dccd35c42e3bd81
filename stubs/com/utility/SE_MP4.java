// Stand-in for the camera SDK's com.utility.SE_MP4 (native recording reader/writer). The files it
// writes and reads use the stand-in's own container, not real MP4: a 24-byte file header
// ("SEMP4" magic, int video codec, int audio codec, int duration in seconds, int frame count), then
// frames, each a 24-byte com.p2p.STREAM_HEAD followed by its payload.
package com.utility;

import com.p2p.STREAM_HEAD;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ConcurrentHashMap;

public class SE_MP4 {
	private static final byte[] MAGIC = { 'S', 'E', 'M', 'P', '4', 0, 0, 0 };
	private static final int HEAD = 24;

	private static class Mp4 {
		RandomAccessFile file;
		boolean writing;
		int videoCodec, audioCodec, frames;
		long firstTs = -1, lastTs;
	}

	private static final ConcurrentHashMap<Integer, Mp4> handles = new ConcurrentHashMap<Integer, Mp4>();
	private static int nextHandle = 1;

	// ---- reading ----

	public static int SEMP4Read_Create(int[] h) {
		return create(h, false);
	}

	/** Opens a recording and fills fi; 0 on success, -1 if it is missing or not a recording. */
	public static int SEMP4Read_OpenMp4File(int h, String path, FILE_INFO fi) {
		Mp4 m = handles.get(h);
		if (m == null || m.writing || path == null)
			return -1;
		close(m);
		try {
			RandomAccessFile f = new RandomAccessFile(path, "r");
			byte[] head = new byte[HEAD];
			if (f.read(head) != HEAD || !startsWithMagic(head)) {
				f.close();
				return -1;
			}
			ByteBuffer b = ByteBuffer.wrap(head, 8, 16).order(ByteOrder.LITTLE_ENDIAN);
			fi.nVideoAVCodecID = b.getInt();
			fi.nAudioAVCodecID = b.getInt();
			fi.nDurationInSecond = b.getInt();
			m.file = f;
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Reads the next frame, header and payload, into buf; returns its length, or -1 at the end of the
	 * file. A payload longer than buf is skipped and only its header is copied.
	 */
	public static int SEMP4Read_ReadOneFrame(int h, byte[] buf, int bufLen) {
		Mp4 m = handles.get(h);
		if (m == null || m.file == null || buf == null || bufLen < STREAM_HEAD.SIZE)
			return -1;
		try {
			byte[] head = new byte[STREAM_HEAD.SIZE];
			if (m.file.read(head) != head.length)
				return -1;
			STREAM_HEAD sh = new STREAM_HEAD();
			sh.setData(head);
			int len = sh.getStreamDataLen();
			System.arraycopy(head, 0, buf, 0, head.length);
			if (len < 0 || m.file.getFilePointer() + len > m.file.length())
				return -1;
			if (STREAM_HEAD.SIZE + len > bufLen)
				m.file.seek(m.file.getFilePointer() + len);
			else
				m.file.readFully(buf, STREAM_HEAD.SIZE, len);
			return STREAM_HEAD.SIZE + len;
		} catch (Exception e) {
			return -1;
		}
	}

	public static int SEMP4Read_CloseMp4File(int h) {
		Mp4 m = handles.get(h);
		if (m == null)
			return -1;
		close(m);
		return 0;
	}

	public static int SEMP4Read_Destroy(int[] h) {
		return destroy(h);
	}

	// ---- writing (the live view's recorder) ----

	public static int SEMP4Write_Create(int[] h) {
		return create(h, true);
	}

	/** Creates path (overwriting it) for frames of the given codecs (video 1 = MJPEG, audio 0x102). */
	public static int SEMP4Write_OpenMp4File(int h, String path, int nVideoCodecID, int nAudioCodecID) {
		Mp4 m = handles.get(h);
		if (m == null || !m.writing || path == null)
			return -1;
		close(m);
		try {
			RandomAccessFile f = new RandomAccessFile(path, "rw");
			f.setLength(0);
			f.write(new byte[HEAD]);
			m.file = f;
			m.videoCodec = nVideoCodecID;
			m.audioCodec = nAudioCodecID;
			m.frames = 0;
			m.firstTs = -1;
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}

	/** Appends one frame (payload without header, e.g. one JPEG) with its codec and time in ms. */
	public static int SEMP4Write_WriteOneFrame(int h, int nCodecID, byte[] data, int len, long timestampMs) {
		Mp4 m = handles.get(h);
		if (m == null || !m.writing || m.file == null || data == null || len < 0 || len > data.length)
			return -1;
		try {
			m.file.write(STREAM_HEAD.pack(nCodecID, len, timestampMs, 0, 0, 0));
			m.file.write(data, 0, len);
			if (m.firstTs < 0)
				m.firstTs = timestampMs;
			m.lastTs = timestampMs;
			m.frames++;
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}

	public static int SEMP4Write_CloseMp4File(int h) {
		Mp4 m = handles.get(h);
		if (m == null)
			return -1;
		close(m);
		return 0;
	}

	public static int SEMP4Write_Destroy(int[] h) {
		return destroy(h);
	}

	// ---- both ----

	private static synchronized int create(int[] h, boolean writing) {
		if (h == null)
			return -1;
		Mp4 m = new Mp4();
		m.writing = writing;
		h[0] = nextHandle++;
		handles.put(h[0], m);
		return 0;
	}

	private static int destroy(int[] h) {
		if (h == null || h[0] < 0)
			return -1;
		Mp4 m = handles.remove(h[0]);
		if (m != null)
			close(m);
		h[0] = -1;
		return 0;
	}

	private static void close(Mp4 m) {
		RandomAccessFile f = m.file;
		m.file = null;
		if (f == null)
			return;
		try {
			if (m.writing) {
				int sec = m.firstTs < 0 ? 0 : (int) ((m.lastTs - m.firstTs + 999) / 1000);
				ByteBuffer b = ByteBuffer.allocate(HEAD).order(ByteOrder.LITTLE_ENDIAN);
				b.put(MAGIC).putInt(m.videoCodec).putInt(m.audioCodec).putInt(sec).putInt(m.frames);
				f.seek(0);
				f.write(b.array());
			}
			f.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean startsWithMagic(byte[] head) {
		for (int i = 0; i < MAGIC.length; i++)
			if (head[i] != MAGIC[i])
				return false;
		return true;
	}
}
