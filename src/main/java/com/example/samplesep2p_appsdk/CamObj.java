package com.example.samplesep2p_appsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.p2p.MSG_CONNECT_STATUS;
import com.p2p.MSG_GET_CAMERA_PARAM_RESP;
import com.p2p.MSG_GET_DATETIME_RESP;
import com.p2p.MSG_GET_DEVICE_VERSION_RESP;
import com.p2p.MSG_GET_FTP_INFO_RESP;
import com.p2p.MSG_GET_MAIL_INFO_RESP;
import com.p2p.MSG_GET_REMOTE_REC_FILE_BY_DAY_RESP;
import com.p2p.MSG_GET_USER_INFO2_RESP;
import com.p2p.MSG_GET_WIFI_PARAM_RESP;
import com.p2p.SEP2P_AppSDK;
import com.p2p.STREAM_HEAD;
import com.p2p.USER_INFO;

import obvarex.p2pipcam.bean.RecFileInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One camera (or one channel of an NVR): its identity and state as the lists show it, its
 * connection through the P2P SDK, its requests, and the messages and frames that it hands to its
 * IAVListeners. Messages and stream data for its DID come from CallbackService while it is
 * connected.
 */
public class CamObj implements CallbackService.IMsg, CallbackService.IStream {
	public static int m_nScreenWidth = 0;
	public static int m_nScreenHeigh = 0;
	public static float m_fScreenWHScale = 0;

	// role ids of the camera's accounts (USER_INFO.getnUserRoleID())
	public static final int X_ROLE_ID_USER = 1; // viewer
	public static final int X_ROLE_ID_GUEST = 2; // operator
	public static final int X_ROLE_ID_ADMIN = 3;

	public static int checkSDStatu = 0;
	public static boolean IS_RUN = false;
	public static String SHARE_TOKEN = "share_token";

	public static final int VIDEO_CODEC_MJPEG = 1;
	private static final int STATUS_UNKNOWN = -1;

	private static boolean m_bAPIInited = false;

	private Context m_context;
	private long m_nDBId = -1;
	private String m_strName = "";
	private String m_strDID = "";
	private String m_strUser = "";
	private String m_strPwd = "";
	private int m_nDeviceType = 0;
	private int m_nMaxChannel = 1;
	private volatile int m_nStatus = STATUS_UNKNOWN;
	private int m_nMode = -1;
	private int m_nImnPushFuction = 0;
	private int m_nPushInfo = 0;
	private boolean m_bPushSelected = false;
	private int m_nVideoReso = 0;
	private boolean m_bSelected = false;
	private Bitmap m_bmp = null;
	private int m_nSumPic = 0;
	public boolean isChangeLUser = false;

	/** One channel object each for an NVR (createNVRObjList), at least 4. */
	public CamObj[] m_nvrChannelObj = null;
	private CamObj m_parent = null;
	private int m_nvr_nchannel = 0;

	private boolean m_bSession = false;
	private boolean m_bConnecting = false;
	private volatile boolean m_bStartVideo = false;
	private volatile boolean m_bPlayback = false;
	private int m_nCurRoleID = 0;
	private String m_strDevAdminName = "";
	private int m_nCurVideoCodecID = VIDEO_CODEC_MJPEG;
	private int m_nCurAudioCodecID = 0x102;
	private String m_strProductSeries = "";
	private String m_strFwVer = "", m_strP2pAppVer = "", m_strP2pAPIVer = "", m_strBuildTime = "";
	private int m_nDelAdd = 0;
	private byte[] m_abyAVParam = new byte[8];
	private final ArrayList<RecFileInfo> m_listRecFile = new ArrayList<RecFileInfo>();
	private volatile boolean m_bRecListNew = false;

	private final CopyOnWriteArrayList<IAVListener> m_listAVListener = new CopyOnWriteArrayList<IAVListener>();

	public CamObj(Context context) {
		m_context = context;
	}

