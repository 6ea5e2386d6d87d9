/*
 * Stand-in for the receiver of Huawei's push service (a device maker's service, not rebuilt here).
 * It hands each broadcast of its own actions to the matching method: ACTION_TOKEN ("token",
 * "belongId") to onToken, ACTION_MESSAGE ("msg", bytes) to onPushMsg, ACTION_EVENT ("event", an
 * Event name, with the event's own extras) to onEvent.
 */
package com.huawei.android.pushagent.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.pushagent.PushReceiver;

public class PushEventReceiver extends BroadcastReceiver {
    public static final String ACTION_TOKEN = "com.huawei.android.pushagent.action.TOKEN";
    public static final String ACTION_MESSAGE = "com.huawei.android.pushagent.action.MESSAGE";
    public static final String ACTION_EVENT = "com.huawei.android.pushagent.action.EVENT";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        if (ACTION_TOKEN.equals(intent.getAction())) {
            onToken(context, extras.getString("token"), extras);
        } else if (ACTION_MESSAGE.equals(intent.getAction())) {
            onPushMsg(context, extras.getByteArray("msg"), extras);
        } else if (ACTION_EVENT.equals(intent.getAction())) {
            onEvent(context, PushReceiver.Event.valueOf(extras.getString("event")), extras);
        }
    }

    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onToken(Context context, String token, Bundle extras) {
    }
}
