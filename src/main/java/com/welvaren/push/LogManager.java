/*
 * Saves event logs in a SQLite table and uploads them, retrying on timers. startSending builds one
 * JSON event and schedules LogSendTask every 30 seconds. Each run calls sendLog, which signs the
 * payload, saves it under a key derived from type and signKey, and passes it to the HTTP client
 * with LogUploadCallback. Once sendCount reaches zero, the send timer is cancelled and
 * resendStoredLogs replays the saved rows through StoredLogTask and sendStoredLog. A "200" code in
 * a reply deletes that row by key. The static context is set by startSending or resendStoredLogs
 * and must be set before saveLog, deleteLog or buildLogJson runs.
 */
package com.welvaren.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.net.URLEncoder;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class LogManager {
	/**
	 * Created lazily by getInstance; startSending is the only instance method, and everything else
	 * is static.
	 */
	private static LogManager instance;
	/**
	 * Shared by every static method to find the files directory and system services; it holds the
	 * context from the most recent startSending or resendStoredLogs call.
	 */
	private static Context context;
	
	//每30秒发一次  共3次
	static Timer sendTimer = null;
	/**
	 * Timer for replaying stored rows; each StoredLogTask cancels and clears it after its own
	 * send.
	 */
	static Timer storedTimer = null;
	/**
	 * Remaining send attempts. startSending resets it to 3 and each LogSendTask run decrements it
	 * before sending, so runs at counts 2, 1 and 0 send, and the run that reaches 0 also stops the
	 * loop.
	 */
	static int sendCount = 3;
	private static int retryCount = 3;

	/**
	 * Synchronized so that two threads calling at once cannot create two instances.
	 */
	public static synchronized LogManager getInstance()
	{
		if(instance==null)
		{
			instance = new LogManager();
		}
		return instance;
	}
	
	//重发本地保存的log
	public static void resendStoredLogs(Context ctx)
	{

		// A null context returns before the shared static context is overwritten.
		if(ctx == null)return;
		context = ctx;
		// The database name is appended to this path with no separator; saveLog and deleteLog
		// build it the same way, so all three methods reach the same file.
		String dbPath = context.getFilesDir().getAbsolutePath() + "";
		File file;
		try {
			file =  new File(dbPath);
			// With no files directory nothing can have been saved yet, so there is nothing to
			// replay.
			if(!file.exists())return;
		} catch (Exception e) {
			Logger.log("PushClientService", "" + e);
			return;
		}
		SQLiteDatabase db = null;
		Cursor cursor = null;
		Cursor isExisted = null;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(dbPath+"push_log.db", null);
			// saveLog creates log_table lazily, so its existence is checked first; querying a
			// missing table would throw. Rows are read only when the count is not zero.
			isExisted = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name='log_table'", null);
			if (isExisted.moveToFirst() && isExisted.getInt(0)==0) 
			{
			}else
			{
				cursor = db.rawQuery("SELECT * FROM log_table",null);
				while (cursor.moveToNext()) {
					String key = cursor.getString(cursor.getColumnIndex("key"));
					String time = cursor.getString(cursor.getColumnIndex("time"));
					String act = cursor.getString(cursor.getColumnIndex("act"));
					String flag = cursor.getString(cursor.getColumnIndex("flag"));
					String data = cursor.getString(cursor.getColumnIndex("data"));
					// Each stored row gets its own one-shot task that fires 30 seconds later.
					storedTimer = new Timer();
					storedTimer.schedule(new StoredLogTask(key, act, time, flag, data), 1000 * 30); 
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(isExisted!=null)
			{
				try {
					isExisted.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(db!=null&&db.isOpen())
			{
				try {
					db.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
		
	
	}
	
	/**
	 * Inserts one row per key. The directory and table are created if missing, and a key that is
	 * already stored is left as is, so repeated sends of one event keep a single row. The path is
	 * built outside the try, so the static context must already be set.
	 */
	public static void saveLog(String key, String act,
			String time, String flag, String data) {
		String dbPath = context.getFilesDir().getAbsolutePath() + "";
		try {
			File file =  new File(dbPath);
			if(!file.exists())
			{
				file.mkdirs();
			}
		} catch (Exception e) {
			Logger.log("PushClientService", "" + e);
			return;
		}
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(dbPath+"push_log.db", null);
			db.execSQL("CREATE TABLE IF NOT EXISTS log_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT ,act TEXT, time TEXT,flag TEXT, data TEXT)");
			cursor = db.rawQuery("SELECT * FROM log_table WHERE key=?", new String[]{key});
			if(cursor.getCount()>0)
			{
				// Returning here still runs the finally block, which closes the cursor and the
				// database.
				return;
			}
			ContentValues cv = new ContentValues();
	        cv.put("key", key);
	        cv.put("act", act);
	        cv.put("time", time);
	        cv.put("flag", flag);
	        cv.put("data", data);
	        db.insert("log_table", null,cv);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(db!=null&&db.isOpen())
			{
				try {
					db.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
	}
	
	
	
	/**
	 * Builds {"data":{type:{ids, versions, eventTime, sdkVersion}, "common":{device, did,
	 * msgId}}}, where eventTime is in seconds and msgId is signKey. It returns null if any put
	 * throws a JSONException. It reads connectivity through the static context, not ctx.
	 */
	private static JSONObject buildLogJson(Context ctx, String type, String signKey)
	{
		long time = System.currentTimeMillis() / 1000l;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		JSONObject jsonLog = new JSONObject();
		JSONObject data = new JSONObject();
		JSONObject jsonCommon = new JSONObject();
		JSONObject jsonType = new JSONObject();
		// InfoManager is constructed from ctx before its static fields are read below.
		new InfoManager(ctx);
			try {
				jsonType.put("appid", InfoManager.appId);
				jsonType.put("appuid", InfoManager.appUid);
				jsonType.put("uid", InfoManager.uid);
				jsonType.put("appVersion", InfoManager.gameVersion);
				jsonType.put("eventTime", time);
				
				// getActiveNetworkInfo returns null when no network is active; the catch then
				// stores null in its place.
				try {
					jsonType.put("", activeNetInfo.getTypeName());
				} catch (Exception e) {
					jsonType.put("", null);
				}
				jsonType.put("sdkVersion", InfoManager.SDK_VERSION);
				jsonCommon.put("device",Utils.getDeviceInfo());
				jsonCommon.put("did", 0);
				jsonCommon.put("msgId", signKey);
				data.put(type, jsonType);
				data.put("common", jsonCommon);
				jsonLog.put("data", data);
			} catch (JSONException e) {
				jsonLog = null;
				e.printStackTrace();
			}
			return jsonLog;
	}
	/**
	 * Sends one attempt. time is Unix seconds, and flag signs the encoded JSON plus time. key
	 * signs type plus signKey, so every attempt for one event has the same key: saveLog skips
	 * duplicates and the callback deletes the right row. The row is saved with the same
	 * URL-encoded values that are sent, so sendStoredLog can reuse them without encoding again.
	 */
	static void sendLog(final Context ctx, final JSONObject json, final String url, final String type, final String signKey)
	{
		String time = String.valueOf((int)(System.currentTimeMillis() / 1000l));
		com.b.c.g params = new com.b.c.g();
		String flag = Utils.sign(URLEncoder.encode(json.toString()) + time + "");
		params.a("act", URLEncoder.encode("log"));
		params.a("time", URLEncoder.encode(time+""));
		params.a("flag", URLEncoder.encode(flag));
		params.a("data", URLEncoder.encode(json.toString()));
		final String key = Utils.sign(type + signKey);
		//每次发送日志前保存
		saveLog(key, URLEncoder.encode("log"), URLEncoder.encode(time + ""), URLEncoder.encode(flag), URLEncoder.encode(json.toString()));
		com.b.a_2 httpClient = new com.b.a_2("Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 %sSafari/533.1");
		httpClient.a(100L);
		httpClient.a(com.b.c.b.d.POST, url, params, new LogUploadCallback(key));
	}
	
	/**
	 * Removes the row for key after a "200" reply. If a row with that key is still found
	 * afterwards, the whole table is cleared.
	 */
	static void deleteLog(String key)
	{
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			String dbPath = context.getFilesDir().getAbsolutePath() + "";
			db = SQLiteDatabase.openOrCreateDatabase(dbPath+"push_log.db", null);
			db.delete("log_table", "key=?", new String[]{key});
			cursor = db.rawQuery("SELECT * FROM log_table WHERE key=?", new String[]{key});
			if(cursor.moveToNext())
			{
				db.delete("log_table", null, null);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally
		{
			if(cursor!=null)
			{
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(db!=null&&db.isOpen())
			{
				try {
					db.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	/**
	 * Resends a stored row whose values are already URL-encoded as saved. It always targets
	 * Urls.LOG_URL, and StoredLogCallback deletes the row on a "200" code.
	 */
	static void sendStoredLog(final String key, String act, String time, String flag, String data)
	{
		com.b.c.g params = new com.b.c.g();
		params.a("act", act);
		params.a("time", time);
		params.a("flag", flag);
		params.a("data", data);
		String url = Urls.LOG_URL;
		com.b.a_2 httpClient = new com.b.a_2();
		httpClient.a(com.b.c.b.d.POST, url, params, new StoredLogCallback(key));
	}

	/**
	 * Ignores a null context or empty type. Any previous send timer is cancelled, so only one send
	 * loop runs at a time. The count is reset to 3 and the first attempt starts at once, with the
	 * next ones every 30 seconds.
	 */
	public void startSending(Context ctx, String type, String signKey)
	{
		if(ctx==null||Utils.isEmpty(type))return;
		context = ctx;
		String url = Urls.LOG_URL;
		JSONObject jsonLog = buildLogJson(ctx, type, signKey);
		if(sendTimer!=null)
		{
			sendTimer.cancel();
			sendTimer = null;
		}
		sendTimer = new Timer();
		sendCount = 3;
		sendTimer.schedule(new LogSendTask(this, ctx, jsonLog, url, type, signKey), 0, 1000 * 30);
	}
}