	// ---------------------------------------------------------------- SDK and LAN search

	/** Starts the SDK once; a second call does nothing. */
	public static synchronized int initAPI(String packageName) {
		if (m_bAPIInited)
			return 0;
		int nRet = SEP2P_AppSDK.SEP2P_Initialize(packageName);
		m_bAPIInited = nRet >= 0;
		return nRet;
	}

	/** Stops the SDK; a second call does nothing. */
	public static synchronized int deinitAPI() {
		if (!m_bAPIInited)
			return 0;
		m_bAPIInited = false;
		return SEP2P_AppSDK.SEP2P_DeInitialize();
	}

	/** Answers reach CallbackService.onLANSearchCallback as SEARCH_RESP bytes. */
	public static int startSearchInLAN() {
		return SEP2P_AppSDK.SEP2P_StartSearch();
	}

	public static int stopSearchInLAN() {
		return SEP2P_AppSDK.SEP2P_StopSearch();
	}

	// ---------------------------------------------------------------- connection

	/**
	 * Connects with the DID, user and password. Does nothing while a connection is under way or
	 * online; after a failed status (3, 4, 5, 6, 7, 8, 10) it connects again. The status messages
	 * (256) follow.
	 */
	public int connectDev() {
		if (m_parent != null)
			return m_parent.connectDev();
		synchronized (this) {
			if (m_bConnecting || (m_bSession && m_nStatus == 11))
				return 0;
			m_bConnecting = true;
			m_bSession = true;
		}
		CallbackService.regIMsg(this);
		CallbackService.regIStream(this);
		int nRet = m_bAPIInited ? SEP2P_AppSDK.SEP2P_Connect(m_strDID, m_strUser, m_strPwd) : -1;
		if (nRet < 0)
			closeSession();
		return nRet;
	}

	/** Closes the connection; also safe after deinitAPI or without a connection. */
	public int disconnectDev() {
		if (m_parent != null)
			return m_parent.disconnectDev();
		if (!closeSession())
			return 0;
		// status 5 and 8 stay shown; an open or pending connection is now disconnected
		if (m_nStatus == 11 || m_nStatus == 0 || m_nStatus == 2)
			m_nStatus = 4;
		return m_bAPIInited ? SEP2P_AppSDK.SEP2P_Disconnect(m_strDID) : 0;
	}

	private boolean closeSession() {
		synchronized (this) {
			if (!m_bSession)
				return false;
			m_bSession = false;
			m_bConnecting = false;
		}
		CallbackService.unregIMsg(this);
		CallbackService.unregIStream(this);
		setVideoStopped();
		m_bPlayback = false;
		return true;
	}

	public boolean isConnected() {
		return getStatus() == 11;
	}

	// ---------------------------------------------------------------- listeners

	/** A listener registered twice is held once. */
	public void regAVListener(IAVListener listener) {
		if (listener != null)
			m_listAVListener.addIfAbsent(listener);
	}

	public void unregAVListener(IAVListener listener) {
		m_listAVListener.remove(listener);
	}

	// ---------------------------------------------------------------- video

	/**
	 * Asks for live video of a channel (0 for a camera, the channel for an NVR channel object).
	 * Frames come to the listeners as updateFrameInfo and updateBmpFrame (the views attached to
	 * this object listen too).
	 */
	public int startVideo(int codecId, int reso, int channel) {
		int nRet = send(SEP2P_AppSDK.SEP2P_MSG_START_VIDEO, ints(codecId, reso, channel));
		if (nRet >= 0)
			m_bStartVideo = true;
		return nRet;
	}

	public int stopVideo(int channel) {
		m_bStartVideo = false;
		return send(SEP2P_AppSDK.SEP2P_MSG_STOP_VIDEO, ints(channel));
	}

	public boolean isStartVideo() {
		return m_bStartVideo;
	}

