/*
 * Caches the temp directory path per thread. The static block fills it only for the loading
 * thread, so getTempPath fills it lazily for other threads and after clearTempPath.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.engine.core.pdf.internal.ms.System.IO.Directory3;

public class TempPathHolder
{
	private static ThreadLocal<String> tempPath = new ThreadLocal<String>();

	static
	{
		tempPath.set(Directory3.getTempPath());
	}

	static void clearTempPath()
	{
		tempPath.remove();
	}

	public static String getTempPath()
	{
		if (tempPath.get() == null)
		{
			tempPath.set(Directory3.getTempPath());
		}
		return tempPath.get();
	}
}
