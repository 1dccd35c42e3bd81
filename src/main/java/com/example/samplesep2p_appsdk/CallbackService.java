/*
 * Relays camera SDK callbacks to app listeners and turns device alarms into notifications.
 * onCreate registers the service as the SDK's callback context and opens the shared camera
 * database. The ...Callback methods then pass data on: search results and events go to one static
 * listener each, while stream and message data go to every listener in two static lists. Static
 * setters and the reg/unreg methods manage those listeners, so they work whether or not the
 * service is bound. Alarm events also pass a per-device preference check, are logged to the
 * database, are broadcast as "alarm_log_action" and are shown as a notification.
 */
package com.example.samplesep2p_appsdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.p2p.SEP2P_AppSDK;

import obvarex.p2pipcam.utils.DataBaseHelper;
import obvarex.p2pwificam.client.AlarmLogActivity;
import obvarex.p2pwificam.client.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

public class CallbackService extends Service {
	/**
	 * Name of the preferences file that holds each device's alarm switch, which onEventCallback
	 * reads under the key did + "ischecked".
	 */
	public static String SHARE = "share_baojing";
	private DataBaseHelper helper = null;

	private NotificationManager mCustomMgr;
	private Notification mNotify2;

	public interface ILANSearch {
		public void onLANSearch(byte[] searchResult, int resultSize);
	}

	public interface IStream {
		public void onStream(String did, byte[] data, int len, int ix);
	}

	public interface IMsg {
		public void onMsg(String did, int type, byte[] data, int result,
				int ix);
	}


	public interface IEvent {
		public void onEvent(String did, int type, int ix);
	}


	static private ILANSearch iLanSearch = null;

	/**
	 * Shared by all instances and guarded by synchronizing on the list itself, both while
	 * listeners are added or removed and while each one is called.
	 */
	final static private LinkedList<IStream> m_listIStream = new LinkedList<IStream>();
	final static private LinkedList<IMsg> m_listIMsg = new LinkedList<IMsg>();

	static private IEvent iEvent = null;

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new binder, but every binder hands back this same service object, so
		// only clients in the same process can use it.
		return new ControllerBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mCustomMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		helper = DataBaseHelper.getInstance(this);
		SEP2P_AppSDK.SetCallbackContext(this, Build.VERSION.SDK_INT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mCustomMgr.cancel(R.drawable.app);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * With isAlarm set, returns null when did is not in the camera table, so unknown devices raise
	 * no notification and no log entry. Otherwise the alarm is stored with its timestamp and
	 * posted under id 0, so each new alarm replaces the previous one in the tray. Non-alarm
	 * notifications are only built and returned, never posted here.
	 */
	private Notification getNotification(String strLog, String did,
			boolean isAlarm) {
		String text = "";
		String title = "";
		Intent i = null;
		Date date = new Date();
		boolean is_event = false;
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String date2 = sDateFormat.format(date);

		if (isAlarm) {
			Cursor cursor = helper.fetchAllCameras();
			if (cursor != null) {
				// Column 2 is compared with did and column 1 is kept as the title. Once a row
				// matches, the next pass breaks, so title stays the matched camera's name.
				while (cursor.moveToNext()) {
					if (is_event == false) {
						title = cursor.getString(1);
						String contactId = cursor.getString(2);
						if (did.equals(contactId)) {
							is_event = true;
						} else {
							is_event = false;
						}
					} else {
						break;
					}
				}
				cursor.close();
			} else {
				is_event = false;
			}
			if (is_event == false) {
				// 这里表示不在设备列表中，不报警
				return null;
			}
			helper.insertAlarmLogToDB(did, strLog, date2);
			text = title + " " + strLog;
			i = new Intent(this, AlarmLogActivity.class);
			i.putExtra("cameraid", did);
			i.putExtra("camera_name", title);
			i.putExtra("log_content", strLog);
		} else {
			title = getResources().getString(R.string.app_name);
			text = getResources().getString(R.string.app_name)+" "+strLog;
			i = new Intent("android.intent.action.MAIN");
			i.addCategory("android.intent.category.LAUNCHER");
		}
		int icon = R.drawable.app;

		long when = System.currentTimeMillis();

		mNotify2 = new Notification(icon, text, when);
		mNotify2.flags = Notification.FLAG_AUTO_CANCEL;
		// The request code is always the icon id,
		// so every alarm shares one PendingIntent whose extras hold the latest alarm.
		PendingIntent pi = PendingIntent.getActivity(this, icon, i, PendingIntent.FLAG_UPDATE_CURRENT);

		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.notification_layout);

		mNotify2.contentIntent = pi;
		mNotify2.contentView = contentView;
		mNotify2.contentView.setTextViewText(R.id.no_title, title);
		mNotify2.contentView.setTextViewText(R.id.no_content, strLog);
		mNotify2.contentView.setTextViewText(R.id.no_time, date2);
		mNotify2.contentView.setImageViewResource(R.id.no_img, icon);
		if (isAlarm) {
			mNotify2.defaults = Notification.DEFAULT_ALL;
			mCustomMgr.notify(0, mNotify2);
		}
		return mNotify2;
	}

