/*
 * Carries a state code and a text reason for each change.
 */
package com.welvaren.push;

//SocketThread反馈socket state
public interface PushStateListener {
	public void onStateChanged(int state, String msg);
}
