// Stand-in for the camera maker's native P2P SDK (com.p2p.SEP2P_AppSDK, a JNI library). It does not
// reach real cameras: the stand-in cameras of standin_cameras.txt (see StandInCamera) answer instead.
// Like the native library it calls the callback object given to SetCallbackContext
// (CallbackService) by method name - onRecvMsgCallback, onStreamCallback, onLANSearchCallback,
// onEventCallback - on a thread of its own ("SEP2P").
//
// Hooks for runs and tests (the camera's side, not used by the app):
//   StandIn_RaiseEvent(did, eventType, channel) - the camera reports an alarm (1 motion, 2 GPIO,
//       3 sound, 4 manual, 0x08 doorbell, 0x10 temperature, 0x20 humidity) to the connected app;
//       0 when delivered, -1 if the SDK is not initialised or the camera is not online.
//   StandIn_JoinWiFi(did, ssid, pwd) - a camera waiting for Wi-Fi setup (data file column 7 = 0)
//       joins the network: from then on it answers LAN searches and connects. did null or "" = every
//       waiting camera. Returns the DID of the (first) camera that joined, or null if none did.
//   StandIn_Reset() - every camera goes back to the data file (network, accounts, settings, recordings),
//       so that one test's changes do not reach the next.
package com.p2p;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Each public entry point is static synchronized on the class. Timed work and replies run on one
 * daemon scheduled thread. Each Session is keyed by DID and records the connect result and the
 * open live-video and playback tasks. Queued work checks that its session is still the current one
 * and is online before it acts, so a request is dropped if its session was replaced, closed or
 * went offline first. Callback methods are looked up by reflection along the context's class
 * chain, and a callback that is not found is skipped without error.
 */
public class SEP2P_AppSDK {
	private static final int ERR_SEP2P_SUCCESSFUL = 0;
	private static final int ERR_SEP2P_NOT_INITIALIZED = -1;
	private static final int ERR_SEP2P_INVALID_PARAMETER = -2;
	private static final int ERR_SEP2P_NOT_CONNECTED = -3;

	// connection status (body of SEP2P_MSG_CONNECT_STATUS)
	private static final int CONNECT_STATUS_CONNECTING = 0, CONNECT_STATUS_DISCONNECT = 4,
			CONNECT_STATUS_INVALID_ID = 5, CONNECT_STATUS_DEVICE_NOT_ONLINE = 6, CONNECT_STATUS_CONNECT_TIMEOUT = 7,
			CONNECT_STATUS_WRONG_USER_PWD = 8, CONNECT_STATUS_ONLINE = 11;