	public boolean isMJpegVideo() {
		return getm_nCurVideoCodecID() == VIDEO_CODEC_MJPEG;
	}

	public int getm_nCurVideoCodecID() {
		return m_parent != null ? m_parent.getm_nCurVideoCodecID() : m_nCurVideoCodecID;
	}

	public int getm_nCurAudioCodecID() {
		return m_parent != null ? m_parent.getm_nCurAudioCodecID() : m_nCurAudioCodecID;
	}

	/** Per stream the resolution index (0 120P .. 7 1296P) the camera reported; [1] = sub stream. */
	public byte[] getAVcharmeter() {
		return m_parent != null ? m_parent.getAVcharmeter() : m_abyAVParam;
	}

	// ---------------------------------------------------------------- NVR channels

	/** One channel object per channel (at least 4), sharing this NVR's DID and connection. */
	public void createNVRObjList() {
		int n = Math.max(4, m_nMaxChannel);
		CamObj[] arr = new CamObj[n];
		for (int i = 0; i < n; i++) {
			CamObj ch = new CamObj(m_context);
			ch.m_parent = this;
			ch.m_nvr_nchannel = i;
			ch.m_nDBId = m_nDBId;
			ch.m_strName = m_strName;
			ch.m_strDID = m_strDID;
			ch.m_strUser = m_strUser;
			ch.m_strPwd = m_strPwd;
			ch.m_nDeviceType = m_nDeviceType;
			arr[i] = ch;
		}
		m_nvrChannelObj = arr;
	}

	public int getM_nvr_nchannel() {
		return m_nvr_nchannel;
	}

	public int getNVRMaxChannelNum() {
		return m_nMaxChannel;
	}

	// ---------------------------------------------------------------- parameters

	/** Reply 289 (MSG_GET_CAMERA_PARAM_RESP). */
	public int getCameraParam() {
		return send(SEP2P_AppSDK.SEP2P_MSG_GET_CAMERA_PARAM_REQ, null);
	}

	/** Sets the values named by the mask (0x0400 mic volume, 0x0800 speaker volume); reply 291. */
	public int setCameraParam(int nResolution, int nBright, int nContrast, int nHue, int nSaturation, int nFlip,
			int nFramerate, int nOSD, int nMICVolume, int nSPKVolume, int nBitMaskToSet) {
		MSG_GET_CAMERA_PARAM_RESP p = new MSG_GET_CAMERA_PARAM_RESP();
		p.setValues(nResolution, nBright, nContrast, nHue, nSaturation, nFlip, nFramerate, nOSD, nMICVolume,
				nSPKVolume, nBitMaskToSet);
		return send(SEP2P_AppSDK.SEP2P_MSG_SET_CAMERA_PARAM_REQ, p.getBytes());
	}

	/** Sets the OSD flags and name (mask 0x20); reply 291. */
	public int setOSDCameraParam(int nResolution, int nBright, int nContrast, int nHue, int nSaturation, int nFlip,
			int nFramerate, int nBitMaskToSet, int bOSDName, int bOSDTime, int bOSDTempHumi, String strOSDName) {
		MSG_GET_CAMERA_PARAM_RESP p = new MSG_GET_CAMERA_PARAM_RESP();
		p.setValues(nResolution, nBright, nContrast, nHue, nSaturation, nFlip, nFramerate, 0, 0, 0, nBitMaskToSet);
		p.setOSD(bOSDName, bOSDTime, bOSDTempHumi, strOSDName);
		return send(SEP2P_AppSDK.SEP2P_MSG_SET_CAMERA_PARAM_REQ, p.getBytes());
	}

	/** 0 = the camera restarts (its connection then reports 4). */
	public int setRebootDevice() {
		return send(SEP2P_AppSDK.SEP2P_MSG_REBOOT_DEVICE, null);
	}

	/** 0 = the camera goes back to its factory settings and restarts. */
	public int setRestoreFactory() {
		return send(SEP2P_AppSDK.SEP2P_MSG_RESTORE_FACTORY, null);
	}

