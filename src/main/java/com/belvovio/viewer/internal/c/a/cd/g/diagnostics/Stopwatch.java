/*
 * Records a start time, in ticks of the current date-time, when begun.
 */
package com.belvovio.viewer.internal.c.a.cd.g.diagnostics;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DateTimeNow;

public class Stopwatch
{
	public static Stopwatch startNew()
	{
		Stopwatch sw = new Stopwatch();
		sw.begin();
		return sw;
	}

	public static long currentTicks()
	{
		return DateTimeNow.now().getTicks();
	}

	private long elapsedTicks = 0;
	private long startTime = 0;
	private boolean started = false;

	public final void begin()
	{
		// Repeated calls keep the first start time.
		if (started) return;
		startTime = currentTicks();
		started = true;
	}
}