	// messages: a request and its reply (reply = request + 1)
	public static final int SEP2P_MSG_CONNECT_STATUS = 0x100;
	public static final int SEP2P_MSG_START_VIDEO = 0x110, SEP2P_MSG_STOP_VIDEO = 0x112;
	public static final int SEP2P_MSG_GET_CAMERA_PARAM_REQ = 0x120, SEP2P_MSG_GET_CAMERA_PARAM_RESP = 0x121;
	public static final int SEP2P_MSG_SET_CAMERA_PARAM_REQ = 0x122, SEP2P_MSG_SET_CAMERA_PARAM_RESP = 0x123;
	public static final int SEP2P_MSG_SNAP_PICTURE_REQ = 0x128, SEP2P_MSG_SNAP_PICTURE_RESP = 0x129;
	public static final int SEP2P_MSG_GET_WIFI_PARAM_REQ = 0x130, SEP2P_MSG_GET_WIFI_PARAM_RESP = 0x131;
	public static final int SEP2P_MSG_SET_WIFI_PARAM_REQ = 0x132, SEP2P_MSG_SET_WIFI_PARAM_RESP = 0x133;
	public static final int SEP2P_MSG_GET_WIFI_LIST_REQ = 0x134, SEP2P_MSG_GET_WIFI_LIST_RESP = 0x135;
	public static final int SEP2P_MSG_GET_USER_INFO2_REQ = 0x144, SEP2P_MSG_GET_USER_INFO2_RESP = 0x145;
	public static final int SEP2P_MSG_SET_USER_INFO2_REQ = 0x146, SEP2P_MSG_SET_USER_INFO2_RESP = 0x147;
	public static final int SEP2P_MSG_GET_DATETIME_REQ = 0x150, SEP2P_MSG_GET_DATETIME_RESP = 0x151;
	public static final int SEP2P_MSG_SET_DATETIME_REQ = 0x152, SEP2P_MSG_SET_DATETIME_RESP = 0x153;
	public static final int SEP2P_MSG_GET_FTP_INFO_REQ = 0x160, SEP2P_MSG_GET_FTP_INFO_RESP = 0x161;
	public static final int SEP2P_MSG_SET_FTP_INFO_REQ = 0x162, SEP2P_MSG_SET_FTP_INFO_RESP = 0x163;
	public static final int SEP2P_MSG_GET_MAIL_INFO_REQ = 0x170, SEP2P_MSG_GET_MAIL_INFO_RESP = 0x171;
	public static final int SEP2P_MSG_SET_MAIL_INFO_REQ = 0x172, SEP2P_MSG_SET_MAIL_INFO_RESP = 0x173;
	public static final int SEP2P_MSG_GET_ALARM_INFO_REQ = 0x180, SEP2P_MSG_GET_ALARM_INFO_RESP = 0x181;
	public static final int SEP2P_MSG_SET_ALARM_INFO_REQ = 0x182, SEP2P_MSG_SET_ALARM_INFO_RESP = 0x183;
	public static final int SEP2P_MSG_GET_SDCARD_REC_PARAM_REQ = 0x190, SEP2P_MSG_GET_SDCARD_REC_PARAM_RESP = 0x191;
	public static final int SEP2P_MSG_SET_SDCARD_REC_PARAM_REQ = 0x192, SEP2P_MSG_SET_SDCARD_REC_PARAM_RESP = 0x193;
	public static final int SEP2P_MSG_FORMAT_SDCARD_REQ = 0x194, SEP2P_MSG_FORMAT_SDCARD_RESP = 0x195;
	public static final int SEP2P_MSG_GET_REMOTE_REC_DAY_BY_MONTH_REQ = 0x1A6,
			SEP2P_MSG_GET_REMOTE_REC_DAY_BY_MONTH_RESP = 0x1A7;
	public static final int SEP2P_MSG_GET_REMOTE_REC_FILE_BY_DAY_REQ = 0x1A8,
			SEP2P_MSG_GET_REMOTE_REC_FILE_BY_DAY_RESP = 0x1A9;
	public static final int SEP2P_MSG_START_PLAY_REC_FILE_REQ = 0x1AA, SEP2P_MSG_START_PLAY_REC_FILE_RESP = 0x1AB;
	public static final int SEP2P_MSG_STOP_PLAY_REC_FILE_REQ = 0x1AC, SEP2P_MSG_STOP_PLAY_REC_FILE_RESP = 0x1AD;
	public static final int SEP2P_MSG_GET_DEVICE_VERSION_REQ = 0x1B0, SEP2P_MSG_GET_DEVICE_VERSION_RESP = 0x1B1;
	public static final int SEP2P_MSG_REBOOT_DEVICE = 0x1C0, SEP2P_MSG_RESTORE_FACTORY = 0x1C2;

	static final int REC_FILES_PER_PAGE = 2;
	static final long FRAME_MS = 250, CONNECT_MS = 200, REBOOT_MS = 3000;

	private static ScheduledExecutorService thread;
	private static Object callbackCtx;
	private static Method mMsg, mStream, mSearch, mEvent;
	private static ScheduledFuture<?> search;
	private static final Map<String, Session> sessions = new HashMap<String, Session>();

	private static class Session {
		String did;
		StandInCamera cam;
		int status;
		USER_INFO user;
		Map<Integer, ScheduledFuture<?>> video = new HashMap<Integer, ScheduledFuture<?>>();
		ScheduledFuture<?> playback;
		String playPath;
		List<StandInCamera.Recording> pageFiles;
		int pageNext;
	}

	public static synchronized int SEP2P_Initialize(String packageName) {
		if (thread == null) {
			thread = Executors.newSingleThreadScheduledExecutor(r -> {
				Thread t = new Thread(r, "SEP2P");
				t.setDaemon(true);
				return t;
			});
		}
		return ERR_SEP2P_SUCCESSFUL;
	}

	public static synchronized int SEP2P_DeInitialize() {
		if (thread == null)
			return ERR_SEP2P_NOT_INITIALIZED;
		thread.shutdownNow();
		thread = null;
		sessions.clear();
		search = null;
		return ERR_SEP2P_SUCCESSFUL;
	}