	/** Reply 385 (MSG_GET_ALARM_INFO_RESP.setData). */
	public int getAlarmInfo() {
		return send(SEP2P_AppSDK.SEP2P_MSG_GET_ALARM_INFO_REQ, null);
	}

	/** The edited MSG_GET_ALARM_INFO_RESP.getBytes(); reply 387. */
	public int setAlarmInfo_new(byte[] alarmInfo) {
		return send(SEP2P_AppSDK.SEP2P_MSG_SET_ALARM_INFO_REQ, alarmInfo);
	}

	/** Reply 353 (MSG_GET_FTP_INFO_RESP). */
	public int getFTPInfo() {
		return send(SEP2P_AppSDK.SEP2P_MSG_GET_FTP_INFO_REQ, null);
	}

	/** Reply 355. */
	public int setFTPInfo(String svr, String user, String pwd, String dir, int port, int mode, int interval) {
		return send(SEP2P_AppSDK.SEP2P_MSG_SET_FTP_INFO_REQ,
				new MSG_GET_FTP_INFO_RESP(svr, user, pwd, dir, port, mode, interval).getBytes());
	}

	/** Reply 401 (MSG_GET_SDCARD_REC_PARAM_RESP). */
	public int getSDCardInfo() {
		return send(SEP2P_AppSDK.SEP2P_MSG_GET_SDCARD_REC_PARAM_REQ, null);
	}

	/** Cover when full (0/1), record length 2-15 s, recording on (0/1), channel; reply 403. */
	public int setSDcardInfo(int bCover, int nTimeLen, int bRecord, int nChannel) {
		return send(SEP2P_AppSDK.SEP2P_MSG_SET_SDCARD_REC_PARAM_REQ, ints(bCover, nTimeLen, bRecord, nChannel));
	}

	/** Erases the card (and its recordings); reply 0x195. */
	public int formatSDcard() {
		return send(SEP2P_AppSDK.SEP2P_MSG_FORMAT_SDCARD_REQ, null);
	}

	/** Reply 325 (MSG_GET_USER_INFO2_RESP). */
	public int getUserInfo2() {
		return send(SEP2P_AppSDK.SEP2P_MSG_GET_USER_INFO2_REQ, null);
	}

	/** nOp 1 add, 2 delete, 3 edit (by nUserID); reply 327: byte 0 result (0 ok), user id at 16. */
	public int setUserInfo2(int nType, int nOp, String strUser, String strPwd, int nRoleID, int nUserID) {
		ByteBuffer b = ByteBuffer.allocate(80).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(nType).putInt(nOp);
		putStr(b, strUser, 32);
		putStr(b, strPwd, 32);
		b.putInt(nRoleID).putInt(nUserID);
		return send(SEP2P_AppSDK.SEP2P_MSG_SET_USER_INFO2_REQ, b.array());
	}

	/** 1 when the camera lets users be added and deleted (from the device information). */
	public int getnDelAdd() {
		return m_nDelAdd;
	}

	/** Asks for the account list; the admin's name is kept (getDevAdminName reply 325). */
	public int getDevAdminName() {
		return getUserInfo2();
	}

	/** True when the logged-in account is an administrator. */
	public boolean isAdmin() {
		return m_nCurRoleID == X_ROLE_ID_ADMIN;
	}

	/** Asks for the device information (asked for by itself after each login). */
	public int getVersionInfo() {
		return send(SEP2P_AppSDK.SEP2P_MSG_GET_DEVICE_VERSION_REQ, null);
	}

	public String getFWDdnsAppVer() {
		return m_strFwVer;
	}

	public String getP2pAppVer() {
		return m_strP2pAppVer;
	}

	public String getP2pAPIVer() {
		return m_strP2pAPIVer;
	}

	public String getP2pAppBuildTime() {
		return m_strBuildTime;
	}

