/*
 * Static helpers that request garbage collection and finalization, and report heap bytes in use;
 * the waiting variants pause 300 ms and ignore an interrupt.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resources2;

public class MemoryHelper
{
	public static void keepAlive(java.lang.Object obj)
	{
		// No-op.
	}

	public static void collectGarbage()
	{
		System.gc();
		System.runFinalization();
		Thread.yield();
	}

	public static void collectGarbageAndWait()
	{
		// Unlike collectGarbage, no System.gc call comes before finalization here.
		System.runFinalization();
		Thread.yield();
		try
		{
			Thread.sleep(300);
		}
		catch (InterruptedException e)
		{
			//silent treatment
		}
	}
	
	public static long getMemoryUsage(boolean getAndWait)
	{
		// When true, a collection is requested and given time to finish before the heap counters
		// are read.
		if (getAndWait)
		{
			System.gc();
			System.runFinalization();
			Thread.yield();
			try
			{
				Thread.sleep(300);
			}
			catch (InterruptedException e)
			{
				//silent treatment
			} 
		}
		Runtime runtime = Runtime.getRuntime();
		// Memory in use is total - free. For example, 256 - 56 = 200 MB.
		return runtime.totalMemory() - runtime.freeMemory();
	}

}