	final class ControllerBinder extends Binder {
		CallbackService getBridgeService() {
			return CallbackService.this;
		}
	}

	// 搜索设备的回调函数
	void onLANSearchCallback(byte[] searchResult, int resultSize) {
		// Copied to a local so that a setter clearing the field between the null check and the
		// call cannot cause a NullPointerException.
		ILANSearch lanSearch = iLanSearch;
		if (lanSearch == null)
			return;
		lanSearch.onLANSearch(searchResult, resultSize);
	}

	// 实时视频数据的回调函数
	void onStreamCallback(String did, byte[] data, int len, int ix) {
		// Listeners run in registration order while the lock is held, so another thread
		// registering or removing a listener waits until the loop ends.
		synchronized (m_listIStream) {
			for (int i = 0; i < m_listIStream.size(); ++i) {
				IStream istream = m_listIStream.get(i);
				if (istream == null)
					continue;
				istream.onStream(did, data, len, ix);
			}
		}
	}

	// 各种消息的回调函数
	void onRecvMsgCallback(String did, int type, byte[] data, int result,
			int ix) {

		synchronized (m_listIMsg) {
			for (int i = 0; i < m_listIMsg.size(); ++i) {
				IMsg imsg = m_listIMsg.get(i);
				if (imsg == null)
					continue;
				imsg.onMsg(did, type, data, result, ix);
			}
			// For message type 0x115 the first data byte picks the log line: 0 prints success and
			// 1 prints that the other side is talking. Null data prints failure.
			if (type == 0x115) {
				if (data != null) {
					if (data[0] == 0) {
						System.out
								.println("Callbackservice::onMsg] talk success...");
					} else if (data[0] == 1) {
						System.out
								.println("Callbackservice::onMsg] Other is talking...");
					}
				} else {
					System.out.println("Callbackservice::onMsg] Talk failed");
				}
			}
		}
	}