	/**
	 * The object whose callback methods the SDK calls (CallbackService), and the API level. A new
	 * callback object is a new app run: what an earlier one left open is closed, and the stand-in
	 * cameras start again from their data file.
	 */
	public static synchronized void SetCallbackContext(Context ctx, int sdkInt) {
		if (ctx != callbackCtx) {
			for (String did : new ArrayList<String>(sessions.keySet()))
				closeSession(did);
			if (search != null)
				search.cancel(false);
			search = null;
			StandInCamera.reset();
		}
		callbackCtx = ctx;
		mMsg = method(ctx, "onRecvMsgCallback", String.class, int.class, byte[].class, int.class, int.class);
		mStream = method(ctx, "onStreamCallback", String.class, byte[].class, int.class, int.class);
		mSearch = method(ctx, "onLANSearchCallback", byte[].class, int.class);
		mEvent = method(ctx, "onEventCallback", String.class, int.class, byte[].class, int.class, int.class);
	}

	public static synchronized int SEP2P_StartSearch() {
		if (thread == null)
			return ERR_SEP2P_NOT_INITIALIZED;
		if (search == null)
			search = thread.scheduleWithFixedDelay(SEP2P_AppSDK::answerSearch, 100, 1000, TimeUnit.MILLISECONDS);
		return ERR_SEP2P_SUCCESSFUL;
	}

	public static synchronized int SEP2P_StopSearch() {
		if (thread == null)
			return ERR_SEP2P_NOT_INITIALIZED;
		if (search != null)
			search.cancel(false);
		search = null;
		return ERR_SEP2P_SUCCESSFUL;
	}

	/** Opens a session; status messages (0 connecting, then 5/6/7/8/11) follow on the SDK thread. */
	public static synchronized int SEP2P_Connect(String did, String user, String pwd) {
		if (thread == null)
			return ERR_SEP2P_NOT_INITIALIZED;
		if (did == null)
			return ERR_SEP2P_INVALID_PARAMETER;
		closeSession(did);
		final Session s = new Session();
		s.did = did;
		s.cam = StandInCamera.all().get(did.trim().toUpperCase());
		sessions.put(did, s);
		status(s, CONNECT_STATUS_CONNECTING);
		thread.schedule(() -> {
			synchronized (SEP2P_AppSDK.class) {
				if (sessions.get(did) != s)
					return;
				if (s.cam == null)
					status(s, CONNECT_STATUS_INVALID_ID);
				else if (!s.cam.joined)
					status(s, CONNECT_STATUS_DEVICE_NOT_ONLINE);
				else if (s.cam.rebooting)
					status(s, CONNECT_STATUS_CONNECT_TIMEOUT);
				else if ((s.user = s.cam.login(user, pwd)) == null)
					status(s, CONNECT_STATUS_WRONG_USER_PWD);
				else
					status(s, CONNECT_STATUS_ONLINE);
			}
		}, CONNECT_MS, TimeUnit.MILLISECONDS);
		return ERR_SEP2P_SUCCESSFUL;
	}

	public static synchronized int SEP2P_Disconnect(String did) {
		if (thread == null)
			return ERR_SEP2P_NOT_INITIALIZED;
		return closeSession(did) ? ERR_SEP2P_SUCCESSFUL : ERR_SEP2P_NOT_CONNECTED;
	}

	/**
	 * Sends a request to an online camera; its reply comes as a message on the SDK thread. Returns 0
	 * when sent (for reboot and factory reset: when done), else a negative error.
	 */
	public static synchronized int SEP2P_SendMsg(String did, int type, byte[] data, int len) {
		if (thread == null)
			return ERR_SEP2P_NOT_INITIALIZED;
		Session s = sessions.get(did);
		if (s == null || s.status != CONNECT_STATUS_ONLINE)
			return ERR_SEP2P_NOT_CONNECTED;
		byte[] body = data == null ? new byte[0] : data;
		thread.execute(() -> {
			synchronized (SEP2P_AppSDK.class) {
				if (sessions.get(did) == s && s.status == CONNECT_STATUS_ONLINE)
					handle(s, type, body);
			}
		});
		return ERR_SEP2P_SUCCESSFUL;
	}

