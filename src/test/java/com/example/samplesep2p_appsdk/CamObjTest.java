/*
 * Tests CamObj end to end through the P2P SDK and CallbackService under Robolectric. It covers
 * connecting, status codes and reconnects, live video, setting and getting parameters, LAN search,
 * listener registration, and NVR channels with recording lists and playback. Replies come on
 * another thread in real time, so each check polls with waitFor or waits with the real-time sleep.
 * setUp initialises the API and the callback service before each test. Each test opens cameras
 * through open, so tearDown can disconnect them before calling StandIn_Reset.
 */
package com.example.samplesep2p_appsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.p2p.MSG_CONNECT_STATUS;
import com.p2p.MSG_GET_FTP_INFO_RESP;
import com.p2p.MSG_GET_REMOTE_REC_DAY_BY_MONTH_RESP;
import com.p2p.SEARCH_RESP;
import com.p2p.SEP2P_AppSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

/** CamObj over the stand-in P2P SDK, with CallbackService between them as in the app. */
@RunWith(RobolectricTestRunner.class)
public class CamObjTest {
	static final String IPC = "DEMO-000101-AAAAA", NVR = "DEMO-000201-CCCCC";

	/** Records what a screen would hear; statusSeen = getStatus() at the moment 256 arrived. */
	static class Listener implements IAVListener {
		/**
		 * Synchronized lists, because the SDK thread appends while the test thread reads; count
		 * and last lock a list for their compound reads.
		 */
		final List<Integer> msgs = Collections.synchronizedList(new ArrayList<Integer>());
		final List<Integer> statusSeen = Collections.synchronizedList(new ArrayList<Integer>());
		final List<Integer> fileListLens = Collections.synchronizedList(new ArrayList<Integer>());
		final List<Integer> timestampKinds = Collections.synchronizedList(new ArrayList<Integer>());
		/**
		 * volatile so values written on the callback thread are visible to the polling test
		 * thread.
		 */
		volatile String days;
		volatile int frames;
		volatile int snapshotLen;
		volatile boolean statusLate;

		public void updateFrameInfo(Object cam, int w, int h) {
			frames++;
		}

		public void updateFrameTimestamp(Object cam, long sec, long ms, int userCustom) {
			timestampKinds.add(userCustom);
		}

		public void updateBmpFrame(Object cam, byte[] jpeg, Bitmap bmp) {
		}

		public void updateMsg(Object cam, int type, byte[] data, int len, int param) {
			msgs.add(type);
			if (type == 256) {
				// Compares the status inside the message with getStatus at delivery; statusLate
				// becomes true if the camera object had not yet taken the new status when
				// listeners heard it.
				statusLate |= new MSG_CONNECT_STATUS(data).getConnectStatus() != ((CamObj) cam).getStatus();
				statusSeen.add(((CamObj) cam).getStatus());
			} else if (type == 297) {
				snapshotLen = len;
			} else if (type == 423) {
				days = new MSG_GET_REMOTE_REC_DAY_BY_MONTH_RESP(data).getnChDay();
			} else if (type == 425) {
				fileListLens.add(len);
			}
		}

		int count(int type) {
			synchronized (msgs) {
				return Collections.frequency(msgs, type);
			}
		}
	}

	/** The SDK answers on its own thread in real time (SystemClock.sleep only moves Robolectric's clock). */
	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static void waitFor(BooleanSupplier done) {
		// Polls up to 250 times at 20 ms, about 5 s, then asserts once more so a success on the
		// last moment still passes.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++)
			sleep(20);
		assertTrue("timed out", done.getAsBoolean());
	}

	static CamObj cam(String did, String user, String pwd) {
		CamObj c = new CamObj(RuntimeEnvironment.getApplication());
		c.setDid(did);
		c.setUser(user);
		c.setPwd(pwd);
		return c;
	}

	/** Connects and waits for the first status after "connecting". */
	static int connect(CamObj c, Listener l) {
		c.regAVListener(l);
		// Counting from the current size lets one listener be reused for several connects.
		int before = l.statusSeen.size();
		c.connectDev();
		// Waits for a new status that is not 0, skipping the connecting report, so the value
		// returned is the outcome.
		waitFor(() -> l.statusSeen.size() > before && last(l.statusSeen) != 0);
		return c.getStatus();
	}

	static int last(List<Integer> l) {
		synchronized (l) {
			return l.get(l.size() - 1);
		}
	}

	final List<CamObj> opened = new ArrayList<CamObj>();

	@Before
	public void setUp() {
		CamObj.initAPI("obvarex.p2pwificam.client");
		// Builds the service and runs its onCreate before any camera connects.
		Robolectric.setupService(CallbackService.class);
	}

