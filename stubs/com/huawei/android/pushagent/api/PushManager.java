/*
 * Stand-in for Huawei's push API (a device maker's service, not rebuilt here). requestToken hands
 * a new token to the app's PushEventReceiver through its ACTION_TOKEN broadcast, as the phone's
 * service does; the tags it is given are kept in TAGS.
 */
package com.huawei.android.pushagent.api;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PushManager {
    public static final Map<String, String> TAGS = Collections.synchronizedMap(new HashMap<String, String>());

    public static void requestToken(Context context) {
        Intent intent = new Intent(PushEventReceiver.ACTION_TOKEN);
        intent.setPackage(context.getPackageName());
        intent.putExtra("token", UUID.randomUUID().toString().replace("-", ""));
        intent.putExtra("belongId", "1");
        context.sendBroadcast(intent);
    }

    public static void setTags(Context context, Map<String, String> tags) {
        TAGS.putAll(tags);
    }

    public static void deleteTags(Context context, List<String> names) {
        TAGS.keySet().removeAll(names);
    }
}