	public static synchronized int StandIn_RaiseEvent(String did, int eventType, int channel) {
		Session s = did == null ? null : sessions.get(did);
		if (thread == null || s == null || s.status != CONNECT_STATUS_ONLINE)
			return -1;
		thread.execute(() -> call(mEvent, did, eventType, null, 0, channel));
		return 0;
	}

	public static synchronized String StandIn_JoinWiFi(String did, String ssid, String pwd) {
		String joined = null;
		for (StandInCamera c : StandInCamera.all().values()) {
			if (!c.joined && (did == null || did.trim().isEmpty() || c.did.equalsIgnoreCase(did.trim()))) {
				MSG_GET_WIFI_PARAM_RESP w = new MSG_GET_WIFI_PARAM_RESP(ssid, pwd == null || pwd.isEmpty() ? 0 : 3,
						pwd, 6);
				w.setStatus(80, true);
				c.wifi = w.getBytes();
				c.joined = true;
				if (joined == null)
					joined = c.did;
			}
		}
		return joined;
	}

	public static synchronized void StandIn_Reset() {
		StandInCamera.reset();
	}

	// ---- the cameras' side ----

	private static void handle(Session s, int type, byte[] d) {
		StandInCamera c = s.cam;
		java.nio.ByteBuffer in = Pack.in(d, 16);
		synchronized (c) {
			switch (type) {
			case SEP2P_MSG_START_VIDEO: {
				int codec = in.getInt(), reso = in.getInt(), ch = in.getInt();
				if (ch < 0 || ch >= c.channels || s.video.containsKey(ch))
					break;
				s.video.put(ch, thread.scheduleAtFixedRate(() -> {
					long now = System.currentTimeMillis() + c.clockOffsetMs;
					frame(s, ch, c.jpeg(ch, now), now, STREAM_HEAD.STREAM_LIVE, reso);
				}, 0, FRAME_MS, TimeUnit.MILLISECONDS));
				break;
			}
			case SEP2P_MSG_STOP_VIDEO: {
				ScheduledFuture<?> f = s.video.remove(in.getInt());
				if (f != null)
					f.cancel(false);
				break;
			}
			case SEP2P_MSG_SNAP_PICTURE_REQ: {
				byte[] jpg = c.jpeg(Math.max(0, Math.min(in.getInt(), c.channels - 1)),
						System.currentTimeMillis() + c.clockOffsetMs);
				msg(s, SEP2P_MSG_SNAP_PICTURE_RESP, jpg);
				break;
			}
			case SEP2P_MSG_GET_CAMERA_PARAM_REQ:
				msg(s, SEP2P_MSG_GET_CAMERA_PARAM_RESP, c.cameraParam.getBytes());
				break;
			case SEP2P_MSG_SET_CAMERA_PARAM_REQ: {
				MSG_GET_CAMERA_PARAM_RESP p = new MSG_GET_CAMERA_PARAM_RESP(d), k = c.cameraParam;
				int m = p.nBitMaskToSet;
				if ((m & MSG_GET_CAMERA_PARAM_RESP.MASK_OSD) != 0)
					k.setOSD(p.bOSDName, p.bOSDTime, p.bOSDTempHumi, p.chOSDName);
				if ((m & MSG_GET_CAMERA_PARAM_RESP.MASK_MIC_VOLUME) != 0)
					k.byt_nMICVolume = p.byt_nMICVolume;
				if ((m & MSG_GET_CAMERA_PARAM_RESP.MASK_SPK_VOLUME) != 0)
					k.byt_nSPKVolume = p.byt_nSPKVolume;
				msg(s, SEP2P_MSG_SET_CAMERA_PARAM_RESP, result(m != 0));
				break;
			}
			case SEP2P_MSG_GET_WIFI_PARAM_REQ:
				msg(s, SEP2P_MSG_GET_WIFI_PARAM_RESP, c.wifi);
				break;
			case SEP2P_MSG_SET_WIFI_PARAM_REQ: {
				MSG_GET_WIFI_PARAM_RESP w = new MSG_GET_WIFI_PARAM_RESP(d);
				boolean ok = w.getChSSID().length() > 0 && (w.getnSecurity() == 0 || w.getChPassword().length() > 0);
				if (ok) {
					w.setStatus(80, true);
					c.wifi = w.getBytes();
				}
				msg(s, SEP2P_MSG_SET_WIFI_PARAM_RESP, result(ok));
				break;
			}
			case SEP2P_MSG_GET_WIFI_LIST_REQ: {
				// Unlike a real camera's scan, this reply is the same three fixed networks for
				// every camera and every request.
				List<String[]> aps = new ArrayList<String[]>();
				aps.add(new String[] { "HomeNet", "80", "3", "6" });
				aps.add(new String[] { "Office-2G", "55", "2", "1" });
				aps.add(new String[] { "Guest", "35", "0", "11" });
				msg(s, SEP2P_MSG_GET_WIFI_LIST_RESP, MSG_GET_WIFI_LIST_RESP.pack(aps));
				break;
			}
			case SEP2P_MSG_GET_USER_INFO2_REQ:
				msg(s, SEP2P_MSG_GET_USER_INFO2_RESP,
						MSG_GET_USER_INFO2_RESP.pack(c.users, s.user.nUserRoleID, s.user.nUserID));
				break;
			case SEP2P_MSG_SET_USER_INFO2_REQ:
				msg(s, SEP2P_MSG_SET_USER_INFO2_RESP, setUser(s, d));
				break;
			case SEP2P_MSG_GET_DATETIME_REQ:
				msg(s, SEP2P_MSG_GET_DATETIME_RESP, new MSG_GET_DATETIME_RESP(
						(System.currentTimeMillis() + c.clockOffsetMs) / 1000, c.timeZone, c.ntpOn, c.ntpServer)
						.getBytes());
				break;
			case SEP2P_MSG_SET_DATETIME_REQ: {
				MSG_GET_DATETIME_RESP t = new MSG_GET_DATETIME_RESP(d);
				if (t.getnDevTime() > 0)
					c.clockOffsetMs = t.getnDevTime() * 1000 - System.currentTimeMillis();
				c.timeZone = t.getnTimeZone();
				c.ntpOn = t.getbEnableNTP();
				c.ntpServer = t.getChNTPServer();
				msg(s, SEP2P_MSG_SET_DATETIME_RESP, result(true));
				break;
			}
			case SEP2P_MSG_GET_FTP_INFO_REQ:
				msg(s, SEP2P_MSG_GET_FTP_INFO_RESP, c.ftp);
				break;
			case SEP2P_MSG_SET_FTP_INFO_REQ:
				c.ftp = new MSG_GET_FTP_INFO_RESP(d).getBytes();
				msg(s, SEP2P_MSG_SET_FTP_INFO_RESP, result(true));
				break;
			case SEP2P_MSG_GET_MAIL_INFO_REQ:
				msg(s, SEP2P_MSG_GET_MAIL_INFO_RESP, c.mail);
				break;
			case SEP2P_MSG_SET_MAIL_INFO_REQ:
				c.mail = new MSG_GET_MAIL_INFO_RESP(d).getBytes();
				msg(s, SEP2P_MSG_SET_MAIL_INFO_RESP, result(true));
				break;
			case SEP2P_MSG_GET_ALARM_INFO_REQ:
				msg(s, SEP2P_MSG_GET_ALARM_INFO_RESP, c.alarm);
				break;
			case SEP2P_MSG_SET_ALARM_INFO_REQ: {
				MSG_GET_ALARM_INFO_RESP a = new MSG_GET_ALARM_INFO_RESP();
				a.setData(d);
				c.alarm = a.getBytes();
				msg(s, SEP2P_MSG_SET_ALARM_INFO_RESP, result(true));
				break;
			}
			case SEP2P_MSG_GET_SDCARD_REC_PARAM_REQ:
				msg(s, SEP2P_MSG_GET_SDCARD_REC_PARAM_RESP, c.sd.getBytes());
				break;
			case SEP2P_MSG_SET_SDCARD_REC_PARAM_REQ: {
				int cover = in.getInt(), len = in.getInt(), on = in.getInt(), stream = in.getInt();
				boolean ok = len >= 2 && len <= 15;
				if (ok) {
					c.sd.bRecordCoverInSDCard = cover;
					c.sd.nRecordTimeLen = len;
					c.sd.bRecordTime = on;
					c.sd.byt_nCurChnRecording = (byte) stream;
				}
				msg(s, SEP2P_MSG_SET_SDCARD_REC_PARAM_RESP, result(ok));
				break;
			}
			case SEP2P_MSG_FORMAT_SDCARD_REQ:
				c.recordings.clear();
				c.sd.nSDFreeSpace = c.sd.nSDTotalSpace;
				msg(s, SEP2P_MSG_FORMAT_SDCARD_RESP, result(true));
				break;
			case SEP2P_MSG_GET_REMOTE_REC_DAY_BY_MONTH_REQ: {
				int yyyymm = in.getInt(), mask = in.getInt(), ch = in.getInt();
				msg(s, SEP2P_MSG_GET_REMOTE_REC_DAY_BY_MONTH_RESP,
						MSG_GET_REMOTE_REC_DAY_BY_MONTH_RESP.pack(c.recordDays(yyyymm, mask, ch)));
				break;
			}
			case SEP2P_MSG_GET_REMOTE_REC_FILE_BY_DAY_REQ: {
				int day = in.getInt(), mask = in.getInt(), ch = in.getInt();
				if (day > 0 || s.pageFiles == null) { // a day starts over; -1 asks for the next page
					s.pageFiles = c.recordingsOf(day, mask, ch);
					s.pageNext = 0;
				}
				int to = Math.min(s.pageFiles.size(), s.pageNext + REC_FILES_PER_PAGE);
				List<StandInCamera.Recording> page = s.pageFiles.subList(s.pageNext, to);
				s.pageNext = to;
				msg(s, SEP2P_MSG_GET_REMOTE_REC_FILE_BY_DAY_RESP,
						MSG_GET_REMOTE_REC_FILE_BY_DAY_RESP.pack(page, to >= s.pageFiles.size()));
				break;
			}
			case SEP2P_MSG_START_PLAY_REC_FILE_REQ: {
				in.getInt(); // channel: a recording plays its own
				int seek = in.getInt();
				String path = Pack.str(Pack.in(d, 136).position(8), 128);
				StandInCamera.Recording r = c.recording(path);
				msg(s, SEP2P_MSG_START_PLAY_REC_FILE_RESP, result(r != null));
				if (r != null)
					play(s, r, seek);
				break;
			}
			case SEP2P_MSG_STOP_PLAY_REC_FILE_REQ:
				if (s.playback != null)
					s.playback.cancel(false);
				s.playback = null;
				msg(s, SEP2P_MSG_STOP_PLAY_REC_FILE_RESP, result(true));
				break;
			case SEP2P_MSG_GET_DEVICE_VERSION_REQ:
				msg(s, SEP2P_MSG_GET_DEVICE_VERSION_RESP, c.versionInfo());
				break;
			case SEP2P_MSG_RESTORE_FACTORY:
				c.restoreFactory();
				reboot(c);
				break;
			case SEP2P_MSG_REBOOT_DEVICE:
				reboot(c);
				break;
			}
		}
	}

