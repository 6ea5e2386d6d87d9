package com.welvaren.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvelor.push.manager.PushManager;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

public class TagsAndLogsTest extends PushTestBase {

    /** The tags of the user info that the back end holds. */
    private JSONObject tags(String appUid) throws Exception {
        String info = backend.userInfo(appUid);
        return info == null ? new JSONObject() : new JSONObject(info).optJSONObject("tag");
    }

    private void setTag(String appUid, String name, String value) throws Exception {
        PushManager.setTag(name, value);
        deliver();
        await("tag " + name, () -> tags(appUid).has(name));
    }

    private int storedLogs() {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
                app.getFilesDir().getAbsolutePath() + "push_log.db", null);
        try (Cursor c = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE name='log_table'", null)) {
            c.moveToFirst();
            if (c.getInt(0) == 0) {
                return 0;
            }
        }
        try (Cursor c = db.rawQuery("SELECT count(*) FROM log_table", null)) {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            db.close();
        }
    }

    @Test
    public void tagsAreKeptAndSentWithTheUserInfoAndAnUnchangedOneIsNotSentAgain() throws Exception {
        String appUid = startAndLogIn();
        setTag(appUid, "level", "12");
        setTag(appUid, "vip", "1");
        assertEquals("12", tags(appUid).getString("level"));
        assertEquals(Map.of("level", "12", "vip", "1"), PushManager.getTag());

        PushManager.unsetTag("vip", null);
        deliver();
        await("vip removed", () -> !tags(appUid).has("vip"));
        assertEquals(Map.of("level", "12"), PushManager.getTag());

        int stores = backend.stores.get();
        PushManager.setTag("level", "12");
        setTag(appUid, "rank", "3");
        assertEquals(stores + 1, backend.stores.get());
    }

    @Test
    public void aNullTagValueIsOneAndTagNamesAreOneSemicolonList() throws Exception {
        String appUid = startAndLogIn();
        setTag(appUid, "vip", null);
        assertEquals("1", tags(appUid).getString("vip"));
        assertEquals("1", PushManager.getTag().get("vip"));

        app.getSharedPreferences("UserInfo", 0).edit().putString("TAGNAME", "a;;b;").putString("a", "x").commit();
        HashMap tags = PushManager.getTag();
        assertEquals(2, tags.size());
        assertEquals("x", tags.get("a"));
        assertTrue(tags.containsKey("b"));
        assertNull(tags.get("b"));
    }

    @Test
    public void aLogIsPostedAndItsStoredRowDeletedOnCode200() throws Exception {
        String appUid = startAndLogIn();
        LogManager.getInstance().startSending(app, "notify_click", "7");
        await("log", () -> backend.logs.size() == 1);
        JSONObject data = new JSONObject(backend.logs.get(0)).getJSONObject("data");
        assertEquals(appUid, data.getJSONObject("notify_click").getString("appuid"));
        assertEquals("7", data.getJSONObject("common").getString("msgId"));
        await("row deleted", () -> storedLogs() == 0);
    }

    @Test
    public void aLogSentWhileTheBackEndIsDownIsResentByTheNextStart() throws Exception {
        startAndLogIn();
        try (ServerSocket closed = new ServerSocket(0)) {
            Urls.LOG_URL = "http://localhost:" + closed.getLocalPort() + "/log";
        }
        LogManager.getInstance().startSending(app, "notify_click", "8");
        await("stored", () -> storedLogs() == 1);
        LogManager.sendTimer.cancel();

        pointAt(backend);
        PushManager.startPushService(app, SERVICE, "app1", "1.0", "user1", "family1");
        await("resent after 30 s", 40, () -> backend.logs.size() == 1 && storedLogs() == 0);
        assertEquals("8", new JSONObject(backend.logs.get(0)).getJSONObject("data")
                .getJSONObject("common").getString("msgId"));
    }

    @Test
    public void aSavedKeyIsStoredOnceAndDeletedAlone() {
        LogManager.resendStoredLogs(app);
        LogManager.saveLog("k1", "log", "1", "f1", "d1");
        LogManager.saveLog("k1", "log", "2", "f2", "d2");
        LogManager.saveLog("k2", "log", "3", "f3", "d3");
        assertEquals(2, storedLogs());
        LogManager.deleteLog("k1");
        assertEquals(1, storedLogs());
    }

    @Test
    public void queriesAnswerFromTheStartAndTheDevice() throws Exception {
        assertNull(PushManager.GetAppUid(app));
        assertEquals("com.welvaren.push.PushClientService", PushManager.GetServiceName());
        PushManager.startPushService(app, "com.example.GamePushService", "", "1.0", "user1", "family1");
        assertEquals("com.example.GamePushService", PushManager.GetServiceName());
        assertEquals("3.0.0.5", PushManager.GetVersion());
        assertEquals("OS_DEFAULT", PushManager.GetPhoneType());
        ShadowBuild.setManufacturer("Xiaomi");
        assertEquals("OS_XIAOMI", PushManager.GetPhoneType());
        ShadowBuild.setManufacturer("HUAWEI");
        assertEquals("OS_HUAWEI", PushManager.GetPhoneType());
    }
}
