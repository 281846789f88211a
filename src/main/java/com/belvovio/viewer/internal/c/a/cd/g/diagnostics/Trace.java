/*
 * Trace messages go to Logger2.logWarning, which passes them to DebugLog.
 */
package com.belvovio.viewer.internal.c.a.cd.g.diagnostics;

public class Trace
{
	public static void write(String message)
	{
		Logger2.logWarning(message);
	}
}
