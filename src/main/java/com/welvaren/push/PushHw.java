/*
 * Hands push on Huawei phones to Huawei's PushManager. startPushService only asks for a token, and
 * the tag calls wrap one name and value into the map or list form that library takes.
 */
package com.welvaren.push;

import android.content.Context;

import com.huawei.android.pushagent.api.PushManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Push through Huawei's service on Huawei phones. The token it asks for comes back to
 * HWReceiver.onToken, which hands it to the back end as the thirdpartid.
 */
public class PushHw {
    public static String mToken;

    public static void startPushService(Context context) {
        Logger.info("PushHw", "request token");
        PushManager.requestToken(context);
    }

    public static void SetTag(Context context, String name, String value) {
        HashMap<String, String> tags = new HashMap<String, String>();
        tags.put(name, value);
        PushManager.setTags(context, tags);
    }

    public static void UnsetTag(Context context, String name, String value) {
        ArrayList<String> names = new ArrayList<String>();
        names.add(name);
        // Huawei tags are deleted by name alone, so value plays no part here.
        PushManager.deleteTags(context, names);
    }
}
