/*
 * Callback that receives the body of each complete frame read from the socket.
 */
package com.welvaren.push;

public interface PushMessageListener{
	public void onMessage(byte[] data, int offset, int length);
}
