package com.welvaren.push;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lanvelor.push.manager.PushManager;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import pushbackend.PushBackend;

/**
 * Starts the stand-in back end on free local ports, points the SDK at it, and does the host's part:
 * hands each intent that the code started to the one PushClientService.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PushTestBase {
    static final String SERVICE = "com.welvaren.push.PushClientService";

    Application app;
    PushBackend backend;
    ServiceController<PushClientService> service;
    private int startId;

    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = new PushBackend(0, 0);
        pointAt(backend);
        PushClientService.infoManager = null;
        PushManager.sServiceName = null;
        PushManager.sContext = null;
    }

    @After
    public void stopAll() throws Exception {
        if (service != null) {
            service.destroy();
        }
        if (LogManager.sendTimer != null) {
            LogManager.sendTimer.cancel();
        }
        backend.stop();
    }

    static void pointAt(PushBackend b) {
        String http = "http://localhost:" + b.httpPort;
        Urls.BASE_URL = http + "/push";
        Urls.APP_INFO_URL = http + "/appinfo";
        Urls.LOG_URL = http + "/log";
        PushClientService.serverPort = b.socketPort;
    }

    /** Hands every intent started so far to the service, creating it at the first. */
    void deliver() {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (service == null) {
                service = Robolectric.buildService(PushClientService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** Starts push for app "app1", user "user1" and waits for the socket login; returns the app uid. */
    String startAndLogIn() throws Exception {
        PushManager.startPushService(app, SERVICE, "app1", "1.0", "user1", "family1");
        deliver();
        await("app uid", () -> PushManager.GetAppUid(app) != null);
        String appUid = PushManager.GetAppUid(app);
        await("login", () -> backend.logins.contains(appUid));
        return appUid;
    }

    /** Waits up to 10 s for the condition, running the main looper meanwhile. */
    static void await(String what, Callable<Boolean> condition) throws Exception {
        await(what, 10, condition);
    }

    static void await(String what, int seconds, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