	/** Body of reply 327: result (0 ok), operation, reason (1 name taken, 2 protected, 3 unknown user), uid at 16. */
	private static byte[] setUser(Session s, byte[] d) {
		java.nio.ByteBuffer in = Pack.in(d, 80);
		in.getInt();
		int op = in.getInt();
		String name = Pack.str(in, 32), pwd = Pack.str(in, 32);
		int role = in.getInt(), uid = in.getInt();
		List<USER_INFO> users = s.cam.users;
		int reason = 0;
		USER_INFO found = null;
		for (USER_INFO u : users)
			if (u.nUserID == uid)
				found = u;
		if (op == 1) {
			for (USER_INFO u : users)
				if (u.chUserName.equals(name))
					reason = 1;
			if (name.isEmpty())
				reason = 3;
			if (reason == 0) {
				uid = s.cam.nextUid++;
				users.add(new USER_INFO(name, pwd, role, uid));
			}
		} else if (found == null) {
			reason = 3;
		} else if (op == 2) {
			if (uid == StandInCamera.ADMIN_UID)
				reason = 2;
			else
				users.remove(found);
		} else if (op == 3) {
			for (USER_INFO u : users)
				if (u != found && u.chUserName.equals(name))
					reason = 1;
			if (reason == 0) {
				found.chUserName = name;
				found.chUserPwd = pwd;
				if (uid != StandInCamera.ADMIN_UID)
					found.nUserRoleID = role;
			}
		}
		byte[] r = new byte[20];
		r[0] = (byte) (reason == 0 ? 0 : 1);
		r[1] = (byte) op;
		r[2] = (byte) reason;
		Pack.out(4).putInt(uid).flip().get(r, 16, 4);
		return r;
	}

