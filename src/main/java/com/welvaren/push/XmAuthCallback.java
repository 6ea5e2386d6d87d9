/*
 * Handles the reply to a MiPush credential request made through PushXm. On error it retries
 * through PushXm.retryAuth while retries are enabled and the count allows, and otherwise resets
 * retryCount to 0. On a reply it reads an app id and key from a nested result object. Only if both
 * are non-empty does it save them with PushXm, set PushXm.APP_ID and APP_KEY, and register with
 * MiPushClient.
 */
package com.welvaren.push;

import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONException;
import org.json.JSONObject;

final class XmAuthCallback extends com.b.c.a.d
{

	@Override
	public void a(com.b.b.b error, String msg)
	{
		Logger.log("InfoManager", "http get XM auth error:" + error + " msg:" + msg);
        if(PushXm.retryEnabled)
        {
            // Counts from 0 through 5 retry; any higher count logs an error and resets to 0.
            if(PushXm.retryCount <= 5)
            {
                PushXm.retryAuth();
            }else
            {
                Logger.error("failed to update");
                PushXm.retryCount = 0;
            }
        }else
        {
            PushXm.retryCount = 0;
        }
	}

	@Override
	public void a(com.b.c.i response)
	{
		Logger.log("InfoManager", "Get XM auth success!");
		try
		{
			JSONObject json = new JSONObject(response.a);
			Logger.log("InfoManager", "json:" + json);
			if(!json.has(""))
			{
				Logger.error("result type error!");
				return;
			} 
			JSONObject jResult = json.getJSONObject("");
			if(jResult.has("APPIDTP"))
			{
				String cnAppId = jResult.getString("APPIDTP");
				if(jResult.has(""))
				{
					String cnAppKey = jResult.getString("");
					// Both values are required, and the static fields are set before registerPush
					// because that call reads them.
					if(!Utils.isEmpty(cnAppId) && !Utils.isEmpty(cnAppKey))
					{
						PushXm.saveAppId(PushXm.context, cnAppId);
						PushXm.saveAppKey(PushXm.context, cnAppKey);
						PushXm.APP_ID = cnAppId;
						PushXm.APP_KEY = cnAppKey;
						MiPushClient.registerPush(PushXm.context, PushXm.APP_ID, PushXm.APP_KEY);
					}
				}
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

}
