/*
 * consume does nothing; collect requests garbage collection and finalization, then yields the
 * thread.
 */
package com.belvovio.viewer.internal.c.a.a.c.misc;

public class Disposer
{
	public static void consume(Object disposableObject)
	{
		// No-op.
	}
	
	public static void collect()
	{
		System.gc();
		System.runFinalization();
		Thread.yield();
	}
	
}