	private static void play(Session s, StandInCamera.Recording r, int seek) {
		if (s.playback != null)
			s.playback.cancel(false);
		final long[] pos = { Math.max(0, seek) * 1000L };
		final ScheduledFuture<?>[] self = new ScheduledFuture<?>[1];
		self[0] = s.playback = thread.scheduleAtFixedRate(() -> {
			boolean end;
			synchronized (SEP2P_AppSDK.class) {
				if (s.playback != self[0] || self[0] == null)
					return;
				end = pos[0] >= r.seconds * 1000L;
				if (end) {
					s.playback.cancel(false);
					s.playback = null;
				}
			}
			long ts = r.startMs + pos[0];
			if (end)
				frame(s, r.channel, new byte[0], ts, STREAM_HEAD.STREAM_PLAYBACK_END, 0);
			else
				frame(s, r.channel, s.cam.jpeg(r.channel, ts), ts, STREAM_HEAD.STREAM_PLAYBACK, 0);
			pos[0] += FRAME_MS;
		}, 0, FRAME_MS, TimeUnit.MILLISECONDS);
	}

	/** The camera restarts: its sessions are told 4 and closed; connecting times out until it is back. */
	private static void reboot(StandInCamera c) {
		c.rebooting = true;
		thread.schedule(() -> {
			c.rebooting = false;
		}, REBOOT_MS, TimeUnit.MILLISECONDS);
		for (Session s : new ArrayList<Session>(sessions.values())) {
			if (s.cam == c && s.status == CONNECT_STATUS_ONLINE) {
				stopStreams(s);
				status(s, CONNECT_STATUS_DISCONNECT);
			}
		}
	}

