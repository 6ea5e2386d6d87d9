/*
 * Passes the Context of each received broadcast to PushClientService.handleNetStatus and ignores
 * the Intent itself.
 */
package com.welvaren.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PushClientService.handleNetStatus(context);
    }
}
