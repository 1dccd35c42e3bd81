// Stand-in for the camera SDK's com.p2p.MSG_GET_ALARM_INFO_RESP: body of message 385 (alarm settings).
// The screen edits the struct it read and sends getBytes() back as the set request (reply 387).
// Layout: schedule 7 days x 96 quarter hours as bits (84 bytes); per motion area 0-3 ints on, level,
// sensitivity, x, y, w, h; then ints has temperature/humidity, speaker on, speaker seconds, audio on,
// audio level, temperature on/min/max, humidity on/min/max, trigger alone, trigger join, preset on,
// preset, IO-in on, IO-in level, IO-out on, IO-out seconds, picture to SD/FTP/mail, record to SD/FTP,
// IO-out level.
package com.p2p;

import java.nio.ByteBuffer;

/**
 * Holds the alarm settings in three arrays that setData fills and getBytes writes back in the same
 * order, so a struct that is read, edited and sent back keeps every field that was not touched.
 * The schedule bit for day d and quarter-hour q is in byte d*12+q/8, bit q%8. For example, day 1,
 * slot 33 gives byte 12+4 = 16, bit 1.
 */
public class MSG_GET_ALARM_INFO_RESP {
	public static final int SIZE = 84 + 4 * 7 * 4 + 25 * 4;
	private byte[] schedule = new byte[84];
	private int[][] md = new int[4][7]; // on, level, sensitivity, x, y, w, h
	private int[] v = new int[25];
	private static final int HAS_TH = 0, SPK = 1, SPK_LEN = 2, AUDIO = 3, AUDIO_LEVEL = 4, TEMP = 5, TEMP_MIN = 6,
			TEMP_MAX = 7, HUMI = 8, HUMI_MIN = 9, HUMI_MAX = 10, ALONE = 11, JOIN = 12, PRESET = 13, PRESET_NO = 14,
			IO_IN = 15, IO_IN_LEVEL = 16, IO_OUT = 17, IO_OUT_LEN = 18, PIC_SD = 19, PIC_FTP = 20, PIC_MAIL = 21,
			REC_SD = 22, REC_FTP = 23, IO_OUT_LEVEL = 24;

	public MSG_GET_ALARM_INFO_RESP() {
	}

	public void setData(byte[] data) {
		ByteBuffer b = Pack.in(data, SIZE);
		b.get(schedule);
		for (int[] a : md)
			for (int i = 0; i < a.length; i++)
				a[i] = b.getInt();
		for (int i = 0; i < v.length; i++)
			v[i] = b.getInt();
	}

	public byte[] getBytes() {
		ByteBuffer b = Pack.out(SIZE);
		b.put(schedule);
		for (int[] a : md)
			for (int x : a)
				b.putInt(x);
		for (int x : v)
			b.putInt(x);
		return b.array();
	}

	public boolean get15MinutesFlag(int day, int slot) {
		return (schedule[day * 12 + slot / 8] & (1 << (slot % 8))) != 0;
	}

	public void set15MinutesFlag(int day, int slot, boolean on) {
		if (on)
			schedule[day * 12 + slot / 8] |= (byte) (1 << (slot % 8));
		else
			schedule[day * 12 + slot / 8] &= (byte) ~(1 << (slot % 8));
	}

	public boolean get_md_alarm(int area) { return md[area][0] != 0; }
	public void set_md_alarm(int area, boolean on) { md[area][0] = on ? 1 : 0; }
	public int get_md_level(int area) { return md[area][1]; }
	public void set_md_level(int area, int level) { md[area][1] = level; }
	public int getMDSensitivity(int area) { return md[area][2]; }
	public void set_md_sensitivity(int area, int s) { md[area][2] = s; }
	public void set_md_xywh(int area, int x, int y, int w, int h) {
		md[area][3] = x;
		md[area][4] = y;
		md[area][5] = w;
		md[area][6] = h;
	}

