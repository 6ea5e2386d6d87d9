/*
 * End-to-end tests of the service against PushBackend, which serves the HTTP back end and the push
 * socket on local ports. Each test starts from PushTestBase's startAndLogIn to get a logged-in app
 * uid, then acts through PushManager, the service controller, backend pushes or connectivity
 * changes. It waits on the back end's records with await. Notifications are checked by their
 * ticker text, which the service builds as "title:content".
 */
package com.welvaren.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.lanvelor.push.manager.PushManager;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import pushbackend.PushBackend;

public class PushClientServiceTest extends PushTestBase {

    @Test
    public void startGetsAnAppUidLogsInAndStoresTheUserInfo() throws Exception {
        String appUid = startAndLogIn();
        // The user info is stored under the app uid, and the posted app info carries that same uid
        // as app_uid.
        await("user info", () -> backend.userInfo(appUid) != null);
        await("app info", () -> !backend.appInfos.isEmpty());
        JSONObject info = new JSONObject(backend.userInfo(appUid));
        assertEquals("user1", info.getString("uid"));
        assertEquals("app1", info.getString("appid"));
        assertEquals(appUid, backend.appInfos.get(0).get("app_uid"));
    }

    @Test
    public void aSecondStartLogsStraightInAndAnEmptyAppIdStartsNothing() throws Exception {
        String appUid = startAndLogIn();
        // With a uid already stored, startPush goes straight to startPushService, so the second
        // login reuses the uid without asking for a new one.
        PushManager.startPushService(app, SERVICE, "app1", "1.0", "user1", "family1");
        deliver();
        await("second login", () -> backend.logins.size() == 2);
        assertEquals(appUid, backend.logins.get(1));
        assertEquals(appUid, PushManager.GetAppUid(app));

        PushManager.startPushService(app, SERVICE, "", "1.0", "user1", "family1");
        // With an empty app id, PushManager starts no service at all.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void pushedMessagesBecomeNotificationsOfEachKindAndADelayedOneLater() throws Exception {
        String appUid = startAndLogIn();
        // Its delay of 1 s routes it through the service timer, so the first wait sees only the
        // other three.
        backend.push(appUid, "{\"title\":\"Later\",\"content\":\"soon\",\"delay\":1}", null);
        backend.push(appUid, "{\"title\":\"Hello\",\"content\":\"a notice\"}", null);
        backend.push(appUid, "{\"title\":\"Site\",\"content\":\"see it\",\"type\":\"open_url\","
                + "\"url\":\"http://localhost/news\"}", null);
        // No package_name, so the notification opens this app's own package.
        backend.push(appUid, "{\"title\":\"Game\",\"content\":\"play\",\"type\":\"open_app\"}", null);
        await("three notifications", () -> tickers().size() == 3);
        assertEquals(Set.of("Hello:a notice", "Site:see it", "Game:play"), tickers());
        await("the delayed one", () -> tickers().contains("Later:soon"));
    }

    @Test
    public void anIntervalInTheParamsSwitchesTheSocketToReconnectAfterIt() throws Exception {
        String appUid = startAndLogIn();
        // 600 s is above the 5-minute floor, so the socket closes until then and no second login
        // follows.
        backend.push(appUid, "{\"title\":\"Hello\",\"content\":\"a notice\"}", "get_message_interval=600");
        await("notification", () -> tickers().size() == 1);
        await("socket closed until the interval", () -> !backend.isConnected(appUid));
        assertEquals(1, backend.logins.size());
    }

    @Test
    public void aNotificationClickOpensTheUrlAndSendsTheClickLog() throws Exception {
        String appUid = startAndLogIn();
        String msgId = backend.push(appUid, "{\"title\":\"Site\",\"content\":\"see it\","
                + "\"type\":\"open_url\",\"url\":\"http://localhost/news\"}", null);
        await("notification", () -> tickers().size() == 1);
        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        Intent click = shadowOf(shown.contentIntent).getSavedIntent();
        // The intent saved in the notification's PendingIntent goes back through onStartCommand
        // like a real click.
        service.withIntent(click).startCommand(0, 99);

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://localhost/news", opened.getDataString());
        // The click log reports the app uid under notify_click and the pushed message's id under
        // common.msgId.
        await("click log", () -> backend.logs.size() == 1);
        JSONObject log = new JSONObject(backend.logs.get(0)).getJSONObject("data");
        assertEquals(appUid, log.getJSONObject("notify_click").getString("appuid"));
        assertEquals(msgId, log.getJSONObject("common").getString("msgId"));
    }

