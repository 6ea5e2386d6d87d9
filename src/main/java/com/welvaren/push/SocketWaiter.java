/*
 * Wraps one monitor so the socket thread can sleep for a set time or with no limit, and other
 * threads can wake it early with wakeUp.
 */
package com.welvaren.push;

public class SocketWaiter {
	final PushSocketThread owner;

	public SocketWaiter(PushSocketThread owner) {
		this.owner = owner;
	}
	
	public synchronized void wakeUp() {
		this.notify();
	}
	
	public void waitFor(int milliseconds) {
		synchronized(this) {
			try {
				if(milliseconds==0) {
					wait();
				} else {
					wait(milliseconds);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
