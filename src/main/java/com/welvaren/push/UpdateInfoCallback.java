/*
 * Handles the reply to updateUserInfo. While the manager is active and updateRetryCount is at most
 * 5, a failure reschedules the update, so at most six sends go out; after that the count is reset
 * and the app info dirty flag is persisted. Any reply resets the count; its JSON is only logged,
 * and a parse error is ignored.
 */
package com.welvaren.push;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateInfoCallback extends com.b.c.a.d {

    final InfoManager infoManager;

    UpdateInfoCallback(InfoManager infoManager) {
        this.infoManager = infoManager;
    }

    @Override
    public void a(com.b.b.b error, String msg) {
        Logger.info("InfoManager", "http update info failed response! error:"
                + error + " msg:" + msg);
        if (infoManager.active) {
            if (infoManager.updateRetryCount <= 5) {
                // Unlike the app uid retry, there is no in-flight flag to clear before sending
                // again.
                infoManager.scheduleUpdateInfo();
            } else {
                Logger.error("failed to update");
                infoManager.updateRetryCount = 0;
                infoManager.markAppInfoDirty();
            }
        } else {
            infoManager.updateRetryCount = 0;
            infoManager.markAppInfoDirty();
        }
    }

    @Override
    public void a(com.b.c.i response) {
        Logger.info("InfoManager", "HTTP update info Success!");
        JSONObject json;

        try {
            json = new JSONObject(response.a);
            Logger.info("InfoManager", "HTTP get ret = json : " + json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        infoManager.updateRetryCount = 0;

    }

}
