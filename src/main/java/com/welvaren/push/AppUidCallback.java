/*
 * Handles the reply to the app uid request that InfoManager.requestAppUid sends, and either
 * retries through that method or gives up. It reads and writes the manager's requestingAppUid flag
 * and appUidRetryCount, which requestAppUid raises before each send. A non-empty result is saved,
 * the push path for InfoManager.osType is started, and user info and app info are sent. A failure
 * or unparseable JSON is retried while the manager is active, and an empty result is retried
 * regardless, until the count passes 5; then the persisted dirty flag is set.
 */
package com.welvaren.push;

import org.json.JSONException;
import org.json.JSONObject;

class AppUidCallback extends com.b.c.a.d {

    final InfoManager infoManager;

    AppUidCallback(InfoManager infoManager) {
        this.infoManager = infoManager;
    }

    @Override
    public void a(com.b.b.b error, String msg) {
        Logger.info("InfoManager", "http get appuid failed response! error:"
                + error + " msg:" + msg);
        if (infoManager.active) {
            // The count was raised before each send, so the sends with counts 1 to 5 are retried
            // and the send with count 6 ends it: at most six requests in all.
            if (infoManager.appUidRetryCount <= 5) {
                // the failed request is no longer in flight, so let the retry through
                infoManager.requestingAppUid = false;
                infoManager.requestAppUid();
                infoManager.requestingAppUid = true;
            } else {
                Logger.error("failed to get appuid");
                infoManager.appUidRetryCount = 0;
                infoManager.requestingAppUid = false;
                infoManager.markAppUidDirty();
            }
        } else {
            infoManager.appUidRetryCount = 0;
            infoManager.requestingAppUid = false;
            infoManager.markAppUidDirty();
        }

    }

    @Override
    public void a(com.b.c.i response) {
        JSONObject json;

        Logger.info("InfoManager", "http get appuid success response!");

        try {
            json = new JSONObject(response.a);
            Logger.info("InfoManager", "appuid json response: " + json);

            if (json.has("result")) {
                String appUid = json.getString("result");
                // The static field is set even when the result is empty, before the check below.
                InfoManager.appUid = appUid;

                if (!Utils.isEmpty(appUid)) {
                    infoManager.storeAppUid();
                    if (InfoManager.osType == OsType.OS_DEFAULT) {
                        PushClientService.startPushService();
                    } else if (InfoManager.osType == OsType.OS_XIAOMI) {
                        PushXm.startPushService(InfoManager.context, appUid, InfoManager.appId);
                    } else if (InfoManager.osType == OsType.OS_HUAWEI) {
                        PushHw.startPushService(InfoManager.context);
                    }

                    infoManager.scheduleUpdateInfo();
                    infoManager.sendAppInfo();
                } else {
                    if (infoManager.appUidRetryCount <= 5) {
                        infoManager.requestingAppUid = false;
                        infoManager.requestAppUid();
                        infoManager.requestingAppUid = true;
                        // Returns so that the resets at the end don't clear the flag and count
                        // that the retry just set.
                        return;
                    } else {
                        Logger.error("failed to get appuid");
                        infoManager.appUidRetryCount = 0;
                        infoManager.requestingAppUid = false;
                        infoManager.markAppUidDirty();
                    }
                }
            }

        } catch (JSONException jex) {
            jex.printStackTrace();
            // Routed through the failure handler so that a bad body is retried like a network
            // error; the return keeps the resets below from undoing that.
            a(null, jex.toString());
            return;
        }
        // Reached after success, after giving up, or when the JSON has no result key; that last
        // case neither retries nor marks the app uid dirty.
        infoManager.appUidRetryCount = 0;
        infoManager.requestingAppUid = false;
    }

}
