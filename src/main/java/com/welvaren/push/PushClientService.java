/*
 * Runs the SDK's push as a started Android service. onStartCommand reads each intent and either
 * saves the app info and starts push, forwards a tag or id change to InfoManager, or handles a
 * notification click. startPush picks the socket, Xiaomi or Huawei path by InfoManager.osType.
 * startPushService builds the one PushSocketThread, with the login and heartbeat packets made from
 * InfoManager's app uid and app id. handleMessage turns a received message's JSON into a
 * notification, now or later on the service's timer. The static fields are shared across calls and
 * service instances. instance is set in onCreate, so startPushService only works once the service
 * has been created.
 */
package com.welvaren.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.google.protobuf.ByteString;
import com.welvaren.push.proto.PushMessage;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push service. PushManager starts it with the app's info; it gets the app uid from the back
 * end (InfoManager), then keeps the socket to serverHost:serverPort (PushSocketThread), or hands
 * push to Xiaomi's or Huawei's service on those phones. Every intent of the SDK comes here:
 * the start, "trigger_operation" settag, unsettag, update3rdid, and the notification clicks
 * display_notice, open_app and open_url.
 *
 * A message pushed over the socket carries JSON: "title", "content", "type" (display_notice,
 * the default, open_app or open_url), "package_name" for open_app, "url" for open_url, and
 * "delay" in seconds to show it later.
 */
public class PushClientService extends Service {
    /**
     * Delay of the single restart run that onCreate schedules: 10 * 1000 = 10000 ms.
     */
    private static final long RESTART_DELAY_MS = 10 * 1000;

    /**
     * Kept across service instances in the same process and created lazily in onStartCommand, so
     * its state survives a destroy and re-create.
     */
    public static InfoManager infoManager;
    public static String serviceClassName = "com.welvaren.push.PushClientService";
    /**
     * Read when PushSocketThread connects; the tests change serverPort before starting a thread to
     * point it at their own socket.
     */
    public static String serverHost = "localhost";
    public static int serverPort = 8090;
    /**
     * True from the first onStartCommand until onDestroy.
     */
    public static boolean isStarted = false;
    public static int socketState;
    public static int lastSocketState;
    /**
     * The only live socket thread. startPushService replaces it and onDestroy nulls it, so
     * handleNetStatus does nothing before the first start or after a destroy.
     */
    public static PushSocketThread messageScheduler;

    /**
     * Passed by the static startPushService to the socket listener and receiver; it is null until
     * some instance's onCreate has run.
     */
    private static PushClientService instance;
    /**
     * Carries both the one-shot restart and the delayed messages; cancelling it in onDestroy drops
     * any message still waiting.
     */
    private Timer timer;

    @Override
    public IBinder onBind(Intent intent) {
        // Null because the service cannot be bound; it is driven only by start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        timer = new Timer();
        // A schedule with a delay and no period, so it runs once, 10 s after creation.
        timer.schedule(new ServiceRestartTask(this), RESTART_DELAY_MS);
    }

    /**
     * A null intent (ServiceRestartTask, or Android restarting the service) starts push again from
     * what InfoManager stored.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isStarted = true;
        if (infoManager == null) {
            infoManager = new InfoManager(this);
        }
        // With no intent there is nothing new to save; a stored appId means an earlier start was
        // saved and can be resumed.
        if (intent == null) {
            if (!Utils.isEmpty(InfoManager.appId)) {
                startPush();
            }
            // START_STICKY asks Android to restart the service after it is killed, which delivers
            // a null intent.
            return START_STICKY;
        }
        String operation = intent.getStringExtra("trigger_operation");
        // With no operation the intent is a start; one with an empty appid does nothing.
        if (Utils.isEmpty(operation)) {
            String appId = intent.getStringExtra("appid");
            if (!Utils.isEmpty(appId)) {
                if (!Utils.isEmpty(intent.getStringExtra("servicename"))) {
                    serviceClassName = intent.getStringExtra("servicename");
                }
                // The info is saved before startPush because startPush reads the app id and uid
                // from InfoManager's statics.
                infoManager.saveAppInfo(appId, intent.getStringExtra("appver"),
                        intent.getStringExtra("uid"), intent.getStringExtra("family"),
                        intent.getStringExtra("pkgname"));
                startPush();
            }
        } else if ("settag".equals(operation)) {
            infoManager.setTag(intent.getStringExtra("tagname"), intent.getStringExtra("tagvalue"));
        } else if ("unsettag".equals(operation)) {
            infoManager.unsetTag(intent.getStringExtra("tagname"), intent.getStringExtra("tagvalue"));
        } else if ("update3rdid".equals(operation)) {
            infoManager.setThirdPartId(intent.getStringExtra("thirdpartid"));
        } else if ("display_notice".equals(operation) || "open_app".equals(operation)
                || "open_url".equals(operation)) {
            onNotificationClick(operation, intent);
        }
        // Any unknown operation is ignored but still keeps the service sticky.
        return START_STICKY;
    }

    /**
     * Resumes InfoManager, which asks for the app uid when none is stored (AppUidCallback then
     * starts the push); with one stored, starts the push for this phone at once. The app uid is
     * read before the resume, so that an answer arriving meanwhile does not start it twice.
     */
    private void startPush() {
        String appUid = InfoManager.appUid;
        infoManager.resume();
        if (Utils.isEmpty(appUid)) {
            return;
        }
        if (InfoManager.osType == OsType.OS_DEFAULT) {
            startPushService();
        } else if (InfoManager.osType == OsType.OS_XIAOMI) {
            PushXm.startPushService(this, InfoManager.appUid, InfoManager.appId);
        } else if (InfoManager.osType == OsType.OS_HUAWEI) {
            PushHw.startPushService(this);
        }
    }

