/*
 * Loads a raster image from an async stream, starting at a given offset (zero for loadImage), by
 * wrapping the stream in a SubRangeStream. The finally block hands that wrapper to StreamDisposer,
 * so cleanup runs whether loading returns or throws.
 */
package com.belvovio.viewer.internal.c.a.s.c.imageutils;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.imaging.raster3.RasterImage2;
import com.belvovio.viewer.internal.imaging.raster3.RenderState;
import com.belvovio.viewer.internal.imaging.raster3.SubRangeStream;

public class ImageLoader
{
	public static RasterImage2 loadImage(AsyncStream stream, RenderState state)
	{
		return loadImageAt(stream, 0L, state);
	}

	public static RasterImage2 loadImageAt(AsyncStream stream, long offset, RenderState state)
	{
		SubRangeStream s = new SubRangeStream(stream, offset, false);
		try
		{
			return RasterImage2.load(s, state);
		}
		finally
		{
			StreamDisposer.disposeStream(s);
		}
	}
}