	@After
	public void tearDown() {
		// Disconnects before the reset, so that no callback from one test reaches the next.
		for (CamObj c : opened)
			c.disconnectDev();
		SEP2P_AppSDK.StandIn_Reset();
	}

	CamObj open(String did, String user, String pwd) {
		CamObj c = cam(did, user, pwd);
		opened.add(c);
		return c;
	}

	@Test
	public void connectingShowsOnlineWithSnapshotAndLiveFrames() {
		CamObj c = open(IPC, "admin", "123456");
		Listener l = new Listener();
		// 11 is the online status the other tests wait for.
		assertEquals(11, connect(c, l));
		assertEquals(Integer.valueOf(0), l.statusSeen.get(0)); // connecting came first
		assertFalse("status set before the listeners hear it", l.statusLate);
		waitFor(() -> l.snapshotLen > 0 && c.getProductSeriesStr().equals("M1"));
		assertTrue(c.isAdmin() && c.isMJpegVideo());

		c.startVideo(c.getm_nCurVideoCodecID(), 2, 0);
		waitFor(() -> l.frames >= 2);
		c.stopVideo(0);
		// The pause lets frames already in flight arrive before counting; after that the count
		// must stay the same for another 600 ms.
		sleep(300);
		int n = l.frames;
		sleep(600);
		assertEquals("no frames after stopVideo", n, l.frames);
	}

	@Test
	public void parameterSetThenGetReturnsWhatWasSet() {
		CamObj c = open(IPC, "admin", "123456");
		assertEquals(11, connect(c, new Listener()));
		List<Object[]> replies = Collections.synchronizedList(new ArrayList<Object[]>());
		// Listens alongside the camera's own listeners. 355 is the set reply, whose first byte 0
		// means accepted; 353 is the get reply, parsed as FTP info.
		CallbackService.IMsg m = (did, type, data, len, ix) -> {
			if (did.equals(IPC) && (type == 353 || type == 355))
				replies.add(new Object[] { type, data });
		};
		CallbackService.regIMsg(m);
		try {
			assertTrue(c.setFTPInfo("ftp.example.org", "cam", "pw", "/up", 2121, 1, 5) >= 0);
			waitFor(() -> replies.size() == 1);
			assertEquals(355, replies.get(0)[0]);
			assertEquals(0, ((byte[]) replies.get(0)[1])[0]);
			c.getFTPInfo();
			waitFor(() -> replies.size() == 2);
			MSG_GET_FTP_INFO_RESP ftp = new MSG_GET_FTP_INFO_RESP((byte[]) replies.get(1)[1]);
			assertEquals("ftp.example.org", ftp.getFTPSvr());
			assertEquals("/up", ftp.getDir());
			assertEquals(2121, ftp.getnPort());
			assertEquals(1, ftp.getnMode());
		} finally {
			// Unregistered in finally so later tests do not receive these replies even after a
			// failed assertion.
			CallbackService.unregIMsg(m);
		}
	}

	@Test
	public void lanSearchReportsCamerasOnTheNetworkOnly() {
		Set<String> found = Collections.synchronizedSet(new TreeSet<String>());
		// A set, so a camera that answers many times counts once.
		CallbackService.setLANSearchInterface((data, len) -> found.add(new SEARCH_RESP(data).getDID()));
		try {
			CamObj.startSearchInLAN();
			waitFor(() -> found.size() >= 3);
			assertFalse("not joined yet", found.contains("DEMO-000301-DDDDD"));
			// The DDDDD camera answers only after StandIn_JoinWiFi, which returns its id, puts it
			// on the network.
			assertEquals("DEMO-000301-DDDDD", SEP2P_AppSDK.StandIn_JoinWiFi(null, "HomeNet", "pw123456"));
			waitFor(() -> found.contains("DEMO-000301-DDDDD"));
			CamObj.stopSearchInLAN();
		} finally {
			CallbackService.setLANSearchInterface(null);
		}
	}