	private static void answerSearch() {
		for (StandInCamera c : StandInCamera.all().values()) {
			if (!c.joined || c.rebooting)
				continue;
			// The MAC is built from the DID's length and String.hashCode, so it stays the same for
			// a given DID from run to run, but it is not the camera's hardware address.
			String mac = String.format("00:5A:%02X:%02X:%02X:%02X", c.did.length(), c.did.hashCode() & 0xff,
					(c.did.hashCode() >> 8) & 0xff, (c.did.hashCode() >> 16) & 0xff);
			byte[] b = SEARCH_RESP.pack(c.did, mac);
			call(mSearch, b, b.length);
		}
	}

	private static boolean closeSession(String did) {
		Session s = sessions.remove(did);
		if (s == null)
			return false;
		stopStreams(s);
		return true;
	}

	private static void stopStreams(Session s) {
		for (ScheduledFuture<?> f : s.video.values())
			f.cancel(false);
		s.video.clear();
		if (s.playback != null)
			s.playback.cancel(false);
		s.playback = null;
	}

	private static void status(Session s, int status) {
		s.status = status;
		int role = s.user == null ? 0 : s.user.nUserRoleID;
		msg(s, SEP2P_MSG_CONNECT_STATUS, MSG_CONNECT_STATUS.pack(status, role));
	}

	private static void msg(Session s, int type, byte[] body) {
		thread.execute(() -> call(mMsg, s.did, type, body, body.length, 0));
	}

	private static void frame(Session s, int ch, byte[] payload, long ts, int streamType, int reso) {
		byte[] b = new byte[STREAM_HEAD.SIZE + payload.length];
		System.arraycopy(STREAM_HEAD.pack(StandInCamera.CODEC_MJPEG, payload.length, ts, ch, streamType, reso), 0, b,
				0, STREAM_HEAD.SIZE);
		System.arraycopy(payload, 0, b, STREAM_HEAD.SIZE, payload.length);
		call(mStream, s.did, b, b.length, ch);
	}

	private static byte[] result(boolean ok) {
		return new byte[] { (byte) (ok ? 0 : 1), 0, 0, 0 };
	}

	private static Method method(Object o, String name, Class<?>... types) {
		for (Class<?> k = o.getClass(); k != null; k = k.getSuperclass()) {
			try {
				Method m = k.getDeclaredMethod(name, types);
				m.setAccessible(true);
				return m;
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		}
		return null;
	}

	private static void call(Method m, Object... args) {
		Object ctx = callbackCtx;
		if (ctx == null || m == null)
			return;
		try {
			m.invoke(ctx, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