	// 各种报警的回调函数
	void onEventCallback(String did, int nEventType, byte[] data, int server,
			int channel) {
		// The event listener is called first, before the preference check, so it still sees events
		// for devices whose alarms are switched off.
		IEvent event = iEvent;
		if (event != null) {
			event.onEvent(did, nEventType, channel);
		}

		SharedPreferences share = getSharedPreferences(SHARE,
				Context.MODE_APPEND);
		// A missing key defaults to true, so alarms stay on for a device until its switch is saved
		// as false.
		boolean is_ischecked = share.getBoolean(did + "ischecked", true);
		if (is_ischecked && is_ischecked != false) {
			// 这里暂定为开启报警
		} else {

			return;
		}

		// 说明报警
		System.out.println("CallbackService nEventType:" + nEventType);
		switch (nEventType) {
		// Types above 4 are read as bit flags, each raising its own alarm. For example, 0x18 (24)
		// sets 0x08 and 0x10, giving two broadcasts, two log entries and two notifications, and
		// the second replaces the first because both use id 0. Values 0 and 5 to 7 hit the early
		// break, and values of 8 or more without these bits produce nothing.
		default:
			// 小于8的类型不按位判断
			if (nEventType < 8)
				break;
			if ((nEventType & 0x008) == 0x008) {
				String log = getResources().getString(
						R.string.alerm_doorbell_alarm);
				sendBroadcast(new Intent("alarm_log_action"));
				getNotification(log, did, true);
			}
			if ((nEventType & 0x010) == 0x010) {
				String log = getResources().getString(R.string.alerm_temp_alarm);
				sendBroadcast(new Intent("alarm_log_action"));
				getNotification(log, did, true);
			}
			if ((nEventType & 0x020) == 0x020) {
				String log = getResources().getString(R.string.alerm_humi_alarm);
				sendBroadcast(new Intent("alarm_log_action"));
				getNotification(log, did, true);
			}
			break;
		case 0x01:
			String log = getResources().getString(R.string.alerm_motion_alarm);
			sendBroadcast(new Intent("alarm_log_action"));
			getNotification(log, did, true);
			break;
		case 0x02:
			log = getResources().getString(R.string.alerm_gpio_alarm);
			sendBroadcast(new Intent("alarm_log_action"));
			getNotification(log, did, true);
			break;
		case 0x03:
			log = getResources().getString(R.string.alerm_audio_alarm);
			sendBroadcast(new Intent("alarm_log_action"));
			getNotification(log, did, true);
			break;
		case 0x04:
			log = getResources().getString(R.string.alerm_manual_alarm);
			sendBroadcast(new Intent("alarm_log_action"));
			getNotification(log, did, true);
			break;
		}
	}

	// 以下是注册该服务的callback回来的消息
	// 设置LAN搜索设备的回调函数
	public static void setLANSearchInterface(ILANSearch ilanSearch) {
		iLanSearch = ilanSearch;
	}

	public static ILANSearch getLANSearchInterface() {
		return iLanSearch;
	}

	// 添加Video数据回调函数到消息中
	public static void regIStream(IStream istream) {
		synchronized (m_listIStream) {
			if (istream != null) {
				if (!m_listIStream.contains(istream)) {
					m_listIStream.addLast(istream);
				}
			}
		}
	}

	// 移除video数据回调函数从消息中
	public static void unregIStream(IStream istream) {
		synchronized (m_listIStream) {
			if (istream != null) {
				if (!m_listIStream.isEmpty()) {
					for (int i = 0; i < m_listIStream.size(); ++i) {
						if (m_listIStream.get(i) == istream) {
							m_listIStream.remove(i);
							break;
						}
					}
				}
			}
		}
	}

	// 添加各种消息的回调函数到消息中
	public static void regIMsg(IMsg imsg) {
		synchronized (m_listIMsg) {
			if (imsg != null) {
				if (!m_listIMsg.contains(imsg)) {
					m_listIMsg.addLast(imsg);
				}
			}
		}
	}

	// 移除各种消息的回调函数从消息中
	public static void unregIMsg(IMsg imsg) {
		synchronized (m_listIMsg) {
			if (imsg != null) {
				if (!m_listIMsg.isEmpty()) {
					for (int i = 0; i < m_listIMsg.size(); ++i) {
						if (m_listIMsg.get(i) == imsg) {
							m_listIMsg.remove(i);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Replaces any earlier listener. Passing null stops event forwarding, but alarms are still
	 * checked, logged and notified.
	 */
	public static void setEventInterface(IEvent ievent) {
		iEvent = ievent;
	}

}
