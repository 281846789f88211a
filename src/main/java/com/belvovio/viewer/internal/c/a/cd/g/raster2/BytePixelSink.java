package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;

/**
 * Writes byte pixel data to the sink.
 */
public interface BytePixelSink
{
	/**
	 * Writes byte pixels to sink.
	 * 
	 * @param region
	 *            The rectangle.
	 * @param channels
	 *            The pixel data.
	 * @param start
	 *            The first pixel coordinates within original image.
	 * @param end
	 *            The last pixel coordinates within original image.
	 */
	void writePixels(Rectangle2 region, byte[] channels, Point2 start, Point2 end);

	/**
	 * Writes byte pixels to sink.
	 * 
	 * @param region
	 *            The rectangle being flushed.
	 * @param channels
	 *            The pixel data.
	 * @param start
	 *            The first pixel coordinates within original image.
	 * @param end
	 *            The last pixel coordinates within original image.
	 * @param contextOptions
	 *            The context options.
	 */
	void writePixels(Rectangle2 region, byte[] channels, Point2 start, Point2 end, ContextOptions contextOptions);
}
