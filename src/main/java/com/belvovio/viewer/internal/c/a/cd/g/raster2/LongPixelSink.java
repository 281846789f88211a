package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;

/**
 * Pixel sink that also accepts 64-bit pixel values.
 */
public interface LongPixelSink extends PixelSink
{
	/**
	 * Writes 64-bit pixels sequence to sink.
	 * 
	 * @param region
	 *            The rectangle.
	 * @param pixels
	 *            The pixel data as long array.
	 * @param start
	 *            The first pixel coordinates within original image. The point is inside specified rectangle.
	 * @param end
	 *            The last pixel coordinates within original image.
	 */
	void writePixels(Rectangle2 region, long[] pixels, Point2 start, Point2 end);
}