	/** "L", "M1", "M2", "X1", "X2", or "" until the device information arrived. */
	public String getProductSeriesStr() {
		return m_parent != null ? m_parent.getProductSeriesStr() : m_strProductSeries;
	}

	/** The series letter as a number ('L' = 76), 0 until known. */
	public int getProductSeriesInt() {
		String s = getProductSeriesStr();
		return s.length() > 0 ? s.charAt(0) : 0;
	}

	/** Reply 0x171 (MSG_GET_MAIL_INFO_RESP). */
	public int getMailParam() {
		return send(SEP2P_AppSDK.SEP2P_MSG_GET_MAIL_INFO_REQ, null);
	}

	/** nSSL 0 none, 1 SSL, 2 TLS; reply 0x173 (data[0]==0 ok). */
	public int setMailParam(String strSMTPSvr, int nSMTPPort, int nSSL, String strUser, String strPwd,
			String strSender, String strReceiver1, String strReceiver2, String strReceiver3, String strReceiver4) {
		return send(SEP2P_AppSDK.SEP2P_MSG_SET_MAIL_INFO_REQ, new MSG_GET_MAIL_INFO_RESP(strSMTPSvr, nSMTPPort, nSSL,
				strUser, strPwd, strSender, strReceiver1, strReceiver2, strReceiver3, strReceiver4).getBytes());
	}

	/** Reply 0x131 (MSG_GET_WIFI_PARAM_RESP). */
	public int getWifiParam() {
		return send(SEP2P_AppSDK.SEP2P_MSG_GET_WIFI_PARAM_REQ, null);
	}

	/** The camera scans; reply 0x135 (MSG_GET_WIFI_LIST_RESP). */
	public int scanWifiList() {
		return send(SEP2P_AppSDK.SEP2P_MSG_GET_WIFI_LIST_REQ, null);
	}

	/** nSecurity 0 none, 1 WEP, 2 WPA-PSK, 3 WPA2-PSK; reply 0x133 (data[0]==0 ok). */
	public int setWifiParam(String strSSID, int nSecurity, String strPwd, int nChannel) {
		return send(SEP2P_AppSDK.SEP2P_MSG_SET_WIFI_PARAM_REQ,
				new MSG_GET_WIFI_PARAM_RESP(strSSID, nSecurity, strPwd, nChannel).getBytes());
	}

	/** Reply 0x151 (MSG_GET_DATETIME_RESP). */
	public int getDateTimeParam() {
		return send(SEP2P_AppSDK.SEP2P_MSG_GET_DATETIME_REQ, null);
	}

	/**
	 * nDevTime seconds since 1970 UTC (e.g. the phone's System.currentTimeMillis()/1000; 0 keeps the
	 * camera's clock), time zone in seconds east of UTC, NTP on (1/0) and server; reply 0x153.
	 */
	public int setDateTimeParam(long nDevTime, int nTimeZone, int bEnableNTP, String strNTPServer) {
		return send(SEP2P_AppSDK.SEP2P_MSG_SET_DATETIME_REQ,
				new MSG_GET_DATETIME_RESP(nDevTime, nTimeZone, bEnableNTP, strNTPServer).getBytes());
	}

	// ---------------------------------------------------------------- SD-card recordings

	/** Days with recordings of type nType (1 plan, 2 alarm, 3 all) in yyyymm; reply 423. */
	public int getRemote_rec_day_by_yyyymm(int yyyymm, int nType) {
		return send(SEP2P_AppSDK.SEP2P_MSG_GET_REMOTE_REC_DAY_BY_MONTH_REQ, ints(yyyymm, nType, recChannel()));
	}

	/** An NVR channel object asks for its own channel's recordings; the NVR itself or an IPC for all (-1). */
	private int recChannel() {
		return m_parent != null ? m_nvr_nchannel : -1;
	}

