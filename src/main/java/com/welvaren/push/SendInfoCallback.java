/*
 * Handles the reply to sendAppInfo. A failure is ignored, and a reply is parsed only to log
 * whether its code is "1"; any exception is swallowed, and the manager's state is never changed.
 */
package com.welvaren.push;

import org.json.JSONObject;

class SendInfoCallback extends com.b.c.a.d {

    final InfoManager infoManager;

    SendInfoCallback(InfoManager infoManager) {
        this.infoManager = infoManager;
    }

    @Override
    public void a(com.b.b.b error, String msg) {

    }

    @Override
    public void a(com.b.c.i response) {
        try {
            JSONObject jo = new JSONObject(response.a);
            if (jo.has("code")) {
                String code = jo.getString("code");
                Logger.info("InfoManager", "code:" + code);
                if ("1".equals(code)) {
                    Logger.info("InfoManager", "sendAppInfo ok");
                }
            }
        } catch (Exception je) {
            je.printStackTrace();
        }
    }

}
