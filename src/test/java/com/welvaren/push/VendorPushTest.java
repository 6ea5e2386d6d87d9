package com.welvaren.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.huawei.android.pushagent.api.PushEventReceiver;
import com.lanvelor.push.manager.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

public class VendorPushTest extends PushTestBase {

    @Before
    public void clearVendors() {
        MiPushClient.registeredAppId = null;
        MiPushClient.registeredAppKey = null;
        MiPushClient.TOPICS.clear();
        com.huawei.android.pushagent.api.PushManager.TAGS.clear();
        PushHw.mToken = null;
    }

    private String start() throws Exception {
        PushManager.startPushService(app, SERVICE, "app1", "1.0", "user1", "family1");
        deliver();
        await("app uid", () -> PushManager.GetAppUid(app) != null);
        return PushManager.GetAppUid(app);
    }

    @Test
    public void xiaomiPhonesRegisterWithTheIdAndKeyFromTheBackEndAndKeepThem() throws Exception {
        ShadowBuild.setManufacturer("Xiaomi");
        backend.setXmAuth("app1", "xm-id", "xm-key");
        start();
        await("registered", () -> "xm-id".equals(MiPushClient.registeredAppId));
        assertEquals("xm-key", MiPushClient.registeredAppKey);
        assertTrue(backend.logins.isEmpty());

        MiPushClient.registeredAppId = null;
        start();
        await("registered again", () -> "xm-id".equals(MiPushClient.registeredAppId));
        assertEquals(1, backend.xmAuthRequests.get());

        PushManager.setTag("level", "12");
        deliver();
        assertEquals("12", MiPushClient.TOPICS.get("level"));
        PushManager.unsetTag("level", null);
        deliver();
        assertFalse(MiPushClient.TOPICS.containsKey("level"));
    }

    @Test
    public void aRefusedXiaomiAuthIsTriedSixTimes() throws Exception {
        ShadowBuild.setManufacturer("Xiaomi");
        start();
        await("six tries", () -> backend.xmAuthRequests.get() == 6);
        Thread.sleep(300);
        assertEquals(6, backend.xmAuthRequests.get());
        assertNull(MiPushClient.registeredAppId);
    }

    @Test
    public void huaweiPhonesSendTheirTokenToTheBackEndAndTagsToHuawei() throws Exception {
        ShadowBuild.setManufacturer("Huawei");
        String appUid = start();
        await("thirdpartid stored", () -> {
            deliver();
            String info = backend.userInfo(appUid);
            return PushHw.mToken != null && info != null
                    && PushHw.mToken.equals(new JSONObject(info).optString("thirdpartid"));
        });
        assertTrue(backend.logins.isEmpty());

        PushManager.setTag("level", "12");
        deliver();
        assertEquals("12", com.huawei.android.pushagent.api.PushManager.TAGS.get("level"));
        PushManager.unsetTag("level", null);
        deliver();
        assertTrue(com.huawei.android.pushagent.api.PushManager.TAGS.isEmpty());
    }

    @Test
    public void huaweiPassThroughMessagesAreBroadcastAndAnOpenedNotificationIsCancelledAndLogged()
            throws Exception {
        ShadowBuild.setManufacturer("Huawei");
        start();
        List<String> payloads = new ArrayList<String>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                payloads.add(intent.getStringExtra("payLoadMsg"));
            }
        }, new IntentFilter("com.welvaren.push.action.push"));
        app.sendBroadcast(new Intent(PushEventReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra("msg", "{\"level\":12}".getBytes("UTF-8")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("{\"level\":12}"), payloads);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(5, new Notification());
        app.sendBroadcast(new Intent(PushEventReceiver.ACTION_EVENT).setPackage(app.getPackageName())
                .putExtra("event", "NOTIFICATION_OPENED").putExtra("pushNotifyId", 5)
                .putExtra("pushMsg", "[{\"message_id\":\"9\"}]"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(nm).getNotification(5));
        await("click log", () -> backend.logs.size() == 1);
        assertEquals("9", new JSONObject(backend.logs.get(0)).getJSONObject("data")
                .getJSONObject("common").getString("msgId"));
    }
}