	/**
	 * One page of the recordings of a day (yyyymmdd; -1 = next page); with bFirstPage the reply
	 * replaces getRecFileInfoList(). Each page is added and reported as 425; after the last page 425
	 * comes with dataLen -1. The replies of an NVR channel object come to the NVR's object and list.
	 */
	public int getRemote_rec_file_by_yyyymmdd(int yyyymmdd, int nType, boolean bFirstPage) {
		if (bFirstPage)
			(m_parent != null ? m_parent : this).m_bRecListNew = true;
		return send(SEP2P_AppSDK.SEP2P_MSG_GET_REMOTE_REC_FILE_BY_DAY_REQ, ints(yyyymmdd, nType, recChannel()));
	}

	public ArrayList<RecFileInfo> getRecFileInfoList() {
		return m_parent != null ? m_parent.m_listRecFile : m_listRecFile;
	}

	/**
	 * Plays a recording from nSeekSec; frames come as updateBmpFrame with updateFrameTimestamp
	 * (userCustom 2), the end as updateFrameTimestamp with userCustom 0. Negative = not sent.
	 */
	public int startPlayback(int nChannel, int nSeekSec, String strFilePath) {
		ByteBuffer b = ByteBuffer.allocate(136).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(nChannel).putInt(nSeekSec);
		putStr(b, strFilePath, 128);
		int nRet = send(SEP2P_AppSDK.SEP2P_MSG_START_PLAY_REC_FILE_REQ, b.array());
		m_bPlayback = nRet >= 0;
		return nRet;
	}

	public int stopPlayback(String strFilePath) {
		m_bPlayback = false;
		ByteBuffer b = ByteBuffer.allocate(128);
		putStr(b, strFilePath, 128);
		return send(SEP2P_AppSDK.SEP2P_MSG_STOP_PLAY_REC_FILE_REQ, b.array());
	}

	// ---------------------------------------------------------------- from CallbackService

	@Override
	public void onMsg(String did, int type, byte[] data, int len, int ix) {
		if (did == null || !did.equals(m_strDID))
			return;
		switch (type) {
		case SEP2P_AppSDK.SEP2P_MSG_CONNECT_STATUS: {
			MSG_CONNECT_STATUS st = new MSG_CONNECT_STATUS(data);
			// the status is set before the listeners hear of it: they read getStatus()
			m_nStatus = st.getConnectStatus();
			if (m_nStatus != 0 && m_nStatus != 2) {
				synchronized (this) {
					m_bConnecting = false;
				}
			}
			if (m_nStatus == 11) {
				m_nCurRoleID = st.getnCurRoleID();
				getVersionInfo();
				send(SEP2P_AppSDK.SEP2P_MSG_SNAP_PICTURE_REQ, ints(0));
			} else {
				setVideoStopped();
				m_bPlayback = false;
			}
			notifyMsg(type, data, len, ix);
			break;
		}
		case SEP2P_AppSDK.SEP2P_MSG_GET_DEVICE_VERSION_RESP: {
			MSG_GET_DEVICE_VERSION_RESP v = new MSG_GET_DEVICE_VERSION_RESP(data);
			m_strFwVer = v.getChFwVer();
			m_strP2pAppVer = v.getChP2pAppVer();
			m_strP2pAPIVer = v.getChP2pAPIVer();
			m_strBuildTime = v.getChBuildTime();
			m_strProductSeries = v.getChProductSeries();
			m_nCurVideoCodecID = v.getnVideoCodecID();
			m_nCurAudioCodecID = v.getnAudioCodecID();
			m_nDelAdd = v.getbDelAdd();
			m_nImnPushFuction = v.getnPushFunction();
			m_abyAVParam = v.getAbyAVParam();
			// every add path passes type 0: the device tells that it is an NVR, and its channels are made once
			if (v.getnDeviceType() == 1 && m_nvrChannelObj == null) {
				m_nDeviceType = 1;
				m_nMaxChannel = v.getnMaxChannel();
				createNVRObjList();
			}
			break;
		}
		case SEP2P_AppSDK.SEP2P_MSG_GET_USER_INFO2_RESP: {
			for (USER_INFO u : new MSG_GET_USER_INFO2_RESP(data).getArrUserInfo()) {
				if (u.getnUserRoleID() == X_ROLE_ID_ADMIN) {
					m_strDevAdminName = u.getUserName();
					break;
				}
			}
			break;
		}
		case SEP2P_AppSDK.SEP2P_MSG_GET_REMOTE_REC_FILE_BY_DAY_RESP: {
			MSG_GET_REMOTE_REC_FILE_BY_DAY_RESP page = new MSG_GET_REMOTE_REC_FILE_BY_DAY_RESP(data);
			synchronized (m_listRecFile) {
				// a first page replaces the list when it arrives, so the rows shown stay valid until then
				if (m_bRecListNew)
					m_listRecFile.clear();
				m_bRecListNew = false;
				for (int i = 0; i < page.getnFileNum(); i++)
					m_listRecFile.add(new RecFileInfo(page.getChFilePath(i), page.getnTimeLen_sec(i)));
			}
			notifyMsg(type, data, len, ix);
			if (page.isEnd())
				notifyMsg(type, data, -1, ix);
			break;
		}
		case SEP2P_AppSDK.SEP2P_MSG_SNAP_PICTURE_RESP:
		case SEP2P_AppSDK.SEP2P_MSG_GET_REMOTE_REC_DAY_BY_MONTH_RESP:
		case SEP2P_AppSDK.SEP2P_MSG_START_PLAY_REC_FILE_RESP:
		case SEP2P_AppSDK.SEP2P_MSG_STOP_PLAY_REC_FILE_RESP:
			notifyMsg(type, data, len, ix);
			break;
		default:
			break;
		}
	}

