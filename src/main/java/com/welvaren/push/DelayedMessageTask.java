/*
 * Timer task that, when it fires, logs the held JSON message and passes it to
 * PushClientService.showMessage. A JSONException from that call is printed rather than thrown,
 * since an uncaught exception would end the Timer's thread.
 */
package com.welvaren.push;

import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

class DelayedMessageTask extends TimerTask
{
	final PushClientService service;
	final JSONObject message;

	DelayedMessageTask(PushClientService service, JSONObject message)
	{
		this.service = service;
		this.message = message;
	}

	@Override
	public void run()
	{
        try
        {
            Logger.info("timer trigger to show delay mesage: " + this.message.toString());
            this.service.showMessage(message);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
	}
}
