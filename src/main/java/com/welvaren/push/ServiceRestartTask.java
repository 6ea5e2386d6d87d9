/*
 * Timer task that, if PushClientService.isStarted is still false, calls the service's
 * onStartCommand directly with a null intent, flags 0 and start id 1; otherwise it does nothing.
 */
package com.welvaren.push;

import java.util.TimerTask;

class ServiceRestartTask extends TimerTask
{
	final PushClientService service;

	ServiceRestartTask(PushClientService service)
	{
		this.service = service;
	}

	@Override
	public void run()
	{
		if (!PushClientService.isStarted)
		{
			Logger.log("PushClientService", "---强制启动onStartCommand---");
			service.onStartCommand(null, 0, 1);
			Logger.log("PushClientService", "---强制启动onStartCommand finish---");
		}
	}
}