    @Test
    public void stopDestroysTheServiceAndClosesTheSocket() throws Exception {
        String appUid = startAndLogIn();
        // stopPushService only asks Android to stop the service, so the test destroys it itself;
        // onDestroy closes the socket and clears messageScheduler.
        PushManager.stopPushService();
        assertEquals(SERVICE, shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        service = null;
        await("socket closed", () -> !backend.isConnected(appUid));
        assertNull(PushClientService.messageScheduler);
    }

    @Test
    public void theSocketPausesWithoutNetworkAndLogsInAgainWhenItComesBack() throws Exception {
        String appUid = startAndLogIn();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network reads as NET_NO, so the broadcast leads to deactivate.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // the lost network drops the connection: the thread waits for the network, not a timer
        backend.stop();
        PushSocketThread thread = PushClientService.messageScheduler;
        await("paused", () -> thread.getState() == Thread.State.WAITING);

        // A new back end on the same ports, so that re-activation can reach a server and log in
        // again.
        backend = new PushBackend(backend.httpPort, backend.socketPort);
        shadowOf(cm).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await("login again", () -> backend.logins.contains(appUid));
    }

    @Test
    public void aRestartWithANullIntentLogsInAgainFromWhatWasStored() throws Exception {
        String appUid = startAndLogIn();
        service.destroy();
        // a new process: nothing but what was stored
        PushClientService.infoManager = null;
        InfoManager.appUid = null;
        InfoManager.appId = null;
        service = Robolectric.buildService(PushClientService.class).create();
        // The restart task runs directly instead of waiting out its 10 s delay.
        new ServiceRestartTask(service.get()).run();
        await("login again", () -> backend.logins.size() == 2);
        assertEquals(appUid, backend.logins.get(1));
    }

    @Test
    public void aStartWithoutNetworkOrPhoneStateStillStoresTheUserInfoAndSendsTheAppInfo() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no network and no phone-state permission, the start must still store the user info
        // and send the app info.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        String appUid = startAndLogIn();
        await("user info", () -> backend.userInfo(appUid) != null);
        await("app info", () -> !backend.appInfos.isEmpty());
    }

    @Test
    public void anAppUidRequestThatFailsOrAnswersNoAppUidIsTriedSixTimesThenMarkedDirty() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        byte[][] answer = {null};
        HttpServer failing = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        failing.createContext("/", ex -> {
            requests.incrementAndGet();
            // A null answer gives a 500 with no body (length -1); any other answer gives a 200
            // with that body.
            ex.sendResponseHeaders(answer[0] == null ? 500 : 200, answer[0] == null ? -1 : answer[0].length);
            if (answer[0] != null) {
                ex.getResponseBody().write(answer[0]);
            }
            ex.close();
        });
        failing.start();
        Urls.BASE_URL = "http://localhost:" + failing.getAddress().getPort() + "/push";
        try {
            // Two rounds: a server error, then a 200 whose result is empty. Each round must end
            // after six requests with the dirty flag set.
            for (byte[] body : new byte[][] {null, "{\"result\":\"\"}".getBytes("UTF-8")}) {
                answer[0] = body;
                requests.set(0);
                // Each round clears the flag and the count, so the previous round cannot satisfy
                // the wait.
                app.getSharedPreferences("UserInfo", 0).edit().putBoolean("APPUIDDIRTY", false).commit();
                PushManager.startPushService(app, SERVICE, "app1", "1.0", "user1", "family1");
                deliver();
                await("marked dirty", () -> app.getSharedPreferences("UserInfo", 0).getBoolean("APPUIDDIRTY", false));
                // The extra 300 ms lets a seventh request show up if one were sent.
                Thread.sleep(300);
                assertEquals(6, requests.get());
                assertNull(PushManager.GetAppUid(app));
            }
        } finally {
            failing.stop(0);
        }
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Set<String> tickers() {
        // A set, so order does not matter and equal tickers collapse; String.valueOf turns a
        // missing ticker into "null".
        Set<String> tickers = new HashSet<String>();
        for (Notification n : shadowOf(notifications()).getAllNotifications()) {
            tickers.add(String.valueOf(n.tickerText));
        }
        return tickers;
    }
}
