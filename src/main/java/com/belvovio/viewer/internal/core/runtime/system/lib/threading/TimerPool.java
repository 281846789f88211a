/*
 * Scheduled thread pool that keeps a map of managed threads; when finalized it interrupts each of
 * them and empties the map before the pool's own finalization.
 */
package com.belvovio.viewer.internal.core.runtime.system.lib.threading;

import java.util.HashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;

class TimerPool extends ScheduledThreadPoolExecutor {
	private HashMap<Object, ManagedThread> pending;

	public TimerPool(int corePoolSize) {
		super(corePoolSize);
		pending = new HashMap<Object, ManagedThread>(1000);
	}

	@Override
	protected void finalize() {
		for (ManagedThread thread : pending.values()) {
			thread.interrupt();
		}
		pending.clear();
		super.finalize();
	}
}
