/*
 * Decodes each incoming binary frame as a PushMessage. A non-heartbeat message that carries params
 * may reset the scheduler's keep-alive interval from its get_message_interval value. PUSH messages
 * are then passed to PushClientService.handleMessage, and any other cmd, heartbeats included, is
 * only logged. Frames that fail to parse are printed and dropped.
 */
package com.welvaren.push;

import com.google.protobuf.InvalidProtocolBufferException;
import com.welvaren.push.proto.PushMessage;

class MessageReceiver
        implements PushMessageListener
{
    final PushClientService service;

    MessageReceiver(PushClientService service)
    {
        this.service = service;
    }

    @Override
    public void onMessage(byte[] bytes, int offset, int length)
    {
        // Becomes false only for a non-heartbeat message with params, and only then is the
        // interval read.
        boolean keepAlive = true;
        try
        {
            // The whole array is parsed; offset is not applied and length is only logged.
            PushMessage message = PushMessage.parseFrom(bytes);
            Logger.log("PushClientService", "receive message, binary length: " + length);
            int cmd = message.getCmd().getNumber();
            if (cmd != PushMessage.Cmd.HEARTBEAT.getNumber())
            {
                if (message.hasParams())
                {
                    keepAlive = false;
                }
                Logger.log("PushClientService", "keepAliveFlag : " + keepAlive);
            }
            if (!keepAlive)
            {
                String interval = Utils.parseParams(message.getParams()).get("get_message_interval");
                // The value is taken as seconds and raised to at least five minutes, for example
                // "120" gives 120000 ms, which is at most 300000, so 300000 is used, while "600"
                // gives 600000 ms. An empty or absent value leaves the interval unchanged.
                if (!Utils.isEmpty(interval))
                {
                    // 间隔不少于5分钟
                    int intervalMillis = Integer.parseInt(interval)*1000 <= 5*60*1000 ? 5*60*1000 : Integer.parseInt(interval)*1000;
                    
                    // The scheduler is static and may not exist yet; the new interval is then
                    // dropped.
                    if (PushClientService.messageScheduler != null)
                    {
                        PushClientService.messageScheduler.setKeepAliveInterval(intervalMillis);
                    }
                }
            }
            if (cmd == PushMessage.Cmd.PUSH.getNumber())
            {
                this.service.handleMessage(message);
            }
            else
            {
                Logger.log("PushClientService", "unknown message cmd:" + cmd);
            }
        }
        catch (InvalidProtocolBufferException e)
        {
            e.printStackTrace();
        }
    }
}