    private void onNotificationClick(String operation, Intent intent) {
        Intent open = null;
        if ("open_app".equals(operation)) {
            // getLaunchIntentForPackage returns null when the package has no launcher entry.
            // Nothing opens then, but the click log is still sent.
            open = getPackageManager().getLaunchIntentForPackage(intent.getStringExtra("package_name"));
        } else if ("open_url".equals(operation)) {
            open = new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("url")));
        }
        if (open != null) {
            // Needed because the activity is started from a Service context, which has no task of
            // its own.
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(open);
        }
        // Every click kind, including a plain display_notice, reports notify_click with the
        // message id the notification carried.
        LogManager.getInstance().startSending(this, "notify_click", intent.getStringExtra("msgId"));
    }

    /**
     * Opens the socket to the back end: the login as first packet, then heartbeats, with a new
     * thread in place of any earlier one.
     */
    public static void startPushService() {
        // The old thread is shut down first, so only one socket to the back end stays open.
        if (messageScheduler != null) {
            messageScheduler.shutdown();
        }
        messageScheduler = new PushSocketThread(new SocketStateListener(instance),
                new MessageReceiver(instance));
        // Both packets are built now from InfoManager's current uid and id; a later change to
        // either takes effect only with another startPushService call.
        messageScheduler.setFirstPacket(packet(PushMessage.Cmd.LOGIN));
        messageScheduler.setHeartbeatPacket(packet(PushMessage.Cmd.HEARTBEAT));
        messageScheduler.activate();
        messageScheduler.start();
    }

    private static byte[] packet(PushMessage.Cmd cmd) {
        // Login and heartbeat are both sent as app uid in the first part and app id in the second.
        return PushMessage.newBuilder().setCmd(cmd)
                .setFirstPart(ByteString.copyFromUtf8(InfoManager.appUid))
                .setSecondPart(ByteString.copyFromUtf8(InfoManager.appId))
                .build().toByteArray();
    }

    /**
     * The socket thread pauses while there is no network, and connects again when it comes back.
     */
    public static void handleNetStatus(Context context) {
        if (messageScheduler == null) {
            return;
        }
        // NET_NO means there is no active network, or it is not connected; every other type,
        // unknown included, re-activates the thread.
        if (Utils.getNetworkType(context) == NetworkType.NET_NO) {
            messageScheduler.deactivate();
        } else {
            messageScheduler.activate();
        }
    }

    /**
     * cmd 0: a message whose JSON is shown now, or after its "delay" in seconds.
     */
    public void handleMessage(PushMessage message) {
        try {
            JSONObject json = new JSONObject(message.getSecondPart().toStringUtf8());
            // The id from the first part is copied into the JSON, so a delayed message still
            // carries it when it is shown.
            json.put("message_id", message.getFirstPart().toStringUtf8());
            // A missing, zero or negative delay shows the message at once; for example "delay":1
            // is scheduled after 1 * 1000 = 1000 ms.
            long delay = json.optLong("delay", 0);
            if (delay > 0) {
                timer.schedule(new DelayedMessageTask(this, json), delay * 1000);
            } else {
                showMessage(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Callers must handle the JSONException that getString throws when message_id, title or
     * content is missing, or url for open_url.
     */
    public void showMessage(JSONObject message) throws JSONException {
        String msgId = message.getString("message_id");
        String type = message.optString("type", "display_notice");
        String title = message.getString("title");
        String content = message.getString("content");
        int icon = getApplicationInfo().icon;
        if ("open_app".equals(type)) {
            NotificationHelper.showOpenAppNotification(this, msgId, icon, title, content,
                    message.optString("package_name", getPackageName()));
        } else if ("open_url".equals(type)) {
            NotificationHelper.showOpenUrlNotification(this, msgId, icon, title, content,
                    message.getString("url"));
        } else {
            NotificationHelper.showNotification(this, msgId, icon, title, content);
        }
    }

    @Override
    public void onDestroy() {
        isStarted = false;
        // The order is: stop the timer and its pending messages, pause InfoManager, then close the
        // socket and clear the static.
        timer.cancel();
        if (infoManager != null) {
            infoManager.pause();
        }
        if (messageScheduler != null) {
            messageScheduler.shutdown();
            messageScheduler = null;
        }
        super.onDestroy();
    }
}
