/*
 * Releases the source behind a SubRangeStream. It unwraps WrapperStream layers recursively until
 * it reaches a SharedStream, which is released to the StreamCacheRegistry singleton unless that
 * stream is already disposed. Any other stream type ends the walk with nothing done.
 */
package com.belvovio.viewer.internal.c.a.s.c.imageutils;

import com.belvovio.viewer.internal.c.a.s.c.streamwrappers.WrapperStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.imaging.raster3.SharedStream;
import com.belvovio.viewer.internal.imaging.raster3.StreamCacheRegistry;
import com.belvovio.viewer.internal.imaging.raster3.SubRangeStream;

public class StreamDisposer
{
	public static void disposeStream(SubRangeStream stream)
	{
		disposeSource(stream.getStream());
	}

	private static void disposeSource(AsyncStream stream)
	{
		if (stream instanceof SharedStream)
		{
			SharedStream sharedStream = (SharedStream)stream;
			if (!sharedStream.isDisposed())
			{
				((StreamCacheRegistry)StreamCacheRegistry.getInstance()).release(sharedStream);
			}

			return;
		}

		if (stream instanceof WrapperStream)
		{
			WrapperStream w = (WrapperStream)stream;
			disposeSource(w.getInner());
			return;
		}
	}
}
