package com.belvovio.viewer.internal.core.runtime.system.lib.threading;

// Event that can be signaled and reset explicitly.
public class SignalEvent extends SyncEvent {
	
	/// <summary>
	/// Creates an event with the given initial state and waiter count.
	/// </summary>
	public SignalEvent(boolean signaled, int waiters) {
		this.signaled = signaled;
		this.waiters = waiters;
	}

	/**
	 * Reset keeps the current latch; only clearSignal replaces it.
	 */
	public boolean reset() {
		synchronized (stateLock) {
			signaled = false;
		}
		return true;
	}

	public boolean set() {
		synchronized(stateLock) {
			signaled = true;
			stateLock.notifyAll();
			// Also releases any threads blocked on the latch rather than on the monitor.
			getLatch().countDown();
		}
		return true;
	}


}
