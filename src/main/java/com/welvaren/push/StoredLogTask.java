/*
 * One-shot task that carries a row read by resendStoredLogs, still URL-encoded as saved. When it
 * fires, it resends the row and then cancels and clears LogManager.storedTimer.
 */
package com.welvaren.push;

import java.util.TimerTask;

final class StoredLogTask extends TimerTask
{
	final String key;
	final String act;
	final String time;
	final String flag;
	final String data;
	StoredLogTask(String key, String act, String time, String flag, String data)
	{
		this.key = key;
		this.act = act;
		this.time = time;
		this.flag = flag;
		this.data = data;
	}

	@Override
	public void run()
	{
		LogManager.sendStoredLog(this.key, this.act, this.time, this.flag, this.data);
		if (LogManager.storedTimer != null)
		{
			LogManager.storedTimer.cancel();
			LogManager.storedTimer = null;
		}
	}
}
