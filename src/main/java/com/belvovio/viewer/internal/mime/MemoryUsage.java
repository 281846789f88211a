/*
 * Feeds usage figures to the TrafficMonitor singleton: byte counts become a cost in mebibytes, and
 * each usage report adds one to a counter.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.common.io.SeekableStream;

public class MemoryUsage
{
	static void reportBytes(long bytesCount)
	{
		// Dividing by 1048576 (2^20) turns bytes into mebibytes, e.g. 3145728 bytes adds a cost of
		// 3.0; the long is cast to double first so fractions are kept.
		TrafficMonitor.getInstance().addCost((double) bytesCount / 1048576d, true);
	}

	static void reportLength(SeekableStream stream)
	{
		// Passes the stream's length to reportBytes, so the same mebibyte conversion applies.
		MemoryUsage.reportBytes(stream.getLength());
	}

	static void reportUsage()
	{
		TrafficMonitor.getInstance().addCount(1L);
	}
}
