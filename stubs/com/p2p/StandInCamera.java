// Stand-in for the cameras behind the native P2P SDK (com.p2p): each camera named in
// standin_cameras.txt keeps its parameters, users and SD-card recordings in memory, answers the
// requests that SEP2P_AppSDK hands it and draws the JPEG frames of its video.
package com.p2p;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Builds each camera from one comma-separated line of standin_cameras.txt, read once into all()
 * and dropped by reset(). restoreFactory() then fills in fixed defaults rather than anything read
 * from a device: one admin account with uid 10001, an SD card always reported as 7580 total and
 * 6200 free, and recordings made up at 08:00, 12:30 and 19:45 of today, yesterday and three days
 * back for every channel. Its video frames are 320x240 JPEGs drawn with the DID, channel and time,
 * plus a white bar that moves one of 16 steps every 250 ms.
 */
class StandInCamera {
	static final int ROLE_USER = 1, ROLE_GUEST = 2, ROLE_ADMIN = 3;
	static final int ADMIN_UID = 10001;
	static final int CODEC_MJPEG = 1, CODEC_G711A = 0x102;

	static class Recording {
		String path;
		int day; // yyyymmdd
		int seconds;
		int type; // 1 plan, 2 alarm
		int channel;
		int sizeKB;
		long startMs;
	}

	final String did;
	final int deviceType; // 0 IPC, 1 NVR
	final int channels;
	final String series;
	final int push;
	final String adminUser, adminPwd;
	volatile boolean joined;
	volatile boolean rebooting;

	final List<USER_INFO> users = new ArrayList<USER_INFO>();
	int nextUid;
	MSG_GET_CAMERA_PARAM_RESP cameraParam;
	byte[] ftp, mail, alarm, wifi;
	MSG_GET_SDCARD_REC_PARAM_RESP sd;
	long clockOffsetMs;
	int timeZone;
	int ntpOn;
	String ntpServer;
	final List<Recording> recordings = new ArrayList<Recording>();

	private static Map<String, StandInCamera> all;

	StandInCamera(String[] f) {
		did = f[0].trim();
		deviceType = "NVR".equalsIgnoreCase(f[1].trim()) ? 1 : 0;
		channels = Integer.parseInt(f[2].trim());
		adminUser = f[3].trim();
		adminPwd = f[4].trim();
		series = f[5].trim();
		joined = "1".equals(f[6].trim());
		push = Integer.parseInt(f[7].trim());
		restoreFactory();
	}