	@Override
	public void onStream(String did, byte[] data, int len, int ix) {
		if (did == null || !did.equals(m_strDID) || data == null || len < STREAM_HEAD.SIZE)
			return;
		STREAM_HEAD head = new STREAM_HEAD();
		head.setData(data);
		if (head.getnStreamType() != STREAM_HEAD.STREAM_LIVE) {
			onPlaybackFrame(head, data, len);
			return;
		}
		CamObj target = this;
		if (m_nvrChannelObj != null && ix >= 0 && ix < m_nvrChannelObj.length)
			target = m_nvrChannelObj[ix];
		if (target.m_bStartVideo)
			target.onFrame(head, data, len, 1);
	}

	private void onPlaybackFrame(STREAM_HEAD head, byte[] data, int len) {
		if (!m_bPlayback)
			return;
		if (head.getnStreamType() == STREAM_HEAD.STREAM_PLAYBACK_END) {
			m_bPlayback = false;
			for (IAVListener l : m_listAVListener)
				l.updateFrameTimestamp(this, head.getTimestamp() / 1000, head.getTimestamp() % 1000, 0);
			return;
		}
		onFrame(head, data, len, 2);
	}

	/** An MJPEG frame becomes a Bitmap for the listeners (and the views attached to this object). */
	private void onFrame(STREAM_HEAD head, byte[] data, int len, int userCustom) {
		if (m_listAVListener.isEmpty() || head.getCodecID() != VIDEO_CODEC_MJPEG)
			return;
		int nDataLen = Math.min(head.getStreamDataLen(), len - STREAM_HEAD.SIZE);
		byte[] jpeg = new byte[nDataLen];
		System.arraycopy(data, STREAM_HEAD.SIZE, jpeg, 0, nDataLen);
		Bitmap bmp = null;
		try {
			bmp = BitmapFactory.decodeByteArray(jpeg, 0, nDataLen);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bmp == null)
			return;
		long ts = head.getTimestamp();
		for (IAVListener l : m_listAVListener) {
			l.updateBmpFrame(this, jpeg, bmp);
			l.updateFrameTimestamp(this, ts / 1000, ts % 1000, userCustom);
			l.updateFrameInfo(this, bmp.getWidth(), bmp.getHeight());
		}
	}

