/*
 * Handles replies to LogManager.sendStoredLog. When the body parses as JSON with code "200", it
 * deletes the stored row for its key; otherwise the row stays for the next replay. Unlike
 * LogUploadCallback, it does not touch sendTimer, and its error overload only logs.
 */
package com.welvaren.push;

import org.json.JSONException;
import org.json.JSONObject;

final class StoredLogCallback extends com.b.c.a.d
{
	final String key;

	StoredLogCallback(String key)
	{
		this.key = key;
	}

	@Override
	public void a(com.b.c.i response)
	{
		try
		{
			if(response.a!=null&&!"".equals(response.a)){
				JSONObject json = new JSONObject(response.a);
				if(!json.isNull("code")&&"200".equals(json.getString("code")))
				{
					LogManager.deleteLog(this.key);
				}
			}
		} catch (JSONException e)
		{
			e.printStackTrace(); 
		}
	}

	@Override
	public void a(com.b.b.b error, String msg)
	{
		Logger.log("LogManager", "error:" + msg);
	}
}
