/*
 * Keeps the push registration state for the app: ids, versions, tags, the server-issued app uid
 * and dirty flags, all persisted in the "UserInfo" shared preferences. The context, ids, appUid,
 * gameVersion and osType are static, so every instance and the callbacks share them. After
 * construction loads the stored values, the instance is inactive. resume() activates it, requests
 * an app uid through requestAppUid when none is stored, and pushes user info through
 * scheduleUpdateInfo; pause() only clears active, so the next failed callback gives up. The
 * callbacks drive retries by calling back into requestAppUid and scheduleUpdateInfo, and they
 * reset the counters kept here.
 */
package com.welvaren.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoManager {

    private static final String UID_KEY = "UID";
    private static final String APPID_KEY = "APPID";
    private static final String FAMILY_KEY = "FAMILY";
    private static final String GAMEVERSION_KEY = "GAMEVERSION";
    private static final String TAGNAME_KEY = "TAGNAME";
    private static final String APPUID_KEY = "APPUID";
    private static final String APPUIDDIRTY_KEY = "APPUIDDIRTY";
    private static final String APPINFODIRTY_KEY = "APPINFODIRTY";
    private static final String PKGNAME_KEY = "PKGNAME";
    private final static String THIRDPARTID_KEY = "THIRDPARTID";

    static final String SDK_VERSION = "3.0.0.5";

    static Context context;


    /**
     * Read by the callbacks: while false, a failed request is not retried and the dirty flag is
     * persisted instead.
     */
    boolean active;

    public static String appId;

    public static String uid;

    private static com.b.c.a.d defaultAppUidCallback;

    public static String appUid;

    public static String gameVersion;

    public String thirdPartId;

    public String family;

    public String pkgName;

    public String actionName = "push";

    public HashMap tags;

    /**
     * Set from the store, by saveAppInfo and by markAppUidDirty; resume recomputes it from whether
     * appUid is empty.
     */
    private boolean appUidDirty;

    private boolean appInfoDirty;

    /**
     * In-flight guard for the app uid request: requestAppUid does nothing while it is true, and
     * AppUidCallback clears it to retry or to finish.
     */
    boolean requestingAppUid;

    /**
     * Raised before each app uid send and reset to 0 by AppUidCallback; once it is past 5, the
     * callback stops retrying.
     */
    int appUidRetryCount;

    /**
     * Created once and reused across retries, so every app uid reply goes to the same callback
     * object.
     */
    private com.b.c.a.d appUidCallback;

    /**
     * Plays the same role as appUidRetryCount for user info updates, and is checked and reset by
     * UpdateInfoCallback.
     */
    int updateRetryCount;

    private com.b.c.a.d updateCallback;

    private static Timer timer;

    private static int maxRetryCount = 3;

    /**
     * Replaced in the constructor by Utils.getOsType(); it picks which push path starts and where
     * tag changes go.
     */
    public static OsType osType = OsType.OS_DEFAULT;

    public InfoManager(Context c) {
        assert null != c;
        // active is true only while the stored values load; the constructor leaves the manager
        // inactive until resume() is called.
        active = true;
        thirdPartId = null;
        family = null;
        pkgName = null;

        tags = null;
        appUidDirty = false;
        appInfoDirty = false;
        requestingAppUid = false;
        appUidRetryCount = 0;
        appUidCallback = null;
        updateRetryCount = 0;
        updateCallback = null;

        Logger.info("InfoManager", "init InfoManager");
        // Assigned to the static field before loadInfo, which reads the preferences through it.
        context = c;

        loadInfo();

        osType = Utils.getOsType();

        active = false;
    }

    public void pause() {
        Logger.info("InfoManager", "Pause InfoManager");

        active = false;
    }

    public void resume() {
        Logger.info("InfoManager", "Resume InfoManager");

        active = true;
        // The in-memory flag is recomputed from appUid here, so the stored dirty flag does not
        // decide whether a request is sent.
        appUidDirty = Utils.isEmpty(appUid);

        if (appUidDirty) {
            appInfoDirty = false;
            requestAppUid();
        }
        // Runs even when a request was just started; updateUserInfo sends nothing while appUid is
        // empty, so an update goes out here only when an app uid is already stored.
        scheduleUpdateInfo();
    }

    private void loadInfo() {
        Logger.info("InfoManager", "Load Info");

        assert null != context;

        SharedPreferences prefs;
        if (context != null) {
            // MODE_MULTI_PROCESS makes getSharedPreferences reload the file when another process
            // has changed it; every read and write in this class uses this same "UserInfo" file.
            prefs = context.getSharedPreferences("UserInfo",
                    Context.MODE_MULTI_PROCESS);

            appId = prefs.getString(APPID_KEY, null);
            Logger.info("InfoManager", "AppId : " + appId);

            uid = prefs.getString(UID_KEY, null);
            Logger.info("InfoManager", "Uid : " + uid);

            family = prefs.getString(FAMILY_KEY, null);
            Logger.info("InfoManager", "Family: " + family);

            gameVersion = prefs.getString(GAMEVERSION_KEY, null);
            Logger.info("InfoManager", "GameVersion: " + gameVersion);

            appUid = prefs.getString(APPUID_KEY, null);
            Logger.info("InfoManager", "AppUid: " + appUid);

            thirdPartId = prefs.getString(THIRDPARTID_KEY, null);
            Logger.info("InfoManager", "Token: " + thirdPartId);

            appUidDirty = prefs.getBoolean(APPUIDDIRTY_KEY, false);
            Logger.info("InfoManager", "AppUidDirty: " + appUidDirty);

            appInfoDirty = prefs.getBoolean(APPINFODIRTY_KEY, false);
            Logger.info("InfoManager", "AppInfoDirty: " + appInfoDirty);

            assert tags == null;
            if (tags == null) {
                tags = new HashMap();
            }

            // Tag names are stored as one string with a semicolon after each name, and each value
            // is stored under the name itself as key. For "vip;lang;" the split gives vip and
            // lang, whose values are read from the keys "vip" and "lang"; empty pieces, as from
            // ";;", are skipped.
            String tagNames = prefs.getString(TAGNAME_KEY, null);

            if (!Utils.isEmpty(tagNames)) {
                Logger.info("InfoManager", "TagName: " + tagNames);

                String[] tagNamesArray = tagNames.split(";");

                for (int i = 0; i < tagNamesArray.length; ++i) {
                    if (!Utils.isEmpty(tagNamesArray[i])) {
                        String tagValue = prefs.getString(tagNamesArray[i],
                                null);
                        tags.put(tagNamesArray[i], tagValue);
                    }
                }
            }

            Logger.info("InfoManager", "TagMap: " + tags.toString());
        }

    }

    /**
     * Uses the same tag decoding as loadInfo and is called lazily by setTag and unsetTag when the
     * map is null; it adds to the map without clearing it.
     */
    private void loadTags() {

        SharedPreferences prefs;

        assert context != null;
        if (context != null) {
            prefs = context.getSharedPreferences("UserInfo",
                    Context.MODE_MULTI_PROCESS);

            if (tags == null) {
                tags = new HashMap();
            }

            String tagNames = prefs.getString(TAGNAME_KEY, null);

            if (!Utils.isEmpty(tagNames)) {
                Logger.info("InfoManager", "TagName: " + tagNames);

                String[] tagNamesArray = tagNames.split(";");

                for (int i = 0; i < tagNamesArray.length; ++i) {
                    if (!Utils.isEmpty(tagNamesArray[i])) {
                        String tagValue = prefs.getString(tagNamesArray[i],
                                null);
                        tags.put(tagNamesArray[i], tagValue);
                    }
                }
            }

            Logger.info("InfoManager", "TagMap: " + tags.toString());
        }

    }

    /**
     * Writes the app id, uid, versions, family, app uid, package name and tags in one commit; the
     * third-party id and the dirty flags are written by their own methods.
     */
    private void storeInfo() {
        Logger.info("InfoManager", "store info");

        assert context != null;

        SharedPreferences.Editor editor;

        SharedPreferences prefs;

        if (context != null) {

            prefs = context.getSharedPreferences("UserInfo",
                    Context.MODE_MULTI_PROCESS);

            editor = prefs.edit();

            editor.putString(APPID_KEY, appId);

            editor.putString(UID_KEY, uid);

            editor.putString(GAMEVERSION_KEY, gameVersion);
            editor.putString(FAMILY_KEY, family);

            editor.putString(APPUID_KEY, appUid);

            editor.putString(PKGNAME_KEY, pkgName);

            if (tags != null) {
                // Rebuilt from the current map each time; a removed tag's value key stays in the
                // file, but because its name is no longer listed, the loaders never read it.
                String tagNames = "";
                for (Iterator iterator = tags.keySet().iterator(); iterator
                        .hasNext();) {
                    String name = (String) iterator.next(); // get key

                    tagNames += name + ";";
                    editor.putString(name, (String) tags.get(name));
                }
                editor.putString(TAGNAME_KEY, tagNames);
            }

            // commit() writes to disk synchronously on the calling thread.
            editor.commit();

        }

    }

    /**
     * Persists only the app uid; AppUidCallback calls it once a non-empty result arrives, and it
     * skips the write when appUid is empty.
     */
    final void storeAppUid() {
        assert context != null;
        assert !Utils.isEmpty(appUid);

        SharedPreferences.Editor editor;
        if (context != null && !Utils.isEmpty(appUid)) {
            Logger.info("InfoManager", "store appuid: " + appUid);
            SharedPreferences prefs = context.getSharedPreferences("UserInfo",
                    Context.MODE_MULTI_PROCESS);

            editor = prefs.edit();
            editor.putString(APPUID_KEY, appUid);
            editor.commit();
        }
    }

    private void storeThirdPartId() {
        assert context != null;
        assert !Utils.isEmpty(thirdPartId);

        SharedPreferences.Editor editor;
        if (context != null && !Utils.isEmpty(thirdPartId)) {
            Logger.info("InfoManager", "store mThirdPartId: " + thirdPartId);
            SharedPreferences prefs = context.getSharedPreferences("UserInfo",
                    Context.MODE_MULTI_PROCESS);

            editor = prefs.edit();
            editor.putString(THIRDPARTID_KEY, thirdPartId);
            editor.commit();
        }
    }

    /**
     * Sets the flag in memory and in the store in one step; the app uid callback calls it when it
     * gives up.
     */
    final void markAppUidDirty() {
        assert context != null;

        SharedPreferences.Editor editor;

        if (context != null) {
            Logger.info("InfoManager", "mark appuid info dirty");
            appUidDirty = true;
            SharedPreferences prefs = context.getSharedPreferences("UserInfo",
                    Context.MODE_MULTI_PROCESS);

            editor = prefs.edit();

            editor.putBoolean(APPUIDDIRTY_KEY, true);
            editor.commit();
        }
    }

    /**
     * Used by setThirdPartId and by UpdateInfoCallback when an update fails for good.
     */
    final void markAppInfoDirty() {
        assert context != null;

        SharedPreferences.Editor editor;

        if (context != null) {
            Logger.info("InfoManager", "mark app info dirty ");
            appInfoDirty = true;
            SharedPreferences prefs = context.getSharedPreferences("UserInfo",
                    Context.MODE_MULTI_PROCESS);
            editor = prefs.edit();

            editor.putBoolean(APPINFODIRTY_KEY, true);
            editor.commit();
        }
    }

    /**
     * Uses the same tag encoding as storeInfo, without the other fields; setTag and unsetTag call
     * it after each change.
     */
    private void storeTags() {
        assert context != null;

        if (context != null && tags != null) {
            SharedPreferences prefs = context
                    .getSharedPreferences("UserInfo",
                            Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = prefs.edit();

            String tagNames = "";
            for (Iterator iterator = tags.keySet().iterator(); iterator
                    .hasNext();) {
                String tagName = (String) iterator.next(); // get key

                tagNames += tagName + ";";
                editor.putString(tagName, (String) tags.get(tagName));
            }

            editor.putString(TAGNAME_KEY, tagNames);
            editor.commit();
        }
    }

    /**
     * Fills the parameters for sendAppInfo by passing name/value pairs to params.a: uid, device
     * id, versions, ids, device model and platform.
     */
    public void addBaseParams(com.b.c.g params) {
        NetworkInfo activeNetInfo = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();

        String deviceId;
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId can throw, for example a SecurityException without the phone-state
            // permission, so the exception is caught and the id is treated as missing.
            deviceId = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
            deviceId = null;
        }

        if (null == deviceId) {
            deviceId = "0000000000000";
        }
        params.a("uid", uid); // ---- 用户的 UID
        params.a("did", deviceId);
        params.a("app_version", gameVersion); // ----用户的当前版本号
        params.a("sdk_version", SDK_VERSION); // ----SDK 自身的程序版本号
        params.a("app_id", appId); // ----被赋予的 app id，用于标识所属的应用
        params.a("app_uid", appUid);
        params.a("device_type", Utils.getDeviceModel()); // ----设备的型号
        params.a("device", Utils.getDeviceModel()); // ----设备的型号
        params.a("os_version", "");
        params.a("platform_type", "Android");
        params.a("", activeNetInfo == null ? null : activeNetInfo.getTypeName());
        params.a("", "");
        params.a("screen", "");
        params.a("", "Android");
    }

    /**
     * Returns true only when the tag is new or its value changes. A null value is stored as "1",
     * so setTag("vip", null) when vip is already "1" returns false and sends nothing.
     */
    public boolean setTag(String name, String value) {
        boolean result;
        String tagValue;
        String oldValue;

        Logger.info("InfoManager", "set tag:" + name + " value:" + value);

        if (tags == null) {
            tags = new HashMap();
            // Lazily loads the stored tags so that a change merges with them.
            loadTags();
        }

        tagValue = value;
        if (tagValue == null) {
            tagValue = "1";
        }
        oldValue = (String) tags.get(name);

        if (oldValue == null || !tagValue.equals(oldValue)) {
            tags.put(name, tagValue);
            storeTags();
            // The default type sends the whole tag map in the next user info update. The other
            // types pass the change to PushXm or PushHw, which receive the caller's value, null
            // included, rather than the "1" substitute.
            if (OsType.OS_DEFAULT == osType) {
                scheduleUpdateInfo();
            } else if (OsType.OS_XIAOMI == osType) {
                PushXm.SetTag(context, name, value);
            } else if (OsType.OS_HUAWEI == osType) {
                PushHw.SetTag(context, name, value);
            }
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Returns the removed value, or null when the tag was not set, in which case nothing is stored
     * or sent; the value argument is only passed on to PushXm or PushHw.
     */
    public String unsetTag(String name, String value)
    {
        String oldValue;

        Logger.info("InfoManager", "unset tag:" + name);

        if (tags == null) {
            tags = new HashMap();
            loadTags();
        }

        oldValue = (String) tags.get(name);

        if (oldValue != null) {
            tags.remove(name);
            storeTags();
            if (OsType.OS_DEFAULT == osType) {
                scheduleUpdateInfo();
            } else if (OsType.OS_XIAOMI == osType) {
                PushXm.UnsetTag(context, name, value);
            } else if (OsType.OS_HUAWEI == osType) {
                PushHw.UnsetTag(context, name, value);
            }
        }

        return oldValue;
    }

    /**
     * A null or unchanged id is ignored. Otherwise the id and the dirty flag are persisted, and
     * only the non-default types schedule an update; this matches updateUserInfo, which sends
     * thirdpartid only for those types.
     */
    public void setThirdPartId(String id) {
        Logger.info("InfoManager", "third part Id:" + id);

        if (id != null) {
            if (!id.equals(thirdPartId)) {
                thirdPartId = id;
                appInfoDirty = true;
                storeThirdPartId();
                markAppInfoDirty();
                if (OsType.OS_XIAOMI == osType) {
                    scheduleUpdateInfo();
                } else if (OsType.OS_HUAWEI == osType) {
                    scheduleUpdateInfo();
                }
            }
        }
    }

    /**
     * Returns true only when an app uid is already stored and aid is non-empty and differs from
     * the current appId, for example stored appId "A" and aid "B". With no stored app uid the
     * values are taken but false is returned; with the same aid, only uid changes.
     */
    public boolean saveAppInfo(String aid, String gv, String uid, String family, String pkg) {
        boolean isNew = false;
        assert null != context;
        if (context != null) {

            // Rereads the stored app uid so that the choice below uses the persisted value rather
            // than the in-memory field.
            loadAppUid();
            InfoManager.uid = uid;
            if (Utils.isEmpty(appUid)) {
                appId = aid;
                gameVersion = gv;
                InfoManager.uid = uid;
                this.family = family;
                // Both dirty flags are set in memory only here, because storeInfo does not write
                // them.
                appUidDirty = true;
                appInfoDirty = true;
                pkgName = pkg;
                storeInfo();
            } else if (!Utils.isEmpty(aid) && Utils.isDifferent(aid, appId)) {
                appId = aid;
                gameVersion = gv;
                InfoManager.uid = uid;
                this.family = family;
                appInfoDirty = true;
                pkgName = pkg;
                storeInfo();
                isNew = true;
            }
            // Runs on every path, so the new uid is persisted even when neither branch matches.
            storeInfo();
            Logger.info("InfoManager", "isNew=" + isNew);
        }

        return isNew;

    }

    private void loadAppUid() {
        SharedPreferences sp;

        if (context != null) {
            sp = context.getSharedPreferences("UserInfo", Context.MODE_MULTI_PROCESS);
            appUid = sp.getString(APPUID_KEY, null);
            Logger.info("InfoManager", "Load AppUid: " + appUid);
        }

    }

    /**
     * Does nothing while a request is in flight. The count rises before the send, so the first
     * request goes out with count 1.
     */
    public void requestAppUid() {
        if (!requestingAppUid) {
            if (null == appUidCallback) {
                appUidCallback = new AppUidCallback(this);
            }
            appUidRetryCount++;
            Logger.info("InfoManager", "RequestAppUid with Uid : " + uid);

            Logger.info("InfoManager", "RequestAppUidAdnRestartService: mAppUidRetryCount=" +
                    appUidRetryCount);
            requestDeviceId(appId, uid, appUidCallback);
            requestingAppUid = true;
        }

    }

    /**
     * Signs the app id followed by the timestamp in seconds: aid "A" at 1000 s gives
     * Utils.sign("A1000"). URLEncoder.encode throws on null, so aid and uid must be set before a
     * request.
     */
    private void requestDeviceId(String aid, String uid, com.b.c.a.d callback) {
        com.b.c.g params = new com.b.c.g();
        long rectime = System.currentTimeMillis() / 1000;
        String sign = Utils.sign(aid + rectime + "");
        params.a("act", URLEncoder.encode("getDid"));
        params.a("rectime", URLEncoder.encode(rectime + ""));
        params.a("appid", URLEncoder.encode(aid));
        params.a("uid", URLEncoder.encode(uid));
        params.a("flag", URLEncoder.encode(sign));

        String userAgent = "Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/533.1 " +
                "(KHTML, like Gecko) Version/4.0 %sSafari/533.1";
        com.b.a_2 httpClient = new com.b.a_2(userAgent);
        httpClient.a(100L);

        Logger.info("InfoManager", "http get appuid:" + params.toString());
        httpClient.a(com.b.c.b.d.GET, Urls.BASE_URL, params, callback);
    }

    /**
     * Each call attempts one update with no in-flight guard; the count it raises is checked and
     * reset by UpdateInfoCallback.
     */
    public void scheduleUpdateInfo() {
        Logger.info("UpdateUserInfo");
        if (null == updateCallback) {
            updateCallback = new UpdateInfoCallback(this);
        }
        updateRetryCount++;
        Logger.info("InfoManager", "UpdateUserInfo: mUpdateRetryCount=" + updateRetryCount);
        updateUserInfo(updateCallback);

    }

    private void updateUserInfo(com.b.c.a.d callback) {

        Logger.info("InfoManager", "updateUserInfo uid=" + uid + " appuid=" + appUid);

        // Nothing is sent, and no callback runs, until an app uid is known.
        if (!Utils.isEmpty(appUid) && context != null) {
            com.b.c.g params;
            long rectime = System.currentTimeMillis() / 1000;
            JSONObject json = new JSONObject();
            JSONObject jsonTags = new JSONObject();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            NetworkInfo activeNetInfo = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId;
            try {
                deviceId = tm.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
                deviceId = null;
            }

            if (null == deviceId) {
                deviceId = "000000000000";
            }
            int width = dm.widthPixels;
            int height = dm.heightPixels;

            // Copies every tag into a nested object that is sent under "tag".
            if (tags != null) {
                String tagName;
                String tagValue;
                for (Iterator iterator = tags.keySet().iterator(); iterator
                        .hasNext();) {
                    tagName = (String) iterator.next(); // get key
                    tagValue = (String) tags.get(tagName); // get value

                    try {
                        jsonTags.put(tagName, tagValue);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            try {
                json.put("uid", uid);
                json.put("", Utils.getDeviceBrand());
                json.put("did", deviceId);
                json.put("appuid", appUid);
                Log.i("Update info", "Appuid : " + appUid);
                // The third-party id is sent only for the non-default types, and only when it is
                // non-empty.
                if ((OsType.OS_DEFAULT != osType)
                        && !Utils.isEmpty(thirdPartId)) {
                    json.put("thirdpartid", thirdPartId);
                    Log.i("thirdpartid id : ", thirdPartId);

                } else {
                    Log.i("thirdpartid id", "thirdpartid null");
                }

                json.put("appver", gameVersion);
                json.put("sdkver", SDK_VERSION);
                json.put("", "0");
                json.put("appid", appId);

                json.put("", "android");
                json.put("ostype", osType.toString());
                json.put("osver", Utils.getOsVersion());
                json.put("dev", Utils.getDeviceModel());
                // The screen size is sent as width*height in pixels, for example "1080*1920".
                json.put("screen", width + "*" + height);

                json.put("", Utils.getNetworkType(context));
                // getActiveNetworkInfo returns null when no network is active; the inner catch
                // absorbs the resulting exception so that the tags are still added.
                try {
                    json.put("", activeNetInfo.getTypeName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (jsonTags != null) {
                    json.put("tag", jsonTags);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The signature covers the URL-encoded JSON followed by the timestamp, which is the
            // same encoded text sent as data, so json must not change between here and the data
            // parameter.
            String sign = Utils.sign(URLEncoder.encode(json.toString()) + rectime + "");

            Logger.info("InfoManager", "json" + json.toString());
            Logger.info("InfoManager", "flag" + URLEncoder.encode(json.toString()));
            params = new com.b.c.g();
            params.a("act", URLEncoder.encode("store"));
            Logger.info("InfoManager", "act" + URLEncoder.encode("store"));
            params.a("rectime", URLEncoder.encode("" + rectime));
            Logger.info("InfoManager", "rectime" + URLEncoder.encode("" + rectime));
            params.a("flag", URLEncoder.encode(sign));
            Logger.info("InfoManager", "flag" + URLEncoder.encode(sign));
            params.a("data", URLEncoder.encode(json.toString()));
            Logger.info("InfoManager", "data" + URLEncoder.encode(json.toString()));

            String userAgent = "Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/533.1 " +
                    "(KHTML, like Gecko) Version/4.0 %sSafari/533.1";
            com.b.a_2 httpClient = new com.b.a_2(userAgent);
            httpClient.a(100L);

            httpClient.a(com.b.c.b.d.GET, Urls.BASE_URL, params, callback);

        }

    }

    /**
     * Sends the base parameters by POST once, with a new SendInfoCallback on each call; failures
     * are not retried.
     */
    public void sendAppInfo() {
        com.b.c.g params = new com.b.c.g();

        addBaseParams(params);

        com.b.a_2 httpClient = new com.b.a_2();

        httpClient.a(100L);

        httpClient.a(com.b.c.b.d.POST, Urls.APP_INFO_URL, params,
                new SendInfoCallback(this));

    }

}