	/** The cameras of the data file, read once. */
	static synchronized Map<String, StandInCamera> all() {
		if (all == null) {
			all = new LinkedHashMap<String, StandInCamera>();
			try {
				InputStream in = StandInCamera.class.getResourceAsStream("standin_cameras.txt");
				BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				String line;
				while ((line = r.readLine()) != null) {
					if (line.trim().length() == 0 || line.startsWith("#"))
						continue;
					StandInCamera c = new StandInCamera(line.split(",", -1));
					all.put(c.did, c);
				}
				r.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return all;
	}

	static synchronized void reset() {
		all = null;
	}

	/** Factory defaults: the admin account of the data file and default settings. */
	synchronized void restoreFactory() {
		users.clear();
		users.add(new USER_INFO(adminUser, adminPwd, ROLE_ADMIN, ADMIN_UID));
		nextUid = ADMIN_UID + 1;
		cameraParam = new MSG_GET_CAMERA_PARAM_RESP();
		cameraParam.setValues(2, 50, 50, 50, 50, 0, 15, 0, 50, 50, 0);
		cameraParam.setOSD(1, 1, 0, did.substring(0, Math.min(did.length(), 11)));
		cameraParam.byt_HasMIC_SPKVolume = 1;
		ftp = new MSG_GET_FTP_INFO_RESP("", "", "", "/", 21, 0, 5).getBytes();
		mail = new MSG_GET_MAIL_INFO_RESP("", 25, 0, "", "", "", "", "", "", "").getBytes();
		MSG_GET_ALARM_INFO_RESP a = new MSG_GET_ALARM_INFO_RESP();
		a.set_md_level(0, 1);
		a.set_md_sensitivity(0, 5);
		a.set_speaker_timelen(10);
		a.set_audio_alarm(false, 1);
		a.set_temp_min(0);
		a.set_temp_max(40);
		a.set_humi_min(20);
		a.set_humi_max(80);
		a.set_io_out_timelen(10);
		a.set_trigger_alone(true);
		a.setbHasTempHumiFunction("L".equals(series));
		for (int d = 0; d < 7; d++)
			for (int s = 0; s < 96; s++)
				a.set15MinutesFlag(d, s, true);
		alarm = a.getBytes();
		MSG_GET_WIFI_PARAM_RESP w = new MSG_GET_WIFI_PARAM_RESP(joined ? "HomeNet" : "", joined ? 3 : 0,
				joined ? "homenet123" : "", 6);
		w.setStatus(joined ? 80 : 0, joined);
		wifi = w.getBytes();
		sd = new MSG_GET_SDCARD_REC_PARAM_RESP();
		sd.bRecordCoverInSDCard = 1;
		sd.nRecordTimeLen = 10;
		sd.bRecordTime = 1;
		sd.nSDCardStatus = 1;
		sd.nSDTotalSpace = 7580;
		sd.nSDFreeSpace = 6200;
		sd.byt_nTotalChnRecordWhenGetting = 3; // recording streams: 1080P, 480P, 240P (versionInfo's av)
		clockOffsetMs = 0;
		timeZone = TimeZone.getDefault().getRawOffset() / 1000;
		ntpOn = 1;
		ntpServer = "pool.ntp.org";
		makeRecordings();
	}

	/** A few recordings on today, yesterday and three days ago, per channel. */
	private void makeRecordings() {
		recordings.clear();
		int[][] files = { { 8, 0, 30, 1 }, { 12, 30, 15, 2 }, { 19, 45, 20, 1 } }; // h, m, seconds, type
		SimpleDateFormat dayFmt = new SimpleDateFormat("yyyyMMdd", Locale.US);
		for (int back : new int[] { 0, 1, 3 }) {
			for (int ch = 0; ch < channels; ch++) {
				for (int[] f : files) {
					Calendar c = Calendar.getInstance();
					c.add(Calendar.DAY_OF_MONTH, -back);
					c.set(Calendar.HOUR_OF_DAY, f[0]);
					c.set(Calendar.MINUTE, f[1]);
					c.set(Calendar.SECOND, 0);
					Recording r = new Recording();
					r.day = Integer.parseInt(dayFmt.format(c.getTime()));
					r.startMs = c.getTimeInMillis();
					r.seconds = f[2];
					r.type = f[3];
					r.channel = ch;
					r.sizeKB = f[2] * 60;
					r.path = String.format(Locale.US, "/mnt/sdcard/record/%d/%02d%02d00_%s_%d.mp4", r.day, f[0], f[1],
							f[3] == 2 ? "A" : "P", ch);
					recordings.add(r);
				}
			}
		}
	}

	synchronized USER_INFO login(String user, String pwd) {
		for (USER_INFO u : users)
			if (u.chUserName.equals(user) && u.chUserPwd.equals(pwd == null ? "" : pwd))
				return u;
		return null;
	}

	/** Days of yyyymm with recordings of the given type mask (1 plan, 2 alarm, 3 both), as "dd,dd". */
	/** channel -1: every channel. */
	synchronized String recordDays(int yyyymm, int typeMask, int channel) {
		StringBuilder sb = new StringBuilder();
		for (Recording r : recordings) {
			String dd = String.format(Locale.US, "%02d", r.day % 100);
			if (r.day / 100 == yyyymm && (r.type & typeMask) != 0 && (channel < 0 || r.channel == channel)
					&& sb.indexOf(dd) < 0)
				sb.append(sb.length() == 0 ? "" : ",").append(dd);
		}
		return sb.toString();
	}

	synchronized List<Recording> recordingsOf(int day, int typeMask, int channel) {
		List<Recording> l = new ArrayList<Recording>();
		for (Recording r : recordings)
			if (r.day == day && (r.type & typeMask) != 0 && (channel < 0 || r.channel == channel))
				l.add(r);
		return l;
	}

	synchronized Recording recording(String path) {
		for (Recording r : recordings)
			if (r.path.equals(path))
				return r;
		return null;
	}

	/** One small JPEG: a coloured picture per channel with the DID, channel and the time. */
	byte[] jpeg(int channel, long timeMs) {
		Bitmap bmp = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		int[] colors = { 0xFF2E7D32, 0xFF1565C0, 0xFF6A1B9A, 0xFFEF6C00 };
		c.drawColor(colors[channel % colors.length]);
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		p.setTextSize(18);
		c.drawText(did + "  CH" + (channel + 1), 10, 30, p);
		c.drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(timeMs), 10, 60, p);
		c.drawRect(((timeMs / 250) % 16) * 20, 200, ((timeMs / 250) % 16) * 20 + 20, 220, p);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 70, out);
		bmp.recycle();
		return out.toByteArray();
	}

	byte[] versionInfo() {
		// per stream, lowest first: [0] 240P, [1] 480P (the sub stream), [2] 1080P (the main stream)
		byte[] av = { 1, 2, 6, 0, 0, 0, 0, 0 };
		return MSG_GET_DEVICE_VERSION_RESP.pack("5.2.1.18", "1.4.0.3", "1.4.0", "2026-03-02 10:15:00", series,
				deviceType, channels, CODEC_MJPEG, CODEC_G711A, 1, push, av);
	}
}
