/*
 * Keeps the app's data in four SQLite tables, each tied to a camera by its DID text. getInstance
 * hands out one shared helper, and every public method is synchronized on it, so calls from
 * different threads run one after another. The query methods return open Cursors that the caller
 * must close. The write methods return the row id from insert, or whether update or delete changed
 * at least one row.
 */
package obvarex.p2pipcam.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the cameras, the first picture of each camera, the alarm log, and the pictures and
 * videos taken from the live view. One instance for the app; its methods may be called from any thread.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "ipcam_client.db";
	/**
	 * onCreate runs only when the database file does not exist yet. A schema change made in
	 * onCreate reaches installed apps only if this version is raised and onUpgrade does the work.
	 */
	private static final int DB_VERSION = 1;

	public static final String TABLE_CAMERA = "cameras";
	public static final String TABLE_FIRSTPIC = "firstpic";
	public static final String TABLE_ALARMLOG = "alarmlog";
	public static final String TABLE_VIDEOPICTURE = "videopicture";

	// cameras, in the order that the cursors of fetchAllCameras are read (0..8)
	public static final String KEY_ID = "_id";
	public static final String KEY_NAME = "name";
	public static final String KEY_DID = "did";
	public static final String KEY_USER = "user";
	public static final String KEY_PWD = "pwd";
	public static final String KEY_DEVTYPE = "dev_type";
	public static final String KEY_MAXCHANNEL = "max_channel";
	public static final String KEY_PUSHFLAG = "push_flag";
	public static final String KEY_VIDEORESO = "video_reso";

	public static final String KEY_FILEPATH = "filepath";
	public static final String KEY_CONTENT = "content";
	public static final String KEY_CREATETIME = "createtime";
	public static final String KEY_TYPE = "type";
	public static final String KEY_CHANNEL = "channel";

	private static final String[] CAMERA_COLUMNS = { KEY_ID, KEY_NAME, KEY_DID, KEY_USER, KEY_PWD, KEY_DEVTYPE,
			KEY_MAXCHANNEL, KEY_PUSHFLAG, KEY_VIDEORESO };

	/**
	 * The shared helper, replaced whenever getInstance is given a different application context.
	 */
	private static DataBaseHelper instance = null;
	private final Context appContext;

	private DataBaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		appContext = context;
	}

	public static synchronized DataBaseHelper getInstance(Context context) {
		// Falls back to the given context when getApplicationContext() returns null.
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.appContext != app) {
			instance = new DataBaseHelper(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No column is UNIQUE, so one row per DID is kept by the methods (addFirstpic updates
		// before it inserts), not by the schema.
		db.execSQL("CREATE TABLE " + TABLE_CAMERA + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ KEY_NAME + " TEXT, " + KEY_DID + " TEXT, " + KEY_USER + " TEXT, " + KEY_PWD + " TEXT, "
				+ KEY_DEVTYPE + " INTEGER, " + KEY_MAXCHANNEL + " INTEGER, " + KEY_PUSHFLAG + " TEXT, "
				+ KEY_VIDEORESO + " INTEGER)");
		db.execSQL("CREATE TABLE " + TABLE_FIRSTPIC + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ KEY_DID + " TEXT, " + KEY_FILEPATH + " TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_ALARMLOG + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ KEY_DID + " TEXT, " + KEY_CONTENT + " TEXT, " + KEY_CREATETIME + " TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_VIDEOPICTURE + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ KEY_DID + " TEXT, " + KEY_FILEPATH + " TEXT, " + KEY_TYPE + " TEXT, " + KEY_CHANNEL
				+ " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// ---- cameras ----

	public synchronized Cursor fetchAllCameras() {
		// Ordered by _id; with AUTOINCREMENT the ids only grow, so cameras come back in the order
		// they were added.
		return getReadableDatabase().query(TABLE_CAMERA, CAMERA_COLUMNS, null, null, null, null, KEY_ID);
	}

	public synchronized long createCamera(String name, String did, String user, String pwd, int devType,
			int maxChannel, String pushFlag, int videoReso) {
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, name);
		values.put(KEY_DID, did);
		values.put(KEY_USER, user);
		values.put(KEY_PWD, pwd);
		values.put(KEY_DEVTYPE, devType);
		values.put(KEY_MAXCHANNEL, maxChannel);
		values.put(KEY_PUSHFLAG, pushFlag);
		values.put(KEY_VIDEORESO, videoReso);
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
		return getWritableDatabase().insert(TABLE_CAMERA, null, values);
	}

	/** The row of oldDid gets the new name, DID, user and password. */
	public synchronized boolean updateCamera(String oldDid, String name, String did, String user, String pwd) {
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, name);
		values.put(KEY_DID, did);
		values.put(KEY_USER, user);
		values.put(KEY_PWD, pwd);
		// Matches on the old DID, so a changed DID moves the row to the new one. Every row with
		// that DID is updated, while type, channel count, push flag and resolution stay as they
		// were.
		return getWritableDatabase().update(TABLE_CAMERA, values, KEY_DID + "=?", new String[] { oldDid }) > 0;
	}

	public synchronized boolean updateCameraUserPwd(String did, String user, String pwd) {
		ContentValues values = new ContentValues();
		values.put(KEY_USER, user);
		values.put(KEY_PWD, pwd);
		return getWritableDatabase().update(TABLE_CAMERA, values, KEY_DID + "=?", new String[] { did }) > 0;
	}

	public synchronized boolean updateCameraUser(String did, String user, String pwd) {
		return updateCameraUserPwd(did, user, pwd);
	}

	/** Removes the camera and its first picture. */
	public synchronized boolean deleteCamera(String did) {
		SQLiteDatabase db = getWritableDatabase();
		// The first-picture row goes first, whether or not a camera row exists. The result tells
		// only whether a camera row was removed. Alarm-log and picture/video rows of the DID are
		// not touched.
		db.delete(TABLE_FIRSTPIC, KEY_DID + "=?", new String[] { did });
		return db.delete(TABLE_CAMERA, KEY_DID + "=?", new String[] { did }) > 0;
	}

	// ---- first picture (the list's snapshot of each camera) ----

	public synchronized Cursor queryFirstpic(String did) {
		return getReadableDatabase().query(TABLE_FIRSTPIC, new String[] { KEY_ID, KEY_DID, KEY_FILEPATH },
				KEY_DID + "=?", new String[] { did }, null, null, null);
	}

	/** One row a DID: an existing row gets the new path. */
	public synchronized long addFirstpic(String did, String filepath) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_DID, did);
		values.put(KEY_FILEPATH, filepath);
		// Returns 0 when an existing row was updated. Callers can tell this from an insert, which
		// returns an id of 1 or more, and from a failed insert, which returns -1.
		if (db.update(TABLE_FIRSTPIC, values, KEY_DID + "=?", new String[] { did }) > 0) {
			return 0;
		}
		return db.insert(TABLE_FIRSTPIC, null, values);
	}

	// ---- alarm log ----

	public synchronized long insertAlarmLogToDB(String did, String content, String createtime) {
		ContentValues values = new ContentValues();
		values.put(KEY_DID, did);
		values.put(KEY_CONTENT, content);
		values.put(KEY_CREATETIME, createtime);
		return getWritableDatabase().insert(TABLE_ALARMLOG, null, values);
	}

	/** The camera's alarms, newest first. */
	public synchronized Cursor queryAllAlarmLog(String did) {
		return getReadableDatabase().query(TABLE_ALARMLOG, new String[] { KEY_ID, KEY_DID, KEY_CONTENT,
				KEY_CREATETIME }, KEY_DID + "=?", new String[] { did }, null, null,
				KEY_CREATETIME + " DESC, " + KEY_ID + " DESC");
	}

	public synchronized boolean delAlarmLog(String did, String createtime) {
		// Every alarm of the DID with this exact createtime is deleted, so two alarms logged at
		// the same time go together.
		return getWritableDatabase().delete(TABLE_ALARMLOG, KEY_DID + "=? AND " + KEY_CREATETIME + "=?",
				new String[] { did, createtime }) > 0;
	}

	// ---- pictures and videos ----

	/** A snapshot (type "picture") or a recording (type "video") of a camera's channel. */
	public synchronized long addVideoOrPicture(String did, String filepath, String type, int channel) {
		ContentValues values = new ContentValues();
		values.put(KEY_DID, did);
		values.put(KEY_FILEPATH, filepath);
		values.put(KEY_TYPE, type);
		values.put(KEY_CHANNEL, channel);
		return getWritableDatabase().insert(TABLE_VIDEOPICTURE, null, values);
	}

	public synchronized Cursor queryAllPicture(String did, int channel) {
		return getReadableDatabase().query(TABLE_VIDEOPICTURE, new String[] { KEY_ID, KEY_DID, KEY_FILEPATH,
				KEY_TYPE, KEY_CHANNEL }, KEY_DID + "=? AND " + KEY_TYPE + "=? AND " + KEY_CHANNEL + "=?",
				new String[] { did, "picture", String.valueOf(channel) }, null, null, KEY_FILEPATH + " DESC");
	}

	public synchronized Cursor queryAllVideo(String did) {
		return getReadableDatabase().query(TABLE_VIDEOPICTURE, new String[] { KEY_ID, KEY_DID, KEY_FILEPATH,
				KEY_TYPE, KEY_CHANNEL }, KEY_DID + "=? AND " + KEY_TYPE + "=?", new String[] { did, "video" },
				null, null, KEY_FILEPATH + " DESC");
	}

	/** The file's row; a path names one file, so the channel (0 for videos) is not compared. */
	public synchronized boolean deleteVideoOrPicture(String did, String filepath, String type, int channel) {
		// True when at least one row was removed.
		return getWritableDatabase().delete(TABLE_VIDEOPICTURE,
				KEY_DID + "=? AND " + KEY_FILEPATH + "=? AND " + KEY_TYPE + "=?",
				new String[] { did, filepath, type }) > 0;
	}
}