	public boolean getbHasTempHumiFunction() { return v[HAS_TH] != 0; }
	void setbHasTempHumiFunction(boolean b) { v[HAS_TH] = b ? 1 : 0; }
	public boolean is_speaker_alarm() { return v[SPK] != 0; }
	public void set_speaker_alarm(boolean b) { v[SPK] = b ? 1 : 0; }
	public int get_speaker_timelen() { return v[SPK_LEN]; }
	public void set_speaker_timelen(int n) { v[SPK_LEN] = n; }
	public boolean is_audio_alarm() { return v[AUDIO] != 0; }
	public int get_audio_level() { return v[AUDIO_LEVEL]; }
	public void set_audio_alarm(boolean b, int level) { v[AUDIO] = b ? 1 : 0; v[AUDIO_LEVEL] = level; }
	public boolean is_temp_alarm() { return v[TEMP] != 0; }
	public void set_temp_alarm(boolean b) { v[TEMP] = b ? 1 : 0; }
	public int get_temp_min() { return v[TEMP_MIN]; }
	public void set_temp_min(int n) { v[TEMP_MIN] = n; }
	public int get_temp_max() { return v[TEMP_MAX]; }
	public void set_temp_max(int n) { v[TEMP_MAX] = n; }
	public boolean is_humi_alarm() { return v[HUMI] != 0; }
	public void set_humi_alarm(boolean b) { v[HUMI] = b ? 1 : 0; }
	public int get_humi_min() { return v[HUMI_MIN]; }
	public void set_humi_min(int n) { v[HUMI_MIN] = n; }
	public int get_humi_max() { return v[HUMI_MAX]; }
	public void set_humi_max(int n) { v[HUMI_MAX] = n; }
	public boolean is_trigger_alone() { return v[ALONE] != 0; }
	public void set_trigger_alone(boolean b) { v[ALONE] = b ? 1 : 0; }
	public boolean is_trigger_join() { return v[JOIN] != 0; }
	public void set_trigger_join(boolean b) { v[JOIN] = b ? 1 : 0; }
	public boolean is_presetbit_alarm() { return v[PRESET] != 0; }
	public int get_presetbit() { return v[PRESET_NO]; }
	public void set_presetbit_alarm(boolean b, int preset) { v[PRESET] = b ? 1 : 0; v[PRESET_NO] = preset; }
	public boolean is_io_in_alarm() { return v[IO_IN] != 0; }
	public void set_io_in_alarm(boolean b) { v[IO_IN] = b ? 1 : 0; }
	public boolean is_io_in_level() { return v[IO_IN_LEVEL] != 0; }
	public void set_io_in_level(boolean b) { v[IO_IN_LEVEL] = b ? 1 : 0; }
	public boolean is_io_out() { return v[IO_OUT] != 0; }
	public void set_io_out(boolean b) { v[IO_OUT] = b ? 1 : 0; }
	public int get_io_out_timelen() { return v[IO_OUT_LEN]; }
	public void set_io_out_timelen(int n) { v[IO_OUT_LEN] = n; }
	public int get_io_out_level() { return v[IO_OUT_LEVEL]; }
	public void set_io_out_level(int n) { v[IO_OUT_LEVEL] = n; }
	public boolean is_pic_to_sd() { return v[PIC_SD] != 0; }
	public void set_pic_to_sd(boolean b) { v[PIC_SD] = b ? 1 : 0; }
	public boolean is_pic_to_ftp() { return v[PIC_FTP] != 0; }
	public void set_pic_to_ftp(boolean b) { v[PIC_FTP] = b ? 1 : 0; }
	public boolean is_pic_to_email() { return v[PIC_MAIL] != 0; }
	public void set_pic_to_email(boolean b) { v[PIC_MAIL] = b ? 1 : 0; }
	public boolean is_record_to_sd() { return v[REC_SD] != 0; }
	public void set_record_to_sd(boolean b) { v[REC_SD] = b ? 1 : 0; }
	public boolean is_record_to_ftp() { return v[REC_FTP] != 0; }
	public void set_record_to_ftp(boolean b) { v[REC_FTP] = b ? 1 : 0; }
}
