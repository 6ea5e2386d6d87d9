/*
 * Starts Xiaomi push. startPushService records the context, app uid and app id in statics, then
 * reads the Xiaomi id and key from the "UserInfo" preferences. If both are present it registers at
 * once; otherwise it resets the count and asks the back end through retryAuth. retryAuth reads the
 * statics that startPushService set, so it must not run before that. saveAppId and saveAppKey
 * store what the answer brings, so a later start can register straight away.
 */
package com.welvaren.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Push through Xiaomi's service on Xiaomi phones. The Xiaomi app id and key come from the back end
 * (act=xmauth, answered into XmAuthCallback) once, and are kept for later starts.
 */
public class PushXm {
    private static final String XM_APPID_KEY = "XMAPPID";
    private static final String XM_APPKEY_KEY = "XMAPPKEY";

    static Context context;
    public static String APP_ID;
    public static String APP_KEY;
    static boolean retryEnabled = true;
    /**
     * Counts the auth requests since the last start that had no stored id and key; the first
     * request logs as try 1.
     */
    static int retryCount = 0;
    private static String appUid;
    private static String appId;

    public static void startPushService(Context c, String uid, String aid) {
        context = c;
        appUid = uid;
        appId = aid;
        // MODE_MULTI_PROCESS makes a read see values that another process committed.
        SharedPreferences prefs = c.getSharedPreferences("UserInfo", Context.MODE_MULTI_PROCESS);
        APP_ID = prefs.getString(XM_APPID_KEY, null);
        APP_KEY = prefs.getString(XM_APPKEY_KEY, null);
        // Both values must be non-empty; if either is missing, the service asks for authorization
        // again.
        if (!Utils.isEmpty(APP_ID) && !Utils.isEmpty(APP_KEY)) {
            Logger.info("PushXm", "register with the stored id " + APP_ID);
            MiPushClient.registerPush(c, APP_ID, APP_KEY);
        } else {
            retryCount = 0;
            retryAuth();
        }
    }

    static void retryAuth() {
        retryCount++;
        // Whole seconds since the epoch. The flag signs appId followed by this value; for example
        // appId "app1" and rectime 1000 give sign("app11000").
        long rectime = System.currentTimeMillis() / 1000;
        com.b.c.g params = new com.b.c.g();
        params.a("act", "xmauth");
        params.a("rectime", rectime + "");
        params.a("appid", appId);
        params.a("appuid", appUid);
        params.a("flag", Utils.sign(appId + rectime));
        Logger.info("PushXm", "http get XM auth, try " + retryCount + ": " + params);
        com.b.a_2 httpClient = new com.b.a_2();
        httpClient.a(100L);
        httpClient.a(com.b.c.b.d.GET, Urls.BASE_URL, params, new XmAuthCallback());
    }

    public static void saveAppId(Context c, String id) {
        // commit writes synchronously, so the value is stored before the next start reads it.
        c.getSharedPreferences("UserInfo", Context.MODE_MULTI_PROCESS).edit()
                .putString(XM_APPID_KEY, id).commit();
    }

    public static void saveAppKey(Context c, String key) {
        c.getSharedPreferences("UserInfo", Context.MODE_MULTI_PROCESS).edit()
                .putString(XM_APPKEY_KEY, key).commit();
    }

    public static void SetTag(Context c, String name, String value) {
        MiPushClient.subscribe(c, name, value);
    }

    public static void UnsetTag(Context c, String name, String value) {
        MiPushClient.unsubscribe(c, name, value);
    }
}
