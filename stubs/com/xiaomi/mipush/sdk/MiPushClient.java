/*
 * Stand-in for Xiaomi's push client (a device maker's service, not rebuilt here): it records what
 * the SDK gives it, the app id and key it registers with and the topics (tag name to value) it
 * subscribes to.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MiPushClient {
    public static volatile String registeredAppId;
    public static volatile String registeredAppKey;
    public static final Map<String, String> TOPICS = Collections.synchronizedMap(new HashMap<String, String>());

    public static void registerPush(Context context, String appId, String appKey) {
        registeredAppId = appId;
        registeredAppKey = appKey;
    }

    public static void subscribe(Context context, String topic, String category) {
        TOPICS.put(topic, category);
    }

    public static void unsubscribe(Context context, String topic, String category) {
        TOPICS.remove(topic);
    }
}
