/*
 * Handles callbacks from the push agent library and passes their results into this library.
 * onEvent takes message_id from the first object of the JSON array in "pushMsg", reports
 * notification and button clicks through LogManager, cancels the clicked notification and logs
 * tag-report results. onPushMsg rebroadcasts pass-through payloads inside the app's package under
 * an action built from PushClientService.infoManager, so that static field must be set before a
 * message arrives. onToken stores the token in PushHw.mToken and sends it to PushClientService
 * with trigger_operation "update3rdid".
 */
package com.welvaren.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * hw push receiver.
 */
public class HWReceiver extends PushEventReceiver {

    public String pendingText = "";
    /**
     * Static, and overwritten with the latest Context by onPushMsg and onToken.
     */
    public static Context mContext;

    @Override
    public void onEvent(Context ctx, PushReceiver.Event event, Bundle extras) {
        // For example, a pushMsg of [{"message_id":"42"}] gives "42". If parsing fails, the id
        // stays empty and a click is still reported with "".
        String msgId = "";
        // 得到服务器的返回信息
        String content = extras.getString("pushMsg");
        try {
            // 转换成JSONObject
            JSONArray arr = new JSONArray(content);
            JSONObject json = arr.getJSONObject(0);
            msgId = json.getString("message_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sent only for a click on the notification or on one of its buttons.
        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event) || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // Reported once for either click type, before the branches below handle each type
            // separately.
            LogManager.getInstance().startSending(ctx, "notify_click", msgId);
        }
        Logger.info("HWReceiver", "收到通知附加消息： " + extras.getString("pushMsg"));
        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event)) {
            Logger.info("HWReceiver", "收到通知附加消息： " + extras.getString("pushMsg"));
            // An id of 0 means none was supplied; any other id is cancelled so the notification
            // leaves the tray after the click.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(notifyId);
            }
            Logger.info("HWReceiver","收到通知附加消息： " + extras.getString("pushMsg"));
        } else if (PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) { // 通知栏上的按钮点击事件
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(notifyId);
            }
            Logger.info("HWReceiver", "收到通知附加消息： " + extras.getString("pushMsg"));
        } else if (PushReceiver.Event.PLUGINRSP.equals(event)) {
            // A reportType of 2 marks a tag-operation report; any other type, including the -1
            // default, is logged as unknown.
            final int TAG_OPERATION = 2;
            int result = extras.getInt("reportType", -1);
            boolean isSuccess = extras.getBoolean("isReportSuccess", false);
            if (TAG_OPERATION == result) {
                Logger.info("HWReceiver", "tag update " + isSuccess);
            } else {
                Logger.warn("HWReceiver", "unknown event " + result);
            }
        }
        // The base class gets the event only after this handling has finished.
        super.onEvent(ctx, event, extras);
    }

    /**
     * 透传消息
     */
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        mContext = context;
        try {
            // The UTF-8 text feeds only the log line; the broadcast extra is built separately from
            // the raw bytes.
            String content = new String(msg, "UTF-8");
            Logger.info("HWReceiver", "收到一条Push消息： " + content);

            Intent payloadIntent = new Intent();
            String pkgname = mContext.getPackageName();
            // For example, package "com.example" with actionName "push" gives
            // "com.example.action.push".
            String intentAction = pkgname + ".action." + PushClientService.infoManager.actionName;
            Logger.info("HWReceiver", "set intent action:" + intentAction);
            payloadIntent.setAction(intentAction);
            // Limits delivery to receivers within this app.
            payloadIntent.setPackage(pkgname);
            payloadIntent.putExtra("payLoadMsg", new String(msg));
            mContext.sendBroadcast(payloadIntent);
            Logger.info("HWReceiver", "send payload intent by broadcast:"
                    + payloadIntent);
            // True reports the message as handled; false is reached only when UTF-8 is
            // unsupported.
            return true;
        } catch (UnsupportedEncodingException exception) {
            exception.printStackTrace();
        }
        return false;
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        mContext = context;
        Logger.info("HWReceiver", "获取token和belongId成功，token = " + token + ",belongId = "
                + extras.getString("belongId"));

        // Saved statically before the service is started so PushHw can read the token.
        PushHw.mToken = token;

        Intent tokenIntent = new Intent();
        // Fixed class name here, not the one recorded by PushManager.
        tokenIntent.setClassName(mContext.getPackageName(), "com.welvaren.push.PushClientService");
        tokenIntent.putExtra("trigger_operation", "update3rdid");
        tokenIntent.putExtra("thirdpartid", token);
        mContext.startService(tokenIntent);
    }
}
