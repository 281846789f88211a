/*
 * Wait handle with an initial state and count; set() signals it, wakes all waiters and releases
 * the current done latch.
 */
package com.belvovio.viewer.internal.c.a.n.internal.threading;

public class ManualResetEvent extends WaitHandleBase {

	public ManualResetEvent(boolean state, int count) {
		signaled = state;
		this.count = count;
	}

	/**
	 * Sets the event state to signaled
	 */
	public boolean set() {
		synchronized (lock) {
			signaled = true;
			lock.notifyAll();
			getDoneLatch().countDown();
		}
		return true;
	}

}
