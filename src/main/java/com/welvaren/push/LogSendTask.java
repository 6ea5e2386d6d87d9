/*
 * Periodic task on LogManager.sendTimer that makes one upload attempt per tick, using the event
 * JSON and keys captured by startSending. On the tick that brings sendCount to zero, it cancels
 * the timer and starts replaying stored logs.
 */
package com.welvaren.push;

import android.content.Context;

import java.util.TimerTask;

import org.json.JSONObject;

class LogSendTask extends TimerTask
{
	final LogManager logManager;
	final Context context;
	final JSONObject logJson;
	final String url;
	final String type;
	final String signKey;

	LogSendTask(LogManager logManager, Context context, JSONObject logJson, String url, String type, String signKey)
	{
		this.logManager = logManager;
		this.context = context;
		this.logJson = logJson;
		this.url = url;
		this.type = type;
		this.signKey = signKey;
	}

	@Override
	public void run()
	{
		LogManager.sendCount--;
		LogManager.sendLog(this.context, this.logJson, this.url, this.type, this.signKey);
		if (LogManager.sendCount <= 0)
		{
			// LogUploadCallback may already have cancelled and nulled the timer after a "200"
			// reply, hence the null check.
			if (null != LogManager.sendTimer)
				LogManager.sendTimer.cancel();
			LogManager.resendStoredLogs(this.context);
		}
	}
}
