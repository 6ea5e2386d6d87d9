/*
 * Records each socket state change in PushClientService's static fields and logs it. The current
 * socketState is copied into lastSocketState before the new state is stored, so that order must be
 * kept for the previous state to survive.
 */
package com.welvaren.push;

class SocketStateListener
        implements PushStateListener
{
    final PushClientService service;

    SocketStateListener(PushClientService service)
    {
        this.service = service;
    }

    @Override
    public void onStateChanged(int state, String message)
    {
    	PushClientService.lastSocketState = PushClientService.socketState;
        PushClientService.socketState = state;
        Logger.log("PushClientService", "socket state changed from : " + PushClientService.lastSocketState + "" + PushClientService.socketState);
        Logger.log("PushClientService", message);
    }
}
