/*
 * consume ignores its argument; collectGarbage requests garbage collection, runs finalization,
 * then yields the thread.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

public class Memory {
	public static void consume(Object value) {}

	public static void collectGarbage() {
		System.gc();
		System.runFinalization();
		Thread.yield();
	}
}