	private void notifyMsg(int type, byte[] data, int len, int param) {
		for (IAVListener l : m_listAVListener)
			l.updateMsg(this, type, data, len, param);
	}

	private void setVideoStopped() {
		m_bStartVideo = false;
		CamObj[] arr = m_nvrChannelObj;
		if (arr != null)
			for (CamObj ch : arr)
				ch.m_bStartVideo = false;
	}

	private int send(int type, byte[] body) {
		if (m_parent != null)
			return m_parent.send(type, body);
		if (!m_bAPIInited)
			return -1;
		return SEP2P_AppSDK.SEP2P_SendMsg(m_strDID, type, body, body == null ? 0 : body.length);
	}

	private static byte[] ints(int... v) {
		ByteBuffer b = ByteBuffer.allocate(4 * v.length).order(ByteOrder.LITTLE_ENDIAN);
		for (int x : v)
			b.putInt(x);
		return b.array();
	}

	private static void putStr(ByteBuffer b, String s, int len) {
		byte[] f = new byte[len];
		if (s != null) {
			byte[] u = s.getBytes(StandardCharsets.UTF_8);
			System.arraycopy(u, 0, f, 0, Math.min(u.length, len - 1));
		}
		b.put(f);
	}

	// ---------------------------------------------------------------- identity and list state

	public void setDBId(long id) {
		m_nDBId = id;
	}

	public long getDBId() {
		return m_nDBId;
	}

	public void setName(String name) {
		m_strName = name;
	}

	public String getName() {
		return m_parent != null ? m_parent.getName() : m_strName;
	}

	public void setDid(String did) {
		m_strDID = did;
	}

	public String getDid() {
		return m_parent != null ? m_parent.getDid() : m_strDID;
	}

	public void setUser(String user) {
		m_strUser = user;
	}

	public String getUser() {
		return m_strUser;
	}

	public void setPwd(String pwd) {
		m_strPwd = pwd;
	}

	public String getPwd() {
		return m_strPwd;
	}

	/** 0 IPC, 1 NVR. */
	public void setM_nDeviceType(int type) {
		m_nDeviceType = type;
	}

	public int getM_nDeviceType() {
		return m_nDeviceType;
	}

	public void setnMaxChannel(int n) {
		m_nMaxChannel = n;
	}

	public int getnMaxChannel() {
		return m_nMaxChannel;
	}

	/** 0/2 connecting, 3 failed, 4 disconnected, 5 invalid id, 6 offline, 7 timeout, 8 wrong user/password, 10 too many users, 11 online. */
	public void setStatus(int status) {
		m_nStatus = status;
	}

	public int getStatus() {
		return m_parent != null ? m_parent.getStatus() : m_nStatus;
	}

	public void setMode(int mode) {
		m_nMode = mode;
	}

	public int getMode() {
		return m_nMode;
	}

	public void setImnPushFuction(int n) {
		m_nImnPushFuction = n;
	}

	public int getImnPushFuction() {
		return m_nImnPushFuction;
	}

	public void set_push_info(int n) {
		m_nPushInfo = n;
	}

	public void setbPushSelected(boolean b) {
		m_bPushSelected = b;
	}

	public void setnVideoReso(int n) {
		m_nVideoReso = n;
	}

	public void setSelected(boolean b) {
		m_bSelected = b;
	}

	public boolean isSelected() {
		return m_bSelected;
	}

	public void setBmp(Bitmap bmp) {
		m_bmp = bmp;
	}

	public Bitmap getBmp() {
		return m_bmp;
	}

	public void setSumPic(int n) {
		m_nSumPic = n;
	}

	public int getSumPic() {
		return m_nSumPic;
	}
}
