/*
 * Stand-in for Huawei's push service on the phone, which is a device maker's service and is not
 * rebuilt here: only the event kinds that the SDK's HWReceiver tells apart.
 */
package com.huawei.android.pushagent;

public class PushReceiver {
    public enum Event {
        NOTIFICATION_OPENED,
        NOTIFICATION_CLICK_BTN,
        PLUGINRSP
    }
}
