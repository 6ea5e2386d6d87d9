package com.welvaren.push;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

public class PushClientServiceTest extends PushTestBase {

    @Test
    public void startGetsAnAppUidLogsInAndStoresTheUserInfo() throws Exception {
        String appUid = startAndLogIn();
        await("user info", () -> backend.userInfo(appUid) != null);
        await("app info", () -> !backend.appInfos.isEmpty());
        JSONObject info = new JSONObject(backend.userInfo(appUid));
        assertEquals("user1", info.getString("uid"));
        assertEquals("app1", info.getString("appid"));
        assertEquals("app1", backend.appInfos.get(0).get("app_id"));
    }
}