	@Test
	public void statusMappingAndReconnectPolicy() {
		Listener l = new Listener();
		// An unknown id ends in 5 and the empty-password camera in 6; they share one listener
		// because connect counts from its current size.
		assertEquals(5, connect(open("DEMO-999999-ZZZZZ", "admin", "123456"), l));
		assertEquals(6, connect(open("DEMO-000301-DDDDD", "admin", ""), l));

		// a second connectDev while connecting does nothing: one "connecting", one result
		CamObj c = open(IPC, "admin", "wrong");
		c.regAVListener(l);
		int heard = l.statusSeen.size();
		// This connectDev and the one inside connect make two calls, yet only two new statuses may
		// follow: connecting and the result.
		c.connectDev();
		assertEquals(8, connect(c, l));
		sleep(300);
		assertEquals(2, l.statusSeen.size() - heard);
		// the app disconnects on 8: the status stays 8; a new connect with the right password goes online
		c.disconnectDev();
		assertEquals(8, c.getStatus());
		c.setPwd("123456");
		assertEquals(11, connect(c, l));
		// online: connectDev does nothing
		heard = l.statusSeen.size();
		c.connectDev();
		sleep(300);
		assertEquals(heard, l.statusSeen.size());
		// after a failed status (here 4: the camera reboots) connectDev connects again (7 while it restarts)
		assertEquals(0, c.setRebootDevice());
		waitFor(() -> last(l.statusSeen) == 4);
		assertEquals(7, connect(c, l));
		// Gives the restarting camera time before the reconnect that is expected to reach online.
		sleep(3000);
		assertEquals(11, connect(c, l));
		// disconnecting an online camera shows 4 and is tolerated twice and after deinitAPI
		c.disconnectDev();
		assertEquals(4, c.getStatus());
		// deinitAPI twice and a disconnect after it must not throw; getCameraParam then fails with
		// a negative result, and initAPI twice makes connecting work again.
		CamObj.deinitAPI();
		CamObj.deinitAPI();
		c.disconnectDev();
		assertTrue(c.getCameraParam() < 0);
		CamObj.initAPI("x");
		CamObj.initAPI("x");
		assertEquals(11, connect(c, l));
	}

	@Test
	public void listenerRegisteredTwiceHearsEachMessageOnce() {
		CamObj c = open(IPC, "admin", "123456");
		Listener l = new Listener();
		// Registered here and again inside connect; count(256) equal to 2 shows the second
		// registration does not double delivery.
		c.regAVListener(l);
		assertEquals(11, connect(c, l));
		waitFor(() -> l.count(297) >= 1);
		assertEquals(2, l.count(256)); // connecting, online
		c.unregAVListener(l);
		// After unregAVListener the day-list reply must not reach l, so days stays null.
		c.getRemote_rec_day_by_yyyymm(202601, 3);
		sleep(300);
		assertEquals(null, l.days);
	}

	@Test
	public void nvrChannelsRecordingPagesAndPlaybackEnd() {
		CamObj nvr = open(NVR, "admin", "123456");
		Listener l = new Listener(), ch2 = new Listener();
		assertEquals(11, connect(nvr, l));
		waitFor(() -> l.count(297) == 1); // the snapshot follows the device information, which tells of an NVR
		CamObj[] channels = nvr.m_nvrChannelObj;
		assertEquals(1, nvr.getM_nDeviceType());
		assertEquals(4, channels.length);
		nvr.disconnectDev();
		assertEquals(11, connect(nvr, l));
		waitFor(() -> l.count(297) == 2);
		assertTrue("made once, not at every log-in", channels == nvr.m_nvrChannelObj);
		nvr.m_nvrChannelObj[2].regAVListener(ch2);
		nvr.m_nvrChannelObj[2].startVideo(1, 2, 2);
		waitFor(() -> ch2.frames >= 2);
		assertEquals("frames of channel 2 go to its object only", 0, l.frames);
		nvr.m_nvrChannelObj[2].stopVideo(2);

		Date today = new Date();
		// Month and day come from today's date as yyyyMM and yyyyMMdd integers.
		int yyyymm = Integer.parseInt(new SimpleDateFormat("yyyyMM").format(today));
		int day = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(today));
		nvr.getRemote_rec_day_by_yyyymm(yyyymm, 3);
		waitFor(() -> l.days != null);
		assertTrue(l.days, l.days.contains(new SimpleDateFormat("dd").format(today)));
		// 3 recordings a channel a day, 4 channels: alarm ones (type 2) = 4, two a page
		nvr.getRemote_rec_file_by_yyyymmdd(day, 2, true);
		waitFor(() -> l.fileListLens.size() == 1);
		// -1 with false asks for the following pages; fileListLens gets one entry per reply, and
		// the third entry, -1, ends the list after two pages of two.
		nvr.getRemote_rec_file_by_yyyymmdd(-1, 2, false);
		waitFor(() -> l.fileListLens.size() == 3);
		assertEquals(Integer.valueOf(-1), l.fileListLens.get(2));
		assertEquals(4, nvr.getRecFileInfoList().size());

		String path = nvr.getRecFileInfoList().get(0).getChFilePath();
		int len = nvr.getRecFileInfoList().get(0).getnTimeLen_sec();
		// Plays the first file up to one second before its end, then expects timestamp kinds 0 and
		// 2 and exactly one 427 message.
		assertTrue(nvr.startPlayback(0, len - 1, path) >= 0);
		waitFor(() -> l.timestampKinds.contains(0));
		assertTrue(l.timestampKinds.contains(2));
		assertTrue(l.count(427) == 1);
	}
}
