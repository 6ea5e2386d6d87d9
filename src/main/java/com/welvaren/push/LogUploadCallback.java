/*
 * Handles the reply to a LogManager.sendLog upload. The response overload parses the body as JSON
 * and, only when its code is the string "200", stops the repeating send timer and deletes the
 * saved row. An empty body, a missing code or bad JSON leaves both in place for later attempts.
 * The error overload only logs.
 */
package com.welvaren.push;

import org.json.JSONException;
import org.json.JSONObject;

final class LogUploadCallback extends com.b.c.a.d
{
	/**
	 * Holds the key that sendLog derived by signing type plus signKey, not the raw signKey.
	 */
	final String signKey;

	LogUploadCallback(String signKey)
	{
		this.signKey = signKey;
	}

	@Override
	public void a(com.b.c.i response)
	{
		try
		{
			if(response.a==null||"".equals(response.a)){
				return;
			}
			JSONObject json = new JSONObject(response.a);
			if(json.isNull("code")) return;
			String code = json.getString("code");
			Logger.log("LogManager", "code:" + code);
			if ("200".equals(code)){
				if (null != LogManager.sendTimer){
					LogManager.sendTimer.cancel();
					LogManager.sendTimer = null;
				}
				LogManager.deleteLog(this.signKey);
			}
		} catch (JSONException e){
			e.printStackTrace(); 
		}
	}

	@Override
	public void a(com.b.b.b error, String msg)
	{
		Logger.log("LogManager", "error:" + msg);
	}
}
