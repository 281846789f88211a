package com.belvovio.viewer.internal.core.common.drawing.system.util;

/**
 *  Rate-limiter for calling full GC.
 */
public final class GcThrottle {
	
	private static final GcThrottle INSTANCE = new GcThrottle();
	private static long minInterval = 10000L;
	private long lastRun = 0;
	
	private GcThrottle() {
		// no instances
	}
	
	private void collectIfDue() {
		long now = System.currentTimeMillis();
		// lastRun starts at 0, so the first call always collects; the next one must wait at least
		// 10000 ms.
		if (now - lastRun >= minInterval) {
			System.gc();
			System.runFinalization();
			Thread.yield();
			// The time is taken after collecting, so the interval counts from the end of the last
			// run.
			lastRun = System.currentTimeMillis();
		}
	}
	
	/**
	 * Requests a full garbage collection, at most once
	 * per interval.
	 */
	public static void requestCollect() {
		INSTANCE.collectIfDue();
	}
}
