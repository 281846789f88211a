package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.system.Disposable2;

/**
 * Buffered writes pixels to pixel sink.
 */
public interface PixelBufferSink extends Disposable2
{
	/**
	 * Write pixel to pixels buffer.
	 * 
	 * @param buffer
	 *            The pixels buffer.
	 * @param region
	 *            The rectangle being flushed.
	 * @param start
	 *            The start.
	 * @param end
	 *            The end.
	 */
	void writePixels(int[] buffer, Rectangle2 region, Point2 start, Point2 end);

	/**
	 * Flushes the internal buffer to sink.
	 */
	void flushBuffer();
}
