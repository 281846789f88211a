package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;

/**
 * Sinks in this package often wrap a next sink and pass the same region, pixels and points on to
 * it.
 */
public interface PixelSink {
    /**
     * Writes 32-bit ARGB pixels sequence to sink.
     *
     * @param rectangle
     *            The rectangle.
     * @param pixels
     *            The 32-bit ARGB pixel data as integer array.
     * @param start
     *            The first pixel coordinates within original image. The point is inside specified rectangle.
     * @param end
     *            The last pixel coordinates within original image.
     */
    void writePixels(Rectangle2 rectangle, int[] pixels, Point2 start, Point2 end);
}
