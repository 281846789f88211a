/*
 * Holds a debug switch fixed to false at compile time and forwards log messages to TraceLog.write.
 */
package com.belvovio.viewer.internal.util3;

public class DebugLog
{
	
	private static final boolean debugEnabled = false;
	
	public static boolean isEnabled() {
		return debugEnabled;
	}
	
	public static void log(String message)
    {
        com.belvovio.viewer.internal.visio.core.diagnostics.TraceLog.write(message);
    }	

}
